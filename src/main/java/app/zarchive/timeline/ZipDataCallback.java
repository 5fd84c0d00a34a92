/*
 * Stores a village's compressed text after a successful request. A non-empty message with result
 * true is shown as an error and processing stops. Otherwise data.compress_text is inserted into
 * the zipdata table with the village id, and the listener is called with null. The progress
 * indicator is dismissed first on every outcome.
 */
package app.zarchive.timeline;

import android.app.Activity;

import app.model.JsonParams;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.FavoriteStore;

import c.b.b.b.h.a.w53;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipDataCallback implements ApiClient.ResultCallback
{
    // フィールド
    public final Activity activity;
    public final String villageId;
    public final ResponseListener callback;

    /** コンストラクタ */
    public ZipDataCallback(final Activity act, final String village, final ResponseListener listener) {
        this.activity = act;
        this.villageId = village;
        this.callback = listener;
    }

    @Override
    public void onSuccess(JsonParams result)
    {
        AppUtils.dismissProgress();
        JSONObject obj = result.toJson();
        try
        {
            // result = "true" でメッセージがある場合はエラー表示
            if (obj.getString("result").equals("true"))
            {
                final String errmsg = w53.v(obj, "message", "");
                if (!(errmsg.equals("")))
                {
                    AppUtils.showAlert(this.activity, "エラー", errmsg, "OK");
                    return;
                }
            }

            JSONObject data = obj.getJSONObject("data");
            String text = w53.v(data, "compress_text", "");
            String[] args = { this.villageId, text };
            // Village id and text are bound as arguments rather than joined into the SQL string;
            // idx is passed as NULL.
            FavoriteStore.database.writableDb.execSQL("INSERT INTO zipdata( idx, village_id, compress_text ) VALUES( NULL, ?, ? ) ;", args);

            // 完了状態へ進める
            this.callback.onResponse(null);
        }
        catch (JSONException e)
        {
            AppUtils.showAlert(this.activity, "エラー", "意図しないデータの為、情報を取得する事ができませんでした。", "OK");
        }
    }

    @Override
    public void onError()
    {
        AppUtils.dismissProgress();
        AppUtils.showAlert(this.activity, "エラー", "情報を取得する事ができませんでした。", "OK");
    }
}
