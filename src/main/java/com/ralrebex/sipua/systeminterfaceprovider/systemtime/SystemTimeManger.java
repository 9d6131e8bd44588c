/*
 * Keeps one shared SystemTimeManger and sets the device wall clock through
 * SystemClock.setCurrentTimeMillis.
 */
package com.ralrebex.sipua.systeminterfaceprovider.systemtime;

import android.os.SystemClock;

public class SystemTimeManger
{

	private SystemTimeManger()
	{
	}

	private static SystemTimeManger instance;

	public static synchronized SystemTimeManger getInstance()
	{
		if (instance == null)
		{
			instance = new SystemTimeManger();
		}

		return instance;
	}

	public void setSystemTime(Long milliseconds)
	{

		// Times whose whole-second count reaches Integer.MAX_VALUE are dropped without any error.
		// A null argument fails here on unboxing.
		if (milliseconds / 1000 < Integer.MAX_VALUE)
		{

			SystemClock.setCurrentTimeMillis(milliseconds);
		}

	}

}
