/*
 * Lists the orders submitted for the user whose id arrives in the host activity's intent, paged
 * through a presenter that reports back via onLoadResult or onLoadError. Loading starts once from
 * setFragmentLoad. A pull-to-refresh resets the paging counters so the next result replaces the
 * list. Stopping a scroll with the footer visible either asks for page+1 or shows a no-more-data
 * message that a timer and handler clear a second later. The scroll listener and the result
 * callback share the counters and the details list.
 */
package com.kf5.fragment;

import android.content.Context;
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
import com.kf5.mvp.api.response.InfoOrderFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.InfoOrderFragmentPresenter;
import com.kf5.utils.Utils;
import com.kf5.view.MyListView;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InfoOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener, InfoOrderFragmentResponseAPI{

    private String user_id;
	private List<OrderDetails> details;
	private MyListView myListView;
	private OrderListAdapter adapter;
	private LinearLayout footer;
	private TextView desc, tvReplace;
	private ProgressBar bar;
	private int firstItem, lastItem, footerHeight;
	/**
	 * Filled from each successful result. The scroll listener uses page*pageSize < count to decide
	 * whether another page exists, and onRefresh zeroes all three.
	 */
	private int page = 0, pageSize = 0, count = 0;
	private View view;
	private boolean mHasLoadedOnce;// 判断是否初始化过一次，即网络请求过一次
	private boolean isPrepared;// 判断fragment是否初始化完成
    private InfoOrderFragmentPresenter infoOrderFragmentPresenter;
	private Timer timer;

    public static InfoOrderFragment getInstance(){
    	return new InfoOrderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These, apart from the list, are rebuilt on every onCreateView, while the view below is inflated only once.
		user_id = getActivity().getIntent().getStringExtra("id");
		if (details == null)
			details = new ArrayList<OrderDetails>();
        infoOrderFragmentPresenter = new InfoOrderFragmentPresenter(getActivity(),this);
		timer = new Timer();
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_info_order_layout, null, false);
			initWidgets();
			/**初始化的时候去加载数据**/
			isPrepared = true;
			// Loads immediately only when the inherited visibility flag is already set and nothing
			// has loaded yet.
			setFragmentLoad();
		}
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		if(myListView!=null)
		myListView.setOnRefreshListener(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		if(myListView!=null)
		myListView.onRefreshCompleteWithoutTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			// Cancelling the timer discards a pending footer-collapse task so it cannot reach the
			// handler after destruction.
			timer.cancel();
		}
	}

	private void initWidgets() {
		tvReplace = (TextView)view.findViewById(R.id.replace_textview);
		myListView = (MyListView) view.findViewById(R.id.my_listview);
		// The footer is added before setAdapter, an order ListView needs on older platform
		// versions.
		myListView.addFooterView(getFooterView());
		adapter = new OrderListAdapter(getActivity(), details);
		myListView.setOnItemClickListener(this);
		myListView.setAdapter(adapter);
		myListView.setOnScrollChange(new scrollChange() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The extra minus one accounts for the header at position 0. Example: with 5 rows
				// at positions 1-5 and the footer at 6, first 0 and 7 visible gives 0+7-2 = 5 =
				// details.size().
				lastItem = firstVisibleItem + visibleItemCount - 1 - 1;
				firstItem = firstVisibleItem;
			}
		});

		myListView.setOnScrollState(new scrollState() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollState 0 is idle. Every idle event with the footer showing and pages left
				// sends a new request.
				if (lastItem == details.size() && scrollState == 0) {
					if ((page * pageSize) < count) {
						bar.setVisibility(View.VISIBLE);
						if(isAdded()){
							desc.setText(getString(R.string.loading));
						}
						footer.setVisibility(View.VISIBLE);
						getData(false);
					} else {
						bar.setVisibility(View.GONE);
						if(isAdded()){
							desc.setText(getString(R.string.no_datas));
						}
						footer.setVisibility(View.VISIBLE);
						// Runs on the timer thread after 1000 ms, so it only sends a message and
						// the handler touches the views.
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
        // The page after the last one stored is requested; a null id is sent as the text "null" by
        // String.valueOf.
        infoOrderFragmentPresenter.getUsersSubmitOrders(shouldShowDialog,String.valueOf(user_id),String.valueOf(page+1));
	}

	private View getFooterView() {
		footer = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footerview, null);
		bar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
		desc = (TextView) footer.findViewById(R.id.footer_tips);
		// Starts fully shown. onLoadResult and the handler later hide it with a negative top
		// padding equal to its height.
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		try {
			// Skips the header at 0 and the footer after the last row. Row positions are shifted
			// by one into details.
			if (position == 0|| (position == adapter.getCount() + 1))
				return;
			// The full list plus the row's index go to the application object for the detail
			// screen to read.
			UserApplication.getInstance().setDetails(details);
			OrderDetails de = details.get(position - 1);
			Intent login_explain = new Intent(getActivity(),
					OrderDetailActivity.class);
			login_explain.putExtra("pass_value", details.indexOf(de));
			login_explain.putExtra("ticket_id", de.getCustom_id());
			startActivity(login_explain);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page to 0 makes the next successful result clear the old rows first.
		page = 0;
		pageSize = 0;
		count = 0;
		footer.setPadding(0, 0, 0, 0);
		getData(false);
	}

	@Override
	protected void setFragmentLoad() {
		// Returns early until the view exists and the inherited visibility flag is set, and again
		// after any result has set mHasLoadedOnce.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		if (Utils.isNetworkUable(getActivity())) {
			getData(true);
		} else {
			Utils.showNoInternetDialog(getActivity());
		}
	}

	@Override
	public void onLoadResult(int resultCode, String message, int _page, int _pageSize, int _count, List<OrderDetails> orderDetailsList) {
		try {
			mHasLoadedOnce = true;
			myListView.onRefreshComplete();
			footerHeight = footer.getMeasuredHeight();
			// Every result, including errors, collapses the footer by its measured height.
			footer.setPadding(0, footerHeight * -1, 0, 0);
			if (resultCode == 0) {
				// Read before page is overwritten with _page. It decides both the clear and the
				// scroll to top, so appended pages keep the current scroll position.
				boolean firstPage = page == 0;
				if(firstPage){
					details.clear();
				}
				details.addAll(orderDetailsList);
				page = _page;
				pageSize = _pageSize;
				count = _count;
				if(details.size()>0){
					if(firstPage)
						myListView.setSelection(0);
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
		if(myListView!=null)
		myListView.onRefreshCompleteWithoutTime();
	}

	/**
	 * Reacts only to message 0, hiding the spinner and collapsing the footer after the
	 * no-more-data text.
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
