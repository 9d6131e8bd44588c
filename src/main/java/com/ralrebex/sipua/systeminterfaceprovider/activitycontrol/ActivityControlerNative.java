/*
 * Keeps an activity controller registered with the system activity manager and registers it again
 * when the system seems to have stopped calling it. initActivityController first registers a task
 * stack listener and then the controller. Only if the listener registered does it start a daemon
 * task on a private handler thread, which registers the controller again every two seconds. Every
 * controller callback goes through onReceiveReponse, which cancels that daemon and records the
 * response time. Each task stack change schedules validateTime two seconds later, which registers
 * again when no response has been recorded or the last one is at least five seconds older than the
 * latest stack change.
 */
package com.ralrebex.sipua.systeminterfaceprovider.activitycontrol;

import android.app.ActivityManagerNative;
import android.app.IActivityController;
import android.app.TaskStackListener;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public class ActivityControlerNative {

    public static final String TAG = "ActivityControlerNative";

    /**
     * Process names checked in appNotResponding: GQT_PACKAGE matches any name that begins with it,
     * while the other three must match exactly.
     */
    private static final String CAMERA_PACKAGE = "com.android.camera2";
    private static final String MTK_CAMERA_PACKAGE = "com.mediatek.camera";
    private static final String SOUNDRECORDER_PACKAGE = "com.ralrebex.sipua.soundrecorder";
    private static final String GQT_PACKAGE = "com.ralrebex.sipua";

    /**
     * Any exception, including a RemoteException from setActivityController, is wrapped in
     * ActivityControlerException with the cause kept. If the listener fails to register, the
     * controller is registered once and nothing in this class checks it again.
     */
    public static void initActivityController() throws ActivityControlerException {
        Log.i(TAG, "ActivityControlerNative#initActivityController enter");
        try {
            boolean result = listenActivityStackState();
            listenAndroidApplicationState();
            if (result) {
                startActivityControlerDaemon();
            }
        } catch (Exception e) {
            throw new ActivityControlerException("ActivityControlerNative.initActivityController exception", e);
        }
    }

    /**
     * Removing before posting leaves one daemon chain pending, so a repeated call restarts the
     * two-second cycle instead of adding a second chain; post makes the first run happen right
     * away.
     */
    private static void startActivityControlerDaemon() {
        Log.i(TAG, "start ActivityControlerDaemon");
        ActivityControllerDaemonThread.getHandler().removeCallbacks(activityControlerDaemon);
        ActivityControllerDaemonThread.getHandler().post(activityControlerDaemon);
    }

    /**
     * Registers the controller again and, whether or not that threw, schedules itself two seconds
     * later, so it loops until onReceiveReponse removes it. A RemoteException is only logged and
     * the loop goes on.
     */
    private static final Runnable activityControlerDaemon = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "daemon running");
            try {
                listenAndroidApplicationState();
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.i(TAG, "setActivityController exception from activityControlerDaemon");
            } finally {
                ActivityControllerDaemonThread.getHandler().postDelayed(this, 1000 * 2);
            }
        }
    };

    /**
     * 记录系统进程最近一次响应的时间，用于判断是否需要重新注册 ActivityController
     */
    private static void onReceiveReponse(String reason) {
        // 收到响应后，移除守护任务并记录响应时间
        ActivityControllerDaemonThread.getHandler().removeCallbacks(activityControlerDaemon);
        // This timestamp is the later side of the five-second check in validateTime; it stays 0
        // until the first controller callback arrives.
        sReceiveSystemProcessReponseTime = System.currentTimeMillis();
    }

    /**
     * Wall-clock time of the latest task stack change, written by the listener registered in
     * listenActivityStackState; 0 until the first change.
     */
    private static long sActivityStackChangeTime = 0;

    /**
     * Wall-clock time of the latest controller callback; validateTime treats 0 as a reason to
     * register the controller again.
     */
    private static long sReceiveSystemProcessReponseTime = 0;

    /**
     * Example: a change stamped at 10000 ms with the last response at 4000 ms gives 6000, which is
     * at least 5000, so the controller is registered again. A response at 7000 gives 3000 and
     * nothing happens. A negative result, from a response that came after the change, also skips.
     */
    private static final Runnable validateTime = new Runnable() {
        @Override
        public void run() {
            try {
                long result = sActivityStackChangeTime - sReceiveSystemProcessReponseTime;
                Log.e(TAG, "sActivityStackChangeTime - sActivityStartLastTime = " + result);
                if (sReceiveSystemProcessReponseTime == 0) {
                    listenAndroidApplicationState();
                    Log.e(TAG, "sActivityStartLastTime == 0 initActivityController");
                } else {
                    // 5秒未收到系统进程上的任何响应，则重新注册系统进程的响应回调
                    if (result >= 1000 * 5) {
                        Log.e(TAG, "result >= 5*1000 initActivityController");
                        listenAndroidApplicationState();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof RemoteException) {
                    Log.i(TAG, "setActivityController exception from validateTime");
                }
            } finally {
                // It never posts itself again, so another check runs only after the next stack
                // change schedules one.
                ActivityControllerDaemonThread.getHandler().removeCallbacks(this);
            }
        }
    };

    /**
     * Called by initActivityController, the daemon and validateTime, and each call passes a new
     * controller object to setActivityController. A RemoteException from that call reaches the
     * caller.
     */
    private static void listenAndroidApplicationState() throws RemoteException {
        Log.i(TAG, "start listenAndroidApplicationState");
        ActivityManagerNative.getDefault().setActivityController(
                new IActivityController.Stub() {

                    // Every callback first records the response time through onReceiveReponse.
                    // This one and activityResuming return true for every package.
                    @Override
                    public boolean activityStarting(Intent intent, String pkg) throws RemoteException {
                        Log.i(TAG, "activityStarting packageName =" + intent + ", " + pkg);
                        onReceiveReponse("activityStarting");
                        return true;
                    }

                    @Override
                    public boolean activityResuming(String pkg) throws RemoteException {
                        onReceiveReponse("activityResuming");
                        return true;
                    }

                    // Returns false for every crash after recording the response.
                    @Override
                    public boolean appCrashed(String processName, int pid,
                                              String shortMsg, String longMsg, long timeMillis,
                                              String stackTrace) throws RemoteException {
                        Log.i(TAG, "appCrashed packageName =" + processName + ", " + pid
                                + " , " + shortMsg);
                        onReceiveReponse("appCrashed");
                        return false;
                    }

                    // Returns 0 for every process after recording the response.
                    @Override
                    public int appEarlyNotResponding(String processName, int pid,
                                                     String annotation) throws RemoteException {
                        Log.i(TAG, "appEarlyNotResponding packageName =" + processName + ", " + pid
                                + " , " + annotation);
                        onReceiveReponse("appEarlyNotResponding");
                        return 0;
                    }

                    @Override
                    public int appNotResponding(String processName, int pid,
                                                String processStats) throws RemoteException {
                        Log.i(TAG, "appNotResponding packageName =" + processName + ", " + pid
                                + " , " + processStats);
                        onReceiveReponse("appNotResponding");
                        // The name must be non-empty and either begin with GQT_PACKAGE or equal
                        // one of the other three constants. Example: GQT_PACKAGE followed by
                        // ":remote" returns 1, while a null or empty name returns 0.
                        boolean iswhiteList = !TextUtils.isEmpty(processName) && (processName.startsWith(GQT_PACKAGE) || processName.equals(CAMERA_PACKAGE) || processName.equals(MTK_CAMERA_PACKAGE) || processName.equals(SOUNDRECORDER_PACKAGE));
                        return iswhiteList ? 1 : 0;
                    }

                    @Override
                    public int systemNotResponding(String msg) throws RemoteException {
                        Log.i(TAG, "systemNotResponding packageName =" + msg);
                        onReceiveReponse("systemNotResponding");
                        return 0;
                    }
                }, false);
    }

    /**
     * Returns true only if the listener registered. Class.forName checks first for the
     * ITaskStackListener interface, so where it is absent a ClassNotFoundException is caught and
     * false is returned. A RemoteException from registration also gives false.
     */
    private static boolean listenActivityStackState() {
        boolean result = false;
        try {
            Log.i(TAG, "start listenActivityStackState");
            Class.forName("android.app.ITaskStackListener");
            ActivityManagerNative.getDefault()
                    .registerTaskStackListener(
                            new TaskStackListener() {
                                @Override
                                public void onTaskStackChanged() throws RemoteException {
                                    Log.e(TAG, "onTaskStackChanged");
                                    sActivityStackChangeTime = System
                                            .currentTimeMillis();
                                    boolean hasCallback = ActivityControllerDaemonThread.getHandler().hasCallbacks(
                                            validateTime);
                                    Log.e(TAG, "hasCallback = "
                                            + hasCallback);
                                    // The check is scheduled only when none is pending. A burst of
                                    // stack changes within two seconds therefore shares one
                                    // validateTime run, which reads the latest
                                    // sActivityStackChangeTime.
                                    if (!hasCallback) {
                                        ActivityControllerDaemonThread.getHandler().removeCallbacks(
                                                validateTime);
                                        ActivityControllerDaemonThread.getHandler().postDelayed(validateTime,
                                                1000 * 2);
                                    }
                                }
                            });
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.i(TAG, "registerTaskStackListener exception");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "ITaskStackListener class not found , sdk int = " + Build.VERSION.SDK_INT);
        }
        return result;
    }


    /**
     * A single handler thread, created lazily, shared by the daemon and validateTime, so both run
     * one after another on one looper.
     */
    private final static class ActivityControllerDaemonThread extends HandlerThread {

        private ActivityControllerDaemonThread() {
            super("ActivityControllerDaemonThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        private static ActivityControllerDaemonThread sInstance;
        private static Handler sHandler;

        /**
         * Must be called while holding the class lock, as getHandler does. getLooper waits until
         * the started thread has prepared its looper, so the handler is never built on a null
         * looper.
         */
        private static void ensureThreadLocked() {
            if (sInstance == null) {
                sInstance = new ActivityControllerDaemonThread();
                sInstance.start();
                sHandler = new Handler(sInstance.getLooper());
            }
        }

        /**
         * The first call starts the thread, and later calls return the same handler. No code here
         * ever quits the thread.
         */
        public static Handler getHandler() {
            synchronized (ActivityControllerDaemonThread.class) {
                ensureThreadLocked();
                return sHandler;
            }
        }
    }

    /**
     * Checked exception thrown by initActivityController, which always passes the original cause.
     */
    public static final class ActivityControlerException extends Exception {

        private static final long serialVersionUID = 1L;

        public ActivityControlerException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ActivityControlerException(String detailMessage) {
            super(detailMessage);
        }
    }
}
