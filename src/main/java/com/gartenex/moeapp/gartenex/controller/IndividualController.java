/*
 * Fetches another user's profile header and their activity feed from the server and keeps the
 * parsed results in a process-wide singleton. Each request POSTs uid, host and page. Only a
 * response code of 1000 counts as success; it is parsed into model objects, stored, and then an
 * "ok" broadcast is sent. Other codes and network errors send a "fail" broadcast. Screens listen
 * for these actions and then pull the data through the getters. Profile results pile up in
 * dataRestart and each feed page becomes one list in datasRestart; the getters hand back the
 * newest entry. attentionFollow sends a follow or unfollow request and only logs the reply.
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
import com.gartenex.moeapp.gartenex.model.IndividualListModel;
import com.gartenex.moeapp.gartenex.model.IndividualModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他人个人界面
 */
public class IndividualController {
    /**
     * Created on first use and kept for the life of the process, so parsed data survives across
     * screens.
     */
    private static IndividualController instance;

    /**
     * The entity objects from the most recent profile response; each success overwrites them.
     */
    private IndividualModel.DataEntity dataEntity;
    private IndividualModel.DataEntity.UserEntity userEntity;
    private IndividualModel.DataEntity.UserEntity.CharEntity charEntity;
    private List<IndividualListModel.DataEntity> dataEntities;
    /**
     * Each successful profile response is appended here; getDataEntity returns the last element.
     */
    private List<IndividualModel.DataEntity> dataRestart = new ArrayList<IndividualModel.DataEntity>();
    /**
     * One inner list per successful feed page, in arrival order.
     */
    private List<List<IndividualListModel.DataEntity>> datasRestart = new ArrayList<List<IndividualListModel.DataEntity>>();
    /**
     * The tag list built for the most recently parsed feed item, shared by all callers.
     */
    private List<IndividualListModel.DataEntity.TagsEntity> tagsEntities;
    /**
     * Success counters: num counts profile responses and nums counts list responses. Neither is ever
     * reset, so the lists are renewed only at the first success and later responses append to them.
     */
    private int num = 1;
    private int nums = 1;

    public static IndividualController getInstance(){
        if (instance == null){
            instance = new IndividualController();
        }
        return instance;
    }

