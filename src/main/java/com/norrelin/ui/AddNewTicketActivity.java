/*
 * Builds a ticket-creation form from a JSON schema fetched by AddNewTicketPresenter, collects the
 * user's answers, and submits them. initData asks for the groups/agents and the form;
 * loadGetTicketNewFormData then adds one row per built-in or custom field and registers each row
 * by field name in hashMap and viewMap. Taps go to ItemClickList or FieldListener, which open a
 * picker or a child activity. Every answer ends up in the same place: the shown text via
 * setItemTextAndColor, the submitted value in datas via addDatas, and, for editors that prefill,
 * the raw value in temporaryData. On submit, any attached files are uploaded first, and the
 * handler turns their tokens into upload_N keys before dealContent sends datas to createTicket.
 */
package com.norrelin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.Agent;
import com.kf5.entity.CheckContainer;
import com.kf5.entity.CheckedContent;
import com.kf5.entity.CustomMap;
import com.kf5.entity.Field;
import com.kf5.entity.FormItem;
import com.kf5.entity.ImageToken;
import com.kf5.entity.Items;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.PassList;
import com.kf5.entity.PassStringList;
import com.kf5.entity.Person;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.Service;
import com.kf5.entity.Sub;
import com.kf5.entity.Tag;
import com.kf5.mvp.api.response.AddNewTicketResponseAPI;
import com.kf5.mvp.controller.presenter.AddNewTicketPresenter;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.utils.Utils;
import com.kf5.utils.image.ImageCompressManagerWithAsyncTask;
import com.kf5.utils.image.OnCompressListener;
import com.kf5.view.MessageBox;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 创建工单
 */
public class AddNewTicketActivity extends BaseActivity implements AddNewTicketResponseAPI {

    /**
     * Row containers filled by loadGetTicketNewFormData: formLayout gets requester and cc,
     * descLayout gets title and content, and itemLayout gets every other built-in row followed by
     * all form_custom fields. scrollView is made visible only after a successful form load.
     */
    @Bind(R.id.former_layout)
    LinearLayout formLayout;
    @Bind(R.id.desc_layout)
    LinearLayout descLayout;
    @Bind(R.id.item_layout)
    LinearLayout itemLayout;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Created lazily, and every use checks for null first, so it does not matter whether initData,
     * uploadAttachment, compressWithRx or dealContent runs first.
     */
    private AddNewTicketPresenter addNewTicketPresenter;
    /**
     * Maps a field name to the required or optional hint string shown on its row. Each row builder
     * except getServiceLayout writes it.
     */
    private Map<String, String> contentYesOrNoMap = new ArrayMap<>();
    /**
     * Upload tokens for the current submit, in order. Handler message 0 turns token i into datas
     * key upload_i.
     */
    private List<String> tokens = new ArrayList<>();
    /**
     * Request codes that onActivityResult switches on to decide which row a child activity's
     * result belongs to. They must stay distinct from each other.
     */
    private static final int CONTENT_REQUEST = 400;//工单内容
    private static final int TAG_REQUEST = 500;//工单标签
    private static final int TITLE_REQUEST = 300;//工单主题
    private static final int PERSON_REQUEST = 100;//工单发起人
    private static final int CC_REQUEST = 200;//抄送人
    private static final int CHECK_CONTENT_REQUEST = 700;//多选
    private static final int SCAN_QR_CODE = 800;//扫描二维码
    private static final int OTHER_DEFINE_REQUEST = 600;//自定义字段
    private static final int MULTI_OPTIONS_SELECTOR = 900;//多选字段

    /**
     * Attachments from the last OK result of the content editor. A non-empty list makes submit
     * upload files before it calls createTicket.
     */
    private List<File> list;//选中的文件列表
    /**
     * The last requester chosen, passed back to EmailAddressActivity as its default value so the
     * editor reopens on the current choice.
     */
    private Person matchPerson;
    public View more;
    /**
     * These three hold the last cc list, tag list and content draft so each editor can reopen with
     * them. onActivityResult also refreshes them when the user cancels.
     */
    private PassList passList;
    private PassStringList stringList;
    private ReplyContent replyContent;
    /**
     * Field name to value TextView. setItemTextAndColor can only update names registered here, and
     * a second row with the same name replaces the first.
     */
    private Map<String, TextView> hashMap = new ArrayMap<>();
    /**
     * Field name to the whole row view. dealHide uses it to show or hide rows, and buildFormItem
     * sets each row's first visibility through it.
     */
    private Map<String, LinearLayout> viewMap = new ArrayMap<>();
    /**
     * Group display name to Service, filled by loadGetGroupsAndAgentsData. The group pickers look
     * it up with the text the user picked, not with a group id.
     */
    private Map<String, Service> serviceList = new ArrayMap<>();
    /**
     * Sub title to the nested container getSub built for it. dealHide switches these between
     * VISIBLE and GONE.
     */
    private Map<String, LinearLayout> subLayoutHashMap = new ArrayMap<>();
    /**
     * Agents of the group picked last. In the assignee picker, entry 0 is "-", so agent i sits at
     * picker position i + 1.
     */
    private List<Agent> agentList;
    /**
     * The payload passed to createTicket. Keys are field names plus ccs_N, upload_N and
     * app_address. Values are trimmed by addDatas, and a key is present only while its row should
     * be submitted.
     */
    private Map<String, String> datas = new ArrayMap<>();
    /**
     * Last value passed to dealHide(Field, String). Picking the same value again skips the rework.
     * This one field is shared by every cascade field.
     */
    private String localGrade = "";
    /**
     * Index last picked in the type_id dropdown. It starts at -1, so the first pick always runs
     * dealHide(int).
     */
    private int current = -1;
    /**
     * Raw values used to prefill editors and checkbox states: JSON array text for checkbox lists,
     * and plain text for title, text, scan and multi-options fields.
     */
    private Map<String, String> temporaryData = new ArrayMap<>();//临时存储值数据
    /**
     * File name to upload token. It outlives a single submit, so a file uploaded before is not
     * sent again when the user presses submit a second time. Two files with the same name share
     * one entry.
     */
    private Map<String, String> tokenMap = new ArrayMap<>();
    private CheckContainer checkContainer;
    /**
     * How many files of list are finished: token reused, file missing, or upload succeeded. When
     * it reaches list.size(), message 0 sends the ticket.
     */
    private int fileNum;//已经上传的文件个数

    /**
     * Read once when the activity is created, so every date and time picker opens at that moment
     * rather than at the time of the tap.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * Views must be bound before initData, because its callbacks add rows to the bound layouts.
     * With no network, no request is made and only the no-internet view is shown.
     */
    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        if (isNetWorkInvaliable()) {
            initData();
        } else {
            showNoInternetView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_ticket;
    }

