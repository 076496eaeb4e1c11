// Stand-in for xUtils 2.x's ResponseInfo: carries only the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
