/*
 * Turns a store purchase into credited coins. initSkuProducts maps the server's coin packages to
 * store products and fills productList, which getProductList hands out. buyCoins charges one
 * product id and, only when BillingStandIn.purchase returns PAID, reports the matching package
 * from purchaseableCoins to the server. The Score the server returns then overwrites the saved
 * user's coins and points, and it is passed on to purchaseListener. setPurchaseableCoins has to be
 * called before a paid purchase reaches the server call, because buyCoins looks the package up
 * there.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.database.PurchaseableCoin;
import com.callavio.lastminutead.sorsjegyvilag.database.PurchaseableCoins;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkingManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnRequestFinished;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStandIn;

/**
 * Coin purchases through the store's billing. Only a purchase the store reports as paid is
 * reported to the server and credited.
 */
public class PurchaseActivity extends FragmentActivity {

    /**
     * Called with the user's coin total, and only after the server has answered a paid purchase.
     */
    public interface PurchaseListener {
        void purchaseSuccess(int currentCoins);
    }

    /**
     * One store product: its id and the store's price.
     */
    public static class SkuDetails {
        public String productId;
        public Double priceValue;
        /**
         * The text is the store's display form of the price; priceValue is its number.
         */
        public String priceText;
    }

    /**
     * Optional. When it is null, only the notification is skipped; the user is still updated and
     * saved.
     */
    private PurchaseListener purchaseListener;
    /**
     * Empty until initSkuProducts runs.
     */
    private List<SkuDetails> productList = new ArrayList<>();
    private PurchaseableCoins purchaseableCoins;

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setPurchaseableCoins(PurchaseableCoins purchaseableCoins) {
        this.purchaseableCoins = purchaseableCoins;
    }

    /**
     * Asks the store for the server's packages by their Android product id. A package the store
     * lacks is left out of the product list.
     */
    public void initSkuProducts(List<PurchaseableCoin> coins) {
        // Ids are collected in the order of coins, so the store is queried once for all packages.
        List<String> productIds = new ArrayList<>();
        for (PurchaseableCoin coin : coins) {
            productIds.add(coin.getIapid_android());
        }
        // Each call builds a new list, so a list handed out earlier by getProductList does not
        // change.
        productList = new ArrayList<>();
        for (BillingStandIn.Product product : BillingStandIn.queryProducts(productIds)) {
            SkuDetails sku = new SkuDetails();
            sku.productId = product.productId;
            sku.priceValue = product.priceValue;
            sku.priceText = product.priceText;
            productList.add(sku);
        }
    }

    public List<SkuDetails> getProductList() {
        return productList;
    }

    public void buyCoins(String productId) {
        // Any result other than PAID shows the failure dialog and returns, so the server only ever
        // hears of paid purchases.
        if (BillingStandIn.purchase(productId) != BillingStandIn.PAID) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.dialog_msg_purchase_failed)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // The package is matched by the store product id, that is, by the iapid_android that
        // initSkuProducts queried.
        NetworkingManager.getInstance().coinPurchaseSuccess(purchaseableCoins.getPurchasableItemByProductID(productId),
                TicketApp.getInstance().getUserId(), new OnRequestFinished<Score>() {
                    @Override
                    public void response(Score score) {
                        // The server's totals replace the local ones rather than having the bought
                        // amount added, so after saveUser the stored user matches the server.
                        User user = TicketApp.getCurrentUser();
                        user.getScore().setCoins(score.getCoins());
                        user.getScore().setPoints(score.getPoints());
                        TicketApp.getInstance().saveUser(user);
                        if (purchaseListener != null) {
                            purchaseListener.purchaseSuccess(score.getCoins());
                        }
                    }
                });
    }
}
