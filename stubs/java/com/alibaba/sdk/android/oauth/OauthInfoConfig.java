// Stand-in for the Alibaba SDK's OauthInfoConfig (com.alibaba.sdk.android.oauth.OauthInfoConfig): the
// keys under which a platform's sign-in answer holds the user id and the tokens.
package com.alibaba.sdk.android.oauth;

public class OauthInfoConfig {
    public final String userIdKey;
    public final String accessTokenKey;
    public final String accessKeyKey;

    public OauthInfoConfig(String userIdKey, String accessTokenKey) {
        this(userIdKey, accessTokenKey, null);
    }

    public OauthInfoConfig(String userIdKey, String accessTokenKey, String accessKeyKey) {
        this.userIdKey = userIdKey;
        this.accessTokenKey = accessTokenKey;
        this.accessKeyKey = accessKeyKey;
    }
}
