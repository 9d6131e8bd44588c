/*
 * Sends a broadcast with the given action through the application context, using a lazily created
 * singleton whose getInstance is synchronized. For ACTION_CLOSE_SYSTEM_DIALOGS it first has
 * SystemDialogsManager close the dialogs, and that call also broadcasts the same action, so two
 * such broadcasts go out in that case.
 */
package com.ralrebex.sipua.systeminterfaceprovider.systemdialogs;

import android.content.Intent;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

/**
 * 
 * @ClassName SystemBroadcastManager 
 * @Description 系统的广播发送类 
 *
 */
public class SystemBroadcastManager {

	private static SystemBroadcastManager instance;

	/** 私有的构造方法 */
	private SystemBroadcastManager() {
	}

	synchronized public static SystemBroadcastManager getInstance() {
		if (instance == null) {
			instance = new SystemBroadcastManager();
		}
		return instance;
	}

	public void sendSystemBroadcast(String broadcastAction) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(broadcastAction)) {
			SystemDialogsManager.getInstance().closeSystemDialogs();
		}
		SysIProviderApplication.getAppContext().sendBroadcast(
				new Intent(broadcastAction));
	}
}
