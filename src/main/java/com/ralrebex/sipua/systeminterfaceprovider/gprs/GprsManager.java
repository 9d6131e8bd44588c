package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.os.Build;

public class GprsManager {

	private static GprsManagerInterface instance;
	
	private GprsManager(){}
	
    /**
     * Picks the implementation once, by SDK level: 20 and below use reflection, 21 and above use
     * TelephonyManager.
     */
    public static synchronized GprsManagerInterface getInstance(){
        if(instance == null){
        	if(Build.VERSION.SDK_INT <= 20){
				instance = new GprsManagerAPI19();
			} else {
				instance = new GprsManagerAPI22();
			}
        }
        return instance;
    }
    
}
