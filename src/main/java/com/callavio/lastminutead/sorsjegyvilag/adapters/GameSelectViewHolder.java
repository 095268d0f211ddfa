/*
 * Holds the six child views of one game-selector tile, so GameSelectorAdapter can restyle a
 * recycled tile without searching its layout again. The constructor looks each view up once by id.
 * The adapter then changes their visibility, text, alpha and image on every bind.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class GameSelectViewHolder extends RecyclerView.ViewHolder{

    public android.widget.ProgressBar progressBar;
    public android.widget.FrameLayout frameLayoutMask;
    public android.widget.TextView lotteryticketItemText;
    public android.widget.ImageView imageViewIconRefresh;
    public android.widget.ImageView lotteryticketItemImage;
    public TextView lotteryticketItemCoinsValue;

    /**
     * findViewById returns null when the inflated layout lacks an id. The item view must therefore
     * hold all six ids, as list_item_lotteryticket does; a missing one shows up later as a
     * NullPointerException in onBindViewHolder.
     */
    public GameSelectViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        frameLayoutMask = (FrameLayout) itemView.findViewById(R.id.frameLayoutMask);
        lotteryticketItemText = (TextView) itemView.findViewById(R.id.lotteryticketItemText);
        imageViewIconRefresh = (ImageView) itemView.findViewById(R.id.imageViewIconRefresh);
        lotteryticketItemImage = (ImageView) itemView.findViewById(R.id.lotteryticketItemImage);
        lotteryticketItemCoinsValue = (TextView) itemView.findViewById(R.id.lotteryticketItemCoinsValue);
    }
}
