/*
 * Callback that receives a device type code and returns an int.
 */
package com.ralrebex.sipua.systeminterfaceprovider.util;

public interface DeviceTypeListener {
	int onDeviceType(int type);
}
