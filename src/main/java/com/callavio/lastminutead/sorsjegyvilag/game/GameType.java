/*
 * Lists the known games, each holding its API identifier in apiID; @SerializedName lets Gson map
 * the same strings in JSON to these constants.
 */
package com.callavio.lastminutead.sorsjegyvilag.game;

import com.google.gson.annotations.SerializedName;

public enum GameType {
    @SerializedName("muffin_mania") MUFFIN_MANIA("muffin_mania"),
    @SerializedName("haromszor_hat") GAME_36("haromszor_hat"),
    @SerializedName("carat_club") CARAT_CLUB("carat_club"),
    @SerializedName("roulette_royal") ROULETTE_ROYAL("roulette_royal"),
    @SerializedName("pet_party") PET_PARTY("pet_party"),
    @SerializedName("aztec_adventure") AZTEC_ADVENTURE("aztec_adventure",true),
    @SerializedName("UNKNOWN") UNKNOWN("UNKNOWN"),
    @SerializedName("winter_wonder") WINTER_WONDER("winter_wonder"),
    @SerializedName("fishfriends") FISH_FRIENDS("fishfriends"),
    @SerializedName("race_rush") RACE_RUSH("race_rush");

    public String apiID;
    public boolean doublePage;

    GameType(String id){
        this.apiID = id;
    }

    /**
     * Only AZTEC_ADVENTURE uses this constructor, with true; the others leave doublePage false by
     * default.
     */
    GameType(String id, boolean doublePage){
        this.apiID = id;
        this.doublePage = doublePage;
    }
}
