/*
 * Exposes device-level operations to other processes through one registered service object: mobile
 * data, GPS, airplane mode, screen power and shutdown, input methods, system time, locale, window
 * overlays, app install and force-stop, and accessibility and device-admin settings.
 * addSelfToRemoteServer registers this object with the ServiceManager. Incoming bundles then reach
 * onReceiver, which reads the "action" string, pulls that action's extras and calls the matching
 * ISystemInterface method. Most of those methods forward to a singleton manager. Query answers
 * travel back in the returned Bundle, and overlay add and remove work is moved onto the UI
 * thread's handler, keyed by caller process id and view id.
 */
package com.ralrebex.sipua.systeminterfaceprovider.facade;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrebex.sipua.common.core.BundleReceiver;
import com.ralrebex.sipua.common.core.ServiceManager;
import com.ralrebex.sipua.common.event.UiThread;
import com.ralrebex.sipua.common.service.ISystemInterface;
import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;
import com.ralrebex.sipua.systeminterfaceprovider.airplane.AirPlaneManager;
import com.ralrebex.sipua.systeminterfaceprovider.brightness.BrightnessControler;
import com.ralrebex.sipua.systeminterfaceprovider.gprs.GprsManager;
import com.ralrebex.sipua.systeminterfaceprovider.inputmethod.InputMethodManager;
import com.ralrebex.sipua.systeminterfaceprovider.install.Installer;
import com.ralrebex.sipua.systeminterfaceprovider.locale.LocaleManagerCompat;
import com.ralrebex.sipua.systeminterfaceprovider.location.GpsManager;
import com.ralrebex.sipua.systeminterfaceprovider.power.DevicePowerManager;
import com.ralrebex.sipua.systeminterfaceprovider.process.ProcessManager;
import com.ralrebex.sipua.systeminterfaceprovider.sensor.ProximitySensorManagerWrapper;
import com.ralrebex.sipua.systeminterfaceprovider.systemdialogs.SystemDialogsManager;
import com.ralrebex.sipua.systeminterfaceprovider.systemsettigns.SystemSettingsManager;
import com.ralrebex.sipua.systeminterfaceprovider.systemtime.SystemTimeManger;
import com.ralrebex.sipua.systeminterfaceprovider.viewmanager.ViewManager;

import java.util.List;
import java.util.Locale;

public class SystemInterfaceProvider extends BundleReceiver implements ISystemInterface {

	/**
	 * Registration is asynchronous: asycQueryInterface returns at once, and the object is added
	 * under the name "system_interface" only when the callback fires. Until then, remote lookups
	 * of that name cannot reach onReceiver.
	 */
	public void addSelfToRemoteServer(Context context) {
		ServiceManager.asycQueryInterface(context,
				new ServiceManager.OnQueryResultHandler() {
					@Override
					public void onQueryResult(ServiceManager service) {
						service.addService("system_interface",
								SystemInterfaceProvider.this);
					}
				});
	}

