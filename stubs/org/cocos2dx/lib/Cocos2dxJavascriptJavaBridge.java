package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine's script bridge (the engine is not rebuilt here): there is no
 * script engine, so each script handed to the game is logged and kept in order.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String value) {
        Log.i("Cocos2dxJs", value);
        scripts.add(value);
        return 1;
    }
}
