/*
 * Drives the questionnaire flow of MainActivity from the drawer. It covers the welcome page with
 * the coin count, the list of active questionnaires, and a ViewPager with one page per question.
 * The tests check paging, the not-filled dialog, the abort confirmation and the coin credit after
 * the last answer. The helpers always open the screens in the same order: sign in, drawer item 1,
 * the welcome page's Next, then a list row. After each step they wait for the next fragment or
 * adapter before touching it. Dialogs are looked up by their message among all shown dialogs
 * rather than by being the latest one.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The questionnaires of the menu, run against the server's stand-in, each test with a fresh user
 * (10 coins; questionnaires 1 and 2 active, 3 not yet).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnairesTest {

    private String email;
    private MainActivity main;

    @Before
    public void registerAFreshUser() throws Exception {
        TestServer.start();
        // System.nanoTime makes the address differ from test to test, so every test gets a user
        // who has answered nothing and holds the starting coins.
        email = "que" + System.nanoTime() + "@example.com";
        // Registers without a token and without signing in, so a test can still change the user's
        // state over HTTP before the app signs in through openWelcomePage.
        TestServer.http("/api/login/register2.json", "email=" + email + "&password=Test1234", null);
    }

    @Test
    public void theWelcomePageShowsTheCoinsAndNextOpensTheList() throws Exception {
        openWelcomePage();
        // Waits for "10", the balance of a fresh user; the text is compared as shown, not parsed.
        TestServer.waitUntil(() -> "10".equals(coinsShown()));
        main.findViewById(R.id.queWCButtonNext).performClick();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesList);
    }

    @Test
    public void theListShowsTheActiveQuestionnairesWithTheirMoney() throws Exception {
        ListView list = openList();
        // Only the two active questionnaires are listed; the third is not yet active, so it adds
        // no row.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Kedvenc játékaid", "5");
        assertRow(list, 1, "Vásárlási szokások", "10");
    }

    @Test
    public void withNoActiveQuestionnaireTheNoItemsTextShows() throws Exception {
        // Logs in over HTTP rather than through the UI to get customer_id and auth_token, which
        // the answer URLs and requests below need.
        JSONObject login = new JSONObject(TestServer.http("/api/login.json?plain=1", "email=" + email + "&password=Test1234", null));
        String answers = "/api/question/answers/%d/" + login.getInt("customer_id") + ".json";
        // Both active questionnaires are answered before the app opens the list: three questions
        // for the first and two for the second, the same page counts the other tests step through.
        TestServer.http(String.format(answers, 1), "{\"data\":[{\"question_id\":101},{\"question_id\":102},{\"question_id\":103}]}",
                login.getString("auth_token"));
        TestServer.http(String.format(answers, 2), "{\"data\":[{\"question_id\":201},{\"question_id\":202}]}",
                login.getString("auth_token"));
        ListView list = openList();
        // When nothing is left, the empty-list text is shown and the ListView itself is GONE, not
        // merely empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.queNoItemsText).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aQuestionnaireHasAPagePerQuestionAndNextAndBackStepThroughThem() throws Exception {
        ViewPager pager = openQuestionnaire(0);
        // The title is the current page over the page count, counted from 1.
        assertEquals("1/3", title());
        assertEquals("Mi a kedvenc sorsjegyed neve?", ((TextView) current(pager, R.id.quePageTitle)).getText().toString());
        assertEquals(View.VISIBLE, current(pager, R.id.questionPageAnswerView).getVisibility());
        // The first page takes free text, and it must be filled before Next moves on (see
        // anUnansweredPageShowsTheDialogAndStays).
        answerText(pager, "Muffin Mánia");
        next();
        assertEquals("2/3", title());
        // The second page asks for a rating, so the rating bar shows and the text answer view is
        // hidden.
        assertEquals(View.VISIBLE, current(pager, R.id.questionPageRating).getVisibility());
        assertEquals(View.GONE, current(pager, R.id.questionPageAnswerView).getVisibility());
        // Back moves to the previous page without a dialog, even though page 2 has no rating yet.
        main.findViewById(R.id.queNavigationButtonBack).performClick();
        TestServer.idle();
        assertEquals("1/3", title());
        // Returning to page 2 leaves the rating unset, so it is set before Next can reach page 3.
        next();
        ((RatingBar) current(pager, R.id.questionPageRating)).setRating(4);
        next();
        assertEquals("3/3", title());
        ViewGroup boxes = (ViewGroup) current(pager, R.id.questionPageCheckboxView);
        // The third page has one CheckBox per option; the last one is checked for its label and
        // for a text size taken from the dimension resource.
        assertEquals(3, boxes.getChildCount());
        assertEquals("Este", ((CheckBox) boxes.getChildAt(2)).getText().toString());
        assertEquals(main.getResources().getDimension(R.dimen.questionnaire_checkbox_text_size), ((CheckBox) boxes.getChildAt(2)).getTextSize(), 0.01);
    }

    @Test
    public void theLastPagePostsTheAnswersAndTheServerCreditsTheMoney() throws Exception {
        // Row 1 is the questionnaire worth 10: a checkbox page, then a text page.
        ViewPager pager = openQuestionnaire(1);
        // this time through the pages' own answer buttons
        ((CheckBox) ((ViewGroup) current(pager, R.id.questionPageCheckboxView)).getChildAt(1)).setChecked(true);
        // The page's own answer button advances like Next once a box is ticked.
        current(pager, R.id.quePageButtonAnswer).performClick();
        TestServer.idle();
        answerText(pager, "Egy új biciklit");
        // On the last page the answer button sends the answers, and the thank-you dialog appears
        // only after the server replies, which dialogSaying waits for.
        current(pager, R.id.quePageButtonAnswer).performClick();
        dialogSaying("Köszönjük a válaszaidat! 10 érmét jóváírtunk.")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesList);
        ListView list = (ListView) main.findViewById(R.id.queListView);
        TestServer.waitUntil(() -> list.getAdapter() != null);
        // The answered questionnaire is gone from the list, so the count falls from 2 to 1.
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list, 0, "Kedvenc játékaid", "5");
        // Reopening the menu item loads the welcome page again, whose count is now 10 + 10 = 20.
        openMenuItem();
        TestServer.waitUntil(() -> "20".equals(coinsShown()));
    }

    @Test
    public void anUnansweredPageShowsTheDialogAndStays() throws Exception {
        ViewPager pager = openQuestionnaire(0);
        // Next with an empty text box is refused; refusedOn closes the dialog and checks that the
        // title is still 1/3.
        next();
        refusedOn("1/3");
        answerText(pager, "Muffin Mánia");
        next();
        // The first Next above moved to 2/3 with an answer; this one, with no rating set, is
        // refused on 2/3.
        next();
        refusedOn("2/3");
        ((RatingBar) current(pager, R.id.questionPageRating)).setRating(3);
        next();
        // Same check on the last page with no box ticked.
        next();
        refusedOn("3/3");
    }

    @Test
    public void leavingHalfWayAsksForConfirmationNoStaysYesLeaves() throws Exception {
        ViewPager pager = openQuestionnaire(0);
        answerText(pager, "Muffin Mánia");
        next();
        // Kept so assertSame can show that after "No" the very same fragment is still shown, not a
        // newly created one.
        Fragment questionnaire = page();
        String abort = main.getString(R.string.dialog_que_abort_msg);
        // Back in the middle of a questionnaire asks for confirmation instead of leaving.
        main.onBackPressed();
        dialogSaying(abort).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        // The fragment and its current page, 2/3, both survive the refusal.
        assertSame(questionnaire, page());
        assertEquals("2/3", title());
        main.onBackPressed();
        // The positive button confirms leaving, and the list page replaces the questionnaire.
        dialogSaying(abort).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesList);
    }

    // ---- helpers: the menu, the pages, the dialogs, the stand-in

    private void openMenuItem() {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 1 is the questionnaires item; with a null view, performItemClick still
        // passes position and id, both 1.
        drawer.performItemClick(null, 1, 1);
    }

    private void openWelcomePage() throws Exception {
        // Every later lookup goes through the activity returned here.
        main = TestServer.signIn(email, "Test1234");
        openMenuItem();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesWC);
    }

    private ListView openList() throws Exception {
        openWelcomePage();
        main.findViewById(R.id.queWCButtonNext).performClick();
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnairesList);
        ListView list = (ListView) main.findViewById(R.id.queListView);
        // The adapter is set only once the list data has come, so reading it earlier would see no
        // adapter.
        TestServer.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private ViewPager openQuestionnaire(int position) throws Exception {
        ListView list = openList();
        // The position doubles as the row id.
        list.performItemClick(null, position, position);
        TestServer.waitUntil(() -> page() instanceof FragmentQuestionnaires);
        ViewPager pager = (ViewPager) main.findViewById(R.id.quastionaryViewPager);
        // The pager gets children only once its page fragments exist; before that current() would
        // find no page view.
        TestServer.waitUntil(() -> pager.getChildCount() > 0);
        return pager;
    }

    private void assertRow(ListView list, int position, String name, String money) {
        // A null convertView makes the adapter bind a new row, so the check reads how the row is
        // bound, whatever rows the ListView itself has laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.queListItemTitleText)).getText().toString());
        assertEquals(money, ((TextView) row.findViewById(R.id.queListItemPriceText)).getText().toString());
    }

    /** A view of the page on screen (the pager keeps its neighbours too). */
    private View current(ViewPager pager, int id) {
        // The fragment for the current index comes from the adapter; searching its own view keeps
        // the same id on a neighbouring page from matching.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(id);
    }

    /**
     * Fills the text box of the page on screen only.
     */
    private void answerText(ViewPager pager, String text) {
        ((TextView) current(pager, R.id.questionPageAnswerTextBox)).setText(text);
    }

    /** The page refuses: its dialog shows, and after OK the same page is on screen. */
    private void refusedOn(String title) throws Exception {
        // The negative button closes the not-filled dialog.
        dialogSaying(main.getString(R.string.dialog_que_not_filled_msg))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        assertEquals(title, title());
    }

    private void next() {
        // idle after the click lets the page change, or the refusal dialog, finish before the test
        // reads the title.
        main.findViewById(R.id.queNavigationButtonNext).performClick();
        TestServer.idle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.queNavigationTitle)).getText().toString();
    }

    private String coinsShown() {
        return ((TextView) main.findViewById(R.id.queCointsValue)).getText().toString();
    }

    private Fragment page() {
        // R.id.content holds whatever page the drawer or a button last put there.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static AlertDialog dialogSaying(String text) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable; a later match in
        // the loop overwrites an earlier one.
        AlertDialog[] found = new AlertDialog[1];
        TestServer.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in getShownDialogs, so only a showing AlertDialog counts,
                // and String.valueOf turns a null message into "null" so equals never throws.
                if (d.isShowing() && d instanceof AlertDialog
                        && String.valueOf(shadowOf((AlertDialog) d).getMessage()).equals(text)) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

}