	/**
	 * Dispatches one IPC request by exact string match on "action", checked in order with at most
	 * one branch run. A null or unknown action matches nothing, so the reply carries only the
	 * "result" int. Only the query actions (current input method, the input-method change and
	 * subtype calls, GPRS, GPS and airplane state, top activity) add a value under the RESULT
	 * extra; command actions return no outcome of their own.
	 */
	@Override
	public Bundle onReceiver(Bundle bundle) {

		Bundle result = new Bundle();

		String action = bundle.getString("action");
		Log.i("SystemInterfaceProvider", "[Bundle Trasanct] action = " + action);
		if ("com.ralrebex.action.FORCE_STOP_PACKAGE"
				.equals(action)) {
			String packageName = bundle
					.getString("com.ralrebex.extra.APP_PACKAGE_NAME");
			Log.i("SystemInterfaceProvider", "[Bundle Trasanct] package Name = " + packageName);
			forceStopPackage(packageName);
		} else if ("com.ralrebex.action.CLOSE_SYSTEM_DIALOGS"
				.equals(action)) {
			closeSystemDialogs();
		} else if ("com.ralrebex.action.GOTO_SLEEP"
				.equals(action)) {
			gotoSleepScreen();
		} else if ("com.ralrebex.action.WAKE_UP"
				.equals(action)) {
			wakeUpScreen();
		} else if ("com.ralrebex.action.GET_CURRENT_INPUT_METHOD"
				.equals(action)) {
			String interResult = getCurrentInputMethod();
			result.putString("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.CHANG_INPUT_METHOD"
				.equals(action)) {
			String inputMethodName = bundle
					.getString("com.ralrebex.extra.INPUT_METHOD_ID");
			Log.i("SystemInterfaceProvider",
					"[Bundle Trasanct] inputMethod Name = " + inputMethodName);
			boolean interResult = changeInputMethod(inputMethodName);
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.CHANG_INPUT_SUBTYPE"
				.equals(action)) {
			String inputMethods = bundle
					.getString("com.ralrebex.extra.INPUT_METHOD_ID");
			Log.i("SystemInterfaceProvider",
					"[Bundle Trasanct] inputMethods Name = " + inputMethods);
			boolean interResult = changeInputMethodSubType(inputMethods);
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.SET_INPUT_SUBTYPE"
				.equals(action)) {
			String id = bundle
					.getString("com.ralrebex.extra.SUBTYPE_ID");
			Log.i("SystemInterfaceProvider", "[Bundle Trasanct] SUBTYPE id = " + id);
			boolean interResult = setCurrentSubType(id);
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.SHUT_DOWN_PHONE"
				.equals(action)) {
			shutdown();
		} else if ("com.ralrebex.action.GPRS_OPEN"
				.equals(action)) {
			enableGprs();
		} else if ("com.ralrebex.action.GPRS_CLOSE"
				.equals(action)) {
			disableGprs();
		} else if ("com.ralrebex.action.GET_GPRS_MODE"
				.equals(action)) {
			boolean interResult = isGprsEnabled();
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.GPS_OPEN"
				.equals(action)) {
			enableGps();
		} else if ("com.ralrebex.action.GPS_CLOSE"
				.equals(action)) {
			disableGps();
		} else if ("com.ralrebex.action.GET_GPS_STSTUS"
				.equals(action)) {
			boolean interResult = isGpsEnabled();
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.GET_AIR_PLANE_MODE"
				.equals(action)) {
			boolean interResult = isAirplaneModeOn();
			result.putBoolean("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.AIR_PLANE_OPEN"
				.equals(action)) {
			enableAirPlane();
		} else if ("com.ralrebex.action.AIR_PLANE_CLOSE"
				.equals(action)) {
			disableAirPlane();

		} else if ("com.ralrebex.action.SET_SYSTEM_TIME"
				.equals(action)) {
			// A missing SYSTEM_TIME extra yields -1, and that -1 is passed to setSystemTime
			// unchanged, with no check here.
			long time = bundle.getLong("com.ralrebex.extra.SYSTEM_TIME", -1);
			Log.i("SystemInterfaceProvider", "[Bundle Trasanct] time = " + time);
			setSystemTime(time);
		} else if ("com.ralrebex.action.PROXIMITY_SENSOR_ENBLE"
				.equals(action)) {
			enableProximitySensor();
		} else if ("com.ralrebex.action.PROXIMITY_SENSOR_DISABLE"
				.equals(action)) {
			disableProximitySensor();
		} else if ("com.ralrebex.action.RESTORE_FACTORY_SET"
				.equals(action)) {

			restoreFactorySet();

		} else if ("com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_ENABLE"
				.equals(action)) {
			enableAutoScreenBrightness();
		} else if ("com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_DISABLE"
				.equals(action)) {
			disableAutoScreenBrightness();
		} else if ("com.ralrebex.action.GET_TOP_ACTIVITY"
				.equals(action)) {
			// May be null when no running task is reported; the null is still stored under RESULT,
			// so callers must handle a null parcelable.
			ActivityManager.RunningTaskInfo interResult = getTopActvivity();
			result.putParcelable("com.ralrebex.extra.RESULT", interResult);
		} else if ("com.ralrebex.action.SET_LOCALE"
				.equals(action)) {
			// The cast throws ClassCastException if the caller stored a Serializable of another
			// type under this key. A missing extra gives null, which is passed through to
			// setLocale.
			Locale locale = (Locale) bundle
					.getSerializable("com.ralrebex.extra.LOCALE");
			setLocale(locale);
		} else if ("com.ralrebex.action.ACTION_ADD_REMOTEVIEW"
				.equals(action)) {
			RemoteViews views = bundle
					.getParcelable("com.ralrebex.extra.ADD_REMOTEVIEW");
			int viewlevel = bundle
					.getInt("com.ralrebex.extra.ADD_REMOTEVIEW_LEVEL");
			String viewid = bundle
					.getString("com.ralrebex.extra.ADD_REMOTEVIEW_ID");

			// A request without a RemoteViews is silently dropped, and the reply still gets the
			// usual "result" value.
			if (views != null) {
				// The caller's pid must be read here, on the binder thread handling the
				// transaction. Inside the posted runnable, Binder.getCallingPid would report the
				// service's own process, and views could no longer be tied to the process that
				// added them.
				addView(Binder.getCallingPid(), views, viewid, viewlevel);
			}
		} else if ("com.ralrebex.action.ACTION_REMOVE_REMOTEVIEW"
				.equals(action)) {
			String viewid = bundle
					.getString("com.ralrebex.extra.ADD_REMOTEVIEW_ID");
			// Unlike the add branch, a null view id is not filtered here and is forwarded to
			// removeView as is.
			removeView(Binder.getCallingPid(), viewid);
		} else if ("com.ralrebex.action.TOGGLE_ACCESSIBLILITYSERVICE"
				.equals(action)) {
			ComponentName cn = bundle
					.getParcelable("com.ralrebex.extra.TOGGLESERVICE_COMPONENTNAME");
			boolean enabled = bundle
					.getBoolean("com.ralrebex.extra.TOGGLESERVICE_ENABLED");
			toggleAccessibilityService(cn, enabled);
		} else if ("com.ralrebex.action.SETACTIVEADMIN"
				.equals(action)) {
			ComponentName cn = bundle
					.getParcelable("com.ralrebex.extra.SETACTIVEADMIN_COMPONENTNAME");
			boolean active = bundle
					.getBoolean("com.ralrebex.extra.SETACTIVEADMIN_ACTIVE");
			setActiveAdmin(cn, active);

		} else if ("com.ralrebex.action.INSTALL_APP"
				.equals(action)) {
			// APP_PATHS holds one path or several joined by commas, for example "a.apk,b.apk".
			String paths = bundle
					.getString("com.ralrebex.extra.APP_PATHS");
			installAPP(paths);
		}

		// Added for every action, including unknown ones, so it does not show whether the
		// requested operation succeeded.
		result.putInt("result", 10002);
		return result;
	}

	@Override
	public void enableGprs() {
		GprsManager.getInstance().openGPRS();
	}

	@Override
	public void disableGprs() {
		GprsManager.getInstance().closeGPRS();
	}

	@Override
	public boolean isGprsEnabled() {
		return GprsManager.getInstance().isGPRSEnabled();
	}

	@Override
	public void enableGps() {
		GpsManager.getInstance().enableGps();
	}

	@Override
	public void disableGps() {
		GpsManager.getInstance().disableGps();
	}

	/**
	 * Reads the GPS provider state straight from the platform LocationManager instead of asking
	 * GpsManager. The answer therefore reflects the system setting even if it was changed outside
	 * this service.
	 */
	@Override
	public boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) SysIProviderApplication
				.getAppContext().getSystemService(Context.LOCATION_SERVICE);

		boolean enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return enabled;
	}

