/*
 * Shows one photo post in full: its HTML body, author, linked goods card, like count and comments.
 * All of this data comes from the shared PhotoDetailController singleton. onCreate asks the
 * controller for the post and registers a receiver, because results come back as broadcasts, and
 * only the detail-ok broadcast runs initView to read the controller's getters and fill the views.
 * Pull-to-refresh repeats the same request. Likes and comments are sent through the controller,
 * and a posted comment comes back as a broadcast whose extras are inserted at the top of the
 * shared comment list. Actions that need a user open LoginFragmentActivity when isLogin_state() is
 * false.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.PhotoDetailCommentListViewAdapter;
import com.gartenex.moeapp.gartenex.controller.PhotoDetailController;
import com.gartenex.moeapp.gartenex.model.PhotoDetailModel;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.util.StringUtils;
import com.gartenex.moeapp.gartenex.util.TimeUtils;
import com.gartenex.moeapp.gartenex.view.ScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhotoDetailFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {

    @ViewInject(R.id.imageView_back) private ImageView imageView_back;
    @ViewInject(R.id.scrollView) private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.circleImageView) private CircleImageView circleImageView;
    @ViewInject(R.id.textView_name) private TextView textView_name;
    @ViewInject(R.id.webView) private WebView webView;
    @ViewInject(R.id.textView_title) private TextView textView_title;
    @ViewInject(R.id.textView_time) private TextView textView_time;
    @ViewInject(R.id.item_photo_detail_shop) private View item_photo_detail_shop;
    @ViewInject(R.id.textView_good) private TextView textView_good;
    @ViewInject(R.id.textView_share) private TextView textView_share;
    @ViewInject(R.id.textView_comment) private TextView textView_comment;
    @ViewInject(R.id.scrollListView) private ScrollListView scrollListView;
    @ViewInject(R.id.textView_sina) private TextView textView_sina;
    @ViewInject(R.id.textView_qq) private TextView textView_qq;
    @ViewInject(R.id.linearLayout_individual) private LinearLayout linearLayout_individual;
    @ViewInject(R.id.linearLayout) private LinearLayout linearLayout;

    /**
     * Created in initView over the controller's own comment list, so inserting into that list and
     * notifying this adapter shows new comments without reloading.
     */
    private PhotoDetailCommentListViewAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run after setContentView so the annotated fields can be looked up in the
        // inflated layout, and before init() uses them.
        setContentView(R.layout.activity_photo_detail);
        ViewUtils.inject(this);

        initHttp();
        init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.photo.detail.ok.refresh");
        intentFilter.addAction("com.gartenex.photo.detail.fail.refresh");
        intentFilter.addAction("com.gartenex.photo.detail.more.ok.refresh");
        intentFilter.addAction("com.gartenex.photo.detail.comment.ok.refresh");
        intentFilter.addAction("com.gartenex.photo.detail.comment.fail.refresh");

        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        // The receiver stays registered until onDestroy, so every broadcast in this filter reaches
        // this screen while it exists, even when it is not in front.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void init() {
        imageView_back.setOnClickListener(this);
        textView_comment.setOnClickListener(this);
        linearLayout_individual.setOnClickListener(this);
        item_photo_detail_shop.setOnClickListener(this);
        // A pull re-runs the detail request; the spinner stops only when the receiver gets an ok,
        // more-ok or fail detail broadcast.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initHttp();
            }
        });
    }

    /**
     * Runs on each detail-ok broadcast, so a refresh rebuilds the labels, the comment adapter and
     * the item and like listeners from the controller's current entities.
     */
    private void initView() {
        // The post body is HTML text loaded with no base URL, laid out as a single column, and
        // shown with JavaScript turned off.
        webView.loadDataWithBaseURL(null, PhotoDetailController.getInstance().getShowEntity().getContent(), "text/html", "utf-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(false);

        loadImageLoader().displayImage(PhotoDetailController.getInstance().getUserEntity().getCharX().getAvatar(),
                circleImageView, loadDisplayImageOptions());
        textView_name.setText(PhotoDetailController.getInstance().getUserEntity().getCharX().getName());
        textView_title.setText(PhotoDetailController.getInstance().getShowEntity().getName());
        textView_time.setText(TimeUtils.getNewTime(PhotoDetailController.getInstance().getShowEntity().getCreatedate()));

        ImageView imageView = (ImageView) item_photo_detail_shop.findViewById(R.id.imageView);
        TextView textView_describe = (TextView) item_photo_detail_shop.findViewById(R.id.textView_describe);
        TextView textView_name = (TextView) item_photo_detail_shop.findViewById(R.id.textView_name);
        TextView textView_price = (TextView) item_photo_detail_shop.findViewById(R.id.textView_price);
        // The goods card image is the first picture of the post, so an empty picture list throws
        // IndexOutOfBoundsException here.
        loadImageLoader().displayImage(PhotoDetailController.getInstance().getPicsEntities().get(0).getUrl(),
                imageView, loadDisplayImageOptions());
        textView_describe.setText(PhotoDetailController.getInstance().getGoodsEntity().getName());
        textView_name.setText(PhotoDetailController.getInstance().getShopEntity().getName());

        // The price is a string, and a non-numeric value makes Float.parseFloat throw
        // NumberFormatException below.
        String price = PhotoDetailController.getInstance().getGoodsEntity().getPrice();

        // The check compares the raw string's length with the position of the dot in the
        // re-formatted float. For "12.50", Float gives "12.5" with the dot at 2, and 5 - 2 = 3
        // with a trailing 0, so the string becomes "12.5".
        if (price.length() - (price.valueOf(Float.parseFloat(price)) + "").indexOf(".") == 3 && price.endsWith("0")) {
            price = price.substring(0, price.length() - 1);
        }
        // The label shows Float.toString of the parsed value, so "12" displays as "12.0" and
        // "12.50" as "12.5".
        textView_price.setText("￥ " + Float.parseFloat(price));

        // The praise flag picks the liked or the plain label, and the total is shown in the same
        // red font in both cases.
        if (PhotoDetailController.getInstance().getDataEntity().getPraise())
            textView_good.setText(Html.fromHtml("已赞 <font color = #b42a42>" + PhotoDetailController.getInstance().getDataEntity().getPraisetotal() + "</font>"));
        else
            textView_good.setText(Html.fromHtml("赞 <font color = #b42a42>" + PhotoDetailController.getInstance().getDataEntity().getPraisetotal() + "</font>"));

        adapter = new PhotoDetailCommentListViewAdapter(getApplicationContext(), PhotoDetailController.getInstance().getCommentsEntities());
        scrollListView.setAdapter(adapter);
        // Scrolls the inner ScrollView to vertical offset 20 after the list is set.
        scrollView.getRefreshableView().smoothScrollTo(0, 20);
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment starts a reply, passing the commenter's user as the dialog
                // title name and the comment's _id as the reply target.
                if (isLogin_state())
                    // 回复评论
                    showDialog(PhotoDetailController.getInstance().getCommentsEntities().get(position).getUser(),
                            null, PhotoDetailController.getInstance().getCommentsEntities().get(position).get_id());
                else {
                    Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        textView_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like toggle updates the shared entity and the label before sending the
                // request. For example, a liked post with total 7 becomes unliked with total 6,
                // and "0" is sent. Liking sends "1" and adds one.
                if (isLogin_state()) {
                    if (PhotoDetailController.getInstance().getDataEntity().getPraise()) {
                        PhotoDetailController.getInstance().getDataEntity().setPraise(false);
                        PhotoDetailController.getInstance().getDataEntity().setPraisetotal(PhotoDetailController.getInstance().getDataEntity().getPraisetotal() - 1);
                        textView_good.setText(Html.fromHtml("赞 <font color = #b42a42>" + PhotoDetailController.getInstance().getDataEntity().getPraisetotal() + "</font>"));
                        PhotoDetailController.getInstance().photoPraise(getLoginId(), PhotoDetailController.getInstance().getShowEntity().get_id(), "0");
                    } else {
                        PhotoDetailController.getInstance().getDataEntity().setPraise(true);
                        PhotoDetailController.getInstance().getDataEntity().setPraisetotal(PhotoDetailController.getInstance().getDataEntity().getPraisetotal() + 1);
                        textView_good.setText(Html.fromHtml("已赞 <font color = #b42a42>" + PhotoDetailController.getInstance().getDataEntity().getPraisetotal() + "</font>"));
                        PhotoDetailController.getInstance().photoPraise(getLoginId(), PhotoDetailController.getInstance().getShowEntity().get_id(), "1");
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });
        scrollView.getRefreshableView().smoothScrollTo(0, 20);
    }

    private void initHttp() {
        // The post id comes from the launching intent's "id" extra, and the result arrives later
        // as one of the detail broadcasts.
        PhotoDetailController.getInstance().detailInfo(getApplicationContext(), getIntent().getStringExtra("id"));
    }

    private void showDialog(final String replyName, final String info, final String replyid) {
        View view = getLayoutInflater().inflate(R.layout.item_input_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();

        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView certain = (TextView) view.findViewById(R.id.dialog_ok);
        final EditText editText = (EditText) view.findViewById(R.id.editText_info);
        editText.setText(info);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard reach the EditText in the custom
        // view, and ALWAYS_VISIBLE opens the keyboard when the dialog shows.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (StringUtils.isNotNull(replyName))
            dialog_title.setText(Html.fromHtml("<font color = #b42a42>@" + replyName + "</font> "));
        else
            dialog_title.setText("评论");

        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = editText.getText().toString();

                // Only a non-empty comment is sent and closes the dialog; an empty one shows a
                // reply- or comment-specific toast and leaves the dialog open.
                if (StringUtils.isNotNull(comment)) {
                    if (StringUtils.isNotNull(replyName)) {
                        PhotoDetailController.getInstance().moeComment(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"),
                                comment, replyid);
                    } else
                        PhotoDetailController.getInstance().moeComment(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"),
                                comment, null);
                    // The dialog closes as soon as the request is issued, and the new comment
                    // appears only when the comment-ok broadcast arrives.
                    dialog.dismiss();
                } else if (StringUtils.isNotNull(replyName))
                    Toast.makeText(getApplicationContext(), "回复不能为空", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog, so only the send and cancel buttons
        // dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_comment:
                // 评论
                if (isLogin_state())
                    showDialog(null, null, null);
                else {
                    Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
                break;
            // The author page gets the post owner's user id, but only for a logged-in user; others
            // are sent to login.
            case R.id.linearLayout_individual:
                if (isLogin_state()) {
                    Intent intent = new Intent(getApplicationContext(), IndividualPageFragmentActivity.class);
                    intent.putExtra("id", PhotoDetailController.getInstance().getUserEntity().get_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
                break;
            // The goods card opens the goods detail without a login check, using the goods
            // entity's id.
            case R.id.item_photo_detail_shop:
                Intent intent_shop = new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                intent_shop.putExtra("id", PhotoDetailController.getInstance().getGoodsEntity().get_id());
                startActivity(intent_shop);
                break;
        }
    }


    /**
     * Handles the controller's results by action name; the comment-fail and login-fail branches do
     * nothing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this branch builds the views, so the adapter and all controller getters are
            // used after at least one successful detail load.
            if (intent.getAction().equals("com.gartenex.photo.detail.ok.refresh")) {
                initView();
                scrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.photo.detail.more.ok.refresh") ||
                    intent.getAction().equals("com.gartenex.photo.detail.fail.refresh")) {
                scrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.photo.detail.comment.ok.refresh")) {
                // The new comment is rebuilt from the broadcast's extras rather than reloading the
                // post.
                String _id = intent.getStringExtra("_id");
                String user = intent.getStringExtra("user");
                String content = intent.getStringExtra("content");
                String createdate = intent.getStringExtra("createdate");

                // "replyuser" is present only for replies; plain comments get null in that slot.
                if (intent.hasExtra("replyuser")) {
                    String replyuser = intent.getStringExtra("replyuser");
                    // The comment goes in at index 0, so the newest comment is shown first.
                    PhotoDetailController.getInstance().getCommentsEntities().add(0, new PhotoDetailModel.DataEntity.CommentsEntity(_id,
                            user, createdate, content, replyuser));
                } else
                    PhotoDetailController.getInstance().getCommentsEntities().add(0, new PhotoDetailModel.DataEntity.CommentsEntity(_id,
                            user, createdate, content, null));
                // This uses the adapter from initView, which exists only after a detail-ok
                // broadcast.
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.gartenex.photo.detail.comment.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.mine.login.ok.refresh")) {
                // After a login elsewhere, the inherited getInfo() is called; this screen's views
                // are not reloaded here.
                getInfo();
            } else if (intent.getAction().equals("com.gartenex.mine.login.fail.refresh")) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is released when the
        // activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }
}
