package cn.zalvotec.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zalvotec.web.jsbridge.BridgeWebView;

import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showUrlOpensThePageUnderItsTitle() {
        String url = TestServer.get().baseUrl() + "StaticPage/index.html";
        CC.obtainBuilder("component_web").setActionName("web_show_url")
                .addParam("web_key_url", url).addParam("web_key_title", "白名单").build().call();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next()).setup().get();

        assertEquals("白名单", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The data-SIM page: loading hides the placeholder; the page opens the pay link and closes. */
    @Test
    public void dataSimPageTalksToTheAppThroughTheBridge() throws Exception {
        String url = TestServer.get().baseUrl() + "liuliangka?terId=1001";
        CC.obtainBuilder("component_web").setActionName("web_show_liuliangka")
                .addParam("web_key_url", url).build().call();
        Activity page = Robolectric.buildActivity(LiuLiangKaActivity.class, next()).setup().get();
        BridgeWebView webView = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_liuliangka_bg).getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, page.findViewById(R.id.iv_liuliangka_bg).getVisibility());

        Object bridge = shadow.getJavascriptInterface(BridgeWebView.JS_OBJECT);
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class);
        callHandler.setAccessible(true);
        callHandler.invoke(bridge, "startWX", "weixin://wap/pay?prepayid=42");
        ShadowLooper.idleMainLooper();
        Intent pay = next();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=42", pay.getDataString());

        callHandler.invoke(bridge, "closeWindow", "");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** After a link in the data-SIM page, the back key goes back in the page and keeps the screen. */
    @Test
    public void dataSimPageBackKeyGoesBackInThePage() {
        String url = TestServer.get().baseUrl() + "liuliangka?terId=1001";
        Activity page = Robolectric.buildActivity(LiuLiangKaActivity.class,
                new Intent().putExtra("web_key_url", url)).setup().get();
        ShadowWebView shadow = shadowOf((WebView) page.findViewById(R.id.web_view));
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "&step=2");
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }
}
