/*
 * Drives SplashActivity through its start paths against a local archive server and checks where
 * each path lands: home with history loaded, an update prompt, a retry dialog after a failed
 * connection, a shared link that opens one village, and the import of an older install's database.
 * Each test resets the app's static state through TestSupport.server or launch. It then runs the
 * main looper with idleUntil and builds each started activity with follow, because Robolectric
 * does not start the next activity by itself.
 */
package iks.apps.zarchive;

import static iks.apps.zarchive.TestSupport.follow;
import static iks.apps.zarchive.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.widget.Toolbar;

import app.model.entity.VillageEntity;
import app.ui.fragments.VillageHistoryFragment;
import app.util.Prefs;
import app.zarchive.core.AdConfig;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.activity.SplashActivity;
import iks.apps.zarchive.activity.VillageDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The launcher: version check, app-open ad, shared links and an older install's database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newestVersionReachesHomeWithHistoryAndIcons() throws Exception {
        // launch goes from the splash to home; the history fragment is taken from the pager and
        // polled until its adapter has rows.
        HomeActivity home = TestSupport.launch();
        VillageHistoryFragment history = (VillageHistoryFragment) home.pagerAdapter.getFragment(home.viewPager, 0);
        idleUntil(() -> history.adapter.count > 0);
        // At this point the icons are loaded, userId is empty because no user is stored, and the
        // server's ad rate has replaced the 0 set by server.
        assertNotNull(Prefs.gmIcon);
        assertEquals("", home.userId);
        assertEquals(30, AdConfig.instance.adRate);
        // Only this log line shows that the app-open ad was shown and dismissed on the way to
        // home.
        assertTrue(ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(log -> log.msg.equals("onAdDismissedFullScreenContent.")));
    }

    @Test
    public void newerServerVersionAsksForUpdateAndOpensStore() throws Exception {
        TestSupport.server();
        // Versions compare as numbers, not as text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("iks.apps.zarchive").versionName = "1.9";
        // A second server reports version 1.10. Against the installed 1.9 it is newer as numbers
        // (10 > 9), although as text "1.10" sorts before "1.9".
        System.setProperty("zarchive.api", TestSupport.startServer("-Dversion=1.10"));
        // The splash is built directly rather than through launch, so the version and the second
        // server set above stay in effect.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", shadowOf(alert).getTitle().toString());
        // The positive button is expected to open the store page for this package.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] store = new Intent[1];
        idleUntil(() -> (store[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(Uri.parse("market://details?id=iks.apps.zarchive"), store[0].getData());
        // The ad rate is still the 0 that server set, so no rate is applied on the update path.
        assertEquals(0, AdConfig.instance.adRate);
    }

    @Test
    public void stoppedServerOffersRetryThatReachesTheConfiguredServer() throws Exception {
        // The live URL is kept for the last step, after two failing attempts.
        String live = TestSupport.server();
        // A reply cut short offers the retry as well.
        ServerSocket cut = new ServerSocket(0);
        Thread reply = new Thread(() -> {
            try (Socket socket = cut.accept()) {
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\n{".getBytes());
                socket.shutdownOutput();
                // Reads the request until the client closes its side, so the socket is not closed
                // while the client is still sending.
                socket.getInputStream().transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if no client ever connects.
        reply.setDaemon(true);
        reply.start();
        System.setProperty("zarchive.api", "http://127.0.0.1:" + cut.getLocalPort() + "/cakephp");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog cutShort = ShadowAlertDialog.getLatestAlertDialog();
        // A truncated reply gets the same connection-error title that the unreachable port gets
        // below.
        assertEquals("通信接続エラー000", shadowOf(cutShort).getTitle().toString());

        // The first retry points at a free port with nothing listening, so the retry fails again
        // and shows a new dialog.
        System.setProperty("zarchive.api", "http://127.0.0.1:" + TestSupport.freePort() + "/cakephp");
        cutShort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for a dialog other than the first shows that the retry made a new request.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != cutShort);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通信接続エラー000", shadowOf(alert).getTitle().toString());
        // The live URL is set only now, so the second retry reads the property at click time and
        // reaches home.
        System.setProperty("zarchive.api", live);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(follow(splash, HomeActivity.class).get());
    }

    @Test
    public void sharedLinkOpensThatVillageOnce() throws Exception {
        TestSupport.server();
        // A VIEW intent whose vid query parameter names the village to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/sns?vid=v003"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        HomeActivity home = follow(splash, HomeActivity.class).get();
        // Home starts the detail screen for v003 on its own, passing a VillageEntity in the data
        // extra.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VillageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v003", ((VillageEntity) detail.getSerializableExtra("data")).village.id);
        // Prefs.valueCache is expected to be null again once the link has been handled.
        assertNull(Prefs.valueCache);
    }

    @Test
    public void olderInstallsDatabaseIsCarriedOverWithItsUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The older database is written as zarchive.db in the files directory before launch, so
        // start-up finds it there.
        File old = new File(context.getFilesDir(), "zarchive.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // Only the user_info and favorite tables are created; user_info row 0 holds the user id to
        // carry over.
        db.execSQL("CREATE TABLE user_info( no integer primary key, user_id text )");
        db.execSQL("CREATE TABLE favorite( idx integer primary key autoincrement, village_id text, state text, title text, name text, entry_player_num text, start_time text, end_time text, bit_state integer )");
        db.execSQL("INSERT INTO user_info VALUES (0, 'u1001')");
        db.close();
        HomeActivity home = TestSupport.launch();
        // The stored user comes through, and the search type is build, which the toolbar shows as
        // a checked menu item.
        assertEquals("u1001", home.userId);
        assertEquals("build", home.searchType);
        Toolbar bar = home.findViewById(R.id.tool_bar);
        // The toolbar menu is inflated after the activity is set up, so the test waits for the
        // item before checking it.
        idleUntil(() -> bar.getMenu().findItem(R.id.menu_in_village_history_fragment_search_build) != null);
        assertTrue(bar.getMenu().findItem(R.id.menu_in_village_history_fragment_search_build).isChecked());
    }
}
