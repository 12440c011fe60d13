package com.valrorel.sdk.overseassdk.statistics;

import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Leaderboard scores, kept per user at the server. leaderboardQueryInit names the board that
 * leaderboardScore reports to: its id, its type (0 higher scores rank first, 1 lower ones) and a
 * JSON of query options ("size": how many entries a query answers).
 */
public class FlowLeaderboardScore {
    private static final FlowLeaderboardScore instance = new FlowLeaderboardScore();
    private String boardId;
    private int boardType;
    private String boardJson;
    /**
     * The last answer of each board's query, per login (token and board id).
     */
    private final HashMap<String, JSONObject> lastResults = new HashMap<>();

    public static FlowLeaderboardScore getInstance() {
        return instance;
    }

    public void leaderboardQueryInit(String id, int type, String json) {
        boardId = id;
        boardType = type;
        boardJson = json;
    }

    /**
     * The board's ranking, {"ret":1,"id","list":[{"rank","uid","name","score"}],"mine":{...}};
     * without isRefresh the last answer for that board when there is one.
     */
    public void leaderboardQuery(final String id, boolean isRefresh, final FooCatsCallback callback) {
        final String key = LoginManager.getInstance().getToken() + "/" + id;
        if (!isRefresh && lastResults.containsKey(key)) {
            callback.onFinished(1, lastResults.get(key));
            return;
        }
        SdkApi.getInstance().request("/proxygo/sdk/leaderboard/query", params(id), new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                if (code == 1) {
                    lastResults.put(key, obj);
                }
                callback.onFinished(code, obj);
            }
        });
    }

    /**
     * Reports the user's score to the board named by leaderboardQueryInit.
     */
    public void leaderboardScore(int score) {
        if (boardId == null) {
            LogUtil.d("leaderboardScore: no board, call leaderboardQueryInit first");
            return;
        }
        try {
            SdkApi.getInstance().request("/proxygo/sdk/leaderboard/score", params(boardId).put("type", boardType).put("score", score), new FlowSdkCallback() {
                @Override
                public void onFinished(int code, JSONObject obj) {
                    LogUtil.d("leaderboardScore " + code + " " + obj);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The board id with the init's query options when it is that board.
     */
    private JSONObject params(String id) {
        JSONObject params = new JSONObject();
        try {
            if (id.equals(boardId) && !TextUtils.isEmpty(boardJson)) {
                JSONObject options = new JSONObject(boardJson);
                for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, options.get(key));
                }
            }
            params.put("id", id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return params;
    }
}
