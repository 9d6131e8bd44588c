/*
 * Keeps one process-wide ProximitySensorManager wired to a ProximitySensorListener, so callers
 * switch the sensor on and off through getInstance().enable() and disable(). The instance is
 * created eagerly when the class loads, which builds the listener and the manager from
 * SysIProviderApplication.mContext, so that context must be set before this class is first used.
 */
package com.ralrebex.sipua.systeminterfaceprovider.sensor;

import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

/**
 * 
 * @ClassName ProximitySensorManagerWrapper 
 * @Description 距离传感器管理包装类 
 *
 */
public class ProximitySensorManagerWrapper {
	private ProximitySensorManager mManager;
	private ProximitySensorListener mListener;
	private static ProximitySensorManagerWrapper sInstance = new ProximitySensorManagerWrapper();
	private String TAG = "sensorTrace";

	private ProximitySensorManagerWrapper() {
		Log.i(TAG, "ProximitySensorManagerWrapper con enter");
		mListener = new ProximitySensorListener();
		mManager = new ProximitySensorManager(
				SysIProviderApplication.mContext, mListener);
		Log.i(TAG, "ProximitySensorManagerWrapper con exit");
	}

	public static ProximitySensorManagerWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new ProximitySensorManagerWrapper();
		}
		return sInstance;
	}

	public void enable() {
		Log.i(TAG, "ProximitySensorManagerWrapper enable enter");
		mManager.enable();
		Log.i(TAG, "ProximitySensorManagerWrapper enable exit");
	}

	public void disable() {
		Log.i(TAG, "ProximitySensorManagerWrapper disable enter");
		// The manager's disable takes a boolean flag, and this wrapper always passes false.
		mManager.disable(false);
		Log.i(TAG, "ProximitySensorManagerWrapper disable exit");
	}
}
