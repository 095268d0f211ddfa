/*
 * Applies the Raleway typeface from Commons in every constructor, keeping the style that the
 * attributes set.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;

/**
 * TextView in the Raleway font. A text style given in the layout (e.g. bold) is kept.
 */
public class RaleWayText extends TextView {

	public RaleWayText(Context context) {
		super(context);
		init();
	}

	public RaleWayText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RaleWayText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Skipped in the layout editor preview, which then shows the default font.
		if (!isInEditMode()) {
			// Read before replacing, so the style given with the new typeface keeps bold or
			// italic; null means no typeface was set and counts as normal.
			Typeface current = getTypeface();
			setTypeface(Commons.getInstance().getRaleWayFont(getContext()),
					current == null ? Typeface.NORMAL : current.getStyle());
		}
	}
}
