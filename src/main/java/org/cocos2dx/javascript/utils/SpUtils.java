/*
 * A stateless singleton that reads and writes int, String and boolean values in a named
 * SharedPreferences file opened in private mode. Writes use apply, which updates memory at once
 * and writes to disk later. Every getter returns a default (0, empty string or false) for a
 * missing key, and also when the read throws.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * Created eagerly and holds no fields, so a single shared instance needs no synchronization.
     */
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences getSharedPreferences(Context context, String fileName) {
      return  context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

    }

    public void saveSp(Context context, String fileName, String key, int value) {

        try {
            SharedPreferences sp = getSharedPreferences(context, fileName);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(key,value);
            // apply does not report disk-write failures, so the catch only sees errors raised
            // while opening or editing.
            edit.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }




    }


    public int getSpInt(Context context, String fileName, String key) {
        int value = 0;
        try {
            SharedPreferences sp = getSharedPreferences(context,fileName);
            // A missing key and a stored 0 both return 0. A key stored with another type throws
            // ClassCastException, which is caught, so 0 is returned.
            value = sp.getInt(key,0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }


    public void saveSp(Context context, String fileName, String key, String value) {
        try {
            getSharedPreferences(context, fileName).edit().putString(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveSp(Context context, String fileName, String key, boolean value) {
        try {
            getSharedPreferences(context, fileName).edit().putBoolean(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a missing key and on error.
     */
    public String getSpData(Context context, String fileName, String key) {
        try {
            return getSharedPreferences(context, fileName).getString(key, "");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false for a missing key and on error.
     */
    public boolean getBoolean(Context context, String fileName, String key) {
        try {
            return getSharedPreferences(context, fileName).getBoolean(key, false);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
