// Stand-in for xUtils 2.x's HttpRequest: only the nested HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
