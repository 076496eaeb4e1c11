/*
 * Shows a list of followed users or of followers, loaded through the MineAttentionFansController
 * singleton, with the title chosen by the "type" extra. onCreate starts the request with the
 * "uid", "host" and "type" extras and registers a receiver. The list is filled only when the
 * controller's success broadcast arrives, and a login-success broadcast repeats the request. The
 * controller's list entities are shared by the adapter and the item clicks, which open the tapped
 * user's page. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.MineAttentionFansAdapter;
import com.gartenex.moeapp.gartenex.controller.MineAttentionFansController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;

public class MineAttentionFansFragmentActivity extends FragmentActivityOverride implements View.OnClickListener{
    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;

    @ViewInject(R.id.textView_title)
    private TextView textView_title;

    @ViewInject(R.id.scrollListView)
    private ScrollListView scrollListView;

    /**
     * Never changes here, so only the first page is requested.
     */
    private int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attemtion_fans);
        ViewUtils.inject(this);
        init();
        initHttp();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.gartenex.mine.attention.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.attention.fail.refresh");
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        registerReceiver(broadcastReceiver,intentFilter);
    }


    private void init(){
        imageView_back.setOnClickListener(this);
        // The "type" extra must be present. "follow" titles the page as the user's follows, and
        // any other value titles it as the user's fans.
        if(getIntent().getStringExtra("type").equals("follow")){
            textView_title.setText("我的关注");
        }else{
            textView_title.setText("我的粉丝");
        }
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(), IndividualPageFragmentActivity.class);
                // The position indexes the controller's current list. This works only while the
                // adapter shows that same list in the same order.
                intent.putExtra("id", MineAttentionFansController.getInstance().getListEntities().get(position).get_id());
                startActivity(intent);
            }
        });
    }



    private void initHttp(){
        MineAttentionFansController.getInstance().mineAttention(getApplicationContext(),getIntent().getStringExtra("uid"),getIntent().getStringExtra("host"),pageNum,getIntent().getStringExtra("type"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageView_back:
                finish();
                break;
        }
    }






    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.gartenex.mine.attention.ok.refresh")){
                // Each success builds a new adapter from the controller's data plus login id,
                // login state and the "type" extra, replacing any earlier list.
                scrollListView.setAdapter(new MineAttentionFansAdapter(getApplicationContext(), MineAttentionFansController.getInstance().getDataEntity(),MineAttentionFansController.getInstance().getListEntities(),loadImageLoader(),loadDisplayImageOptions(),getLoginId(),getIntent().getStringExtra("type"),isLogin_state()));
            }else if(intent.getAction().equals("com.gartenex.mine.attention.fail.refresh")){

            }else if(intent.getAction().equals("com.gartenex.mine.login.ok.refresh")){
                // getInfo runs before getLoginId is read. The repeated request then uses the
                // logged-in user's id in place of the "uid" extra.
                getInfo();
                MineAttentionFansController.getInstance().mineAttention(getApplicationContext(),getLoginId(),getIntent().getStringExtra("host"),pageNum,getIntent().getStringExtra("type"));
            }else if(intent.getAction().equals("com.gartenex.mine.login.fail.refresh")){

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
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
