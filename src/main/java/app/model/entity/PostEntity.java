/*
 * Wraps one post record; a null JSON object leaves post null without setting disabled.
 */
package app.model.entity;

import app.model.data.PostData;

import java.io.Serializable;

import org.json.JSONObject;

public class PostEntity extends EntityBase implements Serializable {

    public PostData post;

    public PostEntity(JSONObject json) {
        if (json != null) {
            post = new PostData(json);
        }
    }
}
