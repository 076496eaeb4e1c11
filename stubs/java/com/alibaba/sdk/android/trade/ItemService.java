// Stand-in for the Alibaba SDK's trade ItemService (com.alibaba.sdk.android.trade.ItemService): no
// item page and no payment; every showing ends unpaid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {

    /**
     * Logs the item and page title, then posts callback.onFailure(ResultCode.USER_CANCEL.code,
     * "unpaid") to the main thread, as when the buyer leaves the page without paying.
     */
    public void showItemDetailByItemId(Activity activity, final TradeProcessCallback callback,
                                       TaeWebViewUiSettings settings, long itemId, int itemType,
                                       Map<String, String> exParams) {
        Log.i("ItemService", "showItemDetailByItemId " + itemId + " "
                + (settings == null ? null : settings.title));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ResultCode.USER_CANCEL.code, "unpaid");
            }
        });
    }
}
