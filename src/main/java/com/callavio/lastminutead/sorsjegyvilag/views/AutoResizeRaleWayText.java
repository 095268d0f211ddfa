/*
 * TextView in the Raleway font that searches for the largest text size at which its text still
 * fits the view. A hidden TextView, mTestView, is given the padded content size and measured at
 * trial sizes between 10 and 400; the last size that fit is applied to this view. Fitting runs
 * from onSizeChanged, from a one-shot listener after the first layout, and from setText once the
 * view has a size. In single-line mode width is fitted first and then height; otherwise only
 * height is searched.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;

import java.util.ArrayList;
import java.util.List;

public class AutoResizeRaleWayText extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {
	/** An constant for min. text size. **/
	private final int MIN_TEXT_SIZE = 10;
	private final int MAX_TEXT_SIZE = 400;

	/** Used for testing text layouts. **/
	private TextView mTestView;
	private Paint mTestPaint;

	/** Whether the view is in single-line mode. **/
	private boolean mSingleLine = false;
	/**
	 * The search stops when hi and lo are within 0.5. Halving the starting range of 390 takes 10
	 * steps, since 390/1024 is about 0.38.
	 */
	private final float mThreshold = (float) 0.5;
	/**
	 * Trial sizes are divided by this before being set. As SP in single-line mode, that makes the
	 * rendered pixel size equal the trial size. As PX in multi-line mode, it gives trial/density
	 * pixels, so a trial of 100 at density 2 is 50 px.
	 */
	private final float mScaledDensityFactor;

	// all field initializations must be completed before this executes.
	public AutoResizeRaleWayText(Context context, AttributeSet attrs) {
		// TextView's constructor can call setText before the fields below are set; at that point
		// the view has width 0, so setText's size check keeps refitText from running.
		super(context, attrs);
		init();
		// Save density factor for future reference
		mScaledDensityFactor = context.getResources().getDisplayMetrics().scaledDensity;

		// Create test view
		mTestView = new TextView(context);
		mTestPaint = new Paint();
		mTestPaint.set(this.getPaint());

		// Fires after the first layout and passes 0 as both old sizes, so any non-zero size passes
		// onSizeChanged's check. The listener then removes itself, so later layouts do not refit
		// through it.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Passes null attrs; init then runs a second time and sets the same typeface again.
	 */
	public AutoResizeRaleWayText(Context context) {
		this(context, null);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			setTypeface(Commons.getInstance().getRaleWayFont(getContext()), Typeface.NORMAL);
		}

	}

	/**
	 * The height bound comes from getHeight(), not from targetFieldHeight.
	 */
	private void refitText(String text, int targetFieldWidth, int targetFieldHeight) {
		float hi = MAX_TEXT_SIZE;
		float lo = MIN_TEXT_SIZE;

		// Apply max width
		setMaxWidth(targetFieldWidth);
		
		// Padding is removed so the test view matches the content area; a width of 300 with 16
		// padding on each side gives 268.
		int availableWidth = targetFieldWidth - this.getPaddingLeft() - this.getPaddingRight();
		int availableHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
		mTestView.setLayoutParams(new LinearLayout.LayoutParams(availableWidth, availableHeight));
		mTestView.setMaxWidth(availableWidth);
		
		
		if (mSingleLine) {

			// Do a binary search to find the largest possible text size
			// which
			// will still fit within the bounds
			while ((hi - lo) > mThreshold) {
				float size = (hi + lo) / 2;
				mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
				mTestView.setText(text);
				mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				// Measuring with UNSPECIFIED gives the text's natural one-line width; a width
				// equal to the available width also counts as too big.
				if (mTestView.getMeasuredWidth() >= availableWidth) {
					hi = size; // font is too big
				} else if (mTestView.getMeasuredWidth() < availableWidth) {
					lo = size; // too small, continue search
				}
			}

			// Measures at the last trial size set, which may be either the final hi or the final
			// lo.
			mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			if (mTestView.getMeasuredHeight() > availableHeight) {
				// textview is higher than maxheight, but width can be fitted
				hi = lo;
				lo = MIN_TEXT_SIZE;

				while ((hi - lo) > mThreshold) {
					float size = (hi + lo) / 2;
					mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
					mTestView.setText(text);
					mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					if (mTestView.getMeasuredHeight() >= availableHeight) {
						hi = size;
					} else {
						lo = size; // too small, continue search
					}
				}
			}

		} else {
			// The setMaxWidth call above makes the unbounded measure wrap lines at the available
			// width, so only height needs comparing.
			while ((hi - lo) > mThreshold) {
				float size = (hi + lo) / 2;
				mTestView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / mScaledDensityFactor);
				mTestView.setText(text);
				mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				int tempHeight = mTestView.getMeasuredHeight();
				int tempWidth = mTestView.getMeasuredWidth();
				if (tempHeight >= availableHeight) {
					hi = size;
				} else if (tempHeight < availableHeight) {
					lo = size; // too small, continue search
				}
			}
			mTestPaint.setTextSize(lo);
			List<String> list = new ArrayList<String>();
			for (String string : text.split(" ")) {
				list.add(string);
			}
			for (String string : list) {
				if (mTestPaint.measureText(string) >= availableWidth) {
					new ArrayList<String>();
				}
			}

		}
		// lo is the largest size tried that fit, or MIN_TEXT_SIZE if none did; the single-line
		// search tried it as pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, mSingleLine ? lo : lo / mScaledDensityFactor);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Refits only when both width and height differ from their old values.
		if (w != oldw && h != oldh) {
			refitText(getText().toString(), w, h);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		int targetFieldWidth = getWidth();
		int targetFieldHeight = getHeight();
		// A refit needs a laid-out size and non-empty text; otherwise the text is set at its
		// current size. The refit runs before super.setText, using the new text passed in
		// directly.
		if (targetFieldWidth > 0 && targetFieldHeight > 0 && text != null && !text.equals("")) {
			refitText(text.toString(), targetFieldWidth, targetFieldHeight);
		}
		super.setText(text, type);
	}

	@Override
	public void onGlobalLayout() {
	}

	@Override
	public void setMaxLines(int maxlines) {
		if (maxlines != 4) {
			throw new UnsupportedOperationException("MaxLines != 1 are not implemented in AutoResizeTextView yet, " + "use TextView instead");
		}
		setSingleLine(true);
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		// Records the mode that refitText branches on. No refit happens here; the next size change
		// or setText uses the new mode.
		mSingleLine = singleLine;
		super.setSingleLine(singleLine);
	}
}
