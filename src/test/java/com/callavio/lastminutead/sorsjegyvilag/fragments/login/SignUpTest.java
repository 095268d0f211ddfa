/*
 * Tests registration in LoginActivity: a first sign-up and a refused second one with the same
 * address, the terms link, the birth-date age limit and the form's validation. It reuses
 * SignInTest's open, page, serverMessage, latestMessage and countRequests. Each test starts on the
 * login start page and picks sign-up by email.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.*;
import static com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest.*;
import static org.junit.Assert.*;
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
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;
import com.callavio.lastminutead.sorsjegyvilag.database.User;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Set by openSignUp and replaced whenever a test opens the sign-up page again.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void registeringSavesTheUserAndOpensTheSignInPageAndASecondTimeIsRefused() throws Exception {
        // nanoTime keeps the address new, so the first registration succeeds and the second, with
        // the same address, is refused.
        String email = "new" + System.nanoTime() + "@example.com";
        openSignUp();
        TextView dm = login.findViewById(R.id.signUpDMText);
        // The text beside the DM checkbox is loaded, so the test waits until it has its full
        // ending before filling the form.
        waitUntil(() -> dm.getText().toString().endsWith("a feliratkozásért 5 érme jár."));

        fill(email, "Titok123", "Titok123", true);
        ((CheckBox) login.findViewById(R.id.signUpDM)).setChecked(true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        // serverMessage waits for the server's reply dialog and closes it.
        assertEquals("Sikeres regisztráció, most már bejelentkezhetsz.", serverMessage());
        // Lets the switch to the sign-in page run.
        idle();

        assertTrue(page(login) instanceof FragmentSignIn);
        // A new Settings reads what registration stored, which matches the values sent in the
        // form.
        User saved = new Settings(RuntimeEnvironment.getApplication()).getUser();  // as sent
        assertEquals(email, saved.getEmail());
        assertEquals("Anna", saved.getFirstname());  // Keresztnév
        assertEquals("Próba", saved.getLastname());  // Vezetéknév
        assertTrue(saved.isDM());

        // The second attempt starts from a new LoginActivity with the same address.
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
        // Calling onClick on the first ClickableSpan in the terms text does what tapping the link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);

        // The activity is started from the application, so the application's shadow holds the
        // intent.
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
        // A date exactly 17 years back is under the limit: the alert shows and the field stays
        // empty.
        pickBirthDate(today.get(Calendar.YEAR) - 17, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(login.getString(R.string.dialog_msg_agelimit), latestMessage());
        assertEquals("", birthDate.getText().toString());
        // The month passed to the picker counts from 0, so 2 becomes March and the field shows
        // "1990-03-05".
        pickBirthDate(1990, 2, 5);
        assertEquals("1990-03-05", birthDate.getText().toString());

        // Counting starts after the date is picked, so only the two submits are measured.
        AtomicInteger requests = countRequests();
        fill("valaki@example.com", "Titok123", "Titok124", true);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertTrue(latestMessage().contains(login.getString(R.string.field_validation_password_equality_error)));
        // idle between the two clicks lets the second one through.
        idle();
        // The passwords now match, but the terms box is left unticked.
        fill("valaki@example.com", "Titok123", "Titok123", false);
        login.findViewById(R.id.imageButtonSignUp).performClick();
        assertTrue(latestMessage().contains(login.getString(R.string.field_validation_conditions_required)));

        idle();  // lets ButterKnife take clicks again
        assertEquals(0, requests.get());
    }

    private void pickBirthDate(int year, int month, int day) {
        login.findViewById(R.id.signUpBirthDatePickerIcon).performClick();
        idle();
        // The latest dialog is the picker opened by the icon click.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the date and pressing the positive button acts like the user choosing it.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void openSignUp() {
        login = open(R.id.imageButtonMainSignUp, R.id.buttonLoginSelectEmail);
        assertTrue(page(login) instanceof FragmentSignUp);
    }

    private void fill(String email, String password, String again, boolean terms) {
        // ids and values are parallel arrays: index i of one goes with index i of the other, so
        // the first and last names are always "Anna" and "Próba".
        int[] ids = {R.id.signUpEmail, R.id.signUpFirstName, R.id.signUpLastName, R.id.signUpPassword, R.id.signUpPasswordReEnter};
        String[] values = {email, "Anna", "Próba", password, again};
        for (int i = 0; i < ids.length; i++) ((EditText) login.findViewById(ids[i])).setText(values[i]);
        ((CheckBox) login.findViewById(R.id.signUpConditions)).setChecked(terms);
    }
}
