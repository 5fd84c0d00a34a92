package app.util;

import android.os.Handler;
import android.os.Looper;

import app.model.JsonParams;

import e.b0;
import e.e_2;
import e.f_2;

import java.io.IOException;

/**
 * Runs the listener on the main looper so it can update the UI from either outcome.
 */
public class MainThreadCallback implements f_2
{
    public final ApiClient.ResultCallback listener;

    public MainThreadCallback(ApiClient apiClient, ApiClient.ResultCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void a(e_2 call, b0 response) throws IOException
    {
        JsonParams result = new JsonParams();
        // The string is read before posting, so the listener only receives the finished string.
        String json = response.q.q();
        result.map.put("json", json);

        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
    }

    @Override
    public void b(e_2 call, IOException e)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError());
    }
}
