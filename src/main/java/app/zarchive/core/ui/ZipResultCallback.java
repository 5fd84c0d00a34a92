/*
 * Runs once the village's log download answers and starts the log screen for the detail screen's
 * village id. The response itself is ignored, because the log screen reads the log back from
 * zipdata.
 */
package app.zarchive.core.ui;

import android.content.Intent;

import app.model.JsonParams;
import app.zarchive.timeline.ResponseListener;

import iks.apps.zarchive.activity.TimelineActivity;
import iks.apps.zarchive.activity.VillageDetailActivity;

/**
 * Opens the log screen of the detail screen's village once its log is in zipdata. Request code 1
 * arms the detail screen's interstitial for the return.
 */
public class ZipResultCallback implements ResponseListener {
    public final VillageDetailActivity activity;

    public ZipResultCallback(VillageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonParams result) {
        Intent intent = new Intent(activity, TimelineActivity.class);
        intent.putExtra("vid", activity.villageId);
        activity.startActivityForResult(intent, 1);
        // This is called after the start so that the slide transition applies to the screen just
        // opened.
        activity.afterStartActivity();
    }
}