	@Override
	public boolean changeInputMethod(String inputMethodName) {
		return InputMethodManager.getInstance().changeInputMethod(
				inputMethodName);
	}

	@Override
	public String getCurrentInputMethod() {
		return InputMethodManager.getInstance().getCurrentInputMethod();
	}

	@Override
	public void wakeUpScreen() {
		DevicePowerManager.getInstance().wakeUp();
	}

	@Override
	public void gotoSleepScreen() {
		DevicePowerManager.getInstance().goToSleep();
	}

	@Override
	public void shutdown() {
		DevicePowerManager.getInstance().shutDown();
	}

	@Override
	public void closeSystemDialogs() {
		SystemDialogsManager.getInstance().closeSystemDialogs();
	}

	@Override
	public void setSystemTime(long time) {
		SystemTimeManger.getInstance().setSystemTime(time);
	}

	@Override
	public void forceStopPackage(String processName) {
		ProcessManager.getInstance().forceStopPackage(processName);
	}

	@Override
	public boolean isAirplaneModeOn() {
		return AirPlaneManager.getInstance().isAirplaneModeOn();
	}

	@Override
	public void enableAirPlane() {
		AirPlaneManager.getInstance().openAirPlane();
	}

	@Override
	public void disableAirPlane() {
		AirPlaneManager.getInstance().closeAirPlane();
	}

	@Override
	public boolean changeInputMethodSubType(String inputMethods) {
		return InputMethodManager.getInstance().changeInputMethodSubType(
				inputMethods);
	}

	@Override
	public boolean setCurrentSubType(String id) {
		return InputMethodManager.getInstance().setCurrentSubType(id);
	}

