/*
 * Exercises the profile page of MainActivity for a freshly registered user; each test starts on
 * drawer row 4 once the server's first name is shown. Edits are saved when the user leaves through
 * the drawer, and validation failures keep the page open. Password and DM changes run as
 * activities started for result. Robolectric does not run those, so each test builds the dialog
 * from the recorded intent and hands its result back to main with receiveResult. shown() finds a
 * dialog by its message text, and details() reads what the server stored.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.DMChangerDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.PasswordChangerDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;

import java.util.Calendar;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private MainActivity main;
    /**
     * A fresh random address per test, so registering never collides with an account made by an
     * earlier test.
     */
    private String email;

    @Before
    public void signInAFreshUserAndOpenTheProfile() throws Exception {
        TestServer.start();
        email = "profile-" + UUID.randomUUID() + "@example.com";
        // Registers the user directly on the server before signing in through the UI.
        TestServer.http("/api/login/register2.json", "email=" + email + "&password=Test1234&firstname=Frida&lastname=Friss", TicketApp.token);
        main = TestServer.signIn(email, "Test1234");
        menu(4);
        // Waits until the server's details have filled the form; every test assumes the fields are
        // populated.
        TestServer.waitUntil(() -> "Frida".equals(text(R.id.profilFirstName)));
    }

    @Test
    public void showsTheServersDetailsAndSavesChangesBeforeTheNextPage() throws Exception {
        String token = TicketApp.token;
        TicketApp.token = null;  // a restart: the saved details keep the token
        assertEquals(token, new Settings(main).getUser().getToken());
        assertEquals(email, text(R.id.profilEmail));
        assertEquals("Friss", text(R.id.profilLastName));
        ((EditText) main.findViewById(R.id.profilPhone)).setText("+36201112233");

        // Leaving with unsaved edits: clicking row 0 saves first, shows the confirmation, and
        // stays on the profile. Only closing that dialog moves on to the game ticket list.
        menu(0);
        TestServer.waitUntil(() -> shown("Az adataidat elmentettük.") != null);
        assertTrue(page() instanceof FragmentProfile);
        assertEquals("+36201112233", TicketApp.getCurrentUser().getPhone());
        // Confirms the server received the phone number, not only the in-memory user.
        assertTrue(details().contains("\"phone\":\"+36201112233\""));

        shown("Az adataidat elmentettük.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        assertTrue(page() instanceof FragmentGameTicketList);
    }

    @Test
    public void anInvalidEmailKeepsThePageAndShowsTheError() throws Exception {
        ((EditText) main.findViewById(R.id.profilEmail)).setText("nem-email-cim");
        // The bad address blocks both the save and the navigation, and the server's email is not
        // copied over.
        menu(0);
        assertTrue(page() instanceof FragmentProfile);
        assertTrue(shown(main.getString(R.string.field_validation_email_pattern_error)) != null);
        assertEquals(email, TicketApp.getCurrentUser().getEmail());
    }

    @Test
    public void anUnderAgeBirthDateIsRefusedAndTheFieldKeepsItsDate() throws Exception {
        // Kept so the test can show that the refused date leaves the field unchanged.
        String before = text(R.id.profilBirthDate);
        main.findViewById(R.id.profilBirthDate).performClick();
        TestServer.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Ten years before today is under the age limit the page enforces, so the
        // dialog_msg_agelimit dialog is expected.
        picker.updateDate(today.get(Calendar.YEAR) - 10, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();
        assertTrue(shown(main.getString(R.string.dialog_msg_agelimit)) != null);
        assertEquals(before, text(R.id.profilBirthDate));
    }

    @Test
    public void theNewPasswordIsSent() throws Exception {
        PasswordChangerDialogActivity dialog = openPasswordDialog();
        setPasswords(dialog, "Uj12345", "Uj12345");
        // The dialog finishes with a result intent that Robolectric does not deliver. The next
        // line passes it to main with RESULT_OK, using the started intent that peek left queued.
        assertTrue(dialog.isFinishing());
        Intent result = shadowOf(dialog).getResultIntent();
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        TestServer.waitUntil(() -> shown("A jelszavadat megváltoztattuk.") != null);
        // Proves the change reached the server by logging in with the new password.
        assertTrue(TestServer.http("/api/login.json?plain=1", "email=" + email + "&password=Uj12345", TicketApp.token).contains("login_ok"));
    }

    @Test
    public void theOldPasswordAgainOrTwoThatDifferAreRefused() throws Exception {
        PasswordChangerDialogActivity dialog = openPasswordDialog();
        // Mismatched entries trigger the equality error. Then Test1234, the current password from
        // registration, triggers the same-as-last error. Neither refusal finishes the dialog.
        setPasswords(dialog, "Uj12345", "Uj54321");
        assertTrue(shown(dialog.getString(R.string.field_validation_password_equality_error)) != null);
        setPasswords(dialog, "Test1234", "Test1234");
        assertTrue(shown(dialog.getString(R.string.dialog_change_password_cannot_be_the_same_as_last)) != null);
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void aSocialLoginAccountCannotOpenThePasswordDialog() {
        // With the social-login flag set, tapping the password field must start no activity at
        // all.
        TicketApp.getInstance().setSocialLogin(true);
        main.findViewById(R.id.profilPassword).performClick();
        TestServer.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theDMDialogShowsTheServersTextAndSendsAChangedBox() throws Exception {
        main.findViewById(R.id.profilDM).performClick();
        // This call removes the intent from the queue; the same intent is reused later when the
        // result is delivered.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        DMChangerDialogActivity dialog = Robolectric.buildActivity(DMChangerDialogActivity.class, started).setup().get();
        // The checkbox text comes from the server, so the test waits for it to load.
        TestServer.waitUntil(() -> ((TextView) dialog.findViewById(R.id.signUpDMText)).getText().toString()
                .equals("Kérek hírlevelet és ajánlatokat e-mailben, a feliratkozásért 5 érme jár."));
        CheckBox box = dialog.findViewById(R.id.signUpDM);
        // A newly registered user starts unsubscribed, so checking the box counts as a change.
        assertFalse(box.isChecked());
        box.setChecked(true);
        dialog.findViewById(R.id.signUpDMChangebutton).performClick();
        // Forwards whatever result code and intent the dialog set, exactly as the system would.
        shadowOf(main).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        TestServer.waitUntil(() -> shown("Feliratkoztál a hírlevélre.") != null);
        assertTrue(TicketApp.getCurrentUser().isDM());
        assertTrue(details().contains("\"dm\":1"));
    }

    /**
     * peek leaves the started intent queued, so theNewPasswordIsSent can read it again for
     * receiveResult.
     */
    private PasswordChangerDialogActivity openPasswordDialog() {
        main.findViewById(R.id.profilPassword).performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(PasswordChangerDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PasswordChangerDialogActivity.class, started).setup().get();
    }

    /**
     * Fills both fields and submits, then idles so any validation dialog or request has finished
     * before the caller checks.
     */
    private static void setPasswords(PasswordChangerDialogActivity dialog, String password, String again) {
        ((EditText) dialog.findViewById(R.id.changePassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.changePasswordReEnter)).setText(again);
        dialog.findViewById(R.id.postPasswordChangeButton).performClick();
        TestServer.idle();
    }

    private void menu(int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        TestServer.idle();
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The shown dialog with that text, or null. */
    private static AlertDialog shown(String text) {
        // Matches by substring, so a message only needs to contain the text; a missing message
        // becomes "null" and matches nothing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The user's details as the stand-in keeps them. */
    private static String details() throws Exception {
        // Fetches the current user's record by id with the session token; callers match JSON
        // fragments in the raw response.
        return TestServer.http("/api/customer/details/" + TicketApp.getCurrentUser().getId() + ".json?plain=1", null, TicketApp.token);
    }

}
