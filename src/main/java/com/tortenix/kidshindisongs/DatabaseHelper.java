/*
 * Stores songs and numeric preferences in a local SQLite database. The constructor opens one
 * writable connection kept in db, which the query methods share. On first open, onCreate builds
 * T_ITEMS and T_PREFS and seeds the LastUpdate preference. Most methods catch and discard
 * exceptions, so a failure shows only as an empty list, zero or an unchanged table.
 */
package com.tortenix.kidshindisongs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {

		// The schema version is 2 and onUpgrade is empty, so a database created at an older
		// version keeps its schema.
		super(context, "itemdb.db", null, 2);
		try {
			// On a new device this call runs onCreate; if it throws, db stays null.
			db = this.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	private void ensureDefaultPrefs(SQLiteDatabase db) {
		try {
			// Adds LastUpdate as 0 only when no row of that name exists, so repeated calls add
			// nothing.
			db.execSQL("INSERT INTO T_PREFS (PREFNAME, PREFVALUE) SELECT 'LastUpdate','0' WHERE NOT EXISTS (SELECT 1 FROM T_PREFS WHERE PREFNAME= 'LastUpdate')");
		} catch (Exception ex) {
		}
	}

	public ArrayList getAllItems() {
		ArrayList al = new ArrayList();
		Cursor cr = null;

		try {
			// IFNULL turns null columns into empty strings, so the optional Song fields are never
			// null, and rows come back sorted by title.
			cr = db.rawQuery("SELECT ITEMID AS _id, ITEMTITLE, IFNULL(ITEMDESC,''), IFNULL(VIDEOID,''), IFNULL(IMGLNK,'') FROM T_ITEMS ORDER BY ITEMTITLE", new String[] {});
			if (cr.moveToFirst()) {
				do {
					Song it = new Song();

					it.id = cr.getString(0);
					it.title = cr.getString(1);
					it.description = cr.getString(2);
					it.videoId = cr.getString(3);
					it.thumbId = cr.getString(4);

					al.add(it);
				} while (cr.moveToNext());
			}
			if (cr != null && !cr.isClosed()) {
				cr.close();
			}
		} catch (Exception ex) {
		}
		return al;
	}

	public void deleteItem(String itemid) {
		db.delete("T_ITEMS", "ItemID=?", new String[] { itemid });
	}

	public void setPref(String prefname, String prefvalue) {
		try {
			// This only updates an existing row: a name with no row gets none, and getPrefValue
			// keeps returning 0 for it.
			db.execSQL("UPDATE T_PREFS SET PREFVALUE=? WHERE PREFNAME=?", new Object[] { prefvalue, prefname });
		} catch (Exception ex) {
		}
	}

	public void saveItem(String id, String title, String desc, String videoid, String imglink) {
		try {
			
			String shorttitle = title;
			if (shorttitle.length() > 50) {
				shorttitle = shorttitle.substring(0, 50);
			}
			// After this delete the NOT EXISTS guard finds no row with this id, so saving replaces
			// an earlier row with the same id.
			deleteItem(id);

			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO T_ITEMS (ITEMID, ITEMTITLE, ITEMDESC, VIDEOID, IMGLNK, DEL) ").append("SELECT ");
			// Single quotes are doubled so each value fits inside a SQL literal, e.g. it's becomes
			// 'it''s'.
			sb.append("'" + id.replace("'", "''") + "',");
			sb.append("'" + shorttitle.replace("'", "''") + "',");
			sb.append("'" + desc.replace("'", "''") + "',");
			sb.append("'" + videoid.replace("'", "''") + "',");
			sb.append("'" + imglink.replace("'", "''") + "',");
			sb.append("'0' ");
			sb.append("WHERE NOT EXISTS (SELECT 1 FROM T_ITEMS WHERE ITEMID= '" + id.replace("'", "''") + "')");
			db.execSQL(sb.toString());
		} catch (Exception ex) {
		}
	}

	public int getItemCount() {
		int rv = 0;

		try (SQLiteStatement stmt = db.compileStatement("SELECT COUNT(1) AS Cnt FROM T_ITEMS")) {
			rv = (int) stmt.simpleQueryForLong();
		} catch (Exception ex) {
		}
		return rv;
	}

	public long getPrefValue(String prefname) {
		long rv = 0;

		try (SQLiteStatement stmt = db.compileStatement("SELECT PREFVALUE FROM T_PREFS WHERE PREFNAME=?")) {
			stmt.bindString(1, prefname);
			// With no matching row simpleQueryForLong throws, which is caught, so the method
			// returns 0.
			rv = stmt.simpleQueryForLong();
		} catch (Exception ex) {
		}
		return rv;
	}

	public void closeDatabase() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
				super.close();
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE T_ITEMS (ITEMID INTEGER PRIMARY KEY, ITEMTITLE TEXT NOT NULL, ITEMDESC TEXT, VIDEOID TEXT, IMGLNK TEXT, DEL INTEGER)");
			db.execSQL("CREATE TABLE T_PREFS (PREFNAME TEXT, PREFVALUE INTEGER)");
			ensureDefaultPrefs(db);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
