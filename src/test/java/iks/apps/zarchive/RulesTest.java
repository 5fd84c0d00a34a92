/*
 * Checks, under Robolectric, how reply models fill defaults from JSON, how JsonParams stores pairs
 * and walks its entries, how AppUtils.postRequest tags and sends a request, and how
 * ItemListAdapter maps positions when reversed. Only the request test needs the shared local
 * server, and it runs the main looper until the callback arrives.
 */
package iks.apps.zarchive;

import static iks.apps.zarchive.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.JsonParams;
import app.model.data.CharacterData;
import app.model.data.PostData;
import app.model.data.VillageDetail;
import app.model.data.VillageInfo;
import app.model.entity.EntityBase;
import app.model.entity.VillageEntity;
import app.util.ApiClient;
import app.util.AppUtils;
import app.zarchive.timeline.ItemListAdapter;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing, request and list rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void repliesAreParsedWithTheirFallbacks() throws Exception {
        // An empty id falls back to village_id, and end_time is rewritten with slashes and without
        // seconds.
        VillageInfo village = new VillageInfo(new JSONObject("{\"id\":\"\",\"village_id\":\"v007\",\"end_time\":\"2026-12-04 13:05:59\"}"));
        assertEquals("v007", village.id);
        assertEquals("2026/12/04 13:05", village.endTime);
        // A null reply gives a detail that is not browsable and has an empty access code; one with
        // both codes is browsable.
        VillageDetail empty = new VillageDetail(null);
        assertFalse(empty.browsable);
        assertEquals("", empty.accessCode);
        assertTrue(new VillageDetail(new JSONObject("{\"browse_code\":\"k\",\"accesscode\":\"a\"}")).browsable);
        assertTrue(new VillageEntity(null).disabled);

        // The literal text "null" for icon_image means no icon, and a missing state defaults to
        // "0".
        CharacterData user = new CharacterData(new JSONObject("{\"user_id\":\"p2\",\"chara_name\":\"ゲルト\",\"icon_image\":\"null\"}"));
        assertEquals(Arrays.asList("p2", "ゲルト", "0"), Arrays.asList(user.id, user.characterName, user.state));
        assertNull(user.icon);

        // Kind codes map to PostKind by position in the two arrays, and the code 9 gives Disable.
        String[] kinds = {"0", "1", "2", "3", "9"};
        PostData.PostKind[] expected = {PostData.PostKind.Village, PostData.PostKind.PlayerAndGM, PostData.PostKind.Walf, PostData.PostKind.Owner, PostData.PostKind.Disable};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(expected[i], new PostData(new JSONObject().put("kind", kinds[i])).kind);
        }
        // With no is_ground key a post counts as ground; is_ground "0" clears it.
        assertTrue(new PostData(new JSONObject()).ground);
        assertFalse(new PostData(new JSONObject().put("is_ground", "0")).ground);
    }

    @Test
    public void paramsKeepPairsAndReadReplies() {
        JsonParams params = new JsonParams();
        // An odd number of arguments adds nothing, not even the first complete pair.
        params.putPairs("vid", "v001", "uid");
        assertTrue(params.params.isEmpty());
        params.putPairs("json", "{\"list\":[]}");
        assertTrue(params.toJson().has("list"));
        // A json value that is not a JSON object gives an empty object instead of throwing.
        params.putPairs("json", "<html>");
        assertEquals(0, params.toJson().length());
        // Only one entry is walked, so putting json a second time replaced the value rather than
        // adding a pair.
        int entries = 0;
        while (params.nextEntry()) {
            entries++;
        }
        assertEquals(1, entries);
        // After nextEntry returns false the walk starts over, so the single entry is found again.
        assertTrue(params.nextEntry());
    }

    @Test
    public void postRequestAddsAccAndSendsWebSocketUrlsOverHttp() throws Exception {
        // The local server's http URL is given a ws: scheme; the reply still arrives, so
        // postRequest must send it over HTTP.
        String url = TestSupport.server().replaceFirst("^http:", "ws:");
        JsonParams params = new JsonParams();
        JsonParams[] reply = new JsonParams[1];
        AppUtils.postRequest(url + "/versetting/app4android", params, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(JsonParams result) {
                reply[0] = result;
            }

            @Override
            public void onError() {
            }
        });
        // acc is added to the caller's own params object, and it is already there before any
        // reply.
        assertEquals("roid", params.params.get("acc"));
        // The callback comes through the main looper, so the test runs the looper until the reply
        // lands.
        idleUntil(() -> reply[0] != null);
        assertEquals("1.0.0", reply[0].toJson().getString("version"));
    }

    @Test
    public void reversedListShowsTheLastItemFirst() {
        ItemListAdapter adapter = new ItemListAdapter() {
            @Override
            public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
                return null;
            }
        };
        EntityBase first = new EntityBase();
        EntityBase last = new EntityBase();
        // Prepending keeps the list's order, so first stays at position 0.
        adapter.prependAll(Arrays.asList(first, last));
        assertEquals(first, adapter.getItem(0));
        // With reversed set, getItem counts from the end while getCount is unchanged.
        adapter.reversed = true;
        assertEquals(last, adapter.getItem(0));
        assertEquals(first, adapter.getItem(1));
        assertEquals(2, adapter.getCount());
    }
}
