/*
 * Shows RemoteViews as full-screen windows through the WindowManager and removes them again by a
 * string view id. It also tracks which ids belong to which process, so a process's windows can be
 * taken down when that process dies. addView inflates the view, stores it under its id and adds it
 * as a window of the given type; removeView looks the id up, removes the window and forgets the
 * id. startMonitorProcessViews registers a process-death listener that posts clearPidViews to the
 * UI thread handler. All state lives in static fields shared by every call.
 */
package com.ralrebex.sipua.systeminterfaceprovider.viewmanager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrebex.sipua.commom.process.AndroidProcessMonitor;
import com.ralrebex.sipua.commom.process.AndroidProcessMonitor.ProcessStateListener;
import com.ralrebex.sipua.common.event.UiThread;
import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManager {
	private static final String TAG = "ViewsManager";
    private static WindowManager mWM;
    private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * Set after a successful window add and recomputed from sViewMaps on each removal by id;
     * removeView(View) checks it before touching the window manager.
     */
    public static  boolean isShown = false;
	
    private static Map<String, View> sViewMaps = new HashMap<String, View>();
    public static HashMap<Integer,List<String>> sAllRemoteViews = new HashMap<Integer,List<String>>();
    
    
    /**
     * Creates the list on first use of a pid; duplicate ids are kept, and removePidViewId removes
     * one occurrence per call.
     */
    public static void addPidViewId(int pid , String remoteViewsId){
    	Log.d(TAG," LockScreenWindowManager addPidViewId = " + pid +",remoteViewsId = " + remoteViewsId);
        List<String> currentPidViews = sAllRemoteViews.get(pid);
    	if(currentPidViews == null ){
    		currentPidViews = new ArrayList<String>();
    		sAllRemoteViews.put(pid, currentPidViews);
    	}
    	currentPidViews.add(remoteViewsId);
    }
    
    public static void removePidViewId(int pid , String remoteViewsId){
    	Log.d(TAG," LockScreenWindowManager removePidViewId = " + pid +",remoteViewsId = " + remoteViewsId);
        List<String> currentPidViews = sAllRemoteViews.get(pid);
    	if(currentPidViews != null ){
    		currentPidViews.remove(remoteViewsId);
    	}
    }
    
    public static void clearPidViews(int pid){
    	Log.d(TAG," LockScreenWindowManager clearPidViews = " + pid);
        List<String> currentPidViews = sAllRemoteViews.get(pid);
    	if(currentPidViews != null ){
    		// Each id goes through removeView(String), which also drops it from sViewMaps; an id
    		// already removed finds no view and is skipped by the null check.
    		for (int i = 0; i < currentPidViews.size(); i++) {
    			String viewid = currentPidViews.get(i);
    			removeView(viewid);
			}
    	}
    }
    
    
    public static void addView(RemoteViews contentView , String viewid , int viewlevel){
    	if(contentView != null){
    		// Inflated against the application context with no parent; a null contentView adds and
    		// stores nothing.
    		View view = contentView.apply(SysIProviderApplication.getAppContext(), null);
    		Log.d(TAG," LockScreenWindowManager addView viewid = " + viewid);
            // Stored before the window is added, so a failed add must take it back out, as the
            // catch block does.
            sViewMaps.put(viewid,view);
    		addView(view,viewlevel);
    	}
    }

    /**
     * One shared LayoutParams is reused for every window, with size, type, orientation and
     * position reset on each call. Flags are OR-ed in, so they accumulate, but only these two bits
     * are ever added.
     */
    private static void addView(View view ,int viewlevel) {
        try {
            if (mWM == null)
            {
                mWM = (WindowManager) SysIProviderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            }
            mParams.setTitle("com.ralrebex.sipua.z106w.launcher.LOCK_SCRREN_VIEW");
            //指定窗口为全屏大小
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 保持屏幕常亮
            mParams.flags = ((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) | mParams.flags);
            // 全屏模式
            mParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | mParams.flags);
            // The caller's viewlevel becomes the window type, which sets the window's layer.
            mParams.type = viewlevel;
            mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mParams.x = 0;
            mParams.y = 0;
            mWM.addView(view, mParams);
            // Set only after addView returns, because a rejected window throws and jumps to the
            // catch.
            isShown = true;

        } catch (Exception e) {
			e.printStackTrace();
			// A window that was not added is not kept for removal.
			sViewMaps.values().remove(view);
		}
    }
    
    public static void removeView(String viewid){
		Log.d(TAG," LockScreenWindowManager removeView viewid = " + viewid);
    	View view = sViewMaps.get(viewid);
		Log.d(TAG," LockScreenWindowManager removeView view = " + view);
    	removeView(view);
        // The id is dropped even when no view was stored for it.
        sViewMaps.remove(viewid);
        isShown = !sViewMaps.isEmpty();
    }


    /**
     * Removes from the window manager only while isShown is true; removeView(String) then keeps
     * isShown true while other views remain.
     */
    private static void removeView(View view) {
        // Also skips a null view from an unknown id; mWM is set here because isShown only becomes
        // true after addView has obtained it.
        if (isShown  && view != null)
        {
        	mWM.removeView(view);
        }
    }
    
    
    
    public static void startMonitorProcessViews(Context context){
    	AndroidProcessMonitor.getDefault().startMonitor(context);
    	AndroidProcessMonitor.getDefault().registerProcessListener(new ProcessStateListener() {
			@Override
			public void onProcessDied(final int pid, int uid, String pkg) {
				super.onProcessDied(pid, uid, pkg);
				UiThread.get();
				// The death callback posts the clearing to the UI thread handler instead of
				// running it directly; pid is final so the Runnable can capture it.
				UiThread.getHandler().post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "SystemInterfaceProvider clearPidViews enter");
						ViewManager.clearPidViews(pid);
						Log.i(TAG, "SystemInterfaceProvider clearPidViews exit");
					}
				});
			}
		});
    	
    }
    
}
