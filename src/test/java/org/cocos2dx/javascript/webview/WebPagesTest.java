/*
 * Drives the app's web pages through Robolectric shadows: the full-screen page opened by
 * AppActivity.openWebPage, the page commands its WebViewClient handles, the input bar, the file
 * chooser and the store page. Each test starts the app with consent saved, so init has already
 * finished. URLs are fed straight to shouldOverrideUrlLoading as if the page navigated, and the
 * effects are read back from the shadow WebView, the started intents, the clipboard, the fragments
 * and the scripts handed to the game. Fragments are looked up by tag after the main looper idles.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServer;
import store.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String URL = "https://pages.test/a";
    private Activity activity;
    /**
     * Collects what the callbacks report, either result codes or picked file URIs, in order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // GameRun.start(true) returns only after the game's init answer, so each test begins from
        // a started SDK.
        activity = GameRun.start(true).get();
    }

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    /**
     * Idling first runs pending fragment transactions, so a page that was just shown is found and
     * a page that was just closed gives null.
     */
    private Fragment page(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private WebView open() {
        // The frame holds one container, and the WebView is that container's second child.
        AppActivity.openWebPage(URL);
        ViewGroup frame = page("fsWebView").getView().findViewById(UIManager.getID(activity, "bn_os_frameLayout"));
        return (WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(1);
    }

    /**
     * Returns what the client returned; true means it handled the URL itself and the web view
     * loads nothing.
     */
    private boolean run(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private View nav(String id) {
        return page("fsWebView").getView().findViewById(UIManager.getID(activity, id));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a later null means no new activity
     * was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fullScreenPageShowsTitleAndItsNavBarWorks() {
        WebView web = open();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        // The history entry gives the page a current URL, which becomes the title once progress
        // reaches 100.
        shadow.pushEntryToHistory(URL);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(URL, ((TextView) nav("bn_os_tv_web_title")).getText().toString());
        nav("bn_os_btn_refresh").performClick();
        assertEquals(1, shadow.getReloadInvocations());
        shadow.setCanGoBack(true);
        nav("bn_os_btn_back").performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        nav("bn_os_btn_back").performClick();
        assertNull(page("fsWebView"));
    }

    @Test
    public void callbackHearsWhenThePageGoesAlsoWithAnEmptyUrl() {
        // Closing by the close button reports code 1 to the callback.
        WebViewManager.getInstance().showFullScreeWebView(activity, URL, (code, obj) -> heard.add(code));
        nav("bn_os_btn_close").performClick();
        assertNull(page("fsWebView"));
        assertEquals(List.of(1), heard);

        WebViewManager.getInstance().showFullScreeWebView(activity, "", (code, obj) -> heard.add(code));
        Fragment empty = page("fsWebView");
        // With an empty URL the frame holds no web view at all, yet dismissing the page still
        // reports code 1, which gives [1, 1].
        assertEquals(0, ((ViewGroup) empty.getView().findViewById(UIManager.getID(activity, "bn_os_frameLayout"))).getChildCount());
        ((BaseDialog) empty).dismiss();
        assertNull(page("fsWebView"));
        assertEquals(List.of(1, 1), heard);
    }

    @Test
    public void pageCommandsLoadOpenOutsideAndCopy() {
        WebView web = open();
        // The go command takes an encoded target and an encoded referrer; it is handled, and the
        // last loaded URL stays the page's own.
        assertTrue(run(web, "foocats://go/" + Uri.encode("https://pages.test/b") + "/" + Uri.encode("https://ref.test/")));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // A plain http URL is loaded in place and starts no activity.
        assertTrue(run(web, "http://pages.test/c"));
        assertEquals("http://pages.test/c", shadowOf(web).getLastLoadedUrl());
        assertNull(started());

        // Each of the four URLs leaves the app in an ACTION_VIEW intent carrying the exact URL;
        // only the first is wrapped in a fly command, while the apk link and the other schemes are
        // sent as they are.
        for (String url : new String[]{"https://out.test/x", "https://pages.test/game.apk", "weixin://dl/chat", "market://details?id=x"}) {
            run(web, url.startsWith("https://out") ? "foocats://fly/" + Uri.encode(url) : url);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // The copy command decodes its argument, so "code 42" reaches the clipboard with its
        // space.
        run(web, "foocats://copy/" + Uri.encode("code 42"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pcloseCodesCloseAndUnknownOrStoreCommandsDoNothingHere() {
        // pclose with no code, with 1 and with 2 each close the page, so a new page is opened for
        // every command.
        for (String command : new String[]{"foocats://pclose", "foocats://pclose/1", "foocats://pclose/2"}) {
            run(open(), command);
            assertNull(command, page("fsWebView"));
        }
        WebView web = open();
        // These commands all report handled, yet the checks below show that none of them closes
        // the page, loads a URL or starts an activity.
        for (String command : new String[]{"foocats://pclose/3", "foocats://nothing/1", "foocats://chgpwd/x", "foocats://init", "foocats://charge/7"}) {
            assertTrue(run(web, command));
        }
        assertNotNull(page("fsWebView"));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertNull(started());
    }

    @Test
    public void itextOpensTheInputBarAndTheTypedTextReachesThePage() {
        WebView web = open();
        // itext opens the webInput bar with the decoded text already in its field.
        run(web, "foocats://itext/" + Uri.encode("hi there"));
        ViewGroup bar = (ViewGroup) ((ViewGroup) page("webInput").getView()).getChildAt(0);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals("hi there", edit.getText().toString());
        edit.setText("typed \"x\"");
        // The bar's second child sends the text: the bar closes and the text reaches the page
        // through window.setInputText, with its quotes escaped, so typed "x" becomes "typed
        // \"x\"".
        bar.getChildAt(1).performClick();
        assertNull(page("webInput"));
        assertEquals("window.setInputText(\"typed \\\"x\\\"\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void shareCommandsStartASendIntentAimedAtTheApp() throws Exception {
        WebView web = open();
        // Each share command starts an ACTION_SEND intent aimed at the package the test expects,
        // with the image URL as its text.
        run(web, "foocats://share_fb/" + Uri.encode("https://img.test/1.png"));
        Intent fb = started();
        run(web, "foocats://share_kakao/" + Uri.encode("https://img.test/2.png") + "/" + Uri.encode("https://store.test/app"));
        Intent kakao = started();
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals("https://img.test/1.png", fb.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.kakao.talk", kakao.getPackage());
        // For this share command the image URL and the store URL are joined by a single space.
        assertEquals("https://img.test/2.png https://store.test/app", kakao.getStringExtra(Intent.EXTRA_TEXT));
        // The invite command is tried only after the login answer has reached the game.
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
        run(web, "foocats://invite_fb/" + Uri.encode("Join me"));
        // The started intent wraps the send intent in EXTRA_INTENT, and its text is the message
        // followed by an invite link.
        Intent invite = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me https://invite.game.example/?"));
    }

    @Test
    public void fileChooserHandsThePickedFileOrNullWhenCancelled() {
        WebView web = open();
        ShadowActivity shadow = shadowOf(activity);
        Intent picked = new Intent().setData(Uri.parse("content://media/9")), clip = new Intent();
        clip.setClipData(ClipData.newRawUri("", Uri.parse("content://media/8")));
        for (Intent data : new Intent[]{picked, clip, null}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> heard.add(uris == null ? null : uris[0]), null);
            // Each round must start an ACTION_PICK for a result, which receiveResult then answers.
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadow.receiveResult(pick, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        assertEquals(Arrays.asList(Uri.parse("content://media/9"), Uri.parse("content://media/8"), null), heard);
    }

    @Test
    public void storePageTellsOwnedProductsChargesAndCloses() throws Exception {
        AppActivity.showStore();
        WebView web = (WebView) ((ViewGroup) page("store").getView()).getChildAt(0);
        // The store page is loaded from inline HTML with the asset folder as its base URL, and
        // that HTML issues the init command.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.contains("foocats://init"));
        run(web, "foocats://init");
        // With no owned product saved, init evaluates no script on the page.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        SpUtils.getInstance().saveSp(activity, "fc_skip_reward_ads", "fc_skip_reward_ads", true);
        // Once the fc_skip_reward_ads flag is saved, init hands the page a charged list holding
        // that product.
        run(web, "foocats://init");
        assertEquals("javascript:window.charged([\"fc_skip_reward_ads\"])", shadowOf(web).getLastEvaluatedJavascript());

        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
        // A paid purchase is set before charging, and the charge must end in a game answer naming
        // the product.
        Store.setPaid(true);
        run(web, "foocats://charge/13");
        GameRun.waitFor(() -> GameRun.gameGot("\"productId\":\"fc_skip_reward_ads\""));
        // pclose closes the store page, just as it closes the full-screen page.
        run(web, "foocats://pclose");
        assertNull(page("store"));
    }
}
