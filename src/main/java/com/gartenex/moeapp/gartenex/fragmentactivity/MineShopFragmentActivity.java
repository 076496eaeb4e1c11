/*
 * Shows the user's shop screen. On creation it asks MineShopController for the user's own shop and
 * for the first page of followed shops. The list is filled only once the shops success broadcast
 * arrives.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.MineShopDetailListAdapter;
import com.gartenex.moeapp.gartenex.controller.MineShopController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;

/**
 * 我的商店
 */
public class MineShopFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {
	
	@ViewInject(R.id.imageView_back)
	private ImageView imageView_back;
	@ViewInject(R.id.scrollListView)
	private ScrollListView scrollListView;
	
	//页数
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_shop);
		ViewUtils.inject(this);
		init();
		initHttp();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gartenex.mine.shops.ok.refresh");
		intentFilter.addAction("com.gartenex.mine.shops.fail.refresh");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void init() {
		imageView_back.setOnClickListener(this);
	}
	
	private void initHttp() {
		// Both requests go out together. The receiver below reacts only to the shops actions, so
		// any result of myShop does not reach the list through this screen.
		MineShopController.getInstance().myShop(getApplicationContext(), getLoginId());
		MineShopController.getInstance().attentionShops(getApplicationContext(), getLoginId(), pageNum);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.gartenex.mine.shops.ok.refresh")) {
				// Each success broadcast builds a new adapter over the controller's current shop
				// entities, which replaces whatever the list showed before. The failure action is
				// received but does nothing.
				scrollListView.setAdapter(new MineShopDetailListAdapter(getApplicationContext(), MineShopController.getInstance().getShopsEntities(), loadImageLoader(), 
						loadDisplayImageOptions(), getLoginId()));
			} else if (intent.getAction().equals("com.gartenex.mine.shops.fail.refresh")) {
			
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		}
	}
}
