/*
 * Keeps one boolean flag, cacheIsShutdown, in a private preferences file opened from the
 * application context. The setter writes it and the getter reads it back, returning false when it
 * was never written.
 */
package com.ralrebex.sipua.systeminterfaceprovider.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class SharedPreferencesUtil {

	private static String PREFERENCES = "com.ralrebex.sipua.systeminterfaceprovider_preferences";
	
	public static void setCacheIsShutdown(boolean shutdown) {
		 SharedPreferences mSharedPreferences = SysIProviderApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = mSharedPreferences.edit();
		 editor.putBoolean(CACHEISSHUTDOWN, shutdown);
		 // commit writes synchronously before returning, so a getCacheIsShutdown call made right
		 // after sees the new value.
		 editor.commit();
	}
	
	private static String CACHEISSHUTDOWN = "cacheIsShutdown";

	
	public static boolean getCacheIsShutdown() {
		 SharedPreferences mSharedPreferences = SysIProviderApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(CACHEISSHUTDOWN, false);
	}

	
	
}
