/*
 * Lets the user pick one of three genders for the profile. The current value arrives as the int
 * extra "sex" (0, 1 or 2), and the matching option is highlighted. Tapping an option sends its
 * code as a string through MineSetController.changeSex, broadcasts
 * "com.gartenex.change.sex.refresh" with the display label for the settings screen, stores the new
 * gender in the controller's char entity and finishes.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.controller.MineSetController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

/**
 * 
 * 选择性别
 *
 */
public class MineSetSexFragmentActivity extends FragmentActivityOverride implements View.OnClickListener{

	@ViewInject(R.id.imageView_back)
	private ImageView imageView_back;
	@ViewInject(R.id.textView_man)
	private TextView textView_man;
	@ViewInject(R.id.textView_woman)
	private TextView textView_woman;
	@ViewInject(R.id.textView_neutral)
	private TextView textView_neutral;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		ViewUtils.inject(this);
		init();
		initView();
	}
	
	private void init() {
		textView_man.setOnClickListener(this);
		textView_woman.setOnClickListener(this);
		textView_neutral.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
	}
	
	private void initView() {
		// A missing extra defaults to 0 and highlights the neutral option. A value outside 0 to 2
		// highlights nothing.
		if (getIntent().getIntExtra("sex", 0) == 0) {
			textView_neutral.setTextColor(getResources().getColor(R.color.main_color_red));
			textView_neutral.setBackgroundResource(R.drawable.about_gartenex_shape);
		} else if (getIntent().getIntExtra("sex", 0) == 1) {
			textView_man.setTextColor(getResources().getColor(R.color.main_color_red));
			textView_man.setBackgroundResource(R.drawable.about_gartenex_shape);
		} else if (getIntent().getIntExtra("sex", 0) == 2) {
			textView_woman.setTextColor(getResources().getColor(R.color.main_color_red));
			textView_woman.setBackgroundResource(R.drawable.about_gartenex_shape);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.textView_man:
			// The request, the broadcast and the cached entity all have to carry the same choice.
			// For example, tapping this option sends "1", broadcasts the label that
			// MineSetFragmentActivity.initView shows for gender 1, and sets the cached gender to 1
			// so reopening the picker highlights it without a new fetch.
			MineSetController.getInstance().changeSex(getApplicationContext(), getLoginId(), "1");
			Intent intent_man = new Intent("com.gartenex.change.sex.refresh");
			intent_man.putExtra("sex", "少年");
			sendBroadcast(intent_man);
			MineSetController.getInstance().getCharEntity().setGender(1);
			finish();
			break;
		case R.id.textView_woman:
			MineSetController.getInstance().changeSex(getApplicationContext(), getLoginId(), "2");
			Intent intent_woman = new Intent("com.gartenex.change.sex.refresh");
			intent_woman.putExtra("sex", "少女");
			sendBroadcast(intent_woman);
			MineSetController.getInstance().getCharEntity().setGender(2);
			finish();
			break;
		case R.id.textView_neutral:
			MineSetController.getInstance().changeSex(getApplicationContext(), getLoginId(), "0");
			Intent intent_netural = new Intent("com.gartenex.change.sex.refresh");
			intent_netural.putExtra("sex", "秀吉");
			sendBroadcast(intent_netural);
			MineSetController.getInstance().getCharEntity().setGender(0);
			finish();
			break;
		}
	}

}
