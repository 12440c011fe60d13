package sdkserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the SDK server stand-in: white devices, events, push tokens and time. What it keeps is
 * open to a test (e.g. a device put on the white list).
 */
public class DeviceRoutes {
    public static final Set<String> whiteDevices = ConcurrentHashMap.newKeySet();
    /**
     * Each event received, as sent.
     */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * uid -> that user's push token.
     */
    public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    static void register(SdkServer server) {
        server.route("/proxygo/sdk/device/white", body -> whiteDevices.contains(body.optString("did"))
                ? SdkServer.ok().put("did", body.optString("did")) : SdkServer.fail("not a white device"));
        server.route("/proxygo/sdk/event/report", body -> {
            events.add(body);
            return SdkServer.ok();
        });
        server.route("/proxygo/sdk/push/token", body -> {
            pushTokens.put(server.uid(body), body.getString("push_token"));
            return SdkServer.ok();
        });
        server.route("/proxygo/sdk/time", body -> SdkServer.ok().put("time", System.currentTimeMillis()));
    }

    /**
     * Whether an event of that name has arrived.
     */
    public static boolean got(String event) {
        for (JSONObject body : events) {
            if (event.equals(body.optString("event"))) {
                return true;
            }
        }
        return false;
    }
}
