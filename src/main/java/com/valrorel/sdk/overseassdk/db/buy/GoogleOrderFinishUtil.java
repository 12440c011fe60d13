/*
 * Keeps finished order ids in a private SQLite table, so GooglePlayModel can skip those orders in
 * later store queries, across restarts too. init must run before add or isFinished, since both use
 * the db field it opens.
 */
package com.valrorel.sdk.overseassdk.db.buy;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Finished order ids: a finished order is not handed to the game again.
 */
public class GoogleOrderFinishUtil {
    private static final GoogleOrderFinishUtil instance = new GoogleOrderFinishUtil();

    public static GoogleOrderFinishUtil getInstance() {
        return instance;
    }

    private SQLiteDatabase db;

    public void init(Context context) {
        db = context.openOrCreateDatabase("flow_google_finish.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS finish (orderId TEXT PRIMARY KEY)");
    }

    public void add(String orderId) {
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        // Adding the same id twice keeps one row and raises no error.
        db.insertWithOnConflict("finish", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isFinished(String orderId) {
        // Counts the matching rows; any count above 0 means finished.
        return DatabaseUtils.queryNumEntries(db, "finish", "orderId = ?", new String[]{orderId}) > 0;
    }
}
