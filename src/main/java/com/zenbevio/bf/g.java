/*
 * Holds one static method that takes a Context and does nothing.
 */
package com.zenbevio.bf;

import android.content.Context;

public class g {
    public static void c(Context context) {
    }
}
