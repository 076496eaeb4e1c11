// Stand-in for the Alibaba SDK's oauth listener class e (missing from the app's copy): turns the
// Umeng sign-in answer into a LoginCallback outcome.
package com.alibaba.sdk.android.oauth;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.util.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

final class e implements UMAuthListener {
    private final OauthInfoConfig config;
    private final LoginCallback callback;

    e(UmengServiceWrapper wrapper, OauthInfoConfig config, AppCredential appCredential, int type,
      Activity activity, LoginCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    /**
     * Succeeds with the user id found under the platform's id key; fails with SYSTEM_EXCEPTION
     * when the answer has none.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        String userId = value == null ? null : value.getString(config.userIdKey);
        if (userId == null || userId.length() == 0) {
            CommonUtils.onFailure(callback, ResultCode.SYSTEM_EXCEPTION);
            return;
        }
        callback.onSuccess(new OpenAccountSession(userId));
    }

    @Override
    public void onError(SocializeException ex, SHARE_MEDIA platform) {
        callback.onFailure(ex.getErrorCode(), ex.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        CommonUtils.onFailure(callback, ResultCode.USER_CANCEL);
    }
}
