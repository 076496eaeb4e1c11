/*
 * Holds shared string constants: keys for saved login and welcome state, a cache directory name,
 * the two photo-source choices with their request codes, a no-network message, and intent actions
 * for broadcasts. A controller sends one of these actions when a network request ends, and screens
 * listen for the same action. Sender and receiver must therefore use the identical constant. Most
 * groups pair an OK action with a FAIL action. The request codes 0 and 1 match the positions of
 * the two entries in ADD_PHOTO_ITEMS, and codes 2 and 3 cover cropping and the 4.4 album path.
 */
package com.gartenex.moeapp.gartenex.finals;

/**
 * Only static constants, with no state. All action values start with com.gartenex. and each
 * differs from every other.
 */
public class PrefFinalsString {
    // 欢迎界面保存
    public static final String KEY_WELCOME_STATE = "welcome_state";

    // 缓存目录名
    public static final String IMAGE_CACHE_DIR = "thumbs";

    // 登陆用保存
    public static final String LOGIN = "login";

    // ID
    public static final String LOGIN_ID = "login_id";

    // 登陆状态
    public static final String LOGIN_STATE = "login_state";

    // 登出注销状态
    public static final String OUT_LOGIN = "out_login";

    // 添加图片选项
    public static final String[] ADD_PHOTO_ITEMS = {"本地相册", "拍照"};

    // 本地相册
    public static final int IMAGE_REQUEST_CODE = 0;
    // 拍照
    public static final int CAMERA_REQUEST_CODE = 1;
    // 剪切图片
    public static final int RESULT_REQUEST_CODE = 2;
    // 4.4以后本地相册
    public static final int IMAGE_REQUEST_CODE_KITKAT = 3;

    // no netWork
    public static final String NO_NETWORK_TIP = "当前无网络，请检查网络连接!";

    /**
     * A lone action, not part of an OK and FAIL pair.
     */
    public static final String NUM_REFRESH = "com.gartenex.num.refresh";

    // ======================================================================
    // 标签广播
    // ======================================================================

    public static final String SEARCH_LABEL_OK_REFRESH = "com.gartenex.search.label.ok.refresh";
    /**
     * Tag search has a third action next to OK and FAIL, with no outcome in its name.
     */
    public static final String SEARCH_LABEL_FAIL_REFRESH = "com.gartenex.search.label.fail.refresh";
    public static final String SEARCH_LABEL_REFRESH = "com.gartenex.search.label.refresh";

    // ======================================================================
    // 搜索萌物广播
    // ======================================================================

    public static final String SEARCH_MOE_OK_REFRESH = "com.gartenex.search.moe.ok.refresh";
    /**
     * Search results use the same OK, FAIL and MORE_OK trio that ShopDetailController sends for
     * the first page, a failure and a later page.
     */
    public static final String SEARCH_MOE_FAIL_REFRESH = "com.gartenex.search.moe.fail.refresh";
    public static final String SEARCH_MOE_MORE_OK_REFRESH = "com.gartenex.search.moe.more.ok.refresh";

    // ======================================================================
    // 最新萌物广播
    // ======================================================================

    public static final String NEW_LIST_OK_REFRESH = "com.gartenex.new.list.ok.refresh";
    /**
     * In this group and the photo and shop list groups, MORE comes before LIST in both the name
     * and the value, unlike the search group, so match on the constant rather than building the
     * string.
     */
    public static final String NEW_LIST_FAIL_REFRESH = "com.gartenex.new.list.fail.refresh";
    public static final String NEW_MORE_LIST_OK_REFRESH = "com.gartenex.new.more.list.ok.refresh";

    // ======================================================================
    // 摄影萌集广播
    // ======================================================================

    public static final String PHOTO_LIST_OK_REFRESH = "com.gartenex.photo.list.ok.refresh";
    /**
     * Photo list actions mirror the newest-list group, with photo in place of new.
     */
    public static final String PHOTO_LIST_FAIL_REFRESH = "com.gartenex.photo.list.fail.refresh";
    public static final String PHOTO_MORE_LIST_OK_REFRESH = "com.gartenex.photo.more.list.ok.refresh";

