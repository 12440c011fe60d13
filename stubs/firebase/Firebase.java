package firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase (analytics, installations, messaging, remote config; no Firebase project
 * is reachable here): each id and the push token is made once per install and kept on the device;
 * the remote config is the data file the app ships (assets/remote_config.json); logged events are
 * kept in order. Answers arrive on the main thread, as Firebase's tasks do.
 */
public final class Firebase {
    public interface Listener {
        void onComplete(String value);
    }

    /**
     * The analytics log: "name content" of each event logged.
     */
    public static final List<String> analyticsLog = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * kind: "app_instance_id", "installation_id" or "push_token".
     */
    public static void getId(Context context, String kind, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("firebase_install", Context.MODE_PRIVATE);
        String id = sp.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(kind, id).apply();
        }
        final String value = id;
        main.post(() -> listener.onComplete(value));
    }

    /**
     * The remote config as JSON text, "" when the data file cannot be read.
     */
    public static void fetchRemoteConfig(Context context, Listener listener) {
        String text = "";
        try (InputStream in = context.getAssets().open("remote_config.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            text = bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("Firebase", "remote config", e);
        }
        final String value = text;
        main.post(() -> listener.onComplete(value));
    }

    public static void logEvent(String name, String content) {
        analyticsLog.add(name + " " + content);
    }
}
