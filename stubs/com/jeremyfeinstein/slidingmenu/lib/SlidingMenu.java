// Stand-in for the SlidingMenu library's menu: a row holding the menu view (child 0, hidden at first) beside the content (child 1).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	public static final int TOUCHMODE_MARGIN = 0;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		FrameLayout menu = new FrameLayout(context);
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(new FrameLayout(context), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
	}

	// The menu leaves this much of the content in view.
	public void setBehindOffsetRes(int res) {
		getChildAt(0).getLayoutParams().width = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	// Shadow, fade and swipe are not drawn or tracked by this stand-in.
	public void setShadowWidthRes(int res) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}
}
