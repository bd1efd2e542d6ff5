// Stand-in for the SlidingMenu library's activity: content and menu views sit side by side in one SlidingMenu row.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	private ViewGroup holder(int index) {
		ViewGroup holder = (ViewGroup) getSlidingMenu().getChildAt(index);
		holder.removeAllViews();
		return holder;
	}

	@Override
	public void setContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, holder(1));
	}

	@Override
	public void setContentView(View view) {
		holder(1).addView(view);
	}

	public void setBehindContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, holder(0));
	}

	/**
	 * Shows or hides the menu at once, with no slide animation as in the SlidingMenu library.
	 */
	public void toggle() {
		View menu = getSlidingMenu().getChildAt(0);
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void showContent() {
		getSlidingMenu().getChildAt(0).setVisibility(View.GONE);
	}
}
