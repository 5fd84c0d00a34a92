/*
 * Adds the entry player count and start and end times to the village summary, rewriting the end
 * time's format.
 */
package app.model.data;

import c.b.b.b.h.a.w53;

import java.io.Serializable;

import org.json.JSONObject;

public class VillageInfo extends VillageSummary implements Serializable {

    public VillageInfo(JSONObject json) {
        super(json);
        entryPlayerNum = w53.u(json, "entry_player_num");
        startTime = w53.u(json, "start_time");
        endTime = w53.u(json, "end_time");
        if (!endTime.equals("")){
            // Dashes become slashes and only the first 16 characters are kept, so yyyy-MM-dd
            // HH:mm:ss becomes yyyy/MM/dd HH:mm; a shorter value makes substring throw.
            endTime = endTime.replaceAll("-", "/").substring(0, 16);
        }
    }

    public String entryPlayerNum = "";
    public String startTime = "";
    public String endTime = "";
}
