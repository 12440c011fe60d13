package sdkserver;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the SDK server stand-in: login, accounts, links and user info.
 */
class AccountRoutes {
    static void register(SdkServer server) {
        // "type:account" -> uid: the guest devices, the game accounts and the linked accounts.
        Map<String, String> accounts = new ConcurrentHashMap<>();
        server.route("/proxygo/sdk/account/login", body -> {
            String type = body.optString("type");
            String uid = server.sessions.get(body.optString("token"));
            if (type.equals("custom")) {
                uid = user(server, accounts, "custom:" + body.optString("user_info"));
            } else if (uid == null && type.equals("guest")) {
                uid = user(server, accounts, "guest:" + body.optString("did"));
            }
            return uid == null ? SdkServer.fail("unknown token") : session(server, uid);
        });
        // Binds the signed-in account to the user; one bound elsewhere logs in as its user with isSwitch.
        server.route("/proxygo/sdk/account/link", body -> {
            String uid = server.uid(body);
            String type = body.optString("type");
            String account = type + ":" + body.optString("account");
            String owner = accounts.get(account);
            if (owner == null) {
                owner = uid;
                accounts.put(account, uid);
                JSONObject user = server.users.get(uid);
                String links = user.optString("links");
                if (!Arrays.asList(links.split(",")).contains(type)) {
                    user.put("links", links.isEmpty() ? type : links + "," + type);
                }
            } else if (!owner.equals(uid) && !body.optBoolean("isSwitch")) {
                return SdkServer.fail("account bound to another user");
            }
            return session(server, owner);
        });
        // The game's user info: its name is kept for the leaderboards.
        server.route("/proxygo/sdk/leaderboard/user", body -> {
            server.users.get(server.uid(body)).put("name", body.optString("name"));
            return SdkServer.ok();
        });
    }

    /**
     * The user of the account, created on its first login.
     */
    private static String user(SdkServer server, Map<String, String> accounts, String account) throws Exception {
        String uid = accounts.get(account);
        if (uid == null) {
            uid = String.valueOf(100001 + accounts.size());
            accounts.put(account, uid);
            server.users.put(uid, new JSONObject().put("uid", uid).put("links", ""));
        }
        return uid;
    }

    /**
     * A new session of the user: its token and the user's info.
     */
    private static JSONObject session(SdkServer server, String uid) throws Exception {
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, uid);
        return SdkServer.ok().put("uid", uid).put("token", token).put("user", server.users.get(uid));
    }
}
