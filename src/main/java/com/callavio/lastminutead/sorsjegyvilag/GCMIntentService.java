/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.callavio.lastminutead.sorsjegyvilag;

public class GCMIntentService {
}
