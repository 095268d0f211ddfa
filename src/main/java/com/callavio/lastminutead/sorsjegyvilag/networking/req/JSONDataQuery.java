/*
 * Volley request that fetches a JSON object and hands it to a listener; it uses GET unless the
 * second constructor names another method. Volley reads getHeaders and getParams when it sends the
 * request, then calls parseNetworkResponse to turn the body bytes into a JSONObject, then
 * deliverResponse or deliverError. When BuildConfig.ENCRYPTION is set, the body is stripped of
 * quotes and newlines, decrypted with MCrypt and unzipped with Decompress before parsing. If any
 * step of that throws, the stripped text is parsed as plain JSON instead. Every request carries
 * the current user's token and some device details as headers.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking.req;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.callavio.lastminutead.sorsjegyvilag.BuildConfig;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.Decompress;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.MCrypt;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataQuery extends Request<JSONObject> {

    /** Charset for request. * */
    protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";
    /**
     * Receives the parsed object; it must be non-null, because deliverResponse calls it without a
     * check.
     */
    private Response.Listener<JSONObject> listener;
    /**
     * Returned unchanged by getParams; Volley builds a form body from it only for methods that
     * have a body, such as POST or PUT.
     */
    private Map<String, String> params;

    public JSONDataQuery(String url, Map<String, String> params,
                         Response.Listener<JSONObject> reponseListener,
                         Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        Log.i("JSONDataQuery", url);
    }



    /**
     * Same as the GET constructor, but takes a Volley Method constant, e.g. Method.POST, which
     * sends params as the body.
     */
    public JSONDataQuery(int method,String url, Map<String, String> params,
                         Response.Listener<JSONObject> reponseListener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        Log.i("JSONDataQuery", url);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Hands every error on to the error listener given to the constructor (through super), then
     * logs where a redirect points.
     */
    @Override
    public void deliverError(VolleyError error) {
        Log.d("HTTPREQ","deliverError");
        super.deliverError(error);

        // errors without a response (e.g. no connection, timeout) carry no status
        if (error.networkResponse == null) {
            return;
        }

        // Only statuses 301, 302 and 303 go on to the Location lookup; for any other status the
        // method ends after delivery.
        int status = error.networkResponse.statusCode;

// check for redirection
        if ( (HttpURLConnection.HTTP_MOVED_PERM ==  status) || (status == HttpURLConnection.HTTP_MOVED_TEMP) || (status == HttpURLConnection.HTTP_SEE_OTHER) )
        {
            // If the header is absent, get returns null and the log shows "Location: null".
            String newUrl = error.networkResponse.headers.get("Location");

            Log.d("HTTPREQ","Location: " + newUrl);
        }

    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> result = null;
        try {
            // Forces a UTF-8 charset into Content-Type before decoding. A missing header becomes
            // just "charset=UTF-8", and "application/json" becomes
            // "application/json;charset=UTF-8". A value that already contains "UTF-8" is left
            // alone. This edits response.headers in place, and parseCacheHeaders reads that same
            // map below.
            String headerField = response.headers.get("Content-Type");
            if (headerField == null) {
                headerField = TYPE_UTF8_CHARSET;
                response.headers.put("Content-Type", headerField);
            } else if (!headerField.contains("UTF-8")) {
                headerField += ";" + TYPE_UTF8_CHARSET;
                response.headers.put("Content-Type", headerField);
            }
            String jsonString = null;
            String parsed = HttpHeaderParser.parseCharset(response.headers);
            // The ISO-8859-1 fallback is used only when parseCharset returns null.
            if(parsed == null) {
                parsed="ISO-8859-1";
            }
            // An unknown charset name throws UnsupportedEncodingException, which the outer catch
            // turns into a ParseError.
            jsonString = new String(response.data,parsed);
            Log.i("HTTPREQ","" + jsonString);

            // On success the encrypted path returns early. Any exception inside it is logged and
            // swallowed. Control then falls through to the plain parse with jsonString already
            // stripped.
            if(BuildConfig.ENCRYPTION) {
                try {
                    if(jsonString.startsWith("")) {
                        // Removes every double quote and newline, then trims, so that "\"abc\n\""
                        // becomes abc before decryption.
                        jsonString = jsonString.replace("\"", "");
                        jsonString = jsonString.replace("\n", "").trim();
                    }
                    MCrypt mcrypt = new MCrypt();
                    String decrypted = new String(mcrypt.decrypt(jsonString));
                    // The decrypted text is unzipped into the JSON text that is parsed below.
                    String unzipped = Decompress.unzipString(decrypted);
                    return Response.success(
                            new JSONObject(unzipped),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    Log.i("?",jsonString);
                    e.printStackTrace();
                }
            }

            // Invalid JSON throws JSONException, which becomes a ParseError, so Volley reports it
            // through deliverError rather than the listener.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is built fresh on each call, so a changed token or locale shows on the next
        // request. TicketApp.getCurrentUser() must not return null here. The width sent is
        // widthPixels from the app's metrics.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization",TicketApp.getCurrentUser().getToken());
        headers.put("App-Version", "28");
        headers.put("Device-Type", "Android");
        headers.put("App-Language", Locale.getDefault().getLanguage());
        headers.put("Device-Resolution-Width", "" + TicketApp.getInstance().metrics.widthPixels);
        return headers;
    }
}
