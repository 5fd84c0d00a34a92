package app.util;

import android.os.Handler;
import android.os.Looper;

import app.model.JsonParams;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Runs the listener on the main looper so it can update the UI from either outcome.
 */
public class MainThreadCallback implements Callback
{
    public final ApiClient.ResultCallback listener;

    public MainThreadCallback(ApiClient apiClient, ApiClient.ResultCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        JsonParams result = new JsonParams();
        // The string is read before posting, so the listener only receives the finished string.
        // A body cut short is reported as a failure.
        String json;
        try {
            json = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        result.params.put("json", json);

        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError());
    }
}
