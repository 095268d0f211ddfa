/*
 * Changes measuring only: after the normal pass it keeps the measured height and sets the width to
 * match the drawable's shape.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose width follows its measured height in the picture's aspect ratio.
 */
public class ScaleHImageView extends ImageView {

	public ScaleHImageView(Context context) {
		super(context);
	}

	public ScaleHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleHImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		int height = getMeasuredHeight();
		// Without a picture, or one without a size, the normal measure stays.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || height <= 0) {
			return;
		}
		// Height 200 with a 300 by 150 picture gives ceil(200 * 2.0) = 400; ceil keeps truncation
		// from dropping a pixel.
		int width = (int) Math.ceil(height * (float) d.getIntrinsicWidth() / d.getIntrinsicHeight());
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// With an EXACTLY or AT_MOST spec the width is capped by the offered size, so 400
			// becomes 320 when 320 is offered; the height is kept, so the ratio then changes.
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
}
