// Stand-in for the Alibaba SDK's LoginCallback (com.alibaba.sdk.android.openaccount.callback.LoginCallback).
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.OpenAccountSession;

public interface LoginCallback {
    void onSuccess(OpenAccountSession session);

    void onFailure(int code, String msg);
}
