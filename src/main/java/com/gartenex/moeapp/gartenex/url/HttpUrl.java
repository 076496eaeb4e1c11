/*
 * Holds the server endpoint addresses as static strings. Each is built once, when the class is
 * initialised, by appending a path to the root address.
 */
package com.gartenex.moeapp.gartenex.url;

public class HttpUrl {
    // 根域名
    private static String PUBLIC_URL = System.getProperty("gartenex.server", "http://www.app-server.example");
    // 最新发布
    public static String NEW_GOODS = PUBLIC_URL + "/newgoods";
    // 萌货详情
    public static String DETAIL_INFO = PUBLIC_URL + "/detail";
    // 商铺列表
    public static String SHOP_LIST = PUBLIC_URL + "/shop";
    // 商铺详情
    public static String SHOP_DETAIL = PUBLIC_URL + "/shopdetail";
    // 该商铺的所有商品
    public static String SHOP_DETAIL_MOE = PUBLIC_URL + "/shopgoods";
    // 照片列表
    public static String PHOTO_LIST = PUBLIC_URL + "/shows";
    // 照片详情
    public static String PHOTO_DETAIL = PUBLIC_URL + "/showdetail";
    // 分类筛查
    public static String SEARCH_LABEL = PUBLIC_URL + "/classify";
    // 高级搜索
    public static String SEARCH_MOE = PUBLIC_URL + "/search";
    // 登入
    public static String LOGIN = PUBLIC_URL + "/userauth";
    // 已买
    public static String BOUGHT_STATE = PUBLIC_URL + "/bought";
    // 未买
    public static String WISH_STATE = PUBLIC_URL + "/wish";
    // 评论
    public static String MOE_COMMENT = PUBLIC_URL + "/goodscomment";
    // 个人主页的个人信息
    public static String MIEN_INFO = PUBLIC_URL + "/homepage";
    // 个人主页的活动信息
    public static String MIEN_INFO_ACTIVITY = PUBLIC_URL + "/activity";
    // 上传头像
    public static String UP_LOAD_IMAGE = PUBLIC_URL + "/uploadavatar";
    // 修改昵称
    public static String CHANGE_NICK_NAME = PUBLIC_URL + "/modify/nickname";
    // 修改性别
    public static String CHANGE_SEX = PUBLIC_URL + "/modify/gender";
    // 我的弯店
    public static String MY_SHOP = PUBLIC_URL + "/myshop";
    // 改变支付宝
    public static String CHANGE_ALIPAY = PUBLIC_URL + "/modify/alipay";
    // 关注弯店
    public static String ATTENTION_SHOP = PUBLIC_URL + "/fav";
    // 我的弯店列表
    public static String ATTENTION_SHOPS = PUBLIC_URL + "/favshops";
    // 我关注的
    public static String MINE_ATTENTION = PUBLIC_URL + "/follows";
    // 我的粉丝
    public static String MINE_FANS = PUBLIC_URL + "/fans";
    // 消息中心
    public static String MINE_MESSAGE = PUBLIC_URL + "/news";
    // 图片详情评论
    public static String PHOTO_DETAIL_COMMENT = PUBLIC_URL + "/showcomment";
    // 个人首页
    public static String INDIVIDUAL_PAGE = PUBLIC_URL + "/user";
    // 关注用户管理
    public static String ATTENTION_FOLLOW = PUBLIC_URL + "/followmanage";
    // 赞那些照片或商品
    public static String PHOTO_PRAISE = PUBLIC_URL + "/praise";
    // 获取用户信息
    public static String USER_INFORMATION = PUBLIC_URL + "/userinfo";
    // 绑定其他第三方
    public static String BIND_OTHER = PUBLIC_URL + "/bind";
}
