// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller.UMSocialService):
// doOauthVerify answers with the account that the system property "umeng.account.<SHARE_MEDIA>"
// names.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {
    private static final int NO_ACCOUNT = -1;

    UMSocialService() {
    }

    /**
     * The one configuration that every service and SSO handler shares.
     */
    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /**
     * Verifies the user on the given platform. The account id is the system property
     * "umeng.account." + media name (e.g. "umeng.account.SINA"); with it set, onComplete gets a
     * Bundle holding it under "uid" and "openid"; without it, or with no media, onError. The
     * answer is posted to the main thread after onStart.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        listener.onStart(media);
        final String account = media == null ? null : System.getProperty("umeng.account." + media.name());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onError(new SocializeException(NO_ACCOUNT, "no account"), media);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", account);
                value.putString("openid", account);
                listener.onComplete(value, media);
            }
        });
    }
}
