package cn.zalvotec.base.network;

/**
 * Result of one HTTP call made by {@link RequestWrapper#doRequest(NetResponeListener)}: the status
 * code and body of an answer, or the error text when no answer came.
 */
public interface NetResponeListener {
    void onFailure(String error);

    void onResponse(int code, String response);
}
