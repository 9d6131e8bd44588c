/*
 * Shared Robolectric helpers for the provider tests. resetSingletons clears static state between
 * tests. idle and service drain the main and UiThread loopers before looking up registered
 * services. installPttApp installs a fake com.ralrebex.sipua package whose APK is a zip.
 * RecordingActivityManager shadows ActivityManagerNative and records every call. Tests call the
 * reset in @After, so the next test's application builds its singletons from scratch.
 */
package com.ralrebex.sipua;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.core.ServiceManager;
import com.ralrebex.sipua.common.event.UiThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test helpers: the app's singletons outlive one Robolectric test, so each test starts them anew.
 */
public final class ProviderTestSupport {

	private static final String[] SINGLETONS = {
			"com.ralrebex.sipua.systeminterfaceprovider.process.ProcessManager",
			"com.ralrebex.sipua.systeminterfaceprovider.location.GpsManager",
			"com.ralrebex.sipua.systeminterfaceprovider.power.DevicePowerManager",
			"com.ralrebex.sipua.systeminterfaceprovider.gprs.WlanManager",
			"com.ralrebex.sipua.systeminterfaceprovider.gprs.GprsManager",
			"com.ralrebex.sipua.systeminterfaceprovider.systemdialogs.SystemDialogsManager",
			"com.ralrebex.sipua.systeminterfaceprovider.sensor.ProximitySensorManagerWrapper",
			"com.ralrebex.sipua.systeminterfaceprovider.viewmanager.ViewManager",
			"com.ralrebex.sipua.systeminterfaceprovider.util.SysIProviderDevice",
			"com.ralrebex.sipua.commom.process.AndroidProcessMonitor" };

	/** Clears the static state of the app's singletons; call after each test, before the next app is created. */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			// Class.forName loads and initialises each listed class; only fields declared by that
			// class itself are visited, not those of superclasses.
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int mod = field.getModifiers();
				Class<?> type = field.getType();
				// Skips instance fields, final fields, and primitive fields except boolean, since
				// only a boolean is reset here, to false.
				if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || type.isPrimitive() && type != boolean.class) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(null);
				// Maps are emptied rather than nulled, so the field keeps its object; String and
				// LayoutParams fields keep their values, and every other static reference becomes
				// null.
				if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				} else if (type == boolean.class) {
					field.setBoolean(null, false);
				} else if (!(value instanceof String || value instanceof WindowManager.LayoutParams)) {
					field.set(null, null);
				}
			}
		}
		// calls is final and its class is not in SINGLETONS, so it is cleared here explicitly.
		RecordingActivityManager.calls.clear();
	}

	/** Sets the Wi-Fi manager of the no-screen data service anew, once the app exists. */
	public static void refreshWlan() throws Exception {
		// Must run after the app has created WlanManager again. mMobileDataImpl is static and is
		// read with get(null), while wlanManager is an instance field of that object.
		Class<?> mobile = Class.forName("com.ralrebex.sipua.systeminterfaceprovider.gprs.Z102WMobileDataService");
		Field instance = mobile.getDeclaredField("mMobileDataImpl");
		instance.setAccessible(true);
		Field wlan = mobile.getDeclaredField("wlanManager");
		wlan.setAccessible(true);
		wlan.set(instance.get(null), com.ralrebex.sipua.systeminterfaceprovider.gprs.WlanManager.getInstance());
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what the app posted to the main thread and the UiThread. */
	public static void idle() {
		// Main looper, then UiThread, then main again, because work on either may post to the
		// other; getHandler starts the UiThread if it does not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(UiThread.getHandler().getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Looks a registered service up as a client would, after the app's start. */
	public static IBundleSender service(String name) {
		idle();
		// Returns null for a name under which no service was registered.
		return ServiceManager.getDefault().getService(name);
	}

	/**
	 * Installs the PTT app's package as createPackageContext sees it: its apk a zip holding
	 * assets/apns.xml, its data in dir; noScreen marks the device as one without a screen.
	 */
	public static void installPttApp(File dir, String apnsXml, boolean noScreen) throws Exception {
		File apk = new File(dir, "ptt.apk");
		// try-with-resources closes the zip, which writes its central directory; the single entry
		// holds the UTF-8 bytes of apnsXml.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/apns.xml"));
			zip.write(apnsXml.getBytes(StandardCharsets.UTF_8));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = "com.ralrebex.sipua";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.dataDir = dir.getPath();
		info.applicationInfo.targetSdkVersion = 23;
		if (noScreen) {
			info.applicationInfo.metaData = new Bundle();
			// Only set for noScreen; otherwise the package has no metadata at all.
			info.applicationInfo.metaData.putString("com.ralrebex.screen_type", "no_screen_device");
		}
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	public static Bundle action(String action) {
		Bundle bundle = new Bundle();
		// Requests carry their action under the key action.
		bundle.putString("action", action);
		return bundle;
	}

	/** Stands in for the activity manager: records each call and answers defaults. */
	@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
	public static class RecordingActivityManager {
		/**
		 * May be touched from several threads, so every access locks on the list itself; each
		 * entry holds the method name and its argument array.
		 */
		public static final List<Object[]> calls = new ArrayList<Object[]>();

		@Implementation
		protected static IActivityManager getDefault() {
			// Every call of getDefault returns a new proxy, but all of them record into the same
			// list.
			return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
					new Class<?>[] { IActivityManager.class }, (proxy, method, args) -> {
						synchronized (calls) {
							calls.add(new Object[] { method.getName(), args });
						}
						Class<?> type = method.getReturnType();
						// boolean methods answer false, other non-void primitives 0, and
						// everything else null.
						if (type == boolean.class) {
							return false;
						}
						return type.isPrimitive() && type != void.class ? 0 : null;
					});
		}

		/** The arguments of the last call of that method, or null. */
		public static Object[] last(String method) {
			synchronized (calls) {
				// Scans newest first. The proxy receives a null argument array for methods without
				// parameters, so a null result can mean either no such call or a call with no
				// arguments.
				for (int i = calls.size() - 1; i >= 0; i--) {
					if (calls.get(i)[0].equals(method)) {
						return (Object[]) calls.get(i)[1];
					}
				}
			}
			return null;
		}
	}
}
