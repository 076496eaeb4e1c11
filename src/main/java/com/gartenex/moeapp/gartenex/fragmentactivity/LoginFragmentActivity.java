/*
 * Login screen offering QQ and sina buttons plus a link to the user agreement. All clicks go
 * through one onClick switch: the login buttons hand this activity to LoginController, the
 * agreement label opens NegotiateFragmentActivity, and back finishes. The page stays open until a
 * login-ok broadcast arrives, when the receiver closes it; a fail broadcast leaves it open for
 * another try.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.controller.LoginController;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

/**
 * 登录页面
 */

public class LoginFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {

    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;

    /**
     * qq 登录
     */
    @ViewInject(R.id.linearLayout_qq)
    private LinearLayout linearLayout_qq;

    /**
     * 微博登录
     */
    @ViewInject(R.id.linearLayout_sina)
    private LinearLayout linearLayout_sina;

    /**
     * 用户协议
     */
    @ViewInject(R.id.textView_negotiate)
    private TextView textView_negotiate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        // Injection must follow setContentView and come before init, which sets listeners on the
        // injected views.
        ViewUtils.inject(this);
        init();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void init() {
        // The back arrow is made visible here and, like the other three controls, sends its click
        // to onClick.
        imageView_back.setVisibility(View.VISIBLE);
        imageView_back.setOnClickListener(this);
        linearLayout_qq.setOnClickListener(this);
        textView_negotiate.setOnClickListener(this);
        linearLayout_sina.setOnClickListener(this);
    }

    private void initView() {
        // Html.fromHtml renders the second part of the agreement text inside the colored font
        // span; the text itself is written as escaped characters.
        textView_negotiate.setText(Html.fromHtml("\u7b7e\u8ba2\u5951\u7ea6<font color = #2db2ea>\u300a\u840c\u8d29\u7528\u6237\u4f7f\u7528\u534f\u8bae\u300b</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.linearLayout_qq:
               // qqLogin receives this activity in both argument positions, while sinaLogin takes
               // it once.
               LoginController.getInstance().qqLogin(LoginFragmentActivity.this,LoginFragmentActivity.this);
                break;
            case R.id.linearLayout_sina:
                LoginController.getInstance().sinaLogin(LoginFragmentActivity.this);
                break;
            case R.id.textView_negotiate:
                Intent intent = new Intent(getApplicationContext(), NegotiateFragmentActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing on login ok returns the user to the screen that opened this one, such as a
            // profile page, whose own receiver reloads its data for the new login.
            if (intent.getAction().equals("com.gartenex.mine.login.ok.refresh")){
                finish();
            }else if (intent.getAction().equals("com.gartenex.mine.login.fail.refresh")){

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

}
