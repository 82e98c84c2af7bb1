/*
 * SQLite helper that is only reached through insertExtraOrder. That method opens a new helper on
 * XinydUtils' context, inserts one order number and closes the helper again, so no connection
 * outlives a call. onCreate makes the table on the first open.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the numbers of the orders that were paid by bank transfer, in the database extra_order.db
 * of the context that XinydUtils.init kept.
 */
public class ExtraOrderDBManager extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "extra_order.db";
	public static final String TABLE_NAME = "extra_order";

	private ExtraOrderDBManager(Context context) {
		// Schema version 1, with an empty onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Nothing stops the same order number from being stored twice, and each insert gets a new
		// id.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, order_sn TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static void insertExtraOrder(String orderSn) {
		// XinydUtils.init must have run, or no context is kept.
		ExtraOrderDBManager manager = new ExtraOrderDBManager(XinydUtils.getContext());
		try {
			ContentValues values = new ContentValues();
			values.put("order_sn", orderSn);
			manager.getWritableDatabase().insert(TABLE_NAME, null, values);
		} finally {
			// The finally block closes the helper even when the insert throws.
			manager.close();
		}
	}

}
