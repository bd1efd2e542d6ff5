/*
 * Displays a push notification as a translucent popup, with its title, text, two images and two
 * buttons taken from public static fields. Those fields must be set before the activity is
 * launched. init binds the views, starts one image download per image view and rearranges the
 * button row. onClick then carries out the positive action according to its type code and records
 * the press on a background thread, or closes the popup from the negative button.
 */
package com.zenlenor.pushlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenor.pushlibrary.utils.Services;
import com.zenlenor.pushlibrary.utils.Services.DownloadImagesTask;

import java.net.MalformedURLException;
import java.net.URL;

public class PushPopupActivity extends Activity implements OnClickListener {

	/**
	 * These fields are read without checks. A null positiveButtonAction or positiveButtonPosition
	 * throws as the popup opens. A null positiveButtonActionType or negativeButtonAction throws
	 * when the matching button is pressed.
	 */
	public static String latitude;
	public static String longitude;
	public static String idEnvoi;
	public static String appId;
	public static String deviceToken;
	public static String title;
	public static String content;
	public static String image;
	public static String icon;
	public static String positiveButtonPosition;
	public static String positiveButton;
	public static String negativeButton;
	public static String positiveButtonAction;
	public static String positiveButtonActionType;
	public static String negativeButtonAction;

	private TextView txtPushTitle;
	private TextView txtPushContent;
	private ImageView imgPushImage;
	private ImageView imgPushIcon;
	private Button btnPositivePushButton;
	private Button btnNegativePushButton;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_push_popup);
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		// Clears the window background so that the screen outside the popup layout shows through.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		init();
	}//end onCreate


	private void init(){

		txtPushTitle = (TextView) findViewById(R.id.txtPushTitle);
		txtPushContent = (TextView) findViewById(R.id.txtPushContent);
		imgPushImage = (ImageView) findViewById(R.id.imgPushImage);
		imgPushIcon = (ImageView) findViewById(R.id.imgPushIcon);
		btnPositivePushButton = (Button) findViewById(R.id.btnPositivePushButton);
		btnNegativePushButton = (Button) findViewById(R.id.btnNegativePushButton);
		linearLayout = (LinearLayout) findViewById(R.id.advancedPushButtons);

		txtPushTitle.setText(title);
		txtPushContent.setText(content);
		txtPushContent.setMovementMethod(new ScrollingMovementMethod());
		btnPositivePushButton.setText(positiveButton);
		btnNegativePushButton.setText(negativeButton);

		// Each image view gets its own DownloadImagesTask and carries its parameters as tags. tag0
		// tells the two views apart ("1" for the picture, "2" for the icon), and tag1 holds the
		// field value to load.
		imgPushImage.setTag(R.id.tag0, "1");
		imgPushImage.setTag(R.id.tag1, image);
		new DownloadImagesTask().execute(new ImageView[] {imgPushImage});

		imgPushIcon.setTag(R.id.tag0, "2");
		imgPushIcon.setTag(R.id.tag1, icon);
		new DownloadImagesTask().execute(new ImageView[] {imgPushIcon});

		btnPositivePushButton.setOnClickListener(this);
		btnNegativePushButton.setOnClickListener(this);

		// The literal "NULL" means there is no positive action. The positive button is hidden, and
		// the negative button takes the positive background, black text and a centred, full-width
		// layout with 20 px side margins.
		if (positiveButtonAction.equals("NULL")) {
			btnPositivePushButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.topMargin = 10;
			linearLayout.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams layoutParant = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParant.gravity = Gravity.CENTER;
			layoutParant.leftMargin = 20;
			layoutParant.rightMargin = 20;

			btnNegativePushButton.setLayoutParams(layoutParant);
			btnNegativePushButton.setBackgroundResource(R.drawable.push_positive_button_background);
			btnNegativePushButton.setTextColor(Color.BLACK);
			btnNegativePushButton.setPadding(15, 15, 15, 15);
		}//end if

		// Any position other than 2 swaps the row's first two children, while "2" keeps the
		// layout's own order. A non-numeric value makes parseInt throw NumberFormatException from
		// onCreate.
		if (Integer.parseInt(positiveButtonPosition) != 2) {
			View view1 = linearLayout.getChildAt(0);
			View view2 = linearLayout.getChildAt(1);
			linearLayout.removeAllViews();

			linearLayout.addView(view2);
			linearLayout.addView(view1);
		}
	}//end init

	@Override
	public void onClick(View v) {

		if (v.getId() == btnPositivePushButton.getId()) {
			if (positiveButtonActionType.equals("1")) {	// url
				// new URL only validates the text. A malformed address raises
				// MalformedURLException and shows the error toast with the popup left open. A
				// well-formed address is opened with ACTION_VIEW and the popup closes.
				try {
					new URL(positiveButtonAction);					

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(positiveButtonAction)));
					finish();
				} catch (MalformedURLException e) {
					Toast.makeText(PushPopupActivity.this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
				}
			} else if (positiveButtonActionType.equals("2")) {	// geo localisation
				// The action text is appended after "geo:".
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + positiveButtonAction)));
				finish();
			} else if (positiveButtonActionType.equals("3")) {	// number
				// Type 3 sends ACTION_VIEW on an "sms" URI addressed to the action text, started
				// in a new task.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", positiveButtonAction , null));
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			    finish();
			}//end if elseif


			  // Save statistique
		    Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Services.registerPushAction(idEnvoi, appId, deviceToken, latitude, longitude);
				}
			});    
		    
		    // The statistic is sent for every positive press, whatever the action type and even
		    // after a rejected URL. It runs on its own thread so the network call stays off the UI
		    // thread.
		    thread.start();

		}//end if
		else if (v.getId() == btnNegativePushButton.getId() && negativeButtonAction.equals("Close")) {
			// The negative button closes the popup only when its action is exactly "Close"; any
			// other value leaves the press without effect.
			finish();
		}
	}


}//end PushPopupActivity
