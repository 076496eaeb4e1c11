/*
 * Shows a paged shop list inside a pull-to-refresh scroll view and opens a shop detail screen for
 * a tapped item. The first time the fragment is both created and visible, it shows a progress
 * wheel, attaches its listeners and asks ShopController for pageNum. Three broadcast actions,
 * registered with the view and unregistered when the view is destroyed, report the outcomes. A
 * full-list result builds a new adapter over the controller's list, a more-list result refreshes
 * it, and both advance pageNum. After any outcome, loading_state lets the next finger lift on the
 * list ask for another page.
 */
package com.gartenex.moeapp.gartenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.ShopListViewAdapter;
import com.gartenex.moeapp.gartenex.controller.ShopController;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.override.FragmentOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ShopFragment extends FragmentOverride {

    private View mView;
    /**
     * True from onCreateView until showData first runs, so each created view begins loading once.
     */
    private boolean isInit;

    @ViewInject(R.id.listView)
    private ScrollListView listView;
    @ViewInject(R.id.progress_wheel)
    private ProgressWheel progress_wheel;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;

    /**
     * Page to request next: a refresh resets it to 1 and each success adds one, so a failure
     * leaves it in place for a retry.
     */
    private int pageNum = 1;

    private ShopListViewAdapter adapter;

    /**
     * Set after every broadcast and cleared when a touch starts a request, so a touch starts at
     * most one request per outcome.
     */
    private boolean loading_state = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isInit = true;
        mView = inflater.inflate(R.layout.fragment_shop, container, false);
        // Fills the @ViewInject fields from the inflated layout; they are null before this.
        ViewUtils.inject(this, mView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.shop.list.ok.refresh");
        intentFilter.addAction("com.gartenex.shop.list.fail.refresh");
        intentFilter.addAction("com.gartenex.shop.more.list.ok.refresh");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return mView;
    }

    private void init() {
        progress_wheel.setVisibility(View.VISIBLE);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }

    private void initHttp() {
        ShopController.getInstance().listItemInfo(getActivity(), pageNum);
    }

    private void initView() {
        // Attached with the first request, so pull-to-refresh and a touch retry a failed first
        // page.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShopDetailFragmentActivtiy.class);
                // The position indexes the controller's list directly, matching the rows because
                // the adapter is built over that same list.
                intent.putExtra("id", ShopController.getInstance().getDataEntities().get(position).get_id());
                startActivity(intent);
            }
        });

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // Back to page 1; the next success raises it to 2.
                pageNum = 1;
                initHttp();
            }
        });

        scrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Example: after page 1 succeeds pageNum is 2, so a finger lift asks for page 2,
                // and a more-list result then makes it 3.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && loading_state) {
                    loading_state = false;
                    initHttp();
                }
                // Returning false leaves the touch to the scroll view, so scrolling and pulling
                // keep working.
                return false;
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartenex.shop.list.ok.refresh")) {
                // Each full list re-runs initView, replacing the three listeners with fresh ones
                // that behave the same.
                initView();
                adapter = new ShopListViewAdapter(getActivity(), ShopController.getInstance().getDataEntities(), loadImageLoader(), loadDisplayImageOptions());
                listView.setAdapter(adapter);
                pageNum ++;
                scrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.shop.more.list.ok.refresh")) {
                // The adapter exists here because pageNum passes 1 only after a full-list result
                // has created it.
                adapter.notifyDataSetChanged();
                pageNum ++;
            } else if (intent.getAction().equals("com.gartenex.shop.list.fail.refresh")) {
                scrollView.onRefreshComplete();
            }
            // Runs for success and failure alike, so the wheel hides and a touch can retry after
            // any outcome.
            loading_state = true;
            progress_wheel.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Covers a visibility hint that came before the view existed; isInit keeps this and
        // setUserVisibleHint from loading twice.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        if (isInit) {
            isInit = false;
            init();
            initView();
            initHttp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a recreated view registers again and
        // reloads because isInit is set anew.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
