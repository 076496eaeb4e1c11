/*
 * Shows the detail page of one item whose id comes from the "id" intent extra, filling a picture
 * pager, title and description, a shop card, a list of shows and a comment list from state held by
 * the MoeDetailController singleton. onCreate injects the views, wires listeners, asks the
 * controller for the detail data and registers a broadcast receiver. initView is called only from
 * the receiver's "detail.ok" branch, so the page is filled from whatever the controller holds once
 * that broadcast arrives. The possess and like toggles update the controller's user entity and the
 * UI first, then send the new state. Comments typed in a dialog are posted through the controller
 * and prepended to its comment list when the "comment.ok" broadcast comes back.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.MoeDetailCommentListViewAdapter;
import com.gartenex.moeapp.gartenex.adapter.MoeDetailPagerAdapter;
import com.gartenex.moeapp.gartenex.adapter.MoeDetailShowListViewAdapter;
import com.gartenex.moeapp.gartenex.controller.MoeDetailController;
import com.gartenex.moeapp.gartenex.model.MoeDetailModel;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.util.OtherUtils;
import com.gartenex.moeapp.gartenex.util.StringUtils;
import com.gartenex.moeapp.gartenex.view.ScrollListView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import me.relex.circleindicator.CircleIndicator;

public class MoeDetailFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {
    /**
     * Item id read from the intent in init and passed unchanged to every controller request,
     * including refresh, possess, like and comment calls.
     */
    private String moe_id;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.circleIndicator)
    private CircleIndicator circleIndicator;
    @ViewInject(R.id.linearLayout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.linearLayout_top)
    private LinearLayout linearLayout_top;
    @ViewInject(R.id.textView_title)
    private TextView textView_title;
    @ViewInject(R.id.textView_describe)
    private TextView textView_describe;
    @ViewInject(R.id.textView_comment)
    private TextView textView_comment;
    @ViewInject(R.id.scrollListView)
    private ScrollListView scrollListView;
    @ViewInject(R.id.scrollListView_top)
    private View scrollListView_top;
    @ViewInject(R.id.scrollListView_comment)
    private ScrollListView scrollListView_comment;
    @ViewInject(R.id.imageView_back)
    private ImageView imageView_back;
    @ViewInject(R.id.item_shop)
    private View item_shop;
    @ViewInject(R.id.imageView_share)
    private ImageView imageView_share;
    @ViewInject(R.id.textView_buy)
    private TextView textView_buy;
    @ViewInject(R.id.imageView_possess)
    private ImageView imageView_possess;
    @ViewInject(R.id.textView_possess)
    private TextView textView_possess;
    @ViewInject(R.id.imageView_like)
    private ImageView imageView_like;
    @ViewInject(R.id.textView_like)
    private TextView textView_like;
    @ViewInject(R.id.linearLayout_possess)
    private LinearLayout linearLayout_possess;
    @ViewInject(R.id.linearLayout_like)
    private LinearLayout linearLayout_like;
    @ViewInject(R.id.linearLayout_shop)
    private LinearLayout linearLayout_shop;
    @ViewInject(R.id.linearLayout_buy)
    private LinearLayout linearLayout_buy;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;

    private MoeDetailPagerAdapter moeDetailPagerAdapter;
    /**
     * Kept as a field so the broadcast receiver can call notifyDataSetChanged after it prepends a
     * new comment; initView replaces it on each successful load.
     */
    private MoeDetailCommentListViewAdapter adapter;

    /**
     * Created in init on the thread running onCreate; initAlibabaSDK posts the trade SDK call
     * through it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moe_detail);
        // Must run after setContentView and before init, because init and every later method use
        // the @ViewInject fields this call fills in.
        ViewUtils.inject(this);
        init();
        // Starts the detail request; the outcome is reported back through the broadcast actions
        // registered below, not through a return value.
        initHttp();
        // Actions handled by broadcastReceiver: detail load ok/fail, comment post ok/fail, and
        // login ok/fail.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.moe.detail.ok.refresh");
        intentFilter.addAction("com.gartenex.moe.detail.fail.refresh");
        intentFilter.addAction("com.gartenex.moe.detail.comment.ok.refresh");
        intentFilter.addAction("com.gartenex.moe.detail.comment.fail.refresh");
        intentFilter.addAction("com.gartenex.mine.login.ok.refresh");
        intentFilter.addAction("com.gartenex.mine.login.fail.refresh");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void init() {
        moe_id = getIntent().getStringExtra("id");
        handler = new Handler();
        textView_comment.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        item_shop.setOnClickListener(this);
        imageView_share.setOnClickListener(this);
        // Pull-to-refresh reissues the same detail request; the receiver's detail ok and fail
        // branches both call onRefreshComplete to end the refresh state.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                MoeDetailController.getInstance().detailInfo(getApplicationContext(), moe_id, getLoginId());
            }
        });

    }

    private void initHttp() {
        MoeDetailController.getInstance().detailInfo(getApplicationContext(), moe_id, getLoginId());
        // Reads the shop id from the controller at click time, not when the listener is set, so it
        // uses the shop entity held at the moment of the click.
        linearLayout_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ShopDetailFragmentActivtiy.class);
                intent.putExtra("id", MoeDetailController.getInstance().getShopEntity().get_id());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Screen width in pixels, used below to make the pager square.
        int screenWidth = OtherUtils.obtainScreenSize("width", getWindowManager());
        moeDetailPagerAdapter = new MoeDetailPagerAdapter(getApplicationContext(),
                MoeDetailController.getInstance().getPicsEntity());
        viewPager.setAdapter(moeDetailPagerAdapter);
        // The dot indicator is attached only when there is more than one picture, so a single
        // picture shows no dots.
        if (MoeDetailController.getInstance().getPicsEntity().size() > 1) {
            circleIndicator.setViewPager(viewPager);
        }
        // Width and height are both the screen width, e.g. 1080 × 1080 on a 1080-pixel-wide
        // screen.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));

        // Title and description are each hidden rather than left empty when StringUtils.isNotNull
        // rejects the value.
        if (StringUtils.isNotNull(MoeDetailController.getInstance().getGoodsEntity().getName())) {
            textView_title.setText(MoeDetailController.getInstance().getGoodsEntity().getName());
        } else {
            textView_title.setVisibility(View.GONE);
        }

        if (StringUtils.isNotNull(MoeDetailController.getInstance().getGoodsEntity().getDesc())) {
            textView_describe.setText(MoeDetailController.getInstance().getGoodsEntity().getDesc());
        } else {
            textView_describe.setVisibility(View.GONE);
        }


        // These views are looked up inside the shop card view, not in the activity layout.
        ImageView imageView = (ImageView) item_shop.findViewById(R.id.imageView);
        TextView textView_name = (TextView) item_shop.findViewById(R.id.textView_name);
        TextView textView_goodstotal = (TextView) item_shop.findViewById(R.id.textView_goodstotal);

        loadImageLoader().displayImage(MoeDetailController.getInstance().getShopEntity().getLogo()
                .getUrl(), imageView, loadDisplayImageOptions());
        textView_name.setText(MoeDetailController.getInstance().getShopEntity().getName());
        // Count text is built as the "you" string, then the goods total, then the "much" string.
        textView_goodstotal.setText(getResources().getString(R.string.you) +
                MoeDetailController.getInstance().getShopEntity().getGoodstotal() +
                getResources().getString(R.string.much));

        // When there are no shows, both the list and its header view are hidden.
        if (MoeDetailController.getInstance().getShowsEntity().size() != 0) {
            scrollListView.setAdapter(new MoeDetailShowListViewAdapter(getApplicationContext(),
                    MoeDetailController.getInstance().getShowsEntity(),
                    MoeDetailController.getInstance().getPicsSEntity(),
                    loadImageLoader(), loadDisplayImageOptions()));
            scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), PhotoDetailFragmentActivity.class);
                    // position indexes the same show list the adapter was built from, so the
                    // opened photo matches the tapped row.
                    intent.putExtra("id", MoeDetailController.getInstance().getShowsEntity().get(position).get_id());
                    startActivity(intent);
                }
            });
        } else {
            scrollListView_top.setVisibility(View.GONE);
            scrollListView.setVisibility(View.GONE);
        }

        // A new comment adapter is built on every successful load, and the field is updated so
        // later notifications reach the adapter that is attached.
        adapter = new MoeDetailCommentListViewAdapter(getApplicationContext(),
                MoeDetailController.getInstance().getCommentsEntity());
        scrollListView_comment.setAdapter(adapter);

        // Initial possess and like styling comes from the server's user entity; onClick flips the
        // same flags and repeats this styling.
        if (MoeDetailController.getInstance().getUserEntity().isBought()) {
            imageView_possess.setBackgroundResource(R.mipmap.icon_possess_yes);
            textView_possess.setText(getResources().getString(R.string.possess));
            textView_possess.setTextColor(getResources().getColor(R.color.main_color_red));
        } else {
            imageView_possess.setBackgroundResource(R.mipmap.icon_possess_no);
            textView_possess.setText(getResources().getString(R.string.no_possess));
            textView_possess.setTextColor(getResources().getColor(R.color.shop_item_title));
        }

        if (MoeDetailController.getInstance().getUserEntity().isWish()) {
            imageView_like.setBackgroundResource(R.mipmap.icon_like_yes);
            textView_like.setTextColor(getResources().getColor(R.color.main_color_red));
        } else {
            imageView_like.setBackgroundResource(R.mipmap.icon_like_no);
            textView_like.setTextColor(getResources().getColor(R.color.shop_item_title));
        }
        // onClick later parses this label with Integer.parseInt to add or subtract one, so the
        // like count must stay a plain integer string.
        textView_like.setText(MoeDetailController.getInstance().getWishtotal());
        // Float.parseFloat below throws NumberFormatException if the price string is null or not
        // numeric.
        String price = MoeDetailController.getInstance().getGoodsEntity().getPrice();
        // Drop a trailing zero when the price string is one digit longer than its float form
        if (price.length() - ("" + Float.parseFloat(price)).indexOf(".") == 3 && price.endsWith("0")) {
            // Example: "12.50" gives float text "12.5" with the dot at index 2, 5 − 2 = 3 and a
            // trailing "0", so price becomes "12.5".
            price = price.substring(0, price.length() - 1);
        }
        // The label always shows the float form of the price, e.g. "￥ 12.5" for "12.50".
        textView_buy.setText("￥ " + Float.parseFloat(price));
        linearLayout_buy.setOnClickListener(this);
        linearLayout_like.setOnClickListener(this);
        linearLayout_possess.setOnClickListener(this);
        scrollListView_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A logged-in user gets a reply dialog aimed at the tapped comment's user and id;
                // otherwise only a "please log in first" toast is shown, with no redirect to
                // login.
                if (isLogin_state()) {
                    showDialog(MoeDetailController.getInstance().getCommentsEntity().get(position).getUser(),
                            null, MoeDetailController.getInstance().getCommentsEntity().get(position).get_id());
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Scrolls the pull-to-refresh's inner ScrollView to 20 pixels from the top after the
        // content has been filled.
        scrollView.getRefreshableView().smoothScrollTo(0, 20);
    }

    /**
     * Opens the goods' item page through the Alibaba trade SDK's ItemService, using the taobaoid
     * from the controller's goods entity.
     */
    private void initAlibabaSDK() {
        final TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        taeWebViewUiSettings.title = getResources().getString(R.string.moe_title);
        // The call is posted to the handler, so it runs on a later pass of that thread's message
        // loop rather than inside the click.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Long.parseLong on the taobaoid below throws NumberFormatException if the id is
                // missing or not numeric.
                ItemService service = AlibabaSDK.getService(ItemService.class);
                service.showItemDetailByItemId(MoeDetailFragmentActivity.this, new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        Log.d("Alibaba", "成功");
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Log.d("Alibaba", msg);
                    }
                }, taeWebViewUiSettings, Long.parseLong(MoeDetailController.getInstance().getGoodsEntity().getTaobaoid()), 1, null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // item_shop and linearLayout_shop both open the shop detail with the same id; the latter
        // is wired separately in initHttp.
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.item_shop:
                Intent intent_shop = new Intent(getApplicationContext(), ShopDetailFragmentActivtiy.class);
                intent_shop.putExtra("id", MoeDetailController.getInstance().getShopEntity().get_id());
                startActivity(intent_shop);
                break;
            case R.id.textView_comment:
                // Without login, the comment, possess and like actions open LoginFragmentActivity
                // instead of acting.
                if (isLogin_state()) {
                    showDialog(null, null, null);
                } else {
                    Intent intent_comment = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent_comment);
                }
                break;
            case R.id.linearLayout_possess:
                if (isLogin_state()) {
                    // The toggle changes the local flag and UI immediately, then sends "0" to
                    // clear or "1" to set; this class does not roll back the UI if that request
                    // fails.
                    if (MoeDetailController.getInstance().getUserEntity().isBought()) {
                        MoeDetailController.getInstance().getUserEntity().setBought(false);
                        imageView_possess.setBackgroundResource(R.mipmap.icon_possess_no);
                        textView_possess.setText(getResources().getString(R.string.no_possess));
                        textView_possess.setTextColor(getResources().getColor(R.color.shop_item_title));
                        MoeDetailController.getInstance().boughtState(getApplicationContext(), "0", getLoginId(), moe_id);
                    } else {
                        MoeDetailController.getInstance().getUserEntity().setBought(true);
                        imageView_possess.setBackgroundResource(R.mipmap.icon_possess_yes);
                        textView_possess.setText(getResources().getString(R.string.possess));
                        textView_possess.setTextColor(getResources().getColor(R.color.main_color_red));
                        MoeDetailController.getInstance().boughtState(getApplicationContext(), "1", getLoginId(), moe_id);
                    }
                } else {
                    Intent intent_possess =new Intent(getApplicationContext(),LoginFragmentActivity.class);
                    startActivity(intent_possess);
                }
                break;
            case R.id.linearLayout_like:
                if (isLogin_state()) {
                    if (MoeDetailController.getInstance().getUserEntity().isWish()) {
                        MoeDetailController.getInstance().getUserEntity().setWish(false);
                        imageView_like.setBackgroundResource(R.mipmap.icon_like_no);
                        textView_like.setTextColor(getResources().getColor(R.color.shop_item_title));
                        // The count is derived from the label itself, e.g. "15" becomes "14" when
                        // un-liking and "16" when liking.
                        textView_like.setText(Integer.parseInt(textView_like.getText().toString()) - 1 + "");
                        MoeDetailController.getInstance().likeState(getApplicationContext(), "0", getLoginId(), moe_id);
                    } else {
                        MoeDetailController.getInstance().getUserEntity().setWish(true);
                        imageView_like.setBackgroundResource(R.mipmap.icon_like_yes);
                        textView_like.setTextColor(getResources().getColor(R.color.main_color_red));
                        textView_like.setText(Integer.parseInt(textView_like.getText().toString()) + 1 + "");
                        MoeDetailController.getInstance().likeState(getApplicationContext(), "1", getLoginId(), moe_id);
                    }
                } else {
                    Intent intent_like = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    startActivity(intent_like);
                }
                break;
            case R.id.linearLayout_buy:
                // Buying needs no login check here; it goes straight to the trade SDK.
                initAlibabaSDK();
                break;
            default:
                break;
        }
    }

    /**
     * replyName null means a top-level comment; non-null makes it a reply to the comment replyid.
     * info pre-fills the input, and both callers pass null.
     */
    private void showDialog(final String replyName, String info, final String replyid) {
        View view = getLayoutInflater().inflate(R.layout.item_input_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView textView_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView textView_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView textView_certain = (TextView) view.findViewById(R.id.dialog_ok);
        final EditText editText = (EditText) view.findViewById(R.id.editText_info);
        editText.setText(info);
        // Let the input field in the dialog bring up the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (StringUtils.isNotNull(replyName)) {
            // Reply dialogs title themselves "@name" in the app's red; plain comments get a fixed
            // "comment" title.
            textView_title.setText(Html.fromHtml("<font color = #b42a42>" + "@" + replyName + "</font> "));
        } else {
            textView_title.setText("评论");
        }
        textView_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = editText.getText().toString();
                // Empty input keeps the dialog open and shows a toast saying a reply or comment
                // cannot be empty, depending on the mode.
                if (StringUtils.isNotNull(comment)) {
                    if (StringUtils.isNotNull(replyName)) {
                        // Replies pass the target comment id; top-level comments pass null as the
                        // parent.
                        MoeDetailController.getInstance().moeComment(getApplicationContext(),
                                getLoginId(), moe_id, comment, replyid);
                    } else {
                        MoeDetailController.getInstance().moeComment(getApplicationContext(),
                                getLoginId(), moe_id, comment, null);
                    }
                    // The dialog closes as soon as the request is sent; success or failure is
                    // reported later by broadcast.
                    dialog.dismiss();
                } else {
                    if (StringUtils.isNotNull(replyName)) {
                        Toast.makeText(getApplicationContext(), "回复不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so back and outside taps do nothing; only the cancel and OK buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Dispatches on the action string; every branch runs on the main thread, so it may touch views
     * directly.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful load fills the whole page through initView; a failed load only ends the
            // pull-to-refresh state.
            if (intent.getAction().equals("com.gartenex.moe.detail.ok.refresh")) {
                initView();
                scrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.moe.detail.fail.refresh")) {
                scrollView.onRefreshComplete();

            } else if (intent.getAction().equals("com.gartenex.moe.detail.comment.ok.refresh")) {
                // The broadcast carries the new comment's fields, so it can be shown without
                // reloading the detail.
                String _id = intent.getStringExtra("_id");
                String user = intent.getStringExtra("user");
                String content = intent.getStringExtra("content");
                String createdate = intent.getStringExtra("createdate");
                // The presence of "replyuser" tells a reply apart from a top-level comment, both
                // here and in the failure branch below.
                if (intent.hasExtra("replyuser")) {
                    String replyuser = intent.getStringExtra("replyuser");
                    // Inserting at index 0 puts the newest comment at the top;
                    // notifyDataSetChanged below then redraws the list.
                    MoeDetailController.getInstance().getCommentsEntity().add(0,
                            new MoeDetailModel.DataEntity.CommentsEntity(_id, user, createdate, content, replyuser));
                } else {
                    MoeDetailController.getInstance().getCommentsEntity().add(0,
                            new MoeDetailModel.DataEntity.CommentsEntity(_id, user, createdate, content, null));
                }
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.gartenex.moe.detail.comment.fail.refresh")) {
                if (intent.hasExtra("replyuser")) {
                    // The failure toast says "reply failed" or "comment failed" depending on
                    // whether the broadcast carried "replyuser".
                    Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("com.gartenex.mine.login.ok.refresh")) {
                // After a successful login the inherited getInfo is called; a login failure is
                // received but ignored.
                getInfo();
            } else if (intent.getAction().equals("com.gartenex.mine.login.fail.refresh")) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver stops getting
        // broadcasts once the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }
}
