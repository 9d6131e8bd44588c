/*
 * Finds storage volume paths by calling the platform StorageManager's getVolumePaths,
 * getVolumeState and getVolumeList methods by name through reflection. getInternalDir and the
 * branches for API levels below 23 treat the first getVolumePaths entry as internal storage and
 * the second as the card. From API 23 on, the private getStoragePath walks the volume list for the
 * first removable volume instead. getSdcardDir and getExternalSDName then both take the third
 * slash-separated segment of that path as the volume name. Caught reflection failures come back as
 * null, "" or false rather than as exceptions.
 */
package com.ralrebex.sipua.common.util;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {

	public static final String TAG = "StorageUtil";

	// \u7528\u6765\u83b7\u53d6sdcard\u7684\u8def\u5f84\u3002
	public static String[] getVolumePaths(Context mContext) {

		// Null stays the result whenever the lookup or the call throws, because the catch below
		// swallows every exception, so callers must check for null.
		String[] getVolumePaths = null;

		try {
			StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

			Method method_getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
			if (method_getVolumePaths != null) {
				// \u76f4\u63a5\u83b7\u53d6\u6240\u6709\u7684\u7684\u5b58\u50a8\u8bbe\u5907\u7684\u8def\u5f84\u3002
				getVolumePaths = (String[]) method_getVolumePaths.invoke(mStorageManager);
				if (getVolumePaths != null) {
					Log.d(TAG, " getVolumePaths getVolumePaths.length = " + getVolumePaths.length);
				} else {
					Log.d(TAG, " getVolumePaths getVolumePaths null ");
				}
			}
		} catch (Exception e) {
		}

		return getVolumePaths;
	}

	// \u5185\u5b58\u5361\u76ee\u5f55
	public static String getInternalDir(Context mContext) {
		// Returns "" rather than null when no volume is reported, so callers test for an empty
		// string.
		String dir = "";
		String[] getVolumePaths = getVolumePaths(mContext);
		if (getVolumePaths != null && getVolumePaths.length > 0) {
			dir = getVolumePaths[0];
		}
		return dir;
	}

	public static String getSdcardDir(Context mContext) {
		String sdcardDir = "";
		// Below API 23 the second array entry is taken as the card, so at least two entries are
		// needed, otherwise "" is returned.
		if (Build.VERSION.SDK_INT < 23) {
			String[] getVolumePaths = getVolumePaths(mContext);
			if (getVolumePaths != null && getVolumePaths.length > 1) {
				sdcardDir = getVolumePaths[1];
			}
		} else { // \u9002\u914d6.0
			String externalSdcardPath = getStoragePath(mContext, true);

			Log.d(TAG, "externalSdcardPath = " + externalSdcardPath);

			// \u8bbe\u5907\u4e0a\u6302\u8f7d\u7684\u5b58\u50a8\u8bbe\u5907\u6709\u4e00\u4e2a\u503c\u3002externalSdcardPath = /storage/2C87-3205

			if (externalSdcardPath != null) {
				// For "/storage/2C87-3205" the split gives ["", "storage", "2C87-3205"], so
				// split[2] is the volume id and the result is "/mnt/media_rw/2C87-3205". The path
				// must have at least two segments after the leading slash.
				String[] split = externalSdcardPath.split("/");
				sdcardDir = "/mnt/media_rw/" + split[2];
				Log.d(TAG, "externalSdcardPath =" + sdcardDir);
			}

		}

		return sdcardDir;
	}

	// \u83b7\u53d6\u5b58\u50a8\u8bbe\u5907\u6302\u8f7d\u7684\u72b6\u6001
	public static boolean getIsMountState(Context mContext, String mPath) {

		boolean mount = false;
		// Stays false unless the reported state is exactly "mounted", and any reflection exception
		// also yields false.
		StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

		try {
			Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);

			String invoke = (String) getVolumeState.invoke(mStorageManager, mPath);

			// Putting the literal first means a null state compares false instead of throwing.
			if ("mounted".equals(invoke)) {
				mount = true;
				Log.d(TAG, " getIsMountState mount = " + mount);
			}

		} catch (Exception e) {
			Log.d(TAG, " getIsMountState  Exception " + e.getMessage());
			mount = false;
			e.printStackTrace();
		}

		return mount;
	}

	/**
	 *
	 * \u83b7\u53d6\u5728\u8bbe\u5907\u7684\u5b58\u50a8\u8def\u5f84\uff0c\u5176\u4e2d\u5305\u62ec\u5185\u7f6e\u7684\u548c\u6302\u8f7d\u7684\u5B58\u50A8\u5A92\u4ECB
	 *
	 * @param isRemovale   \u5982\u679c\u4e3atrue\uff0c\u5247\u8fd4\u56DE\u5916\u7F6E\u5B58\u50A8\u8BBE\u5907\u7684\u8DEF\u5F84\uFF1B\u5426\u5219\u8FD4\u56DE\u5185\u7F6E\u5B58\u50A8\u8BBE\u5907\u7684\u8DEF\u5F84
	 *
	 * @return   \u5B58\u50A8\u8BBE\u5907\u8DEF\u5F84\uFF1B\\storage\\2C87-3205
	 *
	 */

	private static String getStoragePath(Context mContext, boolean isRemovale) {

		// Returns the path of the first volume, in getVolumeList order, whose isRemovable value
		// equals the flag. It returns null when none matches or when one of the four caught
		// reflection exceptions occurs, while other runtime exceptions propagate.
		StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

		try {

			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

			/**getVolumeList **/

			// \u83b7\u5B58\u50A8\u8BBE\u5907
			Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
			// \u83B7\u53D6\u8DEF\u5F84

			/** getPath  **/
			Method getPath = storageVolumeClazz.getMethod("getPath");

			/**   获取是否被移除  **/
			// \u662F\u5426\u88AB\u79FB\u9664

			/**  isRemovable **/
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

			Object result = getVolumeList.invoke(mStorageManager);

			// getVolumeList is reached only through reflection, so its array result is held as
			// Object and read through java.lang.reflect.Array.
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);

				// storage path , /storage/emmc
				String storagePath = (String) getPath.invoke(storageVolumeElement);

				// The Boolean result is unboxed here so it can be compared with the primitive
				// flag.
				boolean mIsRemovable = (Boolean) isRemovable.invoke(storageVolumeElement);

				if (isRemovale == mIsRemovable) {
					return storagePath;
				}
			}

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} catch (InvocationTargetException e) {

			e.printStackTrace();

		} catch (NoSuchMethodException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		}
		return null;

	}

	/**
	 * @return  2C87-3205
	 */

	public static String getExternalSDName(Context context) {
		// Volume selection is the same as in getSdcardDir, but only the id segment is returned,
		// for example "2C87-3205". "" is returned when no card is found.
		String name = "";
		if (Build.VERSION.SDK_INT < 23) {

			String[] getVolumePaths = getVolumePaths(context);
			if (getVolumePaths != null && getVolumePaths.length > 1) {
				String mSdExternalStoragePath = getVolumePaths[1];

				String[] split = mSdExternalStoragePath.split("/");
				name = split[2];
			}
		} else { // \u9002\u914d6.0
			String externalSdcardPath = getStoragePath(context, true);
			Log.d(TAG, "externalSdcardPath = " + externalSdcardPath);

			// \u8bbe\u5907\u4e0a\u6302\u8f7d\u7684\u5b58\u50a8\u8bbe\u5907\u6709\u4e00\u4e2a\u503c\u3002externalSdcardPath = /storage/2C87-3205
			if (externalSdcardPath != null) {
				String[] split = externalSdcardPath.split("/");
				name = split[2];
			}

		}

		return name;

	}
}
