/*
 * Single generic callback that hands a finished request's typed result back.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

public interface OnRequestFinished<T> {

	public void response(T result);
	
}
