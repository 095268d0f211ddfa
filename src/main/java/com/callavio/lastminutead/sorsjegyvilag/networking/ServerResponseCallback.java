/*
 * Untyped one-method callback. AlertUtils.displayDialog calls it with null when OK is pressed.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

public interface ServerResponseCallback {

	public void callbackTask(final Object obj);
}
