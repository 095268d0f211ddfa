/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.callavio.lastminutead.sorsjegyvilag;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.callavio.lastminutead.sorsjegyvilag.permission.C2D_MESSAGE";

    }
}
