/*
 * Shows the user's own page in one of two states: a profile header with counters and an activity
 * list when logged in, or a login panel with two sign-in buttons and an agreement link when not.
 * onCreateView inflates and injects the views and registers one receiver for nine broadcast
 * actions. Setup waits until the view exists and the fragment is visible; then showData picks a
 * state once, guarded by isInit. After that, broadcasts drive the page: login success starts the
 * two requests, info success redraws the header from MineController's shared entities, and list
 * success installs a fresh list adapter. Follow and gender changes edit those entities in place
 * and redraw; every received action ends by hiding the progress wheel and focusing the header.
 */
package com.gartenex.moeapp.gartenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.MineListAdapter;
import com.gartenex.moeapp.gartenex.controller.LoginController;
import com.gartenex.moeapp.gartenex.controller.MineController;
import com.gartenex.moeapp.gartenex.fragmentactivity.AboutGartenexFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineMessageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineSetFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineShopFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.NegotiateFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.override.FragmentOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的控制器
 */
public class MineFragment extends FragmentOverride {
    /**
     * Set true on each view creation and cleared by showData, so the logged-in or logged-out setup
     * runs once per created view even though both onResume and setUserVisibleHint call showData.
     */
    private boolean isInit;
    private View mView;
    /**
     * Assigned only inside initView; the num-refresh handler reads the same "welcome_state" file
     * through its own lookup rather than through this field.
     */
    private SharedPreferences preferences;
    @ViewInject(R.id.progress_wheel)
    private ProgressWheel progress_wheel;
    @ViewInject(R.id.imageView_more)
    private ImageView imageView_more;
    //分为两种状态，没有登陆 和登陆
    @ViewInject(R.id.linearLayout_mine)
    private LinearLayout linearLayout_mine;
    /**
     * Login panel; mineInit, loginInit and initHttp each toggle it together with
     * linearLayout_mine, so exactly one of the two is visible after any of them runs.
     */
    @ViewInject(R.id.include_login)
    private View include_login;
    /**
     * Profile header; initView looks up its child views by id each time it redraws, and the
     * receiver moves focus here after every action.
     */
    @ViewInject(R.id.item_mine_top)
    private View item_mine_top;
    /**
     * Activity list; it gets a new MineListAdapter on each list success and its item clicks index
     * into MineController's data entities.
     */
    @ViewInject(R.id.scrollListView)
    private ScrollListView scrollListView;
    @ViewInject(R.id.pullToRefreshScrollView)
    private PullToRefreshScrollView pullToRefreshScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before the receiver is registered, so the handlers find the annotated
        // fields already set.
        isInit = true;
        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        ViewUtils.inject(this,mView);
        // One receiver covers login results, "out_login", list results, profile info results, the
        // follow-count change and the gender change; it is unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        intentFilter.addAction("out_login");
        intentFilter.addAction("com.gartenex.mine.list.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.list.fail.refresh");
        intentFilter.addAction("com.gartenex.mine.login.info.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.info.fail.refresh");
        intentFilter.addAction("com.gartenex.num.refresh");
        intentFilter.addAction("com.gartenex.change.sex.refresh");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return mView;
    }
    /**
     * Logged-in setup: the wheel stays visible until the first broadcast hides it. getInfo runs
     * before the requests, and pull-to-refresh is wired to repeat only initHttp, not getInfo.
     */
    private void mineInit(){
        progress_wheel.setVisibility(View.VISIBLE);
        getInfo();
        initHttp();
        linearLayout_mine.setVisibility(View.VISIBLE);
        include_login.setVisibility(View.GONE);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initHttp();
            }
        });
    }
    /**
     * Logged-out setup, used both at first display and when "out_login" arrives: it swaps the
     * panels and wires the sina and qq buttons to LoginController and the agreement text to
     * NegotiateFragmentActivity.
     */
    private void loginInit(){
        linearLayout_mine.setVisibility(View.GONE);
        include_login.setVisibility(View.VISIBLE);
        LinearLayout linearLayout_sina = (LinearLayout) include_login.findViewById(R.id.linearLayout_sina);
        LinearLayout linearLayout_qq = (LinearLayout) include_login.findViewById(R.id.linearLayout_qq);
        TextView textView_negotiate = (TextView) include_login.findViewById(R.id.textView_negotiate);
        linearLayout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微博登陆！
                LoginController.getInstance().sinaLogin(getActivity());
            }
        });
        linearLayout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //QQ登陆！
                LoginController.getInstance().qqLogin(getActivity(),getActivity());
            }
        });
        // Html.fromHtml colors only the bracketed agreement title; the leading text keeps the
        // view's default color.
        textView_negotiate.setText(Html.fromHtml("签订契约" + "<font color = #2db2ea>《萌贩用户使用协议》</font>"));
        textView_negotiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NegotiateFragmentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Redraws the header from MineController's char entity (avatar, name, gender) and data entity
     * (follow, fan and message counts) and attaches the click handlers. It runs on each info
     * success, follow change and gender change, so the listeners are replaced on every call.
     */
    private void initView(){

        imageView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentActivity(getActivity(), AboutGartenexFragmentActivity.class);
            }
        });
        CircleImageView circleImageView = (CircleImageView) item_mine_top.findViewById(R.id.circleImageView);
        loadImageLoader().displayImage(MineController.getInstance().getCharEntity().getAvatar(), circleImageView, loadDisplayImageOptions());
        TextView textView_name = (TextView) item_mine_top.findViewById(R.id.textView_name);
        textView_name.setText(MineController.getInstance().getCharEntity().getName());
        ImageView imageView_sex = (ImageView) item_mine_top.findViewById(R.id.imageView_sex);
        // Gender 0, 1 and 2 select the neutral, man and woman icons; any other value leaves the
        // previous background in place.
        if(MineController.getInstance().getCharEntity().getGender() == 0){
            imageView_sex.setBackgroundResource(R.mipmap.sex_neutral);
        }else if(MineController.getInstance().getCharEntity().getGender() == 1){
            imageView_sex.setBackgroundResource(R.mipmap.sex_man);
        }else if(MineController.getInstance().getCharEntity().getGender() == 2){
            imageView_sex.setBackgroundResource(R.mipmap.sex_woman);
        }

        // Each counter is a label followed by its number inside a colored font tag; for example, a
        // follows total of 12 renders as "关注 " with "12" in #b42a42.
        TextView textView_attention = (TextView) item_mine_top.findViewById(R.id.textView_attention);
        textView_attention.setText(Html.fromHtml("关注 " + "<font color = #b42a42>" + MineController
                .getInstance().getDataEntity().getFollowstotal() + "</font> "));
        TextView textView_fans = (TextView) item_mine_top.findViewById(R.id.textView_fans);
        textView_fans.setText(Html.fromHtml("粉丝 " + "<font color = #b42a42>" + MineController
                .getInstance().getDataEntity().getFanstotal() + "</font> "));
        TextView textView_message = (TextView) item_mine_top.findViewById(R.id.textView_message);
        textView_message.setText(Html.fromHtml("消息 " + "<font color = #b42a42>" + MineController
                .getInstance().getDataEntity().getNews() + "</font> "));

        TextView textView_set = (TextView) item_mine_top.findViewById(R.id.textView_set);
        TextView textView_shop = (TextView) item_mine_top.findViewById(R.id.textView_shop);

        textView_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentActivity(getActivity(), MineSetFragmentActivity.class);
            }
        });
        textView_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentActivity(getActivity(), MineShopFragmentActivity.class);
            }
        });
        // The follow and fan lists both pass the current user id as uid and as host, and differ
        // only in the type extra, "follow" or "fans".
        textView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineAttentionFansFragmentActivity.class);
                intent.putExtra("type", "follow");
                intent.putExtra("uid", getUserId());
                intent.putExtra("host", getUserId());
                startActivity(intent);
            }
        });

        textView_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineAttentionFansFragmentActivity.class);
                intent.putExtra("type", "fans");
                intent.putExtra("uid", getUserId());
                intent.putExtra("host", getUserId());
                startActivity(intent);
            }
        });

        textView_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineMessageFragmentActivity.class);
                startActivity(intent);
            }
        });


        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentActivity(getActivity(),MineSetFragmentActivity.class);
            }
        });

        // Position indexes directly into MineController's data entities, the same list the adapter
        // was built from. Types 0, 4 and 7 open photo detail, 1, 2 and 6 open moe detail, 3 and 8
        // open shop detail, and any other type does nothing; the entity id is passed as "id".
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MineController.getInstance().getDataEntities().get(position).getType() == 0 ||
                        MineController.getInstance().getDataEntities().get(position).getType() == 4 ||
                        MineController.getInstance().getDataEntities().get(position).getType() == 7) {
                    //图片套装详情
                    Intent intent = new Intent(getActivity(), PhotoDetailFragmentActivity.class);
                    intent.putExtra("id", MineController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                } else if (MineController.getInstance().getDataEntities().get(position).getType() == 1 ||
                        MineController.getInstance().getDataEntities().get(position).getType() == 2 ||
                        MineController.getInstance().getDataEntities().get(position).getType() == 6) {
                    //贩下详情
                    Intent intent = new Intent(getActivity(), MoeDetailFragmentActivity.class);
                    intent.putExtra("id", MineController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                } else if (MineController.getInstance().getDataEntities().get(position).getType() == 3 ||
                        MineController.getInstance().getDataEntities().get(position).getType() == 8) {
                    //商品详情
                    Intent intent = new Intent(getActivity(), ShopDetailFragmentActivtiy.class);
                    intent.putExtra("id", MineController.getInstance().getDataEntities().get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // Records that initView has run. The num-refresh handler checks this flag, so follow-count
        // broadcasts are ignored until the header has been drawn at least once.
        preferences = getActivity().getSharedPreferences("welcome_state",
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("mine_fragment_visible", true).apply();
    }

    /**
     * Forces the logged-in panel and requests the profile info and the activity list for the
     * current user; mineInit, pull-to-refresh and login success all come here.
     */
    private void initHttp(){
        linearLayout_mine.setVisibility(View.VISIBLE);
        include_login.setVisibility(View.GONE);
        MineController.getInstance().mineInfo(getActivity(), getUserId());
        MineController.getInstance().activityInfo(getActivity(), getUserId(), getUserId(), 1);
    }

    /**
     * Dispatches on the action. The login-fail and info-fail actions have empty branches and only
     * reach the shared tail below; list fail just ends the refresh.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartenex.mine.list.ok.refresh")) {
                // A new adapter is built on every list success instead of notifying the old one,
                // and onRefreshComplete ends any pull-to-refresh in progress.
                scrollListView.setAdapter(new MineListAdapter(getActivity(), loadImageLoader(),
                        loadDisplayImageOptions(), MineController.getInstance()
                        .getDataEntities()));
                pullToRefreshScrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.mine.list.fail.refresh")) {
                pullToRefreshScrollView.onRefreshComplete();

            } else if (intent.getAction().equals("com.gartenex.mine.login.ok.refresh")) {
                // getInfo runs before initHttp, the same order mineInit uses.
                getInfo();
                initHttp();
            } else if (intent.getAction().equals("out_login")) {
                loginInit();
            } else if (intent.getAction().equals("com.gartenex.mine.login.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.mine.login.info.ok.refresh")) {
                initView();
            } else if (intent.getAction().equals("com.gartenex.mine.login.info.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.num.refresh")) {
                // Example: with a follows total of 5, a state extra of "已关注" makes it 6 and any
                // other state makes it 4; the header is then redrawn.
                if (getActivity().getSharedPreferences("welcome_state",
                        Context.MODE_PRIVATE).getBoolean("mine_fragment_visible", false)) {
                    if (intent.getStringExtra("state").equals("已关注")) {
                        MineController.getInstance().getDataEntity().setFollowstotal(MineController.getInstance().getDataEntity().getFollowstotal() + 1);
                    } else {
                        MineController.getInstance().getDataEntity().setFollowstotal(MineController.getInstance().getDataEntity().getFollowstotal() - 1);
                    }
                    initView();
                }
            }else if(intent.getAction().equals("com.gartenex.change.sex.refresh")){
                // "少年" maps to gender 1 and "少女" to 2; anything else becomes 0, and initView then
                // picks the matching icon.
                if(intent.getStringExtra("sex").equals("少年")){
                    MineController.getInstance().getCharEntity().setGender(1);
                }else if(intent.getStringExtra("sex").equals("少女")){
                    MineController.getInstance().getCharEntity().setGender(2);
                }else{
                    MineController.getInstance().getCharEntity().setGender(0);
                }
                initView();
            }
            // This tail runs for every received action: it makes the header focusable, requests
            // focus on it and hides the wheel.
            item_mine_top.setFocusable(true);
            item_mine_top.setFocusableInTouchMode(true);
            item_mine_top.requestFocus();
            progress_wheel.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If setUserVisibleHint(true) arrives before onCreateView, isInit is still false and
        // nothing happens; this check then lets onResume do the setup once the view exists.
        if(getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            showData();
        }
    }

    private void showData(){
        // Clearing isInit before branching means the second of the two callers finds it false and
        // skips the setup.
        if(isInit){
            isInit = false;
            if(isLogin_state()){
                mineInit();
            }else{
                loginInit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView, so each created view registers the receiver
        // once and unregisters it once.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
