/*
 * Gson-mapped list of purchasable coin items, searched by Android product ID.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseableCoins {

    @SerializedName("purchaseItems")
    List<PurchaseableCoin> purchaseItems;

    public List<PurchaseableCoin> getPurchaseItems() {return purchaseItems;}

    public void setPurchaseItems(List<PurchaseableCoin> purchaseItems) {this.purchaseItems = purchaseItems; }

    public int getPurchasableItemByProductID(String productID) {
        for(PurchaseableCoin pc : getPurchaseItems()) {
            // The match ignores case and the first matching item wins.
            if (pc.getIapid_android().equalsIgnoreCase(productID)) {
                return pc.getId();
            }
        }
        // -1000 means no item has that product ID.
        return -1000;
    }


}
