/*
 * Runs one round of a paid game for a GameFragment. It checks the player's coins against the
 * selected ticket price, posts the round's timestamps to the server, credits any winnings, picks
 * the result dialog, and navigates away on the player's choice. Subclasses supply only
 * getGameTicketResult, and the navigation and game events are forwarded unchanged to the fragment.
 * The constructor puts the newest instance in the static currentGameController and resets the
 * static gameStarted flag, so both are shared across all controllers. A typical order is
 * checkGamePlayablePossibility, then checkLotteryTickect once the round is finished, then
 * setGameOverWithOption from the result dialog.
 */
package com.callavio.lastminutead.sorsjegyvilag.gamectrl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameEventsListener;
import com.callavio.lastminutead.sorsjegyvilag.game.GameResult;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.navigation.NavigationListener;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

import java.util.Date;

public abstract class GameController implements NavigationListener, GameEventsListener, OnNetworkResponseListener.OnGameNetworkEventsListener {
    /**
     * Points at the most recently constructed controller; each constructor overwrites it and
     * nothing shown clears it.
     */
    public static GameController currentGameController;

    /**
     * Subclasses compute the round's outcome from their own game state; showGameResult and the
     * started-but-aborted path both call it.
     */
    abstract public GameResult getGameTicketResult();

