package com.valrorel.sdk.overseassdk.db.buy;

import android.content.Context;

/**
 * Finished order ids.
 */
public class GoogleOrderFinishUtil {
    private static final GoogleOrderFinishUtil instance = new GoogleOrderFinishUtil();

    public static GoogleOrderFinishUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
