/*
 * Walks the graphic survey flow from drawer item 2: the start text, the list of surveys with their
 * money, a grid of pictures, the page of the chosen picture and the server's reply. A second test
 * answers a sheet over HTTP before the app opens it, so the app is offered a sheet the server no
 * longer has. waitForItems and waitForMessage wait on the activity because the screens fill only
 * after the replies arrive.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import static com.callavio.lastminutead.sorsjegyvilag.TestServer.idle;
import static com.callavio.lastminutead.sorsjegyvilag.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GraphicSurveyTest {

    private MainActivity main;

    /** A fresh user (answers change the server's state), signed in, on the graphic survey start page. */
    @Before
    public void openTheSurveysOfAFreshUser() throws Exception {
        TestServer.start();
        String email = "gsurvey" + System.nanoTime() + "@example.com";
        // Here the registration fields go in the query string, and the body is empty.
        TestServer.http("/api/login/register2.json?firstname=Gabi&lastname=Kep&password=Test1234&email=" + email, "", null);
        main = TestServer.signIn(email, "Test1234");
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer position 2 opens the graphic survey start page.
        drawer.performItemClick(null, 2, 2);
        // The wait also covers the start text, which is empty until it has loaded, not only the
        // fragment.
        waitUntil(() -> page() instanceof FragmentGraphicSurveyStart && text(R.id.gsurveyStartText).length() > 0);
    }

    @Test
    public void aChosenPictureAnswersTheSurveyAndTheServerCreditsItsMoney() throws Exception {
        assertEquals("Válaszd ki a képek közül a neked tetszőt, és érméket kapsz!", text(R.id.gsurveyStartText));
        main.findViewById(R.id.gsurveyStartButtonNext).performClick();
        // A fresh user sees two surveys.
        ListView list = waitForItems(R.id.gsurveyListView, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Melyik logó tetszik jobban?", ((TextView) row.findViewById(R.id.queListItemTitleText)).getText().toString());
        // The list shows 3 as the survey's money, the amount credited at the end (10 + 3 = 13).
        assertEquals("3", ((TextView) row.findViewById(R.id.queListItemPriceText)).getText().toString());

        list.performItemClick(null, 0, 0);
        AdapterView<?> grid = waitForItems(R.id.gsurveySheetGrid, 3);
        // The sheet shows three pictures; the one at position 1 is chosen.
        grid.performItemClick(null, 1, 1);
        // The image page counts as ready only once its ImageView has a drawable.
        waitUntil(() -> page() instanceof FragmentGraphicSurveyImage
                && ((ImageView) main.findViewById(R.id.gsurveyImage)).getDrawable() != null);

        main.findViewById(R.id.gsurveyImageButtonChoose).performClick();
        // Closing the thank-you dialog returns to the list, now with one survey fewer (2 → 1).
        waitForMessage("Köszönjük a választásodat! 3 érmét jóváírtunk.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, waitForItems(R.id.gsurveyListView, 1).getCount());

        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        waitUntil(() -> TicketApp.getCurrentUser().getScore().getCoins() == 13);
    }

    @Test
    public void aSheetTheServerNoLongerHasShowsItsMessageAndSendsNothing() throws Exception {
        main.findViewById(R.id.gsurveyStartButtonNext).performClick();
        ListView list = waitForItems(R.id.gsurveyListView, 2);
        // The id and token of the signed-in user build the answer request, so the server records
        // it for this user before the app opens the sheet.
        int user = TicketApp.getCurrentUser().getId();
        TestServer.http("/api/gsurvey/answer/" + user + "/1/11.json", "", TicketApp.getCurrentUser().getToken());

        list.performItemClick(null, 0, 0);
        waitForMessage("Ez a felmérés már nem elérhető.");
        // The app stays on the sheet page and the grid never gets an adapter, so no pictures are
        // shown.
        assertTrue(page() instanceof FragmentGraphicSurveySheet);
        assertEquals(null, ((AdapterView<?>) main.findViewById(R.id.gsurveySheetGrid)).getAdapter());
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The generic return type lets callers take a ListView or a plain AdapterView without a cast.
     */
    private <T extends AdapterView<?>> T waitForItems(int id, int count) throws Exception {
        waitUntil(() -> {
            AdapterView<?> view = main.findViewById(id);
            // The view can be missing while fragments change, and the count must match exactly, so
            // an old list with a different count is not accepted.
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() == count;
        });
        // idle after the wait lets pending work finish before the view is handed back.
        idle();
        return main.findViewById(id);
    }

    /** The shown dialog with that message (the progress dialogs are AlertDialogs too). */
    private static AlertDialog waitForMessage(String message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The message is read from the android.R.id.message view; progress dialogs also
                // match the type, but their text differs.
                TextView text = d.findViewById(android.R.id.message);
                // Dismissed dialogs stay in the shown list, so isShowing is checked too.
                if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

}
