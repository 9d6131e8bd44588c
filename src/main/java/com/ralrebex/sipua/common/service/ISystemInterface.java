/*
 * Declares the device-control contract served from com.ralrebex.sipua.systeminterfaceprovider
 * under the IPC name "system_interface". It covers radio and airplane toggles, power and screen
 * control, time and locale, app install and force stop, input-method switching, status-bar views,
 * accessibility services and device admin. Below the methods, action strings name each request,
 * and the EXTRA_ keys for an action's arguments follow directly after that action.
 */
package com.ralrebex.sipua.common.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.IInterface;
import android.widget.RemoteViews;

import com.ralrebex.sipua.common.core.IPCInterface;

import java.util.Locale;

/**
 * Same server package as ITelephonyService, registered under a different IPC name.
 */
@IPCInterface(name = "system_interface", serverApplicationPackageName = "com.ralrebex.sipua.systeminterfaceprovider")
public interface ISystemInterface extends IInterface {

	/**
	 * Returns the current input method as a String, matching ACTION_GET_CURRENT_INPUT_METHOD
	 * below.
	 */
	public String getCurrentInputMethod();

	/* 开启airplane mode */
	void enableAirPlane();

	/* 关闭airplane mode */
	void disableAirPlane();

	/* 获取airPlane mode 状态 */
	boolean isAirplaneModeOn();

	/* 获取Gps状态 */
	boolean isGpsEnabled();

	/* 获取Gprs状态 */
	boolean isGprsEnabled();

	/* 开启 GPS */
	void enableGps();

	/* 关闭 GPS */
	void disableGps();

	/* 开启 GPRS */
	void enableGprs();

	/* 关闭 GPRS */
	void disableGprs();

	/* 关机 */
	void shutdown();

	/* 恢复出厂设置 */
	void restoreFactorySet();

	/* 安装APK路径为保存APK的路径 */
	void installAPP(String path);

	/* 设置时间 */
	void setSystemTime(long time);

	/* 设置语言 */
	void setLocale(Locale l);

	/* 设置锁屏黑屏 */
	void gotoSleepScreen();

	/* 亮屏 */
	void wakeUpScreen();

	/* 获取系统前台APP */
	ActivityManager.RunningTaskInfo getTopActvivity();

	/* 切换辅助功能服务 */
	void toggleAccessibilityService(ComponentName componentName,
			boolean enabled);

	/* 把界面放到状态栏 */
	void addView(RemoteViews remoteView, int level);

	/* 从状态栏移除 */
	void removeView(RemoteViews remoteview);

	/* 开启近距离传感器 */
	void enableProximitySensor();

	/* 关闭近距离传感器 */
	void disableProximitySensor();

	/* 开启自动背光 */
	void enableAutoScreenBrightness();

	/* 关闭自动背光 */
	void disableAutoScreenBrightness();

	/* 关闭SystemDialog */
	void closeSystemDialogs();

	/**
	 * These three input-method calls return a boolean, unlike the void toggles above, and take
	 * their ids as Strings.
	 */
	boolean setCurrentSubType(String subTypeId);

	boolean changeInputMethod(String inputMethodId);

	boolean changeInputMethodSubType(String inputMethodId);

	/**
	 * Matches ACTION_FORCE_STOP_PACKAGE, with the package name carried under
	 * EXTRA_APP_PACKAGE_NAME.
	 */
	void forceStopPackage(String packageName);

	/**
	 * The second argument is named refreshing here but travels under EXTRA_SETACTIVEADMIN_ACTIVE
	 * in the action form.
	 */
	void setActiveAdmin(ComponentName activate, boolean refreshing);

	/**
	 * Every action string here must match the receiving side character for character; the constant
	 * names are not what is compared.
	 */
	public final static String ACTION_GET_CURRENT_INPUT_METHOD = "com.ralrebex.action.GET_CURRENT_INPUT_METHOD";

	/**
	 * Same value as EXTRA_RESULT in IPhoneService and ITelephonyService.
	 */
	public static final String EXTRA_RESULT = "com.ralrebex.extra.RESULT";

