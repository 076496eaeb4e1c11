/*
 * Runs a search screen with a free-text query and a pickable label list; both feed
 * SearchController.listMoeInfo with the current page number, the query text and an optional label
 * id. Results come back as broadcasts. A first-page result rebuilds the grid adapter, a more
 * result only notifies it, and both advance pageNum. loading_state re-arms after every handled
 * broadcast, and scrolling to the bottom while it is set requests the next page and clears it. The
 * label icon toggles the label panel, and opening it clears the old labels and asks for a fresh
 * list, passing the last picked position.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.adapter.NewGridViewAdapter;
import com.gartenex.moeapp.gartenex.adapter.SearchLabelGridViewAdapter;
import com.gartenex.moeapp.gartenex.controller.SearchController;
import com.gartenex.moeapp.gartenex.model.NewListModel;
import com.gartenex.moeapp.gartenex.model.SearchLabelModel;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;
import com.gartenex.moeapp.gartenex.view.ScrollGridView;

public class SearchFragmentActivity extends FragmentActivityOverride implements View.OnClickListener {

    @ViewInject(R.id.pullToRefreshGridView) private PullToRefreshGridView pullToRefreshGridView;
    @ViewInject(R.id.editText_search) private EditText editText_search;
    @ViewInject(R.id.scrollView) private ScrollView scrollView;
    @ViewInject(R.id.scrollGridView) private ScrollGridView scrollGridView;
    @ViewInject(R.id.imageView_back) private ImageView imageView_back;
    @ViewInject(R.id.imageView_label) private ImageView imageView_label;

    /**
     * True while the label panel (scrollView) is visible; the label icon toggles it, and a search
     * or label pick resets it.
     */
    boolean label_state = false;
    private TextView textView_old = null;
    /**
     * Id of the picked label sent with each search request; a new text search resets it to null.
     */
    private String moe_classify = null;

    private NewGridViewAdapter adapter;
    /**
     * The next page to request. It is reset to 1 for a new search, label pick or pull-refresh, and
     * raised by one after each successful page. Example: search requests page 1, ok makes it 2, a
     * bottom scroll requests 2, and more-ok makes it 3.
     */
    private int pageNum = 1;
    /**
     * Set to true by every broadcast and cleared before a bottom-scroll request, so at most one
     * scroll-triggered request runs until the next broadcast arrives.
     */
    private boolean loading_state = false;
    /**
     * Position of the picked label, passed to labelList; a text search resets it to 233333333.
     */
    private int pos = 233333333;

    private SearchLabelGridViewAdapter searchAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);

        init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartenex.search.label.ok.refresh");
        intentFilter.addAction("com.gartenex.search.label.fail.refresh");
        intentFilter.addAction("com.gartenex.search.moe.ok.refresh");
        intentFilter.addAction("com.gartenex.search.moe.fail.refresh");
        intentFilter.addAction("com.gartenex.search.moe.more.ok.refresh");
        intentFilter.addAction("com.gartenex.search.label.refresh");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void init() {
        imageView_back.setOnClickListener(this);
        imageView_label.setOnClickListener(this);
        editText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. It resets paging, closes the
                // label panel and clears the label choice, so the text is sent without an earlier
                // label id.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    scrollView.setVisibility(View.GONE);
                    label_state = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is normally open while typing, so toggling it here hides it.
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    pos = 233333333;
                    moe_classify = null;
                    initHttp();
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
    }

    private void initHttp() {
        SearchController.getInstance().listMoeInfo(getApplicationContext(), pageNum, editText_search.getText().toString(), moe_classify);
    }

    /**
     * A new label adapter is built on each label-ok broadcast from the controller's label entities
     * and label state.
     */
    private void initLabelView() {
        searchAdapter = new SearchLabelGridViewAdapter(getApplicationContext(),
                SearchController.getInstance().getDataEntities(),
                SearchController.getInstance().getLabelState());
        scrollGridView.setAdapter(searchAdapter);
        scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A label pick searches again from page 1 with the current query text plus this
                // label's id, records the position for the next label request, and closes the
                // panel.
                moe_classify = SearchController.getInstance().getDataEntities().get(position).get_id();
                pos = position;
                pageNum = 1;
                initHttp();
                scrollView.setVisibility(View.GONE);
                label_state = false;
            }
        });
    }

    /**
     * Called for every first-page result, so each search or refresh replaces the grid adapter and
     * re-registers its listeners over the controller's result list.
     */
    private void initMoeView() {
        adapter = new NewGridViewAdapter(getApplicationContext(), SearchController.getInstance().getDataEntitys(),
                loadImageLoader(), loadDisplayImageOptions(), getWindowManager());
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                pageNum = 1;
                initHttp();
            }
        });
        pullToRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && loading_state) {
                    loading_state = false;
                    initHttp();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), MoeDetailFragmentActivity.class);
                // The position indexes the controller's result list, the same list the adapter
                // shows.
                intent.putExtra("id", SearchController.getInstance().getDataEntitys().get(position).get_id());
                startActivity(intent);
            }
        });
    }

    private void initLabelHttp() {
        SearchController.getInstance().labelList(getApplicationContext(), pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_label:
                if (label_state) {
                    scrollView.setVisibility(View.GONE);
                    label_state = false;
                } else {
                    // Removing the adapter clears the previous labels until the label-ok broadcast
                    // installs a new one.
                    scrollGridView.setAdapter(null);
                    initLabelHttp();
                    scrollView.setVisibility(View.VISIBLE);
                    label_state = true;
                }
                break;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartenex.search.label.ok.refresh")) {
                initLabelView();
            } else if (intent.getAction().equals("com.gartenex.search.label.fail.refresh")) {

            } else if (intent.getAction().equals("com.gartenex.search.moe.ok.refresh")) {
                initMoeView();
                // Page 1 has just loaded, so the next bottom scroll asks for page 2.
                pageNum += 1;
                pullToRefreshGridView.onRefreshComplete();
            } else if (intent.getAction().equals("com.gartenex.search.moe.more.ok.refresh")) {
                // The controller's list has grown with the new page, and the adapter only needs to
                // redraw.
                adapter.notifyDataSetChanged();
                pageNum += 1;
            } else if (intent.getAction().equals("com.gartenex.search.moe.fail.refresh")) {
                pullToRefreshGridView.onRefreshComplete();

            } else if (intent.getAction().equals("com.gartenex.search.label.refresh")) {
                searchAdapter.notifyDataSetChanged();
            }
            // Runs after every branch, including failures and label events, so scrolling to the
            // bottom can request again after any response.
            loading_state = true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
