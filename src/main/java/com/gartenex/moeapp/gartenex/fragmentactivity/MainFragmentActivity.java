/*
 * Runs the app's four-tab main screen: a ViewPager with four fragment pages, and a bottom bar of
 * four tabs whose icon and text colour are set by chooseTab. Tapping a tab highlights it and moves
 * the pager. Swiping the pager highlights the matching tab through onPageSelected, so either path
 * keeps the bar and the page in step. onCreate must inflate the layout and inject the views before
 * init and initView run, because both use the injected fields. The back key is taken over so that
 * the process ends only after two presses within two seconds.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.fragment.MineFragment;
import com.gartenex.moeapp.gartenex.fragment.NewFragment;
import com.gartenex.moeapp.gartenex.fragment.PhotoFragment;
import com.gartenex.moeapp.gartenex.fragment.ShopFragment;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

public class MainFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {
    /**
     * Static handle to the most recently created instance. It is set in onCreate and cleared in
     * onDestroy.
     */
    public static MainFragmentActivity instance = null;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.linearLayout_new)
    private LinearLayout linearLayout_new;
    @ViewInject(R.id.linearLayout_shop)
    private LinearLayout linearLayout_shop;
    @ViewInject(R.id.linearLayout_photo)
    private LinearLayout linearLayout_photo;
    @ViewInject(R.id.linearLayout_mine)
    private LinearLayout linearLayout_mine;
    @ViewInject(R.id.textView_new_pic)
    private TextView textView_new_pic;
    @ViewInject(R.id.textView_new_text)
    private TextView textView_new_text;
    @ViewInject(R.id.textView_shop_pic)
    private TextView textView_shop_pic;
    @ViewInject(R.id.textView_shop_text)
    private TextView textView_shop_text;
    @ViewInject(R.id.textView_photo_pic)
    private TextView textView_photo_pic;
    @ViewInject(R.id.textView_photo_text)
    private TextView textView_photo_text;
    @ViewInject(R.id.textView_mine_pic)
    private TextView textView_mine_pic;
    @ViewInject(R.id.textView_mine_text)
    private TextView textView_mine_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject fields from the layout set just above. It must come after
        // setContentView and before init, or those fields are still null when init touches them.
        ViewUtils.inject(this);
        init();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void actionBarSet() {
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    private void init() {
        // The pager opens on page 0, so the first tab is highlighted at start to match it.
        chooseTab("on","off","off","off");
        linearLayout_new.setOnClickListener(this);
        linearLayout_shop.setOnClickListener(this);
        linearLayout_photo.setOnClickListener(this);
        linearLayout_mine.setOnClickListener(this);

    }




    private void initView() {
        // Keeps up to two pages on each side of the current one alive. With four pages, page 0
        // keeps pages 1 and 2, and page 3 may be destroyed and rebuilt later.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each call builds a fresh fragment, and the state adapter calls this only when it
                // must create a page. Positions 0–3 map to New, Shop, Photo and Mine, in the same
                // order as the tab bar and the onClick cases.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new NewFragment();
                        break;
                    case 1:
                        fragment = new ShopFragment();
                        break;
                    case 2:
                        fragment = new PhotoFragment();
                        break;
                    case 3:
                        fragment = new MineFragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must match the four cases in getItem and the four tabs.
                return 4;
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also fires after setCurrentItem in onClick, so a tab tap reaches chooseTab twice
                // with the same arguments.
                switch (position){
                    case 0:
                        chooseTab("on","off","off","off");
                        break;
                    case 1:
                        chooseTab("off","on","off","off");
                        break;
                    case 2:
                        chooseTab("off","off","on","off");
                        break;
                    case 3:
                        chooseTab("off","off","off","on");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handles each tab on its own. An argument equal to "on" gets the "on" icon and main_color_red
     * text, and any other value gets the "off" icon and tab_new_off colour. For example,
     * ("off","on","off","off") highlights only the shop tab. Every caller passes exactly one "on".
     */
    private void chooseTab(String news,String shop,String photo,String mine) {
        if(news.equals("on")){
            textView_new_pic.setBackgroundResource(R.mipmap.icon_new_on);
            textView_new_text.setTextColor(getResources().getColor(R.color.main_color_red));
        }else {
            textView_new_pic.setBackgroundResource(R.mipmap.icon_new_off);
            textView_new_text.setTextColor(getResources().getColor(R.color.tab_new_off));
        }
        if(shop.equals("on")){
            textView_shop_pic.setBackgroundResource(R.mipmap.icon_shop_on);
            textView_shop_text.setTextColor(getResources().getColor(R.color.main_color_red));
        }else {
            textView_shop_pic.setBackgroundResource(R.mipmap.icon_shop_off);
            textView_shop_text.setTextColor(getResources().getColor(R.color.tab_new_off));
        }
        if(photo.equals("on")){
            textView_photo_pic.setBackgroundResource(R.mipmap.icon_photo_on);
            textView_photo_text.setTextColor(getResources().getColor(R.color.main_color_red));
        }else {
            textView_photo_pic.setBackgroundResource(R.mipmap.icon_photo_off);
            textView_photo_text.setTextColor(getResources().getColor(R.color.tab_new_off));
        }
        if(mine.equals("on")){
            textView_mine_pic.setBackgroundResource(R.mipmap.icon_mine_on);
            textView_mine_text.setTextColor(getResources().getColor(R.color.main_color_red));
        }else {
            textView_mine_pic.setBackgroundResource(R.mipmap.icon_mine_off);
            textView_mine_text.setTextColor(getResources().getColor(R.color.tab_new_off));
        }

    }

    @Override
    public void onClick(View view) {
        // Maps each tab's view id to the same pager index that getItem uses.
        switch (view.getId()) {
            case R.id.linearLayout_new:
                chooseTab("on","off","off","off");
                viewPager.setCurrentItem(0);
                break;
            case R.id.linearLayout_shop:
                chooseTab("off", "on", "off", "off");
                viewPager.setCurrentItem(1);
                break;
            case R.id.linearLayout_photo:
                chooseTab("off", "off", "on", "off");
                viewPager.setCurrentItem(2);
                break;
            case R.id.linearLayout_mine:
                chooseTab("off", "off", "off", "on");
                viewPager.setCurrentItem(3);
                break;
        }

    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * counts as more than 2000 ms later.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled. Returning true consumes it, so the
        // default back handling never finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at time t shows the toast and sets exitTime to t. A second press at
            // t+1500 gives 1500, which is not above 2000, so the process is killed. A press at
            // t+2500 shows the toast again and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        // Any other key or action goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
