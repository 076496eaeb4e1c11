/*
 * Shows a paged photo list inside a pull-to-refresh scroll view and opens a detail screen for a
 * tapped item. Loading starts the first time the fragment is both created and visible, and every
 * request goes through PhotoController with the current pageNum. Outcomes arrive as three
 * broadcast actions, handled by a receiver that is registered in onCreateView and unregistered in
 * onDestroyView. A full-list result rebuilds the adapter, a more-list result refreshes it, and
 * both advance pageNum. The loading_state flag, set after every outcome, lets the next finger lift
 * on the list ask for another page.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.PhotoListViewAdapter;
import com.gartenex.moeapp.gartenex.controller.PhotoController;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.override.FragmentOverride;
import com.gartenex.moeapp.gartenex.view.ScrollListView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class PhotoFragment extends FragmentOverride {

    private View mView;
    private PhotoListViewAdapter adapter;
    /**
     * True from onCreateView until showData first runs, so each created view starts loading once;
     * it is false before any view exists.
     */
    private boolean isInit;

    @ViewInject(R.id.listView)
    private ScrollListView listView;
    @ViewInject(R.id.linearLayout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.progress_wheel)
    private ProgressWheel progress_wheel;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;

    /**
     * Next page to ask for: 1 after a pull-to-refresh, raised by one on each successful result,
     * and unchanged on failure so the same page is asked for again.
     */
    private int pageNum = 1;

    /**
     * Gates touch-triggered loads: set after any result and cleared when a touch starts a request,
     * so a touch starts at most one request per outcome.
     */
    private boolean loading_state = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isInit = true;
        mView = inflater.inflate(R.layout.fragment_photo, container, false);
        // Fills the @ViewInject fields from the inflated layout; they stay null until this runs.
        ViewUtils.inject(this, mView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.photo.list.ok.refresh");
        intentFilter.addAction("com.gartenex.photo.list.fail.refresh");
        intentFilter.addAction("com.gartenex.photo.more.list.ok.refresh");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return mView;
    }

    private void init() {
        progress_wheel.setVisibility(View.VISIBLE);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PhotoDetailFragmentActivity.class);
                // The position indexes the controller's list directly, which lines up with the
                // rows because the adapter is built over that same list.
                intent.putExtra("id", PhotoController.getInstance().getDataEntities().get(position).get_id());
                startActivity(intent);
            }
        });

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                pageNum = 1;
                initHttp();
            }
        });

        scrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Example: after page 1 succeeds pageNum is 2, so lifting a finger asks for page
                // 2, and a more-list result then makes it 3.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && loading_state) {
                    loading_state = false;
                    initHttp();
                }
                // Returning false leaves the touch to the scroll view, so scrolling and pulling
                // still work.
                return false;
            }
        });
    }

    private void initView() {
        // A new adapter is made for every full-list result, reading the login state as it is at
        // that moment.
        adapter = new PhotoListViewAdapter(getActivity(), PhotoController.getInstance().getDataEntities(), loadImageLoader(), loadDisplayImageOptions(), getActivity().getWindowManager(), isLogin_state());
        listView.setAdapter(adapter);
    }

    private void initHttp() {
        PhotoController.getInstance().listItemInfo(getActivity(), pageNum);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartenex.photo.list.ok.refresh")) {
                initView();
                pageNum ++;
                scrollView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.photo.more.list.ok.refresh")) {
                adapter.notifyDataSetChanged();
                pageNum ++;
            } else if (intent.getAction().equals("com.gartenex.photo.list.fail.refresh")) {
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
        // Covers a visibility hint that arrived before the view existed; isInit keeps this and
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
            initHttp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
