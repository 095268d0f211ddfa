/*
 * Callback with two outcomes: a bare failure signal, or success carrying the parsed JSON body.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import org.json.JSONObject;

public interface ResponseListener {
	public void onError();
	public void onSuccess(JSONObject data);
}
