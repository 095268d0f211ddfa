/*
 * Persists app state in one private SharedPreferences file, one key per item, and keeps the
 * current User in memory. getUser loads that user lazily from the stored UserData JSON. saveUser
 * replaces both the cached copy and the stored copy and binds the user to this Settings.
 * coinsAndPoinsRefreshListener stores server score answers through that same pair of methods.
 * Every write uses apply(), so it reaches disk in the background while a read right after already
 * sees the new value.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callavio.lastminutead.sorsjegyvilag.database.GameList;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.UserData;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user, the login state, the rankings, the game list and the push messages across
 * restarts in SharedPreferences. The user is stored as its UserData JSON.
 */
public class Settings {

    private static final String PREFS = "settings";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGGED_IN = "user_logged_in";
    private static final String KEY_LOGGED_IN_EMAIL = "logged_in_user_email";
    private static final String KEY_RANKING = "user_ranking";
    private static final String KEY_GLOBAL_RANKING = "user_global_ranking";
    private static final String KEY_GAME_LIST = "game_list";
    private static final String KEY_PUSH_LIST = "push_messages";

    /**
     * Every instance opens the same "settings" file, so separate Settings objects read the same
     * stored values.
     */
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Loaded once by getUser and afterwards only replaced by saveUser, so callers sharing this
     * Settings get the same User object.
     */
    private User user;

    /**
     * Stores a score response from the server on the saved user.
     */
    public OnNetworkResponseListener.OnPointsAndCoinsManagingListener coinsAndPoinsRefreshListener =
            new OnNetworkResponseListener.OnPointsAndCoinsManagingListener() {
                @Override
                public void onUsersScoreResponse(Score score) {
                    // A null score leaves the saved score as it is.
                    if (score != null) {
                        User current = getUser();
                        current.setScore(score);
                        saveUser(current);
                    }
                }

                // The other callbacks are left empty; only the score answer is stored.
                @Override
                public void onToplistResponse(Toplist toplist) { }

                @Override
                public void onError(String errors, Object data) { }

                @Override
                public void onError(int errors, Object data) { }

                @Override
                public void onSucces(String status, Object data) { }

                @Override
                public void onSucces(int errors, Object data) { }

                @Override
                public void onRequestCompleted(String errors) { }

                @Override
                public void onSuccesWithLongMessage(String errors) { }

                @Override
                public void onNewVersionIsAvailable(String errors) { }
            };

    public Settings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never null: before anything is saved this is a user with an empty UserData.
     */
    public User getUser() {
        if (user == null) {
            UserData userData = null;
            String json = prefs.getString(KEY_USER, null);
            if (json != null) {
                try {
                    // Malformed JSON is only logged. userData then stays null, and the result is
                    // the same user as when nothing has been saved.
                    userData = gson.fromJson(json, UserData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            user = new User(this, userData);
        }
        return user;
    }

    /**
     * The given user becomes the current one.
     */
    public void saveUser(User user) {
        // Binds the user to this Settings whatever it was created with, such as a User built with
        // a null first argument.
        user.setManager(this);
        this.user = user;
        // getUser reads this string back as UserData, so serialize and that parse must stay in
        // step.
        prefs.edit().putString(KEY_USER, user.serialize()).apply();
    }

    public void setLoggedInUserEmail(String email) {
        prefs.edit().putString(KEY_LOGGED_IN_EMAIL, email).apply();
    }

    public void setUserLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean isUserLoggedIn() {
        // false when nothing has been stored yet.
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void saveUserRanking(int rank) {
        prefs.edit().putInt(KEY_RANKING, rank).apply();
    }

    public int getUserRanking() {
        // 0 when nothing has been saved; the same holds for the global ranking.
        return prefs.getInt(KEY_RANKING, 0);
    }

    public void saveUserGlobalRanking(int rank) {
        prefs.edit().putInt(KEY_GLOBAL_RANKING, rank).apply();
    }

    public int getUserGlobalRanking() {
        return prefs.getInt(KEY_GLOBAL_RANKING, 0);
    }

    public void saveGameList(GameList gameList) {
        prefs.edit().putString(KEY_GAME_LIST, gameList.serialize()).apply();
    }

    /**
     * Null until a game list has been saved.
     */
    public GameList getGameList() {
        String json = prefs.getString(KEY_GAME_LIST, null);
        // Gson builds a new GameList on every call; nothing is cached.
        return json == null ? null : gson.fromJson(json, GameList.class);
    }

    /**
     * The push messages not shown yet; empty when there are none.
     */
    public List<String> getPushList() {
        String json = prefs.getString(KEY_PUSH_LIST, null);
        // A stored JSON "null" makes Gson return null. That case, like a missing key, ends as an
        // empty list below.
        List<String> list = json == null ? null
                : gson.<List<String>>fromJson(json, new TypeToken<List<String>>() { }.getType());
        // Changes to the returned list are not written back to storage.
        return list == null ? new ArrayList<String>() : list;
    }

    public void clearPushMessages() {
        // Removing the key makes the next getPushList return an empty list.
        prefs.edit().remove(KEY_PUSH_LIST).apply();
    }
}
