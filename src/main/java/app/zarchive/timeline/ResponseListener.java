/*
 * Receives a request's outcome; ZipDataCallback passes null rather than a result.
 */
package app.zarchive.timeline;

import app.model.JsonParams;

public interface ResponseListener
{
    void onResponse(JsonParams result);
}
