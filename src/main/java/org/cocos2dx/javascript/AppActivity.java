/*
 * Hosts the Cocos2d-x game and wires it to the platform SDK. onCreate initialises the SDK; login
 * runs only when init answers 1, and the purchase handler is installed only when login answers 1.
 * The answers of init, login, purchases and resume are wrapped as {"action","data"} and evaluated
 * as window.onSdkCallback in the game's script. A main-thread timer counts the speed-up seconds
 * down once a second and persists them. Static methods let the script start purchases, send ad
 * events and open the speed-up, ad prompt, store and web dialogs through the last created
 * activity.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

import org.cocos2dx.javascript.ui.fragment.FlowDoubleIncomeFragment;
import org.cocos2dx.javascript.ui.fragment.FlowShowAdFragment;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.javascript.webview.FcStoreFragment;
import org.cocos2dx.javascript.webview.WebFileType;
import org.cocos2dx.javascript.webview.WebViewManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's activity: starts the SDK, forwards the activity's life to it, counts the speed-up
 * time down and opens the dialogs the game's script asks for. Answers reach the script through
 * callbackGame.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "[AppActivity]";
    /**
     * Store key to product id; notExpendableProductList holds the one-time products.
     */
    public static HashMap<String, String> productList = new HashMap<>();
    /**
     * Uses the same keys as productList; "12" is left out, so that product is never tracked as
     * owned.
     */
    public static HashMap<String, String> notExpendableProductList = new HashMap<>();
    /**
     * Seconds of speed-up left.
     */
    public static int speedAdsTime = 0;
    /**
     * Set in onCreate; the static methods below use it, so they need an activity to have been
     * created.
     */
    private static AppActivity app;
    private final Handler handler = new Handler(Looper.getMainLooper());

    static {
        productList.put("7", "fc_speed_ads_forever");
        productList.put("12", "fc_no_force_ads");
        productList.put("13", "fc_skip_reward_ads");
        notExpendableProductList.put("7", "fc_speed_ads_forever");
        notExpendableProductList.put("13", "fc_skip_reward_ads");
    }

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Ticks only while time is left: e.g. 2 becomes 1 and then 0, each value saved and
            // sent to the script, after which the count stays at 0.
            if (speedAdsTime > 0) {
                speedAdsTime--;
                SpUtils.getInstance().saveSp(app, "SpeedAdsTime", "SpeedAdsTime", speedAdsTime);
                callbackGame(getSpeedAdsJson(speedAdsTime, "1"));
            }
            // Reposts itself every second even at 0, so it keeps running until onDestroy removes
            // it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        WebFileType.getInstance().init();
        // Restored before the countdown is first posted, and saved again on every tick, so the
        // remaining time survives a restart.
        speedAdsTime = SpUtils.getInstance().getSpInt(this, "SpeedAdsTime", "SpeedAdsTime");
        Flow_HW_Platform.getInstance().onCreate(this);
        Flow_HW_Platform.getInstance().init(this, "1.0.0", new HashMap<String, Object>(), new FooCatsCallback() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                callbackGame(answer("init", obj));
                if (code == 1) {
                    login();
                }
            }
        });
        handler.postDelayed(countDown, 1000);
    }

    private void login() {
        Flow_HW_Platform.getInstance().login(this, new FooCatsLoginCallback() {
            @Override
            public void onLoginFinished(int code, JSONObject obj) {
                callbackGame(answer("login", obj));
                if (code == 1) {
                    // payCallback is installed here, so only after a successful login.
                    GooglePlayModel.getInstance().setPayCallback(payCallback);
                }
            }
        });
    }

    /**
     * The game's purchase result: one-time products are kept as owned, then the game is told and
     * the order finished.
     */
    private final FlowLoginCallback payCallback = new FlowLoginCallback() {
        @Override
        public void onChargeFinished(int code, JSONObject obj) {
            if (code == 1) {
                String productId = obj.optString("productId");
                // Ownership is checked by product id against the values. An owned product is
                // flagged in preferences under its own id, which DisposableProductIds reads back.
                if (notExpendableProductList.containsValue(productId)) {
                    SpUtils.getInstance().saveSp(app, productId, productId, true);
                    // Key "7" is the forever speed-up product, whose purchase hides the buy button
                    // in the speed-up dialog.
                    if (productId.equals(notExpendableProductList.get("7"))) {
                        FlowDoubleIncomeFragment.setHideBuyButton();
                    }
                    // The store page receives the full list of owned one-time ids, not just the
                    // new one.
                    FcStoreFragment.sendDataToJs("window.charged", new JSONArray(DisposableProductIds()).toString());
                }
            }
            // The game is told of every result, failures included; chargeFinish follows only for
            // code 1 and only after the game has been told.
            callbackGame(answer("charge", obj));
            if (code == 1) {
                Flow_HW_Platform.getInstance().chargeFinish(obj.optString("orderId"));
            }
        }

        @Override
        public void onLoginFinished(int code, JSONObject obj) {
        }
    };

    /**
     * Wraps an SDK answer as {"action":action,"data":obj}; a JSON failure yields "{}".
     */
    private static String answer(String action, JSONObject obj) {
        try {
            return new JSONObject().put("action", action).put("data", obj).toString();
        } catch (Throwable e) {
            return "{}";
        }
    }

    /**
     * Hands JSON to the game's script.
     */
    public static void callbackGame(final String json) {
        LogUtil.d(TAG + "callbackGame:" + json);
        // The JSON is pasted into the script text as an object literal; the && guard makes the
        // call a no-op when the script has not defined onSdkCallback.
        Cocos2dxJavascriptJavaBridge.evalString("window.onSdkCallback && window.onSdkCallback(" + json + ")");
    }

    /**
     * E.g. time 5 and type "1" give {"action":"speedAds","data":{"type":"1","time":5}}.
     */
    public static String getSpeedAdsJson(int time, String type) {
        try {
            JSONObject data = new JSONObject().put("type", type).put("time", time);
            return new JSONObject().put("action", "speedAds").put("data", data).toString();
        } catch (Throwable e) {
            return "{}";
        }
    }

    public static void charge(String productId) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("productId", productId);
        Flow_HW_Platform.getInstance().charge(app, option);
    }

    public static void upLoadAdPushEvent(String event, String pname) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pname", pname);
        Flow_HW_Platform.getInstance().pushEvent(app, event, true, map);
    }

    /**
     * The one-time products owned.
     */
    public static ArrayList<String> DisposableProductIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (String id : notExpendableProductList.values()) {
            // Owned means the boolean that payCallback saved under the product id, which is used
            // as both file and key.
            if (SpUtils.getInstance().getBoolean(app, id, id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Openers the game's script calls.
     */
    public static void showSpeedAds() {
        new FlowDoubleIncomeFragment().show(app.getFragmentManager(), "speedAds");
    }

    public static void showAdPrompt(String type, String pname) {
        FlowShowAdFragment fragment = new FlowShowAdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("pname", pname);
        // type and pname travel to the prompt in its bundle.
        fragment.setBundleInfo(bundle);
        fragment.show(app.getFragmentManager(), "showAd");
    }

    public static void showStore() {
        new FcStoreFragment().show(app.getFragmentManager(), "store");
    }

    public static void openWebPage(String url) {
        WebViewManager.getInstance().showFullScreeWebView(app, url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flow_HW_Platform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Flow_HW_Platform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Flow_HW_Platform.getInstance().onResume(this, new FooCatsCallback() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                callbackGame(answer("foreground", obj));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Flow_HW_Platform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Flow_HW_Platform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown is removed first, so no tick runs against a destroyed activity.
        handler.removeCallbacks(countDown);
        Flow_HW_Platform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Flow_HW_Platform.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Flow_HW_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Flow_HW_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Flow_HW_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
