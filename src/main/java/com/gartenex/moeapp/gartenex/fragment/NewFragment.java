/*
 * Shows a paged grid of new items with a search entry. Setup waits until the view exists and is
 * visible; then showData wires the search taps, pull-to-refresh and scroll paging, and requests
 * page pageNum. Results arrive as broadcasts: a first-page success installs a new adapter over
 * NewController's item list, and a more-page success only notifies that adapter; both advance
 * pageNum. loading_state gates paging, so reaching the end starts at most one request until the
 * next broadcast arrives.
 */
package com.gartenex.moeapp.gartenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.NewGridViewAdapter;
import com.gartenex.moeapp.gartenex.controller.NewController;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.SearchFragmentActivity;
import com.gartenex.moeapp.gartenex.override.FragmentOverride;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 新品控制器
 */
public class NewFragment extends FragmentOverride implements View.OnClickListener {
    /**
     * True for a freshly created view until showData consumes it, so setup runs once per view.
     */
    private boolean isInit;
    private View mView;
    @ViewInject(R.id.progress_wheel)
    private ProgressWheel progress_wheel;
    @ViewInject(R.id.textView_search)
    private TextView textView_search;
    //放大镜
    @ViewInject(R.id.imageView_search)
    private ImageView imageView_search;
    //上拉刷新
    @ViewInject(R.id.pullToRefreshGridView)
    private PullToRefreshGridView pullToRefreshGridView;
    private NewGridViewAdapter adapter;
    /**
     * Next page to request: it starts at 1, pull-to-refresh resets it to 1, and each success
     * broadcast increments it. Example: after page 1 succeeds it is 2, so the next scroll to the
     * end requests page 2.
     */
    private int pageNum = 1;
    /**
     * False until the first broadcast arrives; every received action, success or fail, sets it
     * true, and a scroll-to-end load sets it false again before requesting.
     */
    private boolean loading_state = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isInit = true;
        mView = inflater.inflate(R.layout.fragment_new, container, false);
        ViewUtils.inject(this,mView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.new.list.ok.refresh");
        intentFilter.addAction("com.gartenex.new.list.fail.refresh");
        intentFilter.addAction("com.gartenex.new.more.list.ok.refresh");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return mView;
    }

    private void init(){
        progress_wheel.setVisibility(View.VISIBLE);
        textView_search.setOnClickListener(this);
        imageView_search.setOnClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to 1 makes the refresh request the first page again, whose success
                // action replaces the adapter.
                pageNum = 1;
                initHttp();
            }
        });
        pullToRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes: if the last visible position is the
                // last item and no load is pending, it clears the gate and requests page pageNum.
                if (view.getLastVisiblePosition() == (view.getCount() -1)){
                    if(loading_state){
                        loading_state = false;
                        initHttp();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MoeDetailFragmentActivity.class);
                // Position indexes directly into NewController's item list, and that entity's
                // get_id value is passed as "id".
                intent.putExtra("id", NewController.getInstance().getDataEntitys().get(position).get_id());
                startActivity(intent);
            }
        });
    }
    private void initView(){

    }
    private void initHttp(){
        NewController.getInstance().listItemInfo(getActivity(), pageNum);
    }

    @Override
    public void onClick(View v) {
        // The search text and the magnifier icon both open SearchFragmentActivity.
        switch (v.getId()){
            case R.id.textView_search:
                startFragmentActivity(getActivity(), SearchFragmentActivity.class);
                break;
            case R.id.imageView_search:
                startFragmentActivity(getActivity(), SearchFragmentActivity.class);
                break;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.gartenex.new.list.ok.refresh")){
                // A first-page success builds a new adapter over NewController's list and ends any
                // pull-to-refresh.
                adapter = new NewGridViewAdapter(getActivity(), NewController.getInstance()
                        .getDataEntitys(), loadImageLoader(), loadDisplayImageOptions(),
                        getActivity().getWindowManager());
                pullToRefreshGridView.setAdapter(adapter);
                pullToRefreshGridView.onRefreshComplete();
                pageNum++;
            }else if(intent.getAction().equals("com.gartenex.new.more.list.ok.refresh")){
                // A more-page success only notifies the existing adapter, so this branch relies on
                // an earlier first-page success having set adapter.
                adapter.notifyDataSetChanged();
                pageNum++;
            }else if(intent.getAction().equals("com.gartenex.new.list.fail.refresh")){
                pullToRefreshGridView.onRefreshComplete();
            }
            // Set after every action, including a failure, so a failed load can be retried by
            // scrolling to the end again.
            loading_state = true;
            progress_wheel.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If the hint arrives before onCreateView, isInit is still false; this check lets onResume
        // run the setup later.
        if(getUserVisibleHint()) {
            showData();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            showData();
        }
    }

    private void showData(){
        // The order matters: listeners are wired before the first request, and pageNum is still 1
        // here unless a refresh has changed it.
        if(isInit){
            isInit = false;
            init();
            initView();
            initHttp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
