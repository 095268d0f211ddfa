/*
 * Tests email sign-in, the stored session, client-side validation and the password reset in
 * LoginActivity. Each test clears the static TicketApp.token so it starts signed out. Server
 * replies show as dialogs titled with the app name and are found by that title; validation errors
 * are read from the latest alert. The static helpers are shared with SignUpTest through a static
 * import.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set by openSignIn; the session test does not use it.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        start();
        // The token is static and outlives a test's activities, so clearing it keeps the previous
        // test's session from carrying over.
        TicketApp.token = null;
    }

    @Test
    public void signingInKeepsTheTokenAndTheUserAcrossARestart() throws Exception {
        signIn(DEMO_EMAIL, DEMO_PASSWORD);
        String token = TicketApp.getCurrentUser().getToken();
        assertEquals(36, token.length());
        assertFalse(TicketApp.getInstance().isSocialLogin());

        TicketApp.token = null;  // a new process has no static token
        TicketApp.getInstance().onCreate();  // a new Settings reads the stored preferences
        // With the static token gone, user and token come only from the stored preferences.
        assertEquals(token, TicketApp.getCurrentUser().getToken());
        assertEquals(1, TicketApp.getCurrentUser().getId());
        assertEquals(DEMO_EMAIL, TicketApp.getCurrentUser().getEmail());
        assertTrue(TicketApp.getInstance().isUserLoggedIn());
        // A new LoginActivity, once set up, goes straight on to MainActivity for a signed-in user.
        Intent next = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        openSignIn();
        submit(DEMO_EMAIL, "wrong-password");

        // serverMessage closes the dialog before returning its text.
        assertEquals("Hibás e-mail cím vagy jelszó.", serverMessage());
        assertFalse(TicketApp.getInstance().isUserLoggedIn());
        // A refused sign-in leaves the current user with id -2 and an empty token.
        assertEquals(-2, TicketApp.getCurrentUser().getId());
        assertEquals("", TicketApp.getCurrentUser().getToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedWithoutARequest() throws Exception {
        openSignIn();
        // Registered before the submits; only requests queued from now on are counted.
        AtomicInteger requests = countRequests();

        submit("", DEMO_PASSWORD);
        // Checked with contains, so the dialog may hold more text than this one error.
        assertTrue(latestMessage().contains(login.getString(R.string.field_validation_empty_and_required_error)));
        idle();
        // An address without a dot in its domain counts as malformed.
        submit("test@example", DEMO_PASSWORD);
        assertTrue(latestMessage().contains(login.getString(R.string.field_validation_email_pattern_error)));
        idle();  // lets ButterKnife take clicks again
        // Neither refused form put a request on the queue.
        assertEquals(0, requests.get());
    }

    @Test
    public void thePasswordResetShowsTheServersMessage() throws Exception {
        openSignIn();
        login.findViewById(R.id.textViewForgotPassword).performClick();
        idle();
        assertTrue(page(login) instanceof FragmentForgotPssw);

        // Each call closes its dialog, so the second lookup cannot find the first reply.
        assertEquals("Az új jelszót elküldtük a(z) " + DEMO_EMAIL + " címre.", resetPassword(DEMO_EMAIL));
        assertEquals("Ezzel az e-mail címmel nincs regisztrált játékos.", resetPassword("nobody@example.com"));
    }

    /**
     * The reset page uses the same loginName id for its email field.
     */
    private String resetPassword(String email) throws Exception {
        ((EditText) login.findViewById(R.id.loginName)).setText(email);
        login.findViewById(R.id.imageButtonSendRequest).performClick();
        return serverMessage();
    }

    private void openSignIn() {
        // From the start page: the sign-in button, then the email choice.
        login = open(R.id.imageButtonMainSignIn, R.id.buttonLoginSelectEmail);
    }

    /** Starts LoginActivity and clicks the given buttons in turn. */
    static LoginActivity open(int... buttons) {
        // setup runs the activity up to resumed; idle lets its queued work run before any click.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            // idle after every click so the fragment change is done before the next button is
            // looked up.
            idle();
        }
        return activity;
    }

    static Fragment page(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.loginName)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.imageButtonSignIn).performClick();
    }

    /** Presses OK on the showing dialog of a server's message (not always the latest dialog). */
    static String serverMessage() throws Exception {
        // Server replies are picked out by the app name as title, because other dialogs may have
        // been shown after them.
        String title = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        // Closing the dialog keeps later lookups from matching it again.
        found[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The shadow still holds the message after the dialog is closed.
        return shadowOf(found[0]).getMessage().toString();
    }

    static String latestMessage() {
        // Validation errors show without a request, so the latest alert is the one just raised.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static AtomicInteger countRequests() {
        AtomicInteger count = new AtomicInteger();
        // The listener stays on the queue returned by NetworkUtils; counting only REQUEST_QUEUED
        // events counts each request once, whatever its outcome.
        NetworkUtils.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
        });
        return count;
    }
}
