/*
 * Sends the app's server calls through Volley (login, registration, profile, game lifecycle,
 * coins, toplist, questionnaires, graphic surveys and help texts) and routes each reply to the
 * caller. Each public request method first stores the caller's listener in the shared fields, then
 * checks connectivity, builds the URL and parameters, and queues the request on NetworkUtils.
 * Replies arrive in the listener objects held as fields. These first screen the body with
 * hasError, then parse status and message or map the JSON with Gson, and call the stored listener.
 * Failed requests go to errorResponseListener, which checks the auth token before handing off to
 * errorResponseListenerNOAUTH. Because replies read the listener fields when they arrive, a newer
 * request overwrites where an older request's reply is delivered.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;
import com.callavio.lastminutead.sorsjegyvilag.database.GameList;
import com.callavio.lastminutead.sorsjegyvilag.database.PurchaseableCoins;
import com.callavio.lastminutead.sorsjegyvilag.database.QuestionnaireData;
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.UserData;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.game.ScratchData;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONDataQuery;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONStringQuery;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JsonRequestWithToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared request hub: every request method writes into the same listener fields, so callers
 * share one currentListener and one listener per callback type.
 */
public class NetworkingManager implements OnNetworkResponseListener {

    private static final String TAG = NetworkingManager.class.getSimpleName();
    /**
     * Lazily created by getInstance and reused for every later call, so the listener fields
     * persist between requests.
     */
    private static NetworkingManager INSTANCE;
    public String TAG_HU = "hu";
    public OnNetworkResponseListener onNetworkResponseListener;
    /**
     * Listener for the request made most recently, used for onRequestCompleted and onError by most
     * reply and error handlers; it is replaced on each call, not per request.
     */
    OnResponseListener currentListener;
    OnLoginListener onLoginListener;
    OnUserProfileManagingListener onUserProfileManagingListener;
    OnRegistrationListener onRegistrationListener;
    OnGameNetworkEventsListener onGameNetworkEventsListener;
    OnQuestionnairesResponseListener onQuestionnairesResponseListener;
    OnPointsAndCoinsManagingListener onPointsAndCoinsManagingListener;
    OnGameCompleteResponseListener onGameCompleteResponseListener;

