package com.valrorel.sdk.overseassdk.storage;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * The player's data kept at the server.
 */
public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();

    public static StorageUtils getInstance() {
        return instance;
    }

    public void saveData(String param, String data, FooCatsCallback callback) {
    }

    public void loadData(String param, FooCatsCallback callback) {
    }
}
