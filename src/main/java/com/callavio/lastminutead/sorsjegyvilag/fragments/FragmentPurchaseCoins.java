/*
 * Shows the user's coin balance and a list of coin packages that can be bought through the host
 * PurchaseActivity. On page setup it asks the server for the user's score and for the purchasable
 * packages. The score reply updates the balance, and the package reply is matched against the
 * activity's store products to build one list row per match. Tapping a row passes that row's
 * product id to the activity's buyCoins, and the activity reports the new balance back through
 * purchaseSuccess. The fragment must be hosted by PurchaseActivity, because it casts its activity
 * to that type.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.activities.PurchaseActivity;
import com.callavio.lastminutead.sorsjegyvilag.database.PurchaseableCoin;
import com.callavio.lastminutead.sorsjegyvilag.database.PurchaseableCoins;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkingManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnRequestFinished;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentPurchaseCoins extends ModelFragment implements OnRequestFinished<PurchaseableCoins>, PurchaseActivity.PurchaseListener {

    ListView listView;
    TextView cointsValue;
    /**
     * Host activity, set in preparePageSettings; the cast there fails for any other host.
     */
    PurchaseActivity purchaseActivity;
    @Override
    public int getLayoutResourceID() {
        return R.layout.fragment_purchase_coins;
    }

    @Override
    public void preparePageSettings() {
        listView = (ListView) view.findViewById(R.id.listView);
        cointsValue = (TextView) view.findViewById(R.id.cointsValue);

        // The balance shown next is the locally cached one, and onUsersScoreResponse overwrites it
        // when the server answers.
        getTicketApp().getNetworkingManager().requestUserPointsAndCoins(this, getTicketApp().getUserId());
        cointsValue.setText(String.valueOf(getTicketApp().getCurrentUser().getScore().getCoins()));
        listView.setOnItemClickListener(onPurchseableItemClickListener);
        // The reply comes back through response.
        NetworkingManager.getInstance().requestPurchasableCoinSettings(this);
        purchaseActivity = (PurchaseActivity) getActivity();
        // Registers for purchaseSuccess so the balance updates after a purchase.
        purchaseActivity.setPurchaseListener(this);
    }

    @Override
    public void response(PurchaseableCoins responseObject) {
        try {
            purchasableCoins = responseObject;

            // The server's package list goes to the activity first, before its product list is
            // read below.
            purchaseActivity.initSkuProducts(purchasableCoins.getPurchaseItems());

            inAppItems = new ArrayList<>();
            // a szerver altal kuldott csomagok parositasa a bolt termekeivel
            for (PurchaseableCoin purchaseableCoin : responseObject.getPurchaseItems()) {
                Log.i(TAG, purchaseableCoin.getPrice() + " |" + purchaseableCoin.getAmount_of_coins());
                for (PurchaseActivity.SkuDetails productSku : purchaseActivity.getProductList()) {
                    // Pairs match on product id, ignoring case. A server package with no matching
                    // store product gets no row, and a product id that matches several packages
                    // gives one row per package.
                    if (purchaseableCoin.getIapid_android().equalsIgnoreCase(productSku.productId)) {
                        // The price value and display text come from the store product; the coin
                        // amount and id come from the server package.
                        PurchseableItem item = new PurchseableItem(productSku.priceValue, purchaseableCoin.getAmount_of_coins(),
                                purchaseableCoin.getId(), productSku.productId, productSku.priceText);
                        Log.i(TAG, item.stringPrice + " |" + item.coins);
                        inAppItems.add(item);
                    }
                }
            }

            purchaseActivity.setPurchaseableCoins(purchasableCoins);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is in its own try block, so an error during matching still lets the adapter step
        // run.
        try {
            listView.setAdapter(new PurchaseableItemAdapter(getActivity(), R.layout.list_item_inappitem, inAppItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void purchaseSuccess(final int currentCoins) {
        // The activity passes the balance after the purchase, and it is shown as given.
        cointsValue.setText(""+currentCoins);
    }

    /**
     * Rows shown in the list, in adapter order, so a click position indexes this list directly.
     */
    private ArrayList<PurchseableItem> inAppItems;
    private  boolean oppDialogVisible = false;
    PurchaseableCoins purchasableCoins;

    private AdapterView.OnItemClickListener onPurchseableItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
            // position is the row index in inAppItems, the same list the adapter shows.
            PurchseableItem item = inAppItems.get(position);
            purchaseActivity.buyCoins(item.productId);
        }
    };
    @Override
    public ModelFragment.NavigationRights initNavigationRights() {
        return new ModelFragment.NavigationRights(false, false, true, true, true);
    }
    @Override
    public void onUsersScoreResponse(Score score) {
        super.onUsersScoreResponse(score);
        // The server balance replaces the cached value shown by preparePageSettings.
        cointsValue.setText(String.valueOf(score.getCoins()));
    }

    /**
     * One purchasable row: price and stringPrice come from the store, coins and coinID from the
     * server package, and productId is shared by both.
     */
    public class PurchseableItem {
        Double price;
        int coins;
        int coinID;
        String productId;
        String stringPrice;
        public PurchseableItem(Double price, int coins, int coinId, String productId, String stringPrice) {
            this.price = price;
            this.coins = coins;
            this.productId = productId;
            this.stringPrice = stringPrice;
            this.coinID = coinId;
        }
    }
    /**
     * Caches a row's child views in its tag so reused rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        TextView textViewCurrency;
        TextView textViewPrice;
        ImageView imageViewInAppItemImage;

        public ViewHolder(View v)
        {
            this.textViewCurrency = (TextView) v.findViewById(R.id.textViewCurrency);
            this.textViewPrice = (TextView) v.findViewById(R.id.textViewPrice);
            this.imageViewInAppItemImage = (ImageView) v.findViewById(R.id.imageViewInAppItemImage);
        }
    }
    class PurchaseableItemAdapter extends ArrayAdapter<PurchseableItem> {
        int viewResourceId;
        List<PurchseableItem> data;
        DecimalFormat formatter;
        public PurchaseableItemAdapter(Context context, int viewResourceId, List<PurchseableItem> objects) {
            super(context, viewResourceId, objects);
            this.viewResourceId = viewResourceId;
            this.data = objects;
            this.formatter = new DecimalFormat("#,###");
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row already carries its holder in the tag; a new row is inflated and
            // tagged once.
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_inappitem, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            PurchseableItem item = data.get(position);
            // The currency label is fixed, and the price text is the store's formatted string.
            holder.textViewCurrency.setText("EUR");
            holder.textViewPrice.setText(item.stringPrice);
            // The image is looked up by name from the coin amount, so 500 coins gives
            // purchase_coin_selector_500. getIdentifier returns 0 when there is no such drawable.
            // The ImageView is then cleared, so a reused row shows no other package's image.
            int resID = getResources().
                    getIdentifier("purchase_coin_selector_"+item.coins, "drawable", getActivity().getPackageName());
            if(resID!=0) {
                holder.imageViewInAppItemImage.setImageResource(resID);
            } else {
                holder.imageViewInAppItemImage.setImageDrawable(null);
            }
            Log.i(TAG, "holder.imageViewInAppItemImage.getHeight(): "+holder.imageViewInAppItemImage.getHeight());
            return view;
        }
    }

}
