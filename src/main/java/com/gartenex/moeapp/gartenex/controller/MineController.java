/*
 * Fetches two kinds of profile data by POST with xUtils and parses the JSON into model objects
 * held in this singleton. The first is the profile summary: character, user id, follow and fan
 * counts and a news count. The second is one page of activity entries with their tags. Each
 * request method returns at once; its callback fills the fields and then sends a broadcast whose
 * action says ok or fail, so callers register a receiver and read the getters after the ok
 * broadcast. A server code other than 1000, a JSON parse error and a transport failure all send
 * the same fail action.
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
import com.gartenex.moeapp.gartenex.model.MineListModel;
import com.gartenex.moeapp.gartenex.model.MineModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the parsed results, and the getters return the fields themselves. Each
 * parse builds a new list, so a caller that kept an earlier list keeps the old page.
 */
public class MineController {
    private static MineController instance;
    /**
     * Set together by mineInfo: charEntity sits inside userEntity, which sits inside dataEntity,
     * and each level has its own getter.
     */
    private MineModel.DataEntity dataEntity;
    private MineModel.DataEntity.UserEntity userEntity;
    private MineModel.DataEntity.UserEntity.CharEntity charEntity;
    /**
     * Each activityInfo response with code 1000 assigns a new list here, so this holds only the
     * latest page, never pages added together.
     */
    private List<MineListModel.DataEntity> dataEntities;
    /**
     * Reassigned for every activity item parsed, so after a page it refers to the tag list of the
     * last item, while each item keeps its own list.
     */
    private List<MineListModel.DataEntity.TagsEntity> tagsEntities;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static MineController getInstance() {
        if (instance == null) {
            instance = new MineController();
        }
        return instance;
    }

