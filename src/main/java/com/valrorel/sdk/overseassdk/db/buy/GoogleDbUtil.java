package com.valrorel.sdk.overseassdk.db.buy;

import android.content.Context;

/**
 * Purchases awaiting chargeFinish.
 */
public class GoogleDbUtil {
    private static final GoogleDbUtil instance = new GoogleDbUtil();

    public static GoogleDbUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
