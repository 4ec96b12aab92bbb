/*
 * Receives the string reply to a bridge message.
 */
package cn.zalvotec.web.jsbridge;

public interface CallBackFunction {
	public void onCallBack(String data);
}
