/*
 * Registers a phone number through SMS: the user types a 10-digit number, SendPhoneNumberTask
 * submits it with the device's Android ID, and the screen switches to a waiting view with a
 * two-minute progress countdown. The code arrives either as the "ActivationCode" extra of a new
 * intent or is typed by hand in the timeout dialog, and both paths run SendVerificationCodeTask.
 * On success the number is saved and nextActivity is launched; a failed verification calls
 * hideSMSWaitingView(true) to restore the entry view. The fields mPhoneNumber, mVerificationCode,
 * mUDID and the two flags carry state between the UI thread, the tasks and the countdown thread.
 */
package com.obbera.mtpro.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.zenlenor.library.common.Services;
import com.zenlenor.library.common.Utils;

/**
 * Implements both listener interfaces itself, so the help icon, the send button and the phone
 * field all report to this one instance.
 */
public class SMSActivationActivity  extends Activity implements OnClickListener, TextWatcher {

	private EditText mPhoneNumberEditText;
	private LinearLayout mSendButton;
	private ImageView mValidationImageView;
	private ImageView mSuccessImageView;
	private ImageView mHelpButton;
	private TextView mLoadingTextView;
	private TextView mTelephoneTextView;
	private TextView mMessageTextView;

	/**
	 * Captured from the field when Send is clicked, before SendPhoneNumberTask clears it. It is
	 * read by both tasks and shown in the waiting view.
	 */
	private String mPhoneNumber;
	/**
	 * Set from the received intent or from the timeout dialog just before SendVerificationCodeTask
	 * starts.
	 */
	private String mVerificationCode;
	/**
	 * Device Android ID, sent with both the phone number and the verification code.
	 */
	private String mUDID;
	private ProgressBar mProgressBar;

	/**
	 * True only while the field holds exactly 10 characters that parse as a long; it gates the
	 * Send click.
	 */
	private boolean canSendPhoneNumber = false;
	/**
	 * Set after a successful verification. The countdown thread checks it when its 120 ticks end
	 * to decide whether to show the timeout dialog.
	 */
	private boolean wasAuthenticatedSuccessfully = false;

