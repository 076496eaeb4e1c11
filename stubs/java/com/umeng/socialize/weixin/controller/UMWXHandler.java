// Stand-in for Umeng social's WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 10086;

    /**
     * The activity is ignored here, while Umeng's handler keeps the context it is given.
     */
    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(REQUEST_CODE, appId, appSecret);
    }
}
