/*
 * Loads the new-goods list one page at a time and keeps all loaded items in one shared list on a
 * singleton. listItemInfo skips a repeat of the same page, sends a GET with the page number,
 * parses each item and its pictures, and then sends a first-page or more-pages ok broadcast, or a
 * fail broadcast. Page 1 replaces the list and later pages are appended, so receivers read
 * getDataEntitys after the broadcast. The static page marker is set before the request and put
 * back on any failure, so the failed page can be asked for again.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.NewListModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for the paged new-goods list. The static num is the last page requested that did
 * not fail.
 */
public class NewController {
    private static NewController instance;
    private static int num = 1;
    /**
     * Replaced by a page 1 success and grown by every later page, so after pages 1 and 2 it holds
     * both pages' items in order.
     */
    private ArrayList<NewListModel.DataEntity> dataEntitys;
    private ArrayList<NewListModel> newListModel;
    /**
     * Rebuilt for every item, so it ends up holding the pictures of the last item parsed.
     */
    private ArrayList<NewListModel.DataEntity.PicsEntity> picsEntitys;


    /**
     * Lazily builds the shared instance; the page marker is static, so it persists for the whole
     * process.
     */
    public static NewController getInstance() {
        if (instance == null) {
            instance = new NewController();
        }
        return instance;
    }

    /**
     * 新品列表
     * @param context
     * @param pageNum 分页
     */
    public void listItemInfo(final Context context, final int pageNum) {
        // Page 1 always reloads; any other page is skipped when it equals the last requested page.
        // For example, after page 3 a second call for 3 is ignored, while 4 is sent. A failure
        // gives num back, so a failed page can be requested again.
        if (num != pageNum || pageNum == 1) {
            // Marked at once, so the same page asked for again while it loads is skipped;
            // a failure gives it back for a retry.
            final int last = num;
            num = pageNum;
            // The page is passed as a query value, for example NEW_GOODS plus "?page=2".
            String url = HttpUrl.NEW_GOODS + "?page=" + pageNum;
            HttpUtils hu = new HttpUtils();
            // A zero cache expiry keeps the library's HTTP cache from answering this GET, so a
            // reload of page 1 gets fresh data.
            hu.configCurrentHttpCacheExpiry(0L);
            hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // Page 1 starts a new list, dropping earlier pages; other pages append
                            // to the existing one.
                            if (pageNum == 1) {
                                dataEntitys = new ArrayList<NewListModel.DataEntity>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each item is turned into text and parsed again; _id, name, price
                                // and pics are required, and a missing one stops with the fail
                                // broadcast.
                                JSONObject object = new JSONObject(jsonArray.get(i).toString());
                                NewListModel.DataEntity data = new NewListModel.DataEntity();
                                data.set_id(object.getString("_id"));
                                data.setName(object.getString("name"));
                                data.setPrice(object.getString("price"));
                                JSONArray array = new JSONArray(object.getString("pics"));
                                picsEntitys = new ArrayList<NewListModel.DataEntity.PicsEntity>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject jsonOb = new JSONObject(array.get(j).toString());
                                    NewListModel.DataEntity.PicsEntity pics = new NewListModel.DataEntity.PicsEntity();
                                    pics.set_id(jsonOb.getString("_id"));
                                    pics.setUrl(jsonOb.getString("url"));
                                    picsEntitys.add(pics);
                                }
                                data.setPics(picsEntitys);
                                dataEntitys.add(data);
                            }
                            // Set again on success, so the marker ends on this page even if
                            // another request changed it while this one loaded.
                            num = pageNum;
                            // Separate actions let receivers tell a full refresh from loading
                            // more.
                            if (pageNum == 1) {
                                Intent intent = new Intent("com.gartenex.new.list.ok.refresh");
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("com.gartenex.new.more.list.ok.refresh");
                                context.sendBroadcast(intent);
                            }
                        } else {
                            // An unsuccessful code puts the marker back to the page before this
                            // request, so the same page passes the check next time.
                            num = last;
                            Intent intent = new Intent("com.gartenex.new.list.fail.refresh");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        num = last;
                        Intent intent = new Intent("com.gartenex.new.list.fail.refresh");
                        context.sendBroadcast(intent);
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure likewise restores the earlier marker.
                    num = last;
                    Intent intent = new Intent("com.gartenex.new.list.fail.refresh");
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    public ArrayList<NewListModel> getNewListModel() {

        return newListModel;
    }

    /**
     * Null until the first page 1 success.
     */
    public ArrayList<NewListModel.DataEntity> getDataEntitys() {
        return dataEntitys;
    }

    /**
     * Pictures of the last item parsed only; each item keeps its own list.
     */
    public ArrayList<NewListModel.DataEntity.PicsEntity> getPicsEntitys() {
        return picsEntitys;
    }
}
