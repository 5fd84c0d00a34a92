/*
 * Keeps one TimelineAdapter per tab (0 all, 1 Walf, 2 Owner, 3 dead) and puts the selected one on
 * a ListView. refresh swaps adapters when the tab changes; otherwise it refreshes the data while
 * keeping the scroll offset. loadItems fills the dead tab with characters and registers them in
 * UserRegistry, which the post rows read for names and icons. listView must be assigned before
 * refresh is called.
 */
package app.zarchive.timeline;

import android.view.View;
import android.widget.ListView;

import app.zarchive.core.base.BaseActivity;
import app.model.UserRegistry;
import app.model.entity.CharacterEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineTabs
{

    public TimelineAdapter allTab, walfTab, ownerTab, deadTab;
    public int selectedTab;
    public ListView listView;
    public JSONArray jsonData;

    public boolean scrollPending;
    /**
     * Starts at 4, a tabId no adapter has, so the first refresh always sets an adapter.
     */
    public int lastTab = 4;

    public TimelineTabs(BaseActivity context, boolean reversed)
    {
        this.allTab = new TimelineAdapter(context, 0);
        this.walfTab = new TimelineAdapter(context, 1);
        this.ownerTab = new TimelineAdapter(context, 2);
        this.deadTab = new TimelineAdapter(context, 3);
        this.selectedTab = 0;

        // The dead tab keeps neither setting.
        if (reversed)
        {
            this.allTab.reversed = true;
            this.walfTab.reversed = true;
            this.ownerTab.reversed = true;
        }
        this.allTab.highlightMembers = true;
        this.walfTab.highlightMembers = true;
        this.ownerTab.highlightMembers = true;

        this.scrollPending = false;
    }

    public void refresh()
    {
        int index;
        int top;
        boolean setadapter = false;
        TimelineAdapter adapter = getTab(this.selectedTab);

        if (this.lastTab != adapter.tabId)
        {
            this.listView.setAdapter(adapter);
            this.lastTab = adapter.tabId;
            setadapter = true;
        }
        // After setAdapter, or when a scroll is pending, the list is only notified and no position
        // is restored.
        if (setadapter || this.scrollPending)
        {
            index = 0;
            top = 0;
        }
        else
        {
            // セルを挿入してスクロール位置の調整
            index = this.listView.getFirstVisiblePosition();
            // Away from the top, the first visible row and its pixel offset are saved so
            // setSelectionFromTop can put that same position back after the data changes; at the
            // top the list is just notified.
            if (index != 0)
            {
                View v = this.listView.getChildAt(0);
                top = v.getTop();
            }
            else
            {
                // 一番上にスクロールされている場合
                adapter.notifyDataSetChanged();
                this.scrollPending = false;
                return;
            }
        }
        adapter.notifyDataSetChanged();
        if (!setadapter && !this.scrollPending)
        {
            this.listView.setSelectionFromTop(index, top);
        }
        this.scrollPending = false;
    }

    public void loadItems(final JSONArray items)
    {
        ItemListAdapter adapter = this.deadTab;
        adapter.clear();

        for (int i = 0; i < items.length(); i++)
        {
            try
            {
                JSONObject obj = items.getJSONObject(i);
                final CharacterEntity user = new CharacterEntity(obj);
                String key = user.character.id;
                if (key != null)
                {
                    // Characters without an id still join the dead tab but can't be found by post
                    // rows.
                    UserRegistry.instance.users.put(key, user);
                }
                // Appended directly rather than through prepend, so the tab keeps the JSON order;
                // count is updated by hand.
                adapter.items.add(user);
                adapter.count = adapter.items.size();
            }
            catch (JSONException je)
            {
                continue;
            }
        }
    }

    public TimelineAdapter getTab(int tab)
    {
        switch (tab)
        {
            case 0:
                return this.allTab;
            case 1:
                return this.walfTab;
            case 2:
                return this.ownerTab;
            case 3:
                return this.deadTab;
            default:
                return null;
        }
    }

    public void setSelectedTab(int tab)
    {
        // Values of 4 or more are ignored and the previous tab stays selected.
        if (4 <= tab) return;
        this.selectedTab = tab;
    }
} // end TimelineTabs
