/*
 * Starts the archive server as a separate Java process, points the app at it through the
 * zarchive.api system property, and steps the main looper while requests finish on other threads.
 * server and launch clear the app's static fields each time, so a test does not see state left by
 * an earlier one. follow and idleUntil turn started intents and asynchronous callbacks into
 * blocking calls.
 */
package iks.apps.zarchive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.zarchive.core.AdConfig;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the archive server stand-in for the tests, points the app at it, and lets the main looper
 * run while the app waits on the network.
 */
public final class TestSupport {

    /**
     * The shared server stand-in, started once for the test run. The app's static state is reset,
     * as a new process would have it.
     */
    public static String server() throws Exception {
        // The URL is kept in its own property, so tests that overwrite zarchive.api can still come
        // back to the one server started for the run.
        String url = System.getProperty("zarchive.test.api");
        if (url == null) {
            url = startServer();
            System.setProperty("zarchive.test.api", url);
        }
        System.setProperty("zarchive.api", url);
        // These statics outlive activities within one JVM, so they are cleared here; adRate 0 lets
        // tests see whether the server's rate was applied.
        FavoriteStore.database = null;
        AppUtils.progressDialog = null;
        Prefs.valueCache = null;
        AdConfig.instance.adRate = 0;
        return url;
    }

    /** A new server stand-in on a free port, with the given -D settings; it ends with the tests. */
    public static String startServer(String... settings) throws Exception {
        int port = freePort();
        java.util.List<String> command = new java.util.ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(java.util.Arrays.asList(settings));
        // The JVM runs the server source file directly, with the -D settings before it and the
        // port as its only argument.
        command.add("stubs/server/ArchiveServer.java");
        command.add(String.valueOf(port));
        // stderr is merged into stdout, so a start-up error appears as the first line read below.
        Process process = new ProcessBuilder(command).directory(new File(".")).redirectErrorStream(true).start();
        // The hook destroys the process when the test JVM exits, so no server outlives the run.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server prints its first line; anything without "listening", or end of
        // stream, fails the test.
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            fail("server stand-in did not start: " + line);
        }
        return "http://127.0.0.1:" + port + "/cakephp";
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket closes on return, leaving that
        // port for the caller to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until done holds, for ten seconds at the most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass runs everything queued on the main looper and then checks done; the 10 ms
        // sleep gives network threads time to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Builds the activity that from started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores each result
        // as it reads it.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        // setup takes the activity through create, start and resume, using the intent the app
        // sent.
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** Starts the app from its launcher up to the home screen. */
    public static HomeActivity launch() throws Exception {
        // Resets state and points the app at the shared server before the splash is built.
        server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return follow(splash, HomeActivity.class).get();
    }
}
