/*
 * Signs in through a social provider, then either fills in the sign-up page or logs into the app's
 * server. Both public click listeners go through socialSignIn, whose callback passes the account
 * to onSocialAccount. In login mode that method keeps the e-mail in socialEmail, shows a progress
 * dialog and starts NetworkingManager.signIn with this activity as the OnLoginListener. The result
 * arrives in onLoginSuccess, onLoginFailed or onLoginAccountDeleted, and onRequestCompleted closes
 * the dialog. No password is typed: passwordFor derives it from the account id, so registration
 * and every later login send the same value.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.UserData;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLoginSelector;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentSignUp;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.TicketProgressDialog;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import signin.SignInStandIn;

/**
 * Login host with the Facebook and Google buttons. In registration mode the signed-in profile
 * opens the sign-up page filled in; in login mode it signs in with the profile's e-mail and the
 * password derived from the account id, the same way FragmentSignIn does.
 */
public class SocialLoginActivity extends FragmentActivity implements OnNetworkResponseListener.OnLoginListener {

    /**
     * Login is the default. After setMode with any other value, the next signed-in account goes to
     * the sign-up page instead.
     */
    private int mode = FragmentLoginSelector.MODE_LOGIN;

    /**
     * E-mail of the social account being signed in, stored on success.
     */
    private String socialEmail;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Each listener pairs its provider with the sign-up type that the sign-up page receives for
     * it.
     */
    public View.OnClickListener loginFacebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            socialSignIn(SignInStandIn.FACEBOOK, FragmentSignUp.SIGN_UP_FACEBOOK);
        }
    };

    public View.OnClickListener loginGoogleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            socialSignIn(SignInStandIn.GOOGLE, FragmentSignUp.SIGN_UP_GOOGLE);
        }
    };

    /**
     * signUpType is used only in registration mode. It is final so the callback can read it.
     */
    private void socialSignIn(int provider, final int signUpType) {
        SignInStandIn.signIn(provider, new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(SignInStandIn.Account account) {
                onSocialAccount(account, signUpType);
            }

            @Override
            public void onCancelled() {
                // a cancelled sign-in changes nothing
            }
        });
    }

    /**
     * Like the e-mail button of the selector: any mode but MODE_LOGIN registers.
     */
    private void onSocialAccount(SignInStandIn.Account account, int signUpType) {
        // Computed before the mode check because both branches send it.
        String password = passwordFor(account.id);
        if (mode != FragmentLoginSelector.MODE_LOGIN) {
            Bundle bundle = new Bundle();
            bundle.putString(FragmentSignUp.FIRST_NAME, account.firstName);
            bundle.putString(FragmentSignUp.LAST_NAME, account.lastName);
            bundle.putString(FragmentSignUp.EMAIL, account.email);
            bundle.putString(FragmentSignUp.PASSWORD, password);
            bundle.putInt(FragmentSignUp.SIGN_UP_TYPE, signUpType);
            // Registration ends here without a request; the sign-up page gets the pre-filled
            // values and sends them itself.
            TicketApp.getInstance().getNavigation().loadFragment(Page.LOGIN_SIGNUP, bundle);
            return;
        }

        // Kept before the request because onLoginSuccess receives only a message, the user id and
        // the token, not the e-mail.
        socialEmail = account.email;
        TicketApp app = TicketApp.getInstance();
        // Stored on TicketApp so that onRequestCompleted can dismiss it.
        app.progress = TicketProgressDialog.newInstance(getString(R.string.progress_dialog_login));
        app.progress.setCancelable(true);
        app.progress.show(getSupportFragmentManager(), "TicketProgressDialog");

        // A new User built only to carry the request fields; it is not passed to saveUser, so it
        // does not become the current user.
        User user = new User(null, new UserData());
        user.setEmail(socialEmail);
        user.setPassword(password);
        user.setGcmID(TicketApp.gcmToken);
        app.getNetworkingManager().signIn(this, user);
    }

    /**
     * The password of a social account: the SHA-256 hex of its account id, the same at sign-up and
     * at every login.
     */
    static String passwordFor(String accountId) {
        try {
            // UTF-8 is fixed so the same id gives the same password on every device, whatever the
            // default charset. Every Java platform must provide SHA-256, so the catch only turns a
            // checked exception into an unchecked one.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(accountId.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onLoginSuccess(String message, int userId, String authToken) {
        // The request cache is cleared in all three login outcomes, so no response cached before
        // this login is served afterwards.
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        TicketApp app = TicketApp.getInstance();
        app.setSocialLogin(true);
        app.setLoggedInUserEmail(socialEmail);
        app.setUserLoggedIn(true);

        // The token is saved on the current user and also put in TicketApp.accessToken, for code
        // that reads either place.
        User user = TicketApp.getCurrentUser();
        user.setToken(authToken).save();
        TicketApp.accessToken = authToken;

        // The id and e-mail are rewritten only when the server's user id differs from the stored
        // one, so a different account signing in on this device replaces the stored identity.
        if (user.getId() != userId) {
            user.setEmail(socialEmail);
            user.setId(userId);
            user.save();
        }

        // finish removes the login screen, so Back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFailed(String message) {
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();
        AlertUtils.displayDialog(message, null);
    }

    @Override
    public void onLoginAccountDeleted(String message) {
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();
        AlertUtils.displayDialog(message, null);
    }

    /**
     * This activity never starts a password reset, so there is nothing to handle.
     */
    @Override
    public void onForgotPasswordResponse(String message) {
    }

    @Override
    public void onRequestCompleted(String message) {
        // The dialog may already be closed, or the activity's state already saved, and then
        // dismiss can throw; the exception is only logged, so the message below is still shown.
        TicketApp app = TicketApp.getInstance();
        if (app.progress != null) {
            try {
                app.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null message means there is nothing to show.
        if (message != null) {
            AlertUtils.displayDialog(message, null);
        }
    }

    /**
     * The general callbacks are left empty; login results arrive only through the specific methods
     * above.
     */
    @Override
    public void onError(String message, Object data) {
    }

    @Override
    public void onError(int stringResourceID, Object data) {
    }

    @Override
    public void onSucces(String message, Object data) {
    }

    @Override
    public void onSucces(int stringResourceID, Object data) {
    }

    @Override
    public void onSuccesWithLongMessage(String message) {
    }

    @Override
    public void onNewVersionIsAvailable(String message) {
    }
}
