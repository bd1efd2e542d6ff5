/*
 * Shows the advanced push popup layout on a transparent window background; it keeps no state.
 */
package com.obbera.mtpro.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obbera.mtpro.R;

public class PushPopupArticleActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_push_popup);
		// Set after setContentView, so views already inflated do not take this theme; the
		// transparent background comes from the next line.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

		init();
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
	}

}
