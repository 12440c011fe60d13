package com.valrorel.sdk.overseassdk.statistics;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * Leaderboard scores.
 */
public class FlowLeaderboardScore {
    private static final FlowLeaderboardScore instance = new FlowLeaderboardScore();

    public static FlowLeaderboardScore getInstance() {
        return instance;
    }

    public void leaderboardQueryInit(String id, int type, String json) {
    }

    public void leaderboardQuery(String id, boolean isRefresh, FooCatsCallback callback) {
    }

    public void leaderboardScore(int score) {
    }
}
