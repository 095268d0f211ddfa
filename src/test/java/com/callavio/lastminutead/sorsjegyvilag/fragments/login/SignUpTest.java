package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.idle;
import static com.callavio.lastminutead.sorsjegyvilag.TestServer.waitUntil;
import static com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest.countRequests;
import static com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest.message;
import static com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest.serverMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;

import java.util.Calendar;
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
public class SignUpTest {

    private LoginActivity login;

    @Before
    public void start() throws Exception {
        TestServer.start();
    }

    @Test
    public void registeringSavesTheUserAndOpensTheSignInPageAndASecondTimeIsRefused() throws Exception {
        String email = "new" + System.nanoTime() + "@example.com";
        openSignUp();
        TextView dm = login.findViewById(R.id.signUpDMText);
        waitUntil(() -> dm.getText().toString().endsWith("a feliratkozásért 5 érme jár."));

        fill(email, "Titok123", "Titok123", true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertEquals("Sikeres regisztráció, most már bejelentkezhetsz.", serverMessage());
        idle();

        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentSignIn);
        assertEquals(email, new Settings(RuntimeEnvironment.getApplication()).getUser().getEmail());
        assertEquals(email, ((EditText) login.findViewById(R.id.loginName)).getText().toString());

        openSignUp();
        fill(email, "Titok123", "Titok123", true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertEquals("Ezzel az e-mail címmel már regisztráltak.", serverMessage());
    }

    @Test
    public void theTermsLinkShowsTheGameRulesText() throws Exception {
        openSignUp();
        TextView terms = login.findViewById(R.id.signUpConditionsText);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);

        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Játékszabályzat: csak 18 éven felüliek játszhatnak.", next.getStringExtra("DISPLAY_MESSAGE"));
    }

    @Test
    public void anUnderAgeBirthDateAndABadFormAreRefused() throws Exception {
        openSignUp();
        TextView birthDate = login.findViewById(R.id.signUpBirthDate);
        Calendar today = Calendar.getInstance();
        pickBirthDate(today.get(Calendar.YEAR) - 17, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(login.getString(R.string.dialog_msg_agelimit), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("", birthDate.getText().toString());
        pickBirthDate(1990, 2, 5);
        assertEquals("1990-03-05", birthDate.getText().toString());

        AtomicInteger requests = countRequests();
        fill("valaki@example.com", "Titok123", "Titok124", true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .contains(login.getString(R.string.field_validation_password_equality_error)));
        idle();
        fill("valaki@example.com", "Titok123", "Titok123", false);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .contains(login.getString(R.string.field_validation_conditions_required)));

        Thread.sleep(300);
        idle();
        assertEquals(0, requests.get());
    }

    private void pickBirthDate(int year, int month, int day) {
        login.findViewById(R.id.signUpBirthDatePickerIcon).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void openSignUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.imageButtonMainSignUp).performClick();
        idle();
        login.findViewById(R.id.buttonLoginSelectEmail).performClick();
        idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentSignUp);
    }

    private void fill(String email, String password, String again, boolean terms) {
        ((EditText) login.findViewById(R.id.signUpEmail)).setText(email);
        ((EditText) login.findViewById(R.id.signUpFirstName)).setText("Anna");
        ((EditText) login.findViewById(R.id.signUpLastName)).setText("Próba");
        ((EditText) login.findViewById(R.id.signUpPassword)).setText(password);
        ((EditText) login.findViewById(R.id.signUpPasswordReEnter)).setText(again);
        ((CheckBox) login.findViewById(R.id.signUpConditions)).setChecked(terms);
    }
}
