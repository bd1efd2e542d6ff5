/*
 * Asks the user to confirm a received push. It shows the stored push title; the identification
 * button opens PushActivity with the stored push id and category, while the code button just
 * closes. The push data comes from the stored text keys idPush, CategoriePush and titrePush, so
 * they must be saved before this screen opens.
 */
package com.obbera.mtpro.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;

public class PushConfirmationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_confirmation_activity);

		getIntent().getExtras();
		final String id = Utils.getTextFile("idPush", this);
		final String cat = Utils.getTextFile("CategoriePush", this);

		((TextView) findViewById(R.id.textView1)).setText(Utils.getTextFile("titrePush", this));

		findViewById(R.id.bt_identification).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent ActivePush = new Intent(PushConfirmationActivity.this, PushActivity.class);
				ActivePush.putExtra("id", id);
				ActivePush.putExtra("categorie", cat);
				startActivity(ActivePush);
				finish();

			}
		});

		findViewById(R.id.bt_code).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Back goes to Dashboard if no category has been chosen yet, otherwise to Main, and finishes
	 * in both cases.
	 */
	@Override
	public void onBackPressed() {
		if (Utils.getTextFile(Dashboard.RUBRIQUE, this) == null) {
			startActivity(new Intent(this, Dashboard.class));
		} else {
			startActivity(new Intent(this, Main.class));
		}
		finish();
	}

}
