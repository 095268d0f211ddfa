/*
 * Request outcome states. AUTH_FAILED is the only value.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

public enum Status {
	AUTH_FAILED
}
