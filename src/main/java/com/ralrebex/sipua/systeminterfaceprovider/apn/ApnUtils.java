/*
 * Picks the device's mobile APN and writes it through the telephony carriers content provider,
 * using APN definitions parsed from the apns.xml asset of the com.ralrebex.sipua package.
 * startSetApn runs autoSetDefaultMobileApn on a background thread. That method reloads the shared
 * static xmlApnNodes list, matches the SIM operator or subscriber ID against each node's numeric
 * prefix, and hands the first matching name to setPriNetAPN. setPriNetAPN deletes the other
 * XML-named rows, then updates or inserts the chosen row and makes it preferred through the
 * preferapn URI. setDefaultMobileApn instead chooses by classifying the server URL in
 * isApnVersion. The lookup and delete helpers read xmlApnNodes, so parserLocalApnNode (via
 * onPreSetApn) has to run before them.
 */
package com.ralrebex.sipua.systeminterfaceprovider.apn;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralrebex.sipua.common.event.UiThread;
import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;
import com.ralrebex.sipua.systeminterfaceprovider.util.XmlUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static, so the parsed APN list and the server addresses are shared process-wide
 * by every caller.
 */
public class ApnUtils {

	// 远程服务器
	public static String APN_PROXY_IP = "192.168.0.101";
	// 系统代理
	public static String SYSTEM_APN_PROXY_IP = "192.168.0.110";
	// iWoT专用接入点
	public static String APN_iWoTApn_IP = "n31.provider.example";
	// 阿里云接入点
	public static String APN_ALIYUN_IP = "n1.provider.example";
	/**
	 * Codes returned by isApnVersion and switched on in setDefaultMobileApn; NORMAL is also the
	 * fallback when classification fails.
	 */
	public final static int SERVER_TYPE_NORMAL = 0;
	public final static int SERVER_TYPE_APN = 1;
	public final static int SERVER_TYPE_iWoTAPN = 2;
	public final static int SERVER_TYPE_ALIYUN = 3;

	public static final String TAG = "ApnUtils";

	/**
	 * Rows of this table are what the add, update, query and delete helpers work on;
	 * PREFERRED_APN_URI is read for the current choice and updated with an apn_id to change it.
	 */
	public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/current");
	private static final Uri DEFAULTAPN_URI = Uri
			.parse("content://telephony/carriers/restore");
	
	private static ApnNode xmlDefaultApnNode;
	private static final String FILE_PATH = "/proc/driver/software_info";
	public static final String RESTORE_CARRIERS_URI = "content://telephony/carriers/restore";
	private static String numeric = "";
	// 保存xml配置文件的apns
	private static List<ApnNode> xmlApnNodes = new ArrayList<ApnNode>();

