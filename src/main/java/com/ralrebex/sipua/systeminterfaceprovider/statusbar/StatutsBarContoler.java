/*
 * Registers a broadcast receiver on the given context that listens for two custom actions and
 * routes ACTION_SHOW to show() and ACTION_HIDE to hide(). The receiver is anonymous and no
 * reference to it is kept, so this class cannot unregister it, and each call to
 * registerStatutsBarReceiver adds another receiver.
 */
package com.ralrebex.sipua.systeminterfaceprovider.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 
 * @ClassName StatutsBarContoler 
 * @Description 查看和隐藏系统状态栏的广播接收类，暂时没用
 *
 */
public class StatutsBarContoler {
	private static final String tag = "StatutsBarContoler1";
	private static final String ACTION_SHOW = "com.ralrebex.action.SHOW_SYSTEM_STATUTSBAR";
	private static final String ACTION_HIDE = "com.ralrebex.action.HIDE_SYSTEM_STATUTSBAR";
	public static final int PUBLIC_STATUS_BAR_VISIBILITY_MASK = 0x00003FFF;

	public static void show() {
	}

	public static void hide() {
	}

	public static void registerStatutsBarReceiver(final Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHOW);
		filter.addAction(ACTION_HIDE);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String action = intent.getAction();
				Log.i(tag,
						"StatutsBarContoler#registerStatutsBarReceiver@onReceive action="
								+ action);
				// Calling equals on the constant means a null action does not throw, and any other
				// action is only logged.
				if (ACTION_SHOW.equals(action)) {
					show();
				} else if (ACTION_HIDE.equals(action)) {
					hide();
				}
			}
		}, filter);
	}
}
