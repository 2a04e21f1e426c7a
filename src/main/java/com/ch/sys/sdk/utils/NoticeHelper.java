/*
 * Opens the SQLite database for notices and creates its single notice_data table. Each row holds a
 * user name, game id, notice id, nav id, time and status as text.
 */
package com.ch.sys.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通知公告数据库
 */
public class NoticeHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ch_notice.db";
	private static final int DB_VERSION = 1;

	public NoticeHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table notice_data (_id integer primary key autoincrement, userName text, gameId text, noticeId text, navId text, time text, status text)");
	}

	/**
	 * Runs only when DB_VERSION is raised above an existing database's version, and it makes no
	 * change to the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
