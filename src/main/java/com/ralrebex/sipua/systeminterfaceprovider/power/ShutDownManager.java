/*
 * Shuts the device down through a lazily created singleton bound to the system power service. It
 * broadcasts the shutdown first and then asks the service to power off.
 */
package com.ralrebex.sipua.systeminterfaceprovider.power;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class ShutDownManager {

	private static ShutDownManager instance;
	IPowerManager service ;
	public synchronized static ShutDownManager getInstance()
	{
		if(instance==null)
			instance = new ShutDownManager();
		return instance;	
	}

	private ShutDownManager()
	{
		// The binder lookup may return null, leaving service null, so shutDown then only sends the
		// broadcast.
		IBinder iBinder = ServiceManager.getService(Context.POWER_SERVICE);
		if(iBinder != null)
		{
			service = IPowerManager.Stub.asInterface(iBinder);
		}
		
        
	}

	public void shutDown()
	{
		Intent intent = new Intent(Intent.ACTION_SHUTDOWN);
		SysIProviderApplication.getAppContext().sendBroadcast(intent);
		if(service != null)
		{
			try {
				// A RemoteException is printed and swallowed, so callers cannot tell whether the
				// power-off request failed.
				service.shutdown(false, null, true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
