// Stand-in for the Alibaba SDK's OpenAccountUtils (com.alibaba.sdk.android.openaccount.util.OpenAccountUtils).
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.model.LoginSuccessResult;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountUtils {

    /**
     * Parses an RPC answer (see RpcUtils.pureInvoke). An answer that is not JSON gives a
     * Result whose isSuccess() is false.
     */
    public static Result<LoginResult> toLoginResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            LoginResult loginResult = new LoginResult();
            JSONObject data = object.optJSONObject("data");
            JSONObject success = data == null ? null : data.optJSONObject("loginSuccessResult");
            if (success != null) {
                loginResult.loginSuccessResult = new LoginSuccessResult();
                loginResult.loginSuccessResult.userId = success.getString("userId");
            }
            return new Result<LoginResult>(true, object.getInt("code"), loginResult);
        } catch (JSONException e) {
            return new Result<LoginResult>(false, 0, null);
        }
    }

    public static OpenAccountSession changeToLoginResultData(LoginSuccessResult loginSuccessResult) {
        return new OpenAccountSession(loginSuccessResult.userId);
    }
}