    /**
     * Releases the database handle that loadCreateTicketData uses to store created tickets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        KF5SQLManager.releaseDB(activity);
    }

    /**
     * 获得组件的父布局
     */
    public LinearLayout getTopView(final FormItem formItem) {
        // Builds a row from item_top for a built-in field. The requester row is always marked
        // required whatever the schema says. A null formItem gives a blank row with no click
        // listener and no map entries.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_top, null);
        TextView textView = (TextView) view.findViewById(R.id.promote);
        TextView value = (TextView) view.findViewById(R.id.value);
        if (formItem != null) {
            textView.setText(formItem.getLabel());
            if (TextUtils.equals("requester", formItem.getName())) {
                value.setHint(getString(R.string.cannot_null));
                contentYesOrNoMap.put(formItem.getName(), getString(R.string.cannot_null));
            } else {
                if (formItem.isRequired()) {
                    value.setHint(getString(R.string.cannot_null));
                    contentYesOrNoMap.put(formItem.getName(), getString(R.string.cannot_null));
                } else {
                    value.setHint(getString(R.string.can_null));
                    contentYesOrNoMap.put(formItem.getName(), getString(R.string.can_null));
                }
            }
            // ItemClickList decides what the tap opens, based on the item's type and name.
            view.setOnClickListener(new ItemClickList(formItem));
            // The scan icon opens ScanCodeActivity with this row's name. onActivityResult uses the
            // returned "name" extra to write the scanned value back to this row.
            if (formItem.isQrCode()) {
                ImageView imageView = (ImageView) view.findViewById(R.id.next);
                imageView.setImageResource(R.mipmap.link_scan);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("name", formItem.getName());
                        intent.putExtra("title", formItem.getLabel());
                        intent.setClass(AddNewTicketActivity.this, ScanCodeActivity.class);
                        startActivityForResult(intent, SCAN_QR_CODE);
                    }
                });
            }
            // Registering here is what lets setItemTextAndColor, dealHide and buildFormItem reach
            // this row later by name.
            hashMap.put(formItem.getName(), value);
            viewMap.put(formItem.getName(), view);
        }
        return view;
    }

    //获得自定义字段布局
    private LinearLayout getFieldItem(final Field field) {
        // Builds a row for a custom field. For cascade and multi_cascade fields, each Sub becomes
        // a nested container (getSub) inside field_item_layout, and dealHide later shows only the
        // one whose title matches the picked value.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.field_item_layout, null);
        LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
        TextView promote = (TextView) layout.findViewById(R.id.promote);
        LinearLayout itemContainer = (LinearLayout) layout.findViewById(R.id.field_item_layout);
        if (TextUtils.equals("cascade", field.getType()) || TextUtils.equals("multi_cascade", field.getType())) {
            itemContainer.setVisibility(View.VISIBLE);
            List<Sub> subList = field.getSubList();
            if (subList != null && subList.size() > 0) {
                for (int i = 0; i < subList.size(); i++) {
                    Sub sub = subList.get(i);
                    String subTitle = sub.getTitle();
                    itemContainer.addView(getSub(sub, subTitle));
                }
            }
        }
        // Only the sub containers' own rows are registered under their names. Here the outer
        // field's value view and layout are registered after the subs, under the field's own name.
        TextView value = (TextView) layout.findViewById(R.id.value);
        promote.setText(field.getLabel());
        if (field.isRequired()) {
            value.setHint(getString(R.string.cannot_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.cannot_null));
        } else {
            value.setHint(getString(R.string.can_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.can_null));
        }
        if (field.isQrCode()) {
            ImageView imageView = (ImageView) layout.findViewById(R.id.next);
            imageView.setImageResource(R.mipmap.link_scan);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("name", field.getName());
                    intent.putExtra("title", field.getLabel());
                    intent.setClass(AddNewTicketActivity.this, ScanCodeActivity.class);
                    startActivityForResult(intent, SCAN_QR_CODE);
                }
            });
        }
        // The listener is on contentLayout, not the whole layout, so taps on nested sub rows reach
        // their own FieldListener instead of this one.
        contentLayout.setOnClickListener(new FieldListener(field));
        hashMap.put(field.getName(), value);
        viewMap.put(field.getName(), layout);
        return layout;
    }

    public LinearLayout getSub(Sub sub, String adress) {
        // Stacks one row per field of the sub and stores the container under adress, which callers
        // pass as the sub title. A later sub with the same title replaces the stored container.
        LinearLayout linearLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.sub_item, null, false);
        List<Field> fields = sub.getListFields();
        for (int i = 0; i < fields.size(); i++) {
            linearLayout.addView(getSubItem(fields.get(i)));
        }
        subLayoutHashMap.put(adress, linearLayout);
        return linearLayout;
    }

    public LinearLayout getSubItem(final Field field) {
        // Same item_top row as getTopView, but taps go to FieldListener because sub fields use
        // custom-field types such as text, date or checkboxlist.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_top, null);
        TextView textView = (TextView) view.findViewById(R.id.promote);
        textView.setText(field.getLabel());
        view.setOnClickListener(new FieldListener(field));
        TextView value = (TextView) view.findViewById(R.id.value);
        textView.setText(field.getLabel());
        if (field.isRequired()) {
            value.setHint(getString(R.string.cannot_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.cannot_null));
        } else {
            value.setHint(getString(R.string.can_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.can_null));
        }
        if (field.isQrCode()) {
            ImageView imageView = (ImageView) view.findViewById(R.id.next);
            imageView.setImageResource(R.mipmap.link_scan);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("name", field.getName());
                    intent.putExtra("title", field.getLabel());
                    intent.setClass(AddNewTicketActivity.this, ScanCodeActivity.class);
                    startActivityForResult(intent, SCAN_QR_CODE);
                }
            });
        }
        hashMap.put(field.getName(), value);
        viewMap.put(field.getName(), view);
        return view;
    }

    //field:当前父Field
    //content:显示内容
    private void dealHide(Field field, String content) {
        // Shows the sub whose title equals content and hides the others. For the shown sub, fields
        // that already have a value are copied back into datas. For hidden subs, their field names
        // are removed from datas, so answers in hidden sections are not submitted. Example: subs
        // "A" and "B" with a value picked earlier in A; choosing "B" shows B, re-adds B's filled
        // fields and drops A's keys.
        if (!TextUtils.equals(localGrade, content)) {
            localGrade = content;
            if (field.getSubList() != null && field.getSubList().size() > 0) {
                List<Sub> subs = field.getSubList();
                if (subs != null) {
                    for (int i = 0; i < subs.size(); i++) {
                        Sub sub = subs.get(i);
                        String key = sub.getTitle();
                        List<Field> fields = subs.get(i).getListFields();
                        if (TextUtils.equals(key, content)) {
                            if (subLayoutHashMap.containsKey(key)) {
                                subLayoutHashMap.get(content).setVisibility(View.VISIBLE);
                                if (fields != null) {
                                    for (int j = 0; j < fields.size(); j++) {
                                        Field itemField = fields.get(j);
                                        if (itemField != null) {
                                            if (hashMap.containsKey(itemField.getName())) {
                                                TextView textView = hashMap.get(itemField.getName());
                                                // A field is restored only when its text color
                                                // equals #67c0ff. setItemTextAndColor paints values
                                                // with R.color.green_input_text, so the restore
                                                // depends on those two colors matching.
                                                int color = textView.getCurrentTextColor();
                                                int textColor = Color.parseColor("#67c0ff");
                                                if (color == textColor) {
                                                    // Checkbox rows show their choices separated by
                                                    // spaces, so the submit value is rebuilt from the
                                                    // JSON array text saved in temporaryData instead of
                                                    // from the shown text.
                                                    if (TextUtils.equals(itemField.getType(), "checkboxlist")) {
                                                        String value = getTemporaryData(itemField.getName());
                                                        JSONArray jsonArray = JSONArray.parseArray(value);
                                                        if (jsonArray != null) {
                                                            addDatas(itemField.getName(), jsonArray.toJSONString());
                                                        }
                                                    } else {
                                                        addDatas(itemField.getName(), hashMap.get(itemField.getName()).getText().toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (subLayoutHashMap.containsKey(key)) {
                                subLayoutHashMap.get(key).setVisibility(View.GONE);
                                if (fields != null) {
                                    for (int j = 0; j < fields.size(); j++) {
                                        Field itemField = fields.get(j);
                                        if (itemField != null) {
                                            removeDatas(itemField.getName());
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
     * A null value only removes the key. Any other value is stored trimmed, so " abc " becomes
     * "abc", and an empty string stays as an entry that counts toward the datas.size() check on
     * submit.
     */
    private void addDatas(String key, String value) {
        removeDatas(key);
        if (value != null) {
            datas.put(key, value.trim());
        }
    }

    private void removeDatas(String key) {
        if (datas.containsKey(key)) {
            datas.remove(key);
        }
    }

    //临时存储Item值
    private void saveTemporaryData(String name, String content) {
        // Stores content even when it is null. getTemporaryData then returns that null, not the
        // empty string.
        if (temporaryData.containsKey(name)) {
            temporaryData.remove(name);
        }
        temporaryData.put(name, content);
    }

    //获得Item值
    private String getTemporaryData(String name) {
        String value = "";
        if (temporaryData.containsKey(name)) {
            value = temporaryData.get(name);
        }
        return value;
    }

    //删除键中包含指定字符串的数据
    private void removeDatasLike(String str) {
        Iterator iterator = datas.keySet().iterator();
        while (iterator.hasNext()) {
            String obj = iterator.next().toString();
            if (obj.contains(str)) {
                iterator.remove();
                datas.remove(obj);
            }
        }
    }

    /**
     * 坐席字段布局
     */
    public LinearLayout getServiceLayout(final FormItem formItem) {
        // Assignee row. Its picker opens only after a group has been picked, because the listener
        // checks that datas has group_id. Its choices come from agentList, which the group picker
        // sets.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_top, null);
        TextView textView = (TextView) view.findViewById(R.id.promote);
        TextView value = (TextView) view.findViewById(R.id.value);
        textView.setText(formItem.getLabel());
        if (formItem.isRequired()) {
            value.setHint(getString(R.string.cannot_null));
        } else {
            value.setHint(getString(R.string.can_null));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.containsKey("group_id")) {
                    final ArrayList<String> options1Items = new ArrayList<>();
                    if (agentList == null) {
                        options1Items.add("-");
                    } else {
                        // For n agents this builds n + 1 entries with "-" first. With agents Li
                        // and Wang the list is ["-", "Li", "Wang"], and picking position 2 stores
                        // agentList.get(1).getUserID().
                        for (int i = 0; i < agentList.size() + 1; i++) {
                            if (i == 0) {
                                options1Items.add("-");
                            } else {
                                options1Items.add(agentList.get(i - 1).getName());
                            }
                        }
                    }
                    OptionsPickerView pvOntions = new OptionsPickerView(activity);
                    pvOntions.setPicker(options1Items);
                    pvOntions.setCyclic(false);
                    pvOntions.setCancelable(true);
                    pvOntions.setTitle(formItem.getLabel());
                    pvOntions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            String tx = options1Items.get(options1);
                            setItemTextAndColor(formItem.getName(), tx);
                            // Picking "-" stores an empty assignee, not a removed key, so the key
                            // stays in datas.
                            if (options1 == 0) {
                                addDatas(formItem.getName(), "");
                            } else {
                                addDatas(formItem.getName(), agentList.get(options1 - 1).getUserID());
                            }
                        }
                    });
                    pvOntions.show();
                }
            }
        });
        hashMap.put(formItem.getName(), value);
        viewMap.put(formItem.getName(), view);
        return view;
    }

    /**
     * Sends both requests one after the other. Rows appear only when loadGetTicketNewFormData
     * answers, and group-to-agent lookups work only after loadGetGroupsAndAgentsData has filled
     * serviceList.
     */
    private void initData() {
        if (addNewTicketPresenter == null) {
            addNewTicketPresenter = new AddNewTicketPresenter(activity, AddNewTicketActivity.this);
        }
        addNewTicketPresenter.getGroupAndAgents("");
        addNewTicketPresenter.getTicketNewForm("");
    }

    /**
     * current is a position in the type_id dropdown. Position 4 shows due_date and hides
     * linked_id, position 2 does the opposite, and any other position hides both. Hidden keys
     * leave datas, and a row that becomes visible has its earlier value restored.
     */
    private void dealHide(int current) {
        if (current == 4) {
            if (viewMap.containsKey("due_date")) {
                viewMap.get("due_date").setVisibility(View.VISIBLE);
            }
            if (viewMap.containsKey("linked_id")) {
                viewMap.get("linked_id").setVisibility(View.GONE);
            }
            removeDatas("linked_id");

            if (hashMap.containsKey("due_date")) {
                TextView textView = hashMap.get("due_date");
                int color = textView.getCurrentTextColor();
                int textColor = Color.parseColor("#67c0ff");
                if (color == textColor) {
                    // The due date is restored as the shown text with ":00" appended. The #67c0ff
                    // color check means only rows showing a value are restored.
                    addDatas("due_date", hashMap.get("due_date").getText().toString() + ":00");
                }
            }
        } else if (current == 2) {
            if (viewMap.containsKey("linked_id")) {
                viewMap.get("linked_id").setVisibility(View.VISIBLE);
            }
            if (viewMap.containsKey("due_date")) {
                viewMap.get("due_date").setVisibility(View.GONE);
            }
            removeDatas("due_date");

            if (hashMap.containsKey("linked_id")) {
                TextView textView = hashMap.get("linked_id");
                int color = textView.getCurrentTextColor();
                int textColor = Color.parseColor("#67c0ff");
                if (color == textColor) {
                    addDatas("linked_id", hashMap.get("linked_id").getText().toString());
                }
            }
        } else {
            if (viewMap.containsKey("linked_id")) {
                viewMap.get("linked_id").setVisibility(View.GONE);
            }
            if (viewMap.containsKey("due_date")) {
                viewMap.get("due_date").setVisibility(View.GONE);
            }
            removeDatas("due_date");
            removeDatas("linked_id");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PERSON_REQUEST:
                    matchPerson = (Person) data.getSerializableExtra("default_value");
                    // A null Person clears the requester from both the row and datas.
                    if (matchPerson != null) {
                        setItemTextAndColor("requester", matchPerson.getUserName());
                        addDatas("requester", matchPerson.getUserName());
                    } else {
                        removeDatas("requester");
                        setItemTextAndColor("requester", "");
                    }
                    break;
                case CONTENT_REQUEST:
                    replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                    if (replyContent != null) {
                        // The content editor's files replace list, and its position is submitted
                        // as app_address next to content.
                        list = replyContent.getFiles();
                        setItemTextAndColor("content", replyContent.getContent());
                        addDatas("content", replyContent.getContent());
                        addDatas("app_address", replyContent.getPosition());
                    }
                    break;
                case TAG_REQUEST:
                    stringList = (PassStringList) data.getSerializableExtra("default_value");
                    // Shown text keeps a comma after each tag, while the submit value uses spaces.
                    // Tags a and b show as "a,b," and are stored as "a b " trimmed to "a b". With
                    // no tags, an empty string is stored.
                    StringBuffer sb = new StringBuffer();
                    if (stringList != null) {
                        List<Tag> list = stringList.getValues();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                sb.append(list.get(i).getValue() + ",");
                            }
                            setItemTextAndColor("tag", sb.toString());
                        } else {
                            setItemTextAndColor("tag", "");
                        }
                    } else {
                        setItemTextAndColor("tag", "");
                    }
                    addDatas("tag", sb.toString().replace(",", " ").toString());
                    break;
                case CC_REQUEST:
                    // Old ccs_N keys are cleared first, so going from three recipients to two does
                    // not leave ccs_2 behind.
                    removeDatasLike("ccs");
                    passList = (PassList) data.getSerializableExtra("default_value");
                    if (passList != null) {
                        List<Person> list = passList.getPersons();
                        if (list != null && list.size() > 0) {
                            StringBuffer sb1 = new StringBuffer();
                            for (int i = 0; i < list.size(); i++) {
                                // Each recipient's user id becomes its own indexed key, ccs_0,
                                // ccs_1 and so on, while the row shows the names joined by commas.
                                addDatas("ccs_" + i, list.get(i).getUser_id()+"");
                                sb1.append(list.get(i).getName() + ",");
                            }
                            setItemTextAndColor("cc", sb1.toString());
                        } else {
                            setItemTextAndColor("cc", "");
                        }
                    } else {
                        setItemTextAndColor("cc", "");
                    }
                    break;
                case TITLE_REQUEST:
                    String title = data.getStringExtra("value");
                    setItemTextAndColor("title", title);
                    addDatas("title", title);
                    saveTemporaryData("title", title);
                    break;
                case OTHER_DEFINE_REQUEST:
                    String content = data.getStringExtra("value");
                    String name = data.getStringExtra("name");
                    setItemTextAndColor(name, content);
                    saveTemporaryData(name, content);
                    addDatas(name, content);
                    break;
                case CHECK_CONTENT_REQUEST:
                    checkContainer = (CheckContainer) data.getSerializableExtra("content");
                    // The field name comes back from CheckBoxActivity, so one request code serves
                    // every checkbox field.
                    String fildName = data.getStringExtra("name");
                    if (checkContainer != null) {
                        List<CheckedContent> list = checkContainer.getContents();
                        StringBuilder stringBuffer = new StringBuilder();
                        StringBuilder submitContent = new StringBuilder();
                        if (list != null) {
                            boolean isSubmit = false;
                            int size = list.size();
                            // Checked entries x and y make submitContent "\"x\",\"y\",". Cutting
                            // at the last comma gives ["x","y"] for both datas and temporaryData,
                            // and the row shows "x y ".
                            for (int i = 0; i < size; i++) {
                                CheckedContent checkedContent = list.get(i);
                                if (checkedContent.isChecked()) {
                                    isSubmit = true;
                                    stringBuffer.append(checkedContent.getContent() + " ");
                                    submitContent.append("\"" + checkedContent.getContent() + "\",");
                                }
                            }
                            if (isSubmit) {
                                String string = submitContent.toString();
                                int index = string.lastIndexOf(",");
                                addDatas(fildName, "[" + string.substring(0, index) + "]");
                                setItemTextAndColor(fildName, stringBuffer.toString());
                                saveTemporaryData(fildName, "[" + string.substring(0, index) + "]");
                            } else {
                                setItemTextAndColor(fildName, "");
                                removeDatas(fildName);
                                saveTemporaryData(fildName, "[]");
                            }
                        }
                    }
                    break;
                case SCAN_QR_CODE:
                    String code = data.getStringExtra("value");
                    // name comes back from ScanCodeActivity, so one request code writes to
                    // whichever row started the scan.
                    String itemName = data.getStringExtra("name");
                    setItemTextAndColor(itemName, code);
                    saveTemporaryData(itemName, code);
                    addDatas(itemName, code);
                    break;
                case MULTI_OPTIONS_SELECTOR:
                    String options=data.getStringExtra("value");
                    String optionName=data.getStringExtra("name");
                    setItemTextAndColor(optionName, options);
                    saveTemporaryData(optionName, options);
                    addDatas(optionName, options);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case PERSON_REQUEST:
                    matchPerson = (Person) data.getSerializableExtra("default_value");
                    break;
                case CONTENT_REQUEST:
                    replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                    break;
                case TAG_REQUEST:
                    stringList = (PassStringList) data.getSerializableExtra("default_value");
                    break;
                case CC_REQUEST:
                    passList = (PassList) data.getSerializableExtra("default_value");
                    break;
                case TITLE_REQUEST:
                    String title = data.getStringExtra("value");
                    saveTemporaryData("title", title);
                    break;
                case OTHER_DEFINE_REQUEST:
                    String name = data.getStringExtra("name");
                    String content = data.getStringExtra("value");
                    saveTemporaryData(name, content);
                    break;
                case CHECK_CONTENT_REQUEST:
                    checkContainer = (CheckContainer) data.getSerializableExtra("content");
                    break;
                case SCAN_QR_CODE:
                    break;
                case MULTI_OPTIONS_SELECTOR:
                    String key=data.getStringExtra("name");
                    String value=data.getStringExtra("value");
                    saveTemporaryData(key, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unknown keys are ignored. Both text and color change, and the color is what dealHide treats
     * as the sign that a row holds a value.
     */
    private void setItemTextAndColor(String key, String value) {
        if (hashMap.containsKey(key)) {
            hashMap.get(key).setText(value);
            hashMap.get(key).setTextColor(getResources().getColor(R.color.green_input_text));
        }
    }

    /**
     * Turns one schema object into a FormItem and appends its row. flag 0 uses getTopView and flag
     * 1 uses getServiceLayout. A null object, meaning the field is missing from the schema, adds
     * no row at all.
     */
    private void buildFormItem(JSONObject object, LinearLayout layout, int flag) {
        FormItem item = new FormItem();
        if (object != null) {
            item.setType(object.getString("type"));
            List<CustomMap> list = new ArrayList<CustomMap>();
            JSONArray array = object.getJSONArray("items");
            if (array != null) {
                // Each entry's key becomes the submitted value and its value the label shown in
                // the dropdown or checkbox list.
                for (int j = 0; j < array.size(); j++) {
                    JSONObject object2 = array.getJSONObject(j);
                    CustomMap map = new CustomMap();
                    map.setKey(object2.getString("key"));
                    map.setObject(object2.getString("value"));
                    list.add(map);
                }
            }
            item.setDownList(list);
            item.setLabel(object.getString("label"));
            item.setName(object.getString("name"));
            item.setType(object.getString("type"));
            item.setRequired(object.getBooleanValue("required"));
            if (object.containsKey("qr_code")) {
                item.setQrCode(object.getBoolean("qr_code"));
            }
            if (flag == 0) {
                layout.addView(getTopView(item));
            } else if (flag == 1) {
                layout.addView(getServiceLayout(item));
            }
            // linked_id and due_date start hidden and become visible only through dealHide(int)
            // when type_id is picked. Every other row starts visible.
            if (TextUtils.equals("linked_id", item.getName()) || TextUtils.equals("due_date", item.getName())) {
                viewMap.get(item.getName()).setVisibility(View.GONE);
            } else {
                viewMap.get(item.getName()).setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.new_order_backimg, R.id.new_order_submit})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.new_order_backimg:
                finish();
                break;
            case R.id.new_order_submit:
                if (datas.size() < 1) {
                    new MessageBox(this).setTitle(getString(R.string.reminder))
                            .setMessage(getString(R.string.not_change_data))
                            .setButton1(getString(R.string.ok), null).show();
                } else {
                    if (list != null && list.size() > 0) {
                        tokens.clear();
                        showDialog(getString(R.string.uploading_file));
                        uploadAttachment();
                    } else {
                        dealContent();
                    }
                }
                break;
        }
    }

    /**
     * Each file finishes in one of three ways: its cached token is reused, it is uploaded (images
     * compressed first), or, if it no longer exists, it is only counted. With three files where
     * one is cached, one is missing and one is new, fileNum reaches 2 here and 3 in
     * loadUploadAttachmentResult, and that last step sends message 0.
     */
    private void uploadAttachment() {
        fileNum = 0;//需要初始化
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            if (tokenMap.containsKey(file.getName())) {
                // Removing before adding keeps a reused token in tokens only once.
                if (tokens.contains(tokenMap.get(file.getName()))) {
                    tokens.remove(tokenMap.get(file.getName()));
                }
                tokens.add(tokenMap.get(file.getName()));
                fileNum++;
                if (fileNum == list.size()) {
                    Message msg = Message.obtain(handler);
                    msg.what = 0;
                    msg.sendToTarget();
                }
            } else {
                if (addNewTicketPresenter == null) {
                    addNewTicketPresenter = new AddNewTicketPresenter(activity, AddNewTicketActivity.this);
                }
                if (file.exists()) {
                    //文件进行压缩
                    String name = file.getName();
                    // The extension is lowercased before checking Utils.FILE_TYPES. A name without
                    // a dot uses the whole name as its extension.
                    String type = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                    if (Arrays.asList(Utils.FILE_TYPES).contains(type)) {
                        compressWithRx(file);
                    } else {
                        addNewTicketPresenter.uploadAttachment(file, false);
                    }
                } else {
                    fileNum++;
                    if (fileNum == list.size()) {
                        Message msg = Message.obtain(handler);
                        msg.what = 0;
                        msg.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Compresses the image in the background, then uploads the smaller file with the flag set to
     * true. On failure it posts message 2, which closes the progress dialog and shows the error.
     */
    private void compressWithRx(File showFile) {
        ImageCompressManagerWithAsyncTask.get().load(showFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            if (addNewTicketPresenter == null) {
                                addNewTicketPresenter = new AddNewTicketPresenter(activity, AddNewTicketActivity.this);
                            }
                            addNewTicketPresenter.uploadAttachment(file, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Message message = Message.obtain(handler);
                        message.what = 2;
                        message.obj = getString(R.string.upload_failed);
                        message.sendToTarget();
                    }
                }).launch();
    }

    /**
     * 处理工单内容
     */
    private void dealContent() {
        if (addNewTicketPresenter == null) {
            addNewTicketPresenter = new AddNewTicketPresenter(activity, AddNewTicketActivity.this);
        }
        addNewTicketPresenter.createTicket("正在提交...", datas);
    }

    @Override
    public void loadGetTicketNewFormData(int resultCode, String message, String jsonResult) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonResult);
            if (resultCode == 0) {
                JSONObject object = jsonObject.getJSONObject("datas");
                JSONObject requesterObject = object.getJSONObject("requester");
                buildFormItem(requesterObject, formLayout, 0);
                JSONObject ccJsonObject = object.getJSONObject("cc");
                buildFormItem(ccJsonObject, formLayout, 0);
                JSONObject titleObject = object.getJSONObject("title");
                buildFormItem(titleObject, descLayout, 0);
                JSONObject groupIDObject = object.getJSONObject("group_id");
                buildFormItem(groupIDObject, itemLayout, 0);
                JSONObject assigneeIDObject = object.getJSONObject("assignee_id");
                buildFormItem(assigneeIDObject, itemLayout, 1);

                JSONObject statusObject = object.getJSONObject("status");
                buildFormItem(statusObject, itemLayout, 0);

                JSONObject typeIdObject = object.getJSONObject("type_id");
                buildFormItem(typeIdObject, itemLayout, 0);

                JSONObject dateObject = object.getJSONObject("due_date");
                buildFormItem(dateObject, itemLayout, 0);

                JSONObject linkObject = object.getJSONObject("linked_id");
                buildFormItem(linkObject, itemLayout, 0);

                JSONObject priorityObject = object.getJSONObject("priority");
                buildFormItem(priorityObject, itemLayout, 0);

                JSONObject tagObject = object.getJSONObject("tag");
                buildFormItem(tagObject, itemLayout, 0);

                JSONObject contentObject = object.getJSONObject("content");
                buildFormItem(contentObject, descLayout, 0);

                // Each custom field reads items (dropdown, checkbox and first-level cascade
                // choices), optional sub_items (second-level choices for multi_cascade) and
                // subitems (titled groups of extra fields that dealHide shows by title).
                JSONArray itemArray = object.getJSONArray("form_custom");
                if (itemArray != null) {
                    int size = itemArray.size();
                    for (int i = 0; i < size; i++) {
                        Field field = new Field();
                        JSONObject itemObject = itemArray.getJSONObject(i);
                        field.setType(itemObject.getString("type"));
                        field.setMaxLength(itemObject.getString("maxlength"));
                        field.setSize(itemObject.getString("size"));
                        field.setIs_time_field(itemObject.getBooleanValue("is_date_field"));
                        field.setCascade_id(itemObject.getString("cascade_id"));
                        field.setCascade_value(itemObject.getString("cascade_value"));
                        field.setLabel(itemObject.getString("label"));
                        field.setName(itemObject.getString("name"));
                        field.setRequired(itemObject.getBooleanValue("required"));
                        field.setOptions(itemObject.getString("options"));
                        if (itemObject.containsKey("qr_code")) {
                            field.setQrCode(itemObject.getBoolean("qr_code"));
                        }
                        JSONArray jsonArray = itemObject.getJSONArray("items");
                        if (jsonArray != null) {
                            List<Items> listItems = new ArrayList<>();
                            for (int k = 0; k < jsonArray.size(); k++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(k);
                                Items items = new Items();
                                items.setKey(jsonObject2.getString("key"));
                                items.setValue(jsonObject2.getString("value"));

                                if (jsonObject2.containsKey("sub_items")) {
                                    JSONArray subItemArray = jsonObject2.getJSONArray("sub_items");
                                    List<String> stringList = new ArrayList<>();
                                    for (int s = 0; s < subItemArray.size(); s++) {
                                        stringList.add(subItemArray.get(s).toString());
                                    }
                                    items.setSubItemList(stringList);
                                }
                                listItems.add(items);
                            }
                            field.setItems(listItems);
                        }
                        JSONArray subArray = itemObject.getJSONArray("subitems");
                        if (subArray != null) {
                            List<Sub> subList = new ArrayList<>();
                            for (int k = 0; k < subArray.size(); k++) {
                                JSONObject subObject = subArray.getJSONObject(k);
                                Sub sub = new Sub();
                                sub.setTitle(subObject.getString("title"));
                                JSONArray fieldArray = subObject.getJSONArray("sub");
                                if (fieldArray != null) {
                                    List<Field> fieldList = new ArrayList<>();
                                    for (int l = 0; l < fieldArray.size(); l++) {
                                        Field subField = new Field();
                                        JSONObject subFieldObject = fieldArray.getJSONObject(l);
                                        subField.setType(subFieldObject.getString("type"));
                                        subField.setCascade_id(subFieldObject.getString("cascade_id"));
                                        subField.setCascade_value(subFieldObject.getString("cascade_value"));
                                        subField.setLabel(subFieldObject.getString("label"));
                                        subField.setName(subFieldObject.getString("name"));
                                        subField.setRequired(subFieldObject.getBooleanValue("required"));
                                        if (subFieldObject.containsKey("qr_code")) {
                                            subField.setQrCode(subFieldObject.getBoolean("qr_code"));
                                        }
                                        JSONArray subItemsArray = subFieldObject.getJSONArray("items");
                                        if (subItemsArray != null) {
                                            List<Items> subFieldItems = new ArrayList<>();
                                            for (int m = 0; m < subItemsArray.size(); m++) {
                                                JSONObject subItemsObject = subItemsArray.getJSONObject(m);
                                                Items items = new Items();
                                                items.setKey(subItemsObject.getString("key"));
                                                items.setValue(subItemsObject.getString("value"));
                                                subFieldItems.add(items);
                                            }
                                            subField.setItems(subFieldItems);
                                        }
                                        fieldList.add(subField);
                                    }
                                    sub.setListFields(fieldList);
                                }
                                subList.add(sub);
                            }
                            field.setSubList(subList);
                        }
                        // Custom rows go under the built-in rows already in itemLayout, in the
                        // order the server sent them.
                        itemLayout.addView(getFieldItem(field));
                    }
                }
                scrollView.setVisibility(View.VISIBLE);
            } else {
                // Error codes that Utils.shouldLogin accepts send the user to log in. Any other
                // error only shows the message.
                if (Utils.shouldLogin(resultCode)) {
                    Utils.startToLoginActivity(AddNewTicketActivity.this, message, true);
                } else {
                    showToast(message + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * putAll merges into the existing map, so a second response replaces groups that have the same
     * name and keeps the others.
     */
    @Override
    public void loadGetGroupsAndAgentsData(int resultCode, String message, Map<String, Service> jsonResult) {
        try {
            if (resultCode == 0) {
                serviceList.putAll(jsonResult);
            } else {
                showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the ticket is stored locally and a dialog offers to close or to open
     * OrderDetailActivity with the ticket's custom id. Both buttons finish this screen.
     */
    @Override
    public void loadCreateTicketData(int resultCode, String message, final OrderDetails jsonResult) {
        if (resultCode == 0) {
            KF5SQLManager.insertOrderDetails(activity, jsonResult);
            MessageBox messageBox = new MessageBox(activity);
            messageBox.setTitle("温馨提示").setMessage("工单" + jsonResult.getCustom_id() + "创建成功")
                    .setButton1("关闭", new MessageBox.onClickListener() {
                        @Override
                        public void onClick(MessageBox msgbox) {
                            msgbox.dismiss();
                            finish();
                        }
                    }).setButton2("查看", new MessageBox.onClickListener() {
                @Override
                public void onClick(MessageBox msgbox) {
                    msgbox.dismiss();
                    finish();
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.putExtra("pass_value", 0);
                    intent.putExtra("ticket_id", jsonResult.getCustom_id());
                    startActivity(intent);
                }
            }).show();
        } else {
            if (Utils.shouldLogin(resultCode)) {
                Utils.startToLoginActivity(AddNewTicketActivity.this, message, true);
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void loadUploadAttachmentResult(int resultCode, String errorMessage, ImageToken jsonObject) {
        if (resultCode == 0) {
            Message message = new Message();
            message.obj = jsonObject;
            message.what = 1;
            // The count goes up here, on the calling thread, not in the handler, so the completion
            // check sees it at once.
            fileNum++;
            handler.sendMessage(message);
            if (fileNum == list.size()) {
                Message message1 = new Message();
                message1.what = 0;
                handler.sendMessage(message1);
            }
        } else {
            // A failed upload does not count toward fileNum, so message 0 is never sent and this
            // submit stops after the dialog closes.
            Message message = new Message();
            message.obj = errorMessage;
            message.what = 2;
            handler.sendMessage(message);
        }

    }

    /**
     * Runs the upload steps. -1 resets, 0 closes the dialog, rewrites upload_N keys from tokens
     * and submits, 1 records one token, and 2 closes the dialog and shows an error.
     */
    public Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    closeDialog();
                    tokens.clear();
                    break;
                case 0:
                    closeDialog();
                    // Earlier upload_N keys are cleared first, so a shorter token list does not
                    // leave old indexes behind.
                    removeDatasLike("upload");
                    for (int i = 0; i < tokens.size(); i++) {
                        addDatas("upload_" + i, tokens.get(i));
                    }
                    dealContent();
                    break;
                case 1:
                    ImageToken imageToken = (ImageToken) msg.obj;
                    try {
                        tokens.add(imageToken.getToken());
                        // Stores the token under the server-reported image name, so
                        // uploadAttachment can reuse it on a later submit of the same file.
                        if (tokenMap.containsKey(imageToken.getImageName())) {
                            tokenMap.remove(imageToken.getImageName());
                        }
                        tokenMap.put(imageToken.getImageName(), imageToken.getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    closeDialog();
                    String errorMessage = (String) msg.obj;
                    showToast(errorMessage);
                    break;
            }
        }
    };

    /**
     * Handles taps on built-in rows. It checks the dropdownlist type first, then the built-in
     * names, then the due_date, datetime and checkboxlist types. Because of that order, a dropdown
     * wins over any name-based editor.
     */
    private class ItemClickList implements View.OnClickListener {
        private FormItem formitem;

        public ItemClickList(FormItem formitem) {
            this.formitem = formitem;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.equals(formitem.getType(), "dropdownlist")) {
                final List<CustomMap> items = formitem.getDownList();
                final ArrayList<String> options1Items = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    // Labels come from each CustomMap object, while the selection submits its key,
                    // so the display text and the stored value can differ.
                    options1Items.add((String) items.get(i).getObject());
                }
                OptionsPickerView pvOntions = new OptionsPickerView(activity);
                pvOntions.setPicker(options1Items);
                pvOntions.setCyclic(false);
                pvOntions.setCancelable(true);
                pvOntions.setTitle(formitem.getLabel());
                pvOntions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = options1Items.get(options1);
                        if (TextUtils.equals("-/-", tx)) {
                            tx = tx.replace("-/-", "-");
                        }
                        setItemTextAndColor(formitem.getName(), tx);
                        addDatas(formitem.getName(), items.get(options1).getKey());
                        if (TextUtils.equals(formitem.getName(), "group_id")) {
                            // Agents are looked up by the group's display name. The first agent is
                            // filled in as assignee, and a group with no agents, or "-", clears
                            // the assignee.
                            if (!tx.equals("-")) {
                                Service service = serviceList.get(tx);
                                agentList = service != null ? service.getList() : null;
                                if (agentList != null && agentList.size() > 0) {
                                    setItemTextAndColor("assignee_id", agentList.get(0).getName());
                                    addDatas("assignee_id", agentList.get(0).getUserID());
                                } else {
                                    setItemTextAndColor("assignee_id", "-");
                                    removeDatas("assignee_id");
                                }
                            } else {
                                setItemTextAndColor("assignee_id", "-");
                                removeDatas("assignee_id");
                            }
                        } else if (TextUtils.equals(formitem.getName(), "type_id")) {
                            // dealHide(int) runs only when the chosen position changes, because
                            // current remembers the last one.
                            if (current != options1) {
                                current = options1;
                                //是否展示其它
                                dealHide(options1);
                            }
                        }
                    }
                });
                pvOntions.show();
            } else if (TextUtils.equals(formitem.getName(), "requester")) {
                Intent intent = new Intent(AddNewTicketActivity.this, EmailAddressActivity.class);
                intent.putExtra("default_value", matchPerson);
                intent.putExtra("title", getString(R.string.order_originator));
                startActivityForResult(intent, PERSON_REQUEST);
            } else if (TextUtils.equals(formitem.getName(), "cc")) {
                Intent intent = new Intent(AddNewTicketActivity.this, MatchCCopyActivity.class);
                intent.putExtra("title", formitem.getLabel());
                intent.putExtra("default_value", passList);
                startActivityForResult(intent, CC_REQUEST);
            } else if (TextUtils.equals(formitem.getName(), "title")) {
                Intent intent = new Intent(AddNewTicketActivity.this, OrderTitleEditActivity.class);
                intent.putExtra("content", getTemporaryData(formitem.getName()));
                intent.putExtra("title", formitem.getLabel());
                startActivityForResult(intent, TITLE_REQUEST);
            } else if (TextUtils.equals(formitem.getName(), "content")) {
                Intent intent = new Intent(AddNewTicketActivity.this, TicketContentActivity.class);
                intent.putExtra("default_value", replyContent);
                startActivityForResult(intent, CONTENT_REQUEST);
            } else if (TextUtils.equals(formitem.getName(), "tag")) {
                Intent intent = new Intent(AddNewTicketActivity.this, TagActivity.class);
                intent.putExtra("default_value", stringList);
                startActivityForResult(intent, TAG_REQUEST);
            } else if (TextUtils.equals(formitem.getType(), "due_date")) {
                // A due_date-type field uses a date-only picker, and its value has no time part.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DateSetListener(formitem.getName()),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2050);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            } else if (TextUtils.equals(formitem.getType(), "datetime")) {
                // The date picker opens the time picker, and the StringBuilder made on this tap
                // carries the date over. Time 9:05 shows as "<date>  09:05" and is stored as
                // "<date>  09:05:00".
                final StringBuilder stringBuilder = new StringBuilder();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        String content = "";
                        // month counts from zero, as Calendar.MONTH does, so month 8 gives "-09"
                        // and month 9 gives "-10".
                        if (month < 9) {
                            if (day < 10) {
                                content = year + "-0" + (month + 1) + "-0" + day;
                            } else {
                                content = year + "-0" + (month + 1) + "-" + day;
                            }
                        } else {
                            if (day < 10) {
                                content = year + "-" + (month + 1) + "-0" + day;
                            } else {
                                content = year + "-" + (month + 1) + "-" + day;
                            }
                        }
                        stringBuilder.append(content);
                        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                String content = "";
                                if (hourOfDay < 10) {
                                    if (minute < 10) {
                                        content = "0" + hourOfDay + ":0" + minute;
                                    } else {
                                        content = "0" + hourOfDay + ":" + minute;
                                    }
                                } else {
                                    if (minute < 10) {
                                        content = hourOfDay + ":0" + minute;
                                    } else {
                                        content = hourOfDay + ":" + minute;
                                    }
                                }
                                stringBuilder.append("  " + content);
                                setItemTextAndColor(formitem.getName(), stringBuilder.toString());
                                stringBuilder.append(":00");
                                addDatas(formitem.getName(), stringBuilder.toString());
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
                        timePickerDialog.setVibrate(true);
                        timePickerDialog.show(getSupportFragmentManager(), "timepicker");
                    }
                },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2050);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            } else if (TextUtils.equals(formitem.getType(), "checkboxlist")) {
                // The shared checkContainer is emptied and rebuilt from the field's options. An
                // option starts checked only when the JSON array saved in temporaryData has its
                // exact text.
                if (checkContainer == null) {
                    checkContainer = new CheckContainer();
                }
                checkContainer.getContents().clear();
                String textViewContent = getTemporaryData(formitem.getName());
                JSONArray jsonArray = JSONArray.parseArray(textViewContent);
                List<CustomMap> customMaps = formitem.getDownList();
                if (customMaps != null && customMaps.size() > 0) {
                    int size = customMaps.size();
                    for (int i = 0; i < size; i++) {
                        CustomMap customMap = customMaps.get(i);
                        CheckedContent checkedContent = new CheckedContent();
                        String content = customMap.getObject().toString();
                        checkedContent.setContent(customMap.getObject().toString());
                        if (jsonArray != null && jsonArray.contains(content)) {
                            checkedContent.setChecked(true);
                        } else {
                            checkedContent.setChecked(false);
                        }
                        checkContainer.getContents().add(checkedContent);
                    }
                }
                Intent intent = new Intent(AddNewTicketActivity.this, CheckBoxActivity.class);
                intent.putExtra("check_content", checkContainer);
                intent.putExtra("title", formitem.getLabel());
                intent.putExtra("name", formitem.getName());
                startActivityForResult(intent, CHECK_CONTENT_REQUEST);
            }
        }
    }

    /**
     * Handles taps on custom-field rows by type. A type it does not recognise does nothing.
     */
    private class FieldListener implements View.OnClickListener {

        private Field field;

        public FieldListener(Field field) {
            this.field = field;
        }

        @Override
        public void onClick(View v) {
            if (field != null) {
                if (TextUtils.equals(field.getType(), "time")) {//时间
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimerPickerListener(field.getName()),
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
                    timePickerDialog.setVibrate(true);
                    timePickerDialog.show(getSupportFragmentManager(), "timepicker");
                } else if (TextUtils.equals(field.getType(), "text")) {//单行文本框
                    Intent intent = new Intent();
                    intent.putExtra("name", field.getName());
                    intent.putExtra("title", field.getLabel());
                    intent.setClass(AddNewTicketActivity.this, UserDefinedActivity.class);
                    intent.putExtra("content", getTemporaryData(field.getName()));
                    startActivityForResult(intent, OTHER_DEFINE_REQUEST);
                } else if (TextUtils.equals(field.getType(), "dropdownlist")) {//下拉列表框
                    final List<Items> items = field.getItems();
                    final ArrayList<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        options1Items.add(items.get(i).getValue());
                    }
                    OptionsPickerView pvOntions = new OptionsPickerView(activity);
                    pvOntions.setPicker(options1Items);
                    pvOntions.setCyclic(false);
                    pvOntions.setCancelable(true);
                    pvOntions.setTitle(field.getLabel());
                    pvOntions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // A custom dropdown submits the shown value itself, not a key, unlike
                            // the built-in dropdown in ItemClickList.
                            String value = options1Items.get(options1);
                            setItemTextAndColor(field.getName(), value);
                            addDatas(field.getName(), value);
                            if (TextUtils.equals(field.getName(), "group_id")) {
                                if (!value.equals("-")) {
                                    agentList = serviceList.get(value).getList();
                                    if (agentList != null && agentList.size() > 0) {
                                        setItemTextAndColor("assignee_id", agentList.get(0).getName());
                                        addDatas("assignee_id", agentList.get(0).getName());
                                    } else {
                                        setItemTextAndColor("assignee_id", "-");
                                        removeDatas("assignee_id");
                                    }
                                } else {
                                    setItemTextAndColor("assignee_id", "-");
                                    removeDatas("assignee_id");
                                }
                            }
                        }
                    });
                    pvOntions.show();
                } else if (TextUtils.equals(field.getType(), "textarea")) {//多行文本框
                    Intent intent = new Intent();
                    intent.setClass(AddNewTicketActivity.this, UserDefinedActivity.class);
                    intent.putExtra("title", field.getLabel());
                    intent.putExtra("name", field.getName());
                    intent.putExtra("content", getTemporaryData(field.getName()));
                    startActivityForResult(intent, OTHER_DEFINE_REQUEST);
                } else if (TextUtils.equals(field.getType(), "date")) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DateSetListener(field.getName()),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), true);
                    datePickerDialog.setVibrate(true);
                    datePickerDialog.setYearRange(1985, 2050);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals(field.getType(), "cascade")) {
                    final List<Items> items = field.getItems();
                    final ArrayList<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        options1Items.add(items.get(i).getValue());
                    }
                    OptionsPickerView pvOntions = new OptionsPickerView(activity);
                    pvOntions.setPicker(options1Items);
                    pvOntions.setCyclic(false);
                    pvOntions.setCancelable(true);
                    pvOntions.setTitle(field.getLabel());
                    pvOntions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // After the value is stored, dealHide shows the sub section whose
                            // title equals the picked value and drops the answers of the other
                            // sections.
                            String value = options1Items.get(options1);
                            setItemTextAndColor(field.getName(), value);
                            addDatas(field.getName(), value);
                            dealHide(field, value);
                        }
                    });
                    pvOntions.show();
                } else if (TextUtils.equals(field.getType(), "checkboxlist")) {//多选
                    if (checkContainer == null) {
                        checkContainer = new CheckContainer();
                    }
                    checkContainer.getContents().clear();
                    String textViewContent = getTemporaryData(field.getName());
                    JSONArray jsonArray = JSONArray.parseArray(textViewContent);
                    List<Items> itemsList = field.getItems();
                    if (itemsList != null && itemsList.size() > 0) {
                        int size = itemsList.size();
                        for (int i = 0; i < size; i++) {
                            Items items = itemsList.get(i);
                            CheckedContent checkedContent = new CheckedContent();
                            checkedContent.setContent(items.getValue());
                            if (jsonArray != null && jsonArray.contains(items.getValue())) {
                                checkedContent.setChecked(true);
                            } else {
                                checkedContent.setChecked(false);
                            }
                            checkContainer.getContents().add(checkedContent);
                        }
                    }
                    Intent intent = new Intent(AddNewTicketActivity.this, CheckBoxActivity.class);
                    intent.putExtra("check_content", checkContainer);
                    intent.putExtra("title", field.getLabel());
                    intent.putExtra("name", field.getName());
                    startActivityForResult(intent, CHECK_CONTENT_REQUEST);
                } else if (TextUtils.equals("multi_cascade", field.getType())) {//级联
                    final List<Items> items = field.getItems();
                    final ArrayList<List<String>> pickList = new ArrayList<>();
                    final ArrayList<String> options1Items = new ArrayList<>();
                    // An option with no sub items gets the second column ["-"], so the picker
                    // always has a second column to index.
                    for (int i = 0; i < items.size(); i++) {
                        options1Items.add(items.get(i).getValue());
                        List<String> strings = items.get(i).getSubItemList();
                        if (strings != null && strings.size() > 0) {
                            pickList.add(strings);
                        } else {
                            List<String> stringList = new ArrayList<String>();
                            stringList.add("-");
                            pickList.add(stringList);
                        }
                    }
                    OptionsPickerView pvOntions = new OptionsPickerView(activity);
                    pvOntions.setPicker(options1Items, pickList, true);
                    pvOntions.setCyclic(false);
                    pvOntions.setCancelable(true);
                    pvOntions.setTitle(field.getLabel());
                    pvOntions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Picking (0,1) with first choice A and sub items [a1, a2] gives
                            // "A/a2", which is stored as ["A","a2"] and matched against sub titles
                            // by dealHide. "-/-" becomes "-" and is stored as an empty string.
                            String tx = options1Items.get(options1) + "/" + pickList.get(options1).get(option2);
                            if (TextUtils.equals("-/-", tx)) {
                                tx = tx.replace("-/-", "-");
                            }
                            if (!TextUtils.equals(tx, getTemporaryData(field.getName()))) {
                                setItemTextAndColor(field.getName(), tx);
                                if (TextUtils.equals("-", tx)) {
                                    addDatas(field.getName(), "");
                                } else {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(options1Items.get(options1));
                                    jsonArray.add(pickList.get(options1).get(option2));
                                    addDatas(field.getName(), jsonArray.toString());
                                }
                                dealHide(field, tx);
                            }
                        }
                    });
                    pvOntions.show();
                } else if (TextUtils.equals("multi_options",field.getType())) {//多选
                    // Sends the field's options string and saved value to MultiSelectorActivity.
                    // The result comes back under MULTI_OPTIONS_SELECTOR with the field name.
                    Intent intent=new Intent();
                    intent.setClass(activity,MultiSelectorActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("name",field.getName());
                    bundle.putString("title",field.getLabel());
                    bundle.putString("content",getTemporaryData(field.getName()));
                    bundle.putString("options",field.getOptions());
                    intent.putExtras(bundle);
                    startActivityForResult(intent,MULTI_OPTIONS_SELECTOR);
                }
            }
        }
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        private String name;

        public DateSetListener(String name) {
            this.name = name;
        }

        /**
         * Builds a zero-padded year-month-day string. month is zero-based, so day 5 of month 0
         * gives "-01-05". The same text is stored and shown.
         */
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            String content = "";
            if (month < 9) {
                if (day < 10) {
                    content = year + "-0" + (month + 1) + "-0" + day;
                } else {
                    content = year + "-0" + (month + 1) + "-" + day;
                }
            } else {
                if (day < 10) {
                    content = year + "-" + (month + 1) + "-0" + day;
                } else {
                    content = year + "-" + (month + 1) + "-" + day;
                }
            }
            addDatas(name, content);
            setItemTextAndColor(name, content);
        }
    }

    private class TimerPickerListener implements TimePickerDialog.OnTimeSetListener {
        private String name;

        public TimerPickerListener(String name) {
            this.name = name;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            String content = "";
            if (hourOfDay < 10) {
                if (minute < 10) {
                    content = "0" + hourOfDay + ":0" + minute;
                } else {
                    content = "0" + hourOfDay + ":" + minute;
                }
            } else {
                if (minute < 10) {
                    content = hourOfDay + ":0" + minute;
                } else {
                    content = hourOfDay + ":" + minute;
                }
            }
            setItemTextAndColor(name, content);
            addDatas(name, content);
        }
    }
}
