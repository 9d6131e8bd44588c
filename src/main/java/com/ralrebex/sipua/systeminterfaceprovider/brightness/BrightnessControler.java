/*
 * Switches the system screen brightness mode between automatic and manual through Settings.System,
 * using the application context from SysIProviderApplication. One instance, created eagerly, is
 * shared through getControler. The class holds no state, so the two methods may be called in any
 * order.
 */
package com.ralrebex.sipua.systeminterfaceprovider.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public final class BrightnessControler {

    private BrightnessControler(){
    }

    private static final BrightnessControler sControler = new BrightnessControler();

    public static BrightnessControler getControler(){
        return sControler;
    }

    /**
     * 开启自动调节屏幕亮度
     */
    public void enableAutoScreenBrightness(){
        Context context = SysIProviderApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        // Writes the mode without reading it first, so each call writes even if the mode is
        // already automatic.
        Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 禁用自动调节屏幕亮度
     */
    public void disableAutoScreenBrightness(){
        Context context = SysIProviderApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        // Likewise writes manual mode on every call, whatever the current mode is.
        Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

}
