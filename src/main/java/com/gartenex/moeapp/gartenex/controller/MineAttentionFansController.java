/*
 * Loads one page of the users someone follows, or of their followers, and keeps the parsed page in
 * a process-wide singleton. mineAttention chooses the endpoint from the type argument and POSTs
 * uid, host and page. On code 1000 it builds one list entry per returned user, wraps the list with
 * the response's self flag, stores both and broadcasts the ok action. Other codes and network
 * errors broadcast the fail action. Each successful call replaces the previous page instead of
 * adding to it, so paging has to be accumulated by the caller.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.MineAttentionFansModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注和我的粉丝列表
 */
public class MineAttentionFansController {

    private static MineAttentionFansController instance;

    /**
     * Replaced on each successful response; the getters return only the latest page.
     */
    private MineAttentionFansModel.DataEntity dataEntity;
    private List<MineAttentionFansModel.DataEntity.ListEntity> listEntities;

    public static MineAttentionFansController getInstance(){
        if (instance == null){
            instance = new MineAttentionFansController();
        }
        return instance;
    }

    public void mineAttention(final Context context, String uid, String host, int pageNum, String type){
        RequestParams params = new RequestParams();

        params.addBodyParameter("uid",uid);
        params.addBodyParameter("host",host);
        // The page number is sent as a decimal string.
        params.addBodyParameter("page",""+ pageNum);

        String url;

        // Only "follow" selects the followed-users endpoint, and any other value selects
        // followers. A null type throws a NullPointerException before any request is sent.
        if (type.equals("follow")){
            url = HttpUrl.MINE_ATTENTION;
        }
        else
            url = HttpUrl.MINE_FANS;

        HttpUtils hu = new HttpUtils();

        hu.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // Any code other than 1000 is treated as a failure.
                    if (jsonObject.getInt("code") == 1000) {

                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        // Page-level flag from the response, stored with the list in dataEntity.
                        boolean self = dataObject.getBoolean("self");
                        JSONArray listArray = new JSONArray(dataObject.getString("list"));
                        // A new list per response, so a list handed out earlier is not changed.
                        listEntities = new ArrayList<MineAttentionFansModel.DataEntity.ListEntity>();

                        for (int i = 0;i < listArray.length();i++)
                        {
                            JSONObject listObject = listArray.getJSONObject(i);
                            String _id = listObject.getString("_id");

                            // The nested "char" object is read as text and re-parsed, so it may
                            // arrive as an object or as JSON text.
                            JSONObject charObject = new JSONObject(listObject.getString("char"));
                            String avatar = charObject.getString("avatar");
                            int gender = charObject.getInt("gender");
                            String desc = charObject.getString("desc");
                            String name = charObject.getString("name");
                            MineAttentionFansModel.DataEntity.ListEntity.CharEntity charEntity = new MineAttentionFansModel.DataEntity.ListEntity.CharEntity(avatar,gender,desc,name);

                            boolean isFollow = listObject.getBoolean("isFollow");
                            boolean isSelf = listObject.getBoolean("isSelf");

                            MineAttentionFansModel.DataEntity.ListEntity listEntity = new MineAttentionFansModel.DataEntity.ListEntity(_id,charEntity,isFollow,isSelf);
                            listEntities.add(listEntity);
                        }

                        // Built after the loop so it holds the complete page.
                        dataEntity = new MineAttentionFansModel.DataEntity(self,listEntities);

                        Intent intent = new Intent();
                        // Followed and follower loads share this action, so a receiver has to
                        // remember which type it asked for.
                        intent.setAction("com.gartenex.mine.attention.ok.refresh");
                        context.sendBroadcast(intent);

                    }
                    else {
                        Intent intent = new Intent("com.gartenex.mine.attention.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures use the same fail action as a non-1000 code.
                Intent intent = new Intent("com.gartenex.mine.attention.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Null until the first successful response.
     */
    public List<MineAttentionFansModel.DataEntity.ListEntity> getListEntities() {
        return listEntities;
    }

    public MineAttentionFansModel.DataEntity getDataEntity() {
        return dataEntity;
    }
}
