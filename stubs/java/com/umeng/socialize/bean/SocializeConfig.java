// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean.SocializeConfig): the SSO
// handlers registered by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    /**
     * Registers the handler under its request code, replacing any earlier one.
     */
    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    /**
     * The handler registered under the request code, or null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
