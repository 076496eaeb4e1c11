/*
 * Loads a shop's detail and one page at a time of its items from the server through xUtils
 * HttpUtils, parses the JSON replies into ShopDetailModel and ShopDetailMoeModel objects, and
 * keeps them in fields of one shared instance. Each load ends by sending a broadcast whose action
 * comes from PrefFinalsString, and receivers then read the results through the getters. A getter's
 * value is therefore only current after its matching OK broadcast. The static counter num stops
 * shopDetailMoe from sending the same later page twice, and it is restored when a request fails.
 * attentionShop only posts and logs, with nothing stored or broadcast.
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
import com.gartenex.moeapp.gartenex.model.ShopDetailModel;
import com.gartenex.moeapp.gartenex.model.ShopDetailMoeModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.gartenex.moeapp.gartenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.gartenex.moeapp.gartenex.finals.PrefFinalsString.SHOP_DETAIL_FAIL_REFRESH;
import static com.gartenex.moeapp.gartenex.finals.PrefFinalsString.SHOP_DETAIL_MOE_FAIL_REFRESH;
import static com.gartenex.moeapp.gartenex.finals.PrefFinalsString.SHOP_DETAIL_MOE_MORE_OK_REFRESH;
import static com.gartenex.moeapp.gartenex.finals.PrefFinalsString.SHOP_DETAIL_MOE_OK_REFRESH;
import static com.gartenex.moeapp.gartenex.finals.PrefFinalsString.SHOP_DETAIL_OK_REFRESH;

/**
 * Callers go through getInstance, so the fields written by the network callbacks are the same ones
 * the getters read.
 */
public class ShopDetailController {

    /**
     * Last page requested that did not fail. It is static, so it is shared by every call, and it
     * starts at 1.
     */
    private static int num = 1;

    /**
     * Held in a static field once getInstance creates it, so parsed results stay available between
     * calls until the next successful parse replaces them.
     */
    private static ShopDetailController instance;

    /**
     * Creates the instance on the first call only; each later call returns that same object.
     */
    public static ShopDetailController getInstance() {
        if (instance == null) {
            instance = new ShopDetailController();
        }
        return instance;
    }

    /**
     * Whole detail result (user, shop and fav), built last in shopDetailInfo; it stays null until
     * a reply with code 1000 parses through to the end.
     */
    private ShopDetailModel.DataEntity dataEntity;

    private ShopDetailModel.DataEntity.ShopEntity shopEntity;

    /**
     * Assigned before desc, tags and goodstotal are read, so a JSON error after this point leaves
     * the new logo beside an older shopEntity and dataEntity.
     */
    private ShopDetailModel.DataEntity.ShopEntity.LogoEntity logoEntity;

    /**
     * Rebuilt as a new list on each detail parse, in the order the tags arrive.
     */
    private List<ShopDetailModel.DataEntity.ShopEntity.TagsEntity> tagsEntities;

