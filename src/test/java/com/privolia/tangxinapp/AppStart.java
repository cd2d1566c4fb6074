package com.privolia.tangxinapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, pointed at the backend stand-in (backend.Server, started here):
 * launches the launcher activity, prints the texts on its screen and saves a screenshot to
 * target/screen.png.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system choose a free port; url() then reports it.
        backend.Server server = new backend.Server(0);
        server.start();
        // Set before the Robolectric test runs, so the app reads this server address when it
        // starts.
        System.setProperty("tangxin.server", server.url());
        System.out.println("backend stand-in at " + server.url());
        // Run through JUnitCore so the Robolectric runner can set up the Android environment that
        // main alone lacks.
        Result result = new JUnitCore().run(Screen.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when the screen test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // Uses the launcher intent from the package manager, so whichever activity the
            // manifest marks as launcher is the one shown.
            Intent launch = MainApp.theApp.getPackageManager().getLaunchIntentForPackage(MainApp.theApp.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        }

        private static void printTexts(View view) {
            // Skips invisible and gone views together with all of their children.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // An empty field prints its hint in parentheses; with no hint set it prints
                // (null).
                String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            }
            // Walks down depth first, so texts print in child order from the root.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
