/*
 * Shows one user's profile page: a header with avatar, name, gender icon, follow button and follow
 * and fan counts, and below it a list of that user's posts that opens the matching detail screen.
 * onCreate wires the back button, starts two requests through the IndividualController singleton
 * for the profile id in the intent extra "id", and registers a receiver. The header and list are
 * drawn only on the ok-refresh broadcasts or in onRestart. All displayed data is read from the
 * controller's shared entity and list, and follow taps and count changes edit that shared entity
 * in place.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.IndividualListAdapter;
import com.gartenex.moeapp.gartenex.application.GartenexApplication;
import com.gartenex.moeapp.gartenex.controller.IndividualController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 博主页面
 */

public class IndividualPageFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {

    /**
     * 关闭页面
     */
    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;

    /**
     * 上方
     */
    @ViewInject(R.id.item_individual_top)
    private View item_individual;

    /**
     * 展示数据
     */
    @ViewInject(R.id.scrollListView)
    private ScrollListView scrollListView;

    /**
     * 顶层
     */
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);
        // Injection must follow setContentView, since the annotated fields are looked up in the
        // layout just set, and must come before init, which uses those fields.
        ViewUtils.inject(this);
        init();
        initHttp();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.individual.ok.refresh");
        intentFilter.addAction("com.gartenex.individual.fail.refresh");
        intentFilter.addAction("com.gartenex.individual.list.ok.refresh");
        intentFilter.addAction("com.gartenex.individual.list.fail.refresh");
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        intentFilter.addAction("com.gartenex.num.refresh");
        // The receiver is registered after both requests start. It handles the profile and list
        // results, login results, and follow-count changes, including the ones this page
        // broadcasts itself.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 初始化页面
     */
    private void init() {
        // Giving the header focus in touch mode means the header, not the list inside the
        // ScrollView, starts out focused.
        item_individual.setFocusable(true);
        item_individual.setFocusableInTouchMode(true);
        item_individual.requestFocus();

        imageView_back.setOnClickListener(this);

    }

    /**
     * 加载页面数据
     */
    private void initView() {
        //头像
        CircleImageView circleImageView = (CircleImageView) item_individual.findViewById(R.id.circleImageView);
        // Redraws the header from the controller's current entity and reattaches every listener.
        // It runs on each successful profile load, on restart and after fan-count changes, so it
        // must be safe to run many times.
        loadImageLoader().displayImage(IndividualController.getInstance().getDataEntity().getUser().getCharX().getAvatar(), circleImageView, loadDisplayImageOptions());
        //博主名
        TextView textView_name = (TextView) item_individual.findViewById(R.id.textView_name);
        textView_name.setText(IndividualController.getInstance().getDataEntity().getUser().getCharX().getName());
        //性别
        ImageView imageView_sex = (ImageView) item_individual.findViewById(R.id.imageView_sex);
        // Gender 0, 1 and 2 pick the neutral, male and female icon; any other value leaves the
        // background as it was.
        if (IndividualController.getInstance().getDataEntity().getUser().getCharX().getGender() == 0) {
            imageView_sex.setBackgroundResource(R.mipmap.sex_neutral);
        } else if (IndividualController.getInstance().getDataEntity().getUser().getCharX().getGender() == 1) {
            imageView_sex.setBackgroundResource(R.mipmap.sex_man);
        } else if (IndividualController.getInstance().getDataEntity().getUser().getCharX().getGender() == 2) {
            imageView_sex.setBackgroundResource(R.mipmap.sex_woman);
        }
        //是否关注
        TextView textView_attention_state = (TextView) item_individual.findViewById(R.id.textView_attention_state);
        // On one's own page the follow button is hidden. Otherwise both states share the same
        // frame and color and differ only in the label string.
        if (IndividualController.getInstance().getDataEntity().getIsSelf()) {
            textView_attention_state.setVisibility(View.GONE);
        } else if (IndividualController.getInstance().getDataEntity().getIsFollow()) {
            textView_attention_state.setText(getResources().getString(R.string.mine_attention));
            textView_attention_state.setBackgroundResource(R.drawable.attention_frame_shape);
            textView_attention_state.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
        } else {
            textView_attention_state.setText(getResources().getString(R.string.mine_no_attention));
            textView_attention_state.setBackgroundResource(R.drawable.attention_frame_shape);
            textView_attention_state.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
        }
        //关注与粉丝
        TextView textView_attention = (TextView) item_individual.findViewById(R.id.textView_attention);
        // The count is wrapped in a font tag so that Html.fromHtml colors only the number; a
        // followstotal of 12 renders the label followed by a colored 12.
        textView_attention.setText(Html.fromHtml("关注 <font color = #b42a42>" + IndividualController.getInstance().getDataEntity().getFollowstotal() + "</font> "));

        TextView textView_fans = (TextView) item_individual.findViewById(R.id.textView_fans);
        textView_fans.setText(Html.fromHtml("粉丝 <font color = #b42a42>" + IndividualController.getInstance().getDataEntity().getFanstotal() + "</font> "));

        // A tap updates the shared entity and the label at once, before attentionFollow has any
        // result, sending "0" to unfollow and "1" to follow. The num.refresh broadcast with type
        // "外部" is also caught by this page's own receiver: with fanstotal 10, following sends
        // state "已关注", and the receiver raises the count to 11 and redraws. When logged out, the
        // tap only opens the login screen.
        textView_attention_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin_state()) {
                    if (IndividualController.getInstance().getDataEntity().getIsFollow()) {
                        IndividualController.getInstance().getDataEntity().setIsFollow(false);
                        textView_attention_state.setText(getResources().getString(R.string.mine_no_attention));
                        textView_attention_state.setBackgroundResource(R.drawable.attention_frame_shape);
                        textView_attention_state.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
                        IndividualController.getInstance().attentionFollow(getApplicationContext(), getLoginId(),
                                IndividualController.getInstance().getDataEntity().getUser().get_id(), "0");
                        //  刷新个人关注数量
                        Intent intent = new Intent("com.gartenex.num.refresh");
                        intent.putExtra("state", "未关注");
                        intent.putExtra("type", "外部");
                        sendBroadcast(intent);
                    } else {
                        IndividualController.getInstance().getDataEntity().setIsFollow(true);
                        textView_attention_state.setText(getResources().getString(R.string.mine_attention));
                        textView_attention_state.setBackgroundResource(R.drawable.attention_frame_shape);
                        textView_attention_state.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
                        IndividualController.getInstance().attentionFollow(getApplicationContext(), getLoginId(),
                                IndividualController.getInstance().getDataEntity().getUser().get_id(), "1");
                        //  刷新个人关注数量
                        Intent intent = new Intent("com.gartenex.num.refresh");
                        intent.putExtra("state", "已关注");
                        intent.putExtra("type", "外部");
                        sendBroadcast(intent);
                    }

                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Both count labels open the same list screen and differ only in type, "follow" or "fans".
        // uid is the viewer's login id when logged in and the profile's own id otherwise, while
        // host is always the profile's id.
        textView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MineAttentionFansFragmentActivity.class);
                intent.putExtra("type", "follow");
                if (isLogin_state()) {
                    intent.putExtra("uid", getLoginId());
                } else {
                    intent.putExtra("uid", IndividualController.getInstance().getDataEntity().getUser().get_id());
                }
                intent.putExtra("host", IndividualController.getInstance().getDataEntity().getUser().get_id());
                startActivity(intent);
            }
        });

        textView_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MineAttentionFansFragmentActivity.class);
                intent.putExtra("type", "fans");
                if (isLogin_state()) {
                    intent.putExtra("uid", getLoginId());
                } else {
                    intent.putExtra("uid", IndividualController.getInstance().getDataEntity().getUser().get_id());
                }
                intent.putExtra("host", IndividualController.getInstance().getDataEntity().getUser().get_id());
                startActivity(intent);
            }
        });


        // The row's type picks the detail screen: 0, 4 and 7 open the photo detail, 1, 2 and 6 the
        // Moe detail, and 3 and 8 the shop detail, each passed the row's id. Any other type, such
        // as 5, does nothing. The position indexes the controller's list directly, so it must
        // match the adapter's order.
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IndividualController.getInstance().getDataEntities().get(position).getType() == 0 || IndividualController.getInstance().getDataEntities().get(position).getType() == 4 || IndividualController.getInstance().getDataEntities().get(position).getType() == 7) {
                    Intent intent = new Intent(getApplicationContext(), PhotoDetailFragmentActivity.class);
                    intent.putExtra("id", IndividualController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                } else if (IndividualController.getInstance().getDataEntities().get(position).getType() == 1 || IndividualController.getInstance().getDataEntities().get(position).getType() == 2 || IndividualController.getInstance().getDataEntities().get(position).getType() == 6) {
                    Intent intent = new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                    intent.putExtra("id", IndividualController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                } else if (IndividualController.getInstance().getDataEntities().get(position).getType() == 3 || IndividualController.getInstance().getDataEntities().get(position).getType() == 8) {
                    Intent intent = new Intent(getApplicationContext(), ShopDetailFragmentActivtiy.class);
                    intent.putExtra("id", IndividualController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Starts both the profile request and the post-list request for the id in the intent extra
     * "id". It passes the login id when logged in and null otherwise, plus the literal 1. The
     * receiver below redraws the page on the matching ok broadcasts.
     */
    private void initHttp() {
        if (isLogin_state()) {
            IndividualController.getInstance().individualInfo(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"), 1);
            IndividualController.getInstance().activityInfo(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"), 1);
        } else {
            IndividualController.getInstance().individualInfo(getApplicationContext(), null, getIntent().getStringExtra("id"), 1);
            IndividualController.getInstance().activityInfo(getApplicationContext(), null, getIntent().getStringExtra("id"), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only what has loaded is drawn again; a failed or pending request leaves its part empty.
        if (IndividualController.getInstance().getDataEntity() != null) {
            initView();
        }
        if (IndividualController.getInstance().getDataEntities() != null) {
            // A new adapter is built over the controller's current list each time, rather than
            // refreshing an existing one.
            scrollListView.setAdapter(new IndividualListAdapter(getApplicationContext(), loadImageLoader(), loadDisplayImageOptions(), IndividualController.getInstance().getDataEntities()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * Reacts to the actions registered in onCreate. The fail actions are accepted but change
     * nothing, so a failed load keeps whatever was drawn before.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartenex.individual.ok.refresh")) {
                initView();
            } else if (intent.getAction().equals("com.gartenex.individual.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.individual.list.ok.refresh")) {
                scrollListView.setAdapter(new IndividualListAdapter(getApplicationContext(), loadImageLoader(), loadDisplayImageOptions(), IndividualController.getInstance().getDataEntities()));
            } else if (intent.getAction().equals("com.gartenex.individual.list.fail.refresh")) {
            } else if (intent.getAction().equals("com.gartenex.mine.login.ok.refresh")) {
                // getInfo runs before initHttp, which reads isLogin_state and getLoginId to
                // choose its parameters. That way the reload reflects the logged-in user.
                getInfo();
                initHttp();
            } else if (intent.getAction().equals("com.gartenex.mine.login.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.num.refresh")) {
                //刷新关注数量
                if (IndividualController.getInstance().getDataEntity().getIsSelf()) {
                    // On one's own page, both the "粉丝" type and every other type move followstotal
                    // by one, up for state "已关注" and down otherwise, and the header is not redrawn
                    // here. The entity is read without a null check, so this branch expects the
                    // profile to have loaded.
                    if (intent.getStringExtra("type").equals("粉丝")) {
                        if (intent.getStringExtra("state").equals("已关注")) {
                            IndividualController.getInstance().getDataEntity().setFollowstotal(IndividualController.getInstance().getDataEntity().getFollowstotal() + 1);
                        } else {
                            IndividualController.getInstance().getDataEntity().setFollowstotal(IndividualController.getInstance().getDataEntity().getFollowstotal() - 1);
                        }
                    } else {
                        if (intent.getStringExtra("state").equals("已关注")) {
                            IndividualController.getInstance().getDataEntity().setFollowstotal(IndividualController.getInstance().getDataEntity().getFollowstotal() + 1);
                        } else {
                            IndividualController.getInstance().getDataEntity().setFollowstotal(IndividualController.getInstance().getDataEntity().getFollowstotal() - 1);
                        }
                    }
                } else {
                    // On another user's page only type "外部", which this page's follow button
                    // sends, changes fanstotal; other types are ignored. initView then shows the
                    // new count.
                    if (intent.getStringExtra("type").equals("外部")) {
                        if (intent.getStringExtra("state").equals("已关注")) {
                            IndividualController.getInstance().getDataEntity().setFanstotal(IndividualController.getInstance().getDataEntity().getFanstotal() + 1);
                        } else {
                            IndividualController.getInstance().getDataEntity().setFanstotal(IndividualController.getInstance().getDataEntity().getFanstotal() - 1);
                        }
                        initView();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last entry of both restart lists is removed only when the network is up and the
        // first list is non-empty. The second list has no size check of its own, so it needs at
        // least one entry whenever the first has one.
        if (GartenexApplication.getInstance().isNetworkConnected(getApplicationContext()) && IndividualController.getInstance().getDataRestart().size() > 0) {
            IndividualController.getInstance().getDataRestart().remove(IndividualController.getInstance().getDataRestart().size() - 1);
            IndividualController.getInstance().getDatasRestart().remove(IndividualController.getInstance().getDatasRestart().size() - 1);
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
