/*
 * Singleton over the PackageManager and ActivityManager from the application context. It
 * force-stops packages and maps uids to package and user names. Both uid lookups swallow every
 * exception and return an empty string instead of null.
 */
package com.ralrebex.sipua.systeminterfaceprovider.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class ProcessManager {

	private static ProcessManager instance;
	
	private PackageManager pm;
	private ActivityManager am;
	
    public static synchronized ProcessManager getInstance(){
        if(instance == null){
        	instance = new ProcessManager();
        }
        return instance;
    }

	private ProcessManager() {
		pm = SysIProviderApplication.getAppContext().getPackageManager();
		am = (ActivityManager) SysIProviderApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void forceStopPackage(String packageName) {
		try {
			// The ApplicationInfo is used only for the log line. An unknown package throws here
			// and the catch absorbs it, so forceStopPackage is never reached for that package.
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			int uid = info.uid;
			Log.i("ProcessManager", "[ProcessManager] killProcess uid = " + uid + " , process name = "
					+ info.processName);
			am.forceStopPackage(packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public String getPackageForUid(int uid){
		String result = "";
		try {
			String[] packages = pm.getPackagesForUid(uid);
			if (packages != null && packages.length > 0) {
				// A uid can be shared by several packages, and only the first one returned is
				// reported.
				result = packages[0];
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public String getNameForUid(int uid){
		try {
			String result = pm.getNameForUid(uid);
			if(result != null && result.length() > 0){
				return result;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
}
