/*
 * Sets the system-wide locale by pushing an updated configuration to the activity manager.
 */
package com.ralrebex.sipua.systeminterfaceprovider.locale;

import android.app.ActivityManagerNative;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class LocaleManagerCompat {

	private static final String TAG = "LocaleManagerCompat";

	/**
	 * Makes the locale the system's, through the activity manager's persistent configuration.
	 */
	public static void setLocale(java.util.Locale locale) {
		// Starts from a copy of the current configuration so that only the locale changes;
		// userSetLocale marks the locale as chosen by the user.
		Configuration config = new Configuration(SysIProviderApplication.getAppContext().getResources().getConfiguration());
		config.setLocale(locale);
		config.userSetLocale = true;
		try {
			ActivityManagerNative.getDefault().updatePersistentConfiguration(config);
		} catch (RemoteException e) {
			// A failed remote call is logged and otherwise ignored.
			Log.i(TAG, "setLocale exception = " + e.getMessage());
		}
	}
}
