/*
 * Keeps one shared map of characters keyed by character id, seeded on construction with a GM
 * character built from user_id "0" and name "GM".
 */
package app.model;

import app.model.entity.CharacterEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistry
{
    public HashMap<String, CharacterEntity> users = new HashMap<>();

    public static UserRegistry instance = new UserRegistry();

    public UserRegistry(){
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", "0");
            json.put("chara_name", "GM");
        } catch (JSONException e) {

        }
        CharacterEntity gm = new CharacterEntity(json);
        String id = gm.character.id;
        // A character whose id comes out null is left out of the map.
        if(id != null) {
            users.put(id, gm);
        }
    }
}
