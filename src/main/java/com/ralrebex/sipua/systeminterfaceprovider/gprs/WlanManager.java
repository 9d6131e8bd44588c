/*
 * Lazily created singleton that switches Wi-Fi through the WifiManager taken from the application
 * context when it is constructed. It also reads a flag stored by another package that says whether
 * the user wants Wi-Fi on. The first getInstance call needs the application context to be
 * available already.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class WlanManager {
	
	private static WlanManager instance;
	
	private WifiManager mWifiManager;
	
    /**
     * Synchronized so concurrent first calls create only one instance and look up WifiManager
     * once.
     */
    public static synchronized WlanManager getInstance(){
        if(instance == null){
        	instance = new WlanManager();
        }
        return instance;
    }

	private WlanManager(){
		mWifiManager = (WifiManager)SysIProviderApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	public void openWlan(){
		mWifiManager.setWifiEnabled(true);
	}

    public void closeWlan(){
		mWifiManager.setWifiEnabled(false);
	}
    
    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }
    
    /**
     * Reads the key_wifi_user_flag written by the com.ralrebex.sipua package into its com.ralrebex.app
     * preferences. Returns false when that package is absent or the key is unset.
     */
    public boolean isIsUserEnableWlan(){
        boolean isenable = false;
        try {
            // The package name and the preferences name are fixed strings, so the flag is found
            // only if the other package writes it under exactly these names.
            Context contextImp = SysIProviderApplication.getAppContext().createPackageContext("com.ralrebex.sipua",
                    Context.CONTEXT_IGNORE_SECURITY);

            SharedPreferences sp = contextImp.getSharedPreferences("com.ralrebex.app",
                    Context.MODE_WORLD_READABLE);
            isenable = sp.getBoolean("key_wifi_user_flag", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isenable;
    }

}