    //个人界面
    public void individualInfo(final Context context,String uid,String host,int pageNum){
        // The page number is sent as a decimal string, e.g. 2 becomes "2".
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("host",host);
        params.addBodyParameter("page",""+pageNum);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.INDIVIDUAL_PAGE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A malformed body or missing key throws JSONException, which is caught below
                    // without sending any broadcast, so a listener may wait indefinitely.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        // Because num is never reset, the list is recreated only at the first
                        // successful response in the process.
                        if (num == 1){
                            dataRestart = new ArrayList<IndividualModel.DataEntity>();
                        }
                            // Nested objects are read with getString and re-parsed. The server may
                            // therefore send "data", "user" and "char" either as objects or as
                            // JSON text.
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            boolean isFollow = dataObject.getBoolean("isFollow");
                            boolean isSelf = dataObject.getBoolean("isSelf");
                            int fanstotal = dataObject.getInt("fanstotal");
                            int followstotal = dataObject.getInt("followstotal");
                            JSONObject userObject = new JSONObject(dataObject.getString("user"));
                            String _id  = userObject.getString("_id");
                            JSONObject charObject = new JSONObject(userObject.getString("char"));
                            String name = charObject.getString("name");
                            String desc = charObject.getString("desc");
                            int gender  = charObject.getInt("gender");
                            String avatar = charObject.getString("avatar");
                            // Built from the innermost entity outwards, because each constructor
                            // takes the inner one; the pieces are also kept in fields for the
                            // getters.
                            charEntity = new IndividualModel.DataEntity.UserEntity.CharEntity(name,desc,gender,avatar);
                            userEntity = new IndividualModel.DataEntity.UserEntity(_id,charEntity);
                            dataEntity = new IndividualModel.DataEntity(isFollow,isSelf,userEntity,fanstotal,followstotal);
                            dataRestart.add(dataEntity);
                            num++;
                            // The broadcast is sent only after the new entity is stored, so a
                            // receiver calling getDataEntity sees this response.
                            Intent intent = new Intent("com.gartenex.individual.ok.refresh");
                            context.sendBroadcast(intent);
                        }
                    else {
                        Intent intent = new Intent("com.gartenex.individual.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures use the same fail action as a non-1000 code, so receivers
                // cannot tell the two apart.
                Intent intent = new Intent("com.gartenex.individual.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    //瀑布流 acticity
    public void activityInfo(final Context context,String uid,String host,int pageNum){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("host",host);
        params.addBodyParameter("page",""+pageNum);
        HttpUtils hu = new HttpUtils();
        // Uses a different endpoint with the same uid, host and page parameters as individualInfo.
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MIEN_INFO_ACTIVITY, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 1000) {
                        if (nums == 1){
                            datasRestart = new ArrayList<List<IndividualListModel.DataEntity>>();
                        }
                        JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                        // A new list per page, so pages already stored in datasRestart are not
                        // changed.
                        dataEntities = new ArrayList<IndividualListModel.DataEntity>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String id = dataObject.getString("id");
                            int type = dataObject.getInt("type");
                            String name = dataObject.getString("name");
                            String pic = dataObject.getString("pic");
                            String text = dataObject.getString("text");
                            String createdate = dataObject.getString("createdate");
                            // Optional fields fall back to defaults: pictotal 0, price "0", shop
                            // null, content null and goodstotal 0.
                            int pictotal = 0;
                            if (dataObject.has("pictotal")){
                                pictotal = dataObject.getInt("pictotal");
                            }
                            String price = "0";
                            if (dataObject.has("price")){
                                price = dataObject.getString("price");
                            }
                            String shop =null;
                            if (dataObject.has("shop")){
                                shop = dataObject.getString("shop");
                            }
                            String content = null;
                            if (dataObject.has("content")){
                                content = dataObject.getString("content");
                            }
                            int goodstotal =0;
                            if (dataObject.has("goodstotal")){
                                goodstotal = dataObject.getInt("goodstotal");
                            }

                            // With no "tags" key, the item gets a one-element list holding null
                            // rather than an empty list. Consumers must allow for a null entry.
                            if (dataObject.has("tags")) {
                                JSONArray tagsArray = new JSONArray(dataObject.getString("tags"));


                                // A fresh list per item, so every item keeps its own tags;
                                // afterwards the field points at the last item's tags.
                                tagsEntities = new ArrayList<IndividualListModel.DataEntity.TagsEntity>();

                                for (int j = 0; j < tagsArray.length(); j++) {
                                    JSONObject tagsObject = tagsArray.getJSONObject(j);
                                    String _id = tagsObject.getString("_id");
                                    String names = tagsObject.getString("name");
                                    String color = tagsObject.getString("color");
                                    IndividualListModel.DataEntity.TagsEntity tagsEntity = new IndividualListModel.DataEntity.TagsEntity(_id,names,color);
                                    tagsEntities.add(tagsEntity);
                                }
                            }else {
                                tagsEntities = new ArrayList<IndividualListModel.DataEntity.TagsEntity>();

                                tagsEntities.add(null);
                            }

                            IndividualListModel.DataEntity dataEntity = new IndividualListModel.DataEntity(id, type, name, pic, text, createdate, pictotal, price, shop, content, goodstotal, tagsEntities);
                            dataEntities.add(dataEntity);
                        }
                        // A page is appended even when its array is empty, giving an empty inner
                        // list; getDataEntities will then return that empty page.
                        datasRestart.add(dataEntities);
                        nums++;

                        // Sent after the page is stored, so receivers reading getDataEntities get
                        // this page.
                        Intent intent = new Intent("com.gartenex.individual.list.ok.refresh");
                        context.sendBroadcast(intent);
                    }
                    else {
                        Intent intent = new Intent("com.gartenex.individual.list.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.individual.list.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    //登录后对某人关注或取消
    public void attentionFollow(Context context,String uid,String target,String type){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("target",target);
        params.addBodyParameter("type",type);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.ATTENTION_FOLLOW, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Meiko",responseInfo.result.toString());
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    /**
     * Before any successful page, this returns dataEntities, which is still null. After that it
     * returns only the newest page: once pages 1 and 2 succeed, datasRestart holds two lists and
     * index 1 (page 2) is returned.
     */
    public List<IndividualListModel.DataEntity> getDataEntities() {
        return datasRestart.size()==0 ? dataEntities:datasRestart.get(datasRestart.size()-1);
    }

    public List<IndividualListModel.DataEntity.TagsEntity> getTagsEntities() {
        return tagsEntities;
    }

    /**
     * Returns the newest stored profile, or the dataEntity field (null before any success) when
     * nothing has been stored.
     */
    public IndividualModel.DataEntity getDataEntity() {

        return dataRestart.size()==0 ? dataEntity:dataRestart.get(dataRestart.size()-1);
    }

    public IndividualModel.DataEntity.UserEntity getUserEntity() {
        return userEntity;
    }

    public IndividualModel.DataEntity.UserEntity.CharEntity getCharEntity() {
        return charEntity;
    }

    /**
     * Returns the live list, not a copy, so caller changes affect the controller's state.
     */
    public List<IndividualModel.DataEntity> getDataRestart() {
        return dataRestart;
    }

    /**
     * Returns the live list of pages, not a copy.
     */
    public List<List<IndividualListModel.DataEntity>> getDatasRestart() {
        return datasRestart;
    }

}
