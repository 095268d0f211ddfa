package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.idle;
import static com.callavio.lastminutead.sorsjegyvilag.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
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

    private LoginActivity login;

    @Before
    public void start() throws Exception {
        TestServer.start();
        TicketApp.token = null;
    }

    @Test
    public void validCredentialsKeepTheTokenStoreTheUserAndOpenTheMainPage() throws Exception {
        MainActivity main = TestServer.signIn(TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD);

        User user = TicketApp.getUser_2();
        assertEquals(36, user.getToken().length());
        assertEquals(1, user.getId());
        assertEquals(TestServer.DEMO_EMAIL, user.getEmail());
        assertTrue(TicketApp.getInstance().isUserLoggedIn());
        assertFalse(TicketApp.getInstance().isSocialLogin());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theUserAndTheLoginStayAcrossARestart() throws Exception {
        TestServer.signIn(TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD);
        Settings before = TicketApp.getInstance().getSettings();

        TicketApp.getInstance().onCreate();
        assertTrue(before != TicketApp.getInstance().getSettings());
        assertEquals(1, TicketApp.getUser_2().getId());
        assertEquals(TestServer.DEMO_EMAIL, TicketApp.getUser_2().getEmail());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        openSignIn();
        submit(TestServer.DEMO_EMAIL, "wrong-password");

        assertEquals("Hibás e-mail cím vagy jelszó.", serverMessage());
        assertFalse(TicketApp.getInstance().isUserLoggedIn());
        assertEquals(-2, TicketApp.getUser_2().getId());
        assertEquals("", TicketApp.getUser_2().getToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedWithoutARequest() throws Exception {
        openSignIn();
        AtomicInteger requests = countRequests();

        submit("", TestServer.DEMO_PASSWORD);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .contains(login.getString(R.string.field_validation_empty_and_required_error)));
        idle();
        submit("test@example", TestServer.DEMO_PASSWORD);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .contains(login.getString(R.string.field_validation_email_pattern_error)));

        Thread.sleep(300);
        idle();
        assertEquals(0, requests.get());
        assertFalse(TicketApp.getInstance().isUserLoggedIn());
    }

    @Test
    public void thePasswordResetShowsTheServersMessage() throws Exception {
        openSignIn();
        login.findViewById(R.id.textViewForgotPassword).performClick();
        idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentForgotPssw);

        assertEquals("Az új jelszót elküldtük a(z) " + TestServer.DEMO_EMAIL + " címre.",
                resetPassword(TestServer.DEMO_EMAIL));
        assertEquals("Ezzel az e-mail címmel nincs regisztrált játékos.", resetPassword("nobody@example.com"));
    }

    private String resetPassword(String email) throws Exception {
        ((EditText) login.findViewById(R.id.loginName)).setText(email);
        login.findViewById(R.id.imageButtonSendRequest).performClick();
        return serverMessage();
    }

    /**
     * Waits for a showing dialog with the app's title (the server's message), presses its OK and returns
     * its text. The progress dialog may open after it, so it need not be the latest dialog.
     */
    static String serverMessage() throws Exception {
        String title = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        found[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return message(found[0]);
    }

    private void openSignIn() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.imageButtonMainSignIn).performClick();
        idle();
        login.findViewById(R.id.buttonLoginSelectEmail).performClick();
        idle();
    }

    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.loginName)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.imageButtonSignIn).performClick();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static AtomicInteger countRequests() {
        AtomicInteger count = new AtomicInteger();
        NetworkUtils.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            }
        });
        return count;
    }
}
