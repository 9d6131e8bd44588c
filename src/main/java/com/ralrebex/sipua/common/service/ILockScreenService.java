/*
 * Declares the lock-screen contract served from the launcher package
 * com.ralrebex.sipua.z106w.launcher under the IPC name "lockscreen". It covers lock and unlock
 * requests, registering a RemoteCallback, pushing missed-call and missed-message counts, and
 * passing group-state changes as a Bundle. The string constants name the actions and result keys
 * used with these calls.
 */
package com.ralrebex.sipua.common.service;

import android.os.Bundle;
import android.os.IInterface;

import com.ralrebex.sipua.common.core.IPCInterface;
import com.ralrebex.sipua.common.core.RemoteCallback;

/**
 * ILockScreenService service 提供锁屏相关的操作功能。
 */
@IPCInterface(name = "lockscreen", serverApplicationPackageName = "com.ralrebex.sipua.z106w.launcher")
public interface ILockScreenService extends IInterface {
    /* 锁屏接口 */
    void lockScreen();
    /* 解锁接口 */
    void unLockScreen();
    /* 设置回调 */
    void setCallback(RemoteCallback callback);
    /* 显示呼叫未接 */
    void notifyMissedcall(int nums);
    /* 显示未接短信 */
    void notifyMissedMsg(int nums);

    /**
     * The only method here that returns data, taking a Bundle and answering with a Bundle.
     */
    Bundle notifyGroupStateChanged(Bundle mBundle);

    public final static String ACTION = "action";
    public final static String LOCK = "lock";
    public final static String UNLOCK = "unlock";
    public final static String RESULT = "result";
    public final static String LOCKSTATUS = "lockstatus";
    /**
     * NOTIFYMISSEDCALL, NOTIFYMISSEDMSG and NOTIFYGROUPSTATECHANGED hold the exact method names,
     * so they must change together with them.
     */
    public final static String NOTIFYMISSEDCALL = "notifyMissedcall";
    public final static String NOTIFYMISSEDMSG = "notifyMissedMsg";
    public final static String NOTIFYGROUPSTATECHANGED = "notifyGroupStateChanged";

}
