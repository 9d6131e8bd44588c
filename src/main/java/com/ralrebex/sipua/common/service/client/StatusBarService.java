/*
 * Singleton client that forwards status-bar RemoteViews changes and no-status-bar window requests
 * as action Bundles through the IBundleSender installed by asStatusBarService. That method must
 * run before any other. All requests reuse one pooled Bundle, and replies are ignored.
 */
package com.ralrebex.sipua.common.service.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.service.IStatusBarService;

import java.util.UUID;

public class StatusBarService implements IStatusBarService {

	static final StatusBarService instance = new StatusBarService();
	private IBundleSender bundleSender;

	public static StatusBarService asStatusBarService(IInterface service) {
		instance.bundleSender = (IBundleSender) service;
		return instance;
	}

	private Bundle mPool = new Bundle();

	private StatusBarService() {
	}

	/**
	 * Clearing before reuse keeps keys from the previous request out of the next one. Because the
	 * same Bundle is shared, each request must finish sending before the next one starts filling
	 * it.
	 */
	private Bundle getPool() {
		mPool.clear();
		return mPool;
	}

	@Override
	public IBinder asBinder() {
		return (IBinder) bundleSender;
	}

	@Override
	public void add(RemoteViews remoteView) {
		Bundle params = getPool();
		params.putString("action", "com.ralrebex.action.ADD_REMOTEVIEW");
		params.putParcelable("com.ralrebex.extra.REMOTEVIEW", remoteView);
		// The id comes from remoteView.toString(). Update and remove only match an earlier add if
		// this string is the same for the view being passed.
		params.putString("com.ralrebex.extra.REMOTEVIEW_ID",
				remoteView.toString());
		bundleSender.send(params);
	}

	@Override
	public void update(RemoteViews rmtView) {
		Bundle params = getPool();
		params.putString("action", "com.ralrebex.action.UPDATE_REMOTEVIEW");
		params.putParcelable("com.ralrebex.extra.REMOTEVIEW", rmtView);
		params.putString("com.ralrebex.extra.REMOTEVIEW_ID",
				rmtView.toString());
		bundleSender.send(params);
	}

	@Override
	public void remove(RemoteViews rmtView) {
		Bundle params = getPool();
		params.putString("action", "com.ralrebex.action.REMOVE_REMOTEVIEW");
		params.putParcelable("com.ralrebex.extra.REMOTEVIEW", rmtView);
		params.putString("com.ralrebex.extra.REMOTEVIEW_ID",
				rmtView.toString());
		bundleSender.send(params);
	}

	@SuppressLint("NewApi")
	@Override
	public void requestNoStatusbar(WindowManager.LayoutParams lp) {
		Bundle params = getPool();
		String title = lp.getTitle().toString();
		// An empty title is replaced in place with a random UUID-based title. The caller's
		// LayoutParams is changed, and every window sent here carries a non-empty title.
		if (title.isEmpty()) {
			lp.setTitle("com.ralrebex.sipua." + UUID.randomUUID().toString());
		}
		params.putString("action", "com.ralrebex.action.REQUEST_NO_STATUSBAR");
		params.putParcelable("com.ralrebex.extra.LAYOUTPARAMS", lp);
		bundleSender.send(params);
	}
}
