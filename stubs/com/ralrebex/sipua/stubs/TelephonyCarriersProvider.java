/*
 * An update on carriers/preferapn ignores the selection, replaces every preferapn row with the
 * given values and always reports 1. Every other URI narrows queries, updates and deletes through
 * where and args.
 */
package com.ralrebex.sipua.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's telephony carriers provider (content://telephony/carriers), which
 * belongs to the phone's system: an in-memory SQLite table of APNs with _id first, plus the
 * preferred APN (carriers/preferapn) kept as the selected apn_id. Register it in a Robolectric
 * test with Robolectric.setupContentProvider(TelephonyCarriersProvider.class, "telephony").
 */
public class TelephonyCarriersProvider extends ContentProvider {

	private static final int CARRIERS = 1;
	private static final int CARRIER_ID = 2;
	private static final int PREFERAPN = 3;
	private static final String IN_PREFERRED = "_id IN (SELECT apn_id FROM preferapn)";

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		matcher.addURI("telephony", "carriers", CARRIERS);
		matcher.addURI("telephony", "carriers/preferapn", PREFERAPN);
		matcher.addURI("telephony", "carriers/#", CARRIER_ID);
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
						+ " mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT,"
						+ " mmsproxy TEXT, mmsport TEXT, mmsc TEXT, type TEXT, current INTEGER)");
				db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The selection for uri: a row URI adds its id as a parameter, preferapn the selected row. */
	private String where(Uri uri, String selection) {
		switch (matcher.match(uri)) {
		case CARRIER_ID:
			return DatabaseUtils.concatenateWhere(selection, "_id=?");
		case PREFERAPN:
			return DatabaseUtils.concatenateWhere(selection, IN_PREFERRED);
		default:
			return selection;
		}
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		if (matcher.match(uri) == CARRIER_ID) {
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("carriers", projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("carriers", null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (matcher.match(uri) == PREFERAPN) {
			db.delete("preferapn", null, null);
			db.insert("preferapn", null, values);
			return 1;
		}
		return db.update("carriers", values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("carriers", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
