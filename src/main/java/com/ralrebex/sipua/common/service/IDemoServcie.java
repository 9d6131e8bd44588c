/*
 * Declares a two-method IPC contract under the name "demo" with an empty server package name, plus
 * the runDemo action string.
 */
package com.ralrebex.sipua.common.service;

import android.os.IInterface;

import com.ralrebex.sipua.common.core.IPCInterface;

@IPCInterface(name = "demo", serverApplicationPackageName = "")
public interface IDemoServcie extends IInterface {
    public static String ACTION_DEMO = "runDemo";

    public String saveDemoObject(String a, String b, int c);

    public int runDemo();
}
