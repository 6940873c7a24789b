/*
 * Shows the attribute fields of one order as a list. It reads ticket_id from the intent and, when
 * the network is available, requests the order attributes for that ticket. The "ticket_field"
 * array in the response becomes UserField rows that are appended to the adapter's list. Without a
 * network it shows a no-internet dialog and the list stays empty. The return image closes the
 * screen.
 */
package com.norrelin.ui;

import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.UserFieldAdapter;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.Utils;
import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.model.UserField;
import com.cyvelix.utils.EntityBuilder;
import com.cyvelix.utils.KFSDKEntityBuilder;

import java.util.ArrayList;
import java.util.List;

public class OrderAttributeActivity extends BaseActivity
{

    @Bind(R.id.activity_order_attr_list_view)
    ListView listView;
    private UserFieldAdapter adapter;
    private List<UserField> list;
    private String ticket_id;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_attribute;
    }

    @Override
    protected void setUpInitializationData()
    {
        super.setUpInitializationData();
        // This may be null when the extra is absent; it is passed straight to the request.
        ticket_id = getIntent().getStringExtra("ticket_id");
        ButterKnife.bind(this);
        // The list and adapter must exist before sendRequest, because the response callback
        // appends to them.
        bindListener();
        if (Utils.isNetworkUable(activity))
        {
            sendRequest();
        } else
        {
            Utils.showNoInternetDialog(activity);
        }
    }

    private void bindListener()
    {
        list = new ArrayList<UserField>();
        adapter = new UserFieldAdapter(list, activity);
        listView.setAdapter(adapter);
    }

    private void sendRequest()
    {
        SDKHttpRequest.getInstance(activity).getOrderAttribute(new HttpSubscriber(activity, (responseData, flag) ->
        {
            try
            {
                JSONObject jsonObject = JSONObject.parseObject(responseData);
                // Rows are appended, not replaced. A parse failure is caught and leaves the list
                // as it was.
                list.addAll(KFSDKEntityBuilder.buildUserFields(EntityBuilder.safeArray(jsonObject, "ticket_field")));
                adapter.notifyDataSetChanged();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), activity,ticket_id);
    }

    @OnClick({R.id.activity_order_attr_return_img})
    public void onViewClick()
    {
        finish();
    }
}
