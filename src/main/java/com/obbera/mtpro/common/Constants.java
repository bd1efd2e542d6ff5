package com.obbera.mtpro.common;

/**
 * 
 * Class to store application wide CONSTANTS
 */
public class Constants
{
	public static final String mPrefs = "mtpro_preferences";
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
}
