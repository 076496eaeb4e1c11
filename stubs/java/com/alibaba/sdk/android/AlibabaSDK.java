// Stand-in for the Alibaba (Taobao) SDK's entry point (com.alibaba.sdk.android.AlibabaSDK).
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {
    private static final ItemService itemService = new ItemService();

    /**
     * Always succeeds; onSuccess is posted to the main thread.
     */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * The ItemService for ItemService.class; null for any other type.
     */
    public static <T> T getService(Class<T> type) {
        if (type == ItemService.class) {
            return type.cast(itemService);
        }
        return null;
    }
}
