/*
 * Buys a new game from the server and reports progress through a single OnNewGameListener.
 * buyNewGame builds a GET URL from the host, the ticket's English name and the current user id,
 * then queues a Volley request. A response without an error is parsed with Gson and passed to
 * onNewGameDataResponse, which stores it, reports it as fetched and then calls postGameStart. When
 * the purchase succeeded, postGameStart lowers and saves the user's coins, publishes the data to
 * GameHelper and reports the purchase. The other network callbacks have empty bodies.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.BuildConfig;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkingManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONStringQuery;

public class TicketManager implements OnNetworkResponseListener.OnGameNetworkEventsListener {

    public final static String TAG = TicketManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TicketManager INSTANCE;

    /**
     * Holds the most recently parsed game data; postGameStart reads it.
     */
    GameData gameData;

    public static TicketManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TicketManager();
        }
        return INSTANCE;
    }

    public void setOnNewGameListener(OnNewGameListener onNewGameListener) {
        this.onNewGameListener = onNewGameListener;
    }            OnNewGameListener onNewGameListener;

    /**
     * onGameDataFetched runs for every parsed response, and always before onGameBuySuccess, which
     * runs only when the purchase succeeded.
     */
    public interface OnNewGameListener {
        void onGameDataFetched(GameData gameData);
        void onGameBuySuccess(GameData gameData);
    }

    /** Buying a new game asynchronously */
    public void buyNewGame(GameTicket gameTicket, OnNewGameListener listener) {
        // The listener is replaced even when there is no connection and no request is sent.
        onNewGameListener = listener;

        // When checkConnection returns false, no request is built and no listener is called.
        if (NetworkingManager.getInstance().checkConnection(this)) {
            // E.g. name_en "x" and user id 42 give "<HOST>/api/game/new/x/42.json"; %d needs the
            // integer id.
            final String url = String.format("%s/api/game/new/%s/%d.json", BuildConfig.HOST,  gameTicket.name_en, TicketApp.getCurrentUser().getId());

            Log.i(TAG, url);

            JSONStringQuery stringRequest = new JSONStringQuery(Request.Method.GET, url, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // When hasError reports an error, nothing is parsed and neither
                            // listener callback runs.
                            if (!NetworkingManager.getInstance().hasError(response)) {
                                Log.i(TAG, response.toString());
                                Gson gson = new Gson();
                                // The JSON is parsed as AbstractSimpleGameData and passed on as
                                // GameData.
                                onNewGameDataResponse(gson.fromJson(response.toString(), AbstractSimpleGameData.class));
                            }
                        }
                    }, NetworkingManager.getInstance().errorResponseListener);
            // 30 s first timeout and up to 3 retries; Volley adds timeout × multiplier on each
            // retry, so a multiplier of 1 gives 30 s, 60 s, 120 s, 240 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1f));
            NetworkUtils.getInstance().addRequest(stringRequest);
        }
    }

    /**
     * gameData must be set before this runs. It is published and reported only on a successful
     * purchase, which also lowers the stored coins; otherwise only a warning is logged.
     */
    public synchronized void postGameStart() {
        if (this.gameData.isPurchaseSuccess()) {
            // The server has taken the ticket's price: the stored coins follow it.
            User user = TicketApp.getCurrentUser();
            // The price comes from the ticket currently selected in GameTicketManager.
            user.getScore().decraseCoins(GameTicketManager.getInstance().getSelectedGameTicket().getPrice());
            // Persists the changed coin count through the user's Settings.
            user.save();
            GameHelper.setGameData(gameData);
            if (onNewGameListener != null) {
                onNewGameListener.onGameBuySuccess(gameData);
            }
        } else {
            Log.w("", "Nem sikerült megvásárolni a sorsjegyet!");
        }
    }

    @Override
    public void onNewGameDataResponse(GameData gameData) {
        // Stores the data before the listener runs, so postGameStart sees the same object the
        // listener received.
        this.gameData = gameData;
        if (onNewGameListener != null) {
            onNewGameListener.onGameDataFetched(gameData);
        }
        postGameStart();
    }

    /**
     * These network-event callbacks have empty bodies, so these events have no effect here.
     */
    @Override
    public void onLotteryTickegBuyingSuccess(String successMessage) {

    }

    @Override
    public void onLotteryTicketDescriptionResponse(String successMessage) {

    }

    @Override
    public void onRequestCompleted(String errorMessage) {

    }

    @Override
    public void onNewVersionIsAvailable(String message) {

    }

    /**
     * The error and success overloads are empty, so any result routed to them is dropped.
     */
    public void onError(String s, Object o) {}
    public void onError(int i, Object o) {}
    public void onSucces(String s, Object response) {}
    public void onSucces(int i, Object response) {}
    public void onSuccesWithLongMessage(String serverMessage) {}
}