	/**
	 * Target screen for launchApp. It is static, so it must be assigned before this activity
	 * reaches launchApp, whether from init or from a successful verification.
	 */
	public static Class<?> nextActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_activation);

		init();

	}

	/**
	 * Binds views, then jumps straight to nextActivity when an "authentication_token" file already
	 * exists. launchApp finishes the activity, but init still goes on to read the Android ID and
	 * attach the listeners.
	 */
	private void init(){
		
		mPhoneNumberEditText = (EditText) findViewById(R.id.telephone);
		mSendButton = (LinearLayout) findViewById(R.id.send);
		mValidationImageView = (ImageView) findViewById(R.id.validation);
		mSuccessImageView = (ImageView) findViewById(R.id.success);
		mHelpButton = (ImageView) findViewById(R.id.aide);
		mLoadingTextView = (TextView) findViewById(R.id.loading);
		mTelephoneTextView = (TextView) findViewById(R.id.telephone_confirmation);
		mMessageTextView = (TextView) findViewById(R.id.message);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		
		if (Utils.getTextFile("authentication_token", this) != null)
			launchApp();
		
		mUDID = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
        
		mPhoneNumberEditText.addTextChangedListener(this);
		mHelpButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
	}

	/**
	 * Starts nextActivity and finishes this screen so Back does not return to it.
	 */
	private void launchApp(){
		Intent intent = new Intent(SMSActivationActivity.this,nextActivity);
		startActivity(intent);
    	finish();
	}

	/**
	 * Returns to the number-entry state: shows the field, hides the loading text and progress bar,
	 * and shows either the authentication error or the normal SMS sign-up prompt as the message.
	 */
	private void hideSMSWaitingView(boolean showErrorMessage){
		mTelephoneTextView.setText(mPhoneNumber);
		mTelephoneTextView.setVisibility(View.INVISIBLE);
		if (showErrorMessage)
			mMessageTextView.setText(getString(R.string.authentification_error));
		else
			mMessageTextView.setText(getString(R.string.inscription_via_sms));
		mPhoneNumberEditText.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs after every edit, including the setText calls made here and in SendPhoneNumberTask. It
	 * keeps canSendPhoneNumber and the Send button color in step with the field's length and
	 * content.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null){
			// Longer input is cut to 10 characters, and setText fires this watcher again so the
			// 10-character branch validates the trimmed text. Example: pasting the 11 digits
			// 06123456789 keeps 0612345678 and enables Send, with the cursor moved to the end.
			if (s.length() > 10){
				mPhoneNumberEditText.setText(s.subSequence(0, 10));
				int length = mPhoneNumberEditText.getText().length();
				mPhoneNumberEditText.setSelection(length);
			}
			else if (s.length() == 10){
				// Any non-digit makes parseLong throw; returning here leaves the flag and the
				// button as the previous edit set them.
				try {
					Long.parseLong(s.toString());
				} catch (Exception e) {
					//Avoids non numeric characters
					return;
				}
				canSendPhoneNumber = true;
				mSendButton.setBackgroundColor(getResources().getColor(R.color.light_bg));
				mValidationImageView.setImageResource(R.drawable.valide);
			}
			else{
				// Fewer than 10 characters disables sending and darkens the button. This includes
				// the empty field after SendPhoneNumberTask clears it.
				canSendPhoneNumber = false;
				mSendButton.setBackgroundColor(getResources().getColor(R.color.dark_bg));
				mValidationImageView.setImageResource(R.drawable.valide);
			}
		}
	}

	/**
	 * Switches to the waiting-for-SMS state and starts the countdown.
	 */
	public void showSMSWaitingView(){

		mTelephoneTextView.setText(mPhoneNumber);
		mTelephoneTextView.setVisibility(View.VISIBLE);
		mMessageTextView.setText(getString(R.string.authentification_sms));
		mLoadingTextView.setText(getString(R.string.waiting_sms_validation));
		mLoadingTextView.setVisibility(View.VISIBLE);
		mPhoneNumberEditText.setVisibility(View.INVISIBLE);

		startProgress();
	}

	/**
	 * Turns MessageReceiver on or off at the package level. DONT_KILL_APP keeps the running
	 * process alive when the state changes.
	 */
	private void changeSMSBroadcastReceiverState(boolean flag){
			PackageManager pm = getPackageManager();
			
			ComponentName componentName = new ComponentName(getApplicationContext(), MessageReceiver.class);

			pm.setComponentEnabledSetting(componentName, flag ? 
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				 , PackageManager.DONT_KILL_APP);
	}

	@Override	
	public void onResume() {
		super.onResume();

		// The receiver is enabled only while this screen is in the foreground; onPause disables it
		// again.
		changeSMSBroadcastReceiverState(true);
	}	

	@Override
	public void onPause() {
		super.onPause();

		changeSMSBroadcastReceiverState(false);

	}

	/**
	 * Handles an intent delivered to this already-running instance: its "ActivationCode" extra
	 * becomes the code that is sent for verification.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		mVerificationCode = intent.getStringExtra("ActivationCode");
		new SendVerificationCodeTask().execute();

	}

	/**
	 * Written by the countdown thread and read by the UI runnables that draw the progress bar.
	 */
	protected int progressBarStatus = 0;
	/**
	 * Runs a countdown of 120 one-second ticks, about two minutes, on a new thread. Each tick
	 * posts the current value to the progress bar on the UI thread, because views may only be
	 * changed there.
	 */
	private void startProgress(){

		mProgressBar.setVisibility(View.VISIBLE);
        // Start long running operation in a background thread
        new Thread(new Runnable() {
            public void run() {
            	
            	Looper.prepare();
            	
                // Reset to 0 on every start, so each new countdown restarts the bar from the
                // beginning.
                progressBarStatus = 0;
                while (progressBarStatus < 120) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mProgressBar.setProgress(progressBarStatus);
						}
                    });
                    
                    progressBarStatus++;
                }
                
                // Set by SendVerificationCodeTask on success. Otherwise the timeout lets the code
                // be typed by hand; the dialog's Cancel restores the entry view with the error.
                if (!wasAuthenticatedSuccessfully){
                	
                	//Show Error Message
                	Utils.showToastOnUiTread(SMSActivationActivity.this, getString(R.string.authentification_error));
                	
                	// Building the dialog touches views, so it is posted to the UI thread.
                	runOnUiThread(new Runnable() {
                        public void run() {
                            showTimeoutDialog();
                        }
                    });
                }
            }
        }).start();
	}

	/**
	 * Lets the user type the code when no SMS arrived in time. It first hides the progress bar
	 * because the countdown has ended.
	 */
	protected void showTimeoutDialog(){

		mProgressBar.setVisibility(View.INVISIBLE);

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_authentication_timeout, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 20 pixels on each side, around a full-width layout.
		params.setMargins(20, 20, 20, 20);
		layout.setLayoutParams(params);

		final EditText txtCode = (EditText) layout.findViewById(R.id.code);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		Button confirm = (Button) layout.findViewById(R.id.confirm);

		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				hideSMSWaitingView(true);
				dialog.dismiss();			
			}
		});

		confirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				// An empty code keeps the dialog open and marks the field with an error instead of
				// sending.
				if (txtCode.getText() != null && txtCode.getText().toString().length() > 0){

					mVerificationCode = txtCode.getText().toString();
					new SendVerificationCodeTask().execute();

					// The dialog closes once the task has started; the task's result then decides
					// between launching the app and showing the error view.
					dialog.dismiss();
				}
				else
					txtCode.setError(getString(R.string.input_code));
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Shows the SMS help text, rendered from HTML in a string resource, in a translucent
	 * full-screen dialog that its close icon dismisses.
	 */
	@SuppressLint("WrongViewCast")
	protected void showHelpDialog(){

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_sms_help, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 20, 20, 20);
		layout.setLayoutParams(params);

		TextView popUpText = (TextView) layout.findViewById(R.id.text1_pop_up);

		ImageView close = (ImageView) layout.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();			
			}
		});
		
		popUpText.setText(Html.fromHtml(getString(R.string.authentification_sms_aide_text)));
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * The two ids are checked independently. Send does nothing until canSendPhoneNumber is true.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aide)
			showHelpDialog();
		
		if (v.getId() == R.id.send && canSendPhoneNumber){
			
			// Hides the keyboard so the waiting view is not covered.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mPhoneNumberEditText.getWindowToken(), 0);
			
			// Read before the task starts, because the task's onPreExecute clears the field.
			mPhoneNumber = mPhoneNumberEditText.getText().toString();
			new SendPhoneNumberTask().execute();
		}

	}
	
	/**
	 * Submits mPhoneNumber and mUDID and opens the waiting view on success. On failure or without
	 * connectivity it shows a toast and cancels, so onCancelled only closes the progress dialog
	 * and onPostExecute is skipped.
	 */
	private class SendPhoneNumberTask extends AsyncTask<String, Void, Void> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = ProgressDialog.show(
                		SMSActivationActivity.this, 
                        null,  
                        getString(R.string.waiting_sms_validation));
                // Clearing the field also re-runs afterTextChanged with length 0, which keeps Send
                // disabled until a new number is typed.
                canSendPhoneNumber = false;
                mPhoneNumberEditText.setText("");
               
        }

		@Override
		protected Void doInBackground(String... arg0) {
			
			if(Utils.isOnline(SMSActivationActivity.this)){
				
				boolean theSavedPhoneNumberSuccessfully = Services.sendPhoneNumber(SMSActivationActivity.this, mUDID, mPhoneNumber);
				
            	if (!theSavedPhoneNumberSuccessfully){
            		//Show Error Message
            		Utils.showToastOnUiTread(SMSActivationActivity.this, getString(R.string.authentication_error));                			
            		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute once
            		// this method returns.
            		cancel(true);
            		return null;
            	}
			}
			else{
				//Show Error Message
        		Utils.showToastOnUIThread(SMSActivationActivity.this, getString(R.string.unavailable_internet_connectivity));        			
				cancel(true);
			}
        	return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProgressDialog.dismiss();
		}
        
        @Override
        protected void onPostExecute(Void arg) {
                super.onPostExecute(arg);

                mProgressDialog.dismiss();
                
                showSMSWaitingView();
        }

	}
	
	/**
	 * Submits mVerificationCode with mUDID. On success it shows the success image, waits two
	 * seconds, then onPostExecute saves the number and launches nextActivity. A rejected code or
	 * missing connectivity cancels the task, so onCancelled returns to the entry view with the
	 * error message.
	 */
	private class SendVerificationCodeTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
        }

		@Override
		protected Void doInBackground(String... arg0) {
			
			boolean codeValid = true;
			if(Utils.isOnline(SMSActivationActivity.this)){

				boolean wasValidated = Services.sendPhoneNumberVerification(SMSActivationActivity.this, mUDID, mVerificationCode);
            	if (!wasValidated){
            		//Show Error Message
            		Utils.showToastOnUiTread(SMSActivationActivity.this, getString(R.string.authentication_error));                			
            		cancel(true);
            		codeValid = false;
            	}
			}
			else{	
				//Show Error Message
        		Utils.showToastOnUIThread(SMSActivationActivity.this, getString(R.string.unavailable_internet_connectivity));        			
				cancel(true);
				codeValid = false;
			}
			
			// Only the success path shows the image. It is posted to the UI thread because this
			// method runs in the background.
			if (codeValid)
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						//Show success image
						mSuccessImageView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				});
			
        	// The 2-second pause runs on both paths; on success it keeps the image visible before
        	// the next screen opens.
        	try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	
        	return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			hideSMSWaitingView(true);
		}
        
        @Override
        protected void onPostExecute(Void arg) {
                super.onPostExecute(arg);
                
            	// Stored under "phone_number" only after the server has accepted the code.
            	Utils.saveTextFile("phone_number", mPhoneNumber, SMSActivationActivity.this);
            	// Stops the countdown thread from showing the timeout dialog when its ticks end.
            	wasAuthenticatedSuccessfully = true;
            	launchApp();

        }

	}

	/**
	 * Required by TextWatcher; all input handling happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