    // ======================================================================
    // 达人店广播
    // ======================================================================

    public static final String SHOP_LIST_OK_REFRESH = "com.gartenex.shop.list.ok.refresh";
    /**
     * These shop.list values are kept apart from the shop.detail values near the end, which
     * ShopDetailController sends.
     */
    public static final String SHOP_LIST_FAIL_REFRESH = "com.gartenex.shop.list.fail.refresh";
    public static final String SHOP_MORE_LIST_OK_REFRESH = "com.gartenex.shop.more.list.ok.refresh";

    // ======================================================================
    // 个人博览广播
    // ======================================================================

    public static final String INDIVIDUAL_LIST_OK_REFRESH = "com.gartenex.individual.list.ok.refresh";
    /**
     * The individual list has only OK and FAIL, with no MORE action.
     */
    public static final String INDIVIDUAL_LIST_FAIL_REFRESH = "com.gartenex.individual.list.fail.refresh";

    // ======================================================================
    // 个人博览排序广播
    // ======================================================================

    public static final String INDIVIDUAL_OK_REFRESH = "com.gartenex.individual.ok.refresh";
    /**
     * A separate pair for the sort result; only the missing list segment keeps these values apart
     * from the pair above.
     */
    public static final String INDIVIDUAL_FAIL_REFRESH = "com.gartenex.individual.fail.refresh";

    // ======================================================================
    // 登陆广播
    // ======================================================================

    public static final String LOGIN_OK = "com.gartenex.mine.login.ok.refresh";
    /**
     * Login action values put mine. before login, though the constant names do not.
     */
    public static final String LOGIN_FAIL = "com.gartenex.mine.login.fail.refresh";

    // ======================================================================
    // 登陆主页广播
    // ======================================================================

    public static final String LOGIN_MAIN_OK = "com.gartenex.mine.login.main.ok.refresh";
    /**
     * The login main and login info pairs add one more segment after login in the same way.
     */
    public static final String LOGIN_MAIN_FAIL = "com.gartenex.mine.login.main.fail.refresh";

    // ======================================================================
    // 登陆信息广播
    // ======================================================================

    public static final String LOGIN_INFO_OK = "com.gartenex.mine.login.info.ok.refresh";
    public static final String LOGIN_INFO_FAIL = "com.gartenex.mine.login.info.fail.refresh";

    // ======================================================================
    // 我的萌集广播
    // ======================================================================

    public static final String MINE_LIST_OK_REFRESH = "com.gartenex.mine.list.ok.refresh";
    /**
     * The mine list, attention and shops groups each have only OK and FAIL.
     */
    public static final String MINE_LIST_FAIL_REFRESH = "com.gartenex.mine.list.fail.refresh";

    // ======================================================================
    // 我的关注广播
    // ======================================================================

    public static final String MINE_ATTENTION_OK_REFRESH = "com.gartenex.mine.attention.ok.refresh";
    public static final String MINE_ATTENTION_FAIL_REFRESH = "com.gartenex.mine.attention.fail.refresh";

    // ======================================================================
    // 我的消息广播
    // ======================================================================

    public static final String MINE_MESSAGE_OK_REFRESH = "com.gartenex.mine.message.ok.refresh";
    public static final String MINE_MESSAGE_FAIL_REFRESH = "com.gartenex.mine.message.fail.refresh";
    /**
     * The message group adds READ beside OK and FAIL.
     */
    public static final String MINE_MESSAGE_READ_REFRESH = "com.gartenex.mine.message.read.refresh";

    // ======================================================================
    // 我关注的达人店广播
    // ======================================================================

    public static final String MINE_SHOPS_OK_REFRESH = "com.gartenex.mine.shops.ok.refresh";
    public static final String MINE_SHOPS_FAIL_REFRESH = "com.gartenex.mine.shops.fail.refresh";

