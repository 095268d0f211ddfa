/*
 * Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served here): only
 * writes to the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "Initialised with " + applicationCode + ", no ad is shown");
    }
}
