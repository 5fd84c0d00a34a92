/*
 * Passes a successful result straight to a ResponseListener after dismissing the progress
 * indicator; on error it only dismisses the indicator and the listener is never called.
 */
package app.zarchive.timeline;

import app.model.JsonParams;
import app.util.ApiClient;
import app.util.AppUtils;

public class ForwardingCallback implements ApiClient.ResultCallback
{
    // フィールド
    public final ResponseListener callback;

    public ForwardingCallback(final ResponseListener listener) {
        this.callback = listener;
    }

    @Override
    public void onSuccess(JsonParams result)
    {
        AppUtils.dismissProgress();
        this.callback.onResponse(result);
    }

    @Override
    public void onError() {
        AppUtils.dismissProgress();
    }
}
