/*
 * ViewPager that ignores touch swiping until setEnabledSwipe(true) is called. While swiping is
 * off, both touch hooks return false without running ViewPager's handling. The pager then neither
 * steals touches from its pages nor follows drags, though code can still change the page.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QueViewPager extends ViewPager {

	/**
	 * Starts false, so a new pager ignores swipes.
	 */
	private boolean mIsEnabledSwipe = false;

	public QueViewPager(Context context) {
		super(context);
	}

	public QueViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  if (!mIsEnabledSwipe)
	    return false;
	  else
	    return super.onTouchEvent(event);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	  if (!mIsEnabledSwipe)
	    return false;
	  else
	    return super.onInterceptTouchEvent(event);
	}
	/**
	 * Read on every touch event, so a change applies from the next event.
	 */
	public void setEnabledSwipe(boolean isEnabled) {
	  mIsEnabledSwipe = isEnabled;
	}
}
