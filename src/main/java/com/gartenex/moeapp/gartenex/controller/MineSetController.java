/*
 * Handles server calls for profile settings: it fetches the profile with its character data and
 * its alipay, weibo and qq values, and posts changes to avatar, nickname, gender and alipay. It
 * also runs QQ or Sina Weibo authorization through ShareSDK and, when that completes, posts the
 * third-party identity to the binding endpoint through bingUser. Only userInfo stores results, in
 * dataEntity and charEntity, and it announces them with the user info ok or fail broadcast.
 * bingUser reports through a bind broadcast and a toast. The change and upload calls only send
 * their request, and their callbacks at most log the body.
 */
package com.gartenex.moeapp.gartenex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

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
import com.gartenex.moeapp.gartenex.model.MineSetModel;
import com.gartenex.moeapp.gartenex.url.HttpUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared instance holds the last profile parsed by userInfo.
 */
public class MineSetController {
    private static MineSetController instance;
    /**
     * Set by userInfo; charEntity is the same object that is stored inside dataEntity.
     */
    private MineSetModel.DataEntity dataEntity;
    private MineSetModel.DataEntity.CharEntity charEntity;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static MineSetController getInstance() {
        if (instance == null) {
            instance = new MineSetController();
        }
        return instance;
    }

    //获取用户资料
    public void userInfo(final Context context, String uid) {
        // Both entities are built from locals only after every key has parsed, so a missing key
        // leaves the previous profile in place and sends the fail broadcast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtils hu = new HttpUtils();
        // Gives this client a default cache expiry of zero; the other requests in this class leave
        // that setting as built.
        hu.configDefaultHttpCacheExpiry(0);
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.USER_INFORMATION, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    if (jsonObject.getInt("code") == 1000) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        // alipay, weibo and qq are required keys: the response has to carry all
                        // three, or the fail broadcast is sent.
                        String _id = dataObject.getString("_id");
                        String alipay = dataObject.getString("alipay");
                        String weibo = dataObject.getString("weibo");
                        String qq = dataObject.getString("qq");
                        // char is read as a string and parsed again as an object that holds
                        // avatar, gender, desc and name.
                        JSONObject charObject = new JSONObject(dataObject.getString("char"));
                        String avatar = charObject.getString("avatar");
                        int gender = charObject.getInt("gender");
                        String desc = charObject.getString("desc");
                        String name = charObject.getString("name");
                        charEntity = new MineSetModel.DataEntity.CharEntity(avatar, gender, desc, name);
                        dataEntity = new MineSetModel.DataEntity(_id, charEntity, alipay, weibo, qq);
                        Intent intent = new Intent("com.gartenex.user.info.ok.refresh");
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.gartenex.user.info.fail.refresh");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here a parse error also broadcasts the fail action, as a transport failure
                    // does.
                    Intent intent = new Intent("com.gartenex.user.info.fail.refresh");
                    context.sendBroadcast(intent);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Intent intent = new Intent("com.gartenex.user.info.fail.refresh");
                context.sendBroadcast(intent);
            }
        });
    }

    //更新用户头像
    public void upLoadImage(Context context, String uid, String fileName) {
        // Sends the file at fileName as the multipart part myfiles, labelled image/jpeg whatever
        // its contents. No broadcast or stored state follows from the reply.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("myfiles", new File(fileName), "image/jpeg");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.UP_LOAD_IMAGE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    //更改昵称
    public void changeNickName(Context context, String uid, String nickname) {
        // Posts the new nickname and only logs the reply, so dataEntity keeps the old name until
        // userInfo runs again.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("nickname", nickname);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.CHANGE_NICK_NAME, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tomoka", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    //更改性别
    public void changeSex(Context context, String uid, String sex) {
        // sex is passed through unchanged as the gender field; the bind flow in this class uses
        // "0", "1" and "2" for that field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("gender", sex);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.CHANGE_SEX, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tomoka", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    //更改支付宝
    public void changeAlipay(Context context, String uid, String alipay) {
        // Posts the new alipay value after logging uid and value; the reply is only logged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("alipay", alipay);
        Log.d("Tomoka", uid + "   " + alipay);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.CHANGE_ALIPAY, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Tomoka", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * Umeng social service handle, fetched from the factory under the login descriptor when the
     * controller is created.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    //新浪微博登录
    public void sinaLogin(final Context context, final String uid) {
        // The Runnable is posted to a Handler created here, so it runs later on this thread's
        // looper and the method returns before authorization starts; the calling thread needs a
        // Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Inside the Runnable the SDK is initialized, the Weibo platform gets its
                // listener, authorize is called, SSOSetting(false) is applied and stopSDK runs, in
                // that order; the listener is invoked by the platform.
                ShareSDK.initSDK(context);
                Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LoginModel loginModel = new LoginModel();
                        loginModel.setType("1");
                        loginModel.setId(platform.getDb().getUserId());
                        // Gender maps "m" to "1" and "f" to "2"; anything else, null included,
                        // becomes "0", e.g. an unset gender sends "0".
                        if ("m".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("1");
                        } else if ("f".equals(platform.getDb().getUserGender())) {
                            loginModel.setGender("2");
                        } else {
                            loginModel.setGender("0");
                        }
                        loginModel.setNickname(platform.getDb().getUserName());
                        loginModel.setAvatar(platform.getDb().getUserIcon());
                        //新浪微博绑定
                        bingUser(context, loginModel.getType(), uid, loginModel.getNickname(), loginModel.getAvatar(), loginModel.getId(), loginModel.getGender());
                    }

                    // An error or a cancellation sends no broadcast and no toast.
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                plat.authorize();
                plat.SSOSetting(false);
                ShareSDK.stopSDK(context);
            }
        });
    }

    //QQ登录
    public void qqLogin(final Activity activity, final Context context, final String uid) {
        // The same flow as sinaLogin for the QQ platform, with the bound type "0" and the same
        // gender mapping.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShareSDK.initSDK(context);
                Platform plat = ShareSDK.getPlatform(context, QQ.NAME);
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LoginModel loginModel = new LoginModel();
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
                        //qq绑定
                        bingUser(context, loginModel.getType(), uid, loginModel.getNickname(), loginModel.getAvatar(), loginModel.getId(), loginModel.getGender());
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                plat.authorize();
                plat.SSOSetting(false);
                ShareSDK.stopSDK(context);
            }

        });
    }


    //绑定第三方
    public void bingUser(final Context context, final String type, String uid, final String nickname, String avatar, String id, String gender) {
        // Posts the third-party identity to be linked to uid. type is "0" from qqLogin and "1"
        // from sinaLogin, and gender is "0", "1" or "2".
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("avatar", avatar);
        params.addBodyParameter("id", id);
        params.addBodyParameter("gender", gender);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, HttpUrl.BIND_OTHER, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // Success is judged by the message text, not by a code: any mes other than one
                    // fixed string sends the bind broadcast with type and nickname extras, and the
                    // message is toasted in either case.
                    String mes = jsonObject.getString("mes");
                    if (!mes.equals("要绑定的账号已注册或关联了其他账号")) {
                        Intent intent = new Intent("com.gartenex.bind.other.refresh");
                        intent.putExtra("type", type);
                        intent.putExtra("nickname", nickname);
                        context.sendBroadcast(intent);
                    }
                    Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A body without mes ends here, with no broadcast and no toast.
                    e.printStackTrace();
                }
            }

            // A transport failure gives the user no feedback.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Returns null until userInfo has parsed a profile; the change calls do not update it.
     */
    public MineSetModel.DataEntity getDataEntity() {
        return dataEntity;
    }

    public MineSetModel.DataEntity.CharEntity getCharEntity() {
        return charEntity;
    }
}
