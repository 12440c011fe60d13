package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the SDK server stand-in: invites, leaderboards and remote data.
 */
class SocialRoutes {
    static void register(SdkServer server) {
        Map<String, String> inviters = new ConcurrentHashMap<>();
        Set<String> rewarded = ConcurrentHashMap.newKeySet();
        Map<String, Integer> boardTypes = new ConcurrentHashMap<>();
        Map<String, Map<String, Integer>> scores = new ConcurrentHashMap<>();
        Map<String, Map<String, String>> storage = new ConcurrentHashMap<>();

        // An invited user's inviter, bound once.
        server.route("/proxygo/sdk/invite/bind", body -> {
            String uid = server.uid(body);
            return inviters.putIfAbsent(uid, body.getString("inviter")) == null ? SdkServer.ok() : SdkServer.fail("already bound");
        });
        server.route("/proxygo/sdk/invite/count", body -> {
            String uid = server.uid(body);
            return SdkServer.ok().put("count", invited(inviters, uid).size());
        });
        // The invited users not rewarded before, each rewarded once.
        server.route("/proxygo/sdk/invite/reward", body -> {
            List<String> fresh = new ArrayList<>();
            for (String invitee : invited(inviters, server.uid(body))) {
                if (rewarded.add(invitee)) {
                    fresh.add(invitee);
                }
            }
            return fresh.isEmpty() ? SdkServer.fail("no invite to reward") : SdkServer.ok().put("count", fresh.size()).put("uids", new JSONArray(fresh));
        });

        // The user's best score on the board: type 0 keeps the highest, 1 the lowest.
        server.route("/proxygo/sdk/leaderboard/score", body -> {
            String uid = server.uid(body);
            String id = body.getString("id");
            int type = boardTypes.computeIfAbsent(id, k -> body.optInt("type"));
            int score = body.getInt("score");
            scores.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).merge(uid, score, type == 1 ? Math::min : Math::max);
            return SdkServer.ok();
        });
        // The board's first "size" entries, ranked, with the names sent through updateUserInfo.
        server.route("/proxygo/sdk/leaderboard/query", body -> {
            String uid = server.uid(body);
            String id = body.getString("id");
            Map<String, Integer> board = scores.get(id);
            if (board == null) {
                return SdkServer.fail("unknown leaderboard");
            }
            int sign = boardTypes.get(id) == 1 ? 1 : -1;
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(board.entrySet());
            ranked.sort((a, b) -> sign * Integer.compare(a.getValue(), b.getValue()));
            JSONArray list = new JSONArray();
            JSONObject mine = new JSONObject();
            for (int i = 0; i < ranked.size(); i++) {
                String who = ranked.get(i).getKey();
                JSONObject info = server.users.getOrDefault(who, new JSONObject());
                JSONObject entry = new JSONObject().put("rank", i + 1).put("uid", who).put("name", info.optString("name")).put("score", ranked.get(i).getValue());
                if (i < body.optInt("size", 50)) {
                    list.put(entry);
                }
                if (who.equals(uid)) {
                    mine = entry;
                }
            }
            return SdkServer.ok().put("id", id).put("list", list).put("mine", mine);
        });

        server.route("/proxygo/sdk/storage/save", body -> {
            storage.computeIfAbsent(server.uid(body), k -> new ConcurrentHashMap<>()).put(body.getString("key"), body.getString("data"));
            return SdkServer.ok();
        });
        server.route("/proxygo/sdk/storage/load", body -> {
            String key = body.getString("key");
            String data = storage.getOrDefault(server.uid(body), new ConcurrentHashMap<>()).get(key);
            return data == null ? SdkServer.fail("unknown key") : SdkServer.ok().put("key", key).put("data", data);
        });
    }

    private static List<String> invited(Map<String, String> inviters, String uid) {
        List<String> invitees = new ArrayList<>();
        for (Map.Entry<String, String> bound : inviters.entrySet()) {
            if (bound.getValue().equals(uid)) {
                invitees.add(bound.getKey());
            }
        }
        return invitees;
    }
}
