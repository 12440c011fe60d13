package org.cocos2dx.javascript;

import android.app.Application;
import android.view.ViewGroup;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * What the SDK tests share: the SDK as the game calls it, and the answers it gives.
 */
abstract class SdkRun {
    final FlowHwSdkManager sdk = Flow_HW_Platform.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    final List<JSONObject> answers = new ArrayList<>();
    final FooCatsCallback keep = (code, obj) -> answers.add(obj);

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    /**
     * The player taps Agree on the consent dialog.
     */
    static void agree(AppActivity activity) {
        ViewGroup view = (ViewGroup) activity.getFragmentManager().getFragments().get(0).getView();
        view.getChildAt(view.getChildCount() - 1).performClick();
    }
}
