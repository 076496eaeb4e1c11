/*
 * Logs the user in through Sina Weibo or QQ authorization and saves the resulting server user. The
 * calls form a chain. sinaLogin or qqLogin authorizes on the platform and maps the profile into a
 * LoginModel. loginCheck posts that model to the login endpoint and, on code 1000, passes the
 * returned _id to mineInfo. mineInfo fetches the user record, stores the login flag and id in the
 * "login" preferences, binds the push alias and broadcasts the ok action. Authorization errors,
 * cancellations and any failure in loginCheck end silently, with no broadcast.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartenex.moeapp.gartenex.model.LoginModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    private static LoginController instance;

    /**
     * Set in mineInfo and used by its response callback to save the login.
     */
    private SharedPreferences preferences;

    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /*sina 登录*/
    public void sinaLogin(final Context context) {

        // A Handler created without arguments binds to the calling thread's Looper. This method
        // must therefore be called from a thread that has one, such as the main thread; the
        // Runnable then runs later on that same thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareSDK.initSDK(context);
                Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                //授权回调监听，监听oncomplete，onerror，oncancel三种状
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LoginModel loginModel = new LoginModel();
                        // The login type code for this platform: "1" here, and "0" for QQ.
                        loginModel.setType("1");
                        loginModel.setId(platform.getDb().getUserId());
                        // Maps the platform gender to the server codes: "m" to "1", "f" to "2",
                        // and anything else, including null, to "0".
                        if ("m".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("1");
                        } else if ("f".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("2");
                        } else {
                            loginModel.setGender("0");
                        }
                        loginModel.setNickname(platform.getDb().getUserName());
                        loginModel.setAvatar(platform.getDb().getUserIcon());
                        // Continues the chain with the profile just collected; nothing is
                        // broadcast until mineInfo gets its reply.
                        loginCheck(context, loginModel);
                    }

                    // Errors and cancellations are ignored, so the UI receives neither the ok nor
                    // the fail login action.
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                // Authorization starts here, and its result comes back later through the listener
                // set above.
                platform.authorize(); //执行授权，获取授权结果和用户资料
                platform.SSOSetting(false); //设置false表示使用SSO授权方式
                ShareSDK.stopSDK(context);
            }
        });
    }

    /*qq登录*/
    public void qqLogin(Activity activity, final Context context) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareSDK.initSDK(context);
                Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
                //授权回调监听，监听oncomplete，onerror，oncancel三种状态
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LoginModel loginModel = new LoginModel();
                        // QQ logins send type "0"; the gender mapping below matches the Sina
                        // branch.
                        loginModel.setType("0");
                        loginModel.setId(platform.getDb().getUserId());
                        if ("m".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("1");
                        } else if ("f".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("2");
                        } else {
                            loginModel.setGender("0");
                        }
                        loginModel.setNickname(platform.getDb().getUserName());
                        loginModel.setAvatar(platform.getDb().getUserIcon());
                        // Continues the chain in the same way as the Sina branch.
                        loginCheck(context, loginModel);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                platform.authorize(); //执行授权，获取授权结果和用户资料
                platform.SSOSetting(false); //设置false表示使用SSO授权方式
                ShareSDK.stopSDK(context);
            }
        });
    }

    /*登录检查*/
    private void loginCheck(final Context context, LoginModel loginModel) {
        RequestParams params = new RequestParams();

        // All five fields come from the platform profile collected in sinaLogin or qqLogin.
        params.addBodyParameter("type", loginModel.getType());
        params.addBodyParameter("nickname", loginModel.getNickname());
        params.addBodyParameter("avatar", loginModel.getAvatar());
        params.addBodyParameter("id", loginModel.getId());
        params.addBodyParameter("gender", loginModel.getGender());

        HttpUtils hu = new HttpUtils();

        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.LOGIN, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // Only code 1000 continues the chain. Other codes, parse errors and network
                    // failures stop here without broadcasting a fail action.
                    if (jsonObject.getInt("code") == 1000) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        // The server's _id for this account becomes the uid for the profile
                        // request.
                        mineInfo(context, dataObject.getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /*保存用户信息*/
    private void mineInfo(final Context context, String uid) {
        // Same file and mode that GartenexApplication reads at startup.
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);

        RequestParams params = new RequestParams();
        // Only the user id is sent to fetch the user record.
        params.addBodyParameter("uid", uid);

        HttpUtils hu = new HttpUtils();

        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.MIEN_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        JSONObject userObject = new JSONObject(dataObject.getString("user"));

                        // Two separate apply calls, each written asynchronously.
                        // GartenexApplication reads both keys on the next launch.
                        preferences.edit().putBoolean("login_state", true).apply();
                        // Stores the _id from the returned user object, not the uid argument.
                        preferences.edit().putString("login_id",userObject.getString("_id")).apply();
                        // Binds push delivery to this user now. GartenexApplication repeats this on
                        // later launches from the saved id.
                        JPushInterface.setAlias(context,userObject.getString("_id"),null);

                        Intent intent = new Intent();
                        intent.setAction("com.gartenex.mine.login.ok.refresh");
                        // Sent after the preferences are updated, so receivers reading "login" see
                        // the new state.
                        context.sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.gartenex.mine.login.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.mine.login.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }


}
