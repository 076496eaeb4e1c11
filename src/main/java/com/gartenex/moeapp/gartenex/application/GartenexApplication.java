/*
 * Restores the saved login state when the app process starts and sets up the shared libraries.
 * onCreate reads the login flag and user id from the "login" preferences that LoginController
 * writes after a successful login. If the user is logged in, it binds the push alias to that id.
 * It then configures the image loader and starts the asynchronous Alibaba SDK setup. The static
 * helpers return the app's version name and check connectivity, showing a toast when there is no
 * network.
 */
package com.gartenex.moeapp.gartenex.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.gartenex.moeapp.gartenex.util.NetworkCheck;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class GartenexApplication extends Application {



    private SharedPreferences sharedPreferences;
    private boolean login_state;
    private String userId;

    /**
     * Holds only what setInstance stores, so getInstance returns null until something calls
     * setInstance.
     */
    private static GartenexApplication instance = null;

    public static GartenexApplication getInstance(){
        return instance;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Same file name and mode that LoginController.mineInfo writes "login_state" and
        // "login_id" into, so a login persists across launches.
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        login_state = sharedPreferences.getBoolean("login_state", false);
        // Null when no user has ever logged in; it is only used below when login_state is true.
        userId = sharedPreferences.getString("login_id", null);

        // Push must be initialised before setAlias is called, so this line has to stay ahead of
        // the alias step.
        JPushInterface.init(this);
        if (login_state){
            // Re-binds the push alias to the saved user id on every launch, so pushes keep
            // reaching this user after a restart.
            JPushInterface.setAlias(this,userId,null);
        }

        // Both setups take the application context, so the image loader and SDK keep no reference
        // to an activity.
        initImageLoader(getApplicationContext());
        initAlibaba(getApplicationContext());
    }

    public static void init() {

    }


    /**
     * ImageLoader
     */
    public static void initImageLoader(Context context) {
        // The cache folder name is resolved inside the app's own cache location, and the disk
        // cache below stores files there.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "DCIM/GongMallPhotos");
        // Decoded images are capped at 480x800 and held in a 2 MB memory cache (2 * 1024 * 1024 =
        // 2,097,152 bytes) that evicts by use frequency. File names are MD5 hashes of the URL.
        // With LIFO order the newest requests load first, which suits fast-scrolling lists. The
        // downloader waits 5 s to connect and 30 s to read (5 * 1000 and 30 * 1000 ms).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                // maxwidth, max height
                .threadPoolSize(3)
                // default
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // default
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * get app version
     */
    public String getVersion(Context context) {
        // Stays empty if the package lookup fails, so callers get "" rather than null.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 检查当前网络设置
     */
    public static boolean isNetworkConnected(Context context) {
        boolean networkConnected = false;
        // When there is no connection, the user sees a short toast and the method returns false;
        // otherwise it returns true without any UI.
        if (!NetworkCheck.isConnected(context)) {
            Toast.makeText(context, "当前无网络，请检查网络连接!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            networkConnected = true;
        }
        return networkConnected;
    }

    public static void initAlibaba(Context context){
        // Setup runs asynchronously and both callbacks only log, so callers cannot learn whether
        // it succeeded.
        AlibabaSDK.asyncInit(context, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.v("Alibaba","初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("Alibaba","初始化失败");

            }
        });
    }


    public static void setInstance(GartenexApplication instance) {
        GartenexApplication.instance = instance;
    }
}
