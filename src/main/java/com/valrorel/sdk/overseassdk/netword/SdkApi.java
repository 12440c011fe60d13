/*
 * Sends JSON requests to the SDK server and hands each answer to a FlowSdkCallback on the main
 * thread. url builds the address from the scheme, the region FlowHwSdkManager reports and the
 * configured host. request and the feature calls such as checkWhiteDevice go through post, which
 * adds the device id and login token, runs send on one background thread and posts the parsed
 * answer back through a main-looper Handler. Any failure, including a body that is not JSON, is
 * caught and answered as a failCallback object instead of being thrown.
 */
package com.valrorel.sdk.overseassdk.netword;

import android.os.Handler;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP to the SDK server: sent off the main thread, answered on the main thread with the
 * server's "ret" as code.
 */
public class SdkApi {
    private static final SdkApi instance = new SdkApi();
    /**
     * One worker thread, so requests go out one at a time in posting order, and a slow one holds
     * back the rest for up to its timeouts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SdkApi getInstance() {
        return instance;
    }

    public static String url(String path) {
        return SdkUrlApi.scheme + FlowHwSdkManager.getInstance().getFlowAppApiRegion() + SdkUrlApi.host + path;
    }

    /**
     * Posts params, with the device id and the session's token added, to the SDK server's path.
     */
    public void request(String path, JSONObject params, FlowSdkCallback callback) {
        post(url(path), params, callback);
    }

    public void post(final String url, final JSONObject params, final FlowSdkCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // did and token are put into the caller's own object and replace any keys of
                    // the same name it already had.
                    params.put("did", DeviceInfoModel.getInstance().getDeviceID(FlowOverseasApplication.getApp()));
                    params.put("token", LoginManager.getInstance().getToken());
                    answer = new JSONObject(send(url, params.toString()));
                } catch (Throwable e) {
                    LogUtil.e("SdkApi " + url, e);
                    answer = MyCommon.failCallback(String.valueOf(e.getMessage()));
                }
                final JSONObject result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An answer without ret, such as a body of {}, reaches the callback as
                        // code 0.
                        callback.onFinished(result.optInt("ret", 0), result);
                    }
                });
            }
        });
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and up reads the error stream, so a server error with a JSON body still
        // reaches the callback with that body's ret.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs whether the body was read or reading it failed.
            connection.disconnect();
        }
    }

    public void checkWhiteDevice(FlowSdkCallback callback) {
        request("/proxygo/sdk/device/white", new JSONObject(), callback);
    }
}
