/*
 * Reads a village's compressed log from the zipdata table and shows it in tabs. The users go to
 * TimelineTabs, and the posts stay in tabs.jsonData so that SettingHandler can rebuild the all tab
 * when the filters change. The tab bar switches the selected tab and refreshes the list. The
 * filter menu item opens a dialog whose OK goes to SettingHandler.
 */
package iks.apps.zarchive.activity;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.tabs.TabLayout;

import app.speeddial.SettingDialogView;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.zarchive.core.base.BaseActivity;
import app.zarchive.core.settings.SettingHandler;
import app.zarchive.timeline.TimelineTabs;

import iks.apps.zarchive.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A village's log from zipdata, in four tabs (all, wolf, owner, dead), with the chat filters of
 * the settings dialog applied to the all tab.
 */
public class TimelineActivity extends BaseActivity {
    public TimelineTabs tabs;
    public SettingHandler settingHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        setSupportActionBar(findViewById(R.id.tool_bar));

        // The oldest post shows first unless the settings switch is off.
        boolean oldToNew = Prefs.getPrefs(getApplicationContext()).getBoolean("setting_log_old2new", true);
        // The second argument is the inverse of the setting, so it is true when the newest post
        // should come first.
        tabs = new TimelineTabs(this, !oldToNew);
        // The list must be set before the first refresh draws into it.
        tabs.listView = findViewById(R.id.activity_timeline_listview);
        settingHandler = new SettingHandler(tabs);
        try {
            // The users are loaded into the tabs, and the posts array is kept for every later
            // re-filter.
            JSONObject log = readLog(getIntent().getStringExtra("vid"));
            tabs.loadItems(log.getJSONArray("users"));
            tabs.jsonData = log.getJSONArray("posts");
        } catch (IOException | JSONException e) {
            AppUtils.showAlert(this, "エラー", "ログを読み込めませんでした。", "OK");
            // Returning here skips filling the tabs and building the tab bar, so only the alert
            // appears.
            return;
        }
        // The handler's fields all start true, so the first all tab shows every chat.
        tabs.allTab.addFilteredItems(tabs.jsonData, settingHandler.wolfChat, settingHandler.ownerChat, settingHandler.graveChat);
        // true fills the wolf tab; false on the next line fills the owner tab. The dead tab gets
        // no items at this point.
        tabs.walfTab.addTabItems(tabs.jsonData, true);
        tabs.ownerTab.addTabItems(tabs.jsonData, false);
        tabs.refresh();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The order here sets the tab positions (0 all, 1 wolf, 2 owner, 3 dead) that
        // setSelectedTab receives.
        int[] titles = {R.string.timeline_tab_all, R.string.timeline_tab_wolf, R.string.timeline_tab_owner, R.string.timeline_tab_dead};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabs.setSelectedTab(tab.getPosition());
                tabs.refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** The village's compress_text: base64 of the gzip of the log's JSON. */
    public static JSONObject readLog(String villageId) throws IOException, JSONException {
        // The id is bound as a parameter. The stored text is base64 of the gzip of the log's JSON.
        String text = DatabaseUtils.stringForQuery(FavoriteStore.database.readableDb,
                "SELECT compress_text FROM zipdata WHERE village_id = ? ;", new String[]{villageId});
        // The steps reverse how the text was stored: first base64 decoding, then gunzip.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, so the loop stops on any count that is not
        // positive.
        for (int length; (length = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, length);
        }
        // The decompressed bytes are decoded as UTF-8 before JSON parsing.
        return new JSONObject(out.toString("UTF-8"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timeline, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the filter goes to the default handling.
        if (item.getItemId() != R.id.menu_timeline_filter) {
            return super.onOptionsItemSelected(item);
        }
        // The switches open as last chosen.
        SettingDialogView view = new SettingDialogView(this);
        view.setWolfChatSwitchChecked(settingHandler.wolfChat);
        view.setOwnerChatSwitchChecked(settingHandler.ownerChat);
        view.setGraveChatSwitchChecked(settingHandler.graveChat);
        view.setListener(settingHandler);
        // The dialog is stored so that the handler's onOkClicked can dismiss it.
        settingHandler.dialog = new AlertDialog.Builder(this).setView(view).show();
        return true;
    }
}
