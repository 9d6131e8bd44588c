package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.os.Build;

public class GprsManager {

	private static GprsManagerInterface instance;
	
	private GprsManager(){}
	
    /**
     * Picks the implementation once, by SDK level: 19 and below use reflection, 22 and above use
     * TelephonyManager.
     */
    public static synchronized GprsManagerInterface getInstance(){
        if(instance == null){
        	if(Build.VERSION.SDK_INT <= 19){
				instance = new GprsManagerAPI19();
			} else if(Build.VERSION.SDK_INT >= 22){
				instance = new GprsManagerAPI22();
			}
        }
        return instance;
    }
    
}
