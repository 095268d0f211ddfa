/*
 * Stand-in for com.google.android.gms.ads.AdView (play-services-ads, not served here): an empty
 * view for layouts that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad, so no height: a plain View would fill all the room its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest adRequest) {
        // Only logs; the real AdView fetches an ad and shows it in the view.
        Log.i("AdView", "Ad requested, none is shown");
    }
}
