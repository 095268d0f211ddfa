package com.callavio.lastminutead.sorsjegyvilag.networking;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONDataQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's request class against the game server's stand-in: the plain fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * A body that does not decrypt is read as it is. The fallback first strips the
     * quotes, so only an answer without strings that need them (here: numbers) survives.
     */
    @Test
    public void anUnencryptedAnswerIsReadOnTheFallback() throws Exception {
        JSONObject login = logIn();
        JSONObject encrypted = await(r -> new JSONDataQuery(Request.Method.GET, scoreUrl(login), null, r, failOn()));
        JSONObject plain = await(r -> new JSONDataQuery(Request.Method.GET, scoreUrl(login) + "?plain=1", null, r, failOn()));
        assertEquals(encrypted.getInt("money"), plain.getInt("money"));
        assertEquals(encrypted.getInt("points"), plain.getInt("points"));
    }

    private static JSONObject logIn() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email", TestServer.DEMO_EMAIL);
        params.put("password", TestServer.DEMO_PASSWORD);
        JSONObject answer = await(r -> new JSONDataQuery(Request.Method.POST,
                NetworkConst.SERVER_HOST + "/login.json", params, r, failOn()));
        TicketApp.getCurrentUser().setToken(answer.getString("auth_token"));
        return answer;
    }

    private static String scoreUrl(JSONObject login) throws Exception {
        return NetworkConst.SERVER_HOST + "/customer/score/" + login.getInt("customer_id") + ".json";
    }

    private static Response.ErrorListener failOn() {
        return error -> { throw new AssertionError("request failed: " + error); };
    }

    private interface RequestFor<T> {
        Request<T> make(Response.Listener<T> listener) throws Exception;
    }

    /** Queues the request through NetworkUtils and waits for the answer its listener gets. */
    private static <T> T await(RequestFor<T> requestFor) throws Exception {
        AtomicReference<T> answer = new AtomicReference<>();
        NetworkUtils.getInstance().addRequest(requestFor.make(answer::set));
        TestServer.waitUntil(() -> answer.get() != null);
        return answer.get();
    }
}
