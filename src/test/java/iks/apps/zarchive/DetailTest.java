/*
 * Tests the village detail screen, which is always opened by tapping a row in the home screen's
 * history. The checks cover the fields it binds, the favorite button's round trip into the
 * favorites tab, the share intent, the interstitial on a return with request code 1, and the retry
 * after a failed request. Server failures come from pointing the zarchive.api property at a free
 * local port. AppConfig reads that property on each call, so restoring it makes the next request
 * reach the server again.
 */
package iks.apps.zarchive;

import static iks.apps.zarchive.TestSupport.follow;
import static iks.apps.zarchive.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.model.entity.VillageEntity;
import app.ui.fragments.FavoriteFragment;
import app.ui.fragments.VillageHistoryFragment;
import app.zarchive.core.AdConfig;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.activity.VillageDetailActivity;
import iks.apps.zarchive.view.VillageDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A village's detail: its fields, favorite button, sharing, interstitial and failed request. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void historyRowOpensDetailWithEveryFieldBound() throws Exception {
        HomeActivity home = TestSupport.launch();
        // The fields follow shown's order. v014 has an access code, so the label text ends the
        // string, while v005 has none and ends with "no code".
        assertEquals("初心者歓迎 11人村|桜の村|短い更新で一気に進めます。|12/14|1 時間 0 分"
                + "|2026-12-07 20:38:02|2026/12/08 01:36|閲覧コード有り", shown(open(home, "v014").get()));
        assertEquals("短期決戦 8人村|森の奥の村|初心者さん歓迎です。分からないことは気軽に聞いてください。|12|2 時間 15 分"
                + "|2026-12-03 10:25:05|2026/12/03 13:50|no code", shown(open(home, "v005").get()));
    }

    @Test
    public void favoriteButtonAddsToFavoritesTabAndRemoves() throws Exception {
        HomeActivity home = TestSupport.launch();
        tapVillage(home, "v020");
        ActivityController<VillageDetailActivity> screen =
                Robolectric.buildActivity(VillageDetailActivity.class, shadowOf(home).getNextStartedActivity()).create();
        ImageButton favorite = screen.get().findViewById(R.id.village_detail_activity_favorite_button);
        // The button stays disabled until the village's detail is loaded.
        assertFalse(favorite.isEnabled());
        // The rest of the lifecycle starts the detail request, and the button is enabled once
        // villageDetail is set.
        screen.start().postCreate(null).resume().visible();
        idleUntil(() -> screen.get().villageDetail != null);
        assertTrue(favorite.isEnabled());

        // The first click adds the village, shows the completion alert and switches the icon to
        // the on drawable.
        favorite.performClick();
        assertDone("お気に入りに追加しました。");
        assertEquals(R.drawable.img_navi_button_favo_on, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        // Position 2 of the home pager is the favorites tab.
        home.tabLayout.getTabAt(2).select();
        FavoriteFragment favorites = (FavoriteFragment) home.pagerAdapter.getFragment(home.viewPager, 2);
        idleUntil(() -> favorites.adapter.count == 1);
        VillageEntity row = (VillageEntity) favorites.adapter.getItem(0);
        assertEquals("v020 雨宿りの村", row.village.id + " " + row.village.name);

        // The second click removes it again and switches the icon back to off.
        favorite.performClick();
        assertDone("お気に入りから削除しました。");
        assertEquals(R.drawable.img_navi_button_favo_off, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        // Leaving for tab 3 and coming back to tab 2 makes the favorites list reload and show the
        // removal.
        home.tabLayout.getTabAt(3).select();
        home.tabLayout.getTabAt(2).select();
        idleUntil(() -> favorites.adapter.count == 0);
    }

    @Test
    public void shareSendsNameAndLinkAsPlainTextOnly() throws Exception {
        VillageDetailActivity detail = open(TestSupport.launch(), "v014").get();
        Toolbar bar = detail.findViewById(R.id.tool_bar);
        // A one-element array lets the lambda below store the item it finds.
        MenuItem[] share = new MenuItem[1];
        // The toolbar menu is filled later than the detail, so the test waits for the share item.
        idleUntil(() -> (share[0] = bar.getMenu().findItem(R.id.menu_in_village_detail_activity_share)) != null);
        detail.onOptionsItemSelected(share[0]);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text carries the village name and its share link with the village id.
        assertTrue(text, text.contains("桜の村") && text.contains("https://share.example/sns?vid=v014"));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        // No stream extra and no read-permission flag, so only plain text goes along.
        assertEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ClipData clip = send.getClipData(); // startActivity copies EXTRA_TEXT into it; no URI may go along
        assertTrue(clip == null || clip.getItemCount() == 1 && clip.getItemAt(0).getUri() == null);
    }

    @Test
    public void returnWithRequestCodeOneShowsPooledInterstitialAndPoolsAnother() throws Exception {
        ActivityController<VillageDetailActivity> screen = open(TestSupport.launch(), "v020");
        VillageDetailActivity detail = screen.get();
        idleUntil(() -> detail.interstitialAd != null);
        Object first = detail.interstitialAd;
        // A rate of 100 makes every qualifying return show the pooled interstitial.
        AdConfig.instance.adRate = 100;
        returnWith(screen, 1);
        // Once shown, the ad is disarmed, and a new one is loaded into the pool.
        idleUntil(() -> !detail.interstitialArmed && detail.interstitialAd != null);
        // The pooled ad must be a new object, not the one that was just shown.
        assertNotSame(first, detail.interstitialAd);
    }

    @Test
    public void failedDetailRetriesAgainstTheConfiguredServer() throws Exception {
        HomeActivity home = TestSupport.launch();
        // The working server base is saved before openOffline replaces it.
        String live = System.getProperty("zarchive.api");
        VillageDetailActivity detail = openOffline(home, "v009");
        AlertDialog alert = errorDialog();
        ImageButton favorite = detail.findViewById(R.id.village_detail_activity_favorite_button);
        // With the failed request, no detail is set, so the favorite button stays disabled.
        assertFalse(favorite.isEnabled());

        // The base is restored before the retry, so the retried request reaches the working
        // server.
        System.setProperty("zarchive.api", live);
        // The alert's negative button is the one that retries.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> detail.villageDetail != null);
        assertEquals("古城の村", detail.detailView.nameText.getText().toString());
        assertTrue(favorite.isEnabled());
    }

    /** Taps the village's row in the home screen's history list. */
    private static void tapVillage(HomeActivity home, String vid) throws InterruptedException {
        // Position 0 of the home pager is the history tab.
        VillageHistoryFragment history = (VillageHistoryFragment) home.pagerAdapter.getFragment(home.viewPager, 0);
        // Waits for the first history page before looking for the row.
        idleUntil(() -> history.adapter.count > 0);
        ListView list = history.getView().findViewById(R.id.fragment_history_listview);
        for (int i = 0; i < history.adapter.count; i++) {
            Object row = history.adapter.getItem(i);
            if (row instanceof VillageEntity && ((VillageEntity) row).village.id.equals(vid)) {
                // A real row view goes along with the click, and the position doubles as its id.
                list.performItemClick(history.adapter.getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when no village row in the loaded page has that id.
        fail(vid + " is not in the history");
    }

    /** Opens the village from the history list and waits for its detail. */
    private static ActivityController<VillageDetailActivity> open(HomeActivity home, String vid) throws Exception {
        tapVillage(home, vid);
        // follow builds the detail screen from the intent the tap started.
        ActivityController<VillageDetailActivity> screen = follow(home, VillageDetailActivity.class);
        idleUntil(() -> screen.get().villageDetail != null);
        return screen;
    }

    /** Opens the village from the history list while the server is unreachable. */
    private static VillageDetailActivity openOffline(HomeActivity home, String vid) throws Exception {
        tapVillage(home, vid);
        // The property is changed after the tap but before the detail screen exists, so the detail
        // request is the one that fails.
        System.setProperty("zarchive.api", "http://127.0.0.1:" + TestSupport.freePort() + "/cakephp");
        return follow(home, VillageDetailActivity.class).get();
    }

    private static AlertDialog errorDialog() throws InterruptedException {
        // Waits until the latest alert is the connection-error dialog rather than any earlier
        // dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "通信接続エラー".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Checks the latest alert's title and message, which the favorite button shows after each
     * change.
     */
    private static void assertDone(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完了", shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }

    /** The screen comes back from the activity it started with requestCode. */
    private static void returnWith(ActivityController<VillageDetailActivity> screen, int requestCode) {
        // Pausing, delivering the result and resuming is the same sequence the system runs when a
        // started activity returns.
        screen.pause();
        screen.get().onActivityResult(requestCode, Activity.RESULT_OK, null);
        screen.resume();
        // Runs what the resume posted, such as showing the armed interstitial.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bound fields, and the access code's label when both it and its field are visible. */
    private static String shown(VillageDetailActivity detail) {
        VillageDetailView v = detail.detailView;
        boolean label = v.accessCodeLabel.getVisibility() == View.VISIBLE;
        boolean field = v.accessCodeEdit.getVisibility() == View.VISIBLE;
        // The code part reads as the label text when both views are visible, "no code" when
        // neither is, and "label or field only" otherwise.
        String code = label && field ? v.accessCodeLabel.getText().toString() : !label && !field ? "no code" : "label or field only";
        return String.join("|", v.titleText.getText(), v.nameText.getText(), v.planText.getText(), v.entryPlayerNumText.getText(),
                v.dayLengthText.getText(), v.startDateText.getText(), v.endDateText.getText(), code);
    }
}
