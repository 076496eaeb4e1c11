/*
 * Shows the logged-in user's messages, loaded through the MineMessageController singleton for page
 * 1. onCreate sends the request and registers a receiver. When the success broadcast arrives,
 * initView builds the adapter over the controller's data entities and sets up item clicks. A click
 * routes by the message's numeric type to a detail, shop or fans screen, then marks the message
 * read and redraws the list. The receiver is active from onCreate to onDestroy.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.MineMessageAdapter;
import com.gartenex.moeapp.gartenex.controller.MineMessageController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;

public class MineMessageFragmentActivity extends FragmentActivityOverride implements View.OnClickListener{
    /**
     * Created only in initView, which also sets the item click listener, so the adapter exists
     * whenever that listener runs.
     */
    private MineMessageAdapter adapter;
    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;
    @ViewInject(R.id.scrollListView)
    private ScrollListView scrollListView;


    private int pageNum =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        ViewUtils.inject(this);
        init();
        initHttp();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.gartenex.mine.message.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.message.fail.refresh");
        registerReceiver(broadcastReceiver,intentFilter);
    }


    private void init(){
        imageView_back.setOnClickListener(this);
    }

    private void initHttp(){
        // Requests with the login id from the base class. Results arrive only through the
        // broadcast handled below.
        MineMessageController.getInstance().messageInfo(getApplicationContext(),getLoginId(),pageNum);
    }

    private void initView(){
        // Runs on each success broadcast, replacing the adapter and the click listener each time.
        adapter=new MineMessageAdapter(getApplicationContext(), MineMessageController.getInstance().getDataEntities());
        scrollListView.setAdapter(adapter);
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 1 and 2 open the moe detail screen and types 3–5 open the photo detail
                // screen, each with the message id. Type 6 opens the shop screen with no extras.
                // Type 7 opens the follow/fans list. Any other type opens nothing but still falls
                // through to the read marking below.
                switch (MineMessageController.getInstance().getDataEntities().get(position).getType()){
                    case 1:
                        Intent intent=new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                        intent.putExtra("id",MineMessageController.getInstance().getDataEntities().get(position).getId());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1=new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                        intent1.putExtra("id",MineMessageController.getInstance().getDataEntities().get(position).getId());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2=new Intent(getApplicationContext(), PhotoDetailFragmentActivity.class);
                        intent2.putExtra("id",MineMessageController.getInstance().getDataEntities().get(position).getId());
                        startActivity(intent2);
                        break;
                    case 4:
                        Intent intent3=new Intent(getApplicationContext(), PhotoDetailFragmentActivity.class);
                        intent3.putExtra("id",MineMessageController.getInstance().getDataEntities().get(position).getId());
                        startActivity(intent3);
                        break;
                    case 5:
                        Intent intent4=new Intent(getApplicationContext(), PhotoDetailFragmentActivity.class);
                        intent4.putExtra("id",MineMessageController.getInstance().getDataEntities().get(position).getId());
                        startActivity(intent4);
                        break;
                    case 6:
                        Intent intent5=new Intent(getApplicationContext(), MineShopFragmentActivity.class);
                        startActivity(intent5);
                        break;
                    case 7:
                        Intent intent6=new Intent(getApplicationContext(), MineAttentionFansFragmentActivity.class);
                        // "fans" makes the list screen title itself as followers. uid and host are
                        // both the logged-in user, so it lists that user's own fans.
                        intent6.putExtra("type","fans");
                        intent6.putExtra("uid",getLoginId());
                        intent6.putExtra("host",getLoginId());
                        startActivity(intent6);
                        break;
                }

                // The read flag is set on the controller's entity and the rows are redrawn so the
                // new state shows. The redraw runs only when the flag actually changes, so tapping
                // an already-read message skips it.
                if(!MineMessageController.getInstance().getDataEntities().get(position).getIsRead()){
                    MineMessageController.getInstance().getDataEntities().get(position).setIsRead(true);
                    adapter.notifyDataSetChanged();

                }



            }
        });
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
            if(intent.getAction().equals("com.gartenex.mine.message.ok.refresh")){
                // Only success builds the list. The fail action is received but does nothing.
                initView();
            }else if(intent.getAction().equals("com.gartenex.mine.message.fail.refresh")){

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
