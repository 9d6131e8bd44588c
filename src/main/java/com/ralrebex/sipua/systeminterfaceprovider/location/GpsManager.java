/*
 * Singleton that turns location on or off by writing Settings.Secure.LOCATION_MODE through a
 * content resolver taken from the application context at construction. enableGps selects high
 * accuracy mode and disableGps selects off. getLocationMode reads the value back.
 */
package com.ralrebex.sipua.systeminterfaceprovider.location;

import android.content.ContentResolver;
import android.provider.Settings;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class GpsManager {

	private ContentResolver mContentResolver;
	
	/**
	 * The field is null until getInstance first runs, so read it through that method.
	 */
	public static GpsManager instance;
	
	private GpsManager(){
		mContentResolver = SysIProviderApplication.getAppContext().getContentResolver();
	}
	
	public static synchronized GpsManager getInstance(){
		if (instance == null) {
			instance = new GpsManager();
		}
		return instance;
	}
	
	/**
	 * 打开gps的方法
	 */
	public void enableGps() {
		 setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
	}

	/**
	 * 关闭gps的方法
	 */
	public void disableGps() {
		 setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
	}
    
	/**
	 * 1. Settings.Secure.LOCATION_MODE_BATTERY_SAVING 省电模式，通常使用网络定位
	 *
	 * 2.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY 所有模式，使用GPS和网络定位
	 *
	 * 3.Settings.Secure.LOCATION_MODE_OFF 关闭GPS定位
	 *
	 * 4.Settings.Secure.LOCATION_MODE_SENSORS_ONLY 仅传感器，使用GPS定位
	 *
	 * @param mode
	 */
	public void setLocationMode(int mode) {

		Settings.Secure.putInt(mContentResolver, Settings.Secure.LOCATION_MODE, mode);

	}

	public int getLocationMode() {
		// When the setting is not found, the method returns -1, which differs from every defined
		// LOCATION_MODE value, so callers can tell this case apart.
		int mode = -1;
		try {
			mode = Settings.Secure.getInt(mContentResolver, Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return mode;
	}
	
}
