package app.util;

import app.model.JsonParams;

import okhttp3.OkHttpClient;

/**
 * Each instance creates its own OkHttpClient; postRequest makes a new ApiClient per call.
 */
public class ApiClient
{
    public OkHttpClient client = new OkHttpClient();
    public interface ResultCallback
    {
        void onSuccess(JsonParams result);
        void onError();
    }

}
