/*
 * Intercepts incoming SMS and, for the activation sender, stops other receivers getting it and
 * opens Main with the text after " : " as the ActivationCode extra.
 */
package com.obbera.mtpro.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Object[] pdus = (Object[]) bundle.get("pdus");
		SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
		Log.i("sms receiver", "SMS received");

		// A non-numeric sender makes parseInt throw, and a body without " : " makes the split
		// index fail; the empty catch drops both silently.
		try {
			// activation SMS from the short code 723
			if (Integer.parseInt(sms.getDisplayOriginatingAddress()) == 723) {
				this.abortBroadcast();
				sendBroadcast(context, sms.getDisplayMessageBody());
			}
		} catch (Exception e) {
		}
	}

	private void sendBroadcast(Context context, String msg) {
		Intent sendSMSbroadcast = new Intent(context, Main.class);
		sendSMSbroadcast
				.putExtra("ActivationCode", msg.split(" : ")[1]);

		sendSMSbroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sendSMSbroadcast);
	}

}
