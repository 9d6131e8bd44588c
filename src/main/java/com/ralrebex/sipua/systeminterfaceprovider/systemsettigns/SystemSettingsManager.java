/*
 * Lazily created singleton that changes system settings through the app context: the secure list
 * of accessibility services and the active device admin.
 */
package com.ralrebex.sipua.systeminterfaceprovider.systemsettigns;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingsManager {

	private static SystemSettingsManager instance;

	public static synchronized SystemSettingsManager getInstance() {
		if (instance == null) {
			instance = new SystemSettingsManager();
		}
		return instance;
	}

	private SystemSettingsManager() {
	}

	/**
	 * Adds the service to, or drops it from, the ':'-separated enabled list; accessibility stays on
	 * while any service is listed.
	 */
	public void toggleAccessibilityService(ComponentName service, boolean enabled) {
		ContentResolver resolver = SysIProviderApplication.getAppContext().getContentResolver();
		String flattened = service.flattenToString();
		String current = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		// Rebuilds the list without empty pieces and without the given service, so that service
		// ends up listed at most once. From a/.A:b/.B, disabling b/.B writes a/.A, while enabling
		// a/.A writes b/.B:a/.A.
		List<String> services = new ArrayList<String>();
		if (!TextUtils.isEmpty(current)) {
			for (String name : current.split(":")) {
				if (!name.isEmpty() && !name.equals(flattened)) {
					services.add(name);
				}
			}
		}
		if (enabled) {
			services.add(flattened);
		}
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, TextUtils.join(":", services));
		// ACCESSIBILITY_ENABLED follows the list: 0 once the list is empty, 1 otherwise.
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, services.isEmpty() ? 0 : 1);
	}

	public void setActiveAdmin(ComponentName who, boolean refreshing) {
		DevicePolicyManager dpm = (DevicePolicyManager) SysIProviderApplication.getAppContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		dpm.setActiveAdmin(who, refreshing);
	}
}
