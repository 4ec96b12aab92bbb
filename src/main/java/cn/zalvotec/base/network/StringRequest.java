package cn.zalvotec.base.network;

/**
 * A request whose result is the answer's text as it is (GET unless the subclass says otherwise);
 * on an error the result is the error text.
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
        return errorMsg;
    }
}
