/*
 * Wraps an API request so the caller's ResponseListener hears the outcome either way. A success is
 * forwarded with isSuccess set to true. A failure asks the user to cancel or retry. Cancel
 * forwards a fresh result whose isSuccess is not true. Retry re-sends the request with a new
 * listener built from the same three fields, and this repeats until success or cancel. The
 * progress indicator is dismissed on each outcome and shown again for each retry.
 */
package app.zarchive.timeline;

import android.app.Activity;
import android.content.DialogInterface;

import app.zarchive.core.AppConfig;
import app.model.JsonParams;
import app.util.ApiClient;
import app.util.AppUtils;

public class ConfirmRetryListener implements ApiClient.ResultCallback
{
    // フィールド
    public final ResponseListener callback;
    public final Activity activity;
    public final String villageId;

    /** コンストラクタ */
    public ConfirmRetryListener(final ResponseListener listener, final Activity act, final String vid) {
        this.callback = listener;
        this.activity = act;
        this.villageId = vid;
    }

    @Override
    public void onSuccess(JsonParams result)
    {
        AppUtils.dismissProgress();
        // Adds the flag to the received result itself, so listeners test isSuccess for the string
        // true.
        result.params.put("isSuccess", "true");
        this.callback.onResponse(result);
    }

    @Override
    public void onError()
    {
        AppUtils.dismissProgress();
        AppUtils.showConfirmDialog(this.activity,
                                   "通信接続エラー",
                                   "通信環境の確認をお願いします。リトライしますか？",
                                   "キャンセル",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           // 失敗情報を返す
                                           JsonParams params = new JsonParams() {{ putPairs("isSuccess", "fale"); }};
                                           ConfirmRetryListener.this.callback.onResponse(params);
                                       }
                                   },
                                   "リトライ",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           final Activity self = ConfirmRetryListener.this.activity;
                                           final String vid = villageId;
                                           final ResponseListener listener = ConfirmRetryListener.this.callback;
                                           // 再リクエスト
                                           UserVideoRequest params = new UserVideoRequest(vid);
                                           AppUtils.showProgress(self);
                                           AppUtils.postRequest(AppConfig.apiUrl("/kakolog/detailInfo"), params, new ConfirmRetryListener(listener, self, vid));
                                       }
                                   });
    }
}
