package com.valrorel.sdk.overseassdk.storage;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.json.JSONObject;

/**
 * The player's data kept at the server, a text under each key.
 */
public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();

    public static StorageUtils getInstance() {
        return instance;
    }

    public void saveData(String param, String data, FooCatsCallback callback) throws Exception {
        SdkApi.getInstance().request("/proxygo/sdk/storage/save", new JSONObject().put("key", param).put("data", data), callback);
    }

    /**
     * {"ret":1,"key","data"}; ret 0 for a key never saved.
     */
    public void loadData(String param, FooCatsCallback callback) throws Exception {
        SdkApi.getInstance().request("/proxygo/sdk/storage/load", new JSONObject().put("key", param), callback);
    }
}
