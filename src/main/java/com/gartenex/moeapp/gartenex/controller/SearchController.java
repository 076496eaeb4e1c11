/*
 * Loads the list of search labels and pages through search results, keeping each parsed list in
 * fields of a shared instance. Outcomes reach screens only as broadcast intents, and the screens
 * then read the lists through getters. labelList also builds a parallel list of booleans that
 * marks which label is selected. listMoeInfo uses a static page counter, num, to skip a repeated
 * request for the page last asked for. It then replaces the result list on page 1 and appends to
 * it on later pages.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.NewListModel;
import com.gartenex.moeapp.gartenex.model.SearchLabelModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.gartenex.moeapp.gartenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchController {

    private static SearchController instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards. The label and
     * result lists therefore outlive the screen that loaded them.
     */
    public static SearchController getInstance() {
        if (instance == null) {
            instance = new SearchController();
        }
        return instance;
    }

    /**
     * Holds the labels from the most recent successful labelList call, in server order.
     */
    private List<SearchLabelModel.DataEntity> dataEntities;

    /**
     * 开放标签
     */
    public void labelList(final Context context, final int position) {

        // Takes no request parameters. position only chooses which label is marked selected in
        // labelState.
        HttpUtils hu = new HttpUtils();
        // With cache expiry set to 0, this GET is fetched from the server each time instead of
        // being served from the HttpUtils cache.
        hu.configCurrentHttpCacheExpiry(0);
        hu.send(HttpRequest.HttpMethod.GET, HttpUrl.SEARCH_LABEL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 1000) {
                        JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                        // Both lists are rebuilt on each success and filled in the same loop.
                        // labelState.get(i) therefore always belongs to dataEntities.get(i).
                        dataEntities = new ArrayList<SearchLabelModel.DataEntity>();

                        labelState = new ArrayList<Boolean>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            // Every entity is created with its flag set to false. The selection
                            // lives only in labelState.
                            dataEntities.add(new SearchLabelModel.DataEntity(
                                    dataObject.getString("_id"),
                                    dataObject.getString("name"),
                                    false
                            ));

                            // Example: with 5 labels and position 2, labelState becomes [false,
                            // false, true, false, false]. If position matches no index, every
                            // entry is false.
                            if (position == i) {
                                labelState.add(true);
                            } else if (position == 233333333) {
                                labelState.add(false);
                            } else {
                                labelState.add(false);
                            }

                        }

                        // This broadcast carries no extras. Receivers read getDataEntities and
                        // getLabelState after it arrives.
                        Intent intent = new Intent("com.gartenex.search.label.ok.refresh");
                        context.sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent("com.gartenex.search.label.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.gartenex.search.label.fail.refresh");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.search.label.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    public List<SearchLabelModel.DataEntity> getDataEntities() {
        return dataEntities;
    }

    //===== MoeInfo ========
    private static int num = 1;

    private List<NewListModel> newListModel;
    /**
     * dataEntitys accumulates search results across pages until page 1 is loaded again.
     */
    private List<NewListModel.DataEntity> dataEntitys;
    private List<NewListModel.DataEntity.PicsEntity> picsEntitys;
    /**
     * Holds one boolean per label, filled by labelList. Only the selected index is true.
     */
    private List<Boolean> labelState;


    /**
     * Builds a GET URL from pageNum, the query q and cl, and parses the results into dataEntitys.
     * The static num counter is shared by every caller and guards against repeats.
     */
    public void listMoeInfo(final Context context,
                            final int pageNum, String q, String cl) {

        // Page 1 always passes, so a fresh search or a refresh is never blocked. Example: after
        // page 3 loaded, num is 3. A second call for page 3 is skipped, while a call for page 4
        // goes out.
        if (num != pageNum || pageNum == 1) {
            // Marked at once, so the same page asked for again while it loads is skipped;
            // a failure gives it back for a retry.
            final int last = num;
            num = pageNum;
            String url;
            // page is always sent. q and cl are each appended only when StringUtils.isNotNull
            // accepts them; q is URL-encoded, as it is the user's text.
            if (StringUtils.isNotNull(cl)) {
                if (StringUtils.isNotNull(q)) {
                    url = HttpUrl.SEARCH_MOE + "?page=" + pageNum + "&q=" + Uri.encode(q) + "&cl=" + cl;
                } else {
                    url = HttpUrl.SEARCH_MOE + "?page=" + pageNum + "&cl=" + cl;
                }
            } else {
                if (StringUtils.isNotNull(q)) {
                    url = HttpUrl.SEARCH_MOE + "?page=" + pageNum + "&q=" + Uri.encode(q);
                } else {
                    url = HttpUrl.SEARCH_MOE + "?page=" + pageNum;
                }
            }
            HttpUtils hu = new HttpUtils();
            hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {

                            JSONArray dataArray = new JSONArray(jsonObject.getString("data"));

                            // Page 1 starts a new list, and any later page appends to the list
                            // already held.
                            if (pageNum == 1) {
                                dataEntitys = new ArrayList<NewListModel.DataEntity>();
                            }

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject dataObject = dataArray.getJSONObject(i);
                                JSONArray picsArray = new JSONArray(dataObject.getString("pics"));
                                // A new pictures list is made for each result and passed into its
                                // entity. The picsEntitys field ends up holding the last result's
                                // pictures.
                                picsEntitys = new ArrayList<NewListModel.DataEntity.PicsEntity>();
                                for (int j = 0; j < picsArray.length(); j++) {
                                    JSONObject picsObject = picsArray.getJSONObject(j);
                                    picsEntitys.add(new NewListModel.DataEntity.PicsEntity(
                                            picsObject.getString("_id"),
                                            picsObject.getString("url")
                                    ));
                                }
                                dataEntitys.add(new NewListModel.DataEntity(
                                        dataObject.getString("_id"),
                                        dataObject.getString("name"),
                                        dataObject.getString("price"),
                                        picsEntitys
                                ));

                            }
                            // Re-stores the page that just loaded, which num already held since
                            // the request was sent.
                            num = pageNum;

                            // Page 1 and later pages use different ok actions, so a receiver can
                            // tell whether to redraw the whole list or only show the new items.
                            if (pageNum == 1) {
                                Intent intent = new Intent("com.gartenex.search.moe.ok.refresh");
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("com.gartenex.search.moe.more.ok.refresh");
                                context.sendBroadcast(intent);
                            }

                        } else {
                            // Putting back the previous page lets the same page be asked for
                            // again. Example: last = 2 and page 3 fails, so num returns to 2 and
                            // page 3 can be retried.
                            num = last;
                            Intent intent = new Intent("com.gartenex.search.moe.fail.refresh");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        num = last;
                        Intent intent = new Intent("com.gartenex.search.moe.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    num = last;
                    Intent intent = new Intent("com.gartenex.search.moe.fail.refresh");
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    public List<NewListModel> getNewListModel() {
        return newListModel;
    }

    /**
     * Returns the accumulated result list itself, so it reflects every page loaded since the last
     * page 1.
     */
    public List<NewListModel.DataEntity> getDataEntitys() {
        return dataEntitys;
    }

    public List<NewListModel.DataEntity.PicsEntity> getPicsEntitys() {
        return picsEntitys;
    }

    public List<Boolean> getLabelState() {
        return labelState;
    }

}
