/*
 * Gson model of the user's details, also turned into form parameters for the user requests.
 * getHashMap builds on getHashMapForUpdate and adds password, push id and DM flag, so both maps
 * share the five profile keys and never hold a null value. serialize writes every field, token and
 * score included, and that JSON is what Settings stores.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson model of the customer's details, as the profile response sends them and as Settings keeps
 * them. id stays -2 until the server gives one.
 */
public class UserData {

    /**
     * Gson creates the object through the default constructor, so JSON without "id" keeps -2,
     * while "id": 0 sets 0.
     */
    @SerializedName("id")
    int id = -2;
    @SerializedName("firstname")
    String firstname;
    @SerializedName("lastname")
    String lastname;
    @SerializedName("email")
    String email;
    @SerializedName("birthdate")
    String birthdate;
    @SerializedName("phone")
    String phone;
    @SerializedName("password")
    String password;
    @SerializedName("gcm_id")
    String gcmID;
    @SerializedName("token")
    String token;
    /**
     * May be null after parsing; getScore fills it in.
     */
    @SerializedName("score")
    Score score;
    /**
     * 1 = subscribed to direct marketing, 0 = not.
     */
    @SerializedName("dm")
    public int dm;

    /**
     * Parameters of login, registration and password reset ("" where unset).
     */
    public Map<String, String> getHashMap() {
        Map<String, String> params = getHashMapForUpdate();
        // Null becomes "" so that every parameter has a value.
        params.put("password", password == null ? "" : password);
        params.put("gcm_id", gcmID == null ? "" : gcmID);
        // Sent as text, for example "1" when subscribed.
        params.put("dm", String.valueOf(dm));
        return params;
    }

    /**
     * Parameters of the profile update. The DM state has its own request.
     */
    public Map<String, String> getHashMapForUpdate() {
        // A new map on each call, so getHashMap can add its keys without affecting any other
        // caller.
        Map<String, String> params = new HashMap<>();
        params.put("firstname", firstname == null ? "" : firstname);
        params.put("lastname", lastname == null ? "" : lastname);
        params.put("email", email == null ? "" : email);
        params.put("birthdate", birthdate == null ? "" : birthdate);
        params.put("phone", phone == null ? "" : phone);
        return params;
    }

    public String serialize() {
        // Gson leaves null fields out by default, so an unset phone or token is missing from the
        // stored JSON rather than written as null.
        return new Gson().toJson(this);
    }

    public void setDm(boolean subscribe) {
        dm = subscribe ? 1 : 0;
    }

    /**
     * Never null: a user without a score gets an empty one.
     */
    public Score getScore() {
        // Created once and kept, so changes made through the returned Score stay on this object
        // and are serialized with it.
        if (score == null) {
            score = new Score();
        }
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGcmID() {
        return gcmID;
    }

    public void setGcmID(String gcmID) {
        this.gcmID = gcmID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
