/*
 * Stores per-user notice records in the notice_data table through NoticeHelper, scoped to the game
 * id read from ChSDK at construction. Rows are inserted with status "0", counted by user, nav id
 * or full key, and set to "1" by updateStatus. Each method opens its own database handle and
 * closes it before returning, so calls need no set order.
 */
package com.ch.sys.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ch.sys.sdk.ChSDK;

/**
 * 通知公告
 */
public class NoticeDao {
	private NoticeHelper helper;
	/**
	 * Read once in the constructor, so every row this instance writes or filters uses the same
	 * game id.
	 */
	private String mGameId;

	public NoticeDao(Context context) {
		helper = new NoticeHelper(context);
		mGameId = String.valueOf(ChSDK.getAppId());
	}

	public boolean add(String userName, String noticeId, String navId, String time) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		values.put("gameId", mGameId);
		values.put("noticeId", noticeId);
		values.put("time", time);
		values.put("navId", navId);
		values.put("status", "0");
		// insert returns -1 when the row could not be written, which maps to false.
		long id = database.insert("notice_data", null, values);
		database.close();
		if (id != -1) {
			return true;
		}
		return false;
	}

	public int delAll() {
		SQLiteDatabase database = helper.getWritableDatabase();
		// A null where clause removes every row for all users and games and returns how many were
		// removed.
		int delCount = database.delete("notice_data", null, null);
		database.close();
		return delCount;
	}

	public void delete(String userName, String noticeId, String navId, String time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only rows still at status "0" match, so a notice already marked by updateStatus is not
		// deleted.
		db.delete("notice_data", "userName=? and noticeId=? and navId=? and time=? and status=? and gameId=?", new String[] { userName, noticeId, navId, time, "0", mGameId });
		db.close();
	}
	
	public int getCount(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Counts rows of every user and game, unlike the query methods.
		Cursor cursor = db.rawQuery("select * from notice_data", null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public int query(String userName) {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Counts this user's status "0" rows for the current game.
		Cursor cursor = database.query("notice_data", null, "userName=? and status=? and gameId=?", new String[] { userName, "0", mGameId }, null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		database.close();
		return count;
	}

	public int query(String userName, String navId) {
		SQLiteDatabase database = helper.getReadableDatabase();
		int count = 0;
		// A null navId skips the query and returns 0.
		if (navId != null) {
			Cursor cursor = database.query("notice_data", null, "userName=? and navId=? and status=? and gameId=?", new String[] { userName, navId, "0", mGameId }, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		}
		database.close();
		return count;
	}

	public int query(String userName, String navId, String noticeId, String time) {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Unlike the other queries, this one ignores status, so a result above 0 means this exact
		// notice is already stored, whether marked or not.
		Cursor cursor = database.query("notice_data", null, "userName=? and navId=? and noticeId=? and time=? and gameId=?", new String[] { userName, navId, noticeId, time, mGameId }, null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		database.close();
		return count;
	}

	/**
	 * Marks all of this user's rows for navId in the current game as "1", which removes them from
	 * the counts of the two status-filtered queries.
	 */
	public boolean updateStatus(String userName, String navId) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", "1");
		// update returns the number of affected rows, so true means at least one notice was marked.
		long row = database.update("notice_data", values, "userName=? and navId=? and gameId=?", new String[] { userName, navId, mGameId });
		database.close();
		if (row > 0) {
			return true;
		}
		return false;
	}

}
