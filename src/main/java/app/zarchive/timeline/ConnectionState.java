package app.zarchive.timeline;

import android.app.Activity;

import app.model.entity.AdController;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Paging state for timeline loads: pages of 4 items, starting at offset 0.
 */
public class ConnectionState implements AdController.AdCallback {

    public int pageSize = 4, offset = 0;
    public Boolean loading, loaded;
    public Activity activity;

    public ConnectionState(Activity act) {
        this.loading = this.loaded = false;
        new ArrayList<>();
        this.activity = act;
    }

    public void showError() {
        // Dismissing the alert resets offset and flags through ResetClickListener.
        AppUtils.showAlertWithListener(this.activity, "通信エラー", "情報が取得できませんでした。通信環境の確認をお願いします。", "OK", new ResetClickListener(this));
    }

} // end ConnectionState
