/*
 * Drives the launch path under Robolectric on a 960x600 dp landscape mdpi screen with native
 * graphics. It builds SplashActivity from a launcher intent and advances the main looper four
 * seconds so the handoff fires. It then builds MainActivity from the very intent the splash
 * started, and checks that the desktop items and views are there. Last, it prints the decor view
 * tree through the recursive dump and renders that view into a bitmap saved as a PNG.
 */
package com.calroro.ubuntu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kundan.themes.ubuntu.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.desktop.DesktopItem;
import app.helpers.BitmapHelper;

/**
 * The start: the app drawer starts SplashActivity, which hands on to MainActivity, the desktop.
 * It prints the view tree and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class LauncherStartTest {

    @Test
    public void splashStartsTheDesktop() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor runs main-looper tasks that fall due within four seconds; without it no start
        // would be recorded and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs what MainActivity queued during setup, so the tree is dumped and drawn after that
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        System.out.println(dump(root, ""));

        ArrayList<String> labels = new ArrayList<>();
        // Reads the stored desktop items of "Desktop" in ascending order; only their type strings
        // are kept, and both Home and Trash must be among them.
        for (DesktopItem item : BitmapHelper.getData("Desktop", "ASC")) {
            labels.add(item.type);
        }
        assertTrue(labels.contains("Home") && labels.contains("Trash"));
        assertEquals(View.VISIBLE, main.desktopView.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_btn).getVisibility());

        // The size comes from the decor view's layout at the configured qualifiers; createBitmap
        // throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs just returns false when the folder
        // already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + new File("target/screen.png").getAbsolutePath());
    }

    /**
     * Builds one line per view: indent, simple class name, then " #" and the id's entry name, a
     * visibility marker and quoted text for a TextView. Children follow, indented two more spaces
     * each. A hidden TextView with id title one level down comes out as "  TextView #title (gone)
     * "Hi"".
     */
    private static String dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry makes getResourceEntryName throw; the catch keeps the
            // line, without the name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Anything not VISIBLE is either GONE or INVISIBLE, so the else branch means
            // invisible.
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(dump(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return line.toString();
    }
}
