/*
 * Shows and edits the logged-in user's profile settings: avatar, nickname, gender, Alipay account
 * and the Weibo and QQ bindings. On creation it asks the MineSetController singleton for the
 * user's info, then waits for a broadcast before filling the view from the controller's char and
 * data entities. The sex picker screen also reads and writes those entities. A new avatar goes
 * from a photo dialog to a gallery or camera result, then to a crop request, and the cropped
 * bitmap is shown, saved and uploaded. Nickname and Alipay edits share one input dialog, and
 * logging out clears the "login" preferences and broadcasts "out_login".
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.controller.MineSetController;
import com.gartenex.moeapp.gartenex.finals.PrefFinalsString;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.util.ImageUtils;
import com.gartenex.moeapp.gartenex.util.StringUtils;

import java.io.File;

/**
 * 我的设置
 */
public class MineSetFragmentActivity extends FragmentActivityOverride implements View.OnClickListener{
	
	@ViewInject(R.id.imageView_back)
	private ImageView imageView_back;
	@ViewInject(R.id.linearLayout_mine)
	private LinearLayout linearLayout_mine;
	@ViewInject(R.id.linearLayout_photo)
	private LinearLayout linearLayout_photo;
	@ViewInject(R.id.linearLayout_nick_name)
	private LinearLayout linearLayout_nick_name;
	@ViewInject(R.id.linearLayout_sex)
	private LinearLayout linearLayout_sex;
	@ViewInject(R.id.linearLayout_alipay)
	private LinearLayout linearLayout_alipay;
	@ViewInject(R.id.linearLayout_weibo)
	private LinearLayout linearLayout_weibo;
	@ViewInject(R.id.linearLayout_qq)
	private LinearLayout linearLayout_qq;
	@ViewInject(R.id.textView_out_login)
	private TextView textView_out_login;
	@ViewInject(R.id.imageView_photo)
	private ImageView imageView_photo;
	@ViewInject(R.id.textView_name)
	private TextView textView_name;
	@ViewInject(R.id.textView_sex)
	private TextView textView_sex;
	@ViewInject(R.id.textView_pay)
	private TextView textView_pay;
	@ViewInject(R.id.textView_sina)
	private TextView textView_sina;
	@ViewInject(R.id.textView_qq)
	private TextView textView_qq;
	
	/** 临时图片文件名称 */
	String image_file = System.currentTimeMillis() + ".jpg";
	/**
	 * Assigned only when a logout is confirmed, and used there to write the login state.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_set);
		// Has to run after setContentView so the @ViewInject fields resolve against the inflated
		// layout, and before init() puts listeners on them.
		ViewUtils.inject(this);
		// A screen rebuilt while the camera was in front keeps the name the camera writes to.
		if (savedInstanceState != null) {
			image_file = savedInstanceState.getString("image_file");
		}
		init();
		initHttp();
		// The four actions cover the user-info request's success and failure, the sex picker's
		// result and a finished account binding. The receiver is registered here and unregistered
		// in onDestroy, so it lives as long as the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gartenex.user.info.ok.refresh");
		intentFilter.addAction("com.gartenex.user.info.fail.refresh");
		intentFilter.addAction("com.gartenex.change.sex.refresh");
		intentFilter.addAction("com.gartenex.bind.other.refresh");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * Routes clicks from all eight interactive views to this activity's onClick. linearLayout_mine
	 * gets no listener.
	 */
	private void init() {
		linearLayout_photo.setOnClickListener(this);
		linearLayout_nick_name.setOnClickListener(this);
		linearLayout_sex.setOnClickListener(this);
		linearLayout_alipay.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
		textView_out_login.setOnClickListener(this);
		linearLayout_qq.setOnClickListener(this);
		linearLayout_weibo.setOnClickListener(this);
	}
	
	private void initHttp() {
		// Only starts the request. The view is filled in initView when
		// "com.gartenex.user.info.ok.refresh" arrives.
		MineSetController.getInstance().userInfo(getApplicationContext(), getLoginId());
	}
	
