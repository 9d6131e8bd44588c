/*
 * Switches and reads mobile data through the ConnectivityManager taken from the application
 * context at construction, reaching setMobileDataEnabled by name through jOOR reflection.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.content.Context;
import android.net.ConnectivityManager;

import org.joor.Reflect;
import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class GprsManagerAPI19 implements GprsManagerInterface {

	ConnectivityManager conn;
    
    public GprsManagerAPI19(){
    	conn = (ConnectivityManager) SysIProviderApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
	public void openGPRS() {
		// The method is looked up by name when this runs, so a missing method fails here rather
		// than at compile time.
		Reflect.on(conn).call("setMobileDataEnabled", true);
	}
	
    @Override
	public void closeGPRS() {
		Reflect.on(conn).call("setMobileDataEnabled", false);
	}
    
    @Override
	public boolean isGPRSEnabled(){
    	return conn.getMobileDataEnabled();
    }
	
}
