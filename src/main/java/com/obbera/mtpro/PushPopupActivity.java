/*
 * Shows an advanced push as a translucent popup. Its title, content, button labels and actions
 * come from public static fields that must be set before the activity starts, because onCreate
 * reads them through init. init binds and fills the views, hides the positive button when its
 * action is "NULL", and swaps the button order unless the position is 2. onClick opens a browser,
 * map or SMS intent according to positiveButtonActionType and then reports the action on a new
 * thread. The negative button closes the popup only when its action is "Close".
 */
package com.obbera.mtpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenor.pushlibrary.utils.Services;

import java.net.MalformedURLException;
import java.net.URL;

public class PushPopupActivity extends Activity implements OnClickListener {

	/**
	 * These fields are static and shared by every instance. If positiveButtonAction,
	 * positiveButtonPosition, positiveButtonActionType or negativeButtonAction is null, init or
	 * onClick throws when it calls equals or parseInt on it.
	 */
	public static String title;
	public static String content;
	public static String image;
	public static String icon;
	public static String idEnvoi;
	public static String appId;
	public static String deviceToken;
	public static String longitude;
	public static String latitude;
	public static String positiveButton;
	public static String negativeButton;
	public static String positiveButtonPosition;
	public static String positiveButtonActionType;
	public static String positiveButtonAction;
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
		this.setContentView(R.layout.advanced_push_popup);
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		// The transparent window background lets the activity underneath show around the popup
		// layout.
		this.getWindow().setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent)); 
	
		this.init();
	}

	private void init() { 
		this.txtPushTitle = (TextView)this.findViewById(R.id.txtPushTitle);
		this.txtPushContent = (TextView)this.findViewById(R.id.txtPushContent);
		this.imgPushImage = (ImageView)this.findViewById(R.id.imgPushImage);
		this.imgPushIcon = (ImageView)this.findViewById(R.id.imgPushIcon);
		this.btnPositivePushButton = (Button)this.findViewById(R.id.btnPositivePushButton);
		this.btnNegativePushButton = (Button)this.findViewById(R.id.btnNegativePushButton);
		this.linearLayout = (LinearLayout)this.findViewById(R.id.advancedPushButtons);
		
		this.txtPushTitle.setText(PushPopupActivity.title);
		this.txtPushContent.setText(PushPopupActivity.content);
		this.txtPushContent.setMovementMethod(new ScrollingMovementMethod());
		this.btnPositivePushButton.setText(PushPopupActivity.positiveButton);
		this.btnNegativePushButton.setText(PushPopupActivity.negativeButton);
		// Image and Icon
		this.imgPushImage.setTag(R.id.tag0,"1");
		this.imgPushImage.setTag(R.id.tag1,PushPopupActivity.image);
		this.imgPushIcon.setTag(R.id.tag0,"2");
		this.imgPushIcon.setTag(R.id.tag1,PushPopupActivity.icon);
		
		// Set on click listener on the button
		this.btnPositivePushButton.setOnClickListener(this);
		this.btnNegativePushButton.setOnClickListener(this);
		
		// Special case
		if(PushPopupActivity.positiveButtonAction.equals("NULL")) {
			this.btnPositivePushButton.setVisibility(View.GONE);
			
			LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			llp.gravity = Gravity.CENTER;
			llp.topMargin = 10;
			this.linearLayout.setLayoutParams(llp);
			
			llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			llp.gravity = Gravity.CENTER;
			llp.leftMargin = 20; llp.rightMargin = 20;
			this.btnNegativePushButton.setLayoutParams(llp);
			this.btnNegativePushButton.setBackgroundResource(R.drawable.push_positive_button_background);
			this.btnNegativePushButton.setTextColor(Color.BLACK);
			this.btnNegativePushButton.setPadding(15,15,15,15);
		}
		// Set order
		if(Integer.parseInt(PushPopupActivity.positiveButtonPosition) != 2){
			View v0 = this.linearLayout.getChildAt(0);
			View v1 = this.linearLayout.getChildAt(1);
			
			this.linearLayout.removeAllViews();
			this.linearLayout.addView(v1);
			this.linearLayout.addView(v0);
		}
	}
	
	@Override
	public void onClick(View v) {

		if(v.getId() == this.btnPositivePushButton.getId()) {
			if(PushPopupActivity.positiveButtonActionType.equals("1")) {
				try {
					// The URL object is built only to check the string. A MalformedURLException
					// shows the error toast and leaves the popup open.
					URL url = new URL(PushPopupActivity.positiveButtonAction);
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(PushPopupActivity.positiveButtonAction));
					startActivity(i);
					this.finish();
				}
				catch (MalformedURLException e) {
					Toast.makeText(this, this.getString(R.string.error_message), Toast.LENGTH_LONG).show();
				}
			}else if(PushPopupActivity.positiveButtonActionType.equals("2")) {
				// For example "geo:33.5,-7.6".
				String geoUriString = "geo:" + PushPopupActivity.positiveButtonAction;
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(geoUriString));
				startActivity(i);
				this.finish();
			}else if(PushPopupActivity.positiveButtonActionType.equals("3")) {
				// Uri.fromParts builds an sms: URI with the action as the number and encodes it as
				// needed. NEW_TASK is set only in this branch.
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms", PushPopupActivity.positiveButtonAction, null));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				this.finish();
			}

            // This runs for every action type, including an unrecognised one that launches nothing
            // and leaves the popup open. The report is made on a new thread rather than the UI
            // thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
	        		// Register the action
	        		Services.registerPushAction(PushPopupActivity.idEnvoi, PushPopupActivity.appId, PushPopupActivity.deviceToken, PushPopupActivity.latitude, PushPopupActivity.longitude);
                }
            }).start();
            
		}else if(v.getId() == this.btnNegativePushButton.getId()) {
			// Any other negative action value leaves the popup open.
			if(PushPopupActivity.negativeButtonAction.equals("Close")) {
				this.finish();
			}
		}
	}
}
