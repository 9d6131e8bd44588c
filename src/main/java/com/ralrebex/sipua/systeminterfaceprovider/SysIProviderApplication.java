/*
 * Application subclass that, at process start, stores itself as a static context and then brings
 * up the provider's parts in a fixed order. It registers SystemInterfaceProvider and
 * TelephonyServiceManager with a remote server, initialises the activity controller, registers the
 * status bar receiver, and starts the process and floating-view monitors. getAppContext returns
 * that context to code such as the broadcast receiver.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.activitycontrol.ActivityControlerNative;
import com.ralrebex.sipua.systeminterfaceprovider.facade.SystemInterfaceProvider;
import com.ralrebex.sipua.systeminterfaceprovider.process.AndroidProcessStateMonitor;
import com.ralrebex.sipua.systeminterfaceprovider.statusbar.StatutsBarContoler;
import com.ralrebex.sipua.systeminterfaceprovider.telephony.TelephonyServiceManager;
import com.ralrebex.sipua.systeminterfaceprovider.viewmanager.ViewManager;

public class SysIProviderApplication extends Application {

	public static final String TAG = "SIPApplication";
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the managers are built, because TelephonyServiceManager receives it and
		// getAppContext returns it. It is null until onCreate runs.
		mContext = this;
		SystemInterfaceProvider sip = new SystemInterfaceProvider();
		sip.addSelfToRemoteServer(this);
		TelephonyServiceManager sm = new TelephonyServiceManager(mContext);
		sm.addSelfToRemoteServer(this);
		initActivityController();
		//注册状态栏广播
		StatutsBarContoler.registerStatutsBarReceiver(mContext);
		//启动进程状态监控
		AndroidProcessStateMonitor.startMonitor(this);
		//监控悬浮窗口
		ViewManager.startMonitorProcessViews(this);
		Log.d(TAG , " SIPApplication onCreate ");
	}

	private void initActivityController() {
		// A failed activity-controller initialisation is only printed, so the rest of startup
		// continues.
		try {
			ActivityControlerNative.initActivityController();
		} catch (ActivityControlerNative.ActivityControlerException e) {
			e.printStackTrace();
		}
	}
	
	
	public static Context getAppContext(){
		return mContext;
	}

}
