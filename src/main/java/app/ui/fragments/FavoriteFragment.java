/*
 * Shows the favorite villages in a list that the host activity fills. onCreateView wires up the
 * list, the swipe refresh control and item taps, and takes the activity as FavoriteListener. It
 * then calls refreshIfChanged, which compares the favorite table's row count with the count seen
 * last time. When the two differ, it clears the adapter and asks the listener to reload from
 * offset 0. Mode changes from the activity reach onModeSelected, which chooses the next offset
 * from the number of rows already in the adapter.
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
import app.util.FavoriteStore;

import iks.apps.zarchive.R;
import iks.apps.zarchive.activity.HomeActivity;

import app.zarchive.timeline.ItemListAdapter;
import app.cells.VillageHolder;
import app.model.entity.VillageEntity;

public class FavoriteFragment extends Fragment implements BaseActivity.ModeChangeListener {
    /**
     * Row count of the favorite table seen by the last refreshIfChanged. It starts at 0, so an
     * empty table never triggers a reload on the first view.
     */
    public int lastCount;

    public SwipeRefreshLayout refreshLayout;

    public int mode = 0;

    public FavoriteListener listener;

    public ItemListAdapter adapter = new ItemListAdapter() {
        @Override
        public View getView(int pos, View holder, ViewGroup parent) {
            if (holder == null) {
                // A recycled row is reused as is. Only a null holder inflates a new view, and the
                // next line reads its VillageHolder back from the tag.
                holder = VillageHolder.create(LayoutInflater.from(FavoriteFragment.this.getActivity()), parent);
            }
            VillageHolder viewHolder = (VillageHolder) holder.getTag();
            VillageEntity data = (VillageEntity) getItem(pos);
            viewHolder.bind(data);
            return holder;
        }
    };

    @Override
    public String getName() {
        return "FavoriteFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorite, container, false);
        ListView listView = root.findViewById(R.id.fragment_favorite_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VillageEntity data = (VillageEntity) adapter.getItem(i);
                listener.onEntrySelected(data);
            }
        });
        refreshLayout = root.findViewById(R.id.fragment_favorite_swiperefreshlayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).attachRefreshableList(refreshLayout, listView, this);
        }
        if (activity instanceof FavoriteListener) {
            listener = (FavoriteListener) activity;
        }
        // Must run after listener is assigned, because refreshIfChanged returns at once while
        // listener is null.
        refreshIfChanged();
        return root;
    }

    public void refreshIfChanged() {
        if (listener == null) {
            return;
        }
        String countSql = "SELECT count(*) as count FROM favorite WHERE 1;";
        int newCount = FavoriteStore.database.queryInt(countSql, "count");
        // Example: lastCount 3 with 4 favorites now clears the rows, sets lastCount to 4 and
        // reloads from offset 0. One deletion plus one addition leaves the count equal, so no
        // reload happens.
        if (lastCount != newCount) {
            adapter.clear();
            lastCount = newCount;
            listener.onRefreshMode(0);
        }
    }

    @Override
    public void onModeSelected(int newMode) {
        mode = newMode;
        int count = adapter.count;
        // Mode 0 restarts from offset 0
        int offset = 0;
        if (mode != 0) {
            // Any mode other than 0 continues after the rows already shown. For example, 25 rows
            // make the next load start at offset 25.
            offset = count;
        }
        listener.onRefreshMode(offset);
        refreshLayout.setRefreshing(false);
    }

    public interface FavoriteListener {
        void onEntrySelected(VillageEntity data);

        void onRefreshMode(int startOffset);
    }
}
