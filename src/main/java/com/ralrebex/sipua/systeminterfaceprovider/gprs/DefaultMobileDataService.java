/*
 * Base contract for services that restore or close device data connectivity.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

public abstract class DefaultMobileDataService {

	abstract void restoreMobileData();
    abstract void closeMobileData();
    
}
