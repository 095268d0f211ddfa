/*
 * Button that draws its label in Raleway ExtraLight, loaded from the app's assets. All three
 * constructors run init. Because the typeface sits in a static field, only the first button
 * created reads the font file, and every later button reuses it.
 */
package com.callavio.lastminutead.sorsjegyvilag.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class AppButtton extends Button {
	/**
	 * Shared by all instances; because it is public, other code can read it or set it before
	 * buttons are created.
	 */
	public static Typeface customTypeface;

    public AppButtton(Context context) {
        super(context);
        init();
    }

    public AppButtton(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        init();
    }

    public AppButtton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
    	// In the layout editor preview, the button keeps its default typeface.
    	if (!isInEditMode()) {
        	if (customTypeface == null) {
				customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-ExtraLight.ttf");
			}
    		
    		setTypeface(customTypeface);
		}
	}
}
