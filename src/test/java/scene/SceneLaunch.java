package scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.model.AuthModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;
import scene.manager.SceneManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The scene part's example (README): starts the cloud stand-in, signs in user u1 (-Dlogin=false: signed out), calls
 * the entry point SceneManager.startUserSceneActivity from a host screen, then runs -Dsteps separated by ';':
 * "wait MS", "click ID-OR-TEXT", "print". Each screen reached is printed and saved as a PNG in -Dshots
 * (default target/screens). Not named *Test: plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneLaunch {
    private Activity current;
    private int shot;

    @Test
    public void launch() throws Exception {
        Cloud cloud = Cloud.start();
        ComUrls.setHosts(false, cloud.host(), cloud.host());
        if (!"false".equals(System.getProperty("login"))) {
            Gson gson = new Gson();
            TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken("u1")), AuthModel.class));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SceneManager.startUserSceneActivity(host);
        follow();
        for (String step : System.getProperty("steps", "wait 2000").split(";")) {
            String[] p = step.trim().split(" ", 2);
            System.out.println("> " + step.trim());
            if (p[0].equals("wait")) {
                for (long t = 0; t < Long.parseLong(p[1]); t += 100) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
            } else if (p[0].equals("click")) {
                View v = find(current.getWindow().getDecorView(), p[1]);
                if (v == null) {
                    System.out.println("  未找到: " + p[1]);
                } else if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    list.performItemClick(v, list.getPositionForView(v), 0);
                } else {
                    v.performClick();
                }
            }
            follow();
            if (p[0].equals("print")) {
                print();
            }
        }
    }

    /** Opens the screens the app started. */
    private void follow() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            print();
        }
    }

    private View find(View v, String key) {
        String id = v.getId() != View.NO_ID && v.getId() != 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v.isShown() && (key.equals(id) || v instanceof TextView && key.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), key);
            if (f != null) {
                return f.isClickable() || f.getParent() instanceof AdapterView || !(f.getParent() instanceof View) ? f : clickable(f);
            }
        }
        return null;
    }

    private View clickable(View v) {
        View p = v;
        while (p != null && !p.isClickable() && !(p.getParent() instanceof AdapterView) && p.getParent() instanceof View) {
            p = (View) p.getParent();
        }
        return p == null ? v : p;
    }

    private void print() throws Exception {
        System.out.println("=== 屏幕: " + current.getClass().getSimpleName() + " ===");
        View root = current.getWindow().getDecorView();
        dump(root, "  ");
        File dir = new File(System.getProperty("shots", "target/screens"));
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(dir, String.format("scene-%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("  截图: " + out.getPath());
    }

    private void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = v.getId() != View.NO_ID && v.getId() != 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
