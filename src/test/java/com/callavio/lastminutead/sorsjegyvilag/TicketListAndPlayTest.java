/*
 * Drives the ticket list and the game page end to end against the local server. Before each test a
 * fresh user is registered over HTTP, signs in through the app's login pages, and the test waits
 * until the list shows 10 coins and its rows. Tests tap rows, pull to refresh and scratch tickets
 * through real views, then check the app's screens, dialogs and stored games, and the server's own
 * balance through http. Helpers such as row, tap, waitForGame, play and choose share main, userId
 * and token, and end in TestServer.idle or waitUntil so each step sees the app after its requests
 * and posts have settled.
 */
package com.callavio.lastminutead.sorsjegyvilag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.activities.GameResultDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;
import com.callavio.lastminutead.sorsjegyvilag.adapters.GameSelectViewHolder;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GameSymbols;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGameTicketList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentPurchaseCoins;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesWC;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.GamePackageFragment;
import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.scratchview.MultiWScratchView;
import com.callavio.scratchview.SimpleWScratchView;
import com.callavio.scratchview.WScratchView;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The ticket list (FragmentGameTicketList) and playing a ticket (GamePackageFragment). */
@RunWith(RobolectricTestRunner.class)
public class TicketListAndPlayTest {

    /**
     * main, userId, token and coins are set by signIn before each test; JUnit makes a new instance
     * per test, so token is still null for signIn's own register and login calls.
     */
    private MainActivity main;
    private int userId;
    private String token;
    /**
     * The coin count view of the main activity, read by the waits that expect a given balance.
     */
    private TextView coins;

    /** A fresh user of the stand-in (10 coins, 0 points) signs in: the ticket list opens. */
    @Before
    public void signIn() throws Exception {
        TestServer.start();
        // FacebookSdk keeps the context it was first initialised with (an earlier test's
        // application); a new process, like a new test, has its own
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        // A nanoTime-based email gives every test its own user, so coins and bought tickets never
        // carry over between tests.
        String email = "ticket" + System.nanoTime() + "@example.com";
        String form = "email=" + email + "&password=Test1234&firstname=Teszt&lastname=Elek";
        TestServer.http("/api/login/register2.json", form, token);
        // Logging in over HTTP yields the customer id and auth token that the helpers use to read
        // and change this user on the server.
        JSONObject login = new JSONObject(TestServer.http("/api/login.json?plain=1", form, token));
        userId = login.getInt("customer_id");
        token = login.getString("auth_token");
        main = TestServer.signIn(email, "Test1234");
        coins = main.findViewById(R.id.cointsValue);
        // Waiting for both the balance and the winter_wonder row means the score answer and the
        // games fetch have both landed before any test begins.
        TestServer.waitUntil(() -> "10".equals(coins.getText().toString()) && row("winter_wonder") != null);
    }

    @Test
    public void theListShowsTheScoreAndTheStoredGamesWithPriceAndPicture() throws Exception {
        assertEquals("0", ((TextView) main.findViewById(R.id.pointsValue)).getText().toString());
        List<GameTicket> games = GameTicketManager.getInstance().getGames();
        // Three games are expected; the coming-soon row follows them at index games.size(), here
        // 3, which row(null) returns.
        assertEquals(3, games.size());
        for (GameTicket game : games) {
            GameSelectViewHolder row = row(game.getName_en());
            // Each row's picture loads asynchronously; only once it is set is the row's progress
            // bar expected gone.
            TestServer.waitUntil(() -> row.lotteryticketItemImage.getDrawable() != null);
            assertEquals(View.GONE, row.progressBar.getVisibility());
            assertEquals(String.valueOf(game.getPrice()), row.lotteryticketItemCoinsValue.getText().toString());
        }
        GameSelectViewHolder last = row(null);
        assertEquals(main.getString(R.string.label_coming_soon), last.lotteryticketItemText.getText().toString());
        assertEquals(R.drawable.hamarosan, shadowOf(last.lotteryticketItemImage.getDrawable()).getCreatedFromResId());

        // the next fetch asks only for what is newer than the newest stored game; it is upserted
        List<List<GameTicket>> fetched = new ArrayList<>();
        GameTicketManager.getInstance().fetchGames(fetched::add);
        TestServer.waitUntil(() -> fetched.size() == 1);
        // A fetch with nothing newer hands the callback null rather than an empty list.
        assertNull(fetched.get(0));
        // Touching aztec_adventure makes it the newest, so the next fetch returns just that game;
        // the stored count stays 3 because the record is replaced.
        int touched = touch("aztec_adventure");
        GameTicketManager.getInstance().fetchGames(fetched::add);
        TestServer.waitUntil(() -> fetched.size() == 2);
        assertEquals(1, fetched.get(1).size());
        assertEquals(3, GameTicketManager.getInstance().getGames().size());
        // The stored updated_at matches the value the server returned for the touch, which shows
        // the old record was overwritten.
        assertEquals(touched, stored("aztec_adventure").getUpdated_at());
    }

