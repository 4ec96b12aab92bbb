/*
 * Validates a login over the network: a response body is parsed into a User, while an error yields
 * a User flagged unsuccessful that carries the error message.
 */
package cn.zalvotec.user.data.remote;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.NetRequest;

public class LoginRequest extends NetRequest<User> {

    @Override
    public String getUrl() {
        return "api/auth/GetUserValidate";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected User onRequestFinish(String result) {
        User userModel = gson.fromJson(result, User.class);

        return userModel;
    }

    @Override
    protected User onRequestError(int code, String message) {
        // A User is still returned on error, so observers can check IsSuccess and show Msg.
        User userModel = new User();

        userModel.IsSuccess = false;
        userModel.Msg = message;
        return userModel;
    }
}
