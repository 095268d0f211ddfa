/*
 * Gson-mapped leaderboard holding a list and a global list of users, plus a rank for each.
 * serialize writes it back to JSON with the same key names.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Toplist {

    @SerializedName("list")
    public List<ToplistUser> toplist;

    @SerializedName("global")
    public List<ToplistUser> globalToplist;

    @SerializedName("rank")
    public int rank;

    @SerializedName("rank_global")
    public int rankGlobal;

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * One leaderboard row: a name, a point total and the self flag read from JSON.
     */
    public class ToplistUser {
        @SerializedName("name")
        public String name;
        @SerializedName("points")
        public int points;
        @SerializedName("self")
        public boolean self;
    }


}
