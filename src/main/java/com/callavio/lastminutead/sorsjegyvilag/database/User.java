/*
 * Wraps a UserData and a Settings. Profile getters and setters pass straight through to UserData,
 * and each setter returns this so calls can be chained. save and the ranking methods pass through
 * to Settings, so they need a non-null Settings, set in the constructor or by setManager. The
 * authentication token is also kept in the process-wide TicketApp.token, which getToken fills from
 * the saved data when it is empty.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;

import java.util.Map;

public class User {

    @Expose(deserialize = false, serialize = false)
    private Settings  settings;
    private UserData userData;
    public static String INTENT_EXTRA_DM = "INTENT_EXTRA_DM";

    public User(Settings set, UserData userData) {
        this.settings = set;
        this.userData = userData;

        // A null UserData is replaced by a new empty one, so the pass-through methods always have
        // a target.
        if (userData == null) {
            this.userData = new UserData();
        }
    }

    public boolean isDM() {
        // Only a stored value of 1 counts as true; any other value gives false.
        return (userData.dm == 1) ? true : false;
    }

    public void setDM(boolean subscribe) {
        this.userData.setDm(subscribe);
        Log.i("T", "setDM: " + subscribe);
    }

    /**
     * Replaces the Settings that save and the ranking methods use.
     */
    public void setManager(Settings set) {
        this.settings = set;
    }

    public void save() {
        settings.saveUser(this);
    }

    public void saveUserRanking(int rank) {
        settings.saveUserRanking(rank);
    }

    public int getUserRanking() {
        return settings.getUserRanking();
    }

    public Map<String, String> getHashMap() {
        return userData.getHashMap();
    }

    public Score getScore() {
        return userData.getScore();
    }

    public int getId() {
        return userData.getId();
    }

    public String getFirstname() {
        return userData.getFirstname();
    }

    public String getLastname() {
        return userData.getLastname();
    }

    public String getEmail() {
        return userData.getEmail();
    }

    public String getBirthdate() {
        return userData.getBirthdate();
    }

    public String getPhone() {
        return userData.getPhone();
    }

    public String getPassword() {
        return userData.getPassword();
    }

    public String getGcmID() {
        return userData.getGcmID();
    }

    /**
     * Only the UserData is serialized; the Settings is not part of the output.
     */
    public String serialize() {
        return userData.serialize();
    }

    /* SETTERS */
    public User setId(int id) {
        this.userData.setId(id);
        return this;
    }

    public User setFirstname(String firstname) {
        this.userData.setFirstname(firstname);
        return this;
    }

    public User setLastname(String lastname) {
        this.userData.setLastname(lastname);
        return this;
    }

    public User setEmail(String email) {
        this.userData.setEmail(email);
        return this;
    }

    public User setBirthdate(String birthdate) {
        this.userData.setBirthdate(birthdate);
        return this;
    }

    public User setPhone(String phone) {
        this.userData.setPhone(phone);
        return this;
    }

    public User setScore(Score score) {
        this.userData.setScore(score);
        return this;
    }

    public User setPassword(String password) {
        this.userData.setPassword(password);
        return this;
    }

    public User setGcmID(String gcmID) {
        this.userData.setGcmID(gcmID);
        return this;
    }

    /**
     * The update map comes from a separate UserData method, distinct from getHashMap.
     */
    public Map<String, String> getHashMapForUpdate() {
        return userData.getHashMapForUpdate();
    }

    /**
     * The token is kept in the process-wide TicketApp.token and saved with the user.
     */
    public User setToken(String authenticationToken) {
        this.userData.setToken(authenticationToken);
        TicketApp.token = authenticationToken;
        return this;
    }

    /**
     * After a restart the saved token is read back. A null token is returned as "".
     */
    public String getToken() {
        // TextUtils.isEmpty is true for both null and "", so either case reloads the saved token,
        // e.g. a saved "abc" becomes the cached and returned value.
        if (TextUtils.isEmpty(TicketApp.token)) {
            TicketApp.token = userData.getToken();
        }
        return (TicketApp.token == null) ? "" : TicketApp.token;
    }

}
