/*
 * Checks the village log screen as reached from the detail screen. The entry button fetches the
 * log once into the zipdata table and afterwards opens it from there. The all tab lists every post
 * with names, icons and colours, the wolf and owner tabs filter by kind, and the dead tab lists
 * users. The filter dialog hides and restores groups of posts, and the old-to-new setting reverses
 * the order. The helpers set up each screen the way the launcher leaves the app, then bind the
 * shown adapter's rows directly, so the checks read the same holders the list would display.
 */
package iks.apps.zarchive;

import static iks.apps.zarchive.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import app.cells.TimelineHolder;
import app.model.entity.VillageEntity;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.zarchive.timeline.TimelineAdapter;

import iks.apps.zarchive.activity.TimelineActivity;
import iks.apps.zarchive.activity.VillageDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The village's log: fetched once from the detail screen, then its tabs, filters and order. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    // v001's wolf (kind 2), owner (kind 3) and grave (is_ground 0) posts.
    static final List<String> WOLF = Arrays.asList("今夜は行商人アルビンを襲撃しよう。", "了解、噛み合わせよう。");
    /**
     * Each list is oldest first, as the tabs show them by default.
     */
    static final List<String> OWNER = Arrays.asList("進行確認：あと十分で更新します。", "墓下のみなさんもお疲れさまです。");
    static final List<String> GRAVE = Arrays.asList("やられた……墓下から見守ります。", "吊られました。あとは頼んだ。");
    /**
     * FIRST and LAST are the oldest and newest posts of the whole log.
     */
    static final String FIRST = "月夜の村に夜が訪れました。人狼がこの中に潜んでいます。";
    static final String LAST = "全ての人狼を退治しました。村人の勝利です！";

    @Test
    public void entryFetchesTheLogOnceThenOpensItFromTheCache() throws Exception {
        // detail waits until the screen's detail reply is in, so the entry button acts on a loaded
        // village.
        VillageDetailActivity detail = detail("v001");
        IntentForResult first = enter(detail);
        assertEquals(TimelineActivity.class.getName(), first.intent.getComponent().getClassName());
        assertEquals("v001", first.intent.getStringExtra("vid"));
        // The timeline is started for a result with request code 1, and the fetched log is stored
        // as one zipdata row for v001.
        assertEquals(1, first.requestCode);
        assertEquals(1, zipRows("v001"));

        // No server now: the second tap must not ask it.
        System.setProperty("zarchive.api", "http://127.0.0.1:" + TestSupport.freePort() + "/cakephp");
        // The start is read straight after the click, without running the looper, so it must not
        // depend on any request.
        detail.detailView.entryOrLeaveButton.performClick();
        IntentForResult second = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull(second);
        assertEquals("v001", second.intent.getStringExtra("vid"));
        assertEquals(1, second.requestCode);
        // No progress dialog was raised, because no request was made.
        assertNull(AppUtils.progressDialog);
        // Running the queued work afterwards must not bring up the error dialog that a failed
        // request would show.
        shadowOf(detail.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert == null || !"エラー".equals(String.valueOf(shadowOf(alert).getTitle())));
        // Still one row, so the cached log was not stored again.
        assertEquals(1, zipRows("v001"));
    }

    @Test
    public void allTabShowsPostsOldestFirstWithNamesIconsAndColors() throws Exception {
        // timeline builds a real TimelineActivity from the intent that the detail screen started.
        TimelineActivity log = timeline("v001");
        List<TimelineHolder> rows = rows(log);
        // v001 has 13 posts in all, including the wolf, owner and grave ones.
        assertEquals(13, rows.size());
        assertEquals(FIRST, text(rows.get(0).message));
        assertEquals("GM", text(rows.get(0).name));
        assertEquals(Color.WHITE, color(rows.get(0)));
        assertEquals("老人モーリッツ", text(rows.get(1).name));
        // A user without its own icon shares the no-image bitmap, compared by identity.
        assertSame(Prefs.noImageIcon, bitmap(rows.get(1)));
        // p2 has an icon of its own.
        assertEquals("神父ジムゾン", text(rows.get(2).name));
        // A bitmap other than noImageIcon shows that p2's own icon was loaded.
        assertNotSame(Prefs.noImageIcon, bitmap(rows.get(2)));
        assertEquals(WOLF.get(0), text(rows.get(4).message));
        // The wolf, owner and grave groups each have their own background colour, checked on the
        // first post of each group.
        assertEquals(Color.rgb(180, 0, 2), color(rows.get(4)));
        assertEquals(OWNER.get(0), text(rows.get(6).message));
        assertEquals(Color.rgb(2, 180, 180), color(rows.get(6)));
        assertEquals(GRAVE.get(0), text(rows.get(8).message));
        assertEquals(Color.GRAY, color(rows.get(8)));
        // Index 12 is the last of the 13 rows.
        assertEquals(LAST, text(rows.get(12).message));
    }

    @Test
    public void wolfAndOwnerTabsShowOnlyTheirPosts() throws Exception {
        TimelineActivity log = timeline("v001");
        // Tab 1 holds only the kind 2 posts and tab 2 only the kind 3 posts; going back to tab 0
        // shows all 13 again.
        select(log, 1);
        assertEquals(WOLF, messages(log));
        // The second wolf post has the first one's colour, so the colour follows the kind rather
        // than the row.
        assertEquals(Color.rgb(180, 0, 2), color(rows(log).get(1)));
        select(log, 2);
        assertEquals(OWNER, messages(log));
        select(log, 0);
        assertEquals(13, messages(log).size());
    }

    @Test
    public void deadTabListsEveryUserAliveOrDead() throws Exception {
        TimelineActivity log = timeline("v001");
        // Tab 3 has one row per user, with the name in the name view and the state in the message
        // view, in this fixed order.
        select(log, 3);
        List<String> users = rows(log).stream().map(row -> text(row.name) + ":" + text(row.message))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("老人モーリッツ:生存", "神父ジムゾン:生存", "行商人アルビン:死亡",
                "少女リーザ:死亡", "旅人ハンス:生存"), users);
    }

    @Test
    public void filterSwitchesHidePostsKeepTheirChoiceAndBringThemBack() throws Exception {
        TimelineActivity log = timeline("v001");
        int[] switches = {R.id.setting_dialog_view_wolfchat_switch, R.id.setting_dialog_view_ownerchat_switch,
                R.id.setting_dialog_view_gravechat_switch};
        List<List<String>> hidden = Arrays.asList(WOLF, OWNER, GRAVE);
        // Each pass turns one switch off, expects the 13 posts minus that switch's two, then turns
        // it back on, so only one group is hidden at a time.
        for (int i = 0; i < 3; i++) {
            // filter also checks that the dialog shows the previous choice, which is how the kept
            // choice is tested.
            filter(log, switches[i], false);
            List<String> shown = messages(log);
            assertEquals(11, shown.size());
            for (String post : hidden.get(i)) {
                assertFalse(post, shown.contains(post));
            }
            filter(log, switches[i], true);
            assertEquals(13, messages(log).size());
        }
    }

    @Test
    public void oldToNewSettingOffShowsTheNewestPostFirst() throws Exception {
        TestSupport.server();
        // detail calls server again, which clears Prefs.valueCache, so this setting must be read
        // back from storage for the newest post to come first.
        Prefs.putValue(RuntimeEnvironment.getApplication(), "setting_log_old2new", false);
        TimelineActivity log = timeline("v001");
        List<String> shown = messages(log);
        assertEquals(LAST, shown.get(0));
        assertEquals(FIRST, shown.get(12));
        select(log, 1);
        // The reversed order holds inside a tab as well.
        assertEquals(Arrays.asList(WOLF.get(1), WOLF.get(0)), messages(log));
    }

    @Test
    public void failedFetchShowsAnErrorAndOpensNothing() throws Exception {
        // v004 has no log on the server, so an error is shown, nothing is started and no zipdata
        // row is written.
        VillageDetailActivity detail = detail("v004");
        detail.detailView.entryOrLeaveButton.performClick();
        assertError("この村のログはありません");
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(0, zipRows("v004"));

        // With nothing listening the message differs, but the outcome is the same: no start and no
        // row.
        System.setProperty("zarchive.api", "http://127.0.0.1:" + TestSupport.freePort() + "/cakephp");
        detail.detailView.entryOrLeaveButton.performClick();
        assertError("情報を取得する事ができませんでした。");
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(0, zipRows("v004"));
    }

    /** The detail screen of vid, set up as the launcher leaves the app, once its detail is in. */
    private static VillageDetailActivity detail(String vid) throws Exception {
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher normally opens the database and loads the three icons; doing it here lets
        // the detail screen be built directly.
        FavoriteStore.openDatabase(app, "zarchive.db");
        Prefs.gmIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_chara_gm);
        Prefs.noImageIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_chara_noimage);
        Prefs.disabledIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_chara_disabled);
        // The entity carries only village_id, and villageDetail is filled asynchronously, hence
        // the wait below.
        Intent intent = new Intent(app, VillageDetailActivity.class)
                .putExtra("data", new VillageEntity(new JSONObject().put("village_id", vid)));
        VillageDetailActivity detail = Robolectric.buildActivity(VillageDetailActivity.class, intent).setup().get();
        idleUntil(() -> detail.villageDetail != null);
        return detail;
    }

    private static IntentForResult enter(VillageDetailActivity detail) throws Exception {
        detail.detailView.entryOrLeaveButton.performClick();
        IntentForResult[] next = new IntentForResult[1];
        // On first entry the timeline starts only after the fetch completes, so the test runs the
        // looper until the start shows up.
        idleUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static TimelineActivity timeline(String vid) throws Exception {
        // Taking the detail screen's intent passes the same vid extra that the app sends.
        Intent intent = enter(detail(vid)).intent;
        return Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
    }

    private static long zipRows(String vid) {
        // Counts the stored logs for vid through the database that FavoriteStore opened.
        return DatabaseUtils.longForQuery(FavoriteStore.database.readableDb,
                "SELECT count(*) FROM zipdata WHERE village_id = ?", new String[]{vid});
    }

    private static void assertError(String message) throws Exception {
        // Waits for a dialog titled as an error, since other dialogs may be showing, then checks
        // its message and that the progress dialog is gone.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "エラー".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(AppUtils.progressDialog);
    }

    private static void select(TimelineActivity log, int tab) {
        ((TabLayout) log.findViewById(R.id.tab_layout)).getTabAt(tab).select();
    }

    /** Opens the filter dialog from the toolbar, checks it shows the last choice, sets one switch, taps OK. */
    private static void filter(TimelineActivity log, int switchId, boolean on) throws Exception {
        Toolbar bar = log.findViewById(R.id.tool_bar);
        // The filter item exists only after the toolbar menu is created, so the test waits for it.
        idleUntil(() -> bar.getMenu().findItem(R.id.menu_timeline_filter) != null);
        // Calling the handler directly shows the dialog at once, which the next line relies on
        // when it reads the latest dialog.
        log.onOptionsItemSelected(bar.getMenu().findItem(R.id.menu_timeline_filter));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Switch toggle = dialog.findViewById(switchId);
        // The switch must start opposite to the target value, which proves the dialog restored the
        // saved choice.
        assertEquals(!on, toggle.isChecked());
        toggle.setChecked(on);
        dialog.findViewById(R.id.setting_dialog_view_ok_button).performClick();
        // Running the looper applies the OK click, which must also close the dialog.
        shadowOf(log.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The shown tab's rows, bound by its adapter as the list would. */
    private static List<TimelineHolder> rows(TimelineActivity log) {
        ListView list = log.findViewById(R.id.activity_timeline_listview);
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        List<TimelineHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is bound without a recycled view, and its holder is read from the view's
            // tag.
            rows.add((TimelineHolder) adapter.getView(i, null, list).getTag());
        }
        return rows;
    }

    private static List<String> messages(TimelineActivity log) {
        return rows(log).stream().map(row -> text(row.message)).collect(Collectors.toList());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int color(TimelineHolder row) {
        // The cast works only while row backgrounds are plain colours; any other drawable makes it
        // throw.
        return ((ColorDrawable) row.background.getBackground()).getColor();
    }

    private static Bitmap bitmap(TimelineHolder row) {
        // The cast likewise requires the row image to be set as a BitmapDrawable.
        return ((BitmapDrawable) row.image.getDrawable()).getBitmap();
    }
}
