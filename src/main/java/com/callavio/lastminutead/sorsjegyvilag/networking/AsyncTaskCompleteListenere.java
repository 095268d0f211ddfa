/*
 * Declares one callback that receives the typed result of a finished background task.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

/**
 * Generic interface to handle AsyncTask termination
 * for any possible data type/return value
 */
public interface AsyncTaskCompleteListenere<T> {
	public void onTaskComplete(T result);
}
