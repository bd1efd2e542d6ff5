/*
 * Turns a "day/month/year hour:minute" timestamp into a relative French label. It parses the text
 * into a Calendar, takes the seconds elapsed until now, and splits them into whole days, hours
 * within the day and minutes within the hour. A parse failure, a future time or an older date
 * returns the input unchanged.
 */
package com.obbera.mtpro.common;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.StringTokenizer;

public class MapDateFormat {
	
	public static String format(Context context, String date) 
	{
		try
		{
			StringTokenizer tokensInput = new StringTokenizer(date.trim()," ");
			String dateAlone = tokensInput.nextToken();
			String time = tokensInput.nextToken();
		
			StringTokenizer tokens = new StringTokenizer(dateAlone, "/");
			int day = Integer.valueOf(tokens.nextToken());
			int month = Integer.valueOf(tokens.nextToken());
			int year = Integer.valueOf(tokens.nextToken());
			tokens = new StringTokenizer(time, ":");
			int hours = Integer.valueOf(tokens.nextToken());
			int min = Integer.valueOf(tokens.nextToken());
		
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, hence month - 1; seconds and milliseconds keep the
			// current time's values.
			cal.set(year, month - 1, day, hours, min);
			
			Calendar now = Calendar.getInstance();
			long secs = (now.getTimeInMillis()-cal.getTimeInMillis())/1000;
			
			int minutes = (int)getMinutes(secs);
			int hourly = (int)getHours(secs);
			int daily = (int)getDays(secs);
			
			if(daily > 0) 
			{
				// Only a day-of-month difference of exactly one gives the "Hier" label with the
				// original time text.
				if ((now.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH)) == 1)
				{
					return "Hier  "+time;
				}
				else 
				{
					return date;
				}
			} 
			else 
			{
				// Example: secs = 7500 gives daily 0 and hourly 2, so the result is "Il y a 2
				// heures"; secs = 1000 gives hourly 0 and minutes 16.
				if(hourly > 0) 
				{
					if(hourly == 1)
					{
						return "Il y a une heure";
					}
					else
					{
						return "Il y a " + hourly + " heures";
					}
				} 
				else
				{
					// Negative secs means the timestamp lies in the future, and that returns the
					// input unchanged.
					if(secs >= 0) 
					{
						if(minutes <5)
						{
							return "A l'instant";
						}
						else
						{
							return "Il y a " + minutes + " minutes";
						}
					} 
					else 
					{
						return date;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(
					MapDateFormat.class.getCanonicalName(), 
					"Error while parsing date", 
					e
				);
			return date;
		}
    }

    private static long getDays(long distance) 
    {
        return distance / (24 * 3600);
    }

    private static long getHours(long distance) 
    {
        return (distance % (24 * 3600)) / 3600;

    }

    private static long getMinutes(long secs) 
    {
        return (secs % 3600) / 60;
    }

}
