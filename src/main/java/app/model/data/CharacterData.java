/*
 * Builds a character record from a JSON object, reading each field with w53.u or w53.v, where the
 * third argument of w53.v is a second key's value or a constant.
 */
package app.model.data;

import c.b.b.b.h.a.w53;

import java.io.Serializable;

import org.json.JSONObject;

public class CharacterData extends DataBase implements Serializable {

    public CharacterData(JSONObject json) {
        id = w53.v(json, "id", w53.u(json, "user_id"));
        String playTime = w53.v(json, "playtime", "0");
        icon = w53.u(json, "icon_image");
        // The text "null" and an empty string both become a real null, so later code only has to
        // test for null.
        if (icon != null && (icon.equals("null") || icon.equals(""))){
            icon = null;
        }
        characterName = w53.v(json, "character_name", w53.u(json, "chara_name"));
        state = w53.v(json, "state", "0");
    }

    /**
     * These initializers run before the constructor body, so the constructor's assignments win.
     */
    public String id = "";
    public String icon = "";
    public String characterName = "";
    public String state = "";
}
