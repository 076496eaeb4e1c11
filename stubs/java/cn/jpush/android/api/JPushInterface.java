// Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface): no push service, it only
// logs and remembers the alias bound for this process.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static volatile String alias;

    /**
     * Starts the push client. The stand-in starts nothing; a new start has bound no alias yet.
     */
    public static void init(Context context) {
        alias = null;
        Log.i("JPush", "init");
    }

    /**
     * Binds push delivery for this device to the given alias. The callback is not called.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        Log.i("JPush", "setAlias " + alias);
    }

    /**
     * The alias bound by the last setAlias call since init, or null.
     */
    public static String getAlias() {
        return alias;
    }
}
