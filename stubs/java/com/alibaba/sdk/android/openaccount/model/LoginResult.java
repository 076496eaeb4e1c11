// Stand-in for the Alibaba SDK's LoginResult (com.alibaba.sdk.android.openaccount.model.LoginResult).
package com.alibaba.sdk.android.openaccount.model;

public class LoginResult {
    public LoginSuccessResult loginSuccessResult;
}
