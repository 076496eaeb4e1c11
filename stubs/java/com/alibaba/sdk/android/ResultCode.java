// Stand-in for the Alibaba SDK's ResultCode (com.alibaba.sdk.android.ResultCode). The numbers are the
// stand-in's own.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode USER_CANCEL = new ResultCode(10003, "user cancel");
    public static final ResultCode SYSTEM_EXCEPTION = new ResultCode(10010, "system exception");

    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
