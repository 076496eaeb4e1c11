// Stand-in for the Alibaba SDK's RPC Result (com.alibaba.sdk.android.model.Result): isSuccess() says
// the call went through; code says what the server answered (1 = accepted).
package com.alibaba.sdk.android.model;

public class Result<T> {
    private final boolean success;
    public int code;
    public T data;

    public Result(boolean success, int code, T data) {
        this.success = success;
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }
}
