/*
 * Holds string key/value pairs and offers three ways to use them: toJson parses the value stored
 * under "json" into a JSON object, putPairs adds pairs from alternating arguments, and nextEntry
 * walks the map one entry at a time through the shared iterator and currentEntry fields.
 */
package app.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    public Map.Entry<String,String> currentEntry;
    public Iterator<Map.Entry<String,String>> iterator = null;
    public int count = 0;

    public HashMap<String, String> params = new HashMap<>();

    public JSONObject toJson(){
        JSONObject ret;
        String json = params.get("json");
        if(json == null){
            json = "";
        }
        try {
            ret = new JSONObject(json);
        } catch (JSONException e) {
            Log.d("json convert error", json);
            ret = new JSONObject();
        }
        return  ret;
    }

    public void putPairs(String ... args){
        // An odd argument count adds nothing at all, not even the complete pairs; a repeated key
        // keeps its later value.
        if(args.length % 2 != 0){
            return;
        }
        for(int i = 0; i < args.length; i+=2){
            String key = args[i];
            String value = args[i+1];
            params.put(key, value);
        }
    }
    /**
     * After the last entry it returns false once and drops the iterator, so the next call starts
     * again from the first entry; changing params during a walk can make the HashMap iterator
     * throw ConcurrentModificationException.
     */
    public boolean nextEntry(){
        if(iterator == null){
            iterator = params.entrySet().iterator();
        }
        if (iterator.hasNext()) {
            currentEntry = iterator.next();
            return true;
        }else {
            iterator = null;
            return false;
        }
    }
}