	/* 开启/关闭airplane mode */
	public static final String ACTION_AIR_PLANE_OPEN = "com.ralrebex.action.AIR_PLANE_OPEN";
	public static final String ACTION_AIR_PLANE_CLOSE = "com.ralrebex.action.AIR_PLANE_CLOSE";

	/* 开启/关闭Gprs. return Extra args boolean result */
	public static final String ACTION_GET_GPRS_MODE = "com.ralrebex.action.GET_GPRS_MODE";
	/**
	 * The GPRS query, open and close actions pair with isGprsEnabled, enableGprs and disableGprs.
	 */
	public static final String ACTION_GPRS_OPEN = "com.ralrebex.action.GPRS_OPEN"; // GPRS
																				// open
	public static final String ACTION_GPRS_CLOSE = "com.ralrebex.action.GPRS_CLOSE"; // GPRS
																					// close

	/* 获取Gps状态. return Extra args boolean result */
	public static final String ACTION_GET_GPS_STSTUS = "com.ralrebex.action.GET_GPS_STSTUS";
	/**
	 * Likewise the GPS actions pair with isGpsEnabled, enableGps and disableGps.
	 */
	public static final String ACTION_GPS_OPEN = "com.ralrebex.action.GPS_OPEN"; // GPS
																				// open
	public static final String ACTION_GPS_CLOSE = "com.ralrebex.action.GPS_CLOSE"; // GPS
																				// close

	/* 获取airPlane mode状态 */
	public static final String ACTION_GET_AIR_PLANE_MODE = "com.ralrebex.action.GET_AIR_PLANE_MODE";

	/* 开启关闭自动背光 */
	public static final String ACTION_AUTOSCREEN_BRIGHTNESS_ENABLE = "com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_ENABLE";
	/**
	 * These two pair with enableAutoScreenBrightness and disableAutoScreenBrightness.
	 */
	public static final String ACTION_AUTOSCREEN_BRIGHTNESS_DISABLE = "com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_DISABLE";

	/* 进入/退出睡眠 */
	public static final String ACTION_GOTO_SLEEP = "com.ralrebex.action.GOTO_SLEEP"; // into sleep
	/**
	 * GOTO_SLEEP and WAKE_UP pair with gotoSleepScreen and wakeUpScreen.
	 */
	public static final String ACTION_WAKE_UP = "com.ralrebex.action.WAKE_UP"; // out of sleep

	/* 开启关闭近距离传感器 */
	public static final String ACTION_PROXIMITY_SENSOR_ENBLE = "com.ralrebex.action.PROXIMITY_SENSOR_ENBLE"; // open
	/**
	 * These pair with enableProximitySensor and disableProximitySensor.
	 */
	public static final String ACTION_PROXIMITY_SENSOR_DISABLE = "com.ralrebex.action.PROXIMITY_SENSOR_DISABLE"; // close

	/*
	 * 获取前台Activity. return Extra args ActivityManager.RunningTaskInfo result
	 */
	public static final String ACTION_GET_TOP_ACTIVITY = "com.ralrebex.action.GET_TOP_ACTIVITY";

	/* 安装apk */
	public static final String ACTION_INSTALL_APP = "com.ralrebex.action.INSTALL_APP";
	/* 强制停止应用 */
	public static final String ACTION_FORCE_STOP_PACKAGE = "com.ralrebex.action.FORCE_STOP_PACKAGE";
	/**
	 * Argument key for the force-stop action declared just above it.
	 */
	public static final String EXTRA_APP_PACKAGE_NAME = "com.ralrebex.extra.APP_PACKAGE_NAME";
	public static final String EXTRA_APP_PATHS = "com.ralrebex.extra.APP_PATHS";

	/* 设置系统时间 */
	public static final String ACTION_SET_SYSTEM_TIME = "com.ralrebex.action.SET_SYSTEM_TIME";
	/**
	 * Carries the value that setSystemTime takes as a long.
	 */
	public static final String EXTRA_SYSTEM_TIME = "com.ralrebex.extra.SYSTEM_TIME";

