/*
 * Searches tickets by keyword and keeps a history of past keywords. Two lists share the screen.
 * The history list, backed by listHistory and by keys stored in the local database, shows while
 * the search field is active. The result list, backed by details, shows tickets returned through
 * SearchActivityPresenter. Pressing Enter hides the history, stores the keyword and requests
 * matching tickets, and the answer arrives in onLoadResult. Tapping a history row copies it into
 * the field, tapping the footer row clears the stored history, and tapping a result opens that
 * ticket's detail screen.
 */
package com.norrelin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.SearchResultAdapter;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.SearchActivityResponseAPI;
import com.kf5.mvp.controller.presenter.SearchActivityPresenter;
import com.kf5.utils.IntentUtils;
import com.kf5.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchActivityResponseAPI {
    @Bind(R.id.search_edittext)
    EditText contentEditext;
    @Bind(R.id.targetLayout)
    RelativeLayout targetLayout;
    @Bind(R.id.view_list)
    MyListView listview;
    @Bind(R.id.tvReplace)
    TextView tvReplace;


    /**
     * Footer row of the history list that clears the stored keys; it is hidden whenever there are
     * no keys.
     */
    private View footerView;
    private ArrayAdapter<String> historyAdapter;
    @Bind(R.id.listviewSearch)
    ListView listViewSearch;//搜索历史

    /**
     * Shared by reference with SearchResultAdapter, so it is changed in place and never
     * reassigned.
     */
    private List<OrderDetails> details = new ArrayList<>();
    /**
     * Passed to the history ArrayAdapter as its backing list, so it is refilled in place rather
     * than replaced.
     */
    private List<String> listHistory = new ArrayList<>();//搜索数据缓存

    private SearchResultAdapter adapter;
    private SearchActivityPresenter searchActivityPresenter;


    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        initWidgets();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the local database when the screen is destroyed.
        KF5SQLManager.releaseDB(activity);
    }

    private void initWidgets() {
        footerView = View.inflate(activity, R.layout.ticket_search_clear_history, null);

        listHistory.addAll(KF5SQLManager.getHistorySearchKeys(activity));
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listViewSearch.addFooterView(footerView);
        historyAdapter = new ArrayAdapter<>(activity, R.layout.ticket_history_search_item, R.id.tvName, listHistory);
        listViewSearch.setAdapter(historyAdapter);
        if (listHistory.size() < 1) {
            footerView.setVisibility(View.GONE);
        }
        final SearchActivity activity = this;
        listViewSearch.setOnItemClickListener((parent, view, position, id) -> {
            try {
                listViewSearch.setVisibility(View.GONE);
                // Footer rows come after the adapter's rows, so with three keys, positions 0 to 2
                // are keywords and position 3 is the footer. A keyword fills the field with the
                // caret at the end. The footer hides the keyboard, moves focus off the field and
                // deletes the stored keys, while listHistory keeps its old entries until
                // dealHistoryKeyData reloads it.
                if (position != listHistory.size()) {
                    contentEditext.setText(historyAdapter.getItem(position));
                    contentEditext.setSelection(contentEditext.getText().length());
                } else {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    targetLayout.requestFocus();
                    KF5SQLManager.deleteHistorySearchKeys(activity.activity);
                }
            } catch (Exception e) {
                listViewSearch.setVisibility(View.GONE);
                e.printStackTrace();
            }
        });
        contentEditext.requestFocus();

        adapter = new SearchResultAdapter(this, details);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener((arg0, v, arg2, arg3) -> {
            try {
                // The tapped position is reduced by one before lookup, so position 1 is looked up
                // as adapter item 0.
                IntentUtils.toOrderDetailActivity(activity, adapter.getItem(arg2 - 1), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard, so starting to scroll the results
                // dismisses it.
                InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (systemService != null)
                    systemService.hideSoftInputFromWindow(contentEditext.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        contentEditext.setOnKeyListener((view, i, keyEvent) -> {
            // This listener can see both the press and the release of Enter. The first call to
            // initData empties the field, so a second call finds no keyword and sends nothing.
            // Returning false lets the key event continue to the field's own handling.
            if (i == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                listViewSearch.setVisibility(View.GONE);
                initData();
            }
            return false;
        });
        // The focus listener covers the field gaining focus, and the click listener below covers a
        // tap on a field that already has focus. Both skip reloading while the history list is
        // showing.
        contentEditext.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && !listViewSearch.isShown()) {
                dealHistoryKeyData();
            }
        });
        contentEditext.setOnClickListener(view -> {
            if (!listViewSearch.isShown()) {
                dealHistoryKeyData();
            }
        });
    }

    private void dealHistoryKeyData() {
        // listHistory is cleared and refilled in place, then notifyDataSetChanged redraws the list
        // from it. The empty-result label is hidden while the history shows.
        listHistory.clear();
        tvReplace.setVisibility(View.GONE);
        listHistory.addAll(KF5SQLManager.getHistorySearchKeys(activity));
        if (listHistory.size() < 1) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        listViewSearch.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
    }


    private void initData() {
        // The keyword is trimmed and the field cleared before the check, so "  abc " searches for
        // "abc", and all-space input clears the field without a request.
        String keyword = contentEditext.getText().toString().trim();
        contentEditext.setText("");
        if (!TextUtils.isEmpty(keyword)) {
            targetLayout.requestFocus();
            KF5SQLManager.insertHistorySearchKey(activity, keyword);
            // The presenter is created on the first non-empty search and reused after that.
            if (searchActivityPresenter == null)
                searchActivityPresenter = new SearchActivityPresenter(activity, this);
            searchActivityPresenter.getSearchTickets(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null), keyword);
        }
    }


    @OnClick({R.id.search_back_img, R.id.delete_img})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.search_back_img:
                finish();
                break;
            case R.id.delete_img:
                // Only the field's text is cleared; the history and results stay as they are.
                contentEditext.setText("");
                break;
        }
    }

    @Override
    public void onLoadResult(int code, String msg, List<OrderDetails> lists) {
        try {
            // Code zero replaces details with the returned list and scrolls to the top, and an
            // empty list shows the tvReplace label. Any other code goes to HttpFailedUtils with
            // the server message. Exceptions thrown here are only printed.
            if (code == 0) {
                details.clear();
                details.addAll(lists);
                if (details.size() < 1) {
                    tvReplace.setVisibility(View.VISIBLE);
                } else {
                    tvReplace.setVisibility(View.GONE);
                }
                listview.setSelection(0);
                if (details.size() < 1) {
                    tvReplace.setVisibility(View.VISIBLE);
                } else {
                    tvReplace.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                HttpFailedUtils.dealFailureResult(activity, code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

}