    /**
     * The price is copied from the ticket selected at construction time, so gamePrice stays fixed
     * even if the selection changes later. The manager must already hold a selected ticket or the
     * getPrice call fails. Because gameStarted is static, creating a controller also resets it for
     * any earlier instance.
     */
    public GameController(Activity p_activity,
                          GameFragment gameFragment, GameType gameType) {
        gameEventsListener = gameFragment;
        this.gameFragment = gameFragment;
        context = p_activity.getApplicationContext();
        ticketApp = (TicketApp) p_activity.getApplication();
        this.gameType = gameType;
        gamePrice = GameTicketManager.getInstance().getSelectedGameTicket().getPrice();

        gameData = this.gameFragment.gameData;
        gameStarted = false;
        currentGameController = this;

        // currentGameController was just set to this, so this flags the new instance.
        try {
            currentGameController.isFirstTouch = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables play and shows the not-enough-coins dialog when coins are below the price; with no
     * fragment it does nothing at all, even when the game is unplayable.
     */
    public void checkGamePlayablePossibility() {
        if (!isPlayable()) // cannot start games
        {
            if (gameFragment != null) {
                gameFragment.disableGamePlay();
                onNotEnoughCoinsToPlay(null, R.string.game_dialog_title_alert);
            }
        }
    }
    public boolean isFirstTouch = true;
    public Context context;
    /**
     * Static, so it is shared by every controller rather than kept per game.
     */
    private static boolean gameStarted;
    private GameEventsListener gameEventsListener;
    private TicketApp ticketApp;
    protected GameType gameType;
    private GameFragment gameFragment;
    private boolean playAble;
    private int gamePrice;
    private GameData gameData;
    private boolean gameComplete;
    private static final String TAG = GameController.class.getSimpleName();

    public TicketApp getTicketApp() {
        return ticketApp;
    }

    public User getUser() {
        return TicketApp.getCurrentUser();
    }

    /**
     * Unlike isPlayable, this reads the current user's score and the currently selected ticket's
     * price instead of the stored gamePrice and the app's coin count; the gameType argument is not
     * read.
     */
    public boolean canPlayAnotherGame(GameType gameType) {
        return getUser().getScore().getCoins() >= GameTicketManager.getInstance().getSelectedGameTicket().getPrice();
    }

    /**
     * A started round is evaluated through getGameTicketResult before the fragment exits; a round
     * not yet started just exits.
     */
    public void gameAborted() {
        Log.i(TAG, "gameAborted()");

        if (isGameStarted())
            notifyServerAboutGameComplete();

        onGameExit();
    }

    private void notifyServerAboutGameComplete() {
        getGameTicketResult();
    }

    public GameData getGameData() {
        return gameData;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean p_gameStarted) {
        gameStarted = p_gameStarted;
    }

    /**
     * True only after a scratch start time has been recorded and the start has also been marked as
     * posted.
     */
    public synchronized boolean isGameStartedAndPosted() {
        return gameScratchStartTime > 0 && gameStartPosted;
    }

    public synchronized boolean isGameStartTimeSetted(){
        return gameScratchStartTime > 0;
    }

    public void reloadGame() {
    }

    private   Date gameStartSentDate;
    /**
     * Zero means no start time is recorded yet; this value is sent as the round's start when the
     * ticket is checked.
     */
    public long gameScratchStartTime;
    public boolean gameStartPosted;
    public long gameCheckButtonPressedTime;
    public long gameEndTime;

    /**
     * Stamps the end time first, then every handled decision exits the game before loading its
     * page. PLAY_AGAIN and SHOW_QUESTIONS open the questionnaire welcome page, EXIT and
     * PLAY_ANOTHER the lottery ticket list, and BUY_COINS the coin purchase page. Any other
     * decision only records the end time.
     */
    public void setGameOverWithOption(GameResult.GameOverDecision decision) {
        gameEndTime = Commons.getInstance().getCurrentHungaryTimestamp();

        switch (decision) {
            case PLAY_AGAIN:
                onGameExit();
                ticketApp.getNavigation().loadFragment(Page.MENU_QUESTIONNARIES_WELCOME);
                break;
            case EXIT:
            case PLAY_ANOTHER:
                onGameExit();
                ticketApp.getNavigation().loadFragment(Page.MENU_LOTTERY_TICKETS);
                break;
            case BUY_COINS:
                onGameExit();
                ticketApp.getNavigation().loadFragment(Page.PURCHASE_COINS);
                break;
            case SHOW_QUESTIONS:
                onGameExit();
                ticketApp.getNavigation().loadFragment(Page.MENU_QUESTIONNARIES_WELCOME);
                break;
        }
    }

    @Override
    public void onGameExit() {
        Log.i(TAG, "onGameExit()");
        gameFragment.onGameExit();
    }

    public GameFragment getGameFragment() {
        return gameFragment;
    }

    public GameType getGameType() {
        return gameType;
    }

    public int getGamePrice() {
        return gamePrice;
    }

    public void setGameEventsListener(GameEventsListener p_gameEventsListener) {
        gameEventsListener = p_gameEventsListener;
    }

    /**
     * Equal counts as playable: a price of 50 with 50 coins gives true. The answer is also cached
     * in playAble.
     */
    public boolean isPlayable() {
        playAble = gamePrice <= ticketApp.getCurrentCoins();

        return playAble;
    }

    public boolean isGameComplete() {
        return gameComplete;
    }

    /**
     * Marks the round complete before the request goes out, so isGameComplete is already true
     * while waiting. Evaluation, save and not-found failures and any Volley error reset it to
     * false, while missing-id or missing-timestamp replies leave it true. The progress dialog
     * opened here is closed in onRequestCompleted or in the error listener.
     */
    public synchronized void checkLotteryTickect() {
        gameComplete = true;
        Log.i(TAG, "checkLotteryTickect()");
        gameCheckButtonPressedTime = Commons.getInstance().getCurrentHungaryTimestamp();

        gameFragment.showProgressDialog(R.string.checking_card);
        // Sends the game id with the scratch start time and the check-button time taken just
        // above.
        getTicketApp().getNetworkingManager().postGameComplete(this.gameData.getGameID(), gameScratchStartTime, gameCheckButtonPressedTime,
                new OnNetworkResponseListener.OnGameCompleteResponseListener() {
                    @Override
                    public void onRequestCompleted(String serverMessage) {
                        gameFragment.dismissProgressDialog();

                    }

                    @Override
                    public void onSuccesWithLongMessage(String message) {

                    }

                    @Override
                    public void onGameSubmitSuccess(String serverMessage) {
                        // Only a successful submit leads to crediting winnings and showing a
                        // result dialog.
                        GameController.this.showGameResult();
                    }

                    @Override
                    public void onGameFailedToEvaluate(String serverMessage) {
                        gameComplete = false;
                        AlertUtils.displayErrorMessage(serverMessage);
                    }

                    @Override
                    public void onGameFailedtoSave(String serverMessage) {
                        gameComplete = false;
                        AlertUtils.displayErrorMessage(serverMessage);

                    }

                    @Override
                    public void onGameNotFound(String serverMessage) {
                        gameComplete = false;
                        AlertUtils.displayErrorMessage(serverMessage);

                    }

                    // Unlike the other failure replies, this one and the missing-timestamp reply
                    // keep gameComplete true.
                    @Override
                    public void onMissingGameId(String serverMessage) {
                        AlertUtils.displayErrorMessage(serverMessage);
                    }

                    @Override
                    public void onMissingTimestamp(String serverMessage) {
                        AlertUtils.displayErrorMessage(serverMessage);

                    }

                    // The remaining generic callbacks do nothing for this request.
                    @Override
                    public void onNewVersionIsAvailable(String message) {

                    }

                    @Override
                    public void onError(String message, Object arg) {

                    }

                    @Override
                    public void onError(int stringResourceID, Object arg) {

                    }

                    @Override
                    public void onSucces(String message, Object arg) {

                    }

                    @Override
                    public void onSucces(int stringResourceID, Object arg) {

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any exception while reporting the error is printed instead of
                        // propagating out of the Volley callback.
                        try {
                            gameComplete = false;
                            gameFragment.dismissProgressDialog();

                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                // A 503 reply asks NetworkUtils to retry its last request; the
                                // type checks below still run, so a message can appear as well.
                                switch (response.statusCode) {
                                    // service unavailable
                                    case 503:
                                        NetworkUtils.getInstance().retryLast();
                                        break;
                                }
                            }

                            // NetworkError and NoConnectionError get the connection-error text,
                            // ServerError and TimeoutError another text; the two checks are
                            // independent of each other.
                            if (error instanceof NetworkError
                                    || error instanceof NoConnectionError) {
                                AlertUtils.displayErrorMessage(R.string.network_connection_error);
                            }

                            if (error instanceof ServerError
                                    || error instanceof TimeoutError) {
                                AlertUtils.displayErrorMessage(R.string.connectione_error);
                            }

                            if (error.getMessage() != null)
                                Log.e(TAG, error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Winnings are added and the user saved before the coin check, so they count toward the next
     * game. With a price of 100, 80 coins and a 30-coin win, the user has 110 coins and the result
     * stays WON.
     */
    private void showGameResult() {
        gameCompletePosted = true;

        GameResult result = getGameTicketResult();

        if (result == GameResult.WON) {
            User user = getUser();
            user.getScore().incraseCoins(gameData.getGameWinCoins());
            user.getScore().incrasePoints(gameData.getGameWinPoints());
            user.save();
        }

        // Running out of coins turns WON into WON_AND_OUT_OF_COINS and any other result into
        // NOT_WON_AND_OUT_OF_COINS; with enough coins the result is left as computed.
        if (!canPlayAnotherGame(gameType)
                && result == GameResult.WON)
            result = GameResult.WON_AND_OUT_OF_COINS;
        else if (!canPlayAnotherGame(gameType))
            result = GameResult.NOT_WON_AND_OUT_OF_COINS;

        // Both won variants share the won dialog; a result not listed here is only logged.
        switch (result) {
            case WON:
            case WON_AND_OUT_OF_COINS:
                onGameWon(null, R.string.game_dialog_title_won);
                break;
            case NOT_WON:
                onGameNotWon(null, R.string.game_dialog_title_not_won);
                break;
            case NOT_WON_AND_OUT_OF_COINS:
                onGameEndWithNotEnoughCoinsToPlay(null,
                        R.string.game_dialog_title_not_won);
                break;
            default:
                Log.w(TAG, "checkLotteryTickect: Cannot recognize game event");
                break;
        }
    }

    /**
     * Game and navigation events from here down to onShareButtonClicked are passed to the fragment
     * with the same arguments.
     */
    @Override
    public void onGameEndWithNotEnoughCoinsToPlay(String uiMessage, int dialogTitle) {
        gameFragment.onGameEndWithNotEnoughCoinsToPlay(uiMessage, dialogTitle);
    }

    @Override
    public void onGameNotWon(String uiMessage, int dialogTitle) {
        gameFragment.onGameNotWon(uiMessage, dialogTitle);
    }

    @Override
    public void onGameWon(String uiMessage, int dialogTitle) {
        gameFragment.onGameWon(uiMessage, dialogTitle);
    }

    @Override
    public void onHelpButtonClicked(Page currentPage) {
        gameFragment.onHelpButtonClicked(currentPage);
    }

    @Override
    public void onMenuAppears(Page currentPage) {
        gameFragment.onMenuAppears(currentPage);
    }

    boolean gameStartRequestStarted = false;

    @Override
    public void onNewGameDataResponse(GameData gameData) {

    }

    @Override
    public void onLotteryTicketDescriptionResponse(String description) {

    }

    @Override
    public void onNotEnoughCoinsToPlay(String uiMessage, int dialogTitle) {
        gameFragment.onNotEnoughCoinsToPlay(uiMessage, dialogTitle);
    }

    @Override
    public void onPageChanged(Page previousPage, Page currentPage) {
        gameFragment.onPageChanged(previousPage, currentPage);
    }

    @Override
    public void onShareButtonClicked(Page currentPage) {
        gameFragment.onShareButtonClicked(currentPage);
    }



    /**
     * These generic network callbacks are accepted and ignored by the controller.
     */
    @Override
    public void onError(String message, Object arg) {

    }

    @Override
    public void onError(int stringResourceID, Object arg) {

    }

    @Override
    public void onSucces(String message, Object arg) {

    }

    @Override
    public void onSucces(int stringResourceID, Object arg) {

    }

    @Override
    public void beforeChangePage(Page currentPage, Page nextPage, Handler messageReceiverHandler) {
        gameFragment.beforeChangePage(currentPage, nextPage, messageReceiverHandler);
    }

    @Override
    public void onSuccesWithLongMessage(String message) {

    }

    /**
     * Set once the server has accepted the completed round; subclasses can read it.
     */
    protected boolean gameCompletePosted;
    private static int scratchCountNeeded = 1;

    /**
     * The game network callbacks from here to the end are no-ops in this base class.
     */
    @Override
    public void onRequestCompleted(String serverMessage) {

    }

    @Override
    public void onLotteryTickegBuyingSuccess(String serverMessage) {

    }

    @Override
    public void onNewVersionIsAvailable(String message) {

    }
}
