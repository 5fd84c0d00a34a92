/*
 * Builds one post record from a JSON object: author id, kind, time, message and whether it is a
 * ground post.
 */
package app.model.data;

import c.b.b.b.h.a.w53;

import java.io.Serializable;

import org.json.JSONObject;

public class PostData extends DataBase implements Serializable {

    public enum PostKind{
        Disable,
        Village,
        PlayerAndGM,
        Walf,
        Owner
    }

    public PostData(JSONObject json) {
        String no = w53.v(json, "no", "0");
        // Integer.parseInt throws NumberFormatException on non-numeric text, so a bad "no" or
        // "post_no" stops construction.
        int postNum = Integer.parseInt(no);

        userId = w53.u(json, "user_id");
        String postKind = w53.v(json, "kind", "0");
        // Codes "0" to "3" map to Village, PlayerAndGM, Walf and Owner in that order; any other
        // code, such as "7", gives Disable.
        kind = postKind.equals("0") ? PostKind.Village : postKind.equals("1") ? PostKind.PlayerAndGM : postKind.equals("2") ? PostKind.Walf : postKind.equals("3") ? PostKind.Owner : PostKind.Disable;
        postTime = w53.u(json, "post_time");
        postMessage = w53.u(json, "post_message");
        no = w53.v(json, "post_no", "0");
        int nexPostNum = Integer.parseInt(no);
        String isGround = w53.u(json, "is_ground");
        // ground stays true when is_ground is empty; otherwise only "1" keeps it true, so "0" sets
        // it false.
        if (!isGround.equals("")) {
            ground = isGround.equals("1");
        }
    }

    public String userId = "";
    public PostKind kind;
    public String postTime = "";
    public String postMessage = "";
    public boolean ground = true;
}
