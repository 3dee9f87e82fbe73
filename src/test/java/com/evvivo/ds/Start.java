/*
 * Launches the app's launcher activity against a running backend, follows every activity each
 * screen starts until no further screen is started, then prints the last screen's visible texts
 * and saves a drawing of it.
 */
package com.evvivo.ds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * Starts the app under its host (Robolectric): the backend stand-in, the app's server setting
 * pointed at it, the manifest's launcher activity, then whatever screen the app goes on to show.
 * Prints the texts on that screen and saves target/start.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // The backend must be running before the first screen starts.
        Backend backend = TestApp.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launch);
        // Gives the first screen 3 s of background work and delays to start its next screen.
        TestApp.settle(3000);
        Intent next;
        // Takes each started intent, launches it, and waits 1 s; the loop ends on the first screen
        // that starts nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = launch(next);
            TestApp.settle(1000);
        }
        View window = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(window);
        // Drawn at the configured 360x640 dp size; the NATIVE graphics mode renders real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        // Reached only when nothing above threw.
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // Resolves the intent to its activity class through the package manager, so both explicit
        // and launcher intents work.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Skips views that are not VISIBLE, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints only TextViews with non-empty text, indented under the screen name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
