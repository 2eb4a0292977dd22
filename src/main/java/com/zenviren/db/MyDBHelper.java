/*
 * Stores the logged-in staff member in zenviren.db, in a userinfo table with one row. Each call
 * opens the database and closes it before returning.
 */
package com.zenviren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenviren.bean.UserInfo;

/**
 * Keeps the logged-in staff member (one row).
 */
public class MyDBHelper extends SQLiteOpenHelper {

    public MyDBHelper(Context context) {
        // onUpgrade does nothing, so raising this version keeps the old table exactly as it is.
        super(context, "zenviren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userinfo (Id INTEGER, BrandId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveUserInfo(UserInfo userInfo) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing the table before the insert keeps it at a single row.
        db.delete("userinfo", null, null);
        ContentValues values = new ContentValues();
        values.put("Id", userInfo.getId());
        values.put("BrandId", userInfo.getBrandId());
        db.insert("userinfo", null, values);
        db.close();
    }

    /**
     * The stored staff member, or an empty UserInfo (Id 0) when nobody has logged in.
     */
    public UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        SQLiteDatabase db = getReadableDatabase();
        // The query has no order, so moveToFirst takes whichever row comes first. On an empty
        // table it returns false, and the default UserInfo is returned.
        Cursor cursor = db.query("userinfo", new String[]{"Id", "BrandId"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            userInfo.setId(cursor.getInt(0));
            userInfo.setBrandId(cursor.getInt(1));
        }
        cursor.close();
        db.close();
        return userInfo;
    }
}
