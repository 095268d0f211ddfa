/*
 * View that draws a dashed line through its centre: across for horizontal orientation, down for
 * vertical. Dash gap, dash length, thickness, colour and orientation come from the DividerView
 * styled attributes, read once in the constructor. Their defaults are 5 px, 5 px, 3 px, black and
 * horizontal. These values are fixed into one paint and dash effect, which every draw reuses.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class DividerView extends View {
	private Paint mPaint;
	private Path path;
	
	int dashThickness ;
	int dashLength ;
	int dashGap ;
	int color ;
	private DashPathEffect dpe;
	/**
	 * The orientation attribute is compared with ORIENTATION_HORIZONTAL only, so any value other
	 * than 0 draws vertically.
	 */
	public static int ORIENTATION_HORIZONTAL = 0;
	public static int ORIENTATION_VERTICAL = 1;
	private int orientation; 
	
	public DividerView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
      TypedArray a=context.getTheme().obtainStyledAttributes(
        attrs,
        R.styleable.DividerView,
        0, 0);

    try {
       
    	dashGap=a.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
    	dashLength=a.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
    	dashThickness=a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
    	color=a.getColor(R.styleable.DividerView_android_color, Color.BLACK);
    	orientation = a.getInt(R.styleable.DividerView_orientation, ORIENTATION_HORIZONTAL);
    
          } finally {
      // Recycled in finally so the TypedArray goes back to the pool even if reading an attribute
      // throws.
      a.recycle();
    }
		
		
		// Initialize paint
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dashThickness);
		// Alternates dashLength drawn with dashGap skipped, starting at phase 0; the defaults give
		// 5 px on, 5 px off.
		dpe = new DashPathEffect(new float[]{dashLength,dashGap}, 0);

	}

	public DividerView(Context context) {
		this(context, null);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		path = new Path();
		mPaint.setPathEffect(dpe);
		
		if (orientation == ORIENTATION_HORIZONTAL) {
			// Half the height puts the line in the vertical centre; a 10 px tall view draws it at
			// y 5.
			float splitterY = getHeight() * 0.5f;
			canvas.drawLine(0f, splitterY, getWidth(), splitterY, mPaint);
			
		} else  {
			float splitterX = getWidth() * 0.5f;
			// The vertical line starts 5 px below the top and runs to the bottom edge.
			path.moveTo(splitterX, 5);
	        path.lineTo(splitterX, getHeight());
	        canvas.drawPath(path, mPaint);
		}
		
	}
}
