/*
 * Relays page-load progress to BaseWebView's OnProgressListener and serves file inputs on web
 * pages. When a page asks for a file, the matching callback is stored, and a picker is started
 * through the fragment with request code 1001. The host then forwards the activity result to
 * onActivityResult, which hands the chosen URIs, or null on cancel, to the stored callback and
 * clears it. setFragment must be called before a page asks for a file; with no fragment, no picker
 * starts and the stored callback receives nothing.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

/**
 *Module: org.cocos2dx.javascript.webview
 *
 * Webview视图操控对象
 */
public class BnWebChromeClient extends WebChromeClient {

    private final String TAG = "[BnWebChromeClient]";

    /**
     * This request code identifies this class's own picker result; onActivityResult ignores every
     * other code.
     */
    private final int INTENT_PHOTO = 1001;

    /**
     * Only one chooser request is pending at a time, and a new request overwrites the stored
     * callback. The single-URI callback serves versions below Lollipop; the array callback serves
     * Lollipop and later.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackList;
    private BaseWebView.OnProgressListener onProgressListener;
    private Fragment fragment;
    private Activity activity;

    public BnWebChromeClient(Activity activity) {
        this.activity = activity;
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnProgressListener(BaseWebView.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // super runs first, then the same progress value (0 to 100) goes to the listener.
        super.onProgressChanged(view, newProgress);

        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(view, newProgress);
        }
    }

    /**
     * H5选择文件接口
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // These overloads carry no @Override and store the single-URI callback that seleteH5File
        // uses below Lollipop.
        valueCallback = uploadMsg;
        showFile(acceptType);
    }
    /**
     * H5选择文件接口
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is ignored.
        valueCallback = uploadMsg;
        showFile(acceptType);
    }
    /**
     * H5选择文件接口
     * Android >=5.0
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the version check, so onActivityResult can answer it
        // later.
        valueCallbackList = filePathCallback;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
                showFile(fileChooserParams.getAcceptTypes()[0]);
            } else {
                showFile("*/*");
            }
        }
        // Returning true tells the WebView this client will answer filePathCallback itself.
        return true;
    }

    private void showFile(String acceptType) {
        LogUtil.d(TAG + " Start Select File , Type : " + acceptType);
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }

        Intent intent = new Intent();
        // Below KitKat, any content matching the type can be chosen. From KitKat on, the picker
        // lists external images and attaches the type to that URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(acceptType);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);
        }
        // A null fragment means no picker is shown, yet the stored callback remains.
        if(fragment != null){
            safedkStartActivityForResult(fragment, intent, INTENT_PHOTO);
        }
    }

    private void seleteH5File(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback == null) {
                    LogUtil.d(TAG + "The fileChooserParams is null");
                    return;
                }
                Uri collectUri = intent.getData();
                valueCallback.onReceiveValue(collectUri);
                LogUtil.d(TAG + "File Callback Success , " + "< 21");
            } else {
                if (valueCallbackList == null) {
                    LogUtil.d(TAG + "The fileChooserParamsList is null");
                    return;
                }
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                Uri[] results = null;
                // Multi-select results arrive as clip items, so three picked images give a
                // three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI replaces any clip items, so the page then receives a
                // one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                valueCallbackList.onReceiveValue(results);
                LogUtil.d(TAG + "File Callback Success , " + "> 21");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Both callbacks are cleared after every attempt, even a failed one, so the next request
        // starts fresh.
        valueCallback = null;
        valueCallbackList = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTENT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    seleteH5File(data);
                } else {
                    // On cancel or failure, the old-style callback gets the returned URI if one
                    // exists, otherwise null. The array callback always gets null, which tells the
                    // page no file was picked.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null != valueCallback) {
                            valueCallback.onReceiveValue(data != null ? data.getData() : null);
                            valueCallback = null;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        if (null != valueCallbackList) {
                            valueCallbackList.onReceiveValue( null );
                            valueCallbackList = null;
                        }
                    }

                }
                break;
        }
    }

    /**
     * SafeDK包装的startActivityForResult，启动前上报点击检测
     */
    public static void safedkStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // A null intent returns silently. Otherwise the intent goes to the click check before the
        // fragment starts it, and startActivityForResult errors propagate.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        fragment.startActivityForResult(intent, requestCode);
    }
}
