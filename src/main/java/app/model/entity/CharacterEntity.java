package app.model.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.model.data.CharacterData;
import app.util.Prefs;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Bitmap icons come from base64 text. Without one, a shared icon is used: gmIcon for id "0",
 * noImageIcon for the rest.
 */
public class CharacterEntity extends EntityBase implements Serializable {

    public Bitmap icon = null;
    public CharacterData character = null;

    public CharacterEntity(JSONObject json) {
        if (json != null) {
            character = new CharacterData(json);
            String base64 = character.icon;
            if (base64 != null && !base64.equals("")){
                // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray
                // returns null if the bytes are no image.
                byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
                icon = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            } else {
                // character.id must be non-null here.
                icon = character.id.equals("0") ? Prefs.gmIcon : Prefs.noImageIcon;
            }
        }
    }
}
