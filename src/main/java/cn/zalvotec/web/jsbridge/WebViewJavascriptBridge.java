/*
 * Sends string data to the page, optionally with a callback for its reply.
 */
package cn.zalvotec.web.jsbridge;

public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);
}
