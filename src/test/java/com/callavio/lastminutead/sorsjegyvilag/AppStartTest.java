/*
 * Checks where the app starts under Robolectric while the local game server runs. With no saved
 * login, LoginActivity stays on FragmentLogin, shows the sign-in and sign-up buttons, hides the
 * navbar and starts nothing. With a saved, logged-in user, it starts MainActivity and finishes
 * itself, and MainActivity opens the ticket list. Each test builds its activities itself and calls
 * TestServer.idle before reading views, so the screen has settled.
 */
package com.callavio.lastminutead.sorsjegyvilag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGameTicketList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before every test, but TestServer.start returns at once after its first call, so one
     * server process serves the whole run.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void nobodyLoggedInShowsTheLoginStartScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets any request the login screen queued finish, so the views are read in their settled
        // state.
        TestServer.idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentLogin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonMainSignIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonMainSignUp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.navbar).getVisibility());
        // Null means LoginActivity started no other activity, unlike the logged-in case below.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheTicketList() {
        TicketApp app = TicketApp.getInstance();
        // The user and the logged-in flag are stored before LoginActivity is built, because the
        // redirect is already recorded right after setup().
        app.saveUser(TicketApp.getCurrentUser().setId(1).setEmail("test@example.com"));
        app.setUserLoggedIn(true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Robolectric only records the started activity, so MainActivity is built here from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestServer.idle();
        // The navigation drawer is expected to hold eight entries once MainActivity is set up.
        assertEquals(8, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentGameTicketList);
    }
}
