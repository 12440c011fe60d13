package com.valrorel.sdk.overseassdk.db.buy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Purchases awaiting chargeFinish: order id, product id and the store's purchase token.
 */
public class GoogleDbUtil {
    private static final GoogleDbUtil instance = new GoogleDbUtil();

    public static GoogleDbUtil getInstance() {
        return instance;
    }

    private SQLiteDatabase db;

    public void init(Context context) {
        db = context.openOrCreateDatabase("flow_google_purchase.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS purchase (orderId TEXT PRIMARY KEY, productId TEXT, purchaseToken TEXT)");
    }

    /**
     * Keeps a purchase handed to the game until its chargeFinish.
     */
    public void save(JSONObject purchase) {
        ContentValues values = new ContentValues();
        for (String key : new String[]{"orderId", "productId", "purchaseToken"}) {
            values.put(key, purchase.optString(key));
        }
        db.insertWithOnConflict("purchase", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The purchase token of an order awaiting chargeFinish, null when there is none.
     */
    public String getPurchaseToken(String orderId) {
        try (Cursor cursor = db.rawQuery("SELECT purchaseToken FROM purchase WHERE orderId = ?", new String[]{orderId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void delete(String orderId) {
        db.delete("purchase", "orderId = ?", new String[]{orderId});
    }
}
