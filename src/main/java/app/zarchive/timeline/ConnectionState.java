package app.zarchive.timeline;

import android.app.Activity;

import app.model.entity.AdController;
import app.util.AppUtils;

/**
 * The failure state that a list's ad rows share: offline failures are counted, and past
 * maxFailures an error alert is shown once. Its OK resets the count and lets the rows load again.
 */
public class ConnectionState implements AdController.AdCallback {

    public int maxFailures = 4, failureCount = 0;
    public Boolean retryScheduled, failed;
    public Activity activity;

    public ConnectionState(Activity act) {
        this.retryScheduled = this.failed = false;
        this.activity = act;
    }

    public void showError() {
        // Dismissing the alert resets the count and flags through ResetClickListener.
        AppUtils.showAlertWithListener(this.activity, "通信エラー", "情報が取得できませんでした。通信環境の確認をお願いします。", "OK", new ResetClickListener(this));
    }

} // end ConnectionState
