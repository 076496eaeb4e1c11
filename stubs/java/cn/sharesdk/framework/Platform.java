// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): authorize() answers with the
// account that the system property "sharesdk.account.<platform name>" names.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in has no SSO client to choose, so the setting changes nothing.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Signs in. The account comes from the system property "sharesdk.account." + platform name,
     * as "userId|name|gender|iconUrl" (gender "m", "f" or anything else). With the property set,
     * the profile fills getDb() and onComplete follows; without it, onError. The answer is posted
     * to the main thread, so it arrives after the calling code has returned.
     */
    public void authorize() {
        final String account = System.getProperty("sharesdk.account." + name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onError(Platform.this, ACTION_AUTHORIZING, new Throwable("no account"));
                    return;
                }
                String[] parts = account.split("\\|", -1);
                db.userId = part(parts, 0);
                db.userName = part(parts, 1);
                db.userGender = part(parts, 2);
                db.userIcon = part(parts, 3);
                listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index] : null;
    }
}
