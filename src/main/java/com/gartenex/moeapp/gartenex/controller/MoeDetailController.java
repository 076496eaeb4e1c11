/*
 * Fetches one goods detail record from the server and splits its JSON into user, goods, shop,
 * shows, comments and wish-total fields held on one shared singleton, then sends an ok or fail
 * broadcast. The same object also posts bought and wish state changes and new comments. Callers
 * should start detailInfo, wait for the detail ok broadcast, and only then read the getters,
 * because the fields are filled inside the network callback and each later call overwrites them.
 * Comment posting reports through its own ok and fail broadcasts and carries the new comment in
 * intent extras. The bought and wish calls only log their outcome.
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
import com.gartenex.moeapp.gartenex.model.MoeDetailModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.gartenex.moeapp.gartenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoeDetailController {
    /**
     * Created on the first getInstance call, so every caller shares the same parsed fields.
     */
    private static MoeDetailController instance;
    /**
     * Holds the wish count as the server sent it, or "0" when the key is absent.
     */
    private String wishtotal;
    /**
     * Assigned only in the empty-data branch, where it becomes an entity of nulls and 0; a
     * response that has data leaves it unchanged.
     */
    private MoeDetailModel.DataEntity dataEntity;
    private MoeDetailModel.DataEntity.UserEntity userEntity;
    private MoeDetailModel.DataEntity.GoodsEntity goodsEntity;
    /**
     * Either the parsed shows or, when the key is absent, a list holding one null element.
     */
    private List<MoeDetailModel.DataEntity.ShowsEntity>showsEntity;
    private MoeDetailModel.DataEntity.ShopEntity shopEntity;
    private MoeDetailModel.DataEntity.CommentsEntity commentEntity;
    private List<MoeDetailModel.DataEntity.GoodsEntity.PicsEntity> picsEntity;
    /**
     * Rebuilt for every show, so after parsing it holds the pictures of the last show only; each
     * show keeps its own list.
     */
    private List<MoeDetailModel.DataEntity.ShowsEntity.PicsEntity> picsSEntity;
    /**
     * Either the parsed comments or, when the key is absent, a list holding one null element.
     */
    private List<MoeDetailModel.DataEntity.CommentsEntity> commentsEntity;

    /**
     * Lazily builds the shared instance on first use and returns the same object on every later
     * call.
     */
    public static MoeDetailController getInstance() {
        if (instance == null) {
            instance = new MoeDetailController();
        }
        return instance;
    }

    /**
     * 获取详情数据
     *
     * @param id
     * @param uid
     */
    public void detailInfo(final Context context, String id, String uid) {
        // The goods id is always sent; uid is added only when StringUtils.isNotNull accepts it, so
        // a caller without a user still gets the detail.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        if (StringUtils.isNotNull(uid)) {
            params.addBodyParameter("uid", uid);
        }

        final HttpUtils hu = new HttpUtils();
        // The result arrives later in these callbacks, so every field below is set only after this
        // method has returned.
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.DETAIL_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    // Any parse error from here on is caught below and turned into the fail
                    // broadcast.
                    jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 1000 counts as success; any other code sends the fail broadcast
                    // and leaves all fields as they were.
                    if (code == 1000) {
                        String data = jsonObject.getString("data");
                        // With empty data only dataEntity is reset; the user, goods, shop, shows,
                        // comments and wish-total fields keep the values of an earlier call, and
                        // the ok broadcast is still sent.
                        if (StringUtils.isEmpty(data)) {
                            dataEntity = new MoeDetailModel.DataEntity(null,null,null,null,null,0);
                        }else{

                            //user
                        JSONObject ob = new JSONObject(data);
                        // A user object must carry both booleans; a missing user falls back to not
                        // bought and not wished.
                        if(ob.has("user") && StringUtils.isNotNull(ob.getString("user"))){
                            JSONObject userObject = new JSONObject(data).getJSONObject("user");
                            userEntity = new MoeDetailModel.DataEntity.UserEntity(userObject.getBoolean("bought"),
                                    userObject.getBoolean("wish"));
                        }else{
                            userEntity = new MoeDetailModel.DataEntity.UserEntity(false,false);
                        }

                        //goods
                        if(ob.has("goods") && StringUtils.isNotNull(ob.getString("goods"))){
                            // Every goods field read here is required, so one missing key stops
                            // parsing with the fail broadcast.
                            JSONObject goodsObject = new JSONObject(data).getJSONObject("goods");

                            // pics is required once goods is present. A missing key throws and
                            // ends parsing with the fail broadcast.
                            JSONArray pics = new JSONArray(goodsObject.getString("pics"));
                            // A fresh list each call, so pictures from an earlier goods record are
                            // never mixed in.
                            picsEntity = new ArrayList<MoeDetailModel.DataEntity.GoodsEntity.PicsEntity>();
                            for (int i = 0; i < pics.length(); i++) {
                                picsEntity.add(new MoeDetailModel.DataEntity.GoodsEntity.PicsEntity(pics.getJSONObject(i).getString("_id"),
                                        pics.getJSONObject(i).getString("url")));
                            }
                            goodsEntity = new MoeDetailModel.DataEntity.GoodsEntity(goodsObject.getString("_id"),
                                    goodsObject.getString("name"), goodsObject.getString("price"), goodsObject.getString("desc"),
                                    picsEntity, goodsObject.getString("taobaoid"));
                        }else{
                            // Defaults keep goodsEntity non-null with price "0" when the response
                            // has no goods.
                            goodsEntity = new MoeDetailModel.DataEntity.GoodsEntity(null,null,"0",null,null,null);
                        }

                            //shop
                        if(ob.has("shop") && StringUtils.isNotNull(ob.getString("shop"))){
                            JSONObject shopObject = new JSONObject(data).getJSONObject("shop");
                            // A shop object must carry a logo object; without it parsing stops
                            // with the fail broadcast.
                            JSONObject logoOject = new JSONObject(data).getJSONObject("shop").getJSONObject("logo");
                            // goodstotal is read as an int, so a value that is not numeric throws
                            // and sends the fail broadcast.
                            shopEntity = new MoeDetailModel.DataEntity.ShopEntity(shopObject.getString("_id"),
                                    shopObject.getString("name"), shopObject.getInt("goodstotal"),
                                    new MoeDetailModel.DataEntity.ShopEntity.LogoEntity(logoOject.getString("_id"),
                                            logoOject.getString("url")));
                        }else{
                            // Defaults give an unnamed shop with 0 goods and no logo.
                            shopEntity = new MoeDetailModel.DataEntity.ShopEntity(null,null,0,null);
                        }
                            //shows
                        if(ob.has("shows") && StringUtils.isNotNull(ob.getString("shows"))){
                            JSONArray showsArray = new JSONArray(ob.getString("shows"));
                            showsEntity = new ArrayList<MoeDetailModel.DataEntity.ShowsEntity>();
                            for (int i = 0; i < showsArray.length(); i++) {
                                // Each show's pics value is read as a string and parsed again as
                                // an array.
                                JSONArray array = new JSONArray(showsArray.getJSONObject(i).getString("pics"));
                                picsSEntity = new ArrayList<MoeDetailModel.DataEntity.ShowsEntity.PicsEntity>();
                                for (int j = 0; j < array.length(); j++) {
                                    // Each picture is turned into text and parsed again; width and
                                    // height are kept as strings, not numbers.
                                    String object = array.get(j).toString();
                                    JSONObject picsObject = new JSONObject(object);
                                    String pics_id = picsObject.getString("_id");
                                    String pics_url = picsObject.getString("url");
                                    String pics_width = picsObject.getString("width");
                                    String pics_height = picsObject.getString("height");
                                    picsSEntity.add(new MoeDetailModel.DataEntity.ShowsEntity.PicsEntity(pics_id, pics_url, pics_width, pics_height));
                                }
                                showsEntity.add(new MoeDetailModel.DataEntity.ShowsEntity(showsArray.getJSONObject(i).getString("_id"),
                                        showsArray.getJSONObject(i).getString("name"), showsArray.getJSONObject(i).getString("text"),
                                        picsSEntity));
                            }
                        }else{
                            // The list then has size 1, not 0, so readers must allow for a null
                            // show.
                            showsEntity = new ArrayList<MoeDetailModel.DataEntity.ShowsEntity>();
                            showsEntity.add(null);
                        }

                            //comments
                        if(ob.has("comments") && StringUtils.isNotNull(ob.getString("comments"))){
                            JSONArray commentsArray = new JSONArray(ob.getString("comments"));
                            commentsEntity = new ArrayList<MoeDetailModel.DataEntity.CommentsEntity>();
                            for (int i = 0; i < commentsArray.length(); i++) {
                                // replyuser is optional: present means a reply and its value is
                                // stored, absent means a plain comment with a null reply user.
                                if (commentsArray.getJSONObject(i).has("replyuser")) {
                                    commentsEntity.add(new MoeDetailModel.DataEntity.CommentsEntity(commentsArray.getJSONObject(i).getString("_id"),
                                            commentsArray.getJSONObject(i).getString("user"), commentsArray.getJSONObject(i).getString("createdate"),
                                            commentsArray.getJSONObject(i).getString("content"), commentsArray.getJSONObject(i).getString("replyuser")));
                                } else {
                                    commentsEntity.add(new MoeDetailModel.DataEntity.CommentsEntity(commentsArray.getJSONObject(i).getString("_id"),
                                            commentsArray.getJSONObject(i).getString("user"), commentsArray.getJSONObject(i).getString("createdate"),
                                            commentsArray.getJSONObject(i).getString("content"), null));
                                }
                            }
                        }else{
                            // As with shows, the placeholder gives a list of size 1 whose one
                            // element is null.
                            commentsEntity = new ArrayList<MoeDetailModel.DataEntity.CommentsEntity>();
                            commentsEntity.add(null);
                        }

                        //wishtotal
                            if(ob.has("wishtotal") && StringUtils.isNotNull(ob.getString("wishtotal"))){
                                // Kept as a string as received; the fallback below is "0".
                                wishtotal = ob.getString("wishtotal");
                            }else{
                                wishtotal = "0";
                            }

                    }
                            // Sent after all fields are assigned, and also in the empty-data
                            // branch, so receivers can read the getters at once.
                            Intent intent = new Intent("com.gartenex.moe.detail.ok.refresh");
                            context.sendBroadcast(intent);

                    }else{
                        Intent intent = new Intent("com.gartenex.moe.detail.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.moe.detail.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors share the same fail action as bad codes and parse errors.
                Intent intent = new Intent("com.gartenex.moe.detail.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 购买状态设定
     *
     * @param context
     * @param type
     * @param uid
     * @param goodsid
     */
    public void boughtState(final Context context, String type, String uid, String goodsid) {
        // All three values are posted as given; there is no check for empty ones here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("goodsid", goodsid);
        params.addBodyParameter("uid", uid);

        final HttpUtils hu = new HttpUtils();
        // The result is only logged and no broadcast follows, so callers are not told whether the
        // change took effect.
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.BOUGHT_STATE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("MoeTag", "bought = " + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("MoeTag", s);
            }
        });
    }

    /**
     * 喜欢状态设定
     *
     * @param context
     * @param type
     * @param uid
     * @param goodsid
     */
    public void likeState(final Context context, String type, String uid, String goodsid) {
        // Same request shape as boughtState, but sent to the wish endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("goodsid", goodsid);
        params.addBodyParameter("uid", uid);

        final HttpUtils hu = new HttpUtils();
        // As with the bought call, success and failure are only logged.
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.WISH_STATE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("MoeTag", "liek = " + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("MoeTag", s);
            }
        });
    }

    /**
     * 发表评论
     *
     * @param context
     * @param uid
     * @param goodsid
     * @param content
     * @param replyid
     */
    public void moeComment(final Context context, String uid, String goodsid, String content, final String replyid) {
        // Posts a new comment; a non-empty replyid makes it a reply, and the callback echoes the
        // stored comment back through a broadcast.
        RequestParams param = new RequestParams();
        param.addBodyParameter("uid", uid);
        param.addBodyParameter("goodsid", goodsid);
        param.addBodyParameter("content", content);
        // device is always sent with the fixed value "1".
        param.addBodyParameter("device", "1");
        if (StringUtils.isNotNull(replyid)) {
            param.addBodyParameter("replyid", replyid);
        }

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MOE_COMMENT, param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 1000) {

                        // The created comment's id, user, content and date are all required; a
                        // missing one sends the fail broadcast.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String _id = dataObject.getString("_id");
                        String user = dataObject.getString("user");
                        String content = dataObject.getString("content");
                        String createdate = dataObject.getString("createdate");

                        // Receivers get the new comment from these extras rather than from a
                        // getter, since nothing here stores it in a field.
                        Intent intent = new Intent("com.gartenex.moe.detail.comment.ok.refresh");
                        intent.putExtra("_id",_id);
                        intent.putExtra("user",user);
                        intent.putExtra("content",content);
                        intent.putExtra("createdate",createdate);
                        // When replyid was given, a response without replyuser throws and the
                        // fail broadcast is sent.
                        if(StringUtils.isNotNull(replyid)){
                            String replyuser = dataObject.getString("replyuser");
                            intent.putExtra("replyuser",replyuser);
                        }
                        // Sent only after every required field, including replyuser for a reply,
                        // has been read.
                        context.sendBroadcast(intent);
                    } else {

                        Intent intent = new Intent("com.gartenex.moe.detail.comment.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.moe.detail.comment.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure sends the same comment fail broadcast as a bad code or a parse
                // error.
                Intent intent = new Intent("com.gartenex.moe.detail.comment.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Null until an empty-data response has been seen.
     */
    public MoeDetailModel.DataEntity getDataEntity() {
        return dataEntity;
    }

    /**
     * Never null after any successful parse, because a missing user falls back to a false, false
     * entity.
     */
    public MoeDetailModel.DataEntity.UserEntity getUserEntity() {
        return userEntity;
    }

    public MoeDetailModel.DataEntity.GoodsEntity getGoodsEntity() {
        return goodsEntity;
    }

    public List<MoeDetailModel.DataEntity.ShowsEntity> getShowsEntity() {
        return showsEntity;
    }

    public MoeDetailModel.DataEntity.ShopEntity getShopEntity() {
        return shopEntity;
    }

    public MoeDetailModel.DataEntity.CommentsEntity getCommentEntity() {
        return commentEntity;
    }

    /**
     * Pictures of the current goods; replaced only when the response has a goods object.
     */
    public List<MoeDetailModel.DataEntity.GoodsEntity.PicsEntity> getPicsEntity() {
        return picsEntity;
    }

    /**
     * Pictures of the last show parsed, not of all shows.
     */
    public List<MoeDetailModel.DataEntity.ShowsEntity.PicsEntity> getPicsSEntity() {
        return picsSEntity;
    }

    public List<MoeDetailModel.DataEntity.CommentsEntity> getCommentsEntity() {
        return commentsEntity;
    }

    /**
     * Null until the first successful response with data.
     */
    public String getWishtotal() {
        return wishtotal;
    }
}
