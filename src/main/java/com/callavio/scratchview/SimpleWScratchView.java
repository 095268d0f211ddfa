/*
 * Gives the single-image WScratchView three ways to set its image: a resource id, a Drawable or a
 * Bitmap. Each stores the drawable, switches to asset-source mode so that drawing reads that
 * drawable, and invalidates.
 */
package com.callavio.scratchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Only for simple usage.
 *
 */

@SuppressLint("WrongCall")
public class SimpleWScratchView extends WScratchView {

    public SimpleWScratchView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx, attrs);
    }

    public SimpleWScratchView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * mImageID changes only after the resource loads, so a missing id keeps the old one and
     * returns false.
     */
    public boolean setImageResource(int resource){
        boolean result = true;
        try {
            mImage = getResources().getDrawable(resource);
            mImageID = resource;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if(mImage == null){
            result = false;
        }
        else{
            setUseAssetSourceForBackground(true);
            invalidate();
        }

        return result;
    }

    /**
     * Returns false for a null drawable, but still sets mImageID to 0 and mImage to null.
     */
    public boolean setImageAsset(Drawable drawable){
        boolean result = false;

        mImageID = 0;
        mImage = drawable;
        if(mImage!= null){
            setUseAssetSourceForBackground(true);
            invalidate();
            result = true;
        }

        return result;
    }

    public void setImage(Bitmap bitmap){
        mImageID = 0;//Anti using getResource method
        mImage = new BitmapDrawable(getResources(), bitmap);
        if(mImage!= null){
            setUseAssetSourceForBackground(true);
            invalidate();
        }

    }
}
