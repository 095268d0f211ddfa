/*
 * Keeps Facebook-related callbacks in static fields so any Activity can reach them without holding
 * an instance. init stores an Activity, and each setter stores one listener of its kind; a later
 * call replaces the earlier value. The three nested interfaces define the callbacks: one signals
 * that posting is ready, one reports login with a Bundle or logout, and one reports a successful
 * registration on the server. All state is static, so it is shared by the whole process.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

import android.app.Activity;
import android.os.Bundle;

/**
 *
 * This class holds the Facebook related listeners,
 * and it can be called easily from any Activity
 */
public class FacebookManager {

    /*****************************	Constants *****************************/
    private static final String TAG = "FacebookManager";
    protected final static String FACEBOOK_USER_EMAIL = "email";
    /*****************************	Fields *****************************/
    private static FacebookManager INSTANCE;
    private static Activity mActivity;

    /*****************************	Public methods	*********************************/

    public static void init(Activity activity) {
        // Stores the Activity statically; it is kept until init is called again.
        mActivity = activity;
    }

    /*****************************	Interfaces	*********************************/
    private static OnFacebookPostStateReadyListener mOnFacebookPostStateReadyListener;
    /**
     * Only one listener per kind is held; setting a new one drops the previous one.
     */
    private static OnFacebookAuthenticationListener mOnFacebookAuthenticationListener;
    private static OnFacebookNameRegisteredOnServerListener mOnFacebookNameRegisteredOnServerListener;
    public static void setOnFacebookPostStateReadyListener(OnFacebookPostStateReadyListener onFacebookPostStateReadyListener) {
        mOnFacebookPostStateReadyListener = onFacebookPostStateReadyListener;
    }

    public static void setOnFacebookAuthenticationListener(FacebookManager.OnFacebookAuthenticationListener onFacebookAuthenticationListener) {
        mOnFacebookAuthenticationListener = onFacebookAuthenticationListener;
    }
    public static void setOnFacebookNameRegisteredOnServerListener(OnFacebookNameRegisteredOnServerListener listener) {
        mOnFacebookNameRegisteredOnServerListener = listener;
    }

    public interface OnFacebookPostStateReadyListener {
        void onReady();
    }

    public interface OnFacebookAuthenticationListener {
        /**
         * Login hands the caller a Bundle, while logout carries no data.
         */
        void onLoggedIn(Bundle data);
        void onLoggedOut();
    }

    public interface OnFacebookNameRegisteredOnServerListener {
        void onSuccess();
    }
}
