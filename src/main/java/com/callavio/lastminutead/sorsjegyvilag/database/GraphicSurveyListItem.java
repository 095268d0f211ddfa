/*
 * Gson model of one entry of the list answer's "sheets" array; a field the JSON lacks stays 0 or
 * null.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

/**
 * One graphic survey of the list; id opens its sheet.
 */
public class GraphicSurveyListItem {

    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("money_amount")
    int money_amount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMoney_amount() {
        return money_amount;
    }
}
