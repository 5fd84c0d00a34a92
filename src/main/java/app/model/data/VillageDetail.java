/*
 * Adds detail fields to the village info record, read from the same JSON object after
 * VillageSummary and VillageInfo have filled in their own fields.
 */
package app.model.data;

import c.b.b.b.h.a.w53;

import java.io.Serializable;

import org.json.JSONObject;

public class VillageDetail extends VillageInfo implements Serializable {

    public VillageDetail(JSONObject json) {
        super(json);
        buildUserId = w53.u(json, "build_userid");
        browseCode = w53.u(json, "browse_code");
        // A village counts as browsable exactly when its browse code is non-empty.
        browsable = !browseCode.equals("");
        explanation = w53.u(json, "explanation");
        dayLengthTime = w53.u(json, "day_length_time");
        maxPlayerNum = w53.u(json, "max_player_num");
        accessCode = w53.u(json, "accesscode");
    }

    /**
     * These initializers run after super(json) returns but before the rest of this constructor, so
     * they never overwrite the values read above.
     */
    public String buildUserId = "";
    public String browseCode = "";
    public boolean browsable = false;
    public String explanation = "";
    public String dayLengthTime = "";
    public String maxPlayerNum = "";
    public String accessCode = "";
}
