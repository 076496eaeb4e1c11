/*
 * Gives every screen a shared base. On create it runs the application's network check, then loads
 * a snapshot of the saved login from the "login" preferences, which isLogin_state and getLoginId
 * serve until getInfo loads it again. It also hands out the shared ImageLoader and one set of
 * display options, and reports each resume and pause to Umeng analytics.
 */
package com.gartenex.moeapp.gartenex.override;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.application.GartenexApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every activity: the activity twin of FragmentOverride. It reads the saved login, checks
 * the network on create and reports resume and pause to Umeng.
 */
public class FragmentActivityOverride extends FragmentActivity {

    private SharedPreferences sharedPreferences;
    /**
     * This and userId are a snapshot taken by init, so a login saved or cleared later is not seen
     * until getInfo runs again.
     */
    private boolean login_state;
    private String userId;

    // 声明一个ImageLoader
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GartenexApplication.isNetworkConnected(this);
        init();
    }

    // 设置基本数据
    private void init() {
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        login_state = sharedPreferences.getBoolean("login_state", false);
        // Stays null when no login_id has been saved or the preferences were cleared.
        userId = sharedPreferences.getString("login_id", null);
    }

    public void startFragmentActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    public ImageLoader loadImageLoader() {
        imageLoader = ImageLoader.getInstance();
        return imageLoader;
    }

    public DisplayImageOptions loadDisplayImageOptions() {
        // A new options object is built on every call. The same placeholder image covers loading,
        // an empty Uri and a failed load, and images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
        return options;
    }

    public void getInfo() {
        init();
    }

    public boolean isLogin_state() {
        return login_state;
    }

    // The saved login_id; not getUserId, which Context already declares with an int result.
    public String getLoginId() {
        return userId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super so the activity has resumed before Umeng records it, and it must
        // stay paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
