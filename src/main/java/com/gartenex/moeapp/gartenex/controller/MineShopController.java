/*
 * Fetches shop data by POST: one page from the attention-shops endpoint, parsed into ShopsEntity
 * objects and announced by the shops ok or fail broadcast, plus a myShop request whose reply is
 * only logged. Each parsed page replaces shopsEntities, which callers read after the ok broadcast.
 * A code other than 1000, unparsable JSON and a transport failure all send the fail action.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.MineShopDetailListModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineShopController {
    private static MineShopController instance;
    /**
     * Rebuilt for each page parsed, so it holds only the latest page.
     */
    private List<MineShopDetailListModel.DataEntity.ShopsEntity> shopsEntities;


    public static MineShopController getInstance() {
        if (instance == null) {
            instance = new MineShopController();
        }
        return instance;
    }

    /**
     * Posts uid; the reply is logged but neither stored nor broadcast.
     */
    public void myShop(Context context, String uid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MY_SHOP, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tomoka", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * pageNum is sent as its decimal string, e.g. 1 becomes "1".
     */
    public void attentionShops(final Context context, String uid, int pageNum) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("page", pageNum + "");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.ATTENTION_SHOPS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        // Here data is an object, not an array, and the list sits under its shops
                        // key, read as a string and parsed again.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray shopsArray = new JSONArray(dataObject.getString("shops"));
                        // The list is assigned before the loop, so an item that fails to parse
                        // leaves the partial page in the field while the fail broadcast goes out.
                        shopsEntities = new ArrayList<MineShopDetailListModel.DataEntity.ShopsEntity>();
                        for (int i = 0; i < shopsArray.length(); ++i) {
                            JSONObject shopsObject = shopsArray.getJSONObject(i);
                            // logo must be a nested object with _id and url. A shop without it
                            // aborts the page and the fail broadcast is sent.
                            JSONObject logoObject = new JSONObject(shopsObject.getString("logo"));
                            // Each shop is built from _id, name, goodstotal and its logo, with the
                            // final flag set to true for every entry on this page.
                            shopsEntities.add(new MineShopDetailListModel.DataEntity.ShopsEntity(shopsObject.getString("_id"), shopsObject.getString("name"), shopsObject.getInt("goodstotal"), new MineShopDetailListModel.DataEntity.ShopsEntity.LogoEntity(logoObject.getString("_id"), logoObject.getString("url")), true));
                        }
                        Intent intent = new Intent("com.gartenex.mine.shops.ok.refresh");
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.gartenex.mine.shops.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.mine.shops.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            // A transport failure sends the same fail action as a bad code or a parse error.
            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.mine.shops.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Returns null until the first page with code 1000; an empty shops array gives an empty list.
     */
    public List<MineShopDetailListModel.DataEntity.ShopsEntity> getShopsEntities() {
        return shopsEntities;
    }

}
