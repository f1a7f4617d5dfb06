/*
 * Stands in for the phone's gallery, camera and crop apps in Robolectric tests. install registers
 * one resolvable activity per action in ACTIONS. answers tells whether an intent is one of them,
 * and answer builds the reply to return as that activity's result, reading the bundled pictures
 * and writing output files through save.
 */
package host;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part of the start command: the phone's gallery, camera and crop apps. The package manager finds them for the
 * intents the app asks with, and each answers as a phone's does: the gallery gives the picture it holds (a file on the
 * phone's storage), the camera takes one into the file the app names, the crop cuts the middle square of the picture
 * it is given, scales it to the size asked and gives it back (and into the file named). The pictures are the plain
 * images host/gallery.png and host/camera.png of the test resources.
 */
public final class PhotoApps {
    static final String CROP = "com.android.camera.action.CROP";
    static final String[] ACTIONS = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE, CROP};

    private PhotoApps() {
    }

    /** The three apps, found by the package manager for the intents the app asks with. */
    public static void install(PackageManager pm) {
        for (String action : ACTIONS) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            // Each entry gets an ActivityInfo under one package, named after its action, so
            // resolving any of the three intents finds an activity.
            app.activityInfo.packageName = "com.android.gallery3d";
            app.activityInfo.name = action;
            shadowOf(pm).addResolveInfoForIntent(new Intent(action), app);
        }
    }

    /** Whether the intent asks for one of them. */
    public static boolean answers(Intent in) {
        // Matching is by action alone. An intent with no action matches nothing, since the list
        // holds no null.
        return Arrays.asList(ACTIONS).contains(in.getAction());
    }

    /** The app's answer: its result intent, or null when it is cancelled (the crop can't read the picture it is given). */
    public static Intent answer(Intent in) throws IOException {
        if (Intent.ACTION_PICK.equals(in.getAction())) {
            File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "gallery.png");
            // The DCIM folder may not exist on a fresh test filesystem, so it is created before
            // the copy. REPLACE_EXISTING lets later picks overwrite the file.
            photo.getParentFile().mkdirs();
            Files.copy(picture("gallery.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new Intent().setData(Uri.fromFile(photo));
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(in.getAction())) {
            save(BitmapFactory.decodeStream(picture("camera.png")), (Uri) in.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // The result carries no data, since the picture exists only in the EXTRA_OUTPUT file.
            return new Intent();
        }
        // Every action other than pick and capture falls through to the crop steps. A crop with no
        // uri, or with a uri naming no file, is answered with null.
        if (in.getData() == null || !new File(in.getData().getPath()).isFile()) {
            return null;
        }
        Bitmap given;
        try (InputStream picture = new FileInputStream(in.getData().getPath())) {
            given = BitmapFactory.decodeStream(picture);
        }
        int side = Math.min(given.getWidth(), given.getHeight());
        // The square is centred. For a 400 by 300 picture, side is 300 and the square starts at x
        // 50, y 0.
        Bitmap square = Bitmap.createBitmap(given, (given.getWidth() - side) / 2, (given.getHeight() - side) / 2, side, side);
        // outputX and outputY default to side, so without them the square keeps its size.
        Bitmap cropped = Bitmap.createScaledBitmap(square, in.getIntExtra("outputX", side), in.getIntExtra("outputY", side), true);
        save(cropped, (Uri) in.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Intent result = new Intent();
        if (in.getBooleanExtra("return-data", false)) {
            result.putExtra("data", cropped);
        }
        return result;
    }

    /**
     * A relative name resolves against this class's package, so gallery.png is read as
     * host/gallery.png from the test resources.
     */
    private static InputStream picture(String name) {
        return PhotoApps.class.getResourceAsStream(name);
    }

    /** Writes the picture as a JPEG into the file the uri names (none: nothing). */
    private static void save(Bitmap picture, Uri to) throws IOException {
        if (to == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(to.getPath())) {
            // The file is written as JPEG at quality 90, whatever extension its name has.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
