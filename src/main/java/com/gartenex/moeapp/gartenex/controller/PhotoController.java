/*
 * Loads the photo list one page at a time and keeps all loaded posts, each with its user,
 * character and pictures, in one shared list on a singleton. listItemInfo skips a repeat of the
 * same page, sends a GET, parses each post, and then sends a first-page or more-pages ok
 * broadcast, or a fail broadcast. Page 1 replaces the list and later pages are appended, so
 * receivers read getDataEntities after the broadcast. The static page marker is set before the
 * request and restored on any failure, so a failed page can be requested again.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.PhotoListModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for the paged photo list. The static num is the last page requested that did not fail.
 */
public class PhotoController {
    private static PhotoController instance;
    private static int num = 1;
    /**
     * Replaced by a page 1 success and appended to by later pages.
     */
    private List<PhotoListModel.DataEntity> dataEntities;
    /**
     * Together with charEntity and picsEntities below, reassigned per post, so after a page it
     * refers to the last post parsed.
     */
    private PhotoListModel.DataEntity.UserEntity userEntity;
    private PhotoListModel.DataEntity.UserEntity.CharEntity charEntity;
    private List<PhotoListModel.DataEntity.PicsEntity> picsEntities;

    /**
     * Lazily builds the shared instance; the page marker is static and lives for the whole
     * process.
     */
    public static PhotoController getInstance() {
        if (instance == null) {
            instance = new PhotoController();
        }
        return instance;
    }

    public void listItemInfo(final Context context, final int pageNum) {
        // Page 1 always reloads; any other page equal to the last requested one is skipped.
        if (num != pageNum || pageNum == 1) {
            // Marked at once, so the same page asked for again while it loads is skipped;
            // a failure gives it back for a retry.
            final int last = num;
            num = pageNum;
            // The page is passed as a query value, for example PHOTO_LIST plus "?page=3".
            String url = HttpUrl.PHOTO_LIST + "?page=" + pageNum;
            HttpUtils hu = new HttpUtils();
            hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // Page 1 starts a new list; any other page appends to the existing
                            // one.
                            if (pageNum == 1) {
                                dataEntities = new ArrayList<PhotoListModel.DataEntity>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each post's _id, name, createdate and text are required; a
                                // missing one throws and sends the fail broadcast.
                                JSONObject dataOject = jsonArray.getJSONObject(i);
                                String _id = dataOject.getString("_id");
                                String name = dataOject.getString("name");
                                String createdate = dataOject.getString("createdate");
                                String text = dataOject.getString("text");

                                // user and its char object are required. If either is missing
                                // parsing stops with the fail broadcast, and items already appended
                                // from this page stay in the list.
                                JSONObject userObject = new JSONObject(dataOject.getString("user"));
                                JSONObject charObject = new JSONObject(userObject.getString("char"));
                                // gender is read as an int, so a value that is not numeric throws
                                // and stops parsing.
                                charEntity = new PhotoListModel.DataEntity.UserEntity.CharEntity(charObject.getString("name"),
                                        charObject.getString("desc"), charObject.getInt("gender"), charObject.getString("avatar"));
                                userEntity = new PhotoListModel.DataEntity.UserEntity(userObject.getString("_id"), charEntity);

                                JSONArray picsArray = new JSONArray(dataOject.getString("pics"));
                                picsEntities = new ArrayList<PhotoListModel.DataEntity.PicsEntity>();
                                for (int j = 0; j < picsArray.length(); j++) {
                                    JSONObject picsObject = picsArray.getJSONObject(j);
                                    // Unlike the detail shows, width and height are read here as
                                    // ints.
                                    picsEntities.add(new PhotoListModel.DataEntity.PicsEntity(picsObject.getString("_id"),
                                            picsObject.getString("url"), picsObject.getInt("width"), picsObject.getInt("height")));
                                }
                                // Each post gets its own user and picture objects, even though the
                                // fields above are reused.
                                dataEntities.add(new PhotoListModel.DataEntity(_id,name,text,userEntity,createdate,picsEntities));
                            }
                            // Set again on success, so the marker ends on this page even if a
                            // later request changed it while this one loaded.
                            num = pageNum;
                            // Separate actions let receivers tell a full refresh from loading
                            // more.
                            if (pageNum == 1) {
                                Intent intent = new Intent("com.gartenex.photo.list.ok.refresh");
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("com.gartenex.photo.more.list.ok.refresh");
                                context.sendBroadcast(intent);
                            }
                        } else {
                            // A bad code restores the marker so this page can be requested again.
                            num = last;
                            Intent intent = new Intent("com.gartenex.photo.list.fail.refresh");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse error the marker is restored too, although posts already
                        // appended from this page stay in the list.
                        num = last;
                        Intent intent = new Intent("com.gartenex.photo.list.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure also restores the earlier marker.
                    num = last;
                    Intent intent = new Intent("com.gartenex.photo.list.fail.refresh");
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * User of the last post parsed; each post carries its own.
     */
    public PhotoListModel.DataEntity.UserEntity getUserEntity() {
        return userEntity;
    }

    public PhotoListModel.DataEntity.UserEntity.CharEntity getCharEntity() {
        return charEntity;
    }

    /**
     * Null until the first page 1 success.
     */
    public List<PhotoListModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

    /**
     * Pictures of the last post parsed only.
     */
    public List<PhotoListModel.DataEntity.PicsEntity> getPicsEntities() {
        return picsEntities;
    }
}
