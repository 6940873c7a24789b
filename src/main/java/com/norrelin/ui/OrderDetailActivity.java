/*
 * Shows one ticket: its header, its comment thread and an editable form of its attributes, and
 * collects the user's edits into formData for the reply screen. setUpInitializationData calls
 * initWidgets and then initData, which asks OrderDetailPresenter for the edit form.
 * onLoadGetTicketEditForm parses the reply into updateForm and details, then calls initUpdateForm
 * to build the form rows and initView to fill the header and comment list. Each form row registers
 * its value TextView in views under the field name. Pickers, child activities (through
 * onActivityResult) and preset replies all write back through setItemTextAndColor and addForm,
 * while temporaryData keeps the raw last value of each field so its editor can reopen with it. The
 * previous and next arrows reload the same screen for a neighbouring ticket id.
 */
package com.norrelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.adapter.OrderDetailsAdapter;
import com.kf5.api.VoicePlayListener;
import com.kf5.app.UserApplication;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.Agent;
import com.kf5.entity.CheckContainer;
import com.kf5.entity.CheckedContent;
import com.kf5.entity.Comment;
import com.kf5.entity.CustomMap;
import com.kf5.entity.Field;
import com.kf5.entity.FormItem;
import com.kf5.entity.Items;
import com.kf5.entity.MacrosAction;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.PassList;
import com.kf5.entity.PassStringList;
import com.kf5.entity.Person;
import com.kf5.entity.PreinstallReply;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.ReplyData;
import com.kf5.entity.Satisfy;
import com.kf5.entity.Service;
import com.kf5.entity.Sub;
import com.kf5.entity.Tag;
import com.kf5.entity.TicketField;
import com.kf5.entity.Token;
import com.kf5.entity.UpdateForm;
import com.kf5.fragment.TicketAttributeDetailFragment;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.HttpParamsUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.PermissionManager;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.model.service.ItemType;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.model.service.ParseCloud;
import com.kf5.mvp.api.response.OrderDetailActivityResponseAPI;
import com.kf5.mvp.controller.presenter.OrderDetailPresenter;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.view.MMAlert;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/************************************************
 * 订单详情界面
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailActivityResponseAPI {

    /**
     * Request codes for startActivityForResult. onActivityResult picks its branch by this value
     * alone, so every code here must stay distinct.
     */
    private static final int ACTIVITY_REQUEST = 800;

    private static final int CC_REQUEST = 200;

    private static final int CHECK_CONTENT_REQUEST = 700;

    private static final int MULTI_OPTIONS_SELECTOR = 1100;

    private static final int OTHER_DEFINE_REQUEST = 400;

    private static final int PRESET_REPLY_REQUEST = 900;

    private static final int SCAN_QR_CODE = 1000;

    private static final int TAG_REQUEST = 600;

    private static final int TITLE_REQUEST = 300;

    /**
     * Comment thread; it stays INVISIBLE until the first successful load in initView makes it
     * visible.
     */
    private ListView listview;

    private LinearLayout topLayout;

    private LinearLayout descLayout;

    private LinearLayout itemLayout;

    private TextView desc;

    private LinearLayout formerLayout;

    private ImageView next;

    private LinearLayout tableLayout;

    private TextView responseTextView;

    private TextView attrTextView;

    /**
     * Id of the ticket shown. It comes from the "ticket_id" intent extra and is replaced with
     * nextId or previousId when the user steps with the arrows.
     */
    private String ticket_id;

    /**
     * CC people chosen so far. It is sent to MatchCCopyActivity as the default selection and is
     * kept from its result even when the picker is cancelled.
     */
    private PassList passList;

    /**
     * Tags shared by the tag row, TagActivity and the preset-reply merge. getTagView fills it from
     * details, and dealPreinstallReplyData appends macro tags to it.
     */
    private PassStringList stringList;

    // 订单详情界面悬浮的Button
    private ImageView chatImageView, topLayoutMark;

    private TextView finishTextView, topLayoutTitle, topLayoutState;

    /**
     * Form description from the last successful load; it is passed to initUpdateForm to rebuild
     * the rows.
     */
    private UpdateForm updateForm;

    private LinearLayout suggestionLayout, scoreLayout;

    private TextView contentTv, scoreTv;

    /**
     * Bound to the comments list object itself. initView refills that same list and calls
     * notifyDataSetChanged, so the list must never be replaced by a new instance.
     */
    private OrderDetailsAdapter adapter;

    private List<Comment> comments;

    private ImageView moreImageView;

    /**
     * 预设回复、所有事件、标记、取消按钮
     **/
    public Button preInstall, allIncident, markOrder, cancel;

    private Button btnOrderRelative;

    /**
     * Action sheet created by getMoreView. The cancel, preset, incident and mark-order buttons in
     * onClick dismiss it, and those buttons exist only inside this dialog.
     */
    private Dialog dialog;

    private LinearLayout contentLayout;

    private TextView title;

    private ImageView backImg;

    /**
     * Starts as an empty OrderDetails in initWidgets and is replaced by each parsed ticket.
     * Header, originator rows, CC, tags and marking all read from it.
     */
    private OrderDetails details;

    private ImageView orderAttrBackImg;

    /**
     * Position passed in as "pass_value"; -1 when the extra is absent.
     */
    public int index;

    private ImageView previousImg, nextImg;

    /** Ticket ids before and after this one from the last load; 0 when there is none. */
    private int previousId, nextId;

    private LinearLayout replyLayout, attrLayout;

    /**
     * Created in setUpInitializationData with this activity as the response callback, so every
     * onLoad* method below is called by it.
     */
    private OrderDetailPresenter orderDetailPresenter;

    private RefreshLayout refreshLayout;

    /**
     * Draft reply carried to and from OrderResponseActivity. Preset replies set its public flag
     * and append content to it, and the arrows empty its text before another ticket loads.
     */
    private ReplyContent replyContent;

    /**
     * Token returned by OrderResponseActivity and passed back to it on the next visit.
     */
    private Token token;

    // 记录每一个分组下的控件
    private HashMap<String, LinearLayout> subLayoutHashMap = new HashMap<>();

    // 自定以字段
    private List<CustomMap> items = null;

    // 一级分组的内容
    private String localGrade = "";

    // 记录点击表单key-value
    private TreeMap<String, String> formData = new TreeMap<>();

    // 记录表单和表单上的控件的对应
    private TreeMap<String, TextView> views = new TreeMap<>();

    // 隐藏的控件
    private TreeMap<String, View> hideViews = new TreeMap<>();

    // 暂存的筛选数据
    private TreeMap<String, String> temporaryData = new TreeMap<>();

    // 判断工单是否可编辑
    public boolean is_edit = true;

    private LinearLayout.LayoutParams params = null;

    /**
     * Last value passed to dealHide(int); -1 means none yet. It is reset in initUpdateForm so the
     * first type choice after a rebuild always updates the visibility of the hidden rows.
     */
    private int current = -1;

    /**
     * Captured once when the activity is created. Every date and time picker opens on this moment,
     * not on the current clock time or on the field's own value.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Group display name mapped to its Service and that group's agents. onLoadGroupsAndAgentsData
     * adds to it with putAll. FormListener and dealPreinstallReplyData look groups up here by the
     * text shown in the group row.
     */
    private TreeMap<String, Service> assigneeMap = new TreeMap<>();

    /**
     * Macro tag values already merged by dealPreinstallReplyData, so applying the same preset
     * again does not duplicate its tags.
     */
    private List<String> tagList = new ArrayList<>();

    /**
     * Check-box state shared by every checkboxlist field. Each click rebuilds its contents, and
     * CHECK_CONTENT_REQUEST results overwrite it.
     */
    private CheckContainer checkContainer;

    /**
     * Last preset reply chosen; its actions map is cleared when the user steps to another ticket.
     */
    private PreinstallReply reply;

    // 二级分组标题与其所属表单项的对应
    private TreeMap<String, FormItem> cascadeMap = new TreeMap<>();

    /**
     * 初始化数据
     */
    @Override
    protected void setUpInitializationData() {
        // The superclass runs its own setup first. The ticket id and presenter must exist before
        // initWidgets and initData, because initData sets the title and sends a request with them.
        super.setUpInitializationData();
        ticket_id = getIntent().getStringExtra("ticket_id");
        orderDetailPresenter = new OrderDetailPresenter(activity, this);
        initWidgets();
        initData();
    }

    /**
     * Each time the screen comes back to the front it checks storage permission. If the permission
     * is missing it asks again and redraws the comment list once the permission is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //授予权限回到APP时回调
        if (!PermissionManager.hasPermissions(OrderDetailActivity.this, PermissionManager.PERMISSION_STORAGE)) {
            PermissionManager.requestPermission(OrderDetailActivity.this, new PermissionManager.OnPermissionResult() {
                @Override
                public void onPermissionGranted() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            }, PermissionManager.PERMISSION_STORAGE);
        }
    }

    /**
     * Tears down the shared database handle and the voice player singleton when the screen goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        KF5SQLManager.releaseDB(activity);
        VoicePlayListener.getInstance().onDestroy();
    }

    /**
     * 加载数据，更新视图
     */
    private void initData() {
        // Full load: it sets the title, puts ticket_id into the form, requests the form with cache
        // allowed and also fetches groups and agents. It runs on start and after a reply succeeds.
        title.setText(getString(R.string.tiket_num_promote, ticket_id));
        addForm("ticket_id", ticket_id);
        sendRequest(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
        orderDetailPresenter.getGroupsAndAgents();
    }

    /**
     * 刷新view
     */
    private void refresh(HttpSubscriber.HttpRequestType httpRequestType) {
        // Same as initData but without reloading groups and agents. The pull-to-refresh gesture
        // and the arrows use it, each passing its own request type.
        title.setText(getString(R.string.tiket_num_promote, ticket_id));
        addForm("ticket_id", ticket_id);
        sendRequest(httpRequestType);
    }

    /**
     * Every form load goes through here. The result arrives in onLoadGetTicketEditForm, or in
     * onLoadError when the request fails.
     */
    private void sendRequest(HttpSubscriber.HttpRequestType httpRequestType) {
        orderDetailPresenter.getTicketEditForm(httpRequestType, HttpParamsUtils.getTicketEventsMap(ticket_id, null, "1", "1"));
    }

    /**
     * 初始化Form表单
     */
    private void initUpdateForm(UpdateForm updateForm) {
        // Rebuilds the attribute rows from scratch: it empties both containers and resets the
        // cascade and type-visibility state, and the tags merged by presets are forgotten. A null
        // form leaves the rows empty and the table visibility unchanged. The views, hideViews,
        // subLayoutHashMap and cascadeMap maps are not cleared here; new rows overwrite the
        // entries with the same name.
        formerLayout.removeAllViews();
        itemLayout.removeAllViews();
        localGrade = "";
        current = -1;
        tagList.clear();
        if (updateForm == null) {
            return;
        }
        tableLayout.setVisibility(View.VISIBLE);
        // Without a CC field the originator gets the full-width row from getTopFullView. With one,
        // the compact originator row from getTopView is followed by the CC row.
        if (updateForm.getCc() == null) {
            formerLayout.addView(getTopFullView());
        } else {
            formerLayout.addView(getTopView());
            formerLayout.addView(getCCView(updateForm.getCc(), (FormItem) updateForm.getCc().getObject()));
        }
        // The title is not a normal row. It is written into the fixed desc TextView and registered
        // in views, so later results can update it through setItemTextAndColor.
        if (null != updateForm.getTitle()) {
            FormItem titleForm = (FormItem) updateForm.getTitle().getObject();
            //标题需要特殊处理逻辑
            desc.setText(titleForm.getShowValue());
            desc.setTextColor(getResources().getColor(R.color.default_item_text_color));
            views.put(titleForm.getName(), desc);
            // It saves the title so the title editor opens with the current text.
            saveTemporaryData("title", ((FormItem) updateForm.getTitle().getObject()).getShowValue());
        }
        if (updateForm.getGroup() != null) {
            itemLayout.addView(getMiddleView(updateForm.getGroup(), (FormItem) updateForm.getGroup().getObject()));
        }
        if (null != updateForm.getAssignee()) {
            itemLayout.addView(getMiddleView(updateForm.getAssignee(), (FormItem) updateForm.getAssignee().getObject()));
        }
        if (updateForm.getState() != null) {
            itemLayout.addView(getMiddleView(updateForm.getState(), (FormItem) updateForm.getState().getObject()));
        }
        // Both dependent rows start hidden. Only a numeric type value can reveal one: value 1
        // shows the associated-failure row, value 3 shows the due-date row, and any other value, a
        // non-numeric value or an empty show value keeps both hidden.
        boolean isHideLikedID = true;
        boolean isHideDueDate = true;
        if (updateForm.getType() != null) {
            itemLayout.addView(getMiddleView(updateForm.getType(), (FormItem) updateForm.getType().getObject()));
            FormItem formItem = (FormItem) updateForm.getType().getObject();
            if (formItem != null) {
                if (formItem.getShowValue() == null || TextUtils.equals(formItem.getShowValue(), "")) {
                    isHideLikedID = true;
                    isHideDueDate = true;
                } else {
                    try {
                        // The emptiness test reads the show value, but the number is parsed from
                        // getValue. A value such as "x" throws, and the catch hides both rows.
                        int select = Integer.valueOf(formItem.getValue());
                        if (select == 1) {
                            isHideDueDate = true;//隐藏期望完成
                            isHideLikedID = false;
                        } else if (select == 3) {//显示期望完成
                            isHideDueDate = false;
                            isHideLikedID = true;//隐藏关联事故
                        } else {
                            isHideDueDate = true;
                            isHideLikedID = true;
                        }
                    } catch (Exception e) {
                        isHideDueDate = true;
                        isHideLikedID = true;
                    }
                }
            }
            // These two rows are added only inside the type block, so a form without a type field
            // shows neither of them. They are built by the three-argument getMiddleView, which
            // registers them in hideViews so dealHide(int) can toggle them later.
            if (updateForm.getAssociatedFailure() != null) {
                itemLayout.addView(getMiddleView(updateForm.getAssociatedFailure(), (FormItem) updateForm.getAssociatedFailure().getObject(), isHideLikedID));
            }
            if (null != updateForm.getDueDate()) {
                itemLayout.addView(getMiddleView(updateForm.getDueDate(), (FormItem) updateForm.getDueDate().getObject(), isHideDueDate));
            }
        }
        if (updateForm.getPriority() != null) {
            itemLayout.addView(getMiddleView(updateForm.getPriority(), (FormItem) updateForm.getPriority().getObject()));
        }
        if (updateForm.getTag() != null) {
            itemLayout.addView(getTagView(updateForm.getTag(), (FormItem) updateForm.getTag().getObject()));
        }
        // Custom fields are appended last, in server order, and entries with a null CustomMap or
        // null object are skipped. They use the two-argument getMiddleView, which also builds any
        // cascade sub-layouts.
        items = updateForm.getCustoms();
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                CustomMap cs = items.get(i);
                if (cs != null) {
                    FormItem formFieldItem = (FormItem) cs.getObject();
                    if (formFieldItem != null) {
                        if (items.get(i) != null) {    //动态添加自定义字段
                            itemLayout.addView(getMiddleView(items.get(i), formFieldItem));
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化组件
     */
    @SuppressLint("InflateParams")
    private void initWidgets() {
        // Finds and wires every fixed view. The comment list is hidden until the first load, and
        // the status header is attached as a list header so it scrolls with the comments.
        listview = (ListView) findViewById(R.id.listView);
        listview.setVisibility(View.INVISIBLE);
        topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.order_reply_top_layout, null, false);
        topLayoutTitle = (TextView) topLayout.findViewById(R.id.order_top_layout_title);
        scoreLayout = (LinearLayout) topLayout.findViewById(R.id.hide_layout);
        topLayoutMark = (ImageView) topLayout.findViewById(R.id.order_reply_top_layout_remark);
        topLayoutMark.setOnClickListener(this);
        topLayoutState = (TextView) topLayout.findViewById(R.id.order_reply_state);
        suggestionLayout = (LinearLayout) topLayout.findViewById(R.id.order_reply_suggestion_layout);
        contentTv = (TextView) topLayout.findViewById(R.id.order_reply_suggestion_content);
        scoreTv = (TextView) topLayout.findViewById(R.id.srore_content);
        listview.addHeaderView(topLayout);
        LinearLayout footerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_layout, null, false);
        finishTextView = (TextView) findViewById(R.id.order_attr_finish);
        finishTextView.setOnClickListener(this);
        // Wrap-content layout parameters with a 1-pixel bottom margin.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        descLayout = (LinearLayout) findViewById(R.id.desc_layout);
        descLayout.setOnClickListener(this);
        // The no-argument LabelLongClickListener recognises desc_layout by its id and shows the
        // title text.
        descLayout.setOnLongClickListener(new LabelLongClickListener());
        backImg = (ImageView) findViewById(R.id.order_reply_backimg);
        backImg.setOnClickListener(this);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        desc = (TextView) findViewById(R.id.order_desc);
        formerLayout = (LinearLayout) findViewById(R.id.former_layout);
        next = (ImageView) findViewById(R.id.next);
        tableLayout = (LinearLayout) findViewById(R.id.table_layout);
        orderAttrBackImg = (ImageView) findViewById(R.id.order_attr_order_back_img);
        orderAttrBackImg.setOnClickListener(this);
        responseTextView = (TextView) findViewById(R.id.order_reply_response_tv);
        responseTextView.setOnClickListener(this);
        attrTextView = (TextView) findViewById(R.id.order_reply_attr_tv);
        attrTextView.setOnClickListener(this);
        chatImageView = (ImageView) findViewById(R.id.order_reply_chat_img);
        chatImageView.setOnClickListener(this);
        moreImageView = (ImageView) findViewById(R.id.order_reply_other);
        moreImageView.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.order_reply_content_layout);
        title = (TextView) findViewById(R.id.order_reply_layout_title);
        backImg = (ImageView) findViewById(R.id.order_reply_backimg);
        backImg.setOnClickListener(this);
        comments = new ArrayList<Comment>();
        details = new OrderDetails();
        // The adapter and the field share the same list object; initView only clears and refills
        // it.
        adapter = new OrderDetailsAdapter(this, comments);
        listview.setAdapter(adapter);
        // "pass_value" is the position of this ticket in the caller's list; it is passed on to the
        // preset and incident screens.
        index = getIntent().getIntExtra("pass_value", -1);
        previousImg = (ImageView) findViewById(R.id.order_reply_previous_img);
        previousImg.setOnClickListener(this);
        nextImg = (ImageView) findViewById(R.id.order_reply_next_img);
        nextImg.setOnClickListener(this);
        replyLayout = (LinearLayout) findViewById(R.id.order_reply_layout1);
        attrLayout = (LinearLayout) findViewById(R.id.order_reply_layout2);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(OrderDetailActivity.this, refreshLayout);
        // Pull-to-refresh reloads with the refresh request type. finishRefreshAndLoadMore in
        // onLoadGetTicketEditForm or onLoadError stops the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refresh(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
            }
        });
        // List background and divider use the same colour, so the 4 dp dividers look like gaps
        // between comment cards.
        listview.setBackgroundColor(getResources().getColor(R.color.list_view_bg));
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.list_view_bg)));//设置分割线的颜色
        listview.setDividerHeight(Utils.dp2px(OrderDetailActivity.this, 4));//设置分割线的高度
    }

    /**
     * 保存筛选的数据(暂存) -- 标题、描述
     *
     * @param settingKey
     * @param value
     */
    private void saveTemporaryData(String settingKey, String value) {
        // Keeps the raw last value of a field so its editor reopens with it. Keys are field names,
        // plus "title" for the title. A null value is stored as null, so getTemporaryData then
        // returns null instead of "".
        if (temporaryData.containsKey(settingKey)) {
            temporaryData.remove(settingKey);
        }
        temporaryData.put(settingKey, value);
    }

    /**
     * 获取暂存的筛选的数据
     *
     * @param fromItem
     */
    private String getTemporaryData(String fromItem) {
        // Returns the stored raw value, or "" for a key never saved. Callers pass the result to
        // editors or to JSONArray.parseArray.
        if (temporaryData.containsKey(fromItem)) {
            return temporaryData.get(fromItem);
        }
        return "";
    }

    /**
     * 发送表单数据
     *
     * @param key
     * @param value
     */
    private void addForm(String key, String value) {
        // Replaces the entry for a key. Null and the "-" placeholder only remove it, so "-" is
        // never submitted. Other values are trimmed, e.g. " Hi " is stored as "Hi". An empty
        // string is kept and submitted as "".
        removeForm(key);
        if (value != null && !TextUtils.equals(value, "-")) {
            formData.put(key, value.trim());
        }
    }

    /**
     * 删除key表单数据
     *
     * @param key
     */
    private void removeForm(String key) {
        // Removing a key that is absent does nothing.
        if (formData.containsKey(key)) {
            formData.remove(key);
        }
    }

    /**
     * 获得指定key的表单数据
     *
     * @param key
     */
    private String getDataForm(String key) {
        // Returns the submitted value of a key, or "" when it is absent.
        if (formData.containsKey(key)) {
            return formData.get(key);
        }
        return "";
    }

    /**
     * 删除包含指定key的表单数据
     *
     * @param key
     */
    private void removeFormLike(String key) {
        // Removes every key that contains the given text, not only keys that start with it: "ccs"
        // removes "ccs_0", "ccs_1" and so on. The iterator's own remove is needed to delete
        // entries while walking the TreeMap.
        Iterator<String> it = formData.keySet().iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (s.contains(key)) {
                it.remove();
                formData.remove(s);
            }
        }
    }

    /**
     * 发送关闭广播
     */
    public void sendClose() {
        // Sends a broadcast with the action "broadcast_close" after each successful load, through
        // initView.
        Intent intent = new Intent("broadcast_close");
        sendBroadcast(intent);
    }

    /**
     * 初始化列表项中的内容
     */
    private void initView() {
        // Runs after each successful load, once initUpdateForm has built the rows. It updates the
        // reply buttons, records the ticket in the local database, fills the header and swaps in
        // the new comments, then shows the title-edit arrow only when is_edit is true and the
        // ticket-edit permission is not 0.
        changgeTop();
        if (details != null) {
            addToRecentLook();
            initHeaderData();
            // The local list shadows the field. The field's contents are replaced so the adapter,
            // which holds the same list, sees the new comments.
            List<Comment> comments = details.getComments();
            if (this.comments != null) {
                this.comments.clear();
                this.comments.addAll(comments);
                listview.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
        if (is_edit && Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() != 0) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
        sendClose();
    }

    /**
     * 改变最上层的标题的样式
     */
    private void changgeTop() {
        // Hides and disables both reply entry points when the ticket is not editable.
        showOrHideImg(is_edit);
    }

    /**
     * 设置头部状态信息
     */
    public void initHeaderData() {
        // Fills the list header. isMark "0" shows the empty star and "1" the filled one. A status
        // is an index into order_status, e.g. status 2 shows states[2] on the pending background.
        // Satisfaction scores "1" to "5" map to the five rating strings.
        if (null != details) {
            if (details.getIsMark().equals("0")) {
                topLayoutMark.setImageResource(R.mipmap.star1);
            } else if (details.getIsMark().equals("1")) {
                topLayoutMark.setImageResource(R.mipmap.star2);
            }
            topLayoutTitle.setText(details.getTitle());
            // The status is used as an index into order_status. A status outside that array shows
            // no label.
            String[] states = getResources().getStringArray(R.array.order_status);
            topLayoutState.setText(details.getStatus() >= 0 && details.getStatus() < states.length ? states[details.getStatus()] : "");
            topLayoutState.setTextColor(Color.WHITE);
            Satisfy satisfy = details.getSatisfy();
            // A non-empty score that is not "1" to "5" shows the score row with whatever text it
            // held before.
            if (satisfy != null && satisfy.getScore().length() > 0) {
                scoreLayout.setVisibility(View.VISIBLE);
                if (satisfy.getScore().equals("1")) {
                    scoreTv.setText(getString(R.string.not_satisfied));
                } else if (satisfy.getScore().equals("2")) {
                    scoreTv.setText(getString(R.string.general_satisfied));
                } else if (satisfy.getScore().equals("3")) {
                    scoreTv.setText(getString(R.string.its_not_bad));
                } else if (satisfy.getScore().equals("4")) {
                    scoreTv.setText(getString(R.string.satisfied));
                } else if (satisfy.getScore().equals("5")) {
                    scoreTv.setText(getString(R.string.very_satisfied));
                }
            } else {
                scoreLayout.setVisibility(View.GONE);
            }
            // The suggestion layout is shown when there is comment content, and hidden otherwise.
            if (satisfy != null && satisfy.getContent() != null && satisfy.getContent().length() > 0) {
                suggestionLayout.setVisibility(View.VISIBLE);
                contentTv.setText(satisfy.getContent());
            } else {
                suggestionLayout.setVisibility(View.GONE);
            }
            // Status values outside 0 to 4 fall back to the solved background, while their label
            // stays empty because of the bounds check above.
            switch (details.getStatus()) {
                case 0:
                    topLayoutState.setBackgroundResource(R.drawable.state_new);
                    break;
                case 1:
                    topLayoutState.setBackgroundResource(R.drawable.state_open);
                    break;
                case 2:
                    topLayoutState.setBackgroundResource(R.drawable.state_pending);
                    break;
                case 3:
                    topLayoutState.setBackgroundResource(R.drawable.state_soloed);
                    break;
                case 4:
                    topLayoutState.setBackgroundResource(R.drawable.state_closed);
                    break;
                default:
                    topLayoutState.setBackgroundResource(R.drawable.state_soloed);
                    break;
            }
        }
    }

    /**
     * Writes the loaded ticket into the local SQL store on every successful load, including
     * reloads of the same ticket.
     */
    private void addToRecentLook() {
        KF5SQLManager.insertOrderDetails(activity, details);
    }

    /**
     * 对点击事件的处理
     *
     * @param v
     */
    @SuppressLint({"NewApi", "ShowToast"})
    @Override
    public void onClick(View v) {
        // A fresh Intent and ReplyData are made for each click; only the cases that start an
        // activity use them.
        Intent intent = new Intent();
        ReplyData passObject = new ReplyData();
        switch (v.getId()) {
            // 取消操作面板
            case R.id.cancel:
                dialog.dismiss();
                break;
            // 跳转设置标题界面
            case R.id.desc_layout:
                if (!is_edit) {
                    return;
                }
                // Opening the title editor needs is_edit and a ticket-edit permission of exactly
                // 1. The result comes back as TITLE_REQUEST.
                if (Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 1) {
                    intent.setClass(OrderDetailActivity.this, OrderTitleEditActivity.class);
                    intent.putExtra("content", getTemporaryData("title"));
                    intent.putExtra("title", getString(R.string.ticket_title));
                    startActivityForResult(intent, TITLE_REQUEST);
                }
                break;
            //跳转订单回复界面
            case R.id.order_attr_finish:
                // Hands the current formData, the draft reply and the token to the reply screen.
                // The outcome comes back as ACTIVITY_REQUEST, where a success reloads the ticket.
                passObject.setDataMap(formData);
                intent.setClass(OrderDetailActivity.this, OrderResponseActivity.class);
                intent.putExtra("source", details.getSource());
                intent.putExtra("reply_content", replyContent);
                intent.putExtra("data", passObject);
                intent.putExtra("token", token);
                startActivityForResult(intent, ACTIVITY_REQUEST);
                break;
            // 订单（返回）
            case R.id.order_attr_order_back_img:
                finish();
                break;
            // 返回
            case R.id.order_reply_backimg:
                finish();
                break;
            // 订单回复（跳转订单回复界面）
            case R.id.order_reply_chat_img:
                passObject.setDataMap(formData);
                intent.setClass(OrderDetailActivity.this,
                        OrderResponseActivity.class);
                intent.putExtra("source", details.getSource());
                intent.putExtra("reply_content", replyContent);
                intent.putExtra("data", passObject);
                intent.putExtra("token", token);
                startActivityForResult(intent, ACTIVITY_REQUEST);
                break;
            // Switches to the reply tab: it shows the reply layout, hides the attribute layout and
            // swaps the tab colours and background.
            case R.id.order_reply_response_tv:
                attrLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                attrTextView.setTextColor(getResources().getColor(
                        R.color.order_reply_textcolor));
                responseTextView.setTextColor(Color.WHITE);
                contentLayout.setBackgroundResource(R.mipmap.reply_bg2);
                break;
            // Switches to the attribute tab, the mirror of the case above.
            case R.id.order_reply_attr_tv:
                attrTextView.setTextColor(Color.WHITE);
                responseTextView.setTextColor(getResources().getColor(
                        R.color.order_reply_textcolor));
                contentLayout.setBackgroundResource(R.mipmap.reply_bg1);
                attrLayout.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.GONE);
                break;
            // 操作面板
            case R.id.order_reply_other:
                // The sheet is rebuilt on every open, so the mark button label follows the current
                // isMark value.
                dialog = MMAlert.showAlert(OrderDetailActivity.this,
                        getMoreView());
                dialog.show();
                break;
            // 预设回复（打开界面）
            case R.id.preinstall_reply:
                dialog.dismiss();
                intent.setClass(OrderDetailActivity.this,
                        OrderPresetReplyActivity.class);
                intent.putExtra("pass_value", index);
                intent.putExtra("details", details);
                startActivityForResult(intent, PRESET_REPLY_REQUEST);
                break;
            // 下一张 更新数据
            case R.id.order_reply_next_img:
                // Before stepping to the next ticket it drops the actions of the last preset,
                // empties the draft reply and clears formData, so no edits carry over. refresh
                // then puts back only ticket_id. nextId is 0 when there is no next ticket, and the
                // arrow is then disabled in onLoadGetTicketEditForm.
                if (reply != null) {
                    Map<String, MacrosAction> actions = reply.getActions();
                    if (actions != null && actions.size() > 0) {
                        actions.clear();
                    }
                }

                if (replyContent != null) {
                    replyContent.setContent("");
                }
                ticket_id = String.valueOf(nextId);
                formData.clear();
                refresh(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
                break;
            // 上一张 更新数据
            case R.id.order_reply_previous_img:
                // Same steps as the next arrow, but it loads previousId.
                if (reply != null) {
                    Map<String, MacrosAction> actions = reply.getActions();
                    if (actions != null && actions.size() > 0) {
                        actions.clear();
                    }
                }
                if (replyContent != null) {
                    replyContent.setContent("");
                }
                ticket_id = String.valueOf(previousId);
                formData.clear();
                refresh(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
                break;
            //关联事故跳转
            case R.id.order_relative:
                // This case checks dialog for null before dismissing it, unlike the other sheet
                // buttons.
                if (dialog != null) {
                    dialog.dismiss();
                }
                intent.setClass(OrderDetailActivity.this, OrderRelativeActivity.class);
                intent.putExtra("id", details.getCustom_id());
                startActivity(intent);
                break;
            // 所有事故
            case R.id.order_all_incident:
                dialog.dismiss();
                intent.setClass(OrderDetailActivity.this, OrderAllIncidentActivity.class);
                intent.putExtra("pass_value", index);
                intent.putExtra("details", details);
                intent.putExtra("id", details.getCustom_id());
                startActivity(intent);
                break;
            // 标记工单
            case R.id.order_reply_top_layout_remark:
                // The header star and the sheet button both toggle marking; only the sheet button
                // also closes the dialog.
                orderMark();
                break;
            case R.id.order_mark:
                orderMark();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 工单打标
     */
    @SuppressLint("ShowToast")
    private void orderMark() {
        // Toggles by the current flag: "1" unmarks, "0" marks, and any other value does nothing.
        // The star and the flag change only when the server confirms, in onLoadMarkTicketData or
        // onLoadDeleteMarkTicketData.
        if (details.getIsMark().equals("1")) {
            orderDetailPresenter.deleteMarkTicket(details.getTicket_id(), String.valueOf(Preferences.getUser(OrderDetailActivity.this).getUser_id()));
        } else if (details.getIsMark().equals("0")) {
            orderDetailPresenter.markTicket(details.getTicket_id(), String.valueOf(Preferences.getUser(OrderDetailActivity.this).getUser_id()));
        }
    }

    /**
     * 获取更多操作面板
     */
    @SuppressLint("InflateParams")
    public View getMoreView() {
        // Inflates a new action sheet and reassigns the public button fields each time. Every
        // button routes back to onClick by its id.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alert_content, null);
        preInstall = (Button) view.findViewById(R.id.preinstall_reply);
        allIncident = (Button) view.findViewById(R.id.order_all_incident);
        markOrder = (Button) view.findViewById(R.id.order_mark);
        btnOrderRelative = (Button) view.findViewById(R.id.order_relative);
        if (null != details) {
            if (null != details.getIsMark()) {
                if (details.getIsMark().equals("0")) {
                    markOrder.setText(getString(R.string.tag_ticket));
                } else if (details.getIsMark().equals("1")) {
                    markOrder.setText(getString(R.string.cancel_mark_order));
                }
            }
        }
        // When the ticket is not editable the preset button is removed, so the incident button
        // becomes the first item and takes the top-rounded background.
        if (!is_edit) {
            preInstall.setVisibility(View.GONE);
            allIncident.setBackgroundResource(R.drawable.actionsheet_top_selector);
        } else {
            preInstall.setVisibility(View.VISIBLE);
        }
        cancel = (Button) view.findViewById(R.id.cancel);
        preInstall.setOnClickListener(this);
        allIncident.setOnClickListener(this);
        markOrder.setOnClickListener(this);
        cancel.setOnClickListener(this);
        btnOrderRelative.setOnClickListener(this);
        return view;
    }

    /**
     * 显示／隐藏ImageView
     *
     * @param is_edit
     */
    private void showOrHideImg(boolean is_edit) {
        // is_edit comes from the last load: false when the status is 4.
        if (!is_edit) {
            chatImageView.setVisibility(View.INVISIBLE);
            chatImageView.setEnabled(false);
            finishTextView.setVisibility(View.INVISIBLE);
            finishTextView.setEnabled(false);

        } else {
            chatImageView.setVisibility(View.VISIBLE);
            chatImageView.setEnabled(true);
            finishTextView.setVisibility(View.VISIBLE);
            finishTextView.setEnabled(true);
        }
    }

    /**
     * 设置发起人信息
     */
    @SuppressLint("InflateParams")
    private View getTopFullView() {
        // Originator row used when the form has no CC field. It prefers the user name and falls
        // back to the name, the opposite order of getTopView. A click opens the person's info with
        // id and role, and a long press shows the full text.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_full, null);
        final TextView promote = (TextView) view.findViewById(R.id.promote);
        final TextView value = (TextView) view.findViewById(R.id.value);
        promote.setText(getString(R.string.order_originator));
        if (details.getRequester() != null && details.getRequester().getUserName() != null && details.getRequester().getUserName().length() > 0) {
            value.setText(details.getRequester().getUserName());
        } else if (details.getRequester() != null) {
            value.setText(details.getRequester().getName());
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this,
                        InfoTabActivity.class);
                intent.putExtra("pass_object", details.getRequester());
                intent.putExtra("id", details.getRequester().getUser_id() + "");
                intent.putExtra("role", details.getRequester().getRole());
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                TicketAttributeDetailFragment ticketAttributeDetailFragment = TicketAttributeDetailFragment.getInstance(getString(R.string.order_originator), value.getText().toString());
                ticketAttributeDetailFragment.show(getSupportFragmentManager(), "Attribute_Detail");
                return true;
            }
        });
        return view;
    }

    /**
     * 盛放工单标签的布局
     */
    @SuppressLint("InflateParams")
    public View getTagView(CustomMap c, final FormItem item) {
        // Tag row. Existing tags are joined with ";" for display and with spaces for submission,
        // e.g. tags a and b show "a;b;" and submit "a b" once addForm trims. With no tags the row
        // shows "-" and no tag entry is submitted.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_top, null);
        TextView promote = (TextView) view.findViewById(R.id.promote);
        TextView value = (TextView) view.findViewById(R.id.value);
        if (item != null) {
            promote.setText(item.isRequired() ? item.getLabel() + " *" : item.getLabel());
        }
        removeForm("tag");
        // The tag row uses its own tag permission, getTicketTag, instead of the ticket-edit
        // permission used by the other rows.
        if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketTag() == 0 || (item != null && item.isDisabled())) {
            ImageView next = (ImageView) view.findViewById(R.id.next);
            next.setVisibility(View.INVISIBLE);
        }
        if (null != details && details.getTags().size() > 0) {
            List<Tag> list = details.getTags();
            if (stringList == null) {
                stringList = new PassStringList();
            }
            stringList.setValues(list);
            StringBuilder sb = new StringBuilder();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getValue()).append(";");
                }
                value.setText(sb.toString());
                addForm("tag", sb.toString().replace(";", " "));
            } else {
                value.setText("-");
            }
        } else {
            value.setText("-");
        }
        if (item != null) {
            // The value view is registered even on read-only tickets, so the TAG_REQUEST and
            // preset handlers can update it.
            views.put(item.getName(), value);
            view.setOnLongClickListener(new LabelLongClickListener(promote.getText().toString(), item.getName()));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click repeats the conditions that hid the arrow, so a read-only row does
                // nothing.
                if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketTag() == 0 || (item != null && item.isDisabled())) {
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, TagActivity.class);
                intent.putExtra("pass_object", item);
                intent.putExtra("default_value", stringList);
                startActivityForResult(intent, TAG_REQUEST);
            }
        });
        return view;
    }

    /**
     * 根据当前一级分组的内容来显示二级布局数据
     */
    private void dealHide(FormItem mHfi, String currentItem) {
        // Shows the sub-layout of a cascade parent that matches the chosen option and hides all
        // the others. Fields of hidden subs are removed from the form. Enabled fields of the shown
        // sub are re-added, but only if their text has the colour #67c0ff. localGrade skips the
        // work when the same option is chosen twice. Example: choosing "A" and then "B" removes
        // A's fields and restores any of B's that were set.
        if (mHfi.getSubList() != null && mHfi.getSubList().size() > 0) {
            if (!TextUtils.equals(localGrade, currentItem)) {
                localGrade = currentItem;
                List<Sub> list = mHfi.getSubList();
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        String title = list.get(i).getTitle();
                        List<Field> tcd = list.get(i).getListFields();
                        if (TextUtils.equals(title, currentItem)) {
                            if (subLayoutHashMap.containsKey(title)) {
                                subLayoutHashMap.get(currentItem).setVisibility(View.VISIBLE);
                                if (null != tcd && tcd.size() > 0) {
                                    for (int j = 0; j < tcd.size(); j++) {
                                        Field field = tcd.get(j);
                                        if (null != field && !field.isDisabled()) {
                                            if (views.containsKey(field.getName())) {
                                                // Only values whose text carries this colour are
                                                // treated as set and resubmitted; "-" placeholders
                                                // in the default colour stay out of the form.
                                                if (views.get(field.getName()).getCurrentTextColor() == Color.parseColor("#67c0ff")) {
                                                    if (TextUtils.equals(field.getType(), "checkboxlist")) {
                                                        // Check-box fields are resubmitted from the JSON
                                                        // array saved in temporaryData instead of from the
                                                        // displayed text.
                                                        JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(field.getName()));
                                                        if (null != jsonArray) {
                                                            addForm(field.getName(), jsonArray.toJSONString());
                                                        }
                                                    } else {
                                                        addForm(field.getName(), views.get(field.getName()).getText().toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (subLayoutHashMap.containsKey(title)) {
                                subLayoutHashMap.get(title).setVisibility(View.GONE);
                                if (null != tcd && tcd.size() > 0) {
                                    for (int j = 0; j < tcd.size(); j++) {
                                        Field field = tcd.get(j);
                                        if (null != field) {
                                            removeForm(field.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches child-activity results by request code. RESULT_OK applies the value to the row,
     * the form and temporaryData. RESULT_CANCELED only keeps the editor state, such as people,
     * text, tags or check boxes, so reopening shows the last input while formData stays unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 返回抄送人数据
                case CC_REQUEST:
                    // CC people are submitted as indexed keys: for two people with ids 5 and 9 the
                    // form gets ccs_0=5 and ccs_1=9. The display joins the names with ",". An
                    // empty or null list shows "-" and leaves no ccs keys, since all were removed
                    // first.
                    removeFormLike("ccs");
                    passList = (PassList) data.getSerializableExtra("default_value");
                    if (null != passList) {
                        List<Person> list = passList.getPersons();
                        if (null != list && list.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < list.size(); i++) {
                                addForm("ccs_" + i, "" + list.get(i).getUser_id());
                                sb.append(list.get(i).getName()).append(",");
                            }
                            setItemTextAndColor("cc", sb.toString());
                        } else {
                            setItemDefaultTextColor("cc", "-");
                        }
                    } else {
                        setItemDefaultTextColor("cc", "-");
                    }
                    break;
                // 返回自定义字段
                case OTHER_DEFINE_REQUEST:
                    // Text and textarea results: the raw value is saved and then displayed. An
                    // empty value shows "-", but addForm still stores "", which submits an empty
                    // value.
                    String name = data.getStringExtra("name");
                    String conetnt = data.getStringExtra("value");
                    saveTemporaryData(name, conetnt);
                    if (!TextUtils.equals(conetnt, "") && !TextUtils.equals(conetnt, null)) {
                        setItemTextAndColor(name, conetnt);
                    } else {
                        setItemDefaultTextColor(name, "-");
                    }
                    addForm(name, conetnt);
                    break;
                // 返回工单描述
                case TITLE_REQUEST:
                    // Title result: the same pattern under the key "title". The row updated is the
                    // one registered in views under "title".
                    String title = data.getStringExtra("value");
                    saveTemporaryData("title", title);
                    if (!TextUtils.equals(title, "") && !TextUtils.equals(title, null)) {
                        setItemTextAndColor("title", title);
                    } else {
                        setItemDefaultTextColor("title", "-");
                    }
                    addForm("title", title);
                    break;
                // 返回标签
                case TAG_REQUEST:
                    // Tag result. tagList is cleared so a later preset can merge its tags again.
                    // Names are shown joined with ",", e.g. "a,b,", and submitted space-joined, "a
                    // b". An empty or null result shows "-" and removes the tag entry.
                    stringList = (PassStringList) data.getSerializableExtra("default_value");
                    tagList.clear();
                    if (null != stringList) {
                        List<Tag> list = stringList.getValues();
                        if (null != list && list.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < list.size(); i++) {
                                sb.append(list.get(i).getValue()).append(",");
                            }
                            setItemTextAndColor("tag", sb.toString());
                            addForm("tag", sb.toString().replace(",", " "));
                        } else {
                            setItemDefaultTextColor("tag", "-");
                            removeForm("tag");
                        }
                    } else {
                        setItemDefaultTextColor("tag", "-");
                        removeForm("tag");
                    }

                    break;
                // The reply screen always returns its draft and token. On success, formData is
                // cleared, the whole ticket is reloaded through initData, the reply tab is
                // selected and the draft is dropped.
                case ACTIVITY_REQUEST:
                    boolean success = data.getBooleanExtra("success", false);
                    replyContent = (ReplyContent) data.getSerializableExtra("reply_content");
                    token = (Token) data.getSerializableExtra("token");
                    if (success) {
                        formData.clear();
                        initData();
                        attrLayout.setVisibility(View.GONE);
                        replyLayout.setVisibility(View.VISIBLE);
                        attrTextView.setTextColor(getResources().getColor(R.color.order_reply_textcolor));
                        responseTextView.setTextColor(Color.WHITE);
                        contentLayout.setBackgroundResource(R.mipmap.reply_bg2);
                        replyContent = null;
                    }
                    break;
                //选择预设之后刷新页面
                case PRESET_REPLY_REQUEST:
                    // Preset selection is merged into rows, form and draft by
                    // dealPreinstallReplyData.
                    dealPreinstallReplyData(data);
                    break;
                //选择复选框
                case CHECK_CONTENT_REQUEST:
                    // Check-box result. For checked items a and b the display is "a b " and the
                    // stored value is ["a","b"]: the built text "\"a\",\"b\"," is cut at its last
                    // comma and wrapped in brackets. With nothing checked the form and
                    // temporaryData get "[]" and the row shows "-". A null container changes
                    // nothing.
                    checkContainer = (CheckContainer) data.getSerializableExtra("content");
                    String name1 = data.getStringExtra("name");
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilder stringBuilderQuotation = new StringBuilder();
                    if (null != checkContainer) {
                        List<CheckedContent> mCheckContents = checkContainer.getContents();
                        if (mCheckContents != null) {
                            int size = mCheckContents.size();
                            boolean isCheck = false;
                            for (int i = 0; i < size; i++) {
                                CheckedContent checkedContent = mCheckContents.get(i);
                                if (checkedContent.isChecked()) {//只添加选中项
                                    stringBuilder.append(checkedContent.getContent()).append(" ");
                                    stringBuilderQuotation.append("\"" + checkedContent.getContent() + "\",");
                                    isCheck = true;
                                }
                            }
                            if (isCheck) {
                                String temp = stringBuilderQuotation.toString();
                                int lastQuotation = temp.lastIndexOf(",");
                                addForm(name1, "[" + temp.substring(0, lastQuotation) + "]");
                                setItemTextAndColor(name1, stringBuilder.toString());
                                saveTemporaryData(name1, "[" + temp.substring(0, lastQuotation) + "]");
                            } else {
                                addForm(name1, "[]");
                                saveTemporaryData(name1, "[]");
                                setItemDefaultTextColor(name1, "-");
                            }
                        }
                    }
                    break;
                //二维码扫描回调-----插入数据
                case SCAN_QR_CODE:
                    // QR scan result: the same handling as free text, keyed by the field name
                    // returned.
                    String name2 = data.getStringExtra("name");
                    String value2 = data.getStringExtra("value");
                    saveTemporaryData(name2, value2);
                    if (!TextUtils.isEmpty(value2)) {
                        setItemTextAndColor(name2, value2);
                    } else {
                        setItemDefaultTextColor(name2, "-");
                    }
                    addForm(name2, value2);
                    break;
                // Multi-option result: the same handling as free text.
                case MULTI_OPTIONS_SELECTOR:
                    String name3 = data.getStringExtra("name");
                    String value3 = data.getStringExtra("value");
                    saveTemporaryData(name3, value3);
                    if (!TextUtils.isEmpty(value3)) {
                        setItemTextAndColor(name3, value3);
                    } else {
                        setItemDefaultTextColor(name3, "-");
                    }
                    addForm(name3, value3);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 返回抄送人
            if (requestCode == CC_REQUEST) {
                // A cancelled CC picker still returns its selection, which is kept as the default
                // for the next open while the form is left unchanged.
                passList = (PassList) data.getSerializableExtra("default_value");
            }

            // 返回自定义字段
            else if (requestCode == OTHER_DEFINE_REQUEST) {
                String name = data.getStringExtra("name");
                String conetnt = data.getStringExtra("value");
                saveTemporaryData(name, conetnt);
            }
            // 返回描述
            else if (requestCode == TITLE_REQUEST) {
                String title = data.getStringExtra("value");
                saveTemporaryData("title", title);
            }
            // 返回标签
            else if (requestCode == TAG_REQUEST) {
                stringList = (PassStringList) data.getSerializableExtra("default_value");
            }
            //返回复选框（小部分）
            else if (requestCode == CHECK_CONTENT_REQUEST) {
                checkContainer = (CheckContainer) data.getSerializableExtra("content");
            }
            //返回MultiOptions
            else if (requestCode == MULTI_OPTIONS_SELECTOR) {
                String name2 = data.getStringExtra("name");
                String value2 = data.getStringExtra("value");
                saveTemporaryData(name2, value2);
            }
        }
    }


    /**
     * 处理预设回复数据的筛选
     *
     * @param data
     */
    private void dealPreinstallReplyData(Intent data) {
        // Applies a preset reply's actions. Tags are merged, the type decides which dependent rows
        // are visible, the assignee is checked against the group, the public flag and content go
        // into the draft, and then each action is written to its row and to formData. Nothing
        // happens unless both the preset and details are non-null.
        reply = (PreinstallReply) data.getSerializableExtra("default_value");
        if (reply != null && details != null) {
            Map<String, MacrosAction> actions = reply.getActions();
            if (actions != null) {
                boolean group = actions.containsKey("group_id");
                boolean assignee = actions.containsKey("assignee_id");
                //处理标签
                if (actions.containsKey("tag")) {
                    MacrosAction macrosAction = actions.get("tag");
                    String mShowValue = macrosAction.getShowValue();
                    String[] values = mShowValue.split(",");
                    if (stringList == null) {
                        stringList = new PassStringList();
                    }
                    // tagList stores each macro tag value that has been applied once. Re-applying
                    // the same macro does not add its tags again. The list is cleared when the
                    // form is rebuilt or the tags are edited.
                    if (!tagList.contains(macrosAction.getValue())) {
                        tagList.add(macrosAction.getValue());
                        for (int i = 0; i < values.length; i++) {
                            Tag tag = new Tag();
                            tag.setValue(values[i]);
                            stringList.getValues().add(tag);
                        }
                    }
                    int size = stringList.getValues().size();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        sb.append(stringList.getValues().get(i).getValue()).append(" ");
                    }
                    actions.remove("tag");
                    macrosAction.setValue(sb.toString());
                    actions.put("tag", macrosAction);
                }
                //工单类型,处理隐藏字段
                if (actions.containsKey("type_id")) {
                    MacrosAction macrosActionType = actions.get("type_id");
                    try {
                        int select = Integer.valueOf(macrosActionType.getValue());
                        if (select == 1 || select == 3) {
                            dealHide(select + 1);
                        } else {
                            dealHide(0);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
                //处理assignee_id,group_id
                if (assignee && group) {//受理客服,受理客服组都存在
                    MacrosAction groupMacrosAction = actions.get("group_id");
                    String showValue = groupMacrosAction.getShowValue();
                    if (assigneeMap.containsKey(showValue)) {//判断是否有该受理客服组
                        Service mService = assigneeMap.get(showValue);//获取受理客服组
                        if (mService != null) {
                            List<Agent> mAgents = mService.getList();//获取受理客服组的受理客服
                            MacrosAction assigneeMacrosAction = actions.get("assignee_id");//获得预设的受理客服
                            boolean isContain = false;
                            if (mAgents != null && mAgents.size() > 0) {
                                for (Agent agent : mAgents) {
                                    if (TextUtils.equals(agent.getName(), assigneeMacrosAction.getShowValue())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (!isContain) {//如果该组中受理客服中不包含预设回复的受理客服
                                assigneeMacrosAction.setShowValue("-");//设置受理客服为空
                            }
                        }
                    }
                } else if (!assignee && group) {//受理客服不存在，受理客服组存在
                    MacrosAction groupMacrosAction = actions.get("group_id");
                    String showValue = groupMacrosAction.getShowValue();
                    if (assigneeMap.containsKey(showValue)) {//判断是否有该受理客服组
                        Service mService = assigneeMap.get(showValue);//获取受理客服组
                        if (mService != null) {
                            List<Agent> mAgents = mService.getList();//获取受理客服组的受理客服
                            String agent2Value = views.get("assignee_id").getText().toString();
                            boolean isContain = false;
                            if (mAgents != null && mAgents.size() > 0) {
                                for (Agent agent : mAgents) {
                                    if (TextUtils.equals(agent.getName(), agent2Value)) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (!isContain) {//如果该组中受理客服中不包含当前的受理客服
                                MacrosAction assigneeMacrosAction = new MacrosAction();
                                assigneeMacrosAction.setSource("assignee_id");
                                assigneeMacrosAction.setShowValue("-");//设置受理客服为空
                                actions.put("assignee_id", assigneeMacrosAction);
                            }
                        }
                    }
                }
                //指定是否共享
                if (actions.containsKey("public")) {
                    if (replyContent == null) {
                        replyContent = new ReplyContent();
                    }
                    String value = actions.get("public").getValue();
                    if (TextUtils.equals("0", value)) {//私密
                        replyContent.setPublic(false);
                    } else if (TextUtils.equals("1", value)) {//共享
                        replyContent.setPublic(true);
                    }
                }
                //添加回复内容
                if (actions.containsKey("content")) {
                    if (replyContent == null) {
                        replyContent = new ReplyContent();
                    }
                    if (TextUtils.equals("", replyContent.getContent()) || TextUtils.equals(null, replyContent.getContent())) {
                        String content = "<p>" + actions.get("content").getShowValue() + "</p>";
                        replyContent.setContent(content);
                    } else {
                        String content = replyContent.getContent() + "<p>" + actions.get("content").getShowValue() + "</p>";
                        replyContent.setContent(content);
                    }
                }
                // Every action, including the rewritten tag, type and assignee ones, is displayed
                // by its source name and submitted with its value. For a custom field ("field_"
                // prefix) whose row carries a Field tag, its cascade parent is also set to the sub
                // title that holds it and the matching sub-layout is shown, unless that parent is
                // disabled.
                Set<String> set = actions.keySet();
                for (String key : set) {
                    MacrosAction macrosAction = actions.get(key);
                    setItemTextAndColor(macrosAction.getSource(), macrosAction.getShowValue());
                    addForm(macrosAction.getSource(), macrosAction.getValue());
                    if (macrosAction.getSource().startsWith("field_") && views.containsKey(macrosAction.getSource())) {
                        TextView textView = views.get(macrosAction.getSource());
                        Field mField = (Field) textView.getTag();
                        if (mField != null) {
                            String parent = mField.getCascade_value();
                            if (cascadeMap.containsKey(parent)) {
                                FormItem mFormItem = cascadeMap.get(parent);
                                if (!mFormItem.isDisabled()) {
                                    dealHide(mFormItem, parent);
                                    setItemTextAndColor(mFormItem.getName(), parent);
                                    addForm(mFormItem.getName(), parent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 表单栏目的显示条件
     *
     * @param select
     */
    private void dealHide(int select) {
        // Toggles the associated-failure and due-date rows. It is called with 2, 4 or 0 from
        // presets, and from the type picker with the chosen position. A repeated value returns at
        // once. A row that is shown gets its coloured (user-set) value re-added to the form; the
        // other row's entry is removed.
        if (current != select) {
            current = select;
        } else {
            return;
        }
        switch (select) {
            // Position or mapped value 2: show the associated-failure row and drop the due date.
            case 2://显示关联事故
                if (hideViews.containsKey("linked_id")) {
                    hideViews.get("linked_id").setVisibility(View.VISIBLE);
                }
                if (hideViews.containsKey("due_date")) {
                    hideViews.get("due_date").setVisibility(View.GONE);
                }

                removeForm("due_date");

                if (views.containsKey("linked_id")) {
                    if (views.get("linked_id").getCurrentTextColor() == Color.parseColor("#67c0ff")) {
                        addForm("linked_id", views.get("linked_id").getText().toString());
                    }
                }
                break;
            // Value 4: show the due-date row and drop the associated failure.
            case 4://显示期望完成
                if (hideViews.containsKey("due_date")) {
                    hideViews.get("due_date").setVisibility(View.VISIBLE);
                }
                if (hideViews.containsKey("linked_id")) {
                    hideViews.get("linked_id").setVisibility(View.GONE);
                }
                if (views.containsKey("due_date")) {
                    if (views.get("due_date").getCurrentTextColor() == Color.parseColor("#67c0ff")) {
                        String t = views.get("due_date").getText().toString();
                        // A date and time is shown without seconds: ":00" gives the submitted
                        // form, e.g. "2020-01-02  10:30:00"; a date alone goes as it is shown.
                        addForm("due_date", t.contains(":") ? t + ":00" : t);
                    }
                }
                removeForm("linked_id");
                break;
            // Any other value hides both rows and submits neither.
            default:
                if (hideViews.containsKey("due_date")) {
                    hideViews.get("due_date").setVisibility(View.GONE);
                }
                if (hideViews.containsKey("linked_id")) {
                    hideViews.get("linked_id").setVisibility(View.GONE);
                }
                removeForm("linked_id");
                removeForm("due_date");
                break;
        }
    }

    /**
     * 设置中间选项
     *
     * @param value
     */
    @SuppressLint("InflateParams")
    public View getMiddleView(CustomMap value, final FormItem item) {
        // Builds a standard form row. If the item has sub-lists, one child layout per Sub is
        // added, and the first item registered for each sub title is kept in cascadeMap. The value
        // view is registered in views, and its old form entry is removed before any required value
        // is re-added.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_middle, null);
        final LinearLayout values = (LinearLayout) view.findViewById(R.id.item_middle_content_layout);
        final TextView promote = (TextView) view.findViewById(R.id.promote);
        final TextView value1 = (TextView) view.findViewById(R.id.value);
        final LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.item_middle_child_layout);
        if (item != null) {
            List<Sub> subList = item.getSubList();
            if (null != subList) {
                childLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < subList.size(); i++) {
                    Sub sub = subList.get(i);
                    childLayout.addView(getChildContentLayout(sub, sub.getTitle(), item.getShowValue()));
                    if (!cascadeMap.containsKey(sub.getTitle())) {
                        cascadeMap.put(sub.getTitle(), item);
                    }
                }
            }
            promote.setText(item.isRequired() ? item.getLabel() + " *" : item.getLabel());
            value1.setText(TextUtils.isEmpty(item.getShowValue()) ? "-" : item.getShowValue());
            removeForm(item.getName());
            views.put(item.getName(), value1);
        }
        // On a read-only ticket, with ticket-edit permission 0 or for a disabled field, the arrow
        // is hidden and temporaryData is not seeded. Otherwise text, textarea and multi-option
        // fields store their show value and check-box lists their raw JSON value.
        if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 0 || (item != null && item.isDisabled())) {
            ImageView mImageView = (ImageView) view.findViewById(R.id.next);
            mImageView.setVisibility(View.INVISIBLE);
        } else {
            if (item != null) {
                if (TextUtils.equals(item.getType(), "text") || TextUtils.equals(item.getType(), "textarea") || TextUtils.equals(item.getType(), "multi_options")) {
                    saveTemporaryData(item.getName(), item.getShowValue());
                } else if (TextUtils.equals(item.getType(), "checkboxlist")) {
                    saveTemporaryData(item.getName(), item.getValue());
                }
                // A QR-enabled field swaps the arrow for a scan icon. Only the icon starts the
                // scanner, whose result comes back as SCAN_QR_CODE.
                if (item.isQrCode()) {
                    ImageView mIcon = (ImageView) view.findViewById(R.id.next);
                    mIcon.setImageResource(R.mipmap.link_scan);
                    mIcon.setOnClickListener(new View.OnClickListener() { //二维码扫描
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("name", item.getName());
                            mIntent.putExtra("title", item.getLabel());
                            mIntent.setClass(activity, ScanCodeActivity.class);
                            startActivityForResult(mIntent, SCAN_QR_CODE);
                        }
                    });

                }
            }
        }
        // Required fields are pre-submitted with their current value, whatever the edit state. A
        // dropdown submits the key whose label equals the show value; with no match the key is
        // null and addForm removes the entry.
        if (item != null) {
            if (item.isRequired()) {
                if (TextUtils.equals(item.getType(), "dropdownlist")) {
                    String mType = null;
                    List<CustomMap> list = item.getDownList();
                    if (list != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            CustomMap mCustomMap = list.get(i);
                            if (TextUtils.equals(mCustomMap.getObject().toString(), item.getShowValue())) {
                                mType = mCustomMap.getKey();
                                break;
                            }
                        }
                        addForm(item.getName(), mType);
                    }
                } else if (TextUtils.equals(item.getType(), "checkboxlist")) {
                    addForm(item.getName(), item.getValue());
                } else if (TextUtils.equals(item.getType(), "multi_cascade")) {
                    //多级联动的值以JSON数组提交
                    String showValue = item.getShowValue();
                    if (!TextUtils.isEmpty(showValue)) {
                        if (showValue.contains("/")) {
                            String[] parts = showValue.split("/");
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.add(parts[0]);
                            jsonArray.add(parts[1]);
                            addForm(item.getName(), jsonArray.toString());
                        }
                    }
                } else {
                    addForm(item.getName(), item.getShowValue());
                }
            }
        }
        // The row click goes to FormListener with the whole CustomMap, and the long press shows
        // label and value.
        values.setOnClickListener(new FormListener(value));
        if (item != null) {
            values.setOnLongClickListener(new LabelLongClickListener(promote.getText().toString(), item.getName()));
            // Reveals the sub-layout that matches the parent's current value, as built by
            // getChildContentLayout above.
            if (subLayoutHashMap.containsKey(item.getShowValue())) {
                subLayoutHashMap.get(item.getShowValue()).setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * 简单创建子布局
     */
    @SuppressLint("InflateParams")
    private View getChildContentLayout(Sub mSub, String title, String parentItemName) {
        // Builds one sub-layout of a cascade parent with a row per field and registers it under
        // its title; a later sub with the same title replaces the earlier entry. It starts with
        // the visibility set in the sub_item layout, and getMiddleView or dealHide reveal it.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sub_item, null, false);
        List<Field> mTicketCustomFields = mSub.getListFields();
        if (mTicketCustomFields != null) {
            for (int i = 0; i < mTicketCustomFields.size(); i++) {
                View childView = getChildView(parentItemName, mTicketCustomFields.get(i));
                linearLayout.addView(childView);
            }
        }
        subLayoutHashMap.put(title, linearLayout);
        return linearLayout;
    }

    /**
     * 设置二级内容
     */
    @SuppressLint("InflateParams")
    public View getChildView(String parentItem, final Field mField) {
        // Builds one row inside a cascade sub-layout. On an editable ticket, a required field is
        // pre-submitted only when its cascade value equals the parent's current value, i.e. when
        // its sub is the one shown. The Field is stored as the value view's tag so
        // dealPreinstallReplyData can find the parent. Check-box fields submit their raw value,
        // the others their text.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_middle, null);
        TextView promote = (TextView) view.findViewById(R.id.promote);
        TextView value = (TextView) view.findViewById(R.id.value);
        if (mField != null) {
            value.setText(TextUtils.isEmpty(mField.getText()) ? "-" : mField.getText());
            promote.setText(mField.isRequired() ? mField.getLabel() + " *" : mField.getLabel());
        }
        if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 0 || (mField != null && mField.isDisabled())) {
            ImageView nextImageView = (ImageView) view.findViewById(R.id.next);
            nextImageView.setVisibility(View.INVISIBLE);
        } else {
            if (mField != null) {
                // The tag is set only on the editable path, so presets cannot select the parent of
                // a read-only field.
                value.setTag(mField);
                if (mField.isRequired()) {
                    if (TextUtils.equals(parentItem, mField.getCascade_value())) {
                        if (TextUtils.equals(mField.getType(), "checkboxlist")) {
                            addForm(mField.getName(), mField.getValue());
                        } else {
                            addForm(mField.getName(), mField.getText());
                        }
                    }
                }
                if (TextUtils.equals(mField.getType(), "text") || TextUtils.equals(mField.getType(), "textarea")) {
                    saveTemporaryData(mField.getName(), mField.getText());
                } else if (TextUtils.equals(mField.getType(), "checkboxlist")) {
                    saveTemporaryData(mField.getName(), mField.getValue());
                }
                view.setOnClickListener(new FieldListener(mField));//设置监听
            }
        }
        if (mField != null) {
            views.put(mField.getName(), value);
            view.setOnLongClickListener(new LabelLongClickListener(promote.getText().toString(), mField.getName()));
        }
        return view;
    }

    /**
     * 自定义字段内容监听
     */
    private class FieldListener implements View.OnClickListener {

        /**
         * Field from a cascade sub-layout. The listener opens the editor for its type: time, text,
         * dropdownlist, textarea, date or checkboxlist. Other types do nothing, as does a
         * ticket-edit permission other than 1.
         */
        private Field mField;

        public FieldListener(Field mField) {
            this.mField = mField;
        }

        @Override
        public void onClick(View v) {
            if (!is_edit || mField.isDisabled()) {
                return;
            }
            if (Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 1) {
                if (TextUtils.equals(mField.getType(), "time")) {
                    TimePickerDialog tsd = TimePickerDialog.newInstance(
                            new TimerPickerListener(mField.getName()),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false, false);
                    tsd.setVibrate(true);
                    tsd.show(getSupportFragmentManager(), "timepicker");
                } else if (TextUtils.equals(mField.getType(), "text")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(OrderDetailActivity.this, UserDefinedActivity.class);
                    mIntent.putExtra("name", mField.getName());
                    mIntent.putExtra("title", mField.getLabel());
                    mIntent.putExtra("content", getTemporaryData(mField.getName()));
                    startActivityForResult(mIntent, OTHER_DEFINE_REQUEST);
                } else if (TextUtils.equals(mField.getType(), "dropdownlist")) {
                    // Sub-field dropdowns submit the item text itself, not a key.
                    List<Items> list = mField.getItems();
                    final ArrayList<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        options1Items.add(list.get(i).getValue());
                    }
                    OptionsPickerView pickerView = new OptionsPickerView<String>(activity);
                    pickerView.setPicker(options1Items);
                    pickerView.setCyclic(false);
                    pickerView.setCancelable(true);
                    pickerView.setTitle(mField.getLabel());
                    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2,
                                                    int options3) {
                            String string = options1Items.get(options1);
                            setItemTextAndColor(mField.getName(), string);
                            addForm(mField.getName(), string);
                        }
                    });
                    pickerView.show();
                } else if (TextUtils.equals(mField.getType(), "textarea")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(OrderDetailActivity.this, UserDefinedActivity.class);
                    mIntent.putExtra("title", mField.getLabel());
                    mIntent.putExtra("name", mField.getName());
                    mIntent.putExtra("content", getTemporaryData(mField.getName()));
                    startActivityForResult(mIntent, OTHER_DEFINE_REQUEST);
                } else if (TextUtils.equals(mField.getType(), "date")) {
                    DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(
                            new DateSetListener(mField.getName()),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                    mDatePickerDialog.setVibrate(true);
                    // The year range is limited to 1985 to 2050.
                    // The picker takes years up to 2036 only (a later end year throws).
                    mDatePickerDialog.setYearRange(1985, 2036);
                    mDatePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals(mField.getType(), "checkboxlist")) {
                    // The shared container is rebuilt from the field's items. An item is checked
                    // when the JSON array saved in temporaryData contains its text, and the
                    // rebuilt container goes to CheckBoxActivity.
                    if (checkContainer == null) {
                        checkContainer = new CheckContainer();
                    }
                    checkContainer.getContents().clear();
                    JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(mField.getName()));
                    List<Items> items = mField.getItems();
                    if (items != null && items.size() > 0) {
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            Items item = items.get(i);
                            CheckedContent checkedContent = new CheckedContent();
                            checkedContent.setContent(item.getValue());
                            if (jsonArray != null && jsonArray.contains(item.getValue())) {
                                checkedContent.setChecked(true);
                            } else {
                                checkedContent.setChecked(false);
                            }
                            checkContainer.getContents().add(checkedContent);
                        }
                    }
                    Intent mIntent = new Intent(OrderDetailActivity.this, CheckBoxActivity.class);
                    mIntent.putExtra("check_content", checkContainer);
                    mIntent.putExtra("title", mField.getLabel());
                    mIntent.putExtra("name", mField.getName());
                    startActivityForResult(mIntent, CHECK_CONTENT_REQUEST);
                }
            }
        }
    }

    /**
     * 时间选择监听
     */
    private class TimerPickerListener implements TimePickerDialog.OnTimeSetListener {

        /**
         * Field name whose row and form entry receive the picked time.
         */
        private String name;

        public TimerPickerListener(String name) {
            this.name = name;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            // Pads hour and minute to two digits, e.g. 9 and 5 give "09:05" and 14 and 30 give
            // "14:30". The value is shown and submitted unchanged.
            String time;
            if (hourOfDay < 10) {
                if (minute < 10) {
                    time = "0" + hourOfDay + ":" + "0" + minute;
                } else {
                    time = "0" + hourOfDay + ":" + minute;
                }
            } else {
                if (minute < 10) {
                    time = hourOfDay + ":" + "0" + minute;
                } else {
                    time = hourOfDay + ":" + minute;
                }
            }
            setItemTextAndColor(name, time);
            addForm(name, time);
        }
    }

    /**
     * Writes a picked date into the row and the form as year-month-day.
     */
    private class DateSetListener implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener {

        private String name;

        public DateSetListener(String name) {
            this.name = name;
        }

        @Override
        public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
            // The picker's month is zero-based, so month < 9 means the displayed month is below 10
            // and needs a leading zero. Example: year 2024, month 0, day 7 gives "2024-01-07".
            String date;
            if (month < 9) {
                if (day < 10) {
                    date = year + "-0" + (month + 1) + "-0" + day;
                } else {
                    date = year + "-0" + (month + 1) + "-" + day;
                }
            } else {
                if (day < 10) {
                    date = year + "-" + (month + 1) + "-0" + day;
                } else {
                    date = year + "-" + (month + 1) + "-" + day;
                }
            }
            setItemTextAndColor(name, date);
            addForm(name, date);
        }
    }

    /**
     * 设置值，改变颜色
     */
    private void setItemTextAndColor(String name, String content) {
        // Shows the trimmed content in the row registered under name, in the input colour that
        // marks it as set; dealHide relies on that colour. Names with no registered row are
        // ignored.
        if (views.containsKey(name)) {
            views.get(name).setText(content.trim());
            views.get(name).setTextColor(getResources().getColor(R.color.green_input_text));
        }
    }

    /**
     * 设置值-- 恢复默认颜色
     */
    private void setItemDefaultTextColor(String name, String content) {
        // Shows the text in the default colour, which marks the row as unset; used for "-"
        // placeholders.
        if (views.containsKey(name)) {
            views.get(name).setText(content);
            views.get(name).setTextColor(getResources().getColor(R.color.default_item_text_color));
        }
    }

    /**
     * 抄送人布局
     */
    @SuppressLint("InflateParams")
    public View getCCView(CustomMap value, FormItem item) {
        // CC row. Old ccs keys are removed first, and on an editable ticket each current CC is
        // re-submitted as ccs_0, ccs_1 and so on, with passList seeded for the picker. The row is
        // registered in views only when editable, so read-only CC rows never change after they are
        // built. Names are shown joined with ";".
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_middle, null);
        final TextView promote = (TextView) view.findViewById(R.id.promote);
        final TextView value1 = (TextView) view.findViewById(R.id.value);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_middle_content_layout);
        if (item != null) {
            promote.setText(item.getLabel());
        }
        removeFormLike("ccs");
        if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 0 || (item != null && item.isDisabled())) {
            ImageView next = (ImageView) view.findViewById(R.id.next);
            next.setVisibility(View.INVISIBLE);
        } else {
            if (null != details && details.getCcs().size() > 0) {
                List<Person> list = details.getCcs();
                if (passList == null) {
                    passList = new PassList();
                }
                passList.setPersons(list);
                for (int i = 0; i < list.size(); i++) {
                    addForm("ccs_" + i, list.get(i).getUser_id() + "");
                }
            }
            if (item != null) {
                views.put(item.getName(), value1);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (details != null) {
            List<Person> list = details.getCcs();
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Person mPerson = list.get(i);
                    if (mPerson != null && !TextUtils.isEmpty(mPerson.getName())) {
                        sb.append(mPerson.getName()).append(";");
                    }
                }
            } else {
                sb.append("-");
            }
        } else {
            sb.append("-");
        }
        value1.setText(sb.toString());
        layout.setOnClickListener(new FormListener(value));
        layout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                TicketAttributeDetailFragment ticketAttributeDetailFragment = TicketAttributeDetailFragment.getInstance(promote.getText().toString(), value1.getText().toString());
                ticketAttributeDetailFragment.show(getSupportFragmentManager(), "Attribute_Detail");
                return true;
            }
        });
        return view;
    }

    /**
     * 获得布局
     */
    @SuppressLint("InflateParams")
    private View getMiddleView(CustomMap value, final FormItem item, boolean isHideView) {
        // Row for fields that can start hidden, such as the associated failure and the due date.
        // isHideView sets it GONE at first. On an editable ticket it is registered in hideViews
        // and views, so dealHide(int) can toggle it. Only a required field is submitted here,
        // using its show value.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_middle, null);
        final TextView promote = (TextView) view.findViewById(R.id.promote);
        final TextView value1 = (TextView) view.findViewById(R.id.value);
        if (item != null) {
            promote.setText(item.isRequired() ? item.getLabel() + " *" : item.getLabel());
            value1.setText(TextUtils.isEmpty(item.getShowValue()) ? "-" : item.getShowValue());
        }
        if (isHideView) {
            view.setVisibility(View.GONE);
        }
        if (!is_edit || Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 0 || (item != null && item.isDisabled())) {
            ImageView nextImageView = (ImageView) view.findViewById(R.id.next);
            nextImageView.setVisibility(View.INVISIBLE);
        } else {
            if (item != null) {
                if (item.isRequired()) {
                    addForm(item.getName(), item.getShowValue());
                }
                if (TextUtils.equals(item.getType(), "text") || TextUtils.equals(item.getType(), "textarea") || TextUtils.equals(item.getType(), "multi_options")) {
                    saveTemporaryData(item.getName(), item.getShowValue());
                }
                hideViews.put(item.getName(), view);
                views.put(item.getName(), value1);
            }
        }
        view.setOnClickListener(new FormListener(value));
        if (item != null) {
            view.setOnLongClickListener(new LabelLongClickListener(promote.getText().toString(), item.getName()));
        }
        return view;
    }

    /**
     * 设置顶部信息
     */
    @SuppressLint("InflateParams")
    private View getTopView() {
        // Compact originator row used together with the CC row. It prefers the name over the user
        // name, and a click opens the person's info without a role extra.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_top1, null);
        final TextView promote = (TextView) view.findViewById(R.id.promote);
        final TextView value = (TextView) view.findViewById(R.id.value);
        promote.setText(getString(R.string.order_originator));
        if (details.getRequester() != null && details.getRequester().getName() != null && details.getRequester().getName().length() > 0) {
            value.setText(details.getRequester().getName());
        } else if (details.getRequester() != null) {
            value.setText(details.getRequester().getUserName());
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this,
                        InfoTabActivity.class);
                intent.putExtra("pass_object", details.getRequester());
                intent.putExtra("id", details.getRequester().getUser_id() + "");
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                TicketAttributeDetailFragment ticketAttributeDetailFragment = TicketAttributeDetailFragment.getInstance(getString(R.string.order_originator), value.getText().toString());
                ticketAttributeDetailFragment.show(getSupportFragmentManager(), "Attribute_Detail");
                return true;
            }
        });
        return view;
    }

    /**
     * Group and agent lists accumulate; a failed status leaves assigneeMap as it was.
     */
    @Override
    public void onLoadGroupsAndAgentsData(int status, String msg, Map<String, Service> serviceMap) {
        if (status == 0) {
            assigneeMap.putAll(serviceMap);
        }
    }

    /**
     * Parses the form and ticket from resultMessage's "datas" object. On success it shares the
     * ticket through UserApplication, enables each arrow only when its neighbour id is positive,
     * and sets is_edit from the status (4 means read-only). is_edit must be set before
     * initUpdateForm and initView, because both read it while building the views.
     */
    @Override
    public void onLoadGetTicketEditForm(int resultCode, String msg, String resultMessage, int start, int hits, List<TicketField> mTicketFieldList, OrderDetails orderDetails) {
        try {
            RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
            JSONObject object = JSONObject.parseObject(resultMessage);
            if (resultCode == 0) {
                updateForm = (UpdateForm) ParseCloud.INSTANCE.getJsonObject(ItemType.UPDATE_FORM, KF5EntityBuilder.safeObject(object, "datas"));
                JSONObject datas = KF5EntityBuilder.safeObject(object, "datas");
                if (datas != null) {
                    OrderDetails mOrderDetail = (OrderDetails) ParseCloud.INSTANCE.getJsonObject(ItemType.TICKET, KF5EntityBuilder.safeObject(datas, "ticket"));
                    if (mOrderDetail != null) {
                        UserApplication.getInstance().setOrderDetails(mOrderDetail);
                        details = mOrderDetail;
                        // Neighbours in the caller's view; 0 means none and disables the arrow.
                        nextId = start;
                        previousId = hits;
                        nextImg.setEnabled(nextId > 0);
                        previousImg.setEnabled(previousId > 0);
                        if (mOrderDetail.getStatus() == 4) {
                            is_edit = false;
                        } else {
                            is_edit = true;
                        }
                        initUpdateForm(updateForm);
                        initView();
                    }
                }
            } else {
                HttpFailedUtils.dealFailureResult(activity, resultCode, msg);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On success the star and the local flag switch to marked; the message is shown as a toast
     * either way.
     */
    @Override
    public void onLoadMarkTicketData(int resultCode, String msg) {
        try {
            showToast(msg);
            if (resultCode == 0) {
                details.setIsMark("1");
                topLayoutMark.setImageResource(R.mipmap.star2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the star and the local flag switch to unmarked; the message is shown as a toast
     * either way.
     */
    @Override
    public void onLoadDeleteMarkTicketData(int resultCode, String msg) {
        try {
            showToast(msg);
            if (resultCode == 0) {
                details.setIsMark("0");
                topLayoutMark.setImageResource(R.mipmap.star1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops the refresh spinner; the views from the last load stay.
     */
    @Override
    public void onLoadError() {
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    /**
     * Opens the editor for a top-level form row, by the FormItem type in its CustomMap. Nothing
     * opens on a read-only ticket, for a disabled field or without ticket-edit permission 1. Each
     * editor reports back through setItemTextAndColor and addForm, either directly or through
     * onActivityResult.
     */
    private class FormListener implements View.OnClickListener {

        private CustomMap value;

        public FormListener(CustomMap value) {
            this.value = value;
        }

        @Override
        public void onClick(View arg0) {
            if (!is_edit) {
                return;
            }
            Intent intent = new Intent();
            final FormItem mFormField = (FormItem) value.getObject();
            LogUtils.printf("文本类型" + mFormField.getType() + mFormField.getName());
            if (mFormField.isDisabled()) {
                return;
            }
            if (Preferences.getUserControl(OrderDetailActivity.this).getTicketEdit() == 1) {
                if (TextUtils.equals(mFormField.getType(), "dropdownlist")) {
                    // Assignee choices come from the agents of the group currently shown, looked
                    // up in assigneeMap. Without a group row they come from the item's own list
                    // minus "-". Position 0 is always "-" and submits "". Example: agents A and B
                    // give options "-", "A", "B", and picking 2 submits B's user id.
                    if (TextUtils.equals(mFormField.getName(), "assignee_id")) {
                        List<Agent> mAgents = new ArrayList<>();//获取选中的受理客服组下面的受理客服
                        if (views.containsKey("group_id")) {
                            TextView groupTextView = views.get("group_id");
                            String groupName = groupTextView.getText().toString();
                            if (assigneeMap.containsKey(groupName)) {
                                Service service = assigneeMap.get(groupName);
                                mAgents.addAll(service.getList());
                            }
                        } else {
                            List<CustomMap> list = mFormField.getDownList();//下拉列表中的项集合
                            for (CustomMap customMap : list) {
                                Agent agent = new Agent();
                                String value = customMap.getObject().toString();
                                if (TextUtils.equals("-", value)) {
                                    continue;
                                }
                                agent.setName(value);
                                agent.setUserID(customMap.getKey());
                                mAgents.add(agent);
                            }
                        }
                        final ArrayList<String> options1Items = new ArrayList<>();
                        for (int i = 0; i < mAgents.size() + 1; i++) {
                            if (i == 0) {
                                options1Items.add("-");
                            } else {
                                options1Items.add(mAgents.get(i - 1).getName());
                            }
                        }
                        OptionsPickerView pickerView = new OptionsPickerView<String>(activity);
                        pickerView.setPicker(options1Items);
                        pickerView.setCyclic(false);
                        pickerView.setCancelable(true);
                        pickerView.setTitle(mFormField.getLabel());
                        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                                        int options3) {
                                String string = options1Items.get(options1);
                                setItemTextAndColor(mFormField.getName(), string);
                                if (options1 == 0) {
                                    addForm(mFormField.getName(), "");
                                } else {
                                    addForm(mFormField.getName(), mAgents.get(options1 - 1).getUserID());
                                }
                            }
                        });
                        pickerView.show();
                    } else {
                        // Other dropdowns submit the key at the chosen position. Choosing a group
                        // also resets the assignee to the group's first agent, or to "-" when the
                        // group has none or is "-". Choosing a type passes the raw picker position
                        // to dealHide(int).
                        List<CustomMap> list = mFormField.getDownList();
                        final ArrayList<String> options1Items = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            options1Items.add(list.get(i).getObject().toString());
                        }
                        OptionsPickerView pickerView = new OptionsPickerView<String>(activity);
                        pickerView.setPicker(options1Items);
                        pickerView.setCyclic(false);
                        pickerView.setCancelable(true);
                        pickerView.setTitle(mFormField.getLabel());
                        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                                        int options3) {
                                String string = options1Items.get(options1);
                                setItemTextAndColor(mFormField.getName(), string);
                                addForm(mFormField.getName(),
                                        mFormField.getDownList().get(options1).getKey());
                                if (TextUtils.equals(mFormField.getName(), "group_id")) {
                                    if (!string.equals("-")) {
                                        Service service = assigneeMap.get(string);
                                        if (service != null) {
                                            List<Agent> agents = service.getList();
                                            if (agents != null && agents.size() > 0) {
                                                setItemTextAndColor("assignee_id", agents.get(0).getName());
                                                addForm("assignee_id", agents.get(0).getUserID());
                                            } else {
                                                setItemTextAndColor("assignee_id", "-");
                                                removeForm("assignee_id");
                                            }
                                        }
                                    } else {
                                        setItemTextAndColor("assignee_id", "-");
                                        removeForm("assignee_id");
                                    }

                                }
                                if (!TextUtils.isEmpty(mFormField.getName()) && TextUtils.equals("type_id", mFormField.getName())) {
                                    dealHide(options1);
                                }
                            }

                        });
                        pickerView.show();
                    }
                } else if (TextUtils.equals(mFormField.getType(), "cc")) {
                    intent.setClass(OrderDetailActivity.this,
                            MatchCCopyActivity.class);
                    intent.putExtra("pass_object", mFormField);
                    intent.putExtra("default_value", passList);
                    intent.putExtra("title", mFormField.getLabel());
                    startActivityForResult(intent, CC_REQUEST);
                } else if (TextUtils.equals(mFormField.getType(), "tag")) {
                    // 标签
                    Intent intent2 = new Intent(OrderDetailActivity.this,
                            TagActivity.class);
                    startActivityForResult(intent2, TAG_REQUEST);
                } else if (TextUtils.equals(mFormField.getType(), "due_date") || TextUtils.equals(mFormField.getType(), "date")) {
                    // Due-date and date fields get a date-only value from DateSetListener.
                    DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(
                            new DateSetListener(mFormField.getName()),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                    mDatePickerDialog.setVibrate(true);
                    // The picker takes years up to 2036 only (a later end year throws).
                    mDatePickerDialog.setYearRange(1985, 2036);
                    mDatePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals(mFormField.getType(), "time")) {
                    TimePickerDialog tsd = TimePickerDialog.newInstance(
                            new TimerPickerListener(mFormField.getName()),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false, false);
                    tsd.setVibrate(true);
                    tsd.show(getSupportFragmentManager(), "timepicker");
                } else if (TextUtils.equals(mFormField.getType(), "datetime")) {
                    // Datetime chains two pickers: the date is appended to the builder, then the
                    // time picker adds two spaces and the time. Example: "2024-01-07  09:05" is
                    // displayed and "2024-01-07  09:05:00" is submitted. Each date pick opens a
                    // new time picker.
                    final StringBuilder stringBuilder = new StringBuilder();
                    DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                                    String date;
                                    if (month < 9) {
                                        if (day < 10) {
                                            date = year + "-0" + (month + 1) + "-0" + day;
                                        } else {
                                            date = year + "-0" + (month + 1) + "-" + day;
                                        }
                                    } else {
                                        if (day < 10) {
                                            date = year + "-" + (month + 1) + "-0" + day;
                                        } else {
                                            date = year + "-" + (month + 1) + "-" + day;
                                        }
                                    }
                                    stringBuilder.append(date);
                                    TimePickerDialog tsd = TimePickerDialog.newInstance(
                                            new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                                    String time;
                                                    if (hourOfDay < 10) {
                                                        if (minute < 10) {
                                                            time = "0" + hourOfDay + ":" + "0" + minute;
                                                        } else {
                                                            time = "0" + hourOfDay + ":" + minute;
                                                        }
                                                    } else {
                                                        if (minute < 10) {
                                                            time = hourOfDay + ":" + "0" + minute;
                                                        } else {
                                                            time = hourOfDay + ":" + minute;
                                                        }
                                                    }
                                                    stringBuilder.append("  " + time);
                                                    setItemTextAndColor(mFormField.getName(), stringBuilder.toString());
                                                    stringBuilder.append(":00");
                                                    addForm(mFormField.getName(), stringBuilder.toString());
                                                }
                                            },
                                            calendar.get(Calendar.HOUR_OF_DAY),
                                            calendar.get(Calendar.MINUTE), false, false);
                                    tsd.setVibrate(true);
                                    tsd.show(getSupportFragmentManager(), "timepicker");
                                }
                            },
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                    mDatePickerDialog.setVibrate(true);
                    // The picker takes years up to 2036 only (a later end year throws).
                    mDatePickerDialog.setYearRange(1985, 2036);
                    mDatePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals(mFormField.getType(), "text") || TextUtils.equals(mFormField.getType(), "textarea")) {
                    intent.setClass(OrderDetailActivity.this, UserDefinedActivity.class);
                    intent.putExtra("name", mFormField.getName());
                    intent.putExtra("title", mFormField.getLabel());
                    intent.putExtra("content", getTemporaryData(mFormField.getName()));
                    startActivityForResult(intent, OTHER_DEFINE_REQUEST);
                } else if (TextUtils.equals(mFormField.getType(), "cascade")) {
                    // Single-level cascade: the chosen label is submitted as it is, and dealHide
                    // shows the matching sub-layout.
                    List<CustomMap> list = mFormField.getDownList();
                    final ArrayList<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        options1Items.add(list.get(i).getObject().toString());
                    }
                    OptionsPickerView pickerView = new OptionsPickerView<String>(activity);
                    pickerView.setPicker(options1Items);
                    pickerView.setCyclic(false);
                    pickerView.setCancelable(true);
                    pickerView.setTitle(mFormField.getLabel());
                    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2,
                                                    int options3) {
                            String string = options1Items.get(options1);
                            setItemTextAndColor(mFormField.getName(), string);
                            addForm(mFormField.getName(), string);
                            dealHide(mFormField, string);
                        }
                    });
                    pickerView.show();
                } else if (TextUtils.equals(mFormField.getType(), "checkboxlist")) {
                    // Same container rebuild as the sub-field path, but the items come from the
                    // down list.
                    if (checkContainer == null) {
                        checkContainer = new CheckContainer();
                    }
                    checkContainer.getContents().clear();
                    JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(mFormField.getName()));
                    List<CustomMap> mCustomMaps = mFormField.getDownList();
                    if (mCustomMaps != null && mCustomMaps.size() > 0) {
                        int size = mCustomMaps.size();
                        for (int i = 0; i < size; i++) {
                            CustomMap mCustomMap = mCustomMaps.get(i);
                            CheckedContent checkedContent = new CheckedContent();
                            String content = mCustomMap.getObject().toString();
                            checkedContent.setContent(mCustomMap.getObject().toString());
                            if (jsonArray != null && jsonArray.contains(content)) {
                                checkedContent.setChecked(true);
                            } else {
                                checkedContent.setChecked(false);
                            }
                            checkContainer.getContents().add(checkedContent);
                        }
                    }
                    intent.setClass(OrderDetailActivity.this, CheckBoxActivity.class);
                    intent.putExtra("check_content", checkContainer);
                    intent.putExtra("title", mFormField.getLabel());
                    intent.putExtra("name", mFormField.getName());
                    startActivityForResult(intent, CHECK_CONTENT_REQUEST);
                } else if (TextUtils.equals("multi_cascade", mFormField.getType())) {
                    // Two-level picker. Each first-level option brings its own child list, or a
                    // single "-" when it has none. Example: choosing "1" and "11" shows "1/11" and
                    // submits ["1","11"], while "-/-" collapses to "-" and submits "". A choice
                    // equal to the value in temporaryData for the field changes nothing.
                    List<CustomMap> list1 = mFormField.getDownList();
                    final List<List<String>> pickList = new ArrayList<>();
                    final List<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < list1.size(); i++) {
                        options1Items.add((String) list1.get(i).getObject());

                        List<String> childList = list1.get(i).getSubItemList();
                        if (childList != null && childList.size() > 0) {
                            pickList.add(childList);
                        } else {
                            List<String> nullList = new ArrayList<>();
                            nullList.add("-");
                            pickList.add(nullList);
                        }
                    }

                    OptionsPickerView pickerView = new OptionsPickerView<>(activity);
                    pickerView.setPicker(options1Items, pickList, true);
                    pickerView.setCyclic(false);
                    pickerView.setCancelable(true);
                    pickerView.setTitle(mFormField.getLabel());
                    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            String option = options1Items.get(options1) + "/" + pickList.get(options1).get(option2);
                            //获取多级联动选中的项
                            if (TextUtils.equals("-/-", option)) {
                                option = option.replace("-/-", "-");
                            }
                            if (!TextUtils.equals(option, getTemporaryData(mFormField.getName()))) {
                                setItemTextAndColor(mFormField.getName(), option);
                                if (TextUtils.equals("-", option)) {
                                    addForm(mFormField.getName(), "");
                                } else {
                                    //提交格式为["1","11"]
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(options1Items.get(options1));
                                    jsonArray.add(pickList.get(options1).get(option2));
                                    addForm(mFormField.getName(), jsonArray.toString());
                                }
                                dealHide(mFormField, option);
                            }
                        }
                    });
                    pickerView.show();
                } else if (TextUtils.equals("multi_options", mFormField.getType())) {
                    // Multi-option fields open MultiSelectorActivity with their options string and
                    // last raw value; the result arrives as MULTI_OPTIONS_SELECTOR.
                    intent.setClass(OrderDetailActivity.this, MultiSelectorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mFormField.getName());
                    bundle.putString("title", mFormField.getLabel());
                    bundle.putString("content", getTemporaryData(mFormField.getName()));
                    bundle.putString("options", mFormField.getOptions());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MULTI_OPTIONS_SELECTOR);
                }
            } else {
                // Logs when a row is clicked without ticket-edit permission 1.
                LogUtils.printf("这玩意儿有毛病");
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * 标签长按监听
     *
     */
    private class LabelLongClickListener implements View.OnLongClickListener {

        /**
         * Row key in views whose current text is shown in the detail fragment; null for the title
         * listener.
         */
        private String key;

        private String title;

        private String content;

        public LabelLongClickListener() {
        }

        public LabelLongClickListener(String title, String key) {
            this.title = title;
            this.key = key;
        }

        @Override
        public boolean onLongClick(View view) {
            // The title listener is found by the view id, and it shows the desc text under a fixed
            // heading. Other rows read their registered TextView when the long press happens, so
            // the fragment shows the current value, or "" when the key is not registered.
            if (view.getId() == R.id.desc_layout) {//标题长按

                title = "标题";
                content = desc.getText().toString();
            } else {
                //获取其他点击项
                if (views.containsKey(key)) {
                    TextView textView = views.get(key);
                    if (textView != null) {
                        content = textView.getText().toString();
                    } else {
                        content = "";
                    }
                } else {
                    content = "";
                }
            }
            TicketAttributeDetailFragment ticketAttributeDetailFragment = TicketAttributeDetailFragment.getInstance(title, content);
            ticketAttributeDetailFragment.show(getSupportFragmentManager(), "Attribute_Detail");
            return true;
        }
    }
}
