/*
 * Turns airplane mode on or off by writing the global AIRPLANE_MODE_ON setting and broadcasting
 * the change to all users, using the application context from SysIProviderApplication. The open
 * and close methods read the current setting first and write only when it differs, so calling
 * either one twice sends no second broadcast.
 */
package com.ralrebex.sipua.systeminterfaceprovider.airplane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

@SuppressLint("NewApi")
public class AirPlaneManager {

    private static AirPlaneManager instance;

    private AirPlaneManager() {

    }

    public static synchronized AirPlaneManager getInstance() {
        if (instance == null) {
            instance = new AirPlaneManager();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    private void setAirplaneMode(Context context, boolean enabling) {
        if (context != null) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabling);
            context.sendBroadcastAsUser(intent, UserHandle.ALL);
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isAirplaneModeOn() {
        // A missing setting counts as 0, that is, off.
        return Settings.Global.getInt(SysIProviderApplication.getAppContext()
                .getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    // 开启飞行模式
    public void openAirPlane() {

        Context context = SysIProviderApplication.getAppContext();
        if (!isAirplaneModeOn())
            setAirplaneMode(context, true);
    }

    // 关闭飞行模式
    public void closeAirPlane() {

        Context context = SysIProviderApplication.getAppContext();
        if (isAirplaneModeOn())
            setAirplaneMode(context, false);
    }

}
