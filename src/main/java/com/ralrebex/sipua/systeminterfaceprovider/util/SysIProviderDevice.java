/*
 * Decides once per process whether the device is marked as having no screen. It does this by
 * searching the application meta-data of installed packages for the screen type key holding the
 * no-screen value. isZ102Device runs the scan on its first call and then returns the result cached
 * in two static flags. The scan stops at the first package that carries the marker.
 */
package com.ralrebex.sipua.systeminterfaceprovider.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

import java.util.List;
import java.util.Set;

public class SysIProviderDevice {
	
	private static String TAG ="SysIProviderDevice";

	private static final String GQT_PACKAGE = "com.ralrebex.sipua";
	
	private static final String SCREENTYPE_KEY = "com.ralrebex.screen_type";
	private static final String NOSCREEN_VALUE = "no_screen_device";
	
	 private static boolean isNoScreenDevice = false;
	 /**
	  * Set only after a complete scan, so later calls return the cached answer without scanning
	  * again.
	  */
	 private static boolean isLoaded = false;
	 
	 public static boolean isZ102Device(){
		 if (!isLoaded) {
			 loadScreenType();
		 }
		 return isNoScreenDevice;
	 }
	 
	 /**
	  * Scans the meta-data of installed packages for a screen type entry marking a device without screen.
	  */
	 private static void loadScreenType(){
			 PackageManager pm = SysIProviderApplication.getAppContext().getPackageManager(); 
			 List<PackageInfo> pakageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			 int size = pakageInfos.size();
			 for (int i = 0; i < size; i++) {
				PackageInfo pi = pakageInfos.get(i);
				String pname = pi.packageName;
				 try {
					// A package that cannot be looked up throws here; the catch below logs it and
					// the loop moves on to the next package.
					ApplicationInfo ai  = pm.getApplicationInfo(pname, PackageManager.GET_META_DATA);
					if (ai != null && ai.metaData != null) {
						Bundle mBundle = ai.metaData;
						Set<String> syms = mBundle.keySet();
						for (String key : syms) {
						    if(!SCREENTYPE_KEY.equals(key)){
						    	continue;
						    }
			                String value = mBundle.getString(key);
			                Log.i(TAG, "loadScreenType() pname = " + pname + " , NOSCREEN_VALUE = " + NOSCREEN_VALUE + " , value = " + value);
			                if(NOSCREEN_VALUE.equals(value)){
			                	isNoScreenDevice = true;
			                	break;
			                }
			            }
						// The break above only leaves the key loop; this one ends the package loop
						// once a match is found.
						if(isNoScreenDevice){
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 // Set even when no package matched, so a false result is cached as well.
			 isLoaded = true;
			 Log.i(TAG, "loadScreenType() isNoScreenDevice = " + isNoScreenDevice);
	 }
	
	
}
