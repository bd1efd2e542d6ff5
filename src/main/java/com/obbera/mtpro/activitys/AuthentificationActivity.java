/*
 * Activity that only inflates the authentication layout when created; it keeps no state and
 * handles no input itself.
 */
package com.obbera.mtpro.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbera.mtpro.R;

public class AuthentificationActivity extends FragmentActivity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentification_activity);		
	}	 
}
