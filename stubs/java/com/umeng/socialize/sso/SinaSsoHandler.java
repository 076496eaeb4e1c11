// Stand-in for Umeng social's Sina Weibo SSO handler (com.umeng.socialize.sso.SinaSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5650;

    public SinaSsoHandler(Activity activity, String appKey) {
        super(REQUEST_CODE, appKey);
    }
}
