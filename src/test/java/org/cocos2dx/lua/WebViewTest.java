package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @Test
    public void openWebViewShowsThePageOverTheGameAndCloseLinkRemovesIt() {
        AppActivity activity = launch(null).get();
        AppActivity.openWebView("http://127.0.0.1/notice.html");
        idle();
        WebView first = shownWebView(activity);
        assertEquals("http://127.0.0.1/notice.html", inner(first).getLastLoadedUrl());

        AppActivity.openWebView("http://127.0.0.1/rules.html");
        idle();
        WebView second = shownWebView(activity);
        // A new view is built for the second page rather than reloading the first, and
        // shownWebView confirms the first has left the layout.
        assertTrue(first != second);
        assertEquals("http://127.0.0.1/rules.html", inner(second).getLastLoadedUrl());

        inner(second).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) second.getView(), "close://page");
        assertNull(activity.m_webView);
        assertEquals(-1, activity.m_webLayout.indexOfChild(second));
    }

    @Test
    public void backStepsBackThenAKeyClosesThePage() {
        AppActivity activity = launch(null).get();
        AppActivity.openWebView("http://127.0.0.1/notice.html");
        idle();
        WebView view = shownWebView(activity);
        ShadowWebView inner = inner(view);
        // Relative links, including one with spaces, are loaded exactly as given, so the last
        // loaded url equals the argument.
        inner.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), "rules.html");
        assertEquals("rules.html", inner.getLastLoadedUrl());
        inner.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), "rules page 2.html");
        assertEquals("rules page 2.html", inner.getLastLoadedUrl());
        inner.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), "http://127.0.0.1/detail.html");
        assertEquals("http://127.0.0.1/detail.html", inner.getLastLoadedUrl());
        // Loads in the shadow build no history, so canGoBack is set by hand for the back key to
        // have somewhere to go.
        inner.setCanGoBack(true);

        // With history present, back calls goBack once and leaves the same view open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, inner.getGoBackInvocations());
        assertSame(view, activity.m_webView);

        // A key other than back, here menu, closes the page: the view leaves the layout and
        // m_webView becomes null.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNull(activity.m_webView);
        assertEquals(-1, activity.m_webLayout.indexOfChild(view));
    }

    /**
     * Finds the only WebView among m_webLayout's children, failing if there are two, and checks
     * that m_webView holds that same view; with none, both are null.
     */
    private static WebView shownWebView(AppActivity activity) {
        WebView shown = null;
        for (int i = 0; i < activity.m_webLayout.getChildCount(); i++) {
            if (activity.m_webLayout.getChildAt(i) instanceof WebView) {
                assertNull("one web view at a time", shown);
                shown = (WebView) activity.m_webLayout.getChildAt(i);
            }
        }
        assertSame(activity.m_webView, shown);
        return shown;
    }

    private static ShadowWebView inner(WebView view) {
        // getView() gives the view under the wrapper, which is cast to the platform WebView so its
        // shadow can be read.
        return shadowOf((android.webkit.WebView) view.getView());
    }
}
