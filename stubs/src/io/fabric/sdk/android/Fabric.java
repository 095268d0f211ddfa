/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK, not served here): sends nothing,
 * only writes to the log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";
    private static final Logger LOGGER = new Logger();

    private final Object[] kits;
    private final boolean debuggable;

    private Fabric(Object[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        // No kit is started here; the real Fabric.with initialises each kit it is given.
        Log.i(TAG, "Initialised with " + fabric.kits.length + " kit(s), debuggable: " + fabric.debuggable);
        return fabric;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Builder {

        private Object[] kits = new Object[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }

    public static class Logger {

        /** A null message is logged as "null", as the real logger does. */
        public void d(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
