/*
 * Registers a device by phone number over SMS. The user types a ten-character number, and
 * SendPhoneNumberTask posts it to Services together with the device's ANDROID_ID. The fragment
 * then waits about 120 seconds for a code, which arrives either through setVerificationCode or
 * from the timeout dialog. SendVerificationCodeTask checks that code and, on success, stores the
 * number and replaces this screen with InscriptionFragment. State such as mPhoneNumber,
 * mVerificationCode and wasAuthenticatedSuccessfully is shared between the UI thread, the two
 * AsyncTasks and the countdown thread. The MessageReceiver component is enabled only between
 * onResume and onPause.
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.MessageReceiver;
import com.zenlenor.library.common.Services;
import com.zenlenor.library.common.Utils;

public class SMSActivationFragment extends Fragment implements OnClickListener, TextWatcher {

	private EditText mPhoneNumberEditText;
	/**
	 * Copied from the edit text only when send is tapped, because SendPhoneNumberTask clears the
	 * field before sending; the waiting view and the saved file both read this copy.
	 */
	private String mPhoneNumber;
	private LinearLayout mSendButton;
	private String mUDID;
	private ImageView mValidationImageView;
	private ImageView mSuccessImageView;
	/**
	 * Set true only by afterTextChanged for an accepted ten-character entry, and reset by shorter
	 * input and by SendPhoneNumberTask.onPreExecute, so one tap sends the number once.
	 */
	private boolean canSendPhoneNumber = false;
	private ImageView mHelpButton;
	private TextView mLoadingTextView;
	private TextView mTelephoneTextView;
	private TextView mMessageTextView;
	private ProgressBar mProgressBar;
	private String mVerificationCode;
	/**
	 * Written in SendVerificationCodeTask.onPostExecute on the UI thread and read by the countdown
	 * thread after its loop, where it suppresses the timeout error and dialog.
	 */
	private boolean wasAuthenticatedSuccessfully = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_sms_activation, container,
				false);
		init(v);
		return v;
	}

	private void init(View v) {
		mPhoneNumberEditText = (EditText) v.findViewById(R.id.telephone);
		mSendButton = (LinearLayout) v.findViewById(R.id.send);
		mValidationImageView = (ImageView) v.findViewById(R.id.validation);
		mSuccessImageView = (ImageView) v.findViewById(R.id.success);
		mHelpButton = (ImageView) v.findViewById(R.id.aide);
		mLoadingTextView = (TextView) v.findViewById(R.id.loading);
		mTelephoneTextView = (TextView) v
				.findViewById(R.id.telephone_confirmation);
		mMessageTextView = (TextView) v.findViewById(R.id.message);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);

		// The form is opened only when both stored values are non-null; the rest of init still
		// runs afterwards, so the listeners are attached in either case.
		if (Utils.getTextFile("authentication_token", getActivity()) != null
				&& Utils.getTextFile("phone_number", getActivity()) != null) {
			launchFormFragment();
		}

		// Read once per view creation and passed as the device identifier to both service calls.
		mUDID = Settings.System.getString(getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Listeners subscription
		mPhoneNumberEditText.addTextChangedListener(this);
		mHelpButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
	}

	private void launchFormFragment() {
		com.obbera.mtpro.common.Utils.addFragment(getActivity(),
				new InscriptionFragment(), R.id.content_frame, false);
	}

	/**
	 * Restores the number input after a cancel or failed check; hasError only chooses between the
	 * error text and the normal prompt.
	 */
	private void hideSMSWaitingView(boolean hasError) {
		mTelephoneTextView.setText(mPhoneNumber);
		mTelephoneTextView.setVisibility(View.INVISIBLE);
		if (hasError)
			mMessageTextView
					.setText(getString(R.string.authentification_error));
		else
			mMessageTextView
					.setText(getString(R.string.inscription_via_sms));
		mPhoneNumberEditText.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(ProgressBar.INVISIBLE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: typing an eleventh character into "0612345678" gives "06123456789", which is
		// cut back to "0612345678". That setText fires afterTextChanged again with length 10, so
		// the validation branch runs. The cursor is then moved to the end of the text.
		if (s != null)
			if (s.length() > 10) {
				mPhoneNumberEditText.setText(s.subSequence(0, 10));
				int position = mPhoneNumberEditText.getText().length();
				mPhoneNumberEditText.setSelection(position);
			} else if (s.length() == 10) {
				try {
					// Sending is enabled only for ten characters that parseLong accepts as a long;
					// when it throws, the previous enabled state and background stay as they were.
					Long.parseLong(s.toString());
				} catch (Exception e) {
					return;
				}
				canSendPhoneNumber = true;
				mSendButton.setBackgroundColor(getResources().getColor(
						R.color.light_bg));
				mValidationImageView.setImageResource(R.drawable.valide);
			} else {
				canSendPhoneNumber = false;
				mSendButton.setBackgroundColor(getResources().getColor(
						R.color.dark_bg));
				mValidationImageView.setImageResource(R.drawable.valide);
			}
	}

	/**
	 * Called from SendPhoneNumberTask.onPostExecute once the server has accepted the number; it
	 * swaps the input for the confirmation text and starts the countdown.
	 */
	public void showSMSWaitingView() {
		mTelephoneTextView.setText(mPhoneNumber);
		mTelephoneTextView.setVisibility(View.VISIBLE);
		mMessageTextView.setText(getString(R.string.authentification_sms));
		mLoadingTextView.setText(getString(R.string.waiting_sms_validation));
		mLoadingTextView.setVisibility(View.VISIBLE);
		mPhoneNumberEditText.setVisibility(View.INVISIBLE);
		startProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		changeSMSBroadcastReceiverState(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		changeSMSBroadcastReceiverState(false);
	}

	/**
	 * Switches the MessageReceiver component in the package manager; DONT_KILL_APP keeps the
	 * running app alive while its state changes.
	 */
	private void changeSMSBroadcastReceiverState(boolean enable) {
		getActivity()
				.getPackageManager()
				.setComponentEnabledSetting(
						new ComponentName(getActivity()
								.getApplicationContext(), MessageReceiver.class),
						enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
								: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);

	}

	/**
	 * Countdown step written by the background thread and read by the posted UI runnables; it
	 * stops at 120.
	 */
	protected int progressBarStatus = 0;

	/**
	 * Each call starts a new thread. The loop sleeps one second per step, so the timeout comes
	 * after roughly 120 seconds, with the progress bar set to 0 through 119 along the way.
	 */
	private void startProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {

			@Override
			public void run() {
				// Gives this background thread a Looper of its own.
				Looper.prepare();
				progressBarStatus = 0;
				while (progressBarStatus < 120) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// isAdded guards the getActivity calls, which would return null once the
					// fragment has been detached.
					if (isAdded())
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								mProgressBar.setProgress(progressBarStatus);
							}
						});
					// The runnable reads the field only when it runs on the UI thread, so it can
					// show a value incremented after the runnable was posted.
					progressBarStatus++;
				}
				// The error and the dialog to type the code by hand are shown only if
				// SendVerificationCodeTask has not reached onPostExecute before the countdown ends.
				if (wasAuthenticatedSuccessfully == false) {
					if (isAdded()) {
						Utils.showToastOnUiTread(
								getActivity(),
								getString(R.string.authentification_error));

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showTimeoutDialog();
							}
						});
					}
				}
			}
		}.start();

	}

	/**
	 * Reached through runOnUiThread from the countdown thread. Cancel returns to the input with
	 * the error message. Confirm requires a non-empty code, then runs SendVerificationCodeTask and
	 * closes the dialog.
	 */
	protected void showTimeoutDialog() {
		mProgressBar.setVisibility(ProgressBar.INVISIBLE);
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_authentication_timeout,
				null);

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, so these margins are 20 px on every side, not density-scaled.
		layoutParams.setMargins(20, 20, 20, 20);
		view.setLayoutParams(layoutParams);

		final EditText txtCode = (EditText) view.findViewById(R.id.code);
		Button mCancelButton = (Button) view.findViewById(R.id.cancel);
		Button mConfirmButton = (Button) view.findViewById(R.id.confirm);

		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSMSWaitingView(true);
				dialog.dismiss();
			}
		});

		mConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code shows an error on the field and keeps the dialog open.
				if (txtCode.getText() == null
						|| txtCode.getText().toString().length() <= 0) {
					txtCode.setError(getString(R.string.input_code));
				} else {
					mVerificationCode = txtCode.getText().toString();
					new SendVerificationCodeTask().execute();
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	protected void showHelpDialog() {

		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_sms_help, null);

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(20, 20, 20, 20);
		view.setLayoutParams(layoutParams);

		TextView txtAide = (TextView) view.findViewById(R.id.text1_pop_up);
		ImageView mCloseButton = (ImageView) view.findViewById(R.id.close);

		mCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The help string contains HTML markup that Html.fromHtml turns into styled text.
		txtAide.setText(Html.fromHtml(getString(R.string.authentification_sms_aide_text)));

		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aide)
			showHelpDialog();

		if (v.getId() == R.id.send) {
			// Taps while sending is disabled do nothing.
			if (canSendPhoneNumber) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPhoneNumberEditText
						.getWindowToken(), 0);

				mPhoneNumber = mPhoneNumberEditText.getText().toString();
				// Send phone number to server for validation
				new SendPhoneNumberTask().execute();
			}
		}
	}

	/**
	 * The AsyncTask that sends the phone number of the user to the server in
	 * order to receive the otp
	 */
	@SuppressLint("NewApi")
	private class SendPhoneNumberTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created in onPreExecute and dismissed by whichever of onCancelled or onPostExecute runs.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress Dialog
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mProgressDialog = new ProgressDialog(new ContextThemeWrapper(
						getActivity(), android.R.style.Theme_Holo_Light_Dialog));
			} else {
				mProgressDialog = new ProgressDialog(getActivity());
			}
			mProgressDialog.setMessage(getString(R.string.waiting_sms_validation));
			mProgressDialog.show();

			// Disable sending and clear the input
			canSendPhoneNumber = false;
			// Clearing the field fires afterTextChanged with length 0, which also darkens the send
			// button.
			mPhoneNumberEditText.setText("");
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Calling cancel(true) inside doInBackground makes AsyncTask call onCancelled
				// instead of onPostExecute. A refused number or missing connectivity therefore
				// never shows the waiting view.
				if (Utils.isOnline(getActivity())) {
					if (!Services.sendPhoneNumber(getActivity(), mUDID,
							mPhoneNumber)) {
						Utils.showToastOnUiTread(
								getActivity(),
								getString(R.string.authentication_error));
						cancel(true);
					}
				} else {
					Utils.showToastOnUIThread(
							getActivity(),
							getString(R.string.unavailable_internet_connectivity));
					cancel(true);
				}
			} catch (Exception e) {
				// A failed send (the screen left, say) ends as a refused number does.
				cancel(true);
				if (isAdded())
					Utils.showToastOnUiTread(getActivity(), getString(R.string.authentication_error));
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// The user may have left the screen while the number was sent.
			if (isAdded())
				showSMSWaitingView();
		}
	}

	/**
	 * Public entry for handing in a received code; each call starts a new check with that code.
	 */
	public void setVerificationCode(String verificationCode) {
		mVerificationCode = verificationCode;
		new SendVerificationCodeTask().execute();
	}

	private class SendVerificationCodeTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			boolean success = true;
			if (Utils.isOnline(getActivity())) {
				// Send verification code
				if (!Services.sendPhoneNumberVerification(getActivity(), mUDID, mVerificationCode)) {
					success = false;
					Utils.showToastOnUiTread(getActivity(), getString(R.string.authentication_error));
					cancel(true);
				}
			} else {
				success = false;
				Utils.showToastOnUIThread(getActivity(), getString(R.string.unavailable_internet_connectivity));
				cancel(true);
			}
			if (success == true)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSuccessImageView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(ProgressBar.INVISIBLE);
					}
				});
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A refused code or missing connectivity returns to the number input with the error
		 * message.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			hideSMSWaitingView(true);
		}

		/**
		 * Runs only when the task was not cancelled. It saves the number, sets the flag that stops
		 * the countdown thread's timeout handling, and then replaces this fragment with the form.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Save phone number in local file
			Utils.saveTextFile("phone_number", mPhoneNumber, getActivity());

			wasAuthenticatedSuccessfully = true;
			launchFormFragment();
		}
	}
}
