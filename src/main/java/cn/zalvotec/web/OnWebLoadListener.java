/*
 * Callbacks the BridgeWebView reports to its host: load start, load end, a request to close, and a
 * URI to launch.
 */
package cn.zalvotec.web;

public interface OnWebLoadListener {
    void onStarted();
    void onEnded();
    void onActivityFinished();
    void startWX(String orderId);
}