	/**
	 * Reads only the controller's cached entities, so it depends on the user-info request having
	 * filled them. Gender 0, 1 and 2 each map to a label, and any other value leaves the text as
	 * the layout set it. For Weibo and QQ, a value that StringUtils.isNotNull accepts is shown on
	 * a transparent background. Otherwise the "binding" string is shown in a frame, and onClick
	 * compares against that same string to decide whether to start a binding login.
	 */
	private void initView() {
		//基本信息
		loadImageLoader().displayImage(MineSetController.getInstance().getCharEntity().getAvatar(), imageView_photo, loadDisplayImageOptions());
		textView_name.setText(MineSetController.getInstance().getCharEntity().getName());
		//判断用户性别
		if (MineSetController.getInstance().getCharEntity().getGender() == 0) {
			textView_sex.setText("秀吉");
		} else if (MineSetController.getInstance().getCharEntity().getGender() == 1){
			textView_sex.setText("少年");
		} else if (MineSetController.getInstance().getCharEntity().getGender() == 2) {
			textView_sex.setText("少女");
		}
		//绑定信息
		textView_pay.setText(MineSetController.getInstance().getDataEntity().getAlipay());
		if (StringUtils.isNotNull(MineSetController.getInstance().getDataEntity().getWeibo())) {
			textView_sina.setText(MineSetController.getInstance().getDataEntity().getWeibo());
			textView_sina.setBackgroundColor(getResources().getColor(R.color.no_color));
		} else {
			textView_sina.setText(getResources().getString(R.string.binding));
			textView_sina.setBackgroundResource(R.drawable.attention_frame_shape);
		}
		if (StringUtils.isNotNull(MineSetController.getInstance().getDataEntity().getQq())) {
			textView_qq.setText(MineSetController.getInstance().getDataEntity().getQq());
			textView_qq.setBackgroundColor(getResources().getColor(R.color.no_color));
		} else {
			textView_qq.setText(getResources().getString(R.string.binding));
			textView_qq.setBackgroundResource(R.drawable.attention_frame_shape);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this the activity could be rebuilt with a new timestamp name and look for a file
		// the camera never wrote. onCreate restores the value.
		outState.putString("image_file", image_file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips every branch, but super.onActivityResult is still called.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			// 相册选取图片
			case PrefFinalsString.IMAGE_REQUEST_CODE:
				// The image comes from the gallery. The chosen image's URI goes straight into
				// the crop step.
				ImageUtils.startPhotoZoom(data.getData(), this);
				break;
			// 拍摄图片
			case PrefFinalsString.CAMERA_REQUEST_CODE:
				// The camera branch reads the photo from external storage, so without mounted
				// storage it shows a toast and never starts the crop.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					break;
				}
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// The camera was told to write image_file when the photo dialog opened. image_file
				// is kept across a rebuilt instance, so this path names the same file.
				File tempFile = new File(path, image_file);
				ImageUtils.startPhotoZoom(Uri.fromFile(tempFile), this);
				break;
			// 裁剪图片
			case PrefFinalsString.RESULT_REQUEST_CODE:
				// The crop result carries the cropped bitmap in the "data" extra. It is shown
				// right away, written out by ImageUtils.saveImage, and the returned file name is
				// uploaded for the current login id.
				if (data != null) {
					Bitmap photo = data.getExtras().getParcelable("data");
					Drawable drawable = new BitmapDrawable(getResources(), photo);
					imageView_photo.setImageDrawable(drawable);
					String fileName = ImageUtils.saveImage(photo);
					MineSetController.getInstance().upLoadImage(getApplicationContext(), getLoginId(), fileName);
				}
				break;
			case PrefFinalsString.IMAGE_REQUEST_CODE_KITKAT:
				// The 4.4 gallery returns a content URI. It is resolved to an absolute path and
				// rebuilt as a file URI before cropping.
				String imagePath = ImageUtils.getImageAbsolutePath(this, data.getData());
				Uri newUri = Uri.parse("file:///" + imagePath);
				ImageUtils.startPhotoZoom(newUri, this);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 展示修改昵称或支付宝账号的输入框
	 * @param title 标题
	 * @param name 输入框初始内容
	 */
	private void showDialog(final String title, String name) {
		View view = getLayoutInflater().inflate(R.layout.item_input_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView certain = (TextView) view.findViewById(R.id.dialog_ok);
		final EditText editText = (EditText) view.findViewById(R.id.editText_info);
		editText.setText(name);
		dialog_title.setText(title);
		//光标移到末尾
		editText.setSelection(editText.getText().length());
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  //允许弹出软键盘
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  //自动显示软键盘
		certain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = editText.getText().toString();
				if (StringUtils.isNotNull(comment)) {
					if (title.equals("修改昵称")) {
						MineSetController.getInstance().changeNickName(getApplicationContext(), getLoginId(), comment);
						textView_name.setText(comment);
					} else if (title.equals("修改支付宝")) {
						MineSetController.getInstance().changeAlipay(getApplicationContext(), getLoginId(), comment);
						textView_pay.setText(comment);
					}
					dialog.dismiss();
				} else {
					if (title.equals("修改昵称")) {
						Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
					} else if (title.equals("修改支付宝")){
						Toast.makeText(getApplicationContext(), "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// With cancel-on-outside and back disabled, the dialog closes only through Cancel or a
		// valid confirm.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Weibo and QQ rows start a binding login only while their label still shows the "binding"
		// string, so an account already bound cannot be rebound from here. The sex row passes the
		// current gender so the picker can highlight it.
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.linearLayout_photo:
			// Handing over image_file makes the camera write to the file name that the camera
			// branch of onActivityResult rebuilds.
			ImageUtils.showAddPhotoDialog(this, image_file);
			break;
		case R.id.linearLayout_nick_name:
			showDialog("修改昵称", MineSetController.getInstance().getCharEntity().getName());
			break;
		case R.id.linearLayout_sex:
			Intent intent = new Intent(getApplicationContext(), MineSetSexFragmentActivity.class);
			intent.putExtra("sex", MineSetController.getInstance().getCharEntity().getGender());
			startActivity(intent);
			break;
		case R.id.linearLayout_alipay:
			showDialog("修改支付宝", MineSetController.getInstance().getDataEntity().getAlipay());
			break;
		case R.id.linearLayout_weibo:
			if (textView_sina.getText().toString().equals(getResources().getString(R.string.binding))) {
				MineSetController.getInstance().sinaLogin(this ,getLoginId());
			}
			break;
		case R.id.linearLayout_qq:
			if (textView_qq.getText().toString().equals(getResources().getString(R.string.binding))) {
				MineSetController.getInstance().qqLogin(this, this, getLoginId());
			}
			break;
		case R.id.textView_out_login:
			showDialog();
			break;
		}
	}
	
	/**
	 * Logout confirmation. Confirming marks the user as logged out, empties the stored login id,
	 * broadcasts "out_login" so other screens can react, and finishes this screen.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.item_prompt, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_info = (TextView) view.findViewById(R.id.dialog_info);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView certain = (TextView) view.findViewById(R.id.dialog_ok);
		dialog_title.setText("提示");
		dialog_info.setText("您确定要退出当前帐号?");
		certain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
				// Each line opens its own editor and applies it asynchronously, so the two values
				// are written as separate commits.
				preferences.edit().putBoolean("login_state", false).apply();
				preferences.edit().putString("login_id", "").apply();
				//发送广播
				Intent intent_out = new Intent("out_login");
				sendBroadcast(intent_out);
				
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * The failure action is received but does nothing. For a binding result, "type" "0" updates
	 * the QQ row and "1" the Weibo row, each dropping the frame so the row no longer counts as
	 * unbound in onClick. Any other type is ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.gartenex.user.info.ok.refresh")) {
				initView();
			} else if (intent.getAction().equals("com.gartenex.user.info.fail.refresh")) {
				
			} else if (intent.getAction().equals("com.gartenex.change.sex.refresh")) {
				// The picker sends the display label itself, not the gender number, so the text is
				// set as received.
				textView_sex.setText(intent.getStringExtra("sex"));
			} else if (intent.getAction().equals("com.gartenex.bind.other.refresh")) {
				if (intent.getStringExtra("type").equals("0")) {
					textView_qq.setText(intent.getStringExtra("nickname"));
					textView_qq.setBackgroundColor(getResources().getColor(R.color.no_color));
				} else if (intent.getStringExtra("type").equals("1")){
					textView_sina.setText(intent.getStringExtra("nickname"));
					textView_sina.setBackgroundColor(getResources().getColor(R.color.no_color));
				}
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
