// Stand-in for the Alibaba SDK's OpenAccountSession (com.alibaba.sdk.android.openaccount.OpenAccountSession):
// the signed-in user.
package com.alibaba.sdk.android.openaccount;

public class OpenAccountSession {
    private final String userId;

    public OpenAccountSession(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
