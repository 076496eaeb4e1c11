/*
 * Loads the shop list one page at a time and keeps the parsed shops in fields of a shared
 * instance. Page 1 replaces the list and later pages append to it. The static num counter skips a
 * repeated request for the page it last marked and is reset when a request fails. Outcomes are
 * announced by broadcast intents, and screens then read the list through the getters.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.ShopListModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopController {

    private static ShopController instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the shop list
     * is kept between calls.
     */
    public static ShopController getInstance() {
        if (instance == null) {
            instance = new ShopController();
        }
        return instance;
    }

    /**
     * dataEntities holds every shop loaded since the last page 1. logoEntity and tagsEntities hold
     * only the last shop's values.
     */
    private List<ShopListModel.DataEntity> dataEntities;
    private ShopListModel.DataEntity.LogoEntity logoEntity;
    private List<ShopListModel.DataEntity.TagsEntity> tagsEntities;

    /**
     * This holds the last page requested that did not fail. It starts at 1.
     */
    private static int num = 1;
    /**
     * 商店列表
     */
    public void listItemInfo(final Context context,final int pageNum){

        // Page 1 always passes. Any other page is skipped only when it equals num. Example: with
        // num at 2, a call for page 2 does nothing, while a call for page 3 is sent.
        if (num != pageNum || pageNum == 1){
            // Marked at once, so the same page asked for again while it loads is skipped;
            // a failure gives it back for a retry.
            final int last = num;
            num = pageNum;
            // The page number is the only query parameter.
            String url = HttpUrl.SHOP_LIST + "?page=" + pageNum ;
            HttpUtils hu = new HttpUtils();
            hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 1000){
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // Only page 1 creates a fresh list. Later pages add to the list kept
                            // from earlier calls.
                            if (pageNum == 1){
                                dataEntities = new ArrayList<ShopListModel.DataEntity>();
                            }
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject dataObject = jsonArray.getJSONObject(i);
                                JSONObject logoObject = new JSONObject(dataObject.getString("logo"));
                                JSONArray tagsArray = new JSONArray(dataObject.getString("tags"));
                                // Each shop gets its own new tags list. Tags keep the server's
                                // order, and an empty "tags" array gives an empty list.
                                tagsEntities = new ArrayList<ShopListModel.DataEntity.TagsEntity>();
                                for (int j = 0;j<tagsArray.length();j++){
                                    JSONObject tagsObject = tagsArray.getJSONObject(j);
                                    tagsEntities.add(new ShopListModel.DataEntity.TagsEntity(
                                            tagsObject.getString("_id"),
                                            tagsObject.getString("name"),
                                            tagsObject.getString("color")
                                    ));
                                }
                                // Like tagsEntities, logoEntity ends as the last shop's logo.
                                logoEntity = new ShopListModel.DataEntity.LogoEntity(
                                        logoObject.getString("_id"),
                                        logoObject.getString("url")
                                );
                                // goodstotal is read with getInt. A missing value, or one that
                                // cannot be read as a number, throws and sends the fail broadcast
                                // for the whole page.
                                dataEntities.add(new ShopListModel.DataEntity(
                                        dataObject.getString("_id"),
                                        dataObject.getString("name"),
                                        logoEntity,
                                        dataObject.getInt("goodstotal"),
                                        tagsEntities
                                ));

                            }
                            // num already holds this page from when the request was sent, so this
                            // line re-stores the same value.
                            num = pageNum;

                            // Separate ok actions let receivers tell a first or refreshed page
                            // from an added page.
                            if (pageNum == 1){
                                Intent intent = new Intent("com.gartenex.shop.list.ok.refresh");
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("com.gartenex.shop.more.list.ok.refresh");
                                context.sendBroadcast(intent);
                            }

                        } else {
                            // Restores the page that was current before this request, so the
                            // failed page can be requested again.
                            num = last;
                            Intent intent = new Intent("com.gartenex.shop.list.fail.refresh");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        num = last;
                        Intent intent = new Intent("com.gartenex.shop.list.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    num = last;
                    Intent intent = new Intent("com.gartenex.shop.list.fail.refresh");
                    context.sendBroadcast(intent);
                }
            });
        }

    }

    /**
     * Returns the logo of the last shop parsed on the most recent page, not of any chosen shop.
     */
    public ShopListModel.DataEntity.LogoEntity getLogoEntity() {
        return logoEntity;
    }

    public List<ShopListModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

    /**
     * Returns the tags of the last shop parsed. The tags of each shop are kept inside its own
     * DataEntity.
     */
    public List<ShopListModel.DataEntity.TagsEntity> getTagsEntities() {
        return tagsEntities;
    }
}
