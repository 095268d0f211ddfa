/*
 * Gson model of one coin package. PurchaseActivity queries the store by getIapid_android and finds
 * a paid product id's package by it.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "purchaseItems": a coin package and the store product it is sold as.
 */
public class PurchaseableCoin {

    @SerializedName("id")
    int id;
    @SerializedName("iapid_android")
    String iapid_android;
    @SerializedName("amount_of_coins")
    int amount_of_coins;
    /**
     * The server's own number, kept apart from the store's price text in
     * PurchaseActivity.SkuDetails.
     */
    @SerializedName("price")
    int price;

    public int getId() {
        return id;
    }

    public String getIapid_android() {
        return iapid_android;
    }

    public int getAmount_of_coins() {
        return amount_of_coins;
    }

    public int getPrice() {
        return price;
    }
}
