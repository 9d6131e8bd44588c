/*
 * Turns the screen on or off through a lazily created singleton holding the application's
 * PowerManager, stamping each request with the current uptime.
 */
package com.ralrebex.sipua.systeminterfaceprovider.screen;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class ScreenOffManager {
	private static ScreenOffManager instance;
	private PowerManager pm;
	
	public synchronized static ScreenOffManager getInstance()
	{
		if(instance==null)
			instance = new ScreenOffManager();
		return instance;	
	}

	private ScreenOffManager()
	{
		// This runs on the first getInstance call, so the application context must be available by
		// then.
		pm = (PowerManager) SysIProviderApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
		
	}

	public void wakeUp()
	{ 
		pm.wakeUp(SystemClock.uptimeMillis());
	}
	
	public void goToSleep()
	{
		pm.goToSleep(SystemClock.uptimeMillis());
	}
	
}
