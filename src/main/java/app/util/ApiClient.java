package app.util;

import app.model.JsonParams;

import e.w;

/**
 * Each instance creates its own w; postRequest makes a new ApiClient per call.
 */
public class ApiClient
{
    public w client = new w();
    public interface ResultCallback
    {
        void onSuccess(JsonParams result);
        void onError();
    }

}