    /**
     * Posts the shop id to SHOP_DETAIL, adding uid only when StringUtils.isNotNull accepts it, and
     * parses the reply in the callback. The method returns before any result exists, so the caller
     * must wait for SHOP_DETAIL_OK_REFRESH or SHOP_DETAIL_FAIL_REFRESH.
     */
    public void shopDetailInfo(final Context context, final String id,
                               final String uid) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        if (StringUtils.isNotNull(uid)) {
            params.addBodyParameter("uid", uid);
        }

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.SHOP_DETAIL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());
                            // Only code 1000 counts as success; any other code sends the FAIL
                            // action and leaves every stored field as it was.
                            if (jsonObject.getInt("code") == 1000) {
                                // data arrives as a nested value that is read as a string and
                                // parsed again; shop, logo and tags below are unpacked the same
                                // way.
                                JSONObject dataObject = new JSONObject(
                                        jsonObject.getString("data"));

                                // user
                                String user = dataObject.getString("user");
                                // fav
                                boolean fav = dataObject.getBoolean("fav");

                                // shop
                                JSONObject shopObject = new JSONObject(
                                        dataObject.getString("shop"));

                                // id
                                String _id = shopObject.getString("_id");
                                // name
                                String name = shopObject.getString("name");

                                // logo
                                JSONObject objectLogo = new JSONObject(
                                        shopObject.getString("logo"));

                                logoEntity = new ShopDetailModel.DataEntity.ShopEntity.LogoEntity(
                                        objectLogo.getString("_id"),
                                        objectLogo.getString("url")
                                );

                                // desc
                                String desc = shopObject.getString("desc");

                                // tags
                                JSONArray tagsArray = new JSONArray(
                                        shopObject.getString("tags"));

                                tagsEntities = new ArrayList<>();

                                for (int i = 0; i < tagsArray.length(); i++) {
                                    JSONObject tagsObject = tagsArray
                                            .getJSONObject(i);

                                    // color is optional per tag: with it the tag keeps the value,
                                    // without it the tag gets null, while a missing _id or name
                                    // throws and fails the whole parse.
                                    if (tagsObject.has("color")) {
                                        tagsEntities.add(new ShopDetailModel
                                                .DataEntity.ShopEntity
                                                .TagsEntity(
                                                        tagsObject.getString("_id"),
                                                        tagsObject.getString("name"),
                                                        tagsObject.getString("color")
                                        ));
                                    } else {
                                        tagsEntities.add(new ShopDetailModel
                                                .DataEntity.ShopEntity
                                                .TagsEntity(
                                                        tagsObject.getString("_id"),
                                                        tagsObject.getString("name"),
                                                        null
                                        ));
                                    }
                                }

                                // goodstotal
                                int goodstotal = shopObject.getInt(
                                        "goodstotal");

                                // Parts are assembled inner to outer: logo and tags first, then
                                // shop, then dataEntity. All four fields are therefore set before
                                // the OK broadcast below.
                                shopEntity = new ShopDetailModel.DataEntity
                                        .ShopEntity(_id, name, logoEntity,
                                        desc, goodstotal, tagsEntities
                                );

                                dataEntity = new ShopDetailModel
                                        .DataEntity(user, shopEntity, fav);

                                // Sent only after dataEntity is assigned, so a receiver can call
                                // the getters at once.
                                Intent intent = new Intent(
                                        SHOP_DETAIL_OK_REFRESH);
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent(
                                        SHOP_DETAIL_FAIL_REFRESH);
                                context.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            // A missing key or wrong type lands here; fields already assigned
                            // earlier in this parse, such as logoEntity, keep their new values.
                            e.printStackTrace();
                            Intent intent = new Intent(SHOP_DETAIL_FAIL_REFRESH);
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures send the same action as a bad code or bad JSON, so
                        // receivers cannot tell the causes apart.
                        Intent intent = new Intent(SHOP_DETAIL_FAIL_REFRESH);
                        context.sendBroadcast(intent);
                    }
                }
        );
    }

    /**
     * Each detail getter returns the stored reference itself, which is null until the first
     * successful parse and is replaced, not updated, by later ones.
     */
    public ShopDetailModel.DataEntity getDataEntity() {
        return dataEntity;
    }

    public ShopDetailModel.DataEntity.ShopEntity getShopEntity() {
        return shopEntity;
    }

    public ShopDetailModel.DataEntity.ShopEntity.LogoEntity getLogoEntity() {
        return logoEntity;
    }

    public List<ShopDetailModel.DataEntity.ShopEntity.TagsEntity> getTagsEntities() {
        return tagsEntities;
    }

    /**
     * Items of the shop: page 1 creates a new list and later pages append to it.
     */
    private List<ShopDetailMoeModel.DataEntity> dataEntities;

    /**
     * A fresh list is made for every item, so this field ends up holding the pictures of the last
     * item parsed; a page with no items leaves its previous value.
     */
    private List<ShopDetailMoeModel.DataEntity.PicsEntity> picsEntities;

    /**
     * Requests one page of the shop's items by GET, with id and page added to the query string as
     * given. Example: with num at 1, page 2 passes the check and num becomes 2, so a second call
     * for page 2 before the reply arrives does nothing. If that request fails, num goes back to 1
     * and page 2 can be asked again. Page 1 is always sent, even when num is already 1.
     */
    public void shopDetailMoe(final Context context, final String id,
                              final int pageNum) {

        if (num != pageNum || pageNum == 1) {
            // Marked at once, so the same page asked for again while it loads is skipped;
            // a failure gives it back for a retry.
            final int last = num;
            num = pageNum;
            String url = HttpUrl.SHOP_DETAIL_MOE + "?id=" + id + "&page=" + pageNum;

            HttpUtils hu = new HttpUtils();
            hu.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result.toString());
                                if (jsonObject.getInt("code") == 1000) {
                                    JSONArray jsonArray = new JSONArray(
                                            jsonObject.getString("data"));

                                    // Later pages add to the list that page 1 created, so page 1
                                    // has to load before them.
                                    if (pageNum == 1) {
                                        dataEntities = new ArrayList<>();
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject dataObject = jsonArray
                                                .getJSONObject(i);

                                        // pics
                                        JSONArray picsArray = new JSONArray(
                                                dataObject.getString("pics"));

                                        // A new list per item, so each DataEntity keeps its own
                                        // pictures.
                                        picsEntities = new ArrayList<>();

                                        for (int j = 0; j < picsArray.length();
                                             j++) {
                                            JSONObject picsObject = picsArray
                                                    .getJSONObject(j);
                                            picsEntities.add(
                                                    new ShopDetailMoeModel
                                                            .DataEntity
                                                            .PicsEntity(
                                                            picsObject.getString("_id"),
                                                            picsObject.getString("url")
                                                    ));
                                        }

                                        // id
                                        String id = dataObject.getString("_id");
                                        // name
                                        String name = dataObject.getString("name");
                                        // price
                                        String price = dataObject.getString("price");
                                        dataEntities.add(new
                                                ShopDetailMoeModel
                                                .DataEntity(id, name, price,
                                                picsEntities
                                        ));
                                    }

                                    // Setting num to pageNum again after parsing keeps a repeat
                                    // request for this page blocked unless it is page 1.
                                    num = pageNum;

                                    // Page 1 tells receivers the list was replaced, and a later
                                    // page tells them it grew.
                                    if (pageNum == 1) {
                                        Intent intent = new Intent(
                                                SHOP_DETAIL_MOE_OK_REFRESH
                                        );
                                        context.sendBroadcast(intent);
                                    } else {
                                        Intent intent = new Intent(
                                                SHOP_DETAIL_MOE_MORE_OK_REFRESH
                                        );
                                        context.sendBroadcast(intent);
                                    }
                                } else {
                                    // Failure uses one action for first and later pages alike, and
                                    // num is given back so the same page can be retried.
                                    num = last;
                                    Intent intent = new Intent(
                                            SHOP_DETAIL_MOE_FAIL_REFRESH
                                    );
                                    context.sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Restores the value captured before the request, so the same page
                                // can be sent again.
                                num = last;
                                Intent intent = new Intent(
                                        SHOP_DETAIL_MOE_FAIL_REFRESH
                                );
                                context.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A transport failure rolls num back the same way as a bad code or bad
                            // JSON.
                            num = last;
                            Intent intent = new Intent(
                                    SHOP_DETAIL_MOE_FAIL_REFRESH
                            );
                            context.sendBroadcast(intent);
                        }
                    }
            );
        }
    }

    /**
     * Posts uid, shop id and type, with type sent as its decimal string, to ATTENTION_SHOP. The
     * reply is only written to the debug log and a failure is ignored, so callers get no sign of
     * the outcome.
     */
    public void attentionShop(final Context context, String uid, String shopId,
                              int type) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", shopId);
        params.addBodyParameter("type", type + "");

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.ATTENTION_SHOP, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.d("Meiko", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                }
        );
    }

    /**
     * Returns the shared list itself, the same object that later pages append to.
     */
    public List<ShopDetailMoeModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

    public List<ShopDetailMoeModel.DataEntity.PicsEntity> getPicsEntities() {
        return picsEntities;
    }
}
