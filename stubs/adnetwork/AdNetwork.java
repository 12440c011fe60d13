package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad network's SDK (not served): initialise, load a unit, show a plain full-screen
 * placeholder ad that reports shown, rewarded (a rewarded ad played to the end) and closed, and
 * banner/MREC placeholder views. Loads answer on the main thread; a unit that is not loaded cannot
 * be shown.
 */
public class AdNetwork {
    /**
     * Ad events: "initialized", "loaded", "failed" (with a reason), "shown", "rewarded", "closed".
     */
    public interface Listener {
        void onAd(String event, String unitId, String reason);
    }

    /**
     * How long a full-screen ad plays; a rewarded ad closed earlier earns nothing.
     */
    public static final long PLAY_MS = 5000;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void initialize(Context context, Listener listener) {
        initialized = true;
        main.post(() -> listener.onAd("initialized", "", null));
    }

    /**
     * Loads an ad for the unit; a blank unit id has none.
     */
    public static void load(String unitId, Listener listener) {
        main.post(() -> {
            if (!initialized) {
                listener.onAd("failed", unitId, "ad network not initialised");
            } else if (TextUtils.isEmpty(unitId)) {
                listener.onAd("failed", unitId, "invalid ad unit id");
            } else {
                loaded.add(unitId);
                listener.onAd("loaded", unitId, null);
            }
        });
    }

    public static boolean isLoaded(String unitId) {
        return loaded.contains(unitId);
    }

    /**
     * Shows a loaded full-screen ad once, over the activity, until its close button is tapped.
     */
    public static void show(Activity activity, String unitId, boolean rewarded, Listener listener) {
        if (!loaded.remove(unitId)) {
            listener.onAd("failed", unitId, "ad not loaded");
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(adView(activity, unitId, rewarded ? "Rewarded ad" : "Ad", Color.DKGRAY));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        Runnable reward = () -> listener.onAd("rewarded", unitId, null);
        if (rewarded) {
            main.postDelayed(reward, PLAY_MS);
        }
        close.setOnClickListener(v -> {
            main.removeCallbacks(reward);
            dialog.dismiss();
            listener.onAd("closed", unitId, null);
        });
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
        listener.onAd("shown", unitId, null);
    }

    /**
     * A banner or MREC placeholder: a plain coloured view with a word, tagged with its unit id.
     */
    public static TextView adView(Context context, String unitId, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTag(unitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