    /**
     * Posts uid, host and page for one page of activity; the page number goes as its decimal
     * string, e.g. 2 becomes "2". Results land in dataEntities and are announced by the list ok or
     * fail broadcast.
     */
    public void activityInfo(final Context context, String uid, String host, int pageNum) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("host", host);
        params.addBodyParameter("page", pageNum + "");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MIEN_INFO_ACTIVITY, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tomoka", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 1000 parses the data; any other code sends the fail broadcast and
                    // leaves dataEntities as it was.
                    if (code == 1000) {
                        // data is read as a string and parsed again, so the response may carry it
                        // either as a JSON array or as a string holding one.
                        JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                        // The new list is assigned before the loop. If a later item fails to
                        // parse, dataEntities keeps the items read so far while the fail broadcast
                        // goes out.
                        dataEntities = new ArrayList<MineListModel.DataEntity>();
                        for (int i = 0; i < dataArray.length(); ++i) {
                            // id, type, name, pic, text and createdate are required. One missing
                            // key throws JSONException, which drops the whole page and sends
                            // the fail broadcast.
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String id = dataObject.getString("id");
                            int type = dataObject.getInt("type");
                            String name = dataObject.getString("name");
                            String pic = dataObject.getString("pic");
                            String text = dataObject.getString("text");
                            String createdate = dataObject.getString("createdate");
                            // Optional keys fall back to defaults when absent: pictotal and
                            // goodstotal become 0, price becomes "0", and shop and content stay
                            // null.
                            int pictotal = 0;
                            if (dataObject.has("pictotal")) {
                                pictotal = dataObject.getInt("pictotal");
                            }
                            String price = "0";
                            if (dataObject.has("price")) {
                                price = dataObject.getString("price");
                            }
                            String shop = null;
                            if (dataObject.has("shop")) {
                                shop = dataObject.getString("shop");
                            }
                            String content = null;
                            if (dataObject.has("content")) {
                                content = dataObject.getString("content");
                            }
                            int goodstotal = 0;
                            if (dataObject.has("goodstotal")) {
                                goodstotal = dataObject.getInt("goodstotal");
                            }

                            // Tags are read as a string and parsed again as an array; each tag
                            // needs _id and name, and color becomes null when the key is absent.
                            if (dataObject.has("tags")) {
                                JSONArray tagsArray = new JSONArray(dataObject.getString("tags"));
                                tagsEntities = new ArrayList<MineListModel.DataEntity.TagsEntity>();
                                for (int j = 0; j < tagsArray.length(); ++j) {
                                    JSONObject tagsObject = tagsArray.getJSONObject(j);
                                    if (tagsObject.has("color")) {
                                        tagsEntities.add(new MineListModel.DataEntity.TagsEntity(tagsObject.getString("_id"), tagsObject.getString("name"), tagsObject.getString("color")));
                                    } else {
                                        tagsEntities.add(new MineListModel.DataEntity.TagsEntity(tagsObject.getString("_id"), tagsObject.getString("name"), null));
                                    }
                                }
                            } else {
                                // Without a tags key the item gets a one-element list whose
                                // element is null, not an empty list, so code reading tags has to
                                // check each element for null.
                                tagsEntities = new ArrayList<MineListModel.DataEntity.TagsEntity>();
                                tagsEntities.add(null);
                            }

                            // The item takes the tags list built just above, e.g. an item with no
                            // tags key holds [null].
                            dataEntities.add(new MineListModel.DataEntity(id, type, name, pic, text, createdate, pictotal, price, shop, content, goodstotal, tagsEntities));
                        }
                        // The ok broadcast carries no extras; receivers fetch the page through
                        // getDataEntities.
                        Intent intent = new Intent("com.gartenex.mine.list.ok.refresh");
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.gartenex.mine.list.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.mine.list.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            // A transport error sends the same fail action as a bad code or bad JSON, so receivers
            // cannot tell the three apart.
            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.mine.list.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Posts uid to fetch the profile summary and fills the three nested entities, announced by the
     * login info ok or fail broadcast.
     */
    public void mineInfo(final Context context, String uid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MIEN_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        // data, user, news and char are each read as strings and parsed again;
                        // only the length of news is kept, as the news count.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        JSONObject userObject = new JSONObject(dataObject.getString("user"));
                        JSONArray newsArray = new JSONArray(dataObject.getString("news"));
                        JSONObject charObject = new JSONObject(userObject.getString("char"));
                        // Entities are built innermost first: char, then user from its _id plus
                        // char, then the summary from followstotal, fanstotal and the news count,
                        // e.g. a news array of 3 entries gives a count of 3.
                        charEntity = new MineModel.DataEntity.UserEntity.CharEntity(charObject.getString("name"), charObject.getString("desc"), charObject.getInt("gender"), charObject.getString("avatar"));
                        userEntity = new MineModel.DataEntity.UserEntity(userObject.getString("_id"), charEntity);
                        dataEntity = new MineModel.DataEntity(userEntity, dataObject.getInt("followstotal"), dataObject.getInt("fanstotal"), newsArray.length());
                        Intent intent = new Intent();
                        intent.setAction("com.gartenex.mine.login.info.ok.refresh");
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.gartenex.mine.login.info.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    // A parse error sends the fail broadcast. Entities assigned before the failing
                    // key keep their new values.
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.mine.login.info.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.mine.login.info.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }


    /**
     * These return what mineInfo last assigned and are null until it has assigned them.
     */
    public MineModel.DataEntity getDataEntity() {
        return dataEntity;
    }

    public MineModel.DataEntity.UserEntity getUserEntity() {
        return userEntity;
    }

    public MineModel.DataEntity.UserEntity.CharEntity getCharEntity() {
        return charEntity;
    }

    /**
     * Returns the page last parsed by activityInfo, or null before the first one; a data array
     * with no items gives an empty list.
     */
    public List<MineListModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

    public List<MineListModel.DataEntity.TagsEntity> getTagsEntities() {
        return tagsEntities;
    }


}
