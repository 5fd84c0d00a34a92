/*
 * Wraps a village info record built from JSON and marks the entity disabled when no JSON is given.
 */
package app.model.entity;

import app.model.data.VillageInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageEntity extends EntityBase implements Serializable {

    public VillageInfo village;

    public VillageEntity(JSONObject json) {
        if (json == null) {
            disabled = true;
        } else {
            village = new VillageInfo(json);
            JSONObject vsEntity = null;
            try {
                // getJSONObject throws when "vsEntity" is missing or is not an object; the catch
                // leaves vsEntity null, and in either case village holds a VillageInfo built from
                // json.
                vsEntity = json.getJSONObject("vsEntity");
            } catch (JSONException ignored) {

            }
            if (vsEntity == null) {
                village = new VillageInfo(json);
                return;
            }
        }
    }
}
