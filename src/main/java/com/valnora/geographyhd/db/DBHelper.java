/*
 * Single shared SQLite helper that creates the five tables when the database is first built.
 * newInstance must be called before getInstance, which otherwise returns null. Callers pair
 * openDatabase with closeDatabase, and the database is closed only when the count returns to zero,
 * so one caller's close does not cut off another caller still using it.
 */
package com.valnora.geographyhd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：全局只有一个实例，打开和关闭成对计数，最后一次关闭时才真正关闭数据库
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "geographyhd.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;
	/** 当前未关闭的打开次数 */
	private int openCount = 0;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** 第一次调用时用应用的Context创建唯一实例 */
	public static synchronized DBHelper newInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the long-lived singleton from holding on to an
			// Activity.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized DBHelper getInstance() {
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		openCount++;
		return getWritableDatabase();
	}

	public synchronized void closeDatabase() {
		openCount--;
		if (openCount == 0) {
			close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		EntryInfoTable.createTable(db);
		IsReadInfoTable.createTable(db);
		PagerInfoTable.createTable(db);
		CollectInfoTable.createTable(db);
		ADTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
