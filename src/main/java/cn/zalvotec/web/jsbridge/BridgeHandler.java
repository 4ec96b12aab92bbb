/*
 * Receives data from the page and replies through the given CallBackFunction.
 */
package cn.zalvotec.web.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
