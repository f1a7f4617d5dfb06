package com.calsalio.cbeauty.activity.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;

/**
 * The test page's example (README): nothing in the app starts TestActivity, so this opens it, lets its timers run
 * for -Dwait ms (default 6000: the list fills after 5 s, the banner turns every 5 s), prints the visible texts and
 * saves the screen as a PNG in -Dshots (default target/screens). Not named *Test: plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTestPage {

    @Test
    public void launch() throws Exception {
        Cloud.start();
        TestActivity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowLooper.idleMainLooper(Long.parseLong(System.getProperty("wait", "6000")), TimeUnit.MILLISECONDS);
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ListView list = page.findViewById(com.calsalio.cbeauty.R.id.list);
        System.out.println("== TestActivity, 列表 " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) + " 项");
        print(root);
        File dir = new File(System.getProperty("shots", "target/screens"));
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "TestActivity.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
