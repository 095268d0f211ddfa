package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.*;
import static com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import signin.SignInStandIn;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private LoginActivity login;
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        start();
        SignInStandIn.setAccount(null);
    }

    @Test
    public void aFacebookAccountRegistersFilledInThenSignsIn() throws Exception {
        String email = "fb" + System.nanoTime() + "@example.com";
        SignInStandIn.setAccount(new SignInStandIn.Account(SignInStandIn.FACEBOOK, "id" + email, "Anna", "Próba", email));

        login = open(R.id.imageButtonMainSignUp, R.id.buttonLoginSelectFacebook);
        assertTrue(page(login) instanceof FragmentSignUp);
        EditText mail = login.findViewById(R.id.signUpEmail), first = login.findViewById(R.id.signUpFirstName);
        assertEquals(email, mail.getText().toString());
        assertEquals("Anna", first.getText().toString());
        assertFalse(mail.isEnabled() || first.isEnabled() || login.findViewById(R.id.signUpPassword).isEnabled());

        ((CheckBox) login.findViewById(R.id.signUpConditions)).setChecked(true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        serverMessage();
        idle();
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        open(R.id.imageButtonMainSignIn, R.id.buttonLoginSelectFacebook);
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TicketApp.getInstance().isSocialLogin());
        assertTrue(TicketApp.getInstance().isUserLoggedIn());
        assertEquals(email, TicketApp.getCurrentUser().getEmail());
    }

    @Test
    public void aCancelledSignInChangesNothing() throws Exception {
        login = open(R.id.imageButtonMainSignUp, R.id.buttonLoginSelectGoogle);
        assertTrue(page(login) instanceof FragmentLoginSelector);

        login = open(R.id.imageButtonMainSignIn, R.id.buttonLoginSelectFacebook);
        assertTrue(page(login) instanceof FragmentLoginSelector);
        assertNull(app.getNextStartedActivity());
        assertFalse(TicketApp.getInstance().isUserLoggedIn() || TicketApp.getInstance().isSocialLogin());
    }
}
