/*
 * Runs a four-tab home screen (history, search log, favorites, settings) on a ViewPager, and
 * serves as the listener for each tab's fragment and for the speed dial date control. Selecting a
 * tab starts that tab's work: the search tab reloads when the log order preference has changed,
 * and the favorites tab refreshes. Every server list request goes through fetchLogList, which
 * posts the query and then merges the returned villages into the history or search-log adapter,
 * skipping duplicates by village id and adding one ad entry per batch that adds villages. The
 * shared fields searchType, userId and logOrderNewToOld shape each request, and userId is loaded
 * from the local database at the end of onCreate.
 */
package iks.apps.zarchive.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.b.b.b.h.a.w53;

import com.google.android.material.tabs.TabLayout;

import app.zarchive.core.AppConfig;
import app.zarchive.core.base.BaseActivity;
import app.zarchive.timeline.ForwardingCallback;
import app.zarchive.timeline.ResponseListener;
import app.zarchive.timeline.SpeedDialEntry;
import app.ui.fragments.FavoriteFragment;
import app.ui.fragments.SearchLogFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.VillageHistoryFragment;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.model.JsonParams;
import app.model.entity.AdController;
import app.model.entity.EntityBase;
import app.model.entity.VillageEntity;

import iks.apps.zarchive.R;
import iks.apps.zarchive.view.SpeedDialView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity
        implements VillageHistoryFragment.HistoryListener,
        SearchLogFragment.SearchLogListener,
        FavoriteFragment.FavoriteListener,
        SpeedDialEntry.SpeedDialListener {

    /**
     * Index of the selected tab, using the adapter positions 0 to 3; onResume reads it to decide
     * whether the favorites list needs a refresh.
     */
    public int currentTab = 0;
    public SpeedDialView speedDialView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HomeTabAdapter pagerAdapter;

    /**
     * Ties the speed dial view to this activity as its listener and holds the date shown on the
     * dial, which starts as the current day.
     */
    public SpeedDialEntry dayRangeHelper;

    /**
     * Read from preferences each time the search tab is selected, and false until then; it decides
     * the favorites query order and the order flag sent with each request, and canLoadMore returns
     * it.
     */
    public boolean logOrderNewToOld;
    /**
     * Order seen on the previous search-tab visit; when it differs from the current order, the
     * search list is cleared so it is rebuilt in the new order.
     */
    public boolean lastLogOrderNewToOld;

    /**
     * Empty when no user_info row gives an id; in that case the build search item is removed from
     * the menu and the search tab never fetches on its own.
     */
    public String userId = "";
    /**
     * Either "build" or "vname", set from the toolbar menu; lastSearchType holds the type of the
     * previous search request, so a switch between the two can clear old results.
     */
    public String searchType = "build";
    public String lastSearchType = "build";

    /**
     * Maps the four fixed positions to new fragments; the order must match the titles array and
     * the casts in the activity (0 history, 1 search log, 2 favorites, 3 settings).
     */
    public static class HomeTabAdapter extends FragmentPagerAdapter {
        public final Resources resources;

        public HomeTabAdapter(FragmentManager fm, Resources resources) {
            super(fm);
            this.resources = resources;
        }

        /**
         * instantiateItem returns the fragment the FragmentManager already holds for that position
         * and calls getItem only when there is none, so callers reach the live fragment and its
         * adapter.
         */
        public Fragment getFragment(ViewPager pager, int position) {
            return (Fragment) instantiateItem(pager, position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new VillageHistoryFragment();
                case 1:
                    return new SearchLogFragment();
                case 2:
                    return new FavoriteFragment();
                default:
                    // Position 3, and any other value, gives the settings fragment.
                    return new SettingsFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and the length of the titles
            // array.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.home_tab_history, R.string.home_tab_search, R.string.home_tab_favorite, R.string.home_tab_settings};
            // A position outside 0 to 3 would throw ArrayIndexOutOfBoundsException from the array
            // lookup.
            return resources.getString(titles[position]);
        }
    }

    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Hidden first and shown again only in case 0, so the speed dial appears on the
            // history tab alone.
            speedDialView.setVisibility(View.INVISIBLE);
            // Stores the new position in currentTab as well as in pos.
            int pos = currentTab = tab.getPosition();
            switch (pos) {
                case 0:
                    speedDialView.setVisibility(View.VISIBLE);
                    w53.J(HomeActivity.this, "tab_history");
                    break;

                case 1:
                    w53.J(HomeActivity.this, "tab_logsearch");
                    // Defaults to true when the preference was never saved.
                    logOrderNewToOld =
                            Prefs.getPrefs(getApplicationContext()).getBoolean(
                                    "setting_log_order_new2old", true);
                    // On the first visit the last order is still false, so with the default true
                    // the list is cleared even though it is most likely empty.
                    if (lastLogOrderNewToOld != logOrderNewToOld) {
                        SearchLogFragment fragment =
                                (SearchLogFragment) pagerAdapter.getFragment(viewPager,
                                        currentTab);
                        fragment.adapter.clear();
                        fragment.adapter.notifyDataSetChanged();
                    }
                    lastLogOrderNewToOld = logOrderNewToOld;

                    // Fetches only when the list is empty and the search is by build for a known
                    // user, starting at offset 0 with an empty key.
                    boolean hasItems =
                            ((SearchLogFragment) pagerAdapter.getFragment(viewPager, 1))
                                    .adapter.count >= 1;
                    if (!hasItems) {
                        if (searchType.equals("build") && !userId.equals("")) {
                            fetchLogList(searchType, 0, "", "");
                        }
                    }
                    break;

                case 2:
                    w53.J(HomeActivity.this, "tab_favorite");
                    FavoriteFragment fragment =
                            (FavoriteFragment) pagerAdapter.getFragment(viewPager,
                                    currentTab);
                    // Run on every selection of the favorites tab.
                    fragment.refreshIfChanged();
                    break;

                case 3:
                    w53.J(HomeActivity.this, "tab_setting");
                    break;
            }
            // Keeps the pager page in step with the tab that was just selected.
            viewPager.setCurrentItem(currentTab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        w53.K(this);

        speedDialView = findViewById(R.id.activity_home_speeddial_view);
        // Set before the tabs and pager are wired up.
        backTransitionEnabled = false;
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        Toolbar bar = this.findViewById(R.id.tool_bar);
        setSupportActionBar(bar);
        bar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_in_village_history_fragment_search_build:
                        searchType = "build";
                        setSearchHidden(false);
                        break;

                    case R.id.menu_in_village_history_fragment_search_name:
                        searchType = "vname";
                        setSearchHidden(false);
                        break;
                }
                // Only ever sets the item to checked; tapping a checked item leaves it checked.
                if (!item.isChecked()) item.setChecked(!item.isChecked());
                return true;
            }
        });

        pagerAdapter = new HomeTabAdapter(getSupportFragmentManager(), getResources());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager below also fills the tabs and takes their titles from getPageTitle.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The helper and the view refer to each other: the view reports to the helper, and the
        // helper reports to this activity.
        dayRangeHelper = new SpeedDialEntry();
        dayRangeHelper.speedDialView = speedDialView;
        dayRangeHelper.listener = this;
        speedDialView.setListener(dayRangeHelper);
        Date now = Calendar.getInstance().getTime();
        dayRangeHelper.date = now;
        // Produces a four-digit year, then the month and day zero-padded to two digits each,
        // joined by slashes.
        CharSequence charSequence = DateFormat.format("yyyy/MM/dd", now);
        dayRangeHelper.speedDialView.setDayRangeText(charSequence.toString());

        // The listener itself moves the pager at the end of onTabSelected.
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        // Reads user_id from the user_info row whose no is 0; this value decides both the menu
        // items and whether build search can run.
        this.userId = FavoriteStore.database.queryString(
                "select user_id from user_info where no=0;", "user_id");
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending "vid" in the value cache opens the detail screen for that village once; the
        // cache is set to null only when vid is non-empty, so later resumes do not open it again.
        if (Prefs.valueCache != null) {
            try {
                String vid = Prefs.valueCache.get("vid");
                if (vid != null && !vid.equals("")) {
                    JSONObject json = new JSONObject();
                    json.put("village_id", vid);
                    Prefs.valueCache = null;

                    // The entity is built from a JSON object that holds village_id alone.
                    VillageEntity villageEntity = new VillageEntity(json);
                    Intent intent = new Intent(this, VillageDetailActivity.class);
                    intent.putExtra("data", villageEntity);
                    startActivity(intent);
                    afterStartActivity();
                }

            } catch (JSONException e) {
            }
        }

        // Returning to the activity does not fire onTabSelected, so the favorites list is
        // refreshed here when it is the visible tab.
        if (this.currentTab == 2) {
            FavoriteFragment fragment =
                    (FavoriteFragment) pagerAdapter.getFragment(viewPager, 2);
            fragment.refreshIfChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_in_village_history_fragment, menu);

        // Without a user, the build search item is removed, name search becomes the type, and
        // lastSearchType matches it so the first search does not clear the list; the item left at
        // index 0 is then checked.
        if (userId.equals("")) {
            menu.removeItem(R.id.menu_in_village_history_fragment_search_build);
            searchType = "vname";
            lastSearchType = "vname";
            menu.getItem(0).setChecked(true);
        } else {
            // With a user, both items remain and the item at index 1 is checked.
            menu.getItem(1).setChecked(true);
        }
        return true;
    }

    @Override
    public boolean canLoadMore() {
        // True only when the log order is new-to-old; the search-log merge in fetchLogList reads
        // it through the fragment's listener.
        return this.logOrderNewToOld;
    }

    @Override
    public void onRequestLoad(int startOffset, VillageEntity data, String vqKey) {
        // Sends a dayrange request with an empty search date; the entity passed in is not used.
        fetchLogList("dayrange", startOffset, vqKey, "");
    }

    @Override
    public void onRefreshMode(int startOffset) {
        // add entries from favorite db
        String sql = "SELECT * FROM favorite WHERE 1 " +
                ((logOrderNewToOld) ? "order by idx desc " : "") + " LIMIT " +
                String.valueOf(startOffset) + ", 20;";
        JSONArray list = new JSONArray();
        Cursor cursor = FavoriteStore.database.readableDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            JSONObject village = new JSONObject();
            try {
                String s;
                s = cursor.getString(cursor.getColumnIndexOrThrow("village_id"));
                // A null column becomes an empty string, so every key is always present when
                // VillageEntity reads the object.
                if (s == null) s = "";
                village.put("village_id", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("start_time"));
                if (s == null) s = "";
                village.put("start_time", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("end_time"));
                if (s == null) s = "";
                village.put("end_time", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                if (s == null) s = "";
                village.put("state", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("entry_player_num"));
                if (s == null) s = "";
                village.put("entry_player_num", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                if (s == null) s = "";
                village.put("name", s);
                s = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                if (s == null) s = "";
                village.put("title", s);
                list.put(village);

            } catch (JSONException e) {
                // A row that fails to convert is logged and skipped, and the rest of the page
                // still loads.
                Log.d("favorite", e.toString());
            }
        }
        cursor.close();

        // merge entries and refresh
        FavoriteFragment fragment =
                (FavoriteFragment) pagerAdapter.getFragment(viewPager, 2);
        try {
            List<EntityBase> spool = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject subObj = list.getJSONObject(i);
                VillageEntity village = new VillageEntity(subObj);

                // check if item entry already exist in adapter
                String vid = village.village.id;
                boolean dupeEntry = false;
                int n = 0;
                // Linear scan by village id, so each incoming row costs one pass over the current
                // list.
                for (; n < fragment.adapter.count; n++) {
                    if (((VillageEntity)
                            fragment.adapter.getItem(n))
                            .village.id.equals(vid)) {
                        dupeEntry = true;
                        break;
                    }
                }

                if (!dupeEntry) {
                    // In mode 1 each new village is prepended at once; otherwise the villages are
                    // collected, each in front of the last, and prepended together as one batch
                    // after the loop.
                    if (fragment.mode == 1) {
                        fragment.adapter.prepend(village);
                    } else {
                        spool.add(0, village);
                    }
                }
            }

            if (spool.size() >= 1) {
                fragment.adapter.prependAll(spool);
            }

        } catch (JSONException e) {
        }

        // Notified even when nothing was added.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onEntrySelected(VillageEntity data) {
        // The chosen entity is passed to the detail screen as the "data" extra.
        Intent intent = new Intent(this, VillageDetailActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
        afterStartActivity();
    }

    @Override
    public void onSearchRequested(int startOffset, String vqKey) {
        // Switching between build and name search clears the previous results before the new
        // fetch, and the list shows that at once. Submitting a search does not clear them.
        if (!lastSearchType.equals(searchType)) {
            SearchLogFragment fragment =
                    (SearchLogFragment) pagerAdapter.getFragment(viewPager, 1);
            fragment.adapter.clear();
            fragment.adapter.notifyDataSetChanged();
        }
        fetchLogList(searchType, startOffset, vqKey, "");
        // Updated after the request is sent, so the next search compares against this one.
        lastSearchType = searchType;
    }

    @Override
    public void onSearchSubmitted(int startOffset, String vqKey) {
        // Runs the current search type with the given offset and key, without clearing earlier
        // results.
        fetchLogList(searchType, startOffset, vqKey, "");
    }

    /**
     * Builds the request parameters: lo is the start offset, ln fixes the page size at 16, and
     * order is 1 for new-to-old. Only build requests carry uid, and only dayrange requests carry
     * searchdate. For example, a build search from offset 32 asks for entries 33 to 48 of that
     * user's log.
     */
    public final void fetchLogList(String type, int lo, String key, String searchdate) {
        JsonParams params = new JsonParams();
        params.putPairs(
                "type", type,
                "lo", String.valueOf(lo),
                "ln", "16",
                "key", key,
                "order", logOrderNewToOld ? "1" : "0");
        if (type.equals("build")) params.params.put("uid", this.userId);
        if (type.equals("dayrange")) params.params.put("searchdate", searchdate);

        // Results go to the tab that made the request, whichever tab is current when the
        // response arrives: dayrange to the history, build and vname to the search log.
        final int requestTab = type.equals("dayrange") ? 0 : 1;
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(JsonParams response) {
                JSONArray list = w53.t(response.toJson(), "list");
                // The fragment is looked up when the response arrives, so it is the live instance
                // even if the pager has rebuilt it in the meantime.
                Fragment f = pagerAdapter.getFragment(viewPager, requestTab);

                switch (requestTab) {
                    case 0:
                        VillageHistoryFragment historyFragment = (VillageHistoryFragment) f;
                        AdController adController = new AdController();
                        adController.retryPolicy = historyFragment.adManager;
                        adController.adUnitId = AppConfig.adConfig.unitId;

                        // Compared after the merge, so the list is redrawn only when entries were
                        // actually added.
                        int initialCount = historyFragment.adapter.count;
                        try {
                            List<EntityBase> spool = new ArrayList<>();
                            int method = 0; //1: prepend, 2: spool
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject subObj = list.getJSONObject(i);
                                VillageEntity village = new VillageEntity(subObj);

                                // check if item entry already exists in adapter
                                if (historyFragment.mode == 0) {
                                    String vid = village.village.id;
                                    boolean dupeEntry = false;
                                    int n = 0;
                                    EntityBase _data;
                                    for (; n < historyFragment.adapter.count; n++) {
                                        _data = (EntityBase) historyFragment.adapter.getItem(n);
                                        if (_data instanceof VillageEntity
                                                && ((VillageEntity)_data)
                                                .village.id.equals(vid)) {
                                            dupeEntry = true;
                                            break;
                                        }
                                    }

                                    if (dupeEntry) continue;
                                }


                                // method records the branch of the last village added; it stays 0
                                // when the list is empty or every entry is a duplicate, and then
                                // no ad is added.
                                if (historyFragment.mode == 1) {
                                    historyFragment.adapter.prepend(village);
                                    method = 1;
                                } else {
                                    spool.add(0, village);
                                    method = 2;
                                }
                            }

                            // One ad per batch: in mode 0, five new villages v1 to v5 give a spool
                            // of v5 to v1, and the ad then goes in front, before the whole spool
                            // is prepended.
                            switch (method) {
                                case 1:
                                    adController.loadAd(historyFragment.getActivity());
                                    historyFragment.adapter.prepend(adController);
                                    break;
                                case 2:
                                    adController.loadAd(historyFragment.getActivity());
                                    spool.add(0, adController);
                                    break;
                            }

                            if (spool.size() >= 1) {
                                historyFragment.adapter.prependAll(spool);
                            }

                        } catch (JSONException e) {

                        }

                        // Unchanged count means no village and no ad were added, so no redraw is
                        // needed.
                        if (initialCount != historyFragment.adapter.count) {
                            historyFragment.adapter.notifyDataSetChanged();
                        }

                        break;

                    case 1:
                        SearchLogFragment searchLogFragment = (SearchLogFragment) f;
                        // A null list leaves the search log and its adapter untouched.
                        if (list != null) {
                            AdController sAdController = new AdController();
                            sAdController.retryPolicy = searchLogFragment.adManager;
                            sAdController.adUnitId = AppConfig.adConfig.unitId;

                            int sInitialCount = searchLogFragment.adapter.count;
                            try {
                                // Read once per response; when false, villages skip the duplicate
                                // check and go straight into the adapter's items.
                                boolean _canLoadMore = searchLogFragment.listener.canLoadMore();
                                List<EntityBase> spool = new ArrayList<>();
                                int method = 0; //1: prepend, 3: spool, 4: append
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject subObj = list.getJSONObject(i);
                                    VillageEntity village = new VillageEntity(subObj);

                                    if (_canLoadMore) {
                                        // check if item entry already exist in adapter
                                        if (searchLogFragment.mode == 0) {
                                            String vid = village.village.id;
                                            boolean dupeEntry = false;
                                            int n = 0;
                                            EntityBase data;
                                            for (; n < searchLogFragment.adapter.count; n++) {
                                                data =
                                                        (EntityBase) searchLogFragment.adapter
                                                        .getItem(n);
                                                if (data instanceof VillageEntity
                                                        && ((VillageEntity) data)
                                                        .village.id.equals(vid)) {
                                                    dupeEntry = true;
                                                    break;
                                                }
                                            }

                                            if (dupeEntry) continue;
                                        }

                                        if (searchLogFragment.mode == 1) {
                                            searchLogFragment.adapter.prepend(village);
                                            method = 1;
                                        } else {
                                            spool.add(0, village);
                                            method = 3;
                                        }

                                    } else {
                                        // Writing to items bypasses the adapter's own prepend, so
                                        // count is set again by hand to match items.size().
                                        searchLogFragment.adapter.items.add(0, village);
                                        searchLogFragment.adapter.count =
                                                searchLogFragment.adapter.items.size();
                                        method = 4;
                                    }
                                }

                                switch (method) {
                                    case 1:
                                        sAdController.loadAd(searchLogFragment.getActivity());
                                        searchLogFragment.adapter.prepend(sAdController);
                                        break;
                                    case 3:
                                        sAdController.loadAd(searchLogFragment.getActivity());
                                        spool.add(0, sAdController);
                                        break;
                                    case 4:
                                        sAdController.loadAd(searchLogFragment.getActivity());
                                        // In append mode the ad goes after the batch, at the end
                                        // of the list (the front of the reversed items).
                                        searchLogFragment.adapter.items.add(0, sAdController);
                                        searchLogFragment.adapter.count =
                                                searchLogFragment.adapter.items.size();
                                        break;
                                }

                                if (spool.size() >= 1) {
                                    searchLogFragment.adapter.prependAll(spool);
                                }

                            } catch (JSONException e) {

                            }

                            // The same count comparison as on the history tab decides whether to
                            // redraw.
                            if (sInitialCount != searchLogFragment.adapter.count) {
                                searchLogFragment.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
        // The progress indicator is shown just before the request is posted.
        AppUtils.showProgress(this);
        // ForwardingCallback wraps the listener and passes the response on to it.
        AppUtils.postRequest(AppConfig.apiUrl("/kakolog/fetchLogList"),
                params,
                new ForwardingCallback(listener));
    }

    /**
     * Shows the search box of the search-log fragment, or removes it from layout with GONE rather
     * than just hiding it; the toolbar menu calls this with false.
     */
    public final void setSearchHidden(boolean hidden) {
        SearchLogFragment fragment =
                (SearchLogFragment) pagerAdapter.getFragment(viewPager, 1);
        fragment.searchView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
