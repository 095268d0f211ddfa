/*
 * Tests the coin purchase page against TestServer and BillingStandIn. Each test registers a new
 * user, who starts with 10 coins, opens drawer row 3 and waits for both the package list and the
 * balance. BillingStandIn.setPaidForTests decides whether the store reports a purchase as paid; it
 * is a static switch, so @After resets it. A purchase's outcome is checked in three places: the
 * balance on screen, the server's money via serverCoins, and the user saved in Settings.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.SignInTest;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import billing.BillingStandIn;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCoinsTest {

    private static final String PASSWORD = "Vasarlo123";

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void storeAnswersUnpaid() {
        // Resets the static switch so a paid test cannot leak into the next one.
        BillingStandIn.setPaidForTests(false);
    }

    @Test
    public void listsTheServersPackagesThatTheStoreOffersWithTheStoresPrice() throws Exception {
        ListView list = openPurchasePage().findViewById(R.id.listView);

        // Prices come from the store's listing, not from the server, in the adapter's row order.
        assertEquals(2, list.getAdapter().getCount()); // the server's coins_1200 is not in the store
        assertEquals("0,99", price(list, 0));
        assertEquals("3,99", price(list, 1));
    }

    @Test
    public void anUnpaidPurchaseTellsTheUserAndCreditsNothing() throws Exception {
        MainActivity main = openPurchasePage();
        // Counting starts after sign-in, so only requests caused by the tap are counted.
        AtomicInteger requests = SignInTest.countRequests();

        tapRow(main, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("A vásárlás nem sikerült"));
        assertEquals(0, requests.get()); // no purchase is posted
        // Server, screen and in-memory user must all still show the starting 10 coins.
        assertEquals(10, serverCoins());
        assertEquals("10", coinsShown(main));
        assertEquals(10, TicketApp.getCurrentUser().getScore().getCoins());
    }

    @Test
    public void aPaidPurchaseIsPostedAndTheNewCoinsShowAndAreSaved() throws Exception {
        MainActivity main = openPurchasePage();
        // Set after the page has loaded and before the tap, so only the purchase sees a paid
        // answer.
        BillingStandIn.setPaidForTests(true);

        // Row 1 credits 500 coins: 10 + 500 = 510, the value awaited below.
        tapRow(main, 1);

        // The balance changes only after the purchase is posted and answered, so the test polls.
        TestServer.waitUntil(() -> "510".equals(coinsShown(main)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sikeres vásárlás: 500 érmét jóváírtunk.", shadowOf(dialog).getMessage().toString());
        assertEquals(510, serverCoins());
        // Reads the user back from Settings to show the new balance was saved, not just displayed.
        assertEquals(510, new Settings(main).getUser().getScore().getCoins());
    }

    @Test
    public void theHelpButtonShowsThePurchaseInfo() throws Exception {
        MainActivity main = openPurchasePage();

        main.findViewById(R.id.navigationButtonHelp).performClick();

        // The help screen starts asynchronously; once it appears, its intent is taken and
        // MessageActivity is built from it to read the text.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, help).setup().get();
        assertEquals("Érmét a boltban vásárolhatsz, a vételár a Google Play fiókodat terheli.",
                ((TextView) shown.findViewById(R.id.dialogText)).getText().toString());
    }

    /** Signs a new user (10 coins) in and opens the coin page from the drawer. */
    private static MainActivity openPurchasePage() throws Exception {
        // nanoTime keeps the address unique across tests.
        String email = "vasarlo" + System.nanoTime() + "@example.com";
        // The address is URL-encoded because it goes into a form body; no token is sent because
        // nobody is signed in yet.
        TestServer.http("/api/login/register2.json", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + PASSWORD, null);
        MainActivity main = TestServer.signIn(email, PASSWORD);
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Unlike the drawer helpers in the other tests, this passes a real row view built by the
        // adapter.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        TestServer.waitUntil(() -> {
            ListView list = main.findViewById(R.id.listView);
            // The list and its adapter stay null until the page and its packages load; "10"
            // confirms the balance has also arrived.
            return list != null && list.getAdapter() != null && "10".equals(coinsShown(main));
        });
        return main;
    }

    private static void tapRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestServer.idle();
    }

    private static String coinsShown(MainActivity main) {
        return ((TextView) main.findViewById(R.id.cointsValue)).getText().toString();
    }

    private static String price(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textViewPrice))
                .getText().toString();
    }

    /** The signed-in user's coins as the stand-in holds them. */
    private static int serverCoins() throws Exception {
        // Reads the "money" field of the signed-in user's score, sent with the user's own token.
        return new JSONObject(TestServer.http("/api/customer/score/" + TicketApp.getInstance().getUserId() + ".json?plain=1", "",
                TicketApp.getCurrentUser().getToken()))
                .getInt("money");
    }

}
