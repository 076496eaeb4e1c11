/*
 * Loads one page of the user's messages by POST, keeps them in a list on this singleton, and then
 * broadcasts the message ok or fail action. The caller reads getDataEntities after the ok
 * broadcast. A server code other than 1000, unparsable JSON and a transport failure all send the
 * fail action. Each page with code 1000 replaces the list with a new one rather than adding to it.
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
import com.gartenex.moeapp.gartenex.model.MineMessageModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMessageController {
    private static MineMessageController instance;
    /**
     * Replaced by each page parsed, not added to, so a caller paging through messages has to merge
     * pages itself.
     */
    private List<MineMessageModel.DataEntity> dataEntities;

    public static MineMessageController getInstance() {
        if (instance == null) {
            instance = new MineMessageController();
        }
        return instance;
    }

    /**
     * page is sent as its decimal string, e.g. 3 becomes "3".
     */
    public void messageInfo(final Context context, String uid, int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("page", page + "");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MINE_MESSAGE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                        // The list is assigned before the items are parsed, so when one item fails
                        // the field keeps the items read so far while the fail broadcast is sent.
                        dataEntities = new ArrayList<MineMessageModel.DataEntity>();
                        for (int i = 0; i < dataArray.length(); ++i) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            // All seven keys are required, and one missing key aborts the page
                            // with the fail broadcast. isRead goes through getBoolean, which also
                            // accepts the strings "true" and "false".
                            dataEntities.add(new MineMessageModel.DataEntity(dataObject.getString("username"), dataObject.getString("createdate"), dataObject.getString("title"), dataObject.getInt("type"), dataObject.getString("content"), dataObject.getString("id"), dataObject.getBoolean("isRead")));
                        }
                        // No extras are attached; receivers read the list through the getter.
                        Intent intent = new Intent("com.gartenex.mine.message.ok.refresh");
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.gartenex.mine.message.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.mine.message.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            // A transport failure sends the same fail action as a bad code or a parse error.
            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.mine.message.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Returns null until the first page with code 1000 arrives; an empty data array gives an empty
     * list.
     */
    public List<MineMessageModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

}