    /**
     * Returns the single instance, creating it on the first call; later calls return the same
     * object with whatever listeners earlier requests stored.
     */
    public static NetworkingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkingManager();
        }
        return INSTANCE;
    }


    /**
     * Stores the listener as both login and current listener before the connectivity check, so a
     * missing network is reported through it by checkConnection; the reply is handled by
     * signInResponseListener.
     */
    public void signIn(final OnLoginListener listener, User user) {
        onLoginListener = listener;
        currentListener = listener;

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        // The user's own parameter map is extended with phone_type, so the server receives the
        // user fields plus the platform marker.
        Map<String, String> params = user.getHashMap();
        params.put("phone_type", "android");
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, NetworkConst.SERVER_HOST + "/login.json", params, signInResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Posts a registration; the reply goes through signUpResponseListener and failures through
     * errorResponseListener, both using the listener stored here.
     */
    public void signUp(final OnRegistrationListener listener, User user, boolean socialAccount) {
        onRegistrationListener = listener;
        currentListener = listener;

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        Map<String, String> params = user.getHashMap();
        params.put("phone_type", "android");
        // The flag is sent as the text "true" or "false", as String.valueOf renders a boolean.
        params.put("socialAccount", String.valueOf(socialAccount));
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, NetworkConst.SERVER_HOST + "/login/register2.json", params, signUpResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Submits a finished game; only the check-button time is sent as finish_ts, and the reply is
     * routed by status in gameSubmitResponseListener while failures go to the caller's own error
     * listener rather than the shared one.
     */
    public void postGameComplete(int gameID, long gameScratchStartTime, long gameCheckButtonPressedTime, OnGameCompleteResponseListener listener, Response.ErrorListener errorListener) {
        onGameCompleteResponseListener = listener;
        currentListener = listener;

        Log.i(TAG, "postGameComplete()");

        boolean connection = checkConnection(onGameCompleteResponseListener);
        if (!connection) {
            return;
        }
        // The body carries only finish_ts; the game id travels in the URL, e.g. gameID 12 gives
        // SERVER_HOST + "/game/submit/12.json".
        Map<String, String> params = new HashMap<>();
        params.put("finish_ts", String.valueOf(gameCheckButtonPressedTime));
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/game/submit/%1$d.json", gameID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, gameSubmitResponseListener, errorListener);
        // Volley's DefaultRetryPolicy with 2 retries allows up to three attempts, each starting
        // with a 30 second socket timeout grown by the default backoff multiplier.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Reports the start of a game with a start timestamp; reply and error go straight to the
     * caller's Volley listeners, so no shared listener field is touched.
     */
    public void postGameStarted(int gameID, long gameScratchStartTime, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Log.i(TAG, "postGameStarted()");
        // A null listener means a missing network is only shown as an alert; the caller's
        // listeners are never called in that case.
        boolean connection = checkConnection(null);
        if (!connection) {
            return;
        }

        // A zero or negative start time is replaced with the current timestamp from Commons, so
        // start_ts is always positive as sent, e.g. 0 becomes the current value.
        if (gameScratchStartTime <= 0) {
            Log.i(TAG, "gameScratchStartTime value is wrong: " + gameScratchStartTime);
            gameScratchStartTime = Commons.getInstance().getCurrentHungaryTimestamp();
        }
        Map<String, String> params = new HashMap<>();
        params.put("start_ts", String.valueOf(gameScratchStartTime));

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/game/start/%1$d.json", gameID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, listener, errorListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Reports leaving a game with the current timestamp, then on success refreshes the user's
     * score; errors skip the token check by using errorResponseListenerNOAUTH.
     */
    public void postGameExit(int gameID, OnGameNetworkEventsListener listener, final int userID) {
        onGameNetworkEventsListener = listener;
        currentListener = listener;

        Log.i(TAG, "postGameExit()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("exit_ts", String.valueOf(Commons.getInstance().getCurrentHungaryTimestamp()));

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/game/exit/%1$d.json", gameID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onGameExit response:" + response.toString());
                // Chains a score request using the stored onPointsAndCoinsManagingListener field,
                // not the exit listener, and that call replaces currentListener with it.
                requestUserPointsAndCoins(onPointsAndCoinsManagingListener, userID);
            }
        }, errorResponseListenerNOAUTH);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Sends the scratch path as a JSON body; a successful reply is only logged, so the listener
     * hears from this request only on missing network or error.
     */
    public void postGamePlayScratchStatistic(int gameID, ScratchData scratchPath, OnResponseListener listener) {
        currentListener = listener;

        Log.i(TAG, "postGamePlayScratchStatistic()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/game/scratching/%1$d.json", gameID);
        JSONObject jsonRequest = scratchPath.getJSONObject();
        // The JSON body comes from scratchPath.getJSONObject(), and the null third argument is
        // passed as given to JsonRequestWithToken.
        JsonRequestWithToken postJSON = new JsonRequestWithToken(Request.Method.POST, url, null, jsonRequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "gamePlayScratchStatistic response:" + response);
            }
        }, errorResponseListenerNOAUTH);
        NetworkUtils.getInstance().addRequest(postJSON);
    }


    /**
     * Posts the whole user parameter map to the password reset endpoint; the reply is dispatched
     * by forgotPasswordResponseListener through onLoginListener.
     */
    public void requestForgotPassword(final OnLoginListener listener, final User user) {
        onLoginListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestForgotPassword()");

        boolean connection = checkConnection(listener);
        if (connection == false) {
            return;
        }

        Map<String, String> params = user.getHashMap();

        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, NetworkConst.SERVER_HOST + "/login/password.json", params, forgotPasswordResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Sends the user's DM flag to the customer's own URL; the generic
     * globalNetworkResponseListener reports the result through onRequestCompleted and onSucces.
     */
    public void requestChangeDM(final OnUserProfileManagingListener listener, User user) {
        onUserProfileManagingListener = listener;
        currentListener = listener;


        Log.i(TAG, "requestChangeDM()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The boolean is sent as "1" when isDM() is true and "0" otherwise.
        params.put("dm", user.isDM() ? "1" : "0");

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/dm/%1$d.json", user.getId());
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, globalNetworkResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Fetches the DM info text and hands the raw string to the caller's listener without the HTML
     * check the other string replies use; errors still go through the shared
     * errorResponseListener.
     */
    public void getDMInfo(Response.Listener<String> listener) {
        Log.i(TAG, "getDMInfo()");
        boolean connection = checkConnection(null);
        if (!connection) {
            return;
        }
        JSONStringQuery jsObjRequest = new JSONStringQuery(Request.Method.POST, NetworkConst.SERVER_HOST + "/customer/dminfo", null, listener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Posts only the password field to the customer's password URL, keyed by the user's id; the
     * reply is handled generically by globalNetworkResponseListener.
     */
    public void requestChangePassword(final OnUserProfileManagingListener listener, User user) {
        onUserProfileManagingListener = listener;
        currentListener = listener;


        Log.i(TAG, "requestChangePassword()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("password", user.getPassword());

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/password/%1$d.json", user.getId());
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, globalNetworkResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Posts the update map from getHashMapForUpdate to the same details URL that
     * requestUserProfile reads with GET; the reply goes to userUpdatedResponseListener.
     */
    public void requestChangeUserProfile(final OnUserProfileManagingListener listener, User user) {
        onUserProfileManagingListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestChangeUserProfile()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        Map<String, String> params = user.getHashMapForUpdate();

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/details/%1$d.json", user.getId());

        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, userUpdatedResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Handles the profile update reply: after the error check it extracts message and passes it to
     * onUserProfileUpdated whatever the status is; a JSONException leaves message null.
     */
    Response.Listener<JSONObject> userUpdatedResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean error = hasError(response);
            if (error) {
                return;
            }
            String status = null;
            String message = null;
            try {
                if (response.has("status")) {
                    status = response.getString("status");
                }
                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (currentListener == null) {
                Log.i(TAG, response.toString());
            }
            // Called even when currentListener is null and without an onRequestCompleted call
            // first, unlike most other handlers.
            onUserProfileManagingListener.onUserProfileUpdated(message);
        }
    };

    @Deprecated
    public void requestNewGame(final OnGameNetworkEventsListener listener, GameTicket gameTicket, final int userID) {

    }

    /**
     * Reads the profile for userID with GET; the reply is turned into a User by
     * userProfileResponseListener.
     */
    public void requestUserProfile(OnUserProfileManagingListener listener, final int userID) {
        onUserProfileManagingListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestUserProfile()");

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/details/%1$d.json", userID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, url, null, userProfileResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Maps a questionnaire sheet reply to QuestionnaireData with Gson and delivers it, then
     * signals completion; JSON error replies stop before any callback.
     */
    Response.Listener<JSONObject> questionnaireDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean error = hasError(response);
            if (error) {
                return;
            }

            if (onQuestionnairesResponseListener == null) {
                Log.i(TAG, response.toString());
            }

            Gson gson = new Gson();
            QuestionnaireData questionnaires = gson.fromJson(response.toString(), QuestionnaireData.class);
            Log.i(TAG, response.toString());
            // Data is delivered before onRequestCompleted(null), so the listener has the
            // questionnaire by the time completion is reported.
            onQuestionnairesResponseListener.onQuestionnaireDataResponse(questionnaires);
            currentListener.onRequestCompleted(null);

        }
    };

    /**
     * Handles the questionnaire list as a string: replies that look like HTML are dropped, the
     * rest are mapped to Questionnaires with Gson.
     */
    Response.Listener<String> questionnaireListResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Uses the string overload, which only tests for an HTML tag and shows no alert,
            // unlike the JSON overload.
            boolean error = hasError(response);
            if (error) {
                return;
            }

            if (onQuestionnairesResponseListener == null) {
                Log.i(TAG, response.toString());
            }

            Gson gson = new Gson();
            Questionnaires questionnaires = gson.fromJson(response.toString(), Questionnaires.class);
            onQuestionnairesResponseListener.onQuestionnaireListResponse(questionnaires);
            currentListener.onRequestCompleted(null);

        }
    };


    /**
     * Maps the profile reply to UserData with Gson; when no profile listener is stored the reply
     * is only logged.
     */
    Response.Listener<JSONObject> userProfileResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean error = hasError(response);
            if (error) {
                return;
            }
            if (onUserProfileManagingListener == null) {
                Log.i(TAG, response.toString());
            } else {

                Gson gson = new Gson();
                UserData userData = gson.fromJson(response.toString(), UserData.class);
                // The UserData is wrapped in a new User with a null first argument, and completion
                // is reported after the profile is delivered.
                onUserProfileManagingListener.onUserProfileResponse(new User(null, userData));
                currentListener.onRequestCompleted(null);
            }
        }
    };

    /**
     * Dispatches the password reset reply by its status text, compared without regard to case.
     */
    Response.Listener<JSONObject> forgotPasswordResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            boolean error = hasError(response);
            if (error) {
                return;
            }

            String status = null;
            String message = null;
            try {
                if (response.has("status")) {
                    status = response.getString("status");
                }

                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Completion is reported with the server message before any status check, so even a
            // missing or unknown status first ends the request for the listener.
            currentListener.onRequestCompleted(message);

            // A reply without status counts as a server error and is reported with the
            // server_response_error string and the raw response.
            if (status == null) {
                currentListener.onError(R.string.server_response_error, response);
                return;
            } else if (onLoginListener == null) {
                Log.i(TAG, response.toString());
            } else if (status.equalsIgnoreCase("customer_password_reseted")) {
                onLoginListener.onForgotPasswordResponse(message);
            } else if (status.equalsIgnoreCase("customer_deleted")) {
                onLoginListener.onLoginAccountDeleted(message);
            } else if (status.equalsIgnoreCase("customer_not_found")) {
                onLoginListener.onLoginFailed(message);
            } else {
                unhandledResponse(response);
            }
        }
    };

    /**
     * Dispatches the game submit reply by status to the onGameCompleteResponseListener callbacks;
     * statuses it does not know are only logged.
     */
    com.android.volley.Response.Listener<JSONObject> gameSubmitResponseListener = new com.android.volley.Response.Listener<JSONObject>() {


        @Override
        public void onResponse(JSONObject response) {
            Log.i(TAG, "gameComplete response:" + response);
            boolean error = hasError(response);
            if (error) {
                return;
            }

            String status = null;
            String message = null;
            try {
                if (response.has("status")) {
                    status = response.getString("status");
                }
                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no status the error goes to currentListener, which postGameComplete set to the
            // same listener as onGameCompleteResponseListener.
            if (status == null) {
                currentListener.onError(R.string.server_response_error, response);
                return;
            } else if (onGameCompleteResponseListener == null) {
                Log.i(TAG, response.toString());
            } else {
                Log.i(TAG, "Game complete response status: " + status);
                // Any exception from the listener's completion callback is caught and printed, so
                // the status dispatch below still runs.
                try {
                    onGameCompleteResponseListener.onRequestCompleted(message);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                // Each known status maps to one callback, e.g. "GAME_SUBMIT_OK" in any case
                // reaches onGameSubmitSuccess with the server message.
                if (status.equalsIgnoreCase("game_submit_ok")) {
                    onGameCompleteResponseListener.onGameSubmitSuccess(message);
                } else if (status.equalsIgnoreCase("game_failed_to_save")) {
                    onGameCompleteResponseListener.onGameFailedtoSave(message);
                } else if (status.equalsIgnoreCase("game_not_found")) {
                    onGameCompleteResponseListener.onGameNotFound(message);
                } else if (status.equalsIgnoreCase("missing_game_id")) {
                    onGameCompleteResponseListener.onMissingGameId(message);
                } else if (status.equalsIgnoreCase("missing_timestamps")) {
                    onGameCompleteResponseListener.onMissingTimestamp(message);
                } else if (status.equalsIgnoreCase("game_failed_to_evaluate")) {
                    onGameCompleteResponseListener.onGameFailedToEvaluate(message);
                } else {
                    unhandledResponse(response);
                }
            }
        }
    };

    /**
     * Generic reply handler for requests that need only a message: after the error check it
     * reports completion and success with the message and the full response.
     */
    com.android.volley.Response.Listener<JSONObject> globalNetworkResponseListener = new Response.Listener<JSONObject>() {

        public void onResponse(JSONObject response) {
            Log.d(TAG, "globalNetworkResponseListener json: " + response.toString());
            boolean error = hasError(response);
            if (error) {
                return;
            }

            String message = null;
            try {
                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (currentListener == null) {
                Log.w(TAG, response.toString());
            } else {
                // Completion comes before onSucces, and both get the same message, which is null
                // when the reply has none.
                currentListener.onRequestCompleted(message);
                currentListener.onSucces(message, response);
            }
        }
    };


    /**
     * Dispatches the registration reply by status: reg_ok, reg_double and reg_fail each reach
     * their own callback; duplicate and failed replies are also logged as warnings.
     */
    com.android.volley.Response.Listener<JSONObject> signUpResponseListener = new Response.Listener<JSONObject>() {


        @Override
        public void onResponse(JSONObject response) {
            boolean error = hasError(response);
            if (error) {
                return;
            }
            String status = null;
            String message = null;
            try {
                if (response.has("status")) {
                    status = response.getString("status");
                }

                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Completion is reported before the status is inspected, so the listener sees
            // onRequestCompleted even for a reply without status.
            currentListener.onRequestCompleted(message);
            if (status == null) {
                currentListener.onError(R.string.server_response_error, response);
                return;
            } else if (onRegistrationListener == null) {
                Log.i(TAG, response.toString());
            } else if (status.equalsIgnoreCase("reg_ok")) {
                onRegistrationListener.onUserRegisterdSuccess(message);
            } else if (status.equalsIgnoreCase("reg_double")) {
                Log.w(TAG, response.toString());
                onRegistrationListener.onUserRegistrationDuplicate(message);
            } else if (status.equalsIgnoreCase("reg_fail")) {
                Log.w(TAG, response.toString());
                onRegistrationListener.onUserRegistrationFailed(message);
            } else {
                unhandledResponse(response);
            }
        }
    };

    /**
     * Reads auth_token, status, message and customer_id from the login reply and dispatches by
     * status to onLoginListener.
     */
    com.android.volley.Response.Listener<JSONObject> signInResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            try {
                Log.i(TAG, response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean error = hasError(response);
            if (error) {
                return;
            }

            String status = null;
            String message = null;
            String token = null;
            // -2 remains the user id when customer_id is absent or unreadable; fields read before
            // a JSONException keep their values because the exception is swallowed.
            int userID = -2;
            try {
                if (response.has("auth_token")) {
                    token = response.getString("auth_token");
                }
                if (response.has("status")) {
                    status = response.getString("status");
                }
                if (response.has("message")) {
                    message = response.getString("message");
                }

                if (response.has("customer_id")) {
                    userID = response.getInt("customer_id");
                }
            } catch (JSONException ignored) {
            }


            // Completion is reported with null, not the message, before the status decides which
            // login callback runs.
            currentListener.onRequestCompleted(null);
            if (status == null) {
                currentListener.onError(R.string.server_response_error, response);
                return;
            } else if (onLoginListener == null) {
                Log.i(TAG, response.toString());
            } else if (status.equalsIgnoreCase("login_ok")) {
                // A successful login without a token still calls onLoginSuccess, with the literal
                // "NO_TOKEN" in place of the token.
                if (token == null) {
                    token = "NO_TOKEN";
                }
                onLoginListener.onLoginSuccess(message, userID, token);
            } else if (status.equalsIgnoreCase("login_fail")) {
                onLoginListener.onLoginFailed(message);
            } else if (status.equalsIgnoreCase("login_deleted")) {
                onLoginListener.onLoginAccountDeleted(message);
            } else {
                unhandledResponse(response);
            }
        }
    };

    /**
     * Shared error handler for requests that carry the auth token: logs the error, checks the
     * token through NetworkUtils.tokenIsValid, and otherwise falls through to the no-auth handler.
     */
    public Response.ErrorListener errorResponseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Logging failures are caught so they cannot stop the handler; the method only returns
            // here if printing that stack trace itself throws.
            if (error != null) {
                try {
                    Log.e(TAG, error.getMessage());

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
            }
            try {
                // When the token check fails, the listener gets onError with a null message and
                // Status.AUTH_FAILED, and no network error alerts are shown.
                boolean status = NetworkUtils.getInstance().tokenIsValid(error);
                if (!status) {
                    Log.e("TAG", "Status: " + "Authentication failed.");
                    onDownloadError(null, Status.AUTH_FAILED);
                    return;
                }

                // A valid token leaves the error to errorResponseListenerNOAUTH, which handles 503
                // retries, alerts and the listener.
                errorResponseListenerNOAUTH.onErrorResponse(error);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Confirms a coin purchase to the server; a message in the reply is shown as a dialog and,
     * when money is present, the new coins and points are delivered to onRequestFinished.
     */
    public void coinPurchaseSuccess(int purchasableCoinId, final int userID, final OnRequestFinished<Score> onRequestFinished) {
        Log.i(TAG, "coinPurchaseSuccess()");
        boolean connection = checkConnection(null);
        if (!connection) {
            return;
        }


        // The user id comes first in the path, e.g. userID 42 and purchasableCoinId 3 give
        // "/purchase/coinpurchased/42/3.json".
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/purchase/coinpurchased/%1$d/%2$d.json", userID, purchasableCoinId);
        JSONStringQuery jsObjRequest = new JSONStringQuery(Request.Method.POST, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                Log.i(TAG, "jsonObject: " + jsonObject);
                boolean error = hasError(jsonObject);
                if (error) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(jsonObject);

                    if (json.has("message")) {
                        String message = json.getString("message");
                        // Two-character backslash-n sequences in the message text are turned into
                        // real line breaks before the dialog shows it.
                        message = message.replace("\\n", "\n");
                        AlertUtils.displayDialog(message, null);
                    }
                    // Only a reply with money yields a Score; without it the callback is never
                    // called.
                    if (json.has("money")) {
                        Score score = new Score();
                        int money = json.getInt("money");
                        score.setCoins(money);


                        // points is required once money is present: if it is missing, getInt
                        // throws, the JSONException is caught and onRequestFinished is not called.
                        int points = json.getInt("points");
                        score.setPoints(points);

                        if (onRequestFinished != null) {
                            onRequestFinished.response(score);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Fetches coin package settings, maps them to PurchaseableCoins with Gson and passes them to
     * the listener if one was given; HTML replies are dropped silently.
     */
    public void requestPurchasableCoinSettings(final OnRequestFinished<PurchaseableCoins> listener) {
        Log.i(TAG, "requestPurchasableCoinSettings()");
        boolean connection = checkConnection(null);
        if (!connection) {
            return;
        }

        JSONStringQuery jsObjRequest = new JSONStringQuery(Request.Method.GET, NetworkConst.SERVER_HOST + "/purchase/coinsettings.json", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                Log.i(TAG, jsonObject);
                boolean error = hasError(jsonObject);
                if (error) {
                    return;
                }

                Gson gson = new Gson();
                PurchaseableCoins purchasableCoins = gson.fromJson(jsonObject, PurchaseableCoins.class);

                if (listener != null) {
                    listener.response(purchasableCoins);
                }
            }
        }, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Loads a long text for the given key: the key picks the URL, and the reply field named by
     * responseKey.key is delivered through onSuccesWithLongMessage.
     */
    public void getLongString(final OnResponseListener listener, ResponseKey responseKey) {
        currentListener = listener;

        Log.i(TAG, "getLongString()");
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = null;
        // BUY_COINS_HELP and REGISTRATION_TITLE share the purchase info URL; each game description
        // key has a fixed path under /game/desc.
        switch (responseKey) {
            case BUY_COINS_HELP:
            case REGISTRATION_TITLE:
                url = NetworkConst.SERVER_HOST + "/purchase/info.json";
                break;
            case JSZF:
                url = NetworkConst.SERVER_HOST + "/login/jszf.json";
                break;
            case ASZF:
                url = NetworkConst.SERVER_HOST + "/login/aszf.json";
                break;
            case TOPLIST_HELP:
                url = NetworkConst.SERVER_HOST + "/customer/toplistinfo.json";
                break;
            case GAMES_DESC:
                url = NetworkConst.SERVER_HOST + "/game/info.json";
                break;
            case QUESTIONNARIE_WC:
                url = NetworkConst.SERVER_HOST + "/question/start.json";
                break;
            case GAME_MUFFIN_MANIA_DESC:
                url = NetworkConst.SERVER_HOST + "/game/desc/muffin_mania.json";
                break;
            case GAME_ROULETTE_ROYAL_DESC:
                url = NetworkConst.SERVER_HOST + "/game/desc/roulette_royal.json";
                break;
            case GAME_GAME36_DESC:
                url = NetworkConst.SERVER_HOST + "/game/desc/haromszor_hat.json";
                break;
            case GAME_CARAT_CLUB_DESC:
                url = NetworkConst.SERVER_HOST + "/game/desc/carat_club.json";
                break;
            default:
                // Any other key uses the selected game ticket's getName_en as the file name, e.g.
                // a name "foo" gives SERVER_HOST + "/game/desc/foo.json".
                if (GameTicketManager.getInstance().getSelectedGameTicket().getName_en() != null)
                    url = String.format("%s/game/desc/%s.json", NetworkConst.SERVER_HOST,
                            GameTicketManager.getInstance().getSelectedGameTicket().getName_en());
        }

        // With no URL no request is sent; completion is still reported with null so the caller is
        // not left waiting.
        if (url == null) {
            if (currentListener != null) {
                currentListener.onRequestCompleted(null);
            }
            return;
        }
        Log.i(TAG, "URL: " + url);
        JsonRequestWithToken jsObjRequest = new JsonRequestWithToken(Request.Method.GET, url, null, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "response: " + response.toString());
                boolean error = hasError(response);
                if (error) {
                    return;
                }
                String message = null;
                if (currentListener == null) {
                    Log.i(TAG, response.toString());
                } else {
                    try {
                        // A reply without the expected key leaves message null, and
                        // onSuccesWithLongMessage still receives it.
                        message = response.getString(responseKey.key);
                    } catch (JSONException ignored) {
                    }
                    currentListener.onRequestCompleted(null);
                    currentListener.onSuccesWithLongMessage(message);
                }

            }
        }, errorResponseListenerNOAUTH);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Queues the questionnaire list request and returns it, or returns null when there is no
     * network; the reply is handled by questionnaireListResponseListener.
     */
    public JSONStringQuery requestQuestionnaireList(final OnQuestionnairesResponseListener listener, int userID) {
        onQuestionnairesResponseListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestQuestionnaireList()");


        boolean connection = checkConnection(listener);
        if (!connection) {
            return null;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/question/index/%1$d.json", userID);
        JSONStringQuery jsObjRequest = new JSONStringQuery(Request.Method.GET, url, null, questionnaireListResponseListener, errorResponseListener);
        // One retry with a 30 second timeout, so at most two attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Removes any cached entry for this URL from the Volley cache before queuing, so the list
        // is not answered from the cache.
        NetworkUtils.getInstance().getRequestQueue().getCache().remove(url);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
        return jsObjRequest;
    }


    /**
     * Fetches one questionnaire sheet; the reply is mapped by questionnaireDataResponseListener.
     */
    public void requestQuestionnaireData(final OnQuestionnairesResponseListener listener, int userID, int queID) {
        onQuestionnairesResponseListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestQuestionnaireData()");


        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        // The format swaps the arguments: user id comes first in the path, e.g. queID 7 and userID
        // 42 give "/question/sheet/42/7.json".
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/question/sheet/%2$d/%1$d.json", queID, userID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, url, null, questionnaireDataResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Fetches the toplist for userID and delivers it, mapped with Gson, through onToplistResponse.
     */
    public void requestToplist(final OnPointsAndCoinsManagingListener listener, int userID) {
        onPointsAndCoinsManagingListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestToplist()");


        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/toplist/%1$d.json", userID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = hasError(response);
                if (error) {
                    return;
                }

                // A reply that Gson cannot map is logged and produces no callback, not even
                // onRequestCompleted.
                try {
                    Gson gson = new Gson();
                    Toplist toplist = gson.fromJson(response.toString(), Toplist.class);
                    currentListener.onRequestCompleted(null);
                    onPointsAndCoinsManagingListener.onToplistResponse(toplist);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Log.w(TAG, response.toString());
                }
            }
        }, errorResponseListener);

        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }


    /**
     * Fetches the game list and passes the Gson-mapped GameList to responseHandler; it stores no
     * listener, so a missing network is only shown as an alert.
     */
    public void requestGameList(final ServerResponseCallback responseHandler) {
        Log.i(TAG, "requestGameList()");

        boolean connection = checkConnection(null);
        if (!connection) {
            return;
        }

        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, NetworkConst.SERVER_HOST + "/game/index.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = hasError(response);
                if (error) {
                    return;
                }

                Log.i("TAG", response.toString());
                // The catch also covers exceptions thrown by callbackTask, so they are printed
                // rather than reaching Volley.
                try {
                    Gson gson = new Gson();
                    GameList gameTicketList = gson.fromJson(response.toString(), GameList.class);

                    responseHandler.callbackTask(gameTicketList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, errorResponseListener);

        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    @Deprecated
    public void buyTicket(final OnGameNetworkEventsListener listener, int gameID, final int userID) {
        onGameNetworkEventsListener = listener;
        currentListener = listener;

        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        String url = String.format(Locale.getDefault(), "", userID);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = hasError(response);
                if (error) {
                    return;
                }

                currentListener.onRequestCompleted(null);
            }
        }, errorResponseListener);

        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Fetches the user's coins and points with an empty parameter map and delivers the Gson-mapped
     * Score through onUsersScoreResponse.
     */
    public void requestUserPointsAndCoins(final OnPointsAndCoinsManagingListener listener, final int userID) {
        onPointsAndCoinsManagingListener = listener;
        currentListener = listener;

        Log.i(TAG, "requestUserPointsAndCoins()");
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/customer/score/%1$d.json", userID);
        Map<String, String> params = new HashMap<>();
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                boolean error = hasError(response);
                if (error) {
                    return;
                }
                // The reply is ignored when no current listener is stored.
                if (currentListener != null) {
                    Gson gson = new Gson();
                    Score score = gson.fromJson(response.toString(), Score.class);
                    Log.i(TAG, "Current user score on server: " + response.toString());
                    // Exceptions from both callbacks are swallowed, so a failing listener leaves
                    // no trace in the log.
                    try {
                        currentListener.onRequestCompleted(null);
                        onPointsAndCoinsManagingListener.onUsersScoreResponse(score);
                    } catch (Exception ignored) {
                    }
                }

            }
        }, errorResponseListener);

        NetworkUtils.getInstance().addRequest(jsObjRequest);

    }


    /**
     * Posts the questionnaire answers as a JSON body; the reply goes through
     * globalNetworkResponseListener.
     */
    public void postQuestionnaireResult(final OnQuestionnairesResponseListener listener, int userId, int queId, JSONObject data) {
        onQuestionnairesResponseListener = listener;
        currentListener = listener;

        Log.i(TAG, "postQuestionnaireResult()");
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        // As with the sheet URL, the format swaps the arguments: userId 42 and queId 7 give
        // "/question/answers/7/42.json".
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/question/answers/%2$d/%1$d.json", userId, queId);
        JsonRequestWithToken jsObjRequest = new JsonRequestWithToken(Request.Method.POST, url, null, data, globalNetworkResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(jsObjRequest);

    }

    /**
     * Passes a download error message to the current listener with no extra object.
     */
    public void onDownloadError(String message) {
        currentListener.onError(message, null);
    }

    public void onDownloadError(String message, Object obj) {
        currentListener.onError(message, obj);
    }

    /**
     * Treats a reply as failed when it has a non-null, non-empty "error" string; the text is shown
     * as an alert and true is returned, while an absent, null or empty field returns false.
     */
    protected boolean hasError(JSONObject response) {

        if (response.has("error") && !response.isNull("error")) {
            try {
                String error = (String) response.get("error");

                if (!TextUtils.isEmpty(error)) {
                    AlertUtils.displayErrorMessage(error);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only logs a reply whose status no handler knows; no listener is notified.
     */
    protected void unhandledResponse(JSONObject response) {
        Log.w(TAG, "Unhandled server response: " + response.toString());
    }


    /**
     * Returns false when NetworkUtils reports no network, after showing both an alert and a
     * dialog; callers return at once on false.
     */
    public boolean checkConnection(OnResponseListener listener) {

        boolean networkAvailable = NetworkUtils.getInstance().isAnyNetworkAvailable();
        if (!networkAvailable) {
            AlertUtils.displayErrorMessage(R.string.no_internet_connection);
            AlertUtils.displayErrorDialog(R.string.no_internet_connection, R.string.no_internet_connection);
            // A listener given here gets completion first and then onError with
            // no_internet_connection, the same order the reply handlers use.
            if (listener != null) {
                listener.onRequestCompleted(null);
                listener.onError(R.string.no_internet_connection, null);
            }
            return false;
        }
        return true;
    }

    /**
     * Error handler that skips the token check: retries on 503, shows an alert per Volley error
     * type, informs the current listener and shows a dialog with the error text.
     */
    public Response.ErrorListener errorResponseListenerNOAUTH = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // Only HTTP 503 triggers NetworkUtils.retryLast(); other status codes fall
                    // through to the alerts below.
                    switch (networkResponse.statusCode) {
                        case 503:
                            NetworkUtils.getInstance().retryLast();
                            break;
                    }
                }

                // In Volley NoConnectionError is a subclass of NetworkError, so both show the same
                // network_connection_error alert.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertUtils.displayErrorMessage(R.string.network_connection_error);
                }

                if (error instanceof ServerError) {
                    AlertUtils.displayErrorMessage(R.string.connectione_error);
                } else if (error instanceof TimeoutError) {
                    AlertUtils.displayErrorMessage(R.string.connectione_timeout_error);
                }

                // The listener gets completion and then onError with Volley's message, which may
                // be null.
                if (currentListener != null) {
                    currentListener.onRequestCompleted(null);
                    onDownloadError(error.getMessage());

                }

                // The error dialog appears only when Volley gave a message; a null message is
                // neither logged nor shown.
                if (error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                    AlertUtils.displayErrorDialog(R.string.dialog_title_error, error.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * String replies count as failed when they contain anything shaped like a tag; this overload
     * shows no alert itself.
     */
    public boolean hasError(String response){
        // DOTALL lets the pattern span line breaks, so "<html>\n..." matches; text such as {"a":1}
        // does not, but a JSON value holding "<b>" would.
        final Pattern htmlPattern = Pattern.compile(
                ".*\\<[^>]+>.*", Pattern.DOTALL);
        return htmlPattern.matcher(response).matches();

    }

    /**
     * Requests the graphic survey intro: a message is reported as completion, otherwise a text
     * field is delivered as a long message.
     */
    public void requestGraphicSurveyStart(final OnResponseListener listener) {
        currentListener = listener;
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        JSONStringQuery request = new JSONStringQuery(Request.Method.POST, NetworkConst.SERVER_HOST + "/gsurvey/start.json", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if (currentListener != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // When message is present the listener gets onRequestCompleted twice,
                        // first with the message and then with null from the line after the try
                        // block.
                        if (json.has("message")) {
                            currentListener.onRequestCompleted(json.getString("message"));
                        } else if (json.has("text")) {
                            currentListener.onSuccesWithLongMessage(json.getString("text"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both branches and after a parse failure, so every reply reaches
                    // the listener as a completion.
                    currentListener.onRequestCompleted(null);
                } else {
                    Log.w(TAG, "requestGraphicSurveyStart error");
                }
            }
        }, errorResponseListener);
        NetworkUtils.getInstance().addRequest(request);
    }


    /**
     * Fetches the graphic survey list; the raw JSON string is passed to onSucces unless the reply
     * carries a message.
     */
    public void requestGraphicSurveyList(final OnResponseListener listener, int userID) {
        currentListener = listener;
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/gsurvey/index/%1$d.json", userID);
        JSONStringQuery request = new JSONStringQuery(Request.Method.POST, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if (currentListener != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // A message reply ends the request with that message and no onSucces; a
                        // parse failure produces no callback at all.
                        if (json.has("message")) {
                            currentListener.onRequestCompleted(json.getString("message"));
                        } else {
                            currentListener.onSucces(jsonString, null);
                            currentListener.onRequestCompleted(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "requestGraphicSurveyList error");
                }
            }
        }, errorResponseListener);
        NetworkUtils.getInstance().addRequest(request);
    }


    /**
     * Fetches one graphic survey sheet and handles the reply the same way as the list: a message
     * means completion, otherwise the raw string goes to onSucces.
     */
    public void requestGraphicSurveySheet(final OnResponseListener listener, int userID, int sheetID) {
        currentListener = listener;
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        // The user id comes first, e.g. userID 42 and sheetID 5 give "/gsurvey/sheet/42/5.json".
        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/gsurvey/sheet/%1$d/%2$d.json", userID, sheetID);
        JSONStringQuery request = new JSONStringQuery(Request.Method.POST, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if (currentListener != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (json.has("message")) {
                            currentListener.onRequestCompleted(json.getString("message"));
                        } else {
                            currentListener.onSucces(jsonString, null);
                            currentListener.onRequestCompleted(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "requestGraphicSurveySheet error");
                }
            }
        }, errorResponseListener);
        NetworkUtils.getInstance().addRequest(request);
    }


    /**
     * Posts one chosen item of a survey sheet, with all ids in the path, e.g.
     * "/gsurvey/answer/42/5/9.json"; the reply goes through globalNetworkResponseListener.
     */
    public void postGraphicSurveyAnswer(final OnResponseListener listener, int userID, int sheetID, int itemID) {
        currentListener = listener;
        boolean connection = checkConnection(listener);
        if (!connection) {
            return;
        }

        String url = String.format(Locale.getDefault(), NetworkConst.SERVER_HOST + "/gsurvey/answer/%1$d/%2$d/%3$d.json", userID, sheetID, itemID);
        JSONDataQuery request = new JSONDataQuery(Request.Method.POST, url, null, globalNetworkResponseListener, errorResponseListener);
        NetworkUtils.getInstance().addRequest(request);
    }




}
