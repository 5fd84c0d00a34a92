/*
 * Lists search results for a query, mixing village rows and native ad rows in one adapter.
 * Submitting the search box clears the list when the query changed. The host, taken as
 * SearchLogListener, is then asked to search from the number of village rows already shown.
 * Pull-to-refresh mode changes go through onModeSelected, which allows mode 1 only while the
 * listener reports that more can be loaded. Offsets count village rows only, because ad rows sit
 * in the same adapter and would otherwise shift the position.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.FragmentActivity;

import app.zarchive.core.base.BaseActivity;

import app.zarchive.timeline.ConnectionState;
import app.zarchive.timeline.ItemListAdapter;
import app.model.entity.AdController;
import app.model.entity.EntityBase;
import app.model.entity.VillageEntity;
import app.cells.NativeAdHolder;
import app.cells.VillageHolder;

import iks.apps.zarchive.R;
import iks.apps.zarchive.activity.HomeActivity;

public class SearchLogFragment extends Fragment implements BaseActivity.ModeChangeListener {
    /**
     * Created in onCreateView. getView reads its failed flag when it draws an ad row that has not
     * loaded yet.
     */
    public ConnectionState adManager;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Last submitted query. It starts empty and is sent with every search request, including
     * refreshes.
     */
    public String query = "";

    public int mode = 0;

    public SearchView searchView;

    public SearchLogListener listener;

    /**
     * getItemViewType returns 0 for VillageEntity rows and 1 for any other entity. getView and the
     * click listener both branch on that value.
     */
    public ItemListAdapter adapter = new ItemListAdapter(2) {
        @Override
        public View getView(int pos, View holder, ViewGroup parent) {
            EntityBase data = (EntityBase) getItem(pos);
            int type = getItemViewType(pos);
            View view = holder;
            if (type == 0) {
                VillageHolder viewHolder;
                if (view == null) {
                    view = VillageHolder.create(LayoutInflater.from(SearchLogFragment.this.getActivity()), parent);
                }
                // Runs for new and recycled views alike: VillageHolder.create leaves the holder in
                // the tag, and a recycled village row already carries one.
                viewHolder = (VillageHolder) view.getTag();
                viewHolder.bind((VillageEntity) data);
            } else {
                NativeAdHolder viewHolder;
                if (view == null) {
                    view = LayoutInflater.from(SearchLogFragment.this.getActivity()).inflate(R.layout.tvcell_native_ad, parent, false);
                    // A new ad cell keeps its NativeAdHolder in the tag, so a recycled ad view is
                    // reused without building another holder.
                    viewHolder = new NativeAdHolder(view);
                    view.setTag(viewHolder);
                }
                viewHolder = (NativeAdHolder) view.getTag();
                AdController adController = (AdController) data;
                // A loaded controller gets the full-size cell, and gets the ad once one is
                // present. Otherwise the cell stays collapsed, and a load starts only if
                // adManager.failed is set.
                if (adController.loaded) {
                    viewHolder.setAdFullSize(true);
                    if (adController.loaded && adController.ad != null) {
                        viewHolder.adView.setNativeAd(adController.ad);
                    }
                } else {
                    if (SearchLogFragment.this.adManager.failed) {
                        adController.loadAd(SearchLogFragment.this.getActivity());
                    }
                    viewHolder.setAdFullSize(false);
                }
            }
            return view;
        }

        @Override
        public int getItemViewType(int pos) {
            EntityBase data = (EntityBase) getItem(pos);
            if (data instanceof VillageEntity) {
                return 0;
            }
            return 1;
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            int type = adapter.getItemViewType(i);
            // Ad rows ignore taps; only village rows reach the listener.
            if (type == 1) {
                return;
            }
            VillageEntity data = (VillageEntity) adapter.getItem(i);
            listener.onEntrySelected(data);
        }
    };

    @Override
    public String getName() {
        return "SearchLogFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_searchlog, container, false);
        ListView listView = root.findViewById(R.id.fragment_searchlog_listview);
        FragmentActivity activity;
        adapter.reversed = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        searchView = root.findViewById(R.id.fragment_searchlog_searchview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("info", "info");
                // Only a changed query clears the rows. Resubmitting the same text keeps them, so
                // the search continues after them. For example, with 10 villages shown, the same
                // query sends onSearchSubmitted(10, query), while a new query sends 0.
                if (!query.equals(s)) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                query = s;
                listener.onSearchSubmitted(countVillageItems(), query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text edits to the SearchView's default handling; searches
                // run only on submit.
                return false;
            }
        });
        refreshLayout = root.findViewById(R.id.fragment_searchlog_swiperefreshlayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        activity = getActivity();
        this.adManager = new ConnectionState(activity);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).attachRefreshableList(refreshLayout, listView, this);
        }
        if (activity instanceof SearchLogListener) {
            listener = (SearchLogListener) activity;
        }
        return root;
    }

    @Override
    public void onModeSelected(int newMode) {
        boolean canLoadTL = listener.canLoadMore();
        // Mode 1 runs only while canLoadMore is true; every other mode always runs. When mode 1 is
        // refused, mode keeps its old value and the refresh indicator is not stopped here.
        if (canLoadTL || newMode != 1) {
            mode = newMode;
            int count = countVillageItems();
            // Mode 0 restarts from offset 0 when more can be loaded
            if (canLoadTL && mode == 0) {
                // Example with 15 villages shown: if canLoadMore is true and the mode is 0, the
                // request starts at 0. If canLoadMore is false and the mode is 0, it starts at 15.
                count = 0;
            }
            listener.onSearchRequested(count, query);
            // Stops the indicator right after the request is sent, not when the results arrive.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Counts only VillageEntity rows and skips ad rows, so the result can serve as a search
     * offset. For example, 12 villages and 2 ads give 12.
     */
    public final int countVillageItems() {
        int sum = 0;
        for (int i = 0; i < adapter.count; i++) {
            EntityBase entity = (EntityBase) adapter.getItem(i);
            if (entity instanceof VillageEntity) {
                sum++;
            }
        }
        return sum;
    }

    public interface SearchLogListener {
        void onEntrySelected(VillageEntity data);

        boolean canLoadMore();

        void onSearchRequested(int num, String search);

        void onSearchSubmitted(int num, String search);
    }
}
