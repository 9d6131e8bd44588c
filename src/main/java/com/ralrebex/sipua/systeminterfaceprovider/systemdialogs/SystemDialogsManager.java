/*
 * Closes open system dialogs by calling closeSystemDialogs on the activity manager proxy from
 * ActivityManagerNative.getDefault(), then sends the public ACTION_CLOSE_SYSTEM_DIALOGS broadcast
 * from the application context. Callers reach it through a lazily created singleton whose
 * getInstance is synchronized.
 */
package com.ralrebex.sipua.systeminterfaceprovider.systemdialogs;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

/**
 * 
 * @ClassName SystemDialogsManager 
 * @Description 系统对话框管理类 
 *
 */
public class SystemDialogsManager {

	/**
	 * Fetched once when the singleton is constructed and reused for every later call.
	 */
	IActivityManager iActivityManager = ActivityManagerNative.getDefault();
	private static SystemDialogsManager instance;

	synchronized public static SystemDialogsManager getInstance() {
		if (instance == null) {
			instance = new SystemDialogsManager();
		}
		return instance;
	}

	private SystemDialogsManager() {
	}

	/**
	 * 关闭系统对话框，比如状态栏等
	 */
	public void closeSystemDialogs() {
		// A RemoteException is only logged, and execution then goes on to send the broadcast
		// below, whether or not the remote call succeeded.
		try {
			// 关闭系统对话框
			iActivityManager.closeSystemDialogs("none");
		} catch (RemoteException e) {
			Log.i("SystemDialogsManager",
					"[SystemDialogsManager] closeSystemDialogs exception = "
							+ e.getMessage());
		}
		SysIProviderApplication.getAppContext().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
}
