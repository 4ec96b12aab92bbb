package cn.zalvotec.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zalvotec.web.OnWebLoadListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a JavaScript bridge. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data)}; the named BridgeHandler runs on the main
 * thread, and its answer goes back to the page's {@code WebViewJavascriptBridge._handleMessageFromNative}.
 * Built-in handlers: "closeWindow" ends the page's screen, "startWX" opens the WeChat pay link given
 * as data. Page start and end go to the OnWebLoadListener.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    public static final String JS_OBJECT = "WebViewJavascriptBridge";
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private OnWebLoadListener mOnWebLoadListener;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onEnded();
                }
            }
        });
        addJavascriptInterface(new JsInterface(), JS_OBJECT);
        registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onActivityFinished();
                }
            }
        });
        registerHandler("startWX", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.startWX(data);
                }
            }
        });
    }

    public void setOnWebLoadListener(OnWebLoadListener onWebLoadListener) {
        mOnWebLoadListener = onWebLoadListener;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, final CallBackFunction responseCallback) {
        evaluateJavascript("javascript:" + JS_OBJECT + "._handleMessageFromNative(" + JSONObject.quote(data) + ")",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (responseCallback != null) {
                            responseCallback.onCallBack(value);
                        }
                    }
                });
    }

    /**
     * Runs a handler that the page asked for; unknown names are ignored.
     */
    void dispatch(String handlerName, String data) {
        BridgeHandler handler = mHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, new CallBackFunction() {
                @Override
                public void onCallBack(String answer) {
                    send(answer);
                }
            });
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data);
                }
            });
        }
    }
}
