/*
 * Reads the base village fields that VillageInfo and VillageDetail build on: id, state, title and
 * name.
 */
package app.model.data;

import c.b.b.b.h.a.w53;

import java.io.Serializable;

import org.json.JSONObject;

public class VillageSummary extends DataBase implements Serializable {

    public VillageSummary(JSONObject json) {
        // id still holds "" from its initializer here, because field initializers run before the
        // constructor body.
        id = w53.v(json, "id", id);
        // "village_id" is read only when "id" gave an empty string.
        if (id.equals("")) {
            id = w53.v(json, "village_id", id);
        }
        state = w53.v(json, "state", state);
        title = w53.v(json, "title", title);
        this.name = w53.v(json, "name", this.name);
    }

    public String id = "";
    public String state = "";
    public String title = "";
    public String name = "";
}
