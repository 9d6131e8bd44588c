/*
 * Declares the remote contract of the voice-call service in package com.ralrebex.sipua, registered
 * under the IPC name "gqtservice". Its methods cover login state, user and group queries, missed
 * call and message counts, forwarding key and IME events, and lock-screen updates. Below them,
 * string constants hold method names or intent actions and extra keys that carry the same
 * requests.
 */
package com.ralrebex.sipua.common.service;

import android.os.Bundle;
import android.os.IInterface;
import android.view.KeyEvent;

import com.ralrebex.sipua.common.core.IPCInterface;

/**
 * IGQTRemoteService service 提供包括但不限于查询用户信息、组信息等的操作
 */
@IPCInterface(name = "gqtservice", serverApplicationPackageName = "com.ralrebex.sipua")
public interface IGQTRemoteService extends IInterface {

    /* 检测语音通话服务的登陆状态 */
    public boolean isLogin();
    /* 获取用户信息 */
    public Bundle getUserProfile();
    /* 返回当前组名 */
    public String getGroupName();
    /* 查询未接来电数目 */
    public int getMissedCallCount();
    /* 查询未接短信数目 */
    public int getMissedMsgCount();
    /**
     * Returns its location data packed in a Bundle, as getUserProfile, notifyGQTSendBroadcast and
     * onKnobOff also return Bundles.
     */
    public Bundle getCurrentBDLocation();
    public boolean dispatchKeyEvent(KeyEvent event);
    public Bundle notifyGQTSendBroadcast();
    public boolean notifyIMEChange(int type);
    public Bundle onKnobOff();
    public boolean writeGpsExif(String filePath);
    public boolean updataLockScreenState(boolean isLock);
    public String speakerChanged();

    /**
     * Each constant in this group that shares its name with a method holds that method's name as
     * its value, so a method rename has to be made here too; writeGpsExif and
     * updataLockScreenState have no entry here.
     */
    public final static String isLogin = "isLogin";
    public final static String getUserProfile = "getUserProfile";
    public final static String getGroupName = "getGroupName";
    public final static String getMissedCallCount = "getMissedCallCount";
    public final static String getMissedMsgCount = "getMissedMsgCount";
    public final static String getCurrentBDLocation = "getCurrentBDLocation";
    public final static String dispatchKeyEvent = "dispatchKeyEvent";
    public final static String notifyGQTSendBroadcast = "notifyGQTSendBroadcast";
    public final static String notifyIMEChange = "notifyIMEChange";
    public final static String onKnobOff = "onKnobOff";
    /**
     * IMETYPE is the one constant in this group that is not a method name.
     */
    public final static String IMETYPE = "IMEType";
    public final static String speakerChanged = "speakerChanged";

    /**
     * Actions use the com.ralrebex.action prefix and extras the com.ralrebex.extra prefix, while
     * KEY_KEYEVENT, ACTION and KEY_LOCK_SCREEN_STATE are bare words; sender and receiver must use
     * identical strings.
     */
    public static final String ACTION_DISPATCHKEYEVENT = "com.ralrebex.action.dispatchKeyEvent";
    public static final String KEY_KEYEVENT = "KeyEvent";
    public static final String ACTION = "action";
    public static final String ACTION_WRITEGPSEXIF = "com.ralrebex.action.WRITEGPSEXIF";
    public static final String EXTRA_WRITEGPSEXIF = "com.ralrebex.extra.WRITEGPSEXIF";
    /** 更新设备锁屏状态 */
    public static final String ACTION_UPDATE_LOCK_SCREEN_STATE = "com.ralrebex.action.updataLockScreenState";
    public static final String KEY_LOCK_SCREEN_STATE = "LockScreenState";
}
