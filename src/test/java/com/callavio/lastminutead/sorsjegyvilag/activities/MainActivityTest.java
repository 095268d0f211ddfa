/*
 * Drives MainActivity under Robolectric against TestServer, signed in as the demo user before each
 * test, by clicking drawer rows and checking which fragment ends up in R.id.content. menu() clicks
 * a row and back() presses back, and both idle the server so fragment transactions and the
 * requests they start finish before page() reads the container. Two logout paths, the drawer exit
 * and the expired-token dialog, share assertLoggedOut. The last test checks that a message
 * broadcast starts MessageActivity exactly once.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGameTicketList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGlobalToplist;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentProfile;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentPurchaseCoins;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesWC;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentToplist;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurveyStart;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLogin;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Re-created by signIn before every test; every helper reads views and fragments from it.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // The server must be running before signIn, because signIn sends the credentials to it.
        TestServer.start();
        main = TestServer.signIn(TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD);
    }

    @Test
    public void eachMenuItemOpensItsPage() throws Exception {
        // Indexed by drawer position: pages[i] is the fragment row i must open, so this order has
        // to match the drawer's.
        Class<?>[] pages = {FragmentGameTicketList.class, FragmentQuestionnairesWC.class,
                FragmentGraphicSurveyStart.class, FragmentPurchaseCoins.class, FragmentProfile.class,
                FragmentToplist.class, FragmentGlobalToplist.class};
        // Runs from row 6 down to 0, so the profile opened at i = 4 is left by the click on row 3
        // in the next pass. That is why the wait below comes before that click.
        for (int i = pages.length - 1; i >= 0; i--) {
            menu(i);
            // The message names the expected class, so a failure shows which row opened the wrong
            // page.
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(page()));
            if (page() instanceof FragmentProfile) {
                // the page can be left once its required fields have come from the server
                TestServer.waitUntil(() -> TicketApp.getCurrentUser().getFirstname() != null);
            }
        }
    }

    @Test
    public void backWalksTheHistory() throws Exception {
        // Row 1 opens FragmentQuestionnairesWC. Its Next button opens FragmentQuestionnairesList,
        // which arrives asynchronously, hence the waitUntil.
        menu(1);
        main.findViewById(R.id.queWCButtonNext).performClick();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesList);
        menu(5);
        back(FragmentQuestionnairesList.class);
        menu(3);  // going back onto a sub-page leaves the next page's history whole
        // The expected history is list, then WC, then game ticket list. The repeated last entry
        // checks that back on the first page leaves it in place instead of emptying the container.
        Class<?>[] back = {FragmentQuestionnairesList.class, FragmentQuestionnairesWC.class, FragmentGameTicketList.class,
                FragmentGameTicketList.class};
        for (Class<?> expected : back) {
            back(expected);
        }
    }

    private void back(Class<?> expected) {
        main.onBackPressed();
        // Lets the pop and any request it triggers finish before page() is checked.
        TestServer.idle();
        assertTrue(expected.getSimpleName(), expected.isInstance(page()));
    }

    @Test
    public void exitLogsOutAndANewStartShowsTheLoginScreen() throws Exception {
        // Row 7 is the entry after the seven pages listed in eachMenuItemOpensItsPage.
        menu(7);
        assertLoggedOut();
    }

    @Test
    public void anExpiredTokenShowsTheReLoginDialogWhoseOkLogsOut() throws Exception {
        TicketApp.token = "lejart-token";  // a token the server does not know (any more)
        menu(5);
        // The dialog appears only after the server rejects the token, so this polls until
        // reLoginDialog finds it.
        TestServer.waitUntil(() -> reLoginDialog() != null);
        // The negative button is the one the test treats as OK; it must end in the same logged-out
        // state as the exit row.
        reLoginDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        assertLoggedOut();
    }

    @Test
    public void aPushMessageOpensTheMessageScreenOnceAfterAPauseAndResume() {
        // Pause then resume before the broadcast. The test expects exactly one MessageActivity
        // start afterwards; a second start would show up in the check at the end.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.DISPLAY_MESSAGE_ACTION)
                .putExtra(MainActivity.EXTRA_MESSAGE, "Új sorsjegy érkezett!"));
        TestServer.idle();
        // getNextStartedActivity removes the intent it returns, so the later call sees only a
        // further start, if there is one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Új sorsjegy érkezett!", next.getStringExtra(MessageActivity.DISPLAY_MESSAGE));
        assertEquals(null, shadowOf(main).getNextStartedActivity());  // one screen, not two
    }

    /**
     * Looks for a showing AlertDialog whose message starts with the re-login text, and returns
     * null until one exists, which is what waitUntil polls on. String.valueOf turns a missing
     * message into "null", so no exception is thrown.
     */
    private static AlertDialog reLoginDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Kérjük, jelentkezz be újra!")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private void assertLoggedOut() {
        // Checks four things: LoginActivity was started, main is finishing, the app reports no
        // logged-in user, and a freshly built LoginActivity (a new start) settles on FragmentLogin
        // after idling.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(TicketApp.getInstance().isUserLoggedIn());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentLogin);
    }

    private void menu(int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Passes no row view; the position doubles as the item id.
        drawer.performItemClick(null, position, position);
        TestServer.idle();
    }

    /**
     * The fragment currently in the content container, or null when none is attached.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
