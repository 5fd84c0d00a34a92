/*
 * Tests the home screen's tabs against the running server. The history page is 16 villages
 * followed by one ad row, and paging, pull-to-refresh and the speed dial's date search all act on
 * the history. Name and build searches go to the search tab, and the settings tab holds the
 * version, cache clearing, order switches and links. A final test covers native ad loads while the
 * device reports no network. Helpers reach fragments by pager position (0 history, 1 search, 2
 * favorites, 3 settings) and wait with idleUntil until the asynchronous replies arrive.
 */
package iks.apps.zarchive;

import static iks.apps.zarchive.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.DateTimeDialog;
import app.model.entity.AdController;
import app.model.entity.VillageEntity;
import app.speeddial.DialState;
import app.ui.fragments.SearchLogFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.VillageHistoryFragment;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.zarchive.core.AppConfig;
import app.zarchive.timeline.ItemListAdapter;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.view.SpeedDialView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home screen: history with ads and paging, speed dial, searches, settings, offline ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @SuppressWarnings("unchecked")
    private static <T> T tab(HomeActivity home, int position) {
        // The caller picks T to match the fragment at that position, and the cast is unchecked.
        return (T) home.pagerAdapter.getFragment(home.viewPager, position);
    }

    private static VillageHistoryFragment history(HomeActivity home) throws Exception {
        VillageHistoryFragment history = tab(home, 0);
        // Waits until the first page has arrived, so callers see a filled adapter.
        idleUntil(() -> history.adapter.count > 0);
        return history;
    }

    /** The village ids in the order the list shows them. */
    private static List<String> ids(ItemListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Ad rows are skipped, so only village ids are returned.
            if (adapter.getItem(i) instanceof VillageEntity) ids.add(((VillageEntity) adapter.getItem(i)).village.id);
        }
        return ids;
    }

    /** The first page's ad row, as the adapter draws it. */
    private static ViewGroup adRow(VillageHistoryFragment history) {
        ListView list = history.getView().findViewById(R.id.fragment_history_listview);
        // Position 16 is the first page's ad row, right after its 16 villages.
        return history.adapter.getView(16, null, list).findViewById(R.id.tvcell_native_ad_small_template);
    }

    /** Picks a search in the toolbar menu, sees the search box, goes to the search tab. */
    private static SearchLogFragment search(HomeActivity home, int item) throws Exception {
        history(home);
        Menu menu = ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu();
        idleUntil(() -> menu.findItem(item) != null);
        // Runs the menu item as a tap would.
        menu.performIdentifierAction(item, 0);
        SearchLogFragment search = tab(home, 1);
        // A search item must reveal the search box in the search tab.
        assertEquals(View.VISIBLE, search.searchView.getVisibility());
        home.tabLayout.getTabAt(1).select();
        return search;
    }

    /** The settings row showing text, laid out tall enough for every row. */
    private static View row(HomeActivity home, String text) throws Exception {
        home.tabLayout.getTabAt(3).select();
        RecyclerView list = ((SettingsFragment) tab(home, 3)).recyclerView;
        int exactly = View.MeasureSpec.EXACTLY;
        // Exact measurements of 1000 by 5000 pixels are enough for every settings row to be laid
        // out as a child, so the search below can reach any row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(5000, exactly));
        list.layout(0, 0, 1000, 5000);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Returns the first row that has a view showing the text, so a row holding two texts
            // is found by either one.
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void historyShowsVillagesNewestFirstWithItsAdRowFullSize() throws Exception {
        VillageHistoryFragment history = history(TestSupport.launch());
        // 16 villages plus one ad row.
        assertEquals(17, history.adapter.count);
        assertEquals("v020", ids(history.adapter).get(0));
        AdController ad = (AdController) history.adapter.getItem(16);
        // The ad row's height is checked only after its ad has loaded.
        idleUntil(() -> ad.loaded);
        ViewGroup template = adRow(history);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, template.getLayoutParams().height);
        assertEquals("広告", ((TextView) template.getChildAt(0)).getText().toString());
    }

    @Test
    public void lastRowLoadsNextPageAfterSearchWasShownAndPullRefillsFromTheTop() throws Exception {
        HomeActivity home = TestSupport.launch();
        VillageHistoryFragment history = history(home);
        // The search tab is visited and left before paging, so paging has to work after that
        // switch.
        home.tabLayout.getTabAt(1).select();
        home.tabLayout.getTabAt(0).select();
        ListView list = history.getView().findViewById(R.id.fragment_history_listview);
        // Selecting the last row fires the list's scroll listener, which asks for the next page.
        list.setSelection(history.adapter.getCount() - 1);
        idleUntil(() -> history.adapter.count > 17);
        // The next page starts after the 16 villages, not counting the ad row, newest first.
        assertEquals(List.of("v004", "v003", "v002", "v001"), ids(history.adapter).subList(16, 20));
        // 17 + 4 villages + 1 ad row = 22.
        assertEquals(22, history.adapter.count);

        // With v020 to v017 at positions 0 to 3, position 4 is v016.
        history.adapter.items.remove(history.adapter.getItem(4)); // v016
        // The adapter's count is a separate field, so it is matched to the list by hand.
        history.adapter.count = history.adapter.items.size();
        history.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(history.refreshLayout, "mListener")).onRefresh();
        // The refresh spinner is turned off at once.
        assertFalse(history.refreshLayout.isRefreshing());
        idleUntil(() -> ids(history.adapter).contains("v016"));
        List<String> ids = ids(history.adapter);
        // 20 distinct ids: the refresh replaced the list instead of appending, and v016 is back.
        assertEquals(20, ids.size());
        assertEquals(20, new HashSet<>(ids).size());
    }

    @Test
    public void speedDialPicksADateAndListsVillagesStartedByThen() throws Exception {
        HomeActivity home = TestSupport.launch();
        VillageHistoryFragment history = history(home);
        SpeedDialView dial = home.speedDialView;
        dial.addButton.performClick();
        // Opening the dial shows its background.
        assertEquals(DialState.OPEN, dial.state);
        assertEquals(View.VISIBLE, dial.backgroundView.getVisibility());

        dial.dayRangeButton.performClick();
        DateTimeDialog picker = (DateTimeDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so 11 is the twelfth month.
        picker.datePicker.updateDate(2026, 11, 5);
        picker.timePicker.setHour(12);
        picker.timePicker.setMinute(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dial shows only the date part of the picked value.
        assertEquals("2026/12/05", dial.dayRangeText.getText().toString());

        // A restored picker keeps its date when the time changes; limits keep the date in range.
        Date january = new GregorianCalendar(2000, 0, 10).getTime();
        // This dialog starts from a different date, so the checks below show which value wins.
        DateTimeDialog restored = new DateTimeDialog(home, null, january, null, null, true);
        // The restored state replaces the constructor's date, and changing the hour keeps the
        // restored date.
        restored.onRestoreInstanceState(picker.onSaveInstanceState());
        restored.timePicker.setHour(9);
        assertEquals("2026/12/05 09:00", DateFormat.format("yyyy/MM/dd kk:mm", restored.calendar).toString());
        // Here the minimum and maximum are the first and last days of the same month.
        DateTimeDialog limited = new DateTimeDialog(home, null, january,
                new GregorianCalendar(2000, 0, 1).getTime(), new GregorianCalendar(2000, 0, 31).getTime(), true);
        limited.datePicker.updateDate(2026, 11, 5);
        // A date past the maximum is clamped to the maximum.
        assertEquals("2000/01/31", DateFormat.format("yyyy/MM/dd", limited.calendar).toString());

        dial.searchButton.performClick();
        // Pressing search closes the dial.
        assertEquals(DialState.CLOSE, dial.state);
        // The reply goes to the history even when the search tab is showing by then.
        home.tabLayout.getTabAt(1).select();
        idleUntil(() -> history.adapter.count > 0);
        // Only villages started by the picked date are listed, newest first.
        assertEquals(List.of("v009", "v008", "v007", "v006", "v005", "v004", "v003", "v002", "v001"), ids(history.adapter));
        // The search tab's list stays empty.
        assertEquals(0, ((SearchLogFragment) tab(home, 1)).adapter.count);

        // A date before every village empties the list.
        home.tabLayout.getTabAt(0).select();
        dial.addButton.performClick();
        dial.dayRangeButton.performClick();
        DateTimeDialog early = (DateTimeDialog) ShadowAlertDialog.getLatestAlertDialog();
        early.datePicker.updateDate(2000, 0, 1);
        early.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dial.searchButton.performClick();
        // The progress dialog's end marks that the empty reply has been handled.
        idleUntil(() -> AppUtils.progressDialog == null);
        // The ListView's count is checked, so the drawn list is empty too, not just the adapter.
        assertEquals(0, ((ListView) history.getView().findViewById(R.id.fragment_history_listview)).getCount());
    }

    @Test
    public void nameSearchShowsTheBoxAndListsMatchingVillages() throws Exception {
        HomeActivity home = TestSupport.launch();
        SearchLogFragment search = search(home, R.id.menu_in_village_history_fragment_search_name);
        // The build search entry is missing here, while the build test, which inserts a user_info
        // row first, can pick it.
        assertNull(((Toolbar) home.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.menu_in_village_history_fragment_search_build));
        search.searchView.setQuery("月", true);
        idleUntil(() -> search.adapter.count > 0);
        assertEquals(List.of("v018", "v013", "v012", "v007", "v004", "v001"), ids(search.adapter));
        // A new query that matches nothing empties the list.
        search.searchView.setQuery("該当なし", true);
        idleUntil(() -> AppUtils.progressDialog == null);
        assertEquals(0, ((ListView) search.getView().findViewById(R.id.fragment_searchlog_listview)).getCount());
    }

    @Test
    public void searchOrderSwitchOffListsOldestFirstAndTheSameQueryAddsBelow() throws Exception {
        HomeActivity home = TestSupport.launch();
        // Turns off the newest-first order for search results.
        row(home, "検索結果を新しい履歴から表示する").findViewById(R.id.setting_switch_switch).performClick();
        SearchLogFragment search = search(home, R.id.menu_in_village_history_fragment_search_name);
        search.searchView.setQuery("村", true);
        idleUntil(() -> search.adapter.count > 0);
        // Repeating the same query appends the next page below instead of replacing the list.
        search.searchView.setQuery("村", true);
        idleUntil(() -> search.adapter.count > 17);
        List<String> all = new ArrayList<>();
        // Expects v001 to v020 in ascending order.
        for (int i = 1; i <= 20; i++) all.add(String.format("v%03d", i));
        assertEquals(all, ids(search.adapter));
        // Each page ends in an ad row: after the first 16 villages, at 16, and after the next 4,
        // at 21.
        assertTrue(search.adapter.getItem(16) instanceof AdController);
        assertTrue(search.adapter.getItem(21) instanceof AdController);
    }

    @Test
    public void buildSearchListsOnlyTheUsersVillages() throws Exception {
        // The server and database are ready before launch, so the user row already exists when
        // home builds its menu.
        TestSupport.server();
        FavoriteStore.openDatabase(RuntimeEnvironment.getApplication(), "zarchive.db");
        FavoriteStore.database.writableDb.execSQL("INSERT INTO user_info VALUES (0, 'u1001')");
        HomeActivity home = TestSupport.launch();
        SearchLogFragment search = search(home, R.id.menu_in_village_history_fragment_search_build);
        idleUntil(() -> search.adapter.count > 0);
        // Only this user's villages are listed, newest first.
        assertEquals(List.of("v019", "v017", "v015", "v013", "v011", "v009", "v007", "v005", "v003", "v001"), ids(search.adapter));
        search.searchView.setQuery("月", true);
        idleUntil(() -> search.adapter.count > 0);
        // The name query is applied within the user's villages.
        assertEquals(List.of("v013", "v007", "v001"), ids(search.adapter));

        // Switching to name search empties the list, even when that search then fails.
        System.setProperty("zarchive.api", "http://127.0.0.1:" + TestSupport.freePort() + "/cakephp");
        ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_in_village_history_fragment_search_name, 0);
        // Mode 0 is the refresh that starts the new search.
        search.onModeSelected(0);
        idleUntil(() -> AppUtils.progressDialog == null);
        // The list is empty even though the request failed.
        assertEquals(0, ((ListView) search.getView().findViewById(R.id.fragment_searchlog_listview)).getCount());
    }

    @Test
    public void settingsShowVersionClearCacheKeepSwitchesAndOpenLinks() throws Exception {
        HomeActivity home = TestSupport.launch();
        // The version label and its value share one row.
        assertEquals(row(home, "バージョン"), row(home, "1.0.0"));

        FavoriteStore.database.writableDb.execSQL("INSERT INTO zipdata(village_id, compress_text) VALUES ('v001', 'x')");
        FavoriteStore.database.writableDb.execSQL("INSERT INTO log_list(village_id) VALUES ('v001')");
        row(home, "キャッシュをクリアする").performClick();
        // Clearing the cache empties both tables: the sum of both counts is 0.
        assertEquals(0, FavoriteStore.database.queryInt("SELECT (SELECT count(*) FROM zipdata) + (SELECT count(*) FROM log_list) AS n", "n"));
        assertEquals("完了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        String[] switches = {"TLログの表示を古い履歴から表示する", "検索結果を新しい履歴から表示する"};
        for (String title : switches) row(home, title).findViewById(R.id.setting_switch_switch).performClick();
        // Both switches default to true, so false proves the toggles were saved.
        for (String key : new String[] {"setting_log_old2new", "setting_log_order_new2old"}) assertFalse(Prefs.getPrefs(home).getBoolean(key, true));
        // A fresh home screen reads the saved preferences and shows both switches off.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (String title : switches) {
            assertFalse(((CompoundButton) row(again, title).findViewById(R.id.setting_switch_switch)).isChecked());
        }

        // Pairs of row title and the link that row must open, stepped through two at a time.
        String[] links = {"解析情報", "https://app.service.example/info", "利用規約",
                "https://help.service.example/app/terms/", "ヘルプ", "https://help.service.example/app"};
        for (int i = 0; i < links.length; i += 2) {
            row(home, links[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(links[i + 1]), intent.getData());
        }
    }

    @Test
    public void offlineAdFailuresAlertAndItsOkReloadsTheAdRow() throws Exception {
        TestSupport.server();
        // The current network is kept so it can be restored, and then the device is made to report
        // no network.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        VillageHistoryFragment history = history(TestSupport.launch());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通信エラー", shadowOf(alert).getTitle().toString());
        // The history's ad manager counted five failed loads before the alert was shown.
        assertEquals(5, history.adManager.failureCount);

        // Without a retry policy, a failed load is not reloaded.
        AdController bare = new AdController();
        bare.adUnitId = AppConfig.adConfig.unitId;
        bare.loadAd(history.getActivity());
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After its first task, nothing more is queued, so the failed load started no retry.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // Until the alert is answered, drawing the collapsed row starts no load.
        shadowOf(network).setActiveNetworkInfo(online);
        AdController ad = (AdController) history.adapter.getItem(16);
        // The failed ad row is collapsed to zero height.
        assertEquals(0, adRow(history).getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing the collapsed row did not start a load.
        assertFalse(ad.loaded);

        // OK on the alert keeps the failed flag set and resets the failure count to 0.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.adManager.failed);
        assertEquals(0, history.adManager.failureCount);
        // Drawing the row now starts a new load.
        adRow(history);
        idleUntil(() -> ad.loaded);
        // Once loaded, the ad row is back at full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adRow(history).getLayoutParams().height);
    }
}
