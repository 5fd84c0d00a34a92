/*
 * Drives a whole app start under Robolectric. It waits in idle rounds until the splash screen
 * starts the home screen, then builds the home screen from that same intent. After giving the
 * first page time to load, it draws the window into target/home.png. The version check runs
 * against the server named by the zarchive.api property.
 */
package iks.apps.zarchive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the app's host (README: run with -Dtest=AppStart and
 * -Dzarchive.api pointing at the running server stand-in). The launcher runs the version check and
 * the app-open ad, the home screen loads its first history page, and target/home.png shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs the splash screen through create, start and resume, which begins the ad load
        // and the version check.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = null;
        // At most 500 rounds of about 20 ms each, roughly ten seconds, for the check and the ad to
        // finish.
        for (int i = 0; i < 500 && home == null; i++) {
            idle();
            home = shadowOf(splash).getNextStartedActivity();
        }
        // Starting from the splash screen's own intent keeps whatever it put in it.
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        for (int i = 0; i < 100; i++) {
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup must have laid the view out to
        // a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The target directory must exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs what the main looper has, and gives the network threads time to answer. */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets background network threads post their answers before the next idle round
        // runs them.
        Thread.sleep(20);
    }
}
