/*
 * Adds an optional JSON body to JSONDataQuery: both body methods switch on whether body is null,
 * so one class serves requests with and without JSON.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking.req;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSONDataQuery (same headers, same decrypting parse) that sends body as JSON when it is not
 * null; without a body it sends the params like JSONDataQuery.
 */
public class JsonRequestWithToken extends JSONDataQuery {

    private final JSONObject body;

    public JsonRequestWithToken(int method, String url, Map<String, String> params, JSONObject body,
                                Response.Listener<JSONObject> reponseListener,
                                Response.ErrorListener errorListener) {
        super(method, url, params, reponseListener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this as the Content-Type header, matching the UTF-8 bytes that getBody
        // produces.
        return body == null ? super.getBodyContentType() : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded as UTF-8 explicitly, so accented text matches the declared charset.
        return body == null ? super.getBody() : body.toString().getBytes(Charset.forName("UTF-8"));
    }
}
