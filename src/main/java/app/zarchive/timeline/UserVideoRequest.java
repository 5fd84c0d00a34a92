package app.zarchive.timeline;

import app.model.JsonParams;
import app.util.FavoriteStore;

public class UserVideoRequest extends JsonParams {
    // Fields
    public final String villageId;

    public UserVideoRequest(final String vid) {
        this.villageId = vid;
        // Sends vid together with the user_id stored in user_info row no=0.
        this.putPairs("vid", vid, "uid", FavoriteStore.database.queryString("select user_id from user_info where no=0;", "user_id"));
    }
}
