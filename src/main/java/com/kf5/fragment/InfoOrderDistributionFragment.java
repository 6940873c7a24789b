/*
 * Shows a paged list of orders for the user whose id comes from the host activity's intent,
 * fetching pages through a presenter that answers via onLoadResult or onLoadError. The first load
 * runs once from setFragmentLoad. Pull-to-refresh zeroes the paging counters. Stopping a scroll
 * with the footer on screen requests the next page while page times pageSize is below count. The
 * scroll listener reads the paging counters, the shared details list and isLoadingMore, which the
 * callbacks write. A timer and handler collapse the footer one second after it reports that no
 * more data exists.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.adapter.OrderListAdapter;
import com.kf5.api.scrollChange;
import com.kf5.api.scrollState;
import com.kf5.app.UserApplication;
import com.kf5.entity.OrderDetails;
import com.kf5.mvp.api.response.InfoOrderDistributionFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.InfoOrderDistributionFragmentPresenter;
import com.kf5.utils.Utils;
import com.kf5.view.MyListView;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InfoOrderDistributionFragment extends
		BaseFragment implements
		View.OnClickListener, MyListView.OnRefreshListener,
		AdapterView.OnItemClickListener, InfoOrderDistributionFragmentResponseAPI{

	private String user_id;
	private LinearLayout footer;
	private List<OrderDetails> details;
	private TextView tvReplace;
	private MyListView listView;
	private ProgressBar bar;
	private TextView desc;
	private OrderListAdapter adapter;
	/**
	 * lastItem is an adjusted last visible position that the scroll-state listener compares with
	 * details.size() to tell when the footer is on screen.
	 */
	private int firstItem, lastItem,footerHeight;
	/**
	 * Copied from each successful result. page+1 is the page requested next, and all three return
	 * to 0 on refresh.
	 */
	private int page = 0, pageSize = 0, count = 0;
	private View view;
	private boolean mHasLoadedOnce;// 判断是否初始化过一次，即网络请求过一次
	private boolean isPrepared;// 判断fragment是否初始化完成
	/**
	 * Set when a load-more request goes out and cleared by both onLoadResult and onLoadError, so
	 * further idle scroll events cannot send the same page again while one is pending.
	 */
	private boolean isLoadingMore;
	private InfoOrderDistributionFragmentPresenter infoOrderDistributionFragmentPresenter;
	private Timer timer;//延时

	public static InfoOrderDistributionFragment getInstance(){
		return new InfoOrderDistributionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is created once and kept with the view; the others are rebuilt on every
		// onCreateView. The adapter keeps the list it was given in initWidgets.
		if (details == null) {
			details = new ArrayList<OrderDetails>();
		}
		timer = new Timer();
		infoOrderDistributionFragmentPresenter = new InfoOrderDistributionFragmentPresenter(getActivity(),this);
		user_id = getActivity().getIntent().getStringExtra("id");
		if (view == null) {
			view = inflater.inflate(R.layout.activity_order_distribute, null, false);
			initWidgets();
			/**初始化的时候去加载数据**/
			isPrepared = true;
			// With isPrepared now true, this loads at once only if the inherited visibility flag
			// is already set and no result has arrived.
			setFragmentLoad();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(listView!=null)
			listView.setOnRefreshListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(listView!=null)
			listView.onRefreshCompleteWithoutTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			// Timer.cancel drops any pending footer-collapse task, so none posts to the handler
			// after destruction.
			timer.cancel();
		}
	}

	private void initWidgets() {
		tvReplace = (TextView)view.findViewById(R.id.replace_textview);
		listView = (MyListView) view.findViewById(R.id.my_listview);
		listView.addFooterView(getFooterView());
		adapter = new OrderListAdapter(getActivity(), details);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnScrollChange(new scrollChange() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracting one extra skips the header at position 0, so lastItem equals
				// details.size() exactly when the footer is visible. Example: 10 orders sit at
				// positions 1-10 and the footer at 11; with first 3 and 9 visible, 3+9-2 = 10.
				lastItem = firstVisibleItem + visibleItemCount - 1 - 1;
				firstItem = firstVisibleItem;
			}
		});

		listView.setOnScrollState(new scrollState() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollState 0 is SCROLL_STATE_IDLE, so this acts only when scrolling stops.
				if (lastItem == details.size() && scrollState == 0 && !isLoadingMore) {
					// More pages remain while the rows paged in so far are fewer than count.
					// Example: page 2 of size 10 with count 25 gives 20 < 25, so page 3 is
					// requested.
					if ((page * pageSize) < count) {
						bar.setVisibility(View.VISIBLE);
						if(isAdded()){
							desc.setText(getString(R.string.loading));
						}
						footer.setVisibility(View.VISIBLE);
						isLoadingMore = true;
						getData(false);
					} else {
						bar.setVisibility(View.GONE);
						if(isAdded()){
							desc.setText(getString(R.string.no_datas));
						}
						footer.setVisibility(View.VISIBLE);
						// The TimerTask runs on the timer's own thread, so it only posts message 0
						// and leaves the view changes to the handler.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 0;
								handle.sendMessage(message);
							}
						},1000);
					}
				}
			}

		});
	}

	private void getData(boolean shouldShowDialog) {
		// Requests the page after the last one received, which is page 1 after a refresh. If the
		// intent lacks the "id" extra, String.valueOf sends the text "null".
		infoOrderDistributionFragmentPresenter.getAgentAcceptanceOrders(shouldShowDialog,String.valueOf(user_id),String.valueOf(page+1));
	}

	/**
	 * 初始化底部view
	 * @return
	 */
    private View getFooterView() {
    	footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footerview, null,false);
		bar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
		desc = (TextView) footer.findViewById(R.id.footer_tips);
		// Zero padding shows the footer at full height. A negative top padding equal to its
		// measured height hides it again.
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onRefresh() {
		// With page back at 0, the next onLoadResult clears details before adding, so a refresh
		// replaces the rows instead of appending.
		page = 0;
		pageSize = 0;
		count = 0;
		footer.setPadding(0, 0, 0, 0);
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		try {
			// Position 0 is the header and adapter.getCount()+1 is the footer. Rows in between map
			// to details index position-1.
			if (position == 0|| (position == adapter.getCount() + 1))
				return;
			// The whole list is handed to the application object together with the chosen index,
			// so the detail screen can look orders up there.
			UserApplication.getInstance().setDetails(details);
			OrderDetails de = details.get(position - 1);
			Intent login_explain = new Intent(getActivity(),OrderDetailActivity.class);
			login_explain.putExtra("pass_value", details.indexOf(de));
			login_explain.putExtra("ticket_id", de.getCustom_id());
			startActivity(login_explain);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setFragmentLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		if (Utils.isNetworkUable(getActivity())) {
			// Only this first load passes true to show a dialog; refresh and load-more pass false.
			getData(true);
		} else {
			Utils.showNoInternetDialog(getActivity());
		}
	}

	@Override
	public void onLoadResult(int resultCode, String message, int _page, int _pageSize, int _count, List<OrderDetails> orderDetailsList) {
		try {
			mHasLoadedOnce = true;
			isLoadingMore = false;
			listView.onRefreshComplete();
			// The footer is collapsed after every result, success or failure, by shifting it up by
			// its own measured height.
			footerHeight = footer.getMeasuredHeight();
			footer.setPadding(0, footerHeight * -1, 0, 0);
			if (resultCode == 0) {
				// page still holds the previous value here, so 0 means a first load or a refresh.
				// The new counters are stored only after this check.
				if(page ==0 ){
					details.clear();
				}
				details.addAll(orderDetailsList);
				page = _page;
				pageSize = _pageSize;
				count = _count;
				if(details.size()>0){
					listView.setSelection(0);
					tvReplace.setVisibility(View.GONE);
				}
				else {
					tvReplace.setVisibility(View.VISIBLE);
					if(isAdded())
					{
						tvReplace.setText(getString(R.string.no_ticket));
					}
				}
				adapter.notifyDataSetChanged();
			}else if(Utils.shouldLogin(resultCode)){
				if(isAdded())
				{
					Utils.startToLoginActivity(getActivity(), message,true);
				}
			}else {
				if(isAdded() && TextUtils.equals(getString(R.string.no_operating_authority),message))
				{
					tvReplace.setVisibility(View.VISIBLE);
					tvReplace.setText(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadError() {
		isLoadingMore = false;
		if(listView!=null)
		listView.onRefreshCompleteWithoutTime();
	}

	/**
	 * Message 0 from the timer hides the spinner and collapses the footer on the handler's looper
	 * thread.
	 */
	public Handler handle = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what==0) {
				bar.setVisibility(View.GONE);
				footerHeight = footer.getMeasuredHeight();
				footer.setPadding(0, footerHeight * -1, 0, 0);
			}
		}
	};
}
