/*
 * Runs OAuth login through Sina Weibo, QQ or WeChat, with the platform chosen by an integer type.
 * doOauth looks up the type's platform and field-name config, registers the matching SSO handler
 * with the app credential, and then starts verification with an e listener. Activity results are
 * passed back through authorizeCallback to the handler registered for their request code.
 */
package com.alibaba.sdk.android.oauth;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class UmengServiceWrapper {
	public static final UmengServiceWrapper INSTANCE = new UmengServiceWrapper();

	/**
	 * Maps the login type (4, 3 or 2) to its platform. The static block fills it with the same
	 * keys as c.
	 */
	private static Map<Integer, SHARE_MEDIA> b = new HashMap<Integer, SHARE_MEDIA>();
	/**
	 * Holds the field names handed to the verify listener for each type. Type 3 gets a third name
	 * that the other types do not.
	 */
	private static Map<Integer, OauthInfoConfig> c = new HashMap<Integer, OauthInfoConfig>();
	static {
		c.put(4, new OauthInfoConfig("openid", "access_token"));
		c.put(3, new OauthInfoConfig("uid", "access_token", "access_key"));
		c.put(2, new OauthInfoConfig("openid", "access_token"));

		b.put(4, SHARE_MEDIA.QQ);
		b.put(3, SHARE_MEDIA.SINA);
		b.put(2, SHARE_MEDIA.WEIXIN);
	}

	/**
	 * The single service behind both doOauth and authorizeCallback, fetched under the descriptor
	 * "com.umeng.login".
	 */
	private UMSocialService a = UMServiceFactory.getUMSocialService("com.umeng.login");

	/**
	 * Looks up the SSO handler registered for requestCode and forwards the result to it. A result
	 * with no registered handler is dropped.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = a.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 *
	 * @param activity
	 * @param type
	 *            3: Sina Weibo<br>
	 *            2: WeChat<br>
	 *            4: QQ<br>
	 */
	public void doOauth(Activity activity, LoginCallback loginCallback, int type, Map<Integer, AppCredential> appCredentialMap) {

		// A type with no credential still goes ahead, using a freshly built AppCredential instead
		// of failing.
		AppCredential appCredential = appCredentialMap.get(type);
		if (appCredential == null) {
			appCredential = new AppCredential();
		}

		// 友盟的类型
		SHARE_MEDIA share_media = b.get(type);

		// 友盟OauthVerifyObject的映射
		OauthInfoConfig oauthInfoConfig = c.get(type);


		// 添加平台，主动加
		if (type == 3) {
			// The Sina handler gets only the app key, while QQ and WeChat also get the secret. A
			// type other than 2, 3 or 4 adds no handler and leaves share_media and oauthInfoConfig
			// null.
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(activity, appCredential.appKey);
			sinaSsoHandler.addToSocialSDK();
		} else if (type == 4) {
			// use the app id and app key which given from qq
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appCredential.appKey, appCredential.appSecret);
			qqSsoHandler.addToSocialSDK();
		} else if (type == 2) {
			UMWXHandler wxHandler = new UMWXHandler(activity, appCredential.appKey, appCredential.appSecret);
			wxHandler.addToSocialSDK();
		}

		// 开始授权

		a.doOauthVerify(activity, share_media, new e(this, oauthInfoConfig, appCredential, type, activity, loginCallback));
	}
}
