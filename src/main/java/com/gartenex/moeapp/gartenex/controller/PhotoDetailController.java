/*
 * Fetches one photo's detail, posts comments on it and sends praise requests, each as a POST
 * through xUtils HttpUtils. The detail response is parsed into nested PhotoDetailModel entities
 * that are kept in fields of the shared instance. Callers learn the outcome only from broadcast
 * intents and then read the parsed parts through the getters. A comment result travels in the
 * intent's extras and is not stored. The praise request gives the caller no outcome at all.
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
import com.gartenex.moeapp.gartenex.model.PhotoDetailModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.gartenex.moeapp.gartenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailController {

    private static PhotoDetailController instance;

    /**
     * Creates the instance on the first call and hands back the same one afterwards. The fields
     * filled by detailInfo can therefore be read from any screen that calls getInstance.
     */
    public static PhotoDetailController getInstance() {
        if (instance == null) {
            instance = new PhotoDetailController();
        }
        return instance;
    }

    /**
     * These fields are written only inside detailInfo's success path and read through the getters.
     * Before the first successful detail load they are null.
     */
    private PhotoDetailModel.DataEntity dataEntity;
    private PhotoDetailModel.DataEntity.ShowEntity showEntity;
    private PhotoDetailModel.DataEntity.UserEntity userEntity;
    private PhotoDetailModel.DataEntity.ShopEntity shopEntity;
    private PhotoDetailModel.DataEntity.GoodsEntity goodsEntity;
    private List<PhotoDetailModel.DataEntity.CommentsEntity> commentsEntities;

    /**
     * picEntities holds the pictures of the shown photo ("pic"), and picsEntities holds those of
     * the linked goods ("pics"). Each list is replaced, not appended to, on every detail load that
     * reaches it.
     */
    private List<PhotoDetailModel.DataEntity.ShowEntity.PicEntity> picEntities;
    private PhotoDetailModel.DataEntity.UserEntity.CharEntity charEntity;
    private List<PhotoDetailModel.DataEntity.GoodsEntity.PicsEntity> picsEntities;

    /**
     * 图片详情
     * @param context
     * @param id
     */
    public void detailInfo(final Context context, String id){

        // The photo id is the only body parameter. The result is never returned: on success the
        // fields are refilled and an ok broadcast follows, and every other outcome sends the fail
        // broadcast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.PHOTO_DETAIL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Every key below is read with getString, getInt or getBoolean, which throw
                    // JSONException when the key is missing. A single absent key therefore sends
                    // control to the catch block and the fail broadcast.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 1000 counts as success. For any other code nothing is parsed and
                    // the stored fields keep their previous values.
                    if (code == 1000){
                        // Nested objects and arrays are fetched with getString, which yields their
                        // JSON text, and that text is then parsed again into a JSONObject or
                        // JSONArray.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        //点赞数
                        int praisetotal = dataObject.getInt("praisetotal");
                        //状态
                        boolean praise = dataObject.getBoolean("praise");

                        //照片
                        JSONObject showObject = new JSONObject(dataObject.getString("show"));
                        String show_id = showObject.getString("_id");
                        String show_name = showObject.getString("name");
                        String content = showObject.getString("content");

                        // Pictures keep the server's order. An empty "pic" array gives an empty
                        // list, not null.
                        JSONArray picArray = new JSONArray(showObject.getString("pic"));
                        picEntities = new ArrayList<PhotoDetailModel.DataEntity.ShowEntity.PicEntity>();
                        for (int i = 0;i < picArray.length();i++){
                            JSONObject picObject = picArray.getJSONObject(i);
                            picEntities.add(new PhotoDetailModel.DataEntity.ShowEntity.PicEntity(
                                    picObject.getString("_id"),
                                    picObject.getString("url")
                            ));
                        }

                        String createdate = showObject.getString("createdate");

                        // The constructor takes id, name, content, createdate and the picture
                        // list. createdate is read after the pictures but passed fourth.
                        showEntity = new PhotoDetailModel.DataEntity.ShowEntity(
                                show_id,
                                show_name,
                                content,
                                createdate,
                                picEntities
                        );

                        //用户信息
                        JSONObject userObject = new JSONObject(dataObject.getString("user"));
                        String user_id = userObject.getString("_id");

                        // The character's name and avatar sit one level deeper, inside the user's
                        // "char" object. They are wrapped into the UserEntity together with the
                        // user's _id.
                        JSONObject charObject = new JSONObject(userObject.getString("char"));
                        String c_name = charObject.getString("name");
                        String c_avatar = charObject.getString("avatar");
                        charEntity = new PhotoDetailModel.DataEntity.UserEntity.CharEntity(
                                c_name,
                                c_avatar
                        );

                        userEntity = new PhotoDetailModel.DataEntity.UserEntity(user_id,charEntity);

                        //所属商店
                        JSONObject shopObject = new JSONObject(dataObject.getString("shop"));
                        String shop_id = shopObject.getString("_id");
                        String shop_name = shopObject.getString("name");

                        shopEntity = new PhotoDetailModel.DataEntity.ShopEntity(
                                shop_id,
                                shop_name
                        );

                        //评论
                        JSONArray commentsArray = new JSONArray(dataObject.getString("comments"));
                        commentsEntities = new ArrayList<PhotoDetailModel.DataEntity.CommentsEntity>();
                        for (int j = 0; j < commentsArray.length();j++){
                            JSONObject commentsObject = commentsArray.getJSONObject(j);
                            // replyuser is optional and checked for each comment. A comment
                            // without it is stored with null as its last argument, so later code
                            // must allow for a null reply user.
                            if (commentsObject.has("replyuser")){
                                commentsEntities.add(new PhotoDetailModel.DataEntity.CommentsEntity(
                                        commentsObject.getString("_id"),
                                        commentsObject.getString("user"),
                                        commentsObject.getString("createdate"),
                                        commentsObject.getString("content"),
                                        commentsObject.getString("replyuser")
                                ));
                            } else {
                                commentsEntities.add(new PhotoDetailModel.DataEntity.CommentsEntity(
                                        commentsObject.getString("_id"),
                                        commentsObject.getString("user"),
                                        commentsObject.getString("createdate"),
                                        commentsObject.getString("content"),
                                        null
                                ));
                            }
                        }

                        //关联商品
                        JSONObject goodsObject = new JSONObject(dataObject.getString("goods"));
                        String goods_id = goodsObject.getString("_id");
                        String name = goodsObject.getString("name");
                        String price = goodsObject.getString("price");

                        // These are the goods pictures. The loop works like the show-picture loop
                        // above but fills picsEntities.
                        JSONArray picsArray = new JSONArray(goodsObject.getString("pics"));
                        picsEntities = new ArrayList<PhotoDetailModel.DataEntity.GoodsEntity.PicsEntity>();
                        for (int k = 0;k< picsArray.length();k++){
                            JSONObject picsObject = picsArray.getJSONObject(k);
                            picsEntities.add(new PhotoDetailModel.DataEntity.GoodsEntity.PicsEntity(
                                    picsObject.getString("_id"),
                                    picsObject.getString("url")
                            ));
                        }

                        goodsEntity = new PhotoDetailModel.DataEntity.GoodsEntity(
                                goods_id,
                                name,
                                price,
                                picsEntities
                        );

                        // dataEntity is built last from the parts above. It therefore changes only
                        // when every section of the response parsed without error.
                        dataEntity = new PhotoDetailModel.DataEntity(
                          praisetotal,
                          praise,
                          showEntity,
                          userEntity,
                          shopEntity,
                          goodsEntity,
                          commentsEntities
                        );

                        // The ok broadcast carries no extras. Receivers must call getDataEntity or
                        // the other getters to get the data.
                        Intent intent = new Intent("com.gartenex.photo.detail.ok.refresh");
                        context.sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent("com.gartenex.photo.detail.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    // Parse errors are printed and then reported with the same fail action used
                    // for a bad code. Receivers cannot tell the two apart.
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.photo.detail.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure also ends in the fail broadcast, so one receiver covers all
                // three failure paths.
                Intent intent = new Intent("com.gartenex.photo.detail.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * moe兔兔评论
     * @param context
     * @param uid
     * @param showid
     * @param content
     * @param replyid
     */
    public void moeComment(final Context context, String uid, String showid, String content, final String replyid){

        // Sends the new comment's user, photo id and text. device is always "1".
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("showid",showid);
        params.addBodyParameter("content",content);
        params.addBodyParameter("device","1");

        // The same isNotNull check on replyid later decides whether replyuser is read from the
        // response. Sending a reply and reading replyuser therefore go together.
        if (StringUtils.isNotNull(replyid)){
            params.addBodyParameter("replyid",replyid);
        }

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.PHOTO_DETAIL_COMMENT, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw response is logged before parsing, so it shows up even when parsing
                // fails.
                Log.d("Tavrin",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 1000){
                        // The new comment's _id, user, content and createdate are copied into the
                        // ok intent as string extras. The controller keeps none of them.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String _id = dataObject.getString("_id");
                        String user = dataObject.getString("user");
                        String content = dataObject.getString("content");
                        String createdate = dataObject.getString("createdate");
                        Intent intent = new Intent("com.gartenex.photo.detail.comment.ok.refresh");

                        intent.putExtra("_id",_id);
                        intent.putExtra("user",user);
                        intent.putExtra("content",content);
                        intent.putExtra("createdate",createdate);

                        if (StringUtils.isNotNull(replyid)){
                            // When replyid was sent, the response must contain replyuser.
                            // Otherwise getString throws and the fail broadcast goes out.
                            String replyuser = dataObject.getString("replyuser");
                            intent.putExtra("replyuser",replyuser);
                        }

                        // The broadcast goes out only after every extra is set. A missing key
                        // throws before this line and sends the fail broadcast instead.
                        context.sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent("com.gartenex.photo.detail.comment.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.photo.detail.comment.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.photo.detail.comment.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * moe兔兔点赞
     * @param uid
     * @param id
     * @param type
     */
    public void photoPraise(String uid, String id, String type){

        // Sends uid, id and type to the praise endpoint without telling the caller the result.
        // Success only logs the response body, and failure does nothing.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("id",id);
        params.addBodyParameter("type",type);

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.PHOTO_PRAISE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tavrin",responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Each getter returns the stored field itself, which is null until detailInfo has parsed a
     * response that reached that field.
     */
    public PhotoDetailModel.DataEntity getDataEntity() {
        return dataEntity;
    }

    public PhotoDetailModel.DataEntity.ShowEntity getShowEntity() {
        return showEntity;
    }

    public PhotoDetailModel.DataEntity.UserEntity getUserEntity() {
        return userEntity;
    }

    public PhotoDetailModel.DataEntity.ShopEntity getShopEntity() {
        return shopEntity;
    }

    public PhotoDetailModel.DataEntity.GoodsEntity getGoodsEntity() {
        return goodsEntity;
    }

    public List<PhotoDetailModel.DataEntity.CommentsEntity> getCommentsEntities() {
        return commentsEntities;
    }

    public List<PhotoDetailModel.DataEntity.ShowEntity.PicEntity> getPicEntities() {
        return picEntities;
    }

    public PhotoDetailModel.DataEntity.UserEntity.CharEntity getCharEntity() {
        return charEntity;
    }

    public List<PhotoDetailModel.DataEntity.GoodsEntity.PicsEntity> getPicsEntities() {
        return picsEntities;
    }
}
