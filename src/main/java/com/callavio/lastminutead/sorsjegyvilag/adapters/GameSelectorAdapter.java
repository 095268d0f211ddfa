/*
 * Feeds a RecyclerView with one tile per GameTicket from a Realm result, plus one extra trailing
 * tile. A ticket tile shows a price badge and an update marker, and Glide loads its image from a
 * URL that GameTicketManager builds from the ticket's image name and the build's host. The
 * trailing tile shows a fixed local image and the coming-soon label, and it ignores clicks. Taps
 * on ticket tiles go to the listener set through setListener, together with the ticket and its
 * position. getTarget separately returns a Picasso target that writes a loaded bitmap as a JPEG
 * into the game package folder.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callavio.lastminutead.sorsjegyvilag.BuildConfig;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameSelectorAdapter extends RecyclerView.Adapter<GameSelectViewHolder> {

    /**
     * Callback for a tapped tile; the adapter does not look at the boolean it returns.
     */
    public interface OnItemClickListener<T> {
        boolean onSelected(T item, int position);
    }

    private final String TAG = "GameSelectorAdapter";
    private OnItemClickListener<GameTicket> listener;
    /**
     * Anonymous subclass whose instance initializer clears the image name and sets the price to
     * zero.
     */
    private GameTicket comingSoonTicket = new GameTicket(){
        {
            game_selector_image = null;
            price = 0;
        }
    };
    private RealmResults<GameTicket> gameTickets;
    public Context context;


    public GameSelectorAdapter(Context context,RealmResults<GameTicket> data) {
        gameTickets = data;
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards for the list to
     * redraw with the new results.
     */
    public void setgameTickets(RealmResults<GameTicket> data) {
        gameTickets = data;
    }

    @Override
    public GameSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_lotteryticket, null);

        return new GameSelectViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final GameSelectViewHolder holder, int position) {
        // position equals the ticket count only for the extra tile added by getItemCount; with no
        // tickets, position 0 is that tile. Every view that the ticket branch changes is reset
        // here, because a recycled holder may still show a ticket's mask, badge, spinner or click
        // handler.
        if (position == gameTickets.size()) {
            holder.frameLayoutMask.setVisibility(View.GONE);
            holder.imageViewIconRefresh.setVisibility(View.GONE);
            holder.lotteryticketItemCoinsValue.setVisibility(View.GONE);
            holder.lotteryticketItemText.setVisibility(View.VISIBLE);
            holder.lotteryticketItemText.setText(R.string.label_coming_soon);
            holder.progressBar.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            // Clearing cancels any Glide load still pending for this image view, so a late ticket
            // image cannot replace the placeholder drawable set below.
            Glide.with(context).clear(holder.lotteryticketItemImage);
            // setImageAlpha exists from API 16 on, and a ticket tile may have dimmed this view to
            // 100, so full opacity is restored.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.lotteryticketItemImage.setImageAlpha(255);
            }
            holder.lotteryticketItemImage.setImageResource(R.drawable.hamarosan);
        } else {
            final GameTicket g = gameTickets.get(position);
            String image_url = GameTicketManager.getInstance().getUrlForImage(g.game_selector_image,BuildConfig.HOST);
            // A price of zero hides the mask and blanks the badge text; for a price of 25 the mask
            // shows and the badge reads "25".
            holder.frameLayoutMask.setVisibility(g.price==0? View.GONE : View.VISIBLE);
            holder.lotteryticketItemCoinsValue.setText(g.price==0? "" : String.valueOf(g.price));
            holder.lotteryticketItemCoinsValue.setVisibility(View.VISIBLE);
            holder.lotteryticketItemText.setText("");
            // The spinner stays visible until one of the Glide callbacks below hides it.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageViewIconRefresh.setVisibility(GamePackageManager.getInstance().updateAvailable(context,g)? View.VISIBLE: View.GONE);
            if (Build.VERSION.SDK_INT >= 16) {
                holder.imageViewIconRefresh.setImageAlpha(180);
            }
            // Both callbacks return true, which tells Glide the listener has handled the result,
            // so Glide sets neither the loaded image nor an error drawable itself; onResourceReady
            // sets the drawable by hand.
            Glide.with(context)
                    .load(image_url)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);

                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.lotteryticketItemImage.setImageDrawable(resource);
                            if (Build.VERSION.SDK_INT >= 16) {
                                // Tiles whose game is not available are dimmed to alpha 100 out of
                                // 255; below API 16 the alpha is left as it is.
                                if (g.isGameAvailable(context)) {
                                    holder.lotteryticketItemImage.setImageAlpha(255);
                                } else
                                    holder.lotteryticketItemImage.setImageAlpha(100);
                            }
                            return true;
                        }
                    })
                    .into(holder.lotteryticketItemImage);

            // The position is stored in the tag and read back at click time instead of being
            // captured, so the handler always uses the latest bind of this view.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        // Any exception from the cast or from gameTickets.get is printed and the
                        // click is dropped, for example an index gone stale after the results
                        // shrank.
                        try {
                            int pos = (int) v.getTag();
                            listener.onSelected(gameTickets.get(pos), pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    // The extra last item is the "coming soon" placeholder.
    @Override
    public int getItemCount() {
        return gameTickets.size()+1;
    }

    public void setListener(OnItemClickListener<GameTicket> listener) {
        this.listener = listener;
    }

    /**
     * Returns a Picasso target that saves the delivered bitmap under the given file name in the
     * game package store folder. The JPEG encoding and write run on a new thread, away from the
     * thread that delivers the bitmap. Errors while creating or writing the file are only logged,
     * and failed or pending loads do nothing.
     */
    public com.squareup.picasso.Target getTarget(final String name){

        com.squareup.picasso.Target target = new com.squareup.picasso.Target(){

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(GamePackageManager.getInstance().getGamePackagesStoreRootFolderPath(context),name);
                        try{
                            // If the file already exists, createNewFile returns false and the
                            // stream below truncates and rewrites it.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e){
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }


}
