/*
 * Installs an APK from a file path through a PackageInstaller session. The steps are: create and
 * open a full-install session, stream the file in, sync, commit, then close. The outcome arrives
 * later as an ACTION_INSTALL_COMMIT broadcast to this app. An IOException is only logged.
 */
package com.ralrebex.sipua.systeminterfaceprovider.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK file without asking, through a PackageInstaller session.
 */
public class Installer {

	private static final String TAG = "Installer";
	public static final String ACTION_INSTALL_COMMIT = "com.ralrebex.action.INSTALL_COMMIT";

	public void install(String path) {
		Context context = SysIProviderApplication.getAppContext();
		PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
		File apk = new File(path);
		try {
			int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = packageInstaller.openSession(sessionId);
			try {
				InputStream in = new FileInputStream(apk);
				// Declares the file's full length up front, under the file's own name as the entry
				// name.
				OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
				try {
					// Copies in 64 KiB chunks; a 150000-byte file takes reads of 65536, 65536 and
					// 18928 bytes.
					byte[] buffer = new byte[65536];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					// Syncs before the streams close so that the written bytes are durable before
					// commit.
					session.fsync(out);
				} finally {
					in.close();
					out.close();
				}
				// Using sessionId as the request code gives each session its own PendingIntent
				// rather than reusing one.
				PendingIntent status = PendingIntent.getBroadcast(context, sessionId,
						new Intent(ACTION_INSTALL_COMMIT).setPackage(context.getPackageName()), 0);
				session.commit(status.getIntentSender());
				Log.i(TAG, "install commit path = " + path + " , sessionId = " + sessionId);
			} finally {
				session.close();
			}
		} catch (IOException e) {
			Log.i(TAG, "install exception path = " + path + " , " + e.getMessage());
		}
	}
}