	@Override
	public void enableProximitySensor() {
		Log.i("sensorTrace", "SystemInterfaceProvider enableProximitySensor enter");
		ProximitySensorManagerWrapper.getInstance().enable();
		Log.i("sensorTrace", "SystemInterfaceProvider enableProximitySensor exit");
	}

	@Override
	public void disableProximitySensor() {
		Log.i("sensorTrace", "SystemInterfaceProvider disableProximitySensor enter");
		ProximitySensorManagerWrapper.getInstance().disable();
		Log.i("sensorTrace", "SystemInterfaceProvider disableProximitySensor exit");
	}

	@Override
	public void restoreFactorySet() {
		Context context = SysIProviderApplication.getAppContext();
		context.sendBroadcast(new Intent(Intent.ACTION_MASTER_CLEAR));
	}

	@Override
	public void enableAutoScreenBrightness() {
		Log.i("sensorTrace", "SystemInterfaceProvider enableAutoScreenBrightness enter");
		BrightnessControler.getControler().enableAutoScreenBrightness();
		Log.i("sensorTrace", "SystemInterfaceProvider enableAutoScreenBrightness exit");

	}

	@Override
	public void disableAutoScreenBrightness() {
		Log.i("sensorTrace", "SystemInterfaceProvider disableAutoScreenBrightness enter");
		BrightnessControler.getControler().disableAutoScreenBrightness();
		Log.i("sensorTrace", "SystemInterfaceProvider disableAutoScreenBrightness exit");
	}

	@Override
	public ActivityManager.RunningTaskInfo getTopActvivity() {
		Context context = SysIProviderApplication.getAppContext();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
				.getRunningTasks(1);

		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {

			return runningTaskInfos.get(0);
		}

		return null;
	}

	@Override
	public void setLocale(Locale locale) {
		LocaleManagerCompat.setLocale(locale);
	}

	/**
	 * Returns before the view is shown. The pid and view id are recorded with ViewManager first,
	 * then the view is added at viewlevel, both inside one runnable on the UI handler. Running
	 * both steps on that single thread keeps them ordered with other add and remove requests.
	 */
	public void addView(final int pid, final RemoteViews views, final String viewsid,
			final int viewlevel) {

		// UiThread.get() is called before getHandler(), and that order is kept in both addView and
		// removeView.
		UiThread.get();
		UiThread.getHandler().post(new Runnable() {

			@Override
			public void run() {
				Log.i("ViewsManager", "SystemInterfaceProvider addWindowView enter");

				ViewManager.addPidViewId(pid, viewsid);
				ViewManager.addView(views, viewsid, viewlevel);
				Log.i("ViewsManager", "SystemInterfaceProvider addWindowView exit");
			}
		});
	}

	@Override
	public void addView(RemoteViews views, int viewlevel) {
	}

	/**
	 * Mirrors addView on the UI handler: the pid-to-id mapping is removed first, then the view
	 * itself. Requests posted from one binder thread run in post order, so a remove queued after
	 * an add runs after it.
	 */
	public void removeView(final int pid, final String viewid) {

		UiThread.get();
		UiThread.getHandler().post(new Runnable() {

			@Override
			public void run() {
				Log.i("ViewsManager", "SystemInterfaceProvider removeWindowView enter");
				ViewManager.removePidViewId(pid, viewid);
				ViewManager.removeView(viewid);
				Log.i("ViewsManager", "SystemInterfaceProvider removeWindowView exit");
			}
		});
	}

	@Override
	public void removeView(RemoteViews views) {
	}

	/**
	 * Null or empty input installs nothing. A single path is passed straight to one Installer,
	 * while a comma-separated list is split and installed in list order with the same Installer.
	 */
	@Override
	public void installAPP(String paths) {
		if(!TextUtils.isEmpty(paths)){
			// For "a.apk,b.apk" the comma is at index 5, so split gives ["a.apk", "b.apk"] and
			// install runs twice. For "a.apk" the index is -1, so the whole string is installed
			// once.
			int index = paths.indexOf(",");
			Installer installer = new Installer();
			if(index > 0){
				String[] path = paths.split(",");
				for(String string:path){
					installer.install(string);
				}
			}else{
				installer.install(paths);
			}
		}
	}

	@Override
	public void toggleAccessibilityService(ComponentName toggledService,
			boolean enabled) {
		SystemSettingsManager.getInstance().toggleAccessibilityService(toggledService, enabled);
	}

	@Override
	public void setActiveAdmin(ComponentName target, boolean active) {
		SystemSettingsManager.getInstance().setActiveAdmin(target, active);
	}

}
