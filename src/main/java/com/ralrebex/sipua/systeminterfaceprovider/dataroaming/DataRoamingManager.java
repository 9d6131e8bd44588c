/*
 * Reads and sets the global data roaming setting through the application context from
 * SysIProviderApplication, behind a singleton created lazily.
 */
package com.ralrebex.sipua.systeminterfaceprovider.dataroaming;

import android.content.ContentResolver;
import android.provider.Settings;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class DataRoamingManager {
    private static DataRoamingManager instance;

    private DataRoamingManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DataRoamingManager getInstance() {
        if (instance == null) {
            instance = new DataRoamingManager();
        }
        return instance;
    }

    /**
     * Returns true if the user enabled data roaming.
     */
    public boolean getDataOnRoamingEnabled() {
        boolean isEnabled = false;
        try {
            // The two-argument getInt throws when the setting is absent. That case is caught and
            // reported as disabled.
            isEnabled = Settings.Global.getInt(SysIProviderApplication.getAppContext().getContentResolver(),
                    Settings.Global.DATA_ROAMING) != 0;
        } catch (Settings.SettingNotFoundException snfe) {
        }
        return isEnabled;
    }

    public void setDataOnRoamingEnabled(boolean enabled) {
        // Writes 1 or 0 only when the stored value differs. An absent setting reads as false, so
        // enabling writes 1 while disabling writes nothing.
        if (getDataOnRoamingEnabled() != enabled) {
            ContentResolver resolver = SysIProviderApplication.getAppContext().getContentResolver();
            Settings.Global.putInt(resolver, Settings.Global.DATA_ROAMING, enabled ? 1 : 0);
        }
    }


}
