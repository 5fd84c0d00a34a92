/*
 * Handles the app version check response. On success it compares the server version with the
 * installed one. When the installed one is not older, it stores isNewest and the ad rate in the
 * shared AdConfig and runs the completion action; otherwise it shows an update alert whose OK
 * opens the store. On error, the alert's OK re-sends the check with a new callback, so failures
 * repeat until one succeeds.
 */
package app.zarchive.timeline;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Log;

import app.zarchive.core.AdConfig;
import app.zarchive.core.AppConfig;
import app.model.JsonParams;
import app.util.ApiClient;
import app.util.AppUtils;

import c.b.b.b.h.a.w53;

import org.json.JSONObject;

public class UpdateCheckCallback implements ApiClient.ResultCallback
{
    // フィールド
    public final Activity activity;
    public final ActionCallback callback;

    /** コンストラクタ */
    public UpdateCheckCallback(final Activity act, final ActionCallback completion) {
        this.activity = act;
        this.callback = completion;
    }

    /** 通信に成功した際にAPIの結果に基づいた処理 */
    @Override
    public void onSuccess(JsonParams result)
    {
        AdConfig config = AdConfig.instance;
        Application application = this.activity.getApplication();
        JSONObject obj = result.toJson();
        // Both values come through w53.v with the keys version and iaper; the rate is parsed only
        // when the app is current.
        String version = w53.v(obj, "version", "1.0");
        String rate = w53.v(obj, "iaper", "75");
        String current = AppUtils.getVersionName(application.getApplicationContext());
        Log.i("INFO", "UtilityJava :isNewestVersion() " + current + " vs " + version);
        // Assigns isNewest and tests it in one step. Versions compare part by part as numbers:
        // server "1.10" against installed "1.9" is newer.
        if (config.isNewest = compareVersions(version, current) <= 0) {
            config.adRate = Integer.parseInt(rate);
        }

        // 最新バージョンなら続行、そうでなければアップデートを促す
        if (AdConfig.instance.isNewest) {
            this.callback.onAction();
        }
        else
        {
            AppUtils.showAlertWithListener(this.activity, "更新", "新しいバージョンが確認されたのでアップデートをお願いします。", "OK", new MarketOpenListener(this.activity));
        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    private static int compareVersions(String a, String b)
    {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts are compared left to right until one differs. 2.0.1 against 2.1 gives 0
            // against 1 at the second part, so a negative result; 1.2 against 1.2.0 gives 0.
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                                       i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    /** 通信エラーの場合の処理 */
    @Override
    public void onError()
    {
        // エラーメッセージ
        String message = "通信エラーです。通信環境の確認をお願いします。リトライします。";

        // リトライ
        AppUtils.showAlertWithListener(this.activity, "通信接続エラー000", message, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i)
            {
                // The retry shows no progress indicator and passes the same activity and
                // completion action along.
                AppUtils.postRequest(AppConfig.apiUrl("/versetting/app4android"), new JsonParams(),
                                     new UpdateCheckCallback(UpdateCheckCallback.this.activity, UpdateCheckCallback.this.callback));
            }
        });
    }
}
