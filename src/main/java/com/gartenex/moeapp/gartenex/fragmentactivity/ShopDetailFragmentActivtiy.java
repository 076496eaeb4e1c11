/*
 * Shows one shop's detail page: a header with logo, name, goods count, coloured tags, description
 * and a follow toggle, and below it a grid of the shop's items with pull-to-refresh and paged
 * loading. Every request goes through the ShopDetailController singleton, using the shop id from
 * the launching intent's "id" extra. Results come back later as broadcasts, and the receiver turns
 * them into view updates by reading the data back from that same singleton. pageNum and
 * loading_state are shared by the refresh listener, the touch listener and the receiver, and
 * together they decide which item page is requested next.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.ShopDetailMoeGridViewAdapter;
import com.gartenex.moeapp.gartenex.controller.ShopDetailController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.util.StringUtils;
import com.gartenex.moeapp.gartenex.view.ScrollGridView;

public class ShopDetailFragmentActivtiy extends FragmentActivityOverride implements View.OnClickListener{
    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.item_shop_detail_tags)
    private View item_shop_detail_tags;
    @ViewInject(R.id.textView_tags)
    private TextView textView_tags;
    @ViewInject(R.id.gridView_top)
    private View gridView_top;
    @ViewInject(R.id.scrollGridView)
    private ScrollGridView scrollGridView;
    @ViewInject(R.id.gridView_bottom)
    private View gridView_bottom;

    /**
     * Built anew on each first-page item broadcast; more-page broadcasts only notify it, relying
     * on the list passed at construction to show the added items.
     */
    private ShopDetailMoeGridViewAdapter adapter;
    /**
     * Next item page to request. Pull-to-refresh resets it to 1, a first-page success makes it 2,
     * and each more-page success adds one. For example, refresh asks for page 1, success gives 2,
     * a finger lift asks for page 2, and success gives 3.
     */
    private int pageNum=1;
    /**
     * Gate for paging: the receiver sets it after any broadcast and the next ACTION_UP clears it.
     * A touch can therefore send at most one page request per received broadcast, and touches
     * before the first response send none.
     */
    private boolean loading_state=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Must come after setContentView and before init(), because init() uses the @ViewInject
        // fields.
        ViewUtils.inject(this);
        init();
        initHttp();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.gartenex.shop.detail.ok.refresh");
        intentFilter.addAction("com.gartenex.shop.detail.fail.refresh");
        intentFilter.addAction("com.gartenex.shop.detail.moe.ok.refresh");
        intentFilter.addAction("com.gartenex.shop.detail.moe.fail.refresh");
        intentFilter.addAction("com.gartenex.shop.detail.moe.more.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        // Stays registered while the activity is paused and is removed only in onDestroy, so
        // responses that arrive in the background still update the views.
        registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * init控件
     */
    private void init(){
        imageView_back.setOnClickListener(this);
        scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                // The position indexes the controller's getDataEntities(), the same list handed to
                // the adapter, so a grid cell maps to its item id.
                intent.putExtra("id", ShopDetailController.getInstance().getDataEntities().get(position).get_id());
                startActivity(intent);
            }
        });
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reset before initHttp() so the item request asks for page 1 and its success
                // broadcast rebuilds the adapter.
                pageNum=1;
                initHttp();
            }
        });
        scrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift can trigger loading; returning false lets the scroll view
                // still handle the touch and scroll.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(loading_state){
                        loading_state=false;
                        // Uses pageNum as the receiver already advanced it, so this requests the
                        // page after the last one loaded.
                        ShopDetailController.getInstance().shopDetailMoe(getApplicationContext(), getIntent().getStringExtra("id"), pageNum);
                    }
                }
                return false;
            }
        });
    }
    /**
     * 初始化HTTP
     */
    private void initHttp(){
        // Sends the login id with the shop id; the follow flag read later through
        // getDataEntity().getFav() drives the attention button.
        ShopDetailController.getInstance().shopDetailInfo(getApplicationContext()
                , getIntent().getStringExtra("id")
                , getLoginId());
        ShopDetailController.getInstance().shopDetailMoe(getApplicationContext()
                , getIntent().getStringExtra("id")
                , pageNum);
    }
    /**
     * View init
     */
    private void initView(){
        ImageView imageView=(ImageView) item_shop_detail_tags.findViewById(R.id.imageView);
        TextView textView_title=(TextView) item_shop_detail_tags.findViewById(R.id.textView_title);
        TextView textView_goodstotal=(TextView) item_shop_detail_tags.findViewById(R.id.textView_goodstotal);
        final TextView textView_attention=(TextView) item_shop_detail_tags.findViewById(R.id.textView_attention);
        TextView textView_claim=(TextView) item_shop_detail_tags.findViewById(R.id.textView_claim);
        final TextView textView_describe=(TextView) item_shop_detail_tags.findViewById(R.id.textView_describe);
        loadImageLoader().displayImage(ShopDetailController.getInstance().getLogoEntity().getUrl(),imageView ,loadDisplayImageOptions());
        textView_title.setText(ShopDetailController.getInstance().getShopEntity().getName());
        // The count is placed between the strings R.string.you and R.string.much.
        textView_goodstotal.setText(getResources().getString(R.string.you)+ShopDetailController.getInstance().getShopEntity().getGoodstotal()+getResources().getString(R.string.much));
        String tags="";
        for(int i=0;i<ShopDetailController.getInstance().getTagsEntities().size();i++){
            if(i==0){
                tags="<font color=#"+ShopDetailController.getInstance().getTagsEntities().get(i).getColor()+">"+ShopDetailController.getInstance().getTagsEntities().get(i).getName()+"</font>";
            }else if(i==ShopDetailController.getInstance().getTagsEntities().size()){
                tags=tags+"　<font color=#"+ShopDetailController.getInstance().getTagsEntities().get(i).getColor()+">"+ShopDetailController.getInstance().getTagsEntities().get(i).getName()+"</font>";
            }else{
                tags=tags+"　<font color=#"+ShopDetailController.getInstance().getTagsEntities().get(i).getColor()+">"+ShopDetailController.getInstance().getTagsEntities().get(i).getName()+"</font>";
            }
        }
        if(StringUtils.isNotNull(ShopDetailController.getInstance().getShopEntity().getDesc())){
            textView_describe.setText(ShopDetailController.getInstance().getShopEntity().getDesc());
        }else{
            textView_describe.setVisibility(View.GONE);
        }
        // Both branches set the same background and text colour; only the label shows the follow
        // state.
        if(ShopDetailController.getInstance().getDataEntity().getFav()){
            textView_attention.setText(getResources().getString(R.string.mine_attention));
            textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
            textView_attention.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
        }else{
            textView_attention.setText(getResources().getString(R.string.mine_no_attention));
            textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
            textView_attention.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
        }
        textView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen; a later login success
                // broadcast calls getInfo().
                if(isLogin_state()){
                    if(ShopDetailController.getInstance().getDataEntity().getFav()){
                        // Sends 0 when following is turned off and 1 when it is turned on. The
                        // cached flag and label change at once, without waiting for a response,
                        // and no broadcast for this request is in the filter.
                        ShopDetailController.getInstance().attentionShop(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"), 0);
                        ShopDetailController.getInstance().getDataEntity().setFav(false);
                        textView_attention.setText(getResources().getString(R.string.mine_no_attention));
                        textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
                        textView_attention.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
                    }else{
                        ShopDetailController.getInstance().attentionShop(getApplicationContext(), getLoginId(), getIntent().getStringExtra("id"), 1);
                        ShopDetailController.getInstance().getDataEntity().setFav(true);
                        textView_attention.setText(getResources().getString(R.string.mine_attention));
                        textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
                        textView_attention.setTextColor(getResources().getColor(R.color.shop_item_goodstotal));
                    }
                }else{
                    Intent intent=new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Html.fromHtml turns the font tags into coloured spans.
        textView_tags.setText(Html.fromHtml(tags));
    }
    /**
     * 初始化Moe View
     */
    private void initMoeView(){
        // These views are only ever made visible here, so an empty list leaves them as the layout
        // sets them.
        if(ShopDetailController.getInstance().getDataEntities().size()!=0){
            gridView_top.setVisibility(View.VISIBLE);
            gridView_bottom.setVisibility(View.VISIBLE);
            scrollGridView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_back:
               finish();
                break;
        }
    }
    //广播
    @Override
    protected void onResume() {
        super.onResume();
    }
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A shop info success fills the header and ends the pull-to-refresh spinner; a failure
            // only ends the spinner.
            if(intent.getAction().equals("com.gartenex.shop.detail.ok.refresh")){//店铺信息
                initView();
                scrollView.onRefreshComplete();
            }else if(intent.getAction().equals("com.gartenex.shop.detail.fail.refresh")){//店铺信息
                scrollView.onRefreshComplete();
            }else if(intent.getAction().equals("com.gartenex.shop.detail.moe.ok.refresh")) {//萌物信息
                initMoeView();
                // A new adapter on every first-page success drops any items shown from an earlier
                // refresh.
                adapter=new ShopDetailMoeGridViewAdapter(getApplicationContext(), ShopDetailController.getInstance().getDataEntities(), loadImageLoader(), loadDisplayImageOptions(), getWindowManager());
                scrollGridView.setAdapter(adapter);
                scrollView.getRefreshableView().smoothScrollTo(0, 20);
                pageNum++;
            }else if(intent.getAction().equals("com.gartenex.shop.detail.moe.more.ok.refresh")) {
                // Older pages are kept and only the grid is redrawn.
                adapter.notifyDataSetChanged();
                pageNum++;
            }else if(intent.getAction().equals("com.gartenex.shop.detail.moe.fail.refresh")){
            }else if(intent.getAction().equals("com.gartenex.mine.login.ok.refresh")) {//登录成功
                getInfo();
            }else if(intent.getAction().equals("com.gartenex.mine.login.fail.refresh")){//登录失败
            }
            // Reached after every action, failures included, so any broadcast re-arms the next
            // touch-driven page request.
            loading_state=true;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