    @Test
    public void aTicketRowReusedForTheComingSoonRowSelectsNoTicket() throws Exception {
        RecyclerView list = main.findViewById(R.id.recyclerViewgameTickets);
        GameSelectViewHolder holder = row("muffin_mania");
        // Binding one holder first to its own ticket and then to the last position, the
        // coming-soon row, mimics RecyclerView reuse; a click must then start no download.
        list.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition());
        list.getAdapter().onBindViewHolder(holder, list.getAdapter().getItemCount() - 1);
        holder.itemView.performClick();
        assertNull(downloadDialog());
        // The reused row must show the coming-soon drawable rather than keep the ticket's picture.
        assertEquals(R.drawable.hamarosan, shadowOf(holder.lotteryticketItemImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshFetchesAgainAndUnderFiveCoinsWarnsWithAWayToTheQuestionnaires() throws Exception {
        // Sets this user's coins to 3 on the server, which the app only learns about on a refresh.
        TestServer.http("/stub/money/" + userId + "/3.json", null, token);
        int touched = touch("winter_wonder");
        // The wait needs both the new balance and the touched updated_at, so one pull has fetched
        // both the score and the games.
        pull();
        TestServer.waitUntil(() -> "3".equals(coins.getText().toString()) && stored("winter_wonder").getUpdated_at() == touched);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_msg_coins_under_limit), shadowOf(warning).getMessage().toString());
        // The negative button of the low-coins warning is the one that opens the questionnaires
        // page.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        assertTrue(page() instanceof FragmentQuestionnairesWC);
    }

    @Test
    public void aFreeTicketIsBoughtAndOpenedLikeAnyOther() throws Exception {
        // The price is set to 0 on the server and restored to 2 in finally, because the server is
        // shared and later tests expect muffin_mania at 2 coins.
        TestServer.http("/stub/touch/muffin_mania.json?price=0", null, token);
        try {
            pull();
            TestServer.waitUntil(() -> stored("muffin_mania").getPrice() == 0);
            tap("muffin_mania");
            waitForGame(null);
            // Buying the free ticket leaves the server balance at 10.
            assertEquals(10, coinsOnServer());
        } finally {
            TestServer.http("/stub/touch/muffin_mania.json?price=2", null, token);
        }
    }

    @Test
    public void theHelpButtonShowsTheListsAndTheGamesTexts() throws Exception {
        // On the list the help button shows the general info text; inside a game it shows that
        // game's description, both compared with the server's answers.
        assertEquals(text("/api/game/info.json"), help());
        tap("muffin_mania");
        waitForGame(null);
        assertEquals(text("/api/game/desc/muffin_mania.json"), help());
    }

