/*
 * Shows the village history list with native ad rows mixed in, and asks the host activity to load
 * pages into it. onCreateView wires the list and refresh control, creates adManager and takes the
 * activity as HistoryListener. It requests the first page from offset 0 when the adapter is empty.
 * Later loads come from onModeSelected, with an offset that counts village rows, or 0 for mode 0.
 * The filter string goes with every load request.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

/**
 * History list with ad rows. As in the search list, load offsets count village rows only.
 */
public class VillageHistoryFragment extends Fragment implements BaseActivity.ModeChangeListener {
    public ConnectionState adManager;

    /**
     * Sent unchanged with every onRequestLoad call. Nothing in this class assigns it, so it stays
     * empty here.
     */
    public String filter = "";

    public int mode = 0;

    public SwipeRefreshLayout refreshLayout;

    public HistoryListener listener;

    /**
     * View type 0 is a VillageEntity row; type 1 is any other entity, which getView draws as an ad
     * cell.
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
                    view = VillageHolder.create(LayoutInflater.from(VillageHistoryFragment.this.getActivity()), parent);
                }
                // Works for new and recycled village views, since both carry a VillageHolder in
                // the tag.
                viewHolder = (VillageHolder) view.getTag();
                viewHolder.bind((VillageEntity) data);
            } else {
                NativeAdHolder viewHolder;
                if (view == null) {
                    view = LayoutInflater.from(VillageHistoryFragment.this.getActivity()).inflate(R.layout.tvcell_native_ad, parent, false);
                    // A new ad cell keeps its NativeAdHolder in the tag, so a recycled view reuses
                    // the holder already stored there.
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
                    if (VillageHistoryFragment.this.adManager.failed) {
                        adController.loadAd(VillageHistoryFragment.this.getActivity());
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
        return "VillageHistoryFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        ListView listView = root.findViewById(R.id.fragment_history_listview);
        adapter.reversed = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        refreshLayout = root.findViewById(R.id.fragment_history_swiperefreshlayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).attachRefreshableList(refreshLayout, listView, this);
        }
        // getView reads adManager.failed for ad rows, so adManager must exist before any loaded
        // rows arrive.
        adManager = new ConnectionState(activity);
        if (activity instanceof HistoryListener) {
            listener = (HistoryListener) activity;
            // Only an empty adapter triggers this first load, so recreating the view while rows
            // are still held does not fetch them again. The village argument is passed as null.
            if (adapter.count == 0) {
                listener.onRequestLoad(adapter.count, null, filter);
            }
        }
        return root;
    }

    @Override
    public void onModeSelected(int newMode) {
        mode = newMode;
        // Ad rows are not counted; for example, 20 villages and 2 ads continue from offset 20.
        int count = 0;
        for (int i = 0; i < adapter.count; i++) {
            if (adapter.getItem(i) instanceof VillageEntity) count++;
        }
        // Mode 0 restarts from offset 0
        if (mode == 0) {
            // Example: mode 0 with 20 villages shown still requests from offset 0, while mode 1
            // requests from 20.
            count = 0;
        }
        listener.onRequestLoad(count, null, filter);
        // Stops the refresh indicator right after the request is sent, not when the rows arrive.
        refreshLayout.setRefreshing(false);
    }

    public interface HistoryListener {
        void onEntrySelected(VillageEntity data);

        void onRequestLoad(int num, VillageEntity village, String filter);
    }
}
