/*
 * SymbolsView with a page number, 1 or 2, that togglePage switches before calling invalidate to
 * ask for a redraw.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.util.AttributeSet;

public class DoubleSymbolsView extends SymbolsView {
	
	public int currentPage = 1;

	public DoubleSymbolsView(Context context) {
		super(context);
	}

	public DoubleSymbolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void togglePage() {
		if (currentPage == 1) {
			currentPage = 2;
		} else {
			currentPage = 1;
		}
		invalidate();
	}
}
