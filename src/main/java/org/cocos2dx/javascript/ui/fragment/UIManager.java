/*
 * Helpers that resolve resources by name at run time, convert between dp, sp and px, and load
 * assets and strings. Each getX lookup calls Resources.getIdentifier in the context's own package
 * and returns 0 when no resource of that name and type exists. getText first tries the activity
 * held by the SDK manager, then falls back to the application context. It returns an empty string
 * instead of throwing.
 */
package org.cocos2dx.javascript.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import java.io.InputStream;

public class UIManager {
    //动态获取资源ID
    public static int getID(Context context, String id) {
        // Returns 0 when no id of this name exists. Callers that pass 0 to inflate or findViewById
        // get no usable result.
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }
    //动态获取资源ID
    public static int getLayout(Context context, String id) {
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }


    public static int getAttr(Context context, String id) {
        return context.getResources().getIdentifier(id, "attr", context.getPackageName());
    }


    public static int getColor(Context context, String id) {
        return context.getResources().getIdentifier(id, "color", context.getPackageName());
    }


    public static int getDimen(Context context, String id) {
        return context.getResources().getIdentifier(id, "dimen", context.getPackageName());
    }


    public static int getDrawable(Context context, String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }


    public static int getMenu(Context context, String id) {
        return context.getResources().getIdentifier(id, "menu", context.getPackageName());
    }


    public static int getString(Context context, String id) {
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }


    public static int getStyle(Context context, String id) {
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds non-negative results to the nearest pixel.
        // For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    //px转dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100px at density 3.0 gives 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    //px转sp
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the same px value maps to fewer
        // sp when larger text is chosen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    //sp转px
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    //窗口高度 px
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //窗口宽度 px
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //获取图片资源
    public static Drawable getDrawableImg(Context context, String src) {
        InputStream stream = null;
        try {
            // src must include its file extension. The finally block runs after createFromStream
            // has read the stream, so the stream is closed on success and on failure, and any
            // error from close is ignored.
            stream = context.getAssets().open("yhsdk/config/img/"+src);
            return Drawable.createFromStream(stream, null);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("getDrawableImg",e);
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Throwable e) {
            }
        }
        return null;

    }

    /**
     * If the activity path throws, for example because the string id resolves to 0, there is no
     * fallback to the application context. The outer catch returns an empty string.
     */
    public static String getText(String stringStr) {
        String string = "";
        try {
            Activity activity = FlowHwSdkManager.getInstance().getmActivity();
            if (activity != null) {
                string = activity.getResources().getString(UIManager.getString(activity, stringStr));
            } else {
                try {
                    Context app = FlowOverseasApplication.getApp();
                    string = app.getResources().getString(UIManager.getString(app, stringStr));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
        }
        return string;
    }
}
