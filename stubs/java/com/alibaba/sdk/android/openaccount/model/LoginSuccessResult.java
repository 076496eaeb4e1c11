// Stand-in for the Alibaba SDK's LoginSuccessResult (com.alibaba.sdk.android.openaccount.model.LoginSuccessResult).
package com.alibaba.sdk.android.openaccount.model;

public class LoginSuccessResult {
    public String userId;
}
