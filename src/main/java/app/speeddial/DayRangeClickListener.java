/*
 * Starts a day-range fetch on click. This needs a SpeedDialEntry as the dial's listener and a
 * listener set on that entry. It closes the dial and empties the adapter of the pager's first
 * page. It then passes "dayrange", 0, an empty string and the entry's formatted date to the
 * activity's fetchLogList. The entry's listener must be the HomeActivity, and page 0 must be a
 * VillageHistoryFragment, or the casts fail.
 */
package app.speeddial;

import android.text.format.DateFormat;
import android.view.View;

import app.ui.fragments.VillageHistoryFragment;
import app.zarchive.timeline.SpeedDialEntry;

import iks.apps.zarchive.activity.HomeActivity;
import iks.apps.zarchive.view.SpeedDialView;

import java.util.Date;

public class DayRangeClickListener implements View.OnClickListener {

    public final SpeedDialView dialView;

    public DayRangeClickListener(SpeedDialView dialView) {
        this.dialView = dialView;
    }

    @Override
    public void onClick(View v) {
        SpeedDialView.SpeedDialListener dialListener = this.dialView.listener;
        if (dialListener != null) {
            SpeedDialEntry entry = (SpeedDialEntry) dialListener;
            if (entry.listener != null) {
                entry.speedDialView.close();
                SpeedDialEntry.SpeedDialListener listener = entry.listener;
                Date date = entry.date;
                HomeActivity activity = (HomeActivity) listener;
                String dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", date).toString();
                VillageHistoryFragment history = (VillageHistoryFragment) activity.pagerAdapter.getFragment(activity.viewPager, 0);
                // Clearing and notifying first empties the shown list before the fetch is made.
                history.adapter.clear();
                history.adapter.notifyDataSetChanged();
                activity.fetchLogList("dayrange", 0, "", dateText);
            }
        }
    }
}
