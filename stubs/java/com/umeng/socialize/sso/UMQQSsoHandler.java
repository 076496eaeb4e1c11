// Stand-in for Umeng social's QQ SSO handler (com.umeng.socialize.sso.UMQQSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5658;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(REQUEST_CODE, appId, appKey);
    }
}