    @Test
    public void aTicketIsDownloadedBoughtOpenedScratchedAndChecked() throws Exception {
        tap("muffin_mania");
        // The dialog is taken right after the tap, while the download runs, and checked after the
        // game opens: hidden, with its progress at 100.
        Dialog download = downloadDialog();
        GamePackageFragment game = waitForGame(null);
        assertFalse(download.isShowing());
        assertEquals(main.getString(R.string.downloading_game), ((TextView) child(download, 2)).getText().toString());
        assertEquals(100, ((ProgressBar) child(download, 1)).getProgress());
        assertEquals("muffin_mania", GamePackageManager.getInstance().getGamePackage().getName());
        // 10 coins minus muffin_mania's price of 2.
        assertEquals(8, coinsOnServer());

        // the background: the page's picture with the content's symbols at the package's positions
        Bitmap background = background(game);
        String[] content = ((AbstractSimpleGameData) game.gameData).content;
        List<GameSymbols> symbols = GamePackageManager.getInstance().getGamePackage().getPages().get(0).symbols;
        // At (1,1) the background must match the page picture, and at each symbol's x,y the symbol
        // picture named by the content entry of the same index.
        assertEquals(pixel("images/pages/1/bg.png"), background.getPixel(1, 1));
        for (int i = 0; i < symbols.size(); i++) {
            assertEquals(pixel("images/pages/1/symbols/" + content[i] + ".png"), background.getPixel(symbols.get(i).x, symbols.get(i).y));
        }
        View cover = game.view.findViewById(R.id.gameScratchView);
        assertTrue(cover instanceof SimpleWScratchView);
        // Before scratching, the cover shows the foreground picture.
        assertEquals(pixel("images/pages/1/fg.png"), draw(cover).getPixel(5, 5));

        choose(play(game), R.id.button3);  // show result
        // After show result the cover draws fully transparent (0) at the same point.
        assertEquals(0, draw(cover).getPixel(5, 5));
    }

    @Test
    public void cancellingTheDownloadReleasesTheWakeLock() throws Exception {
        tap("muffin_mania");
        Dialog download = downloadDialog();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PackageDownloaderDialog");
        // The download task is read by reflection so the test can wait for it to end.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(dialog, "downloaderTask");
        // the dialog's cancel listener, at once: Dialog.cancel() posts it behind the download's end
        dialog.onCancel(download);
        // After cancelling, the task must finish, the latest wake lock must be released and the
        // list page must remain.
        TestServer.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(page() instanceof FragmentGameTicketList);
    }

    @Test
    public void theResultButtonsPlayAgainChooseAnotherGameAndGetCoins() throws Exception {
        tap("muffin_mania");
        GamePackageFragment first = waitForGame(null);
        choose(play(first), R.id.button1);  // play again: another ticket of the same game
        // Play again opens a new fragment, so waitForGame(first) waits for one that differs from
        // the first.
        GamePackageFragment again = waitForGame(first);
        assertNotEquals(first.gameData.getGameID(), again.gameData.getGameID());
        // Two tickets were bought at 2 coins each; only the first ticket's win is counted, because
        // the second has not been checked yet.
        assertEquals(10 - 2 - 2 + first.gameData.getGameWinCoins(), coinsOnServer());

        choose(play(again), R.id.button2);  // another game
        assertTrue(page() instanceof FragmentGameTicketList);
        // The list lays its rows out again after returning, so the row is awaited before it is
        // tapped.
        TestServer.waitUntil(() -> row("muffin_mania") != null);
        tap("muffin_mania");
        choose(play(waitForGame(again)), R.id.button4);  // get coins
        assertTrue(page() instanceof FragmentPurchaseCoins);
    }

    @Test
    public void aTwoPagePackageHasACoverAndABackgroundPerPageAndButtonsBetweenThem() throws Exception {
        tap("aztec_adventure");
        GamePackageFragment game = waitForGame(null);
        View cover = game.view.findViewById(R.id.gameScratchView);
        // A two-page package uses MultiWScratchView rather than SimpleWScratchView.
        assertTrue(cover instanceof MultiWScratchView);
        // Robolectric's canvas does not blend the pages' transparent text layers: what each
        // bitmap was drawn from tells the page
        assertTrue(drawnFrom(background(game), "pages/1/bg_text.png") && drawnFrom(draw(cover), "pages/1/fg.png"));
        View next = game.view.findViewById(R.id.buttonNextPage);
        next.performClick();
        // On the last page the next-page button is hidden.
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(drawnFrom(background(game), "pages/2/bg_text.png") && drawnFrom(draw(cover), "pages/2/fg.png"));
        game.view.findViewById(R.id.buttonPreviousPage).performClick();
        assertTrue(drawnFrom(draw(cover), "pages/1/fg.png"));
    }

