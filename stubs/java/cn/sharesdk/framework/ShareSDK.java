// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out platforms whose
// sign-in answers come from a setting (see Platform.authorize).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Nothing to set up in the stand-in.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    /**
     * Nothing to release. A sign-in already started still calls back.
     */
    public static void stopSDK(Context context) {
    }
}
