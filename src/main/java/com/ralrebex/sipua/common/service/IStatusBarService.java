/*
 * Declares the status-bar contract served from com.android.phone under the IPC name "statusbar".
 * It covers asking for a window without the status bar and adding, updating or removing
 * RemoteViews components. Each method has a matching action string, with extras for the
 * LayoutParams, the RemoteViews and a component id.
 */
package com.ralrebex.sipua.common.service;

import android.os.IInterface;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrebex.sipua.common.core.IPCInterface;

/**
 * Shares its server package with IPhoneService but uses a different name. Its ADD and REMOVE
 * action strings differ from the ISystemInterface ones, which carry an extra ACTION_ inside the
 * value, so the two are distinct actions.
 */
@IPCInterface(name = "statusbar", serverApplicationPackageName = "com.android.phone")
public interface IStatusBarService extends IInterface {

	/**
	 * 请求去掉状态栏
	 * 
	 * @param lp
	 *            请求容器的属性
	 */
	public void requestNoStatusbar(WindowManager.LayoutParams lp);

	/**
	 * 状态栏添加组件
	 * 
	 * @param remoteview
	 *            组件
	 */
	public void add(RemoteViews remoteview);

	/**
	 * 状态栏删除组件
	 * 
	 * @param remoteview
	 *            组件
	 */
	public void remove(RemoteViews remoteview);

	/**
	 * 状态栏更新组件
	 * 
	 * @param remoteview
	 *            组件
	 */
	public void update(RemoteViews remoteview);

	/* 请求无状态栏模式 */
	public static final String ACTION_REQUEST_NO_STATUSBAR = "com.ralrebex.action.REQUEST_NO_STATUSBAR";
	/* 状态栏添加组件 */
	public static final String ACTION_ADD_REMOTEVIEW = "com.ralrebex.action.ADD_REMOTEVIEW";
	/* 状态栏删除组件 */
	public static final String ACTION_REMOVE_REMOTEVIEW = "com.ralrebex.action.REMOVE_REMOTEVIEW";
	/* 状态栏更新组件 */
	public static final String ACTION_UPDATE_REMOTEVIEW = "com.ralrebex.action.UPDATE_REMOTEVIEW";

	/* 请求无状态栏模式的LayoutParams */
	public static final String EXTRA_LAYOUTPARAMS = "com.ralrebex.extra.LAYOUTPARAMS";
	/* 组件RemoteViews */
	public static final String EXTRA_REMOTEVIEW = "com.ralrebex.extra.REMOTEVIEW";
	/* 组件id */
	public static final String EXTRA_REMOTEVIEW_ID = "com.ralrebex.extra.REMOTEVIEW_ID";
}
