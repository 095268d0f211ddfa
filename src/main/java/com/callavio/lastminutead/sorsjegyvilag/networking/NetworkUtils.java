/*
 * Holds one application-wide Volley queue and the context used for connectivity checks; init
 * builds them and getInstance hands them out. addRequest records each queued request so retryLast
 * can queue it again, and tokenIsValid judges a Volley error by its type and HTTP status.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;

/**
 * Owns the app's one Volley RequestQueue. init must run first (TicketApp.onCreate).
 */
public class NetworkUtils {

    private static NetworkUtils INSTANCE;
    private final Context context;
    private final RequestQueue requestQueue;
    private Request<?> lastRequest;

    private NetworkUtils(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.requestQueue = Volley.newRequestQueue(this.context);
    }

    public static void init(Context context) {
        // Each call replaces the instance and its queue; getInstance returns null before the first
        // call.
        INSTANCE = new NetworkUtils(context);
    }

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Queues the request and remembers it for retryLast.
     */
    public void addRequest(Request<?> request) {
        // Only the latest request is remembered; an earlier one cannot be retried once another was
        // added.
        lastRequest = request;
        requestQueue.add(request);
    }

    /**
     * Queues the last added request again; does nothing before the first one.
     */
    public void retryLast() {
        if (lastRequest != null) {
            requestQueue.add(lastRequest);
        }
    }

    public boolean isAnyNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False when the server refused the request's token: an authentication failure, 401 or 403.
     */
    public boolean tokenIsValid(VolleyError error) {
        if (error instanceof AuthFailureError) {
            return false;
        }
        if (error != null && error.networkResponse != null) {
            int status = error.networkResponse.statusCode;
            return status != HttpURLConnection.HTTP_UNAUTHORIZED && status != HttpURLConnection.HTTP_FORBIDDEN;
        }
        // Errors without a response, such as timeouts or a lost connection, do not show a bad
        // token and count as valid; a 500 response also gives true.
        return true;
    }
}
