/*
 * Shows the fixed user agreement screen, which closes when its back image is tapped.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

/**
 * 用户使用协议
 */
public class NegotiateFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {

    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negotiate);
        // Injection reads views from the content view, so it must follow setContentView. It must
        // also come before the listener is set, because imageView_back is null until injected.
        ViewUtils.inject(this);
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view wired to this listener, so other ids fall through with
        // no effect.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }
}
