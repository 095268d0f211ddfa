/*
 * Keeps the app-wide game ticket catalogue in Realm in step with the server and tracks which
 * ticket the player has picked. fetchGames posts the newest stored updated_at as last_sync,
 * upserts the returned games into Realm and hands them to the caller's callback. Prices and lists
 * are then read back from Realm. The selected ticket is shared state: setting it refreshes the
 * current game package, and restart buys another round of it with this object as listener, so a
 * successful purchase opens the game package screen through start.
 */
package com.callavio.lastminutead.sorsjegyvilag.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.BuildConfig;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.commons.TicketManager;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.GamePackageFragment;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkingManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONDataQuery;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTicketManager  implements TicketManager.OnNewGameListener {


    /**
     * Receives the games from fetchGames. It gets null when the reply has no games key, an empty
     * array or unparseable JSON, or when the token check fails. It is not called at all on a
     * server error message or on other network errors.
     */
    public interface GameTicketCallback {
        void result(List<GameTicket> gameTickets);
    }


    private GameTicket selectedGameTicket;

    private static final String TAG = GameTicketManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and kept in a static field, so every caller
     * shares one selected ticket.
     */
    private static GameTicketManager INSTANCE;

    public static GameTicketManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GameTicketManager();
        }
        return INSTANCE;
    }

    public GameTicket getSelectedGameTicket() {
        return selectedGameTicket;
    }

    /**
     * The field is assigned first, so the package update runs after the new selection is in place.
     */
    public void setSelectedGameTicket(Context ctx, GameTicket selectedGame) {
        this.selectedGameTicket = selectedGame;
        // Set the current game pack
        GamePackageManager.getInstance().setCurrentGamePackage(ctx);
    }

    /**
     * Looks for a stored ticket whose name_en equals the enum constant's name exactly. If none
     * matches, it falls back to the selected ticket's price, and -1 means neither exists.
     */
    public int getGamePriceByType(GameType gameType) {
        RealmResults<GameTicket> gameTickets = getGames();
        for (GameTicket gameTicket : gameTickets) {
            if (gameTicket.getName_en().equals(gameType.name())) {
                return gameTicket.getPrice();
            }
        }
        return getSelectedGameTicket() == null ? -1 : getSelectedGameTicket().getPrice();
    }

    public RealmResults<GameTicket> getGames() {
        return TicketApp.getInstance().getRealm().where(GameTicket.class).findAll();
    }

    /**
     * fetchGames calls this only when at least one ticket is stored, and reads the string as whole
     * seconds since the epoch.
     */
    public String getGameMaxUpdateTime() {
        return TicketApp.getInstance().getRealm().where(GameTicket.class).max("updated_at").toString();
    }

    public synchronized void fetchGames(final GameTicketCallback callBack) {


        if (!NetworkUtils.getInstance().isAnyNetworkAvailable()) {
            AlertUtils.displayErrorDialog(R.string.no_internet_connection, R.string.no_internet_connection);
            return;
        }

        // With no stored tickets, last_sync stays "0". Otherwise it becomes the newest stored
        // updated_at.
        String lastSync = "0";
        if (getGames().size() > 0) {
            lastSync = getGameMaxUpdateTime();
            Log.i(TAG, lastSync);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // The stamp is read as seconds and scaled to milliseconds for Date, so "60" becomes 60000
        // ms. The formatted string is only logged.
        String dateString = formatter.format(new Date(Long.parseLong(lastSync) * 1000));
        Log.i(TAG, "Last synchronization time: " + dateString);

        Map<String, String> params = new HashMap<>();
        params.put("last_sync", lastSync);
        String url = String.format("%s/api/game/index.json", BuildConfig.HOST);
        JSONDataQuery jsObjRequest = new JSONDataQuery(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // When hasError shows a server message, the response is dropped without calling
                // back.
                if (!hasError(response)) {
                    Log.i(TAG, response.toString());
                    try {
                        if (!response.has("games")) {
                            callBack.result(null);
                            return;
                        }
                        JSONArray array = response.getJSONArray("games");
                        if (array.length() == 0) {
                            callBack.result(null);
                            return;
                        }
                        Realm realm = TicketApp.getInstance().getRealm();
                        // The array is upserted in one transaction. The commit sits in finally, so
                        // the transaction is closed even if the import throws.
                        realm.beginTransaction();
                        try {
                            realm.createOrUpdateAllFromJson(GameTicket.class, array);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            realm.commitTransaction();
                        }
                        // The same array is parsed again with Gson into detached objects, so the
                        // caller gets only the games in this reply, not the whole table.
                        Gson gson = new Gson();
                        List<GameTicket> newgameTickets = null;
                        try {
                            Type listType = new TypeToken<List<GameTicket>>() {}.getType();
                            newgameTickets = gson.fromJson(array.toString(), listType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        callBack.result(newgameTickets);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                try {
                    // An invalid token ends with a null result. Any other error goes to the shared
                    // no-auth handler, and the callback is never invoked.
                    boolean tokenIsInvalid = !NetworkUtils.getInstance().tokenIsValid(error);
                    if (tokenIsInvalid) {
                        Log.e("TAG", "Status: Authentication failed.");
                        callBack.result(null);
                    } else {
                        NetworkingManager.getInstance().errorResponseListenerNOAUTH.onErrorResponse(error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        );

        NetworkUtils.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Checks the response for a server error message and displays it
     */
    private boolean hasError(JSONObject response) {
        // Only a non-empty "error" string counts as an error, and it is shown to the user before
        // returning true. An "error" of null is no error.
        if (response.has("error") && !response.isNull("error")) {
            try {
                String error = (String) response.get("error");
                if(!TextUtils.isEmpty(error)){
                    AlertUtils.displayErrorMessage(error);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Joins host and path with one slash, so path "img/a.png" becomes HOST + "/img/a.png". A
     * leading slash in path would give a double slash.
     */
    public String getUrlForImage(String path) {
        return  String.format("%s/%s", BuildConfig.HOST, path);
    }

    public String getUrlForImage(String path, String server) {
        return  String.format("%s/%s", server, path);
    }

    /**
     * Opens a fresh GamePackageFragment on the GAME page. It also runs after each successful
     * purchase.
     */
    public void start() {
        System.gc();
        ModelFragment fragment = new GamePackageFragment();
        TicketApp.getInstance().getNavigation().loadFragment(fragment, Page.GAME);
    }

    /**
     * Without a selection, nothing is bought and only a warning is logged.
     */
    public void restart() {
        if (selectedGameTicket == null) {
            Log.w("ERROR", "No selected game ticket");
        } else {
            TicketManager.getInstance().buyNewGame(selectedGameTicket, this);
        }
    }

    @Override
    public void onGameDataFetched(GameData gameData) {

    }

    @Override
    public void onGameBuySuccess(GameData gameData) {
        start();
    }
}
