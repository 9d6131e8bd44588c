/*
 * Common contract for switching mobile data on and off and for reading its state.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

public interface GprsManagerInterface {
    
	public void closeGPRS();

	public void openGPRS();
	
	public boolean isGPRSEnabled();
}
