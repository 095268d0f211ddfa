/*
 * Gson model of one picture; the sheet grid loads image through GameTicketManager.getUrlForImage,
 * and id is posted as the chosen answer.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

/**
 * One choosable picture of a graphic survey sheet; image is its address.
 */
public class GraphicSurveyItemData {

    @SerializedName("id")
    int id;
    @SerializedName("image")
    String image;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