    // ======================================================================
    // 绑定成功广播
    // ======================================================================

    public static final String BIND_OTHER_REFRESH = "com.gartenex.bind.other.refresh";

    // ======================================================================
    // 修改个人信息刷新
    // ======================================================================

    public static final String USER_INFO_OK_REFRESH = "com.gartenex.user.info.ok.refresh";
    /**
     * User info adds a CHANGE action beside OK and FAIL; CHANGE_SEX_REFRESH below is a separate
     * lone action.
     */
    public static final String USER_INFO_FAIL_REFRESH = "com.gartenex.user.info.fail.refresh";
    public static final String USER_INFO_CHANGE_REFRESH = "com.gartenex.user.info.change.refresh";

    // ======================================================================
    // 修改性别刷新
    // ======================================================================

    public static final String CHANGE_SEX_REFRESH = "com.gartenex.change.sex.refresh";

    // ======================================================================
    // 萌物详情刷新
    // ======================================================================

    public static final String MOE_DETAIL_OK_REFRESH = "com.gartenex.moe.detail.ok.refresh";
    /**
     * Item detail loads and comments have separate OK and FAIL pairs, so a comment result does not
     * look like a detail reload.
     */
    public static final String MOE_DETAIL_FAIL_REFRESH = "com.gartenex.moe.detail.fail.refresh";
    public static final String MOE_DETAIL_COMMENT_OK_REFRESH = "com.gartenex.moe.detail.comment.ok.refresh";
    public static final String MOE_DETAIL_COMMENT_FAIL_REFRESH = "com.gartenex.moe.detail.comment.fail.refresh";

    // ======================================================================
    // 摄影详情刷新
    // ======================================================================

    public static final String PHOTO_DETAIL_OK_REFRESH = "com.gartenex.photo.detail.ok.refresh";
    /**
     * Photo detail also has MORE_OK, matching the first-page and later-page split of the shop item
     * list.
     */
    public static final String PHOTO_DETAIL_MORE_OK_REFRESH = "com.gartenex.photo.detail.more.ok.refresh";
    public static final String PHOTO_DETAIL_FAIL_REFRESH = "com.gartenex.photo.detail.fail.refresh";
    public static final String PHOTO_DETAIL_COMMENT_OK_REFRESH = "com.gartenex.photo.detail.comment.ok.refresh";
    public static final String PHOTO_DETAIL_COMMENT_FAIL_REFRESH = "com.gartenex.photo.detail.comment.fail.refresh";

    // ======================================================================
    // 商店详情刷新
    // ======================================================================

    public static final String SHOP_DETAIL_OK_REFRESH = "com.gartenex.shop.detail.ok.refresh";
    /**
     * Sent by ShopDetailController.shopDetailInfo: OK once all detail fields are stored, and FAIL
     * for a code other than 1000, bad JSON or a transport failure.
     */
    public static final String SHOP_DETAIL_FAIL_REFRESH = "com.gartenex.shop.detail.fail.refresh";
    /**
     * Sent by shopDetailMoe: OK after page 1 replaces the item list, MORE_OK after a later page is
     * appended.
     */
    public static final String SHOP_DETAIL_MOE_OK_REFRESH = "com.gartenex.shop.detail.moe.ok.refresh";
    public static final String SHOP_DETAIL_MOE_MORE_OK_REFRESH = "com.gartenex.shop.detail.moe.more.ok.refresh";
    /**
     * One FAIL action covers every page, so a receiver cannot tell from the action which page
     * failed.
     */
    public static final String SHOP_DETAIL_MOE_FAIL_REFRESH = "com.gartenex.shop.detail.moe.fail.refresh";

    // ======================================================================
    // mine_fragment是否可见
    // ======================================================================

    public static final String MINE_FRAGMENT_VISIBLE = "mine_fragment_visible";

}
