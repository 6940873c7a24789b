/*
 * Shows the locally stored call history in a list, where each row can start a VoIP call back.
 * setUpInitializationData disables pull-to-refresh and shows a progress dialog. It then loads rows
 * from KF5SQLManager on a background thread and hands them to the UI thread, which appends them to
 * the shared list, dismisses the dialog, notifies the adapter and toggles the empty view. The
 * database is released in onDestroy. PhoneRecentAdapter reuses row views through a ViewHolder
 * stored in each view's tag.
 */
package com.norrelin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.adapter.CommonAdapter;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.PhoneHistory;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.Utils;
import com.kf5.view.ProgressDialog;
import com.kf5.ytx.YTXVoIPManager;
import com.norrelin.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryActivity extends BaseActivity implements View.OnClickListener {

    View emptyView;
    private ImageView mImgBack;
    private ListView mListView;
    private RefreshLayout refreshLayout;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Nothing here sets a refresh listener, and the list is loaded once below, so pull
        // gestures are switched off.
        refreshLayout.setEnableRefresh(false);
        emptyView = findViewById(R.id.empty_layout);
        RefreshLayoutManager.configEmptyLayoutResource(this,null,R.string.no_recent_call_list);
        mImgBack = (ImageView) findViewById(R.id.back_img);
        mImgBack.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        // This list is shared by the adapter and the loader thread; the thread only loads the rows,
        // and the list is filled and the adapter notified on the UI thread afterwards.
        final List<PhoneHistory> list = new ArrayList<>();

        final PhoneRecentAdapter adapter = new PhoneRecentAdapter(this, list);
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        // Load the call history off the UI thread, then refresh the list on the UI thread
        new Thread()
        {
            @Override
            public void run() {
                // Runs on the background thread while the adapter may already be attached; the
                // list is filled on the UI thread just before the UI is told to redraw.
                final List<PhoneHistory> loaded = new ArrayList<>(KF5SQLManager.getPhoneHistoryList(PhoneHistoryActivity.this));
                runOnUiThread(()->{
                    list.addAll(loaded);
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                    RefreshLayoutManager.setEmptyViewVisibility(list,emptyView);
                });
            }
        }.start();
        // The adapter is attached while the list is still empty. The runnable posted from the
        // worker thread runs on the UI thread only after this method has returned, so the rows
        // always arrive after the adapter is attached.
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Releases the database before the base class tears down the activity.
        KF5SQLManager.releaseDB(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so the switch handles just that id.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_recent_call;
    }

    /**
     * Inner class, so each adapter keeps a reference to the activity; it reads from the list it
     * was constructed with.
     */
    class PhoneRecentAdapter extends CommonAdapter<PhoneHistory> {

        public PhoneRecentAdapter(Context context, List<PhoneHistory> mData) {
            super(context, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so the child lookups
            // happen once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.phone_contact_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PhoneHistory ph = (PhoneHistory) getItem(position);
            holder.bindData(ph);
            return convertView;
        }


        class ViewHolder {

            TextView mTvName, mTvPhoneNum, mTvCreated;
            ImageView mImgHead;
            TextView  mImgCall;

            ViewHolder(View itemView) {
                mTvName = (TextView) itemView.findViewById(R.id.contact_item_user_name);
                mTvPhoneNum = (TextView) itemView.findViewById(R.id.contact_item_phone_num);
                mTvCreated = (TextView) itemView.findViewById(R.id.contact_item_common_info);
                mImgHead = (ImageView) itemView.findViewById(R.id.contact_item_head_img);
                mImgCall = (TextView) itemView.findViewById(R.id.contact_item_phone_call);
            }

            void bindData(final PhoneHistory ph) {
                try {
                    // A photo URL that is null or empty falls back to a bundled drawable URI, so
                    // rows without a photo still show an image.
                    ImageLoader.getInstance().displayImage(TextUtils.isEmpty(ph.getPhotoUrl())?"drawable://2131558520":ph.getPhotoUrl(),mImgHead);
                    // An empty name shows the phone number in both text views.
                    mTvName.setText(TextUtils.isEmpty(ph.getName()) ? ph.getPhoneNum() : ph.getName());
                    mTvPhoneNum.setText(ph.getPhoneNum());
                    mTvCreated.setText(Utils.getTimeStartWithHour(ph.getCreated()));
                    // The listener is replaced on every bind, so a recycled row always calls the
                    // entry it currently shows. The raw name is passed even when empty, unlike the
                    // displayed text.
                    mImgCall.setOnClickListener(v -> YTXVoIPManager.callVoIPAction(v.getContext(), ECVoIPCallManager.CallType.DIRECT, ph.getName(),ph.getPhotoUrl(),ph.getPhoneNum(), false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