    @Test
    public void theLastCoinsSpentOnALostTicketEndInTheOutOfCoinsResult() throws Exception {
        // the stand-in lets odd game ids win: buy past it until the app's ticket gets an even id
        while (new JSONObject(TestServer.http("/api/game/new/muffin_mania/" + userId + ".json?plain=1", null, token)).getInt("id") % 2 == 0) {
        }
        // The balance is then set to exactly 2, muffin_mania's price, and the app refreshes its
        // score so it agrees before the tap.
        TestServer.http("/stub/money/" + userId + "/2.json", null, token);
        TicketApp.getInstance().refreshUserPointsAndCoinsFromServer();
        TestServer.waitUntil(() -> TicketApp.getCurrentUser().getScore().getCoins() == 2);

        tap("muffin_mania");
        GamePackageFragment game = waitForGame(null);
        // The purchase spends the last 2 coins, leaving 0 on the app's side.
        assertEquals(0, TicketApp.getCurrentUser().getScore().getCoins());
        assertNotEquals(main.getString(R.string.game_start_with_not_enough_coins), alert());  // the bought ticket is not refused
        // With an even id the ticket loses, and at 0 coins the result dialog offers coins where it
        // would offer another play.
        GameResultDialogActivity result = play(game);
        assertEquals(main.getString(R.string.game_end_dialog_message_out_of_coins),
                ((TextView) result.findViewById(R.id.textViewDialogMessage)).getText().toString());
        assertEquals(main.getString(R.string.game_dialog_button_getcoins), ((TextView) result.findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void leavingABoughtTicketAsksUntilItsResultIsIn() throws Exception {
        tap("muffin_mania");
        GamePackageFragment game = waitForGame(null);
        // Leaving a bought ticket before its result asks first; No keeps the very same fragment.
        main.findViewById(R.id.navigationButtonBack).performClick();
        TestServer.idle();
        assertEquals(main.getString(R.string.game_play_aborting_message), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle();
        assertSame(game, page());

        choose(play(game), R.id.button3);  // show result: the page stays
        main.findViewById(R.id.navigationButtonBack).performClick();
        // Once the result is in, back leaves without asking.
        TestServer.waitUntil(() -> page() instanceof FragmentGameTicketList);
    }

    @Test
    public void aTicketDearerThanTheCoinsIsNotBought() throws Exception {
        // The refusal comes before any download or purchase: no download dialog appears, the list
        // stays and the server balance is unchanged.
        tap("winter_wonder");
        TestServer.idle();
        assertEquals(main.getString(R.string.game_start_with_not_enough_coins), alert());
        assertNull(downloadDialog());
        assertTrue(page() instanceof FragmentGameTicketList);
        assertEquals(10, coinsOnServer());
    }

    @Test
    public void checkingBeforeScratchingSaysTheGameHasNotStarted() throws Exception {
        tap("muffin_mania");
        GamePackageFragment game = waitForGame(null);
        // Checking with nothing scratched shows the not-started alert and does not use up the
        // ticket.
        main.findViewById(R.id.gamePlayCheckingButton).performClick();
        TestServer.idle();
        assertEquals(main.getString(R.string.game_not_started), alert());
        play(game);  // the ticket is still there to be scratched and checked
    }

    @Test
    public void aPackageIsDownloadedAgainOnlyWhenTheTicketIsNewer() throws Exception {
        tap("muffin_mania");
        // The first open downloads the package; reopening the unchanged game uses the stored copy
        // and shows no download dialog.
        assertNotNull(downloadDialog());
        GamePackageFragment first = waitForGame(null);
        back();
        tap("muffin_mania");
        assertNull(downloadDialog());
        GamePackageFragment second = waitForGame(first);

        Thread.sleep(1001 - System.currentTimeMillis() % 1000);  // updated_at counts whole seconds
        touch("muffin_mania");
        back();  // the list fetches the games again
        // The row's refresh icon appears once the list has seen the newer updated_at; the next tap
        // shows the dialog with the updating text.
        TestServer.waitUntil(() -> row("muffin_mania").imageViewIconRefresh.getVisibility() == View.VISIBLE);
        tap("muffin_mania");
        Dialog update = downloadDialog();
        waitForGame(second);
        assertEquals(main.getString(R.string.updating_game), ((TextView) child(update, 2)).getText().toString());
    }

    /**
     * The fragment currently in the content container.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Linear search of the stored games by English name; null when none matches, which row turns
     * into position -1.
     */
    private static GameTicket stored(String name) {
        for (GameTicket game : GameTicketManager.getInstance().getGames()) {
            if (game.getName_en().equals(name)) {
                return game;
            }
        }
        return null;
    }

    /** The list row of a game (null: the "coming soon" row), once it is laid out. */
    private GameSelectViewHolder row(String name) {
        RecyclerView list = main.findViewById(R.id.recyclerViewgameTickets);
        List<GameTicket> games = GameTicketManager.getInstance().getGames();
        // A null name means the position just past the last game, where the coming-soon row sits.
        int position = name == null ? games.size() : games.indexOf(stored(name));
        // Returns null before the list exists or when the game is not stored, so waits can poll
        // row(...) != null.
        if (list == null || position < 0) {
            return null;
        }
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        list.scrollToPosition(position);
        TestServer.idle();
        return (GameSelectViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Pulls the list down to refresh it. */
    private void pull() {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // Each pair is an action and a y coordinate: down at 10, moves to 60 and 300, then up at
        // 300, with x at 100; the assertion below shows this is far enough to start a refresh.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] event : pull) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames: end the spinner's animation as its last frame would
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    private void tap(String name) {
        // Throws a NullPointerException if the game is not stored or its row is not laid out.
        row(name).itemView.performClick();
    }

    /** Leaves a bought ticket before its result: Yes to the question. */
    private void back() throws Exception {
        main.findViewById(R.id.navigationButtonBack).performClick();
        TestServer.idle();
        // The positive button confirms leaving; the wait then expects the list to show
        // muffin_mania, the only game this helper is used with.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> row("muffin_mania") != null);
    }

    private String help() throws Exception {
        main.findViewById(R.id.navigationButtonHelp).performClick();
        // The help text travels to MessageActivity in its display-message extra.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getStringExtra(MessageActivity.DISPLAY_MESSAGE);
    }

    private static String alert() {
        // Reads the message of the most recently shown alert dialog, whichever step showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The dialog of the package download that the tap started, if any. */
    private Dialog downloadDialog() {
        // Pending transactions run first, so a dialog fragment that the click has just added can
        // be found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PackageDownloaderDialog");
        return dialog == null ? null : dialog.getDialog();
    }

    /** The download dialog's views, from the last: its progress bar, its text. */
    private static View child(Dialog dialog, int fromLast) {
        // android.R.id.custom holds the dialog's custom view, and its first child is the layout
        // whose children are counted from the end: fromLast 1 is the last child, 2 the one before
        // it.
        ViewGroup views = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return views.getChildAt(views.getChildCount() - fromLast);
    }

    /** Waits until a game page other than the given one is open and drawn. */
    private GamePackageFragment waitForGame(GamePackageFragment previous) throws Exception {
        // The background image being set means the page has loaded its package, not merely been
        // added.
        TestServer.waitUntil(() -> page() instanceof GamePackageFragment && page() != previous && page().getView() != null
                && ((ImageView) page().getView().findViewById(R.id.gamePackageBackgroundImage)).getDrawable() != null);
        return (GamePackageFragment) page();
    }

    private static Bitmap background(GamePackageFragment game) {
        return ((BitmapDrawable) ((ImageView) game.view.findViewById(R.id.gamePackageBackgroundImage)).getDrawable()).getBitmap();
    }

    private static boolean drawnFrom(Bitmap bitmap, String file) {
        // Robolectric's shadow bitmap keeps a description of what it was created or drawn from,
        // which includes the file path.
        return shadowOf(bitmap).getDescription().contains(file);
    }

    /** A pixel of a picture of the unpacked package. */
    private int pixel(String path) {
        // Decodes the file from the unpacked package and reads its pixel at (1,1) for comparison
        // with the views' pixels.
        return BitmapFactory.decodeFile(GamePackageManager.getInstance().getFileFromGamePackage(main, path)).getPixel(1, 1);
    }

    /** One frame of the scratch view, drawn as its render thread would (no surface here). */
    private static Bitmap draw(View view) {
        // The frame takes the view's laid-out size; the two casts call onDraw of WScratchView or
        // MultiWScratchView, which are handled as separate types.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (view instanceof WScratchView) {
            ((WScratchView) view).onDraw(new Canvas(frame));
        } else {
            ((MultiWScratchView) view).onDraw(new Canvas(frame));
        }
        return frame;
    }

    /**
     * Scratches, checks, and opens the result dialog: the stand-in lets odd game ids win; the win
     * of a muffin_mania ticket is added to the user's coins and points.
     */
    private GameResultDialogActivity play(GamePackageFragment game) throws Exception {
        // Coins and points are read before scratching so the checks below can compare differences.
        Score score = TicketApp.getCurrentUser().getScore();
        int coins = score.getCoins(), points = score.getPoints();
        View view = game.view.findViewById(R.id.gameScratchView);
        // A down at (40,40) and a move to (120,60) scratch part of the cover before the check
        // button is pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        main.findViewById(R.id.gamePlayCheckingButton).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The result dialog is started for a result; Robolectric only records it, so it is built
        // here from the recorded intent.
        TestServer.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null && shadow.peekNextStartedActivityForResult()
                .intent.getComponent().getClassName().equals(GameResultDialogActivity.class.getName()));
        GameResultDialogActivity dialog = Robolectric.buildActivity(GameResultDialogActivity.class,
                shadow.peekNextStartedActivityForResult().intent).setup().get();
        // Odd ids win: a win must add 6 coins and 20 points, a loss nothing.
        boolean won = game.gameData.getGameID() % 2 == 1;
        assertEquals(main.getString(won ? R.string.game_dialog_title_won : R.string.game_dialog_title_not_won),
                ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).getText().toString());
        score = TicketApp.getCurrentUser().getScore();
        assertEquals(won ? 6 : 0, score.getCoins() - coins);
        assertEquals(won ? 20 : 0, score.getPoints() - points);
        return dialog;
    }

    /** Taps a button of the result dialog and hands its answer back to the game page. */
    private void choose(GameResultDialogActivity dialog, int button) {
        // The recorded start is taken off the queue before the click, so its intent can route the
        // answer back the way a real return would.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        // receiveResult hands the dialog's result code and data to main as an activity result,
        // which then reaches the game page.
        shadowOf(main).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        TestServer.idle();
    }

    private int coinsOnServer() throws Exception {
        // The server's score answer reports the coins under the key money.
        return new JSONObject(TestServer.http("/api/customer/score/" + userId + ".json?plain=1", null, token)).getInt("money");
    }

    /** A help text as the stand-in answers it. */
    private String text(String path) throws Exception {
        return new JSONObject(TestServer.http(path + "?plain=1", null, token)).getString("desc");
    }

    /** The stand-in's hook: the game's updated_at becomes now. */
    private int touch(String game) throws Exception {
        // Returns the new updated_at, for comparison with the stored game's value.
        return new JSONObject(TestServer.http("/stub/touch/" + game + ".json", null, token)).getInt("updated_at");
    }

}
