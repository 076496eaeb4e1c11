/*
 * Customises ShareSDK's authorization page. On creation it hides the ShareSDK logo and turns off
 * the pop-up animation. It then restyles the title bar with a custom back icon, a red background
 * and padding taken from the screen width.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.util.OtherUtils;

public class MobAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();

        hideShareSDKLogo();
        disablePopUpAnimation();

        TitleLayout llTitle = getTitleLayout();
        int width = OtherUtils.obtainScreenSize("width", this.getActivity()
                .getWindowManager());
        // Hides the title bar's child at index 1.
        llTitle.getChildAt(1).setVisibility(View.GONE);
        llTitle.getBtnBack().setImageResource(R.mipmap.mob_back);
        llTitle.setBackgroundResource(R.color.main_color_red);
        // The title is pushed right by a quarter of the screen width; a 1080 px wide screen gives
        // 1080 * 2 / 8 = 270 px of left padding.
        llTitle.getTvTitle().setPadding(width * 2/8,0,0,0);
        llTitle.getBtnBack().setPadding(0,25,0,25);
    }



}
