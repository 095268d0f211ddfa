/*
 * Turns a Volley request failure into one message string for the user. getMessage tests the error
 * in a fixed order: timeout first, then server-side errors, then connectivity errors. Anything
 * else, including non-Volley objects and null, gets the generic connection message. For server
 * errors with status 401, 404 or 422, it tries to read an "error" field from a JSON response body.
 * Other statuses get the server-down text.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callavio.lastminutead.sorsjegyvilag.R;

import java.util.Map;

/**
 * Returns appropriate message which is to be displayed to the user against the
 * specified error object.
 * mainly used with Volley networking errors
 *
 */

public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        // A timeout shows the same server-down text as an unexpected HTTP status.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet_connection);
        }
        return context.getResources().getString(R.string.network_connection_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
    	// The cast holds because isServerProblem lets through only ServerError and
    	// AuthFailureError, both VolleyError subclasses.
    	VolleyError error = (VolleyError)err;
        NetworkResponse response = error.networkResponse;

        String errorMsg;
        
        // Without a response there is no status code to inspect, so the generic connection-error
        // text is returned.
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    // The body is decoded with the platform default charset. A body such as
                    // {"error":"Bad token"} yields "Bad token". A body without that key, or one
                    // Gson cannot read as a string map, falls back to the VolleyError message.
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        // Gson returns null for an empty body, so the null check sends an empty
                        // reply to the fallback message.
                        if (result != null && result.containsKey("error"))
                        	errorMsg =  result.get("error");
                    	else 
                    		errorMsg =  error.getMessage();

                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg =  error.getMessage();
                    }
                    break;                
                default:
                	// Any other status, such as 500, gets the generic server-down text.
                	errorMsg =  context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }
        else
        	errorMsg =  context.getResources().getString(R.string.network_connection_error);
        
        return errorMsg;

    }
}