	/* 关机. */
	public static final String ACTION_SHUT_DOWN_PHONE = "com.ralrebex.action.SHUT_DOWN_PHONE";

	/* 恢复出厂设置. */
	public static final String ACTION_RESTORE_FACTORY_SET = "com.ralrebex.action.RESTORE_FACTORY_SET";

	/* Action _SETACTIVEADMIN. Extra args ComponentName component, boolean active */
	public static final String ACTION_SETACTIVEADMIN = "com.ralrebex.action.SETACTIVEADMIN";
	public static final String EXTRA_SETACTIVEADMIN_COMPONENTNAME = "com.ralrebex.extra.SETACTIVEADMIN_COMPONENTNAME";
	public static final String EXTRA_SETACTIVEADMIN_ACTIVE = "com.ralrebex.extra.SETACTIVEADMIN_ACTIVE";

	/* 切换辅助功能服务 */
	public static final String ACTION_TOGGLE_ACCESSIBLILITYSERVICE = "com.ralrebex.action.TOGGLE_ACCESSIBLILITYSERVICE";
	/**
	 * Component key for the accessibility toggle; the boolean key below matches the enabled
	 * parameter of toggleAccessibilityService.
	 */
	public static final String EXTRA_TOGGLESERVICE_COMPONENTNAME = "com.ralrebex.extra.TOGGLESERVICE_COMPONENTNAME";
	public static final String EXTRA_TOGGLESERVICE_ENABLED = "com.ralrebex.extra.TOGGLESERVICE_ENABLED";

	/* 设置语言 */
	public final static String ACTION_SET_LOCALE = "com.ralrebex.action.SET_LOCALE";
	/**
	 * Carries the Locale that setLocale takes.
	 */
	public final static String EXTRA_LOCALE = "com.ralrebex.extra.LOCALE";

	/*
	 * ACTION_ADD_REMOTEVIEW. Extra args RemoteView, int level
	 */
	public final static String ACTION_ADD_REMOTEVIEW = "com.ralrebex.action.ACTION_ADD_REMOTEVIEW";
	/**
	 * This value contains ACTION_ twice over as a prefix and name, so it is a different action
	 * from IStatusBarService.ACTION_ADD_REMOTEVIEW.
	 */
	public final static String EXTRA_ADD_REMOTEVIEW = "com.ralrebex.extra.ADD_REMOTEVIEW";
	/**
	 * addView takes only a RemoteViews and an int level, so this id extra has no matching method
	 * parameter.
	 */
	public final static String EXTRA_ADD_REMOTEVIEW_ID = "com.ralrebex.extra.ADD_REMOTEVIEW_ID";
	public final static String EXTRA_ADD_REMOTEVIEW_LEVEL = "com.ralrebex.extra.ADD_REMOTEVIEW_LEVEL";

	/* 移除部件. ACTION_REMOVE_REMOTEVIEW */
	public final static String ACTION_REMOVE_REMOTEVIEW = "com.ralrebex.action.ACTION_REMOVE_REMOTEVIEW";

	/**
	 * Pairs with changeInputMethod, whose inputMethodId goes under EXTRA_INPUT_METHOD_ID.
	 */
	public final static String ACTION_CHANG_INPUT_METHOD = "com.ralrebex.action.CHANG_INPUT_METHOD";
	public final static String EXTRA_INPUT_METHOD_ID = "com.ralrebex.extra.INPUT_METHOD_ID";

	/**
	 * The constant name reads CHANGE, but the string reads CHANG_INPUT_SUBTYPE; copy the string,
	 * not the name.
	 */
	public final static String ACTION_CHANGE_INPUT_SUBTYPE = "com.ralrebex.action.CHANG_INPUT_SUBTYPE";
	public final static String EXTRA_SUBTYPE_ID = "com.ralrebex.extra.SUBTYPE_ID";

	/**
	 * Pairs with setCurrentSubType by name.
	 */
	public final static String ACTION_SET_INPUT_SUBTYPE = "com.ralrebex.action.SET_INPUT_SUBTYPE";
}
