package com.callavio.lastminutead.sorsjegyvilag.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONDataQuery;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONStringQuery;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JsonRequestWithToken;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's request classes against the game server's stand-in: encrypted answers, the plain
 * fallback, and a 401 on a page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void encryptedAnswersAreDecryptedByEachRequestClass() throws Exception {
        JSONObject login = logIn();
        assertEquals("login_ok", login.getString("status"));
        assertEquals("Sikeres bejelentkezés.", login.getString("message"));

        String score = await(r -> new JSONStringQuery(Request.Method.GET, scoreUrl(login), null, r, failOn()));
        assertTrue(new JSONObject(score).has("money"));

        JSONObject help = await(r -> new JsonRequestWithToken(Request.Method.GET,
                NetworkConst.SERVER_HOST + "/game/info.json", null, null, r, failOn()));
        assertEquals("Válassz sorsjegyet, kapard le, és nézd meg, nyertél-e!", help.getString("desc"));
    }

    /**
     * A body that is not hex is refused by MCrypt and read as it is. The fallback first strips the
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

    /** A 401 reaches the page's error listener, tokenIsValid says false, and the re-login dialog shows. */
    @Test
    public void anExpiredTokenOnThePageEndsInTheReloginDialog() throws Exception {
        MainActivity main = TestServer.signIn(TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD);
        TicketApp.getUser_2().setToken("expired-token");

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(0), 0, drawer.getItemIdAtPosition(0));
        TestServer.waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && shadowOf(dialog).getMessage().toString().startsWith("Kérjük, jelentkezz be újra!");
        });
    }

    private static JSONObject logIn() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email", TestServer.DEMO_EMAIL);
        params.put("password", TestServer.DEMO_PASSWORD);
        JSONObject answer = await(r -> new JSONDataQuery(Request.Method.POST,
                NetworkConst.SERVER_HOST + "/login.json", params, r, failOn()));
        TicketApp.getUser_2().setToken(answer.getString("auth_token"));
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
