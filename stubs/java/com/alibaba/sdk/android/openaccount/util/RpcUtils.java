// Stand-in for the Alibaba SDK's RpcUtils (com.alibaba.sdk.android.openaccount.util.RpcUtils): the
// sign-in RPC, answered locally.
package com.alibaba.sdk.android.openaccount.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RpcUtils {

    /**
     * Calls the API with one named parameter and returns the JSON answer. The stand-in accepts a
     * non-empty value as a sign-in token for the user of that id:
     * {"code":1,"data":{"loginSuccessResult":{"userId":value}}}; it refuses an empty or null one
     * with {"code":0,"message":"empty token"}.
     */
    public static String pureInvoke(String name, String value, String api) {
        try {
            if (value == null || value.length() == 0) {
                return new JSONObject().put("code", 0).put("message", "empty token").toString();
            }
            JSONObject loginSuccessResult = new JSONObject().put("userId", value);
            JSONObject data = new JSONObject().put("loginSuccessResult", loginSuccessResult);
            return new JSONObject().put("code", 1).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
