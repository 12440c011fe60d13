/*
 * Checks the first start without consent: only a StartProtocolFragment is attached and no init has
 * reached the game. Tapping agree lets init run, and the first script the game receives carries
 * ret 1.
 */
package org.cocos2dx.javascript;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.valrorel.sdk.overseassdk.ui.fragment.StartProtocolFragment;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void firstStartAsksConsentThenInitReachesTheGame() throws Exception {
        ActivityController<AppActivity> controller = GameRun.start(false);
        List<Fragment> dialogs = controller.get().getFragmentManager().getFragments();
        assertEquals(1, dialogs.size());
        assertTrue(dialogs.get(0) instanceof StartProtocolFragment);
        assertFalse(GameRun.gameGot("\"action\":\"init\""));

        ViewGroup view = (ViewGroup) dialogs.get(0).getView();
        // The agree control is taken as the last child of the dialog's root view, so reordering
        // that layout breaks this lookup.
        View agree = view.getChildAt(view.getChildCount() - 1);
        agree.performClick();
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"init\""));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.get(0).contains("\"ret\":1"));
    }
}
