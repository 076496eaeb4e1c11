// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso.UMSsoHandler): a platform's
// single-sign-on handler, registered with the shared config under a fixed request code.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * Takes the platform app's activity result. The stand-in's sign-in does not wait for one
     * (see UMSocialService.doOauthVerify), so the result is only logged.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("UMSsoHandler", "authorizeCallBack " + requestCode + " " + resultCode);
    }
}
