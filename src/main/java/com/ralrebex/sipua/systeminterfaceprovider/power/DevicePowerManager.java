/*
 * Singleton that wakes the device, puts it to sleep and shuts it down. Wake and sleep go through
 * PowerManager with the current uptime as the event time. Shutdown first broadcasts
 * ACTION_SHUTDOWN, then calls the IPowerManager binder obtained from ServiceManager at
 * construction.
 */
package com.ralrebex.sipua.systeminterfaceprovider.power;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

@SuppressLint("NewApi")
public class DevicePowerManager {

	private static DevicePowerManager instance;
	
	PowerManager pm;
	IPowerManager service;
	
    public static synchronized DevicePowerManager getInstance(){
        if(instance == null){
            instance = new DevicePowerManager();
        }
        return instance;
    }
	
	private DevicePowerManager(){
		IBinder b = ServiceManager.getService(Context.POWER_SERVICE);
        // If the power service binder is not registered, service stays null and shutDown sends
        // only the broadcast.
        if (b != null) {
            service = IPowerManager.Stub.asInterface(b);
        }
        pm = (PowerManager) SysIProviderApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
	}
	
	public void wakeUp(){
		// These calls take their time argument on the SystemClock.uptimeMillis clock.
		pm.wakeUp(SystemClock.uptimeMillis());
	}
	
	public void goToSleep(){
		pm.goToSleep(SystemClock.uptimeMillis());
	}

	public void shutDown() {
		Intent ishutdown = new Intent(Intent.ACTION_SHUTDOWN);
		SysIProviderApplication.getAppContext().sendBroadcast(ishutdown);
		if (service != null) {
			try {
				// First argument false: no confirmation dialog. No reason; last argument true: wait for
				// shutdown to proceed.
				service.shutdown(false, null, true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	
}
