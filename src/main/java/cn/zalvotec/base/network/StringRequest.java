package cn.zalvotec.base.network;

/**
 * A request whose answer is the raw body text. GET unless getHttpMethod is overridden; a failed
 * request gives its status code as text, for example "404" when the network can't be reached.
 */
public abstract class StringRequest extends NetRequest<String> {

    @Override
    public int getHttpMethod() {
        return GET;
    }

    @Override
    protected String onRequestFinish(String response) {
        return response;
    }

    @Override
    protected String onRequestError(int code, String errorMsg) {
        return String.valueOf(code);
    }
}
