// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso.UMSsoHandler): a platform's
// single-sign-on handler, registered with the shared config under a fixed request code.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;
    private final String[] keys;

    protected UMSsoHandler(int requestCode, String... keys) {
        this.requestCode = requestCode;
        this.keys = keys;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * The app id, key or secret the handler was made with, in constructor order.
     */
    public String[] getKeys() {
        return keys;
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
