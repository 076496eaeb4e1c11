// Stand-in for the Alibaba SDK's AppCredential (com.alibaba.sdk.android.oauth.AppCredential): a
// platform's app key and secret.
package com.alibaba.sdk.android.oauth;

public class AppCredential {
    public String appKey;
    public String appSecret;
}
