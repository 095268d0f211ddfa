/*
 * Empty class with no members or behaviour.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

public class ITicketManager {
}
