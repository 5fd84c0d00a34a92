/*
 * Request parameters carrying a village id, an empty bcode and bcodedisable set to true.
 */
package app.zarchive.timeline;

import app.model.JsonParams;

/** Bコード無効化のリクエストパラメータ */
public class BcodeRequest extends JsonParams {
    // フィールド
    public final String villageId;

    /**
     * コンストラクタ
     *
     * @param vid ID
     */
    public BcodeRequest(final String vid) {
        this.villageId = vid;
        this.putPairs("vid", vid, "bcode", "", "bcodedisable", "true");
    }
}