	/**
	 * Returns at once; any exception thrown by the APN work is logged and announced with a
	 * SET_APN_EXCEPTION broadcast instead of reaching the caller.
	 */
	public static void startSetApn() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					autoSetDefaultMobileApn();
				} catch (Exception e) {
					SysIProviderApplication.getAppContext().sendBroadcast(
							new Intent("com.ralrebex.action.SET_APN_EXCEPTION"));
					Log.i(TAG, " startSetApn Exception " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Classifies the server by substring search of a URL, checking APN_PROXY_IP, then
	 * APN_iWoTApn_IP, then APN_ALIYUN_IP, so the first hit wins. For example, a URL containing
	 * "n1.provider.example" and neither earlier address yields SERVER_TYPE_ALIYUN (3).
	 */
	private static int isApnVersion() {
		InputStream is = null;
		// Starting at NORMAL means any exception below, such as a missing config.ini asset, makes
		// the method report SERVER_TYPE_NORMAL.
		int result = SERVER_TYPE_NORMAL;
		try {
			Context pttContext = SysIProviderApplication.getAppContext()
					.createPackageContext("com.ralrebex.sipua",
							Context.CONTEXT_IGNORE_SECURITY);
			// 获取配置文件信息
			String path = "config.ini";
			is = pttContext.getAssets().open(path);
			Properties properties = new Properties();
			properties.load(is);
			String autoconfigurl = properties.getProperty("autoconfigurl");
			Log.i(TAG, " autoconfigurl : " + autoconfigurl);
			String gqtxmlUrl = "";
			Loginconfig lc = XmlUtil.loadLoginconfig();
			if (lc != null && lc.getAutoLogin() != null) {
				gqtxmlUrl = lc.getAutoLogin().getUrl();
			}

			loadSdcardConfig();
			// A non-empty auto-login URL from the login config takes precedence over autoconfigurl
			// from config.ini.
			if (!TextUtils.isEmpty(gqtxmlUrl)) {
				Log.i(TAG, " gqtxmlUrl : " + gqtxmlUrl);
				if (gqtxmlUrl.contains(APN_PROXY_IP)) {
					result = SERVER_TYPE_APN;
				} else if (gqtxmlUrl.contains(APN_iWoTApn_IP)) {
					result = SERVER_TYPE_iWoTAPN;
				} else if (gqtxmlUrl.contains(APN_ALIYUN_IP)) {
					result = SERVER_TYPE_ALIYUN;
				} else {
					result = SERVER_TYPE_NORMAL;
				}
			} else {
				// If config.ini has no autoconfigurl key, this call throws, and the catch leaves
				// the result at SERVER_TYPE_NORMAL.
				if (autoconfigurl.contains(APN_PROXY_IP)) {
					result = SERVER_TYPE_APN;
				} else if (autoconfigurl.contains(APN_iWoTApn_IP)) {
					result = SERVER_TYPE_iWoTAPN;
				} else if (autoconfigurl.contains(APN_ALIYUN_IP)) {
					result = SERVER_TYPE_ALIYUN;
				} else {
					result = SERVER_TYPE_NORMAL;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				closeStream(is);
			}
		}
		return result;
	}

	/**
	 * 根据服务器类型设置apn
	 */
	private static void setDefaultMobileApn() {
		// Must come first, because both deleteAllSpecialAPN and setPriNetAPN read the freshly
		// parsed xmlApnNodes.
		onPreSetApn();
		int version = isApnVersion();
		Log.i(TAG, "isApnVersion = " + version);
		// The names passed to setPriNetAPN have to match name attributes in apns.xml; the NORMAL
		// case removes every XML-named row instead of selecting one.
		switch (version) {
		case SERVER_TYPE_NORMAL:
			deleteAllSpecialAPN();
			break;
		case SERVER_TYPE_APN:
			setPriNetAPN("JSR");
			break;
		case SERVER_TYPE_iWoTAPN:
			setPriNetAPN("iWoT");
			break;
		case SERVER_TYPE_ALIYUN:
			setPriNetAPN("GQT");
			break;
		}
	}

	private static void setPriNetAPN(String priNet) {
		// Clears rows whose names belong to other XML entries, so that the chosen one is the only
		// XML-defined APN left.
		deleteSpecialAPN(priNet);
		// When no XML node has this name, a new, unfilled ApnNode comes back, and the steps below
		// act on it.
		ApnNode apnNode = getDefaultApnNode(priNet);
		boolean result = isApnExisted(priNet);
		Log.i(TAG, "setPriNetAPN isExist " + result);
		// 先检查是否存在apn，之后再创建apn
		if (result) {
			// Any existing row with this name that differs in one of the compared fields forces an
			// update of all rows carrying the name.
			boolean isSame = isSameWithOldAPN(apnNode);
			Log.i(TAG, "setPriNetAPN--> isSameWithOldAPN isSame " + isSame);
			if (!isSame) {
				updateApnbyName(apnNode);
				// After the update, the id is looked up again by matching fields; -1 is passed on
				// if no row matches.
				int id = isApnExisted(apnNode);
				setDefaultAPN(id);
			} else {
				int id = isApnExisted(apnNode);
				// Only changes the preferred APN when it is not already this row, which avoids a
				// needless provider write.
				int currentId = queryCurrentApn();
				// 不同时设置
				if (id != currentId) {
					setDefaultAPN(id);
				}
			}
		} else {
			// addApn gives -1 when the insert fails, in which case the preferred APN is left as it
			// was.
			int insertId = addApn(apnNode);
			if (insertId != -1) {
				setDefaultAPN(insertId);
			}
		}
	}

	/**
	 * Returns the _id of the preferred row, or -1 when there is no preferred row or the query
	 * throws.
	 */
	private static int queryCurrentApn() {
		Cursor mCurrentCursor = null;
		int id = -1;
		try {
			ContentResolver resolver = SysIProviderApplication.getAppContext()
					.getContentResolver();
			mCurrentCursor = resolver.query(PREFERRED_APN_URI, new String[] {
					"name", "apn", "_id" }, null, null, null);
			if (mCurrentCursor != null && mCurrentCursor.moveToFirst()) {
				id = mCurrentCursor.getInt(mCurrentCursor
						.getColumnIndex("_id"));
				Log.i(TAG, " queryCurrentApn c.getCount() "
						+ mCurrentCursor.getCount() + " _id = " + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCurrentCursor != null) {
				mCurrentCursor.close();
			}
		}
		return id;
	}

	private static void onPreSetApn() {
		parserLocalApnNode();
	}

	/**
	 * Scans the whole list, so if two XML nodes share a name, the last one wins.
	 */
	private static ApnNode getDefaultApnNode(String priNet) {
		ApnNode apnNode = new ApnNode();
		for (ApnNode node : xmlApnNodes) {
			if (node.getName().equals(priNet)) {
				apnNode = node;
			}
		}
		return apnNode;
	}

	/**
	 * Prefers the SIM's operator numeric and falls back to the network's; returns "" when both
	 * properties are empty. The local variable hides the static field, which stays unchanged.
	 */
	private static String getOperatorNumeric() {
		String numeric = "";
			numeric = SystemProperties.get(
					"gsm.sim.operator.numeric",
					"");
			if (TextUtils.isEmpty(numeric)) {
				numeric = SystemProperties.get(
						"gsm.operator.numeric",
						"");
			}

		Log.i(TAG, " getOperatorNumeric = " + numeric);
		return numeric;
	}

	/**
	 * Inserts a row marked current=1 and reads the new _id back through the row URI returned by
	 * insert. Returns -1 when apnNode is null, the insert returns null, or an SQLException is
	 * thrown.
	 */
	private static int addApn(ApnNode apnNode) {
		int id = -1;
		if (apnNode != null) {
			ContentResolver resolver = SysIProviderApplication.getAppContext()
					.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("numeric", apnNode.getNumeric());
			values.put("name", apnNode.getName());
			values.put("apn", apnNode.getApn());
			values.put("mcc", apnNode.getMcc());
			values.put("mnc", apnNode.getMnc());
			values.put("proxy", apnNode.getProxy());
			values.put("port", apnNode.getPort());
			values.put("type", apnNode.getType());

			// MMS, authentication and server fields are written as empty strings, so the row
			// carries only the data settings taken from the XML node.
			values.put("mmsproxy", "");
			values.put("mmsport", "");

			values.put("user", "");
			values.put("server", "");
			values.put("password", "");
			values.put("mmsc", "");

			values.put("current", 1);

			Cursor c = null;
			try {
				Uri newRow = resolver.insert(APN_URI, values);
				if (newRow != null) {
					c = resolver.query(newRow, null, null, null, null);
					int idIndex = c.getColumnIndex("_id");
					c.moveToFirst();
					id = c.getShort(idIndex);
					values.put("_id", idIndex);
					Log.i(TAG, " addApn new ID: " + id
							+ ": insert new APN succeeded!");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return id;
	}

	/**
	 * @return (+)标识更新成功 (-)表示更新失败
	 */
	private static int updateApnbyName(ApnNode apnNode) {
		// Returns the number of rows updated (0 when no row has this name), or -1 when the
		// provider throws SQLException.
		int result = -1;

		ContentResolver resolver = SysIProviderApplication.getAppContext()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("numeric", apnNode.getNumeric());
		values.put("name", apnNode.getName());
		values.put("apn", apnNode.getApn());
		values.put("mcc", apnNode.getMcc());
		values.put("mnc", apnNode.getMnc());
		values.put("proxy", apnNode.getProxy());
		values.put("port", apnNode.getPort());
		values.put("type", apnNode.getType());

		values.put("mmsproxy", "");
		values.put("mmsport", "");
		values.put("user", "");
		values.put("server", "");
		values.put("password", "");
		values.put("mmsc", "");
		values.put("current", 1);

		try {
			// Every row with this name is overwritten with the XML values, including duplicates.
			result = resolver.update(APN_URI, values, "name=?", new String[] { apnNode.getName() });
			Log.i(TAG, "updateApnbyName--> result="+result);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * True only when every stored row with this name equals the node in apn, mcc, mnc, proxy, port
	 * and type. If no row has the name, the list stays empty and the result is true. A null field
	 * in a row throws inside the loop, and the catch then yields false.
	 */
	private static boolean isSameWithOldAPN(ApnNode apnNode) {
		boolean result = false;
		int id = -1;
		if (apnNode == null) {
			return result;
		}
		Cursor mCursor = SysIProviderApplication.getAppContext().getContentResolver().query(APN_URI, null, "name =?", new String[] {apnNode.getName()}, null);
		if (mCursor == null) {
			return result;
		}
		List<ApnNode> oldApnNodes = new ArrayList<ApnNode>();
		String type = "";
		String apn = "";
		String proxy = "";
		String port = "";
		String mcc = "";
		String mnc = "";
		Log.i(TAG, " isSameWithOldAPN ColumnCount=" + mCursor.getColumnCount());
		try {
			// Copies the rows into ApnNode objects first, so that the cursor can be closed in the
			// finally block whatever the comparison does.
			while (mCursor != null && mCursor.moveToNext()) {
				id = mCursor.getShort(mCursor.getColumnIndex("_id"));
				mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
				mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));

				apn = mCursor.getString(mCursor.getColumnIndex("apn"));
				proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
				port = mCursor.getString(mCursor.getColumnIndex("port"));
				type = mCursor.getString(mCursor.getColumnIndex("type"));
				
				ApnNode oldApnNode = new ApnNode();
				oldApnNode.setMcc(mcc);
				oldApnNode.setMnc(mnc);
				oldApnNode.setApn(apn);
				oldApnNode.setProxy(proxy);
				oldApnNode.setPort(port);
				oldApnNode.setType(type);
				oldApnNodes.add(oldApnNode);
			}
			// 需要对多个apn处理
			for (ApnNode node : oldApnNodes) {
				// 相关配置都与xml文件配置一致才认为是相同的配置项
				if (!(node.getApn().equals(apnNode.getApn())
						&& node.getMcc().equals(apnNode.getMcc())
						&&node.getMnc().equals(apnNode.getMnc())
						&& node.getProxy().equals(apnNode.getProxy())
						&& node.getPort().equals(apnNode.getPort())
						&& node.getType().equals(apnNode.getType()))) {
					return false;
				}
			}
			result = true;
		} catch (Exception e) {
			Log.i(TAG, " isSameWithOldAPN " + id);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;

	}

	/**
	 * Returns false for an empty name, a null cursor or any exception. With no matching row,
	 * moveToFirst fails and the following getLong throws, which the catch turns into false.
	 */
	private static boolean isApnExisted(final String name) {
		boolean result = false;
		if (TextUtils.isEmpty(name)) {
			return result;
		}

		Cursor mCursor = null;
		try {
			mCursor = SysIProviderApplication.getAppContext()
					.getContentResolver()
					.query(APN_URI, null, "name = ?", new String[] { name }, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
				long count = mCursor.getLong(0);
				Log.i(TAG, " isApnExisted  name =" + name + " , count=" + count);
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns the _id of the first row with this name whose apn, proxy and port equal the node's,
	 * and whose type occurs as a substring of the node's type. For example, node type
	 * "default,supl" accepts a row typed "default". Returns -1 otherwise.
	 */
	private static int isApnExisted(ApnNode checkApn) {
		int id = -1;

		if (checkApn == null) {
			return id;
		}

		Cursor mCursor = SysIProviderApplication.getAppContext()
				.getContentResolver()
				.query(APN_URI, null, "name = ?", new String[] { checkApn.getName() }, null);

		String apn = "";
		String proxy = "";
		String port = "";
		String type = "";
		String mcc = "";
		String mnc = "";

		if (mCursor != null) {
			try {
				while (mCursor != null && mCursor.moveToNext()) {
					id = mCursor.getShort(mCursor.getColumnIndex("_id"));
					mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
					mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));

					apn = mCursor.getString(mCursor.getColumnIndex("apn"));
					proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
					port = mCursor.getString(mCursor.getColumnIndex("port"));
					type = mCursor.getString(mCursor.getColumnIndex("type"));
					// 各项都相同才可以认为是一样的apns，不能只有一个相同
					if (checkApn.getApn().equals(apn)
							&& checkApn.getType().indexOf(type) != -1
							&& checkApn.getProxy().equals(proxy)
							&& checkApn.getPort().equals(port)) {
						break;
					} else {
						// Resetting here stops the id of a non-matching last row from being
						// returned after the loop ends.
						id = -1;
					}
				}
			} catch (Exception e) {
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}

			Log.i(TAG, " isApnExisted " + id);
		}

		return id;
	}

	/**
	 * Walks the current-carrier rows in name order and stops at the first row that is neither
	 * XML-defined (checked by isXmlApn) nor typed exactly "mms". Returns -1 when the query gives a
	 * null cursor.
	 */
	private static int queryFirstApn() {
		final String COLUMN_NAME = "name";
		Cursor mCursor = SysIProviderApplication.getAppContext()
				.getContentResolver().query(CURRENT_APN_URI, null, null, null,
						COLUMN_NAME + " ASC");
		int id = -1;
		String name = "", mcc = "", mnc = "", apn = "", proxy = "", port = "", type = "";
		if (mCursor != null) {
			Cursor mcurrentCursor = null;
			try {
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						id = mCursor.getShort(mCursor.getColumnIndex("_id"));
						name = mCursor.getString(mCursor
								.getColumnIndex(COLUMN_NAME));
						mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
						mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
						apn = mCursor.getString(mCursor.getColumnIndex("apn"));
						proxy = mCursor.getString(mCursor
								.getColumnIndex("proxy"));
						port = mCursor.getString(mCursor.getColumnIndex("port"));
						type = mCursor.getString(mCursor.getColumnIndex("type"));

						if (isXmlApn(apn, type, proxy, port)) {
							continue;
						}
						if (type != null && type.equals("mms")) {
							continue;
						} else {
							Log.i(TAG, "queryFirstApn CURRENT_APN_URI apnId = " + id
									+ " name = " + name + " mcc = " + mcc + " mnc = "
									+ mnc + " apn = " + apn + " proxy = " + proxy
									+ " port = " + port + " type = " + type);
							break;
						}
					}
				}

				// The preferred row replaces the result from the loop when it also passes the same
				// two filters.
				mcurrentCursor = SysIProviderApplication.getAppContext()
						.getContentResolver()
						.query(PREFERRED_APN_URI, null, null, null,
								COLUMN_NAME + " ASC");
				if (mcurrentCursor != null && mcurrentCursor.moveToFirst()) {
					int currentId = mcurrentCursor.getShort(mcurrentCursor
							.getColumnIndex("_id"));
					name = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex(COLUMN_NAME));
					mcc = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("mcc"));
					mnc = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("mnc"));
					apn = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("apn"));
					proxy = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("proxy"));
					port = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("port"));
					type = mcurrentCursor.getString(mcurrentCursor
							.getColumnIndex("type"));
					if (!isXmlApn(apn, type, proxy, port)
							&& (type == null || !type.equals("mms"))) {
						id = currentId;
						Log.i(TAG, "queryFirstApn PREFERRED_APN_URI apnId = " + id
								+ " name = " + name + " mcc = " + mcc + " mnc = "
								+ mnc + " apn = " + apn + " proxy = " + proxy
								+ " port = " + port + " type = " + type);
					}
				}
			} catch (Exception e) {
				Log.i(TAG, " queryFirstApn Exception " + e.getMessage());
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
				if (mcurrentCursor != null) {
					mcurrentCursor.close();
				}
			}
			Log.i(TAG, " queryFirstApn " + id);
		}
		return id;
	}

	/**
	 * Applies the same matching rule as isApnExisted(ApnNode) to every loaded XML node; an empty
	 * list gives false.
	 */
	private static boolean isXmlApn(String apn, String type, String proxy,
			String port) {
		boolean result = false;
		for (int i = 0; i < xmlApnNodes.size(); i++) {
			ApnNode apnNode = xmlApnNodes.get(i);
			if (apnNode.getApn().equals(apn)
					&& apnNode.getType().indexOf(type) != -1
					&& apnNode.getProxy().equals(proxy)
					&& apnNode.getPort().equals(port)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Writes apn_id to the preferapn URI to select row id. Returns true once the follow-up query
	 * returns a cursor, and false when an SQLException is thrown.
	 */
	private static boolean setDefaultAPN(int id) {
		boolean res = false;
		ContentResolver resolver = SysIProviderApplication.getAppContext()
				.getContentResolver();
		ContentValues values = new ContentValues();
		// Column ID.
		values.put("apn_id", id);
		Cursor c = null;
		try {
			int i = resolver.update(PREFERRED_APN_URI, values, null, null);
			c = resolver.query(PREFERRED_APN_URI,
					new String[] { "name", "apn" }, "_id=" + id, null, null);
			Log.i(TAG, " setDefaultAPN  i: " + i + " c.count : " + c.getCount());
			if (c != null) {
				res = true;
			}
		} catch (SQLException e) {
			Log.i(TAG, "change" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.i(TAG, " setDefaultAPN " + res + " id: " + id);
		return res;
	}

	/**
	 * Replaces the shared list before parsing, so repeated calls do not pile up duplicates. If
	 * parsing throws partway, the list keeps the nodes read up to that point.
	 */
	private static void parserLocalApnNode() {
		InputStream is = null;
		ApnNode xmlApnNode = null;
		xmlApnNodes = new ArrayList<ApnNode>();
		try {
			Context pttContext = SysIProviderApplication.getAppContext()
					.createPackageContext("com.ralrebex.sipua",
							Context.CONTEXT_IGNORE_SECURITY);
			// 获取配置文件信息
			String path = "apns.xml";
			is = pttContext.getAssets().open(path);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");

			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Each <apn> start tag becomes one node, and other tags are ignored. An
					// attribute missing from the tag is read as null by getAttributeValue.
					if (xpp.getName().equals("apn")) {
						xmlApnNode = new ApnNode();

						xmlApnNode.setNumeric(xpp.getAttributeValue(null,
								"numeric"));
						xmlApnNode
								.setName(xpp.getAttributeValue(null, "name"));
						xmlApnNode.setMcc(xpp.getAttributeValue(null, "mcc"));
						xmlApnNode.setMnc(xpp.getAttributeValue(null, "mnc"));
						xmlApnNode.setApn(xpp.getAttributeValue(null, "apn"));
						xmlApnNode
								.setProxy(xpp.getAttributeValue(null, "proxy"));
						xmlApnNode.setPort(xpp.getAttributeValue(null, "port"));
						xmlApnNode.setType(xpp.getAttributeValue(null, "type"));
						xmlApnNodes.add(xmlApnNode);
						Log.i(TAG,
								" parserLocalApnNode xmlApnNode : "
										+ xmlApnNode.toString());
					}
					break;
				}

				event = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				closeStream(is);
			}
		}

	}

	/**
	 * Accepts null; an IOException from close is only printed and logged, never rethrown.
	 */
	public static void closeStream(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, " closeStream " + e.getMessage());
			}
	}

	/**
	 * 初始化apn
	 */
	public static void initApn(final Context mContext) {
		// With the SIM ready, the INIT_APN broadcast goes out now; otherwise a SIM-state receiver
		// is registered from the UI thread's handler to send it later.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tm.getSimState();
		if (TelephonyManager.SIM_STATE_READY == type) {
			mContext.sendBroadcast(new Intent("com.ralrebex.sysiprovider.action.INIT_APN"));
		} else {
			UiThread.get();
			UiThread.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "registerSimStateReceiver");
					registerSimStateReceiver(mContext);
				}
			});
		}
	}

	/**
	 * Registration goes through the application context, so the receiver is not tied to the
	 * lifetime of the passed-in context.
	 */
	private static void registerSimStateReceiver(Context mContext) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SimStateReceiver.ACTION_SIM_STATE_CHANGED);
		mContext.getApplicationContext().registerReceiver(
				new SimStateReceiver(), intentFilter);
	}

	/**
	 * Records whether the SIM is usable. On the first READY state it sends INIT_APN once and
	 * unregisters itself, and the isRegisted flag stops a second broadcast from that instance.
	 */
	public static class SimStateReceiver extends BroadcastReceiver {

		public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

		private final static int SIM_INVALID = 0;

		private final static int SIM_VALID = 1;

		private int simState = SIM_INVALID;

		private boolean isRegisted = false;

		public int getSimState() {
			return this.simState;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ACTION_SIM_STATE_CHANGED)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The state is read from TelephonyManager rather than from the intent extras, so
				// the value is whatever the service reports at delivery time.
				int simType = tm.getSimState();
				switch (simType) {
				case TelephonyManager.SIM_STATE_READY:
					simState = SIM_VALID;
					// 将设置apn的逻辑交给sysiprovider处理
					if (!isRegisted) {
						context.sendBroadcast(new Intent("com.ralrebex.sysiprovider.action.INIT_APN"));
						isRegisted = true;
						context.unregisterReceiver(this);
					}
					Log.i(TAG, "SIM_STATE_READY");
					break;
				default:
					simState = SIM_INVALID;
					break;
				}
			}
		}
	}

	/**
	 * 删除所有特殊apns
	 */
	private static void deleteAllSpecialAPN() {
		// Deletes every row whose name appears in the XML list. The loop adds all but the last
		// name with a trailing comma, and the last closes the list, e.g. names JSR, iWoT and GQT
		// give ('JSR','iWoT','GQT'). An empty list returns early, before any clause is built.
		Log.i(TAG, " deleteSpecialAPN ,xmlApnNodes size = "
				+ xmlApnNodes.size());
		if (xmlApnNodes.isEmpty()) {
			return;
		}
		String name = "";
		ContentResolver resolver = SysIProviderApplication.getAppContext()
				.getContentResolver();
		StringBuffer whereSql = new StringBuffer();
		whereSql.append("(");
		int size = xmlApnNodes.size();
		for (int i = 0; i < size - 1; i++) {
			ApnNode node = xmlApnNodes.get(i);
			name = node.name;
			whereSql.append("'").append(name).append("'").append(",");
		}

		name = xmlApnNodes.get(size - 1).name;
		whereSql.append("'").append(name).append("'").append(")");
		Log.i(TAG, " deleteSpecialAPN ,whereSql = " + whereSql.toString());
		resolver.delete(APN_URI, "name" + " in " + whereSql.toString() , null);
	}
	
	/**
	 * Builds the same IN list without savedApn, e.g. savedApn "iWoT" with names JSR, iWoT and GQT
	 * gives ('JSR','GQT'). If savedApn is empty, no names are added and the clause becomes name in
	 * ().
	 */
	private static void deleteSpecialAPN(String savedApn) {
		Log.i(TAG, " deleteSpecialAPN ,xmlApnNodes size = "
				+ xmlApnNodes.size());
		if (xmlApnNodes.isEmpty()) {
			return;
		}
		String name = "";
		ContentResolver resolver = SysIProviderApplication.getAppContext()
				.getContentResolver();
		StringBuffer whereSql = new StringBuffer();
		whereSql.append("(");
		int size = xmlApnNodes.size();
		for (int i = 0; i < size; i++) {
			ApnNode node = xmlApnNodes.get(i);
			name = node.getName();
			if (!TextUtils.isEmpty(savedApn) && !savedApn.equals(name)) {
				name = node.name;
				whereSql.append("'").append(name).append("'").append(",");
			}
		}

		String whereSqlStr = whereSql.toString();
		// Strips the comma after the last added name before the closing parenthesis is appended.
		if (whereSqlStr.indexOf(",") != -1) {
			whereSqlStr = whereSqlStr.substring(0, whereSqlStr.lastIndexOf(","));
		}
		whereSqlStr += ")";
		
		Log.i(TAG, " deleteSpecialAPN ,whereSql = " + whereSqlStr);
		resolver.delete(APN_URI, "name" + " in " + whereSqlStr , null);
	}
	


	/**
	 * Returns auto_login_url from the debug properties file when it exists, otherwise "". Read
	 * errors are printed, but an IOException from close propagates to the caller.
	 */
	private static String loadSdcardConfig() throws IOException {
		String url = "";
		Properties properties = new Properties();

		File sdFile = new File("/data/local/tmp/debug_config.ini");
		if (sdFile.exists()) {
			Log.i(TAG, "debug config exist");

			FileInputStream in = null;
			try {
				in = new FileInputStream(sdFile);
				properties.load(in);
				url = properties.getProperty("auto_login_url", "");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
		return url;
	}
	
	/**
	 * The SIM operator overrides the subscriber ID when both are known, because it is assigned
	 * second. When both are empty, startSetApn starts another background attempt. The first XML
	 * node whose trimmed numeric is a prefix of the value is applied, e.g. "12345" or
	 * "123456789012345" both match numeric "12345". With no match, nothing is changed.
	 */
	private static void autoSetDefaultMobileApn() {
		onPreSetApn();
		String subscriberID = getSubscriberId();
		String simOperator = getSimOperator();
		Log.i(TAG, "subscriberId = " + subscriberID);
		Log.i(TAG, "simOperator = " + simOperator);
		if (TextUtils.isEmpty(subscriberID) && TextUtils.isEmpty(simOperator)) {
			startSetApn();
		} else {
			String tempNumeric = "";
			if (!TextUtils.isEmpty(subscriberID)) {
				tempNumeric = subscriberID;
			}
			if (!TextUtils.isEmpty(simOperator)) {
				tempNumeric = simOperator;
			}
			Log.i(TAG, "tempNumeric = " + tempNumeric);
			if (xmlApnNodes != null) {
				for (ApnNode node : xmlApnNodes) {
					if (node != null) {
						Log.i(TAG, "apnNode.getNumeric() = "
								+ node.getNumeric());
						// A node without a numeric attribute makes this call throw, which reaches
						// the catch in startSetApn and triggers its exception broadcast.
						if (tempNumeric.startsWith(node.getNumeric().trim())) {
							String name = node.getName();
							String numeric = node.getNumeric();
							Log.i(TAG, "numeric = " + numeric + ", name = "
									+ name);
							setPriNetAPN(name);
							return;
						}
					}
				}
			}
		}
	}
	
	private static String getSubscriberId() {
		TelephonyManager telephonyManager = (TelephonyManager) SysIProviderApplication
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// May return null, which TextUtils.isEmpty in the caller treats as empty.
		return telephonyManager.getSubscriberId();
	}
	
	private static String getSimOperator() {
		TelephonyManager telephonyManager = ((TelephonyManager) SysIProviderApplication
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
		String operator = telephonyManager.getSimOperator();
		return operator;
	}
	
}
