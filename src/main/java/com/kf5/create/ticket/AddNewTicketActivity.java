/*
 * Builds a ticket-creation form at run time from a server description and submits the values the
 * user picks. initData asks the presenter for groups with their agents and for the form;
 * loadGetTicketNewFormData then inflates one row per item into formLayout, descLayout and
 * itemLayout, registering each row's value TextView in hashMap and the row itself in viewMap under
 * the field name. Row clicks open pickers or editor screens, whose results come back through
 * listeners or onActivityResult; these show the text with setItemTextAndColor and store the value
 * to submit with addDatas. On submit, attachments are uploaded first, their tokens being collected
 * through handler, and then dealContent sends datas to createTicket.
 */
package com.kf5.create.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.kf5.entity.TicketField;
import com.kf5.entity.TicketTemplate;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.AddNewTicketResponseAPI;
import com.kf5.mvp.controller.presenter.AddNewTicketPresenter;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Utils;
import com.kf5.utils.image.ImageCompressManagerWithAsyncTask;
import com.kf5.utils.image.OnCompressListener;
import com.kf5.view.MessageBox;
import com.norrelin.ui.BaseActivity;
import com.norrelin.ui.CheckBoxActivity;
import com.norrelin.ui.EmailAddressActivity;
import com.norrelin.ui.MatchCCopyActivity;
import com.norrelin.ui.MultiSelectorActivity;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.OrderTitleEditActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.ScanCodeActivity;
import com.norrelin.ui.TagActivity;
import com.norrelin.ui.TicketContentActivity;
import com.norrelin.ui.UserDefinedActivity;
import com.cyvelix.utils.EntityBuilder;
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
 * 工单创建页面
 */
public class AddNewTicketActivity extends BaseActivity implements AddNewTicketResponseAPI {
    /**
     * Set by ButterKnife.bind in setUpInitializationData. The requester and cc rows go into
     * formLayout, title and content into descLayout, and all other rows, including custom fields,
     * into itemLayout.
     */
    @Bind(R.id.former_layout)
    LinearLayout formLayout;//上面那一页面
    @Bind(R.id.desc_layout)
    LinearLayout descLayout;//title页面
    @Bind(R.id.item_layout)
    LinearLayout itemLayout;//下面哪一部分
    @Bind(R.id.scroll_view)
    ScrollView scrollView;//整体

    public View more;

    //收件人Activity
    private static final int PERSON_REQUEST = 100;
    //抄送人Activity
    private static final int CC_REQUEST = 200;
    //标题编辑Activity
    private static final int TITLE_REQUEST = 300;
    //内容编辑Activity
    private static final int CONTENT_REQUEST = 400;
    //标签Activity
    private static final int TAG_REQUEST = 500;
    //自定义字段Activity
    private static final int OTHER_DEFINE_REQUEST = 600;
    //多选框Activity
    private static final int CHECK_CONTENT_REQUEST = 700;
    //二维码扫描
    private static final int SCAN_QR_CODE=800;
    //多项选择框
    private static final int MULTI_OPTIONS_SELECTOR = 900;

    /**
     * Last requester chosen. It is handed back as default_value when the picker is reopened and is
     * updated on cancel as well as on success.
     */
    private Person matchPerson;
    /**
     * Last cc selection, handed back to the cc picker as its default the next time it opens.
     */
    private PassList passList;
    /**
     * Last content-editor result; besides the text it carries the attachment files and the
     * position sent as app_address.
     */
    private ReplyContent replyContent;
    /**
     * Last tag selection, handed back to the tag screen as its default.
     */
    private PassStringList stringList;
    //记录各字段是否必填
    private Map<String, String> contentYesOrNoMap = new ArrayMap<>();
    /**
     * Attachment files from the content editor. When non-null and non-empty, submit uploads them
     * before the ticket is created.
     */
    private List<File> list;
    /**
     * Count of attachments settled in the current submit: reused from tokenMap, missing on disk,
     * or reported uploaded. When it reaches list.size(), message 0 starts the ticket request.
     */
    private int fileNum;
    /**
     * Upload tokens of the current submit. Message 0 copies them into datas as upload_0, upload_1
     * and so on, in list order.
     */
    private List<String> tokens = new ArrayList<>();
    /**
     * Parent ticket id from the launching intent. When non-empty it is sent with the new ticket,
     * and a successful create broadcasts and closes instead of showing the result dialog.
     */
    private String addParentChildId;

    /**
     * Field name to the value TextView of its row. A later row registered under the same name
     * replaces the earlier entry.
     */
    private Map<String, TextView> hashMap = new ArrayMap<>();
    /**
     * Field name to the whole row, used to show or hide rows such as due_date and linked_id.
     */
    private Map<String, LinearLayout> viewMap = new ArrayMap<>();
    /**
     * Group display name to the group's Service with its agents. A group is picked by its shown
     * text, so that text must match a key here.
     */
    private Map<String, Service> serviceList = new ArrayMap<>();
    /**
     * Cascade option title to the container holding that option's sub-field rows. dealHide shows
     * or hides these containers by title.
     */
    private Map<String, LinearLayout> subLayoutHashMap = new ArrayMap<>();
    /**
     * The request body for createTicket: key to trimmed value. Only what is in here is submitted,
     * and an empty map makes submit show a reminder instead.
     */
    private Map<String, String> datas = new ArrayMap<>();
    /**
     * Agents of the group chosen last. The assignee picker lists "-" first, so picker index n maps
     * to agentList.get(n - 1).
     */
    private List<Agent> agentList;
    /**
     * Cascade value handled last by dealHide. The same value again does nothing.
     */
    private String localGrade = "";
    //记录当前选中的工单类型选项
    private int current = -1;
    /**
     * 自定义字段的多选框容器
     */
    private CheckContainer checkContainer;
    //保存所有的自定义字段中值
    private Map<String, String> temporaryData = new ArrayMap<>();
    //保存所有附件的Token值
    private Map<String, String> tokenMap = new ArrayMap<>();
    //所有的自定义字段
    private Map<String, Field> listTicketField = new ArrayMap<>();
    /** Index in itemLayout of the first custom-field row (after the template and standard rows). */
    private int customRowsStart;
    //所有的工单模版
    private List<TicketTemplate> listTicketTemplate = new ArrayList<>();
    /**
     * Created lazily. Every path that uses it first creates it when it is still null.
     */
    private AddNewTicketPresenter addNewTicketPresenter;
    /**
     * Read once when the activity is created, so each date or time picker opens at that moment
     * rather than at the time it is opened.
     */
    final Calendar calendar = Calendar.getInstance();


    @Override
    protected void setUpInitializationData() {
        // The views are bound before initData because the form response inflates rows into the
        // bound layouts.
        super.setUpInitializationData();
        ButterKnife.bind(this);
        addParentChildId = getIntent().getStringExtra("add_parent_ticket_id");
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the local database handle after the base class has torn down.
        super.onDestroy();
        System.gc();
        KF5SQLManager.releaseDB(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_ticket;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    closeDialog();
                    // Clears the tokens so the next submit starts from none.
                    tokens.clear();
                    break;
                case 0:
                    closeDialog();
                    // Old upload keys go first, so a second submit with fewer files leaves no
                    // stale key: three files then two removes upload_2. The match is by substring,
                    // so every key containing "upload" is removed.
                    removeDatasLike("upload");
                    for (int i = 0; i < tokens.size(); i++) {
                        addDatas("upload_" + i, tokens.get(i));
                    }
                    dealContent();
                    break;
                case 1:
                    // tokenMap keeps the token under the file name, so a later submit of the same
                    // file reuses it without another upload.
                    ImageToken imageToken = (ImageToken) msg.obj;
                    try {
                        tokens.add(imageToken.getToken());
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
                    // The dialog closes but no ticket is sent; the user can submit again, and the
                    // files that already have tokens are then skipped.
                    String errorMsg = (String) msg.obj;
                    showToast(errorMsg);
                    break;
            }
        }
    };

    /**
     * Inflates a row for a standard form item. It shows the label, sets a required or optional
     * hint, records that choice in contentYesOrNoMap, and hands clicks to ItemClickList. A null
     * item yields a blank row that is not registered anywhere.
     */
    public LinearLayout getTopView(final FormItem formitem) {

        final LinearLayout topView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_top, null);
        TextView promote = (TextView) topView.findViewById(R.id.promote);
        TextView value = (TextView) topView.findViewById(R.id.value);
        if (formitem != null) {
            promote.setText(formitem.getLabel());
            //这个是收件人 所以必填
            if (TextUtils.equals("requester", formitem.getName())) {
                // The requester row is marked required whatever the item's required flag says.
                value.setHint(getString(R.string.cannot_null));
                contentYesOrNoMap.put(formitem.getName(), getString(R.string.cannot_null));
            } else {
                if (formitem.isRequired()) {
                    value.setHint(getString(R.string.cannot_null));
                    contentYesOrNoMap.put(formitem.getName(), getString(R.string.cannot_null));
                } else {
                    value.setHint(getString(R.string.can_null));
                    contentYesOrNoMap.put(formitem.getName(), getString(R.string.can_null));
                }
            }
            topView.setOnClickListener(new ItemClickList(formitem));
            // For QR-enabled items the arrow icon becomes a scan button. ScanCodeActivity returns
            // under SCAN_QR_CODE with the field name, and onActivityResult uses that name to find
            // the row.
            if(formitem.isQrCode()){
                ImageView qrcode= (ImageView) topView.findViewById(R.id.next);
                qrcode.setImageResource(R.mipmap.link_scan);
                final Activity activity = this;
                qrcode.setOnClickListener(view -> {
                    Intent i=new Intent();
                    i.putExtra("name",formitem.getName());
                    i.putExtra("title",formitem.getLabel());
                    i.setClass(activity,ScanCodeActivity.class);
                    activity.startActivityForResult(i,SCAN_QR_CODE);
                });
            }
            // Registers the value view and the row under the field name, which is how pickers and
            // results find the row later.
            hashMap.put(formitem.getName(), value);
            viewMap.put(formitem.getName(), topView);
        }
        return topView;
    }

    /**
     * Inflates a row for a custom field. Cascade and multi_cascade fields also get a visible
     * container holding one block of sub-field rows per option, built by getSub. The required
     * state is recorded the same way getTopView does it.
     */
    private LinearLayout getFieldItem(final Field field) {
        LinearLayout items=(LinearLayout)((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.field_item_layout,null);
        LinearLayout ll = (LinearLayout) items.findViewById(R.id.content_layout);
        TextView promoteTextView=(TextView) items.findViewById(R.id.promote);
        LinearLayout fieldItem=(LinearLayout)items.findViewById(R.id.field_item_layout);
        // Only the two cascade types get sub blocks. For other types the sub container keeps the
        // visibility the layout gives it.
        if(TextUtils.equals("cascade",field.getType())||TextUtils.equals("multi_cascade",field.getType())){
            fieldItem.setVisibility(View.VISIBLE);
            List<Sub> lists = field.getSubList();
            if(lists!=null&&lists.size()>0){
                for (int i=0;i<lists.size();i++){
                    Sub s=lists.get(i);
                    fieldItem.addView(getSub(s,s.getTitle()));
                }
            }
        }
        TextView views = (TextView) items.findViewById(R.id.value);
        promoteTextView.setText(field.getLabel());
        if (field.isRequired()) {
            views.setHint(getString(R.string.cannot_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.cannot_null));
        } else {
            views.setHint(getString(R.string.can_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.can_null));
        }
        if(field.isQrCode()){
            ImageView qrcode= (ImageView) items.findViewById(R.id.next);
            qrcode.setImageResource(R.mipmap.link_scan);
            qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent();
                    i.putExtra("name",field.getName());
                    i.putExtra("title",field.getLabel());
                    i.setClass(AddNewTicketActivity.this,ScanCodeActivity.class);
                    startActivityForResult(i,SCAN_QR_CODE);
                }
            });
        }
        // Only content_layout takes the click, so taps on the nested sub-field rows reach their
        // own listeners instead of this field's.
        ll.setOnClickListener(new FieldListener(field));
        hashMap.put(field.getName(), views);
        viewMap.put(field.getName(), items);
        return items;
    }

    /**
     * Builds the template row. A tap lists the titles of listTicketTemplate. Picking one parses
     * that template's field ids, looks each up in listTicketField, drops every row from
     * customRowsStart onward and appends a row per field in the template's order. The choice is
     * also stored as template_id.
     */
    private LinearLayout getTicketPlatformItem(){
        final LinearLayout topView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_top, null);
        TextView promote = (TextView) topView.findViewById(R.id.promote);
        promote.setText("工单模版");
        final AddNewTicketActivity activity=this;
        topView.setOnClickListener(view -> {
            OptionsPickerView optionsPickerView=new OptionsPickerView(activity.activity);
            ArrayList<String> templates=new ArrayList<>();
            for (TicketTemplate tt:listTicketTemplate){
                templates.add(tt.getTitle());
            }
            optionsPickerView.setPicker(templates);
            optionsPickerView.setCyclic(false);
            optionsPickerView.setCancelable(true);
            optionsPickerView.setTitle("选择模版");
            optionsPickerView.setOnoptionsSelectListener((options1,options2,options3)->{
                try {
                    // options1 is an index into listTicketTemplate, because the picker titles were
                    // added in list order.
                    JSONArray jsonArray=JSONArray.parseArray(listTicketTemplate.get(options1).getJsonFileds());
                    List<Field> listFied=new ArrayList<>();
                    for (int i=0,size=jsonArray.size();i<size;i++){
                        JSONObject jo=jsonArray.getJSONObject(i);
                        // Ids are read as numbers and turned back into text, so they match the
                        // keys in listTicketField, which were stored from the same "id" values.
                        int fieldId=EntityBuilder.safeInt(jo,"id");
                        listFied.add(listTicketField.get(String.valueOf(fieldId)));
                    }
                    // Any exception during the rebuild is caught below and logged. The rows
                    // removed or added up to that point stay as they are.
                    int size=itemLayout.getChildCount();
                    LogUtils.printf(listFied.size()+"======="+(itemLayout==null)+size);
                    // Only the custom-field rows go; the template row and the standard rows
                    // before customRowsStart stay.
                    itemLayout.removeViews(customRowsStart,size-customRowsStart);
                    ((TextView) topView.findViewById(R.id.value)).setText(listTicketTemplate.get(options1).getTitle());
                    // The template's id is submitted as template_id; the title is only shown.
                    addDatas("template_id", listTicketTemplate.get(options1).getId());
                    for (int i=0,count=listFied.size();i<count;i++){
                        itemLayout.addView(getFieldItem(listFied.get(i)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.printf("有异常了嘛",e);
                }
            });
            optionsPickerView.show();
        });
        return topView;
    }

    /**
     * Builds the container for one cascade option, holding a row for each of its fields. It is
     * stored under msg, the option title, where dealHide looks for it.
     */
    public LinearLayout getSub(Sub sub, String msg) {
        LinearLayout ll = (LinearLayout) (getLayoutInflater().inflate(R.layout.sub_item, null, false));
        List<Field> list = sub.getListFields();
        // A Sub with no "sub" array leaves getListFields null, and then no child rows are added.
        for (int i = 0; list != null && i < list.size(); i++) {
            Field f = list.get(i);
            ll.addView(getSubItem(f));
        }
        subLayoutHashMap.put(msg, ll);
        return ll;
    }

    /**
     * Builds a clickable row for one sub-field of a cascade option. Clicks go to FieldListener
     * like other custom fields, and the value view and row are registered by name.
     */
    public LinearLayout getSubItem(final Field field) {
        LinearLayout ll=(LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_top,null);
        TextView promote = (TextView) ll.findViewById(R.id.promote);
        promote.setText(field.getLabel());
        ll.setOnClickListener(new FieldListener(field));
        TextView value = (TextView) ll.findViewById(R.id.value);
        promote.setText(field.getLabel());
        if (field.isRequired()) {
            value.setHint(getString(R.string.cannot_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.cannot_null));
        } else {
            value.setHint(getString(R.string.can_null));
            contentYesOrNoMap.put(field.getName(), getString(R.string.can_null));
        }
        if(field.isQrCode()){
            ImageView qrcode= (ImageView) ll.findViewById(R.id.next);
            qrcode.setImageResource(R.mipmap.link_scan);
            qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent();
                    i.putExtra("name",field.getName());
                    i.putExtra("title",field.getLabel());
                    i.setClass(AddNewTicketActivity.this,ScanCodeActivity.class);
                    startActivityForResult(i,SCAN_QR_CODE);
                }
            });
        }
        hashMap.put(field.getName(), value);
        viewMap.put(field.getName(), ll);
        return ll;
    }

    /**
     * 级联字段选中值变化时，显示对应的子字段并隐藏其余子字段
     */
    private void dealHide(Field f, String grade) {
        // localGrade is one value shared by all cascade fields, so a call is acted on only when
        // the value differs from the last one handled by any of them.
        if (!TextUtils.equals(localGrade, grade)) {
            localGrade = grade;
            if (f.getSubList() != null && f.getSubList().size() > 0) {
                List<Sub> ssListFef = f.getSubList();
                if (ssListFef != null) {
                    for (int i = 0; i < ssListFef.size(); i++) {
                        String title = ssListFef.get(i).getTitle();
                        List<Field> listField = ssListFef.get(i).getListFields();
                        if (TextUtils.equals(title, grade)) {
                            //要显示
                            if (subLayoutHashMap.containsKey(title)) {
                                subLayoutHashMap.get(grade).setVisibility(View.VISIBLE);
                                if (listField != null) {
                                    for (int k = 0; k < listField.size(); k++) {
                                        Field ff = listField.get(k);
                                        if (ff != null) {
                                            if (hashMap.containsKey(ff.getName())) {
                                                if (hashMap.get(ff.getName()).getCurrentTextColor() == Color.parseColor("#67c0ff")) {
                                                    if (TextUtils.equals(ff.getType(), "checkboxlist")) {
                                                        // A checkbox list's submitted value is the JSON
                                                        // array text kept in temporaryData, not the
                                                        // space-separated text shown in the row. The null
                                                        // check skips a field whose stored text parses to no
                                                        // array.
                                                        JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(ff.getName()));
                                                        if (jsonArray != null) {
                                                            addDatas(ff.getName(), jsonArray.toJSONString());
                                                        }
                                                    } else {
                                                        addDatas(ff.getName(), hashMap.get(ff.getName()).getText().toString());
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
                                if (listField != null) {
                                    for (int k = 0; k < listField.size(); k++) {
                                        Field ff = listField.get(k);
                                        if (ff != null) {
                                            // Only datas is cleared. temporaryData and the row
                                            // text stay, so showing the block again can restore
                                            // the value.
                                            removeDatas(ff.getName());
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
     * Replaces any earlier value for the key and trims the new one: "  abc " is stored as "abc". A
     * null value just removes the key.
     */
    private void addDatas(String key, String value) {
        removeDatas(key);
        if (value != null) {
            datas.put(key, value.trim());
        }
    }


    private void removeDatas(String key) {
        datas.remove(key);
    }


    /**
     * Raw last value per field, also kept on cancel. It is used to prefill editors and checkbox
     * states and is never sent by itself.
     */
    private void saveTemporaryData(String key, String msg) {
        temporaryData.put(key, msg);
    }

    private String getTemporaryData(String key) {
        // A field never edited gives an empty string.
        return temporaryData.containsKey(key) ? temporaryData.get(key) : "";
    }

    /**
     * Removes every key that contains the text anywhere, not only at the start. The iterator's own
     * remove keeps the loop from failing with a concurrent modification.
     */
    private void removeDatasLike(String notReplyLike) {
        Iterator<String> it = datas.keySet().iterator();
        while (it.hasNext()) {
            String ss = it.next();
            if (ss.contains(notReplyLike)) {
                it.remove();
                datas.remove(ss);
            }
        }
    }

    /**
     * Starts both loads: groups and agents without a dialog, and the form with one. The form
     * answer builds the rows, and the group answer fills serviceList for the group picker.
     */
    private void initData() {
        if (addNewTicketPresenter == null) {
            addNewTicketPresenter = new AddNewTicketPresenter(activity, this);
        }
        addNewTicketPresenter.getGroupAndAgents(HttpSubscriber.HttpRequestType.requestTypeWithNone());
        addNewTicketPresenter.getTicketNewForm(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null));
    }

    /**
     * 处理工单类型变化的话的隐藏选项
     */
    private void dealHide(int item) {
        if (item == 4) {
            if (viewMap.containsKey("due_date")) {
                viewMap.get("due_date").setVisibility(View.VISIBLE);
            }
            if (viewMap.containsKey("linked_id")) {
                viewMap.get("linked_id").setVisibility(View.GONE);
            }
            removeDatas("linked_id");
            if (hashMap.containsKey("due_date")) {
                if (hashMap.get("due_date").getCurrentTextColor() == Color.parseColor("#67c0ff")) {
                    // A date and time shows as "date  HH:mm", and ":00" adds seconds for the
                    // request, e.g. "2020-01-05  09:30:00"; a date alone goes as it is shown.
                    String shown = hashMap.get("due_date").getText().toString();
                    addDatas("due_date", shown.contains(":") ? shown + ":00" : shown);
                }
            }
        } else if (item == 2) {
            if (viewMap.containsKey("linked_id")) {
                viewMap.get("linked_id").setVisibility(View.VISIBLE);
            }
            if (viewMap.containsKey("due_date")) {
                viewMap.get("due_date").setVisibility(View.GONE);
            }
            removeDatas("due_date");
            if (hashMap.containsKey("linked_id")) {
                if (hashMap.get("linked_id").getCurrentTextColor() == Color.parseColor("#67c0ff")) {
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
        // A screen that closes without returning an intent changes nothing here.
        if (data == null) {
            return;
        }
        //三方回调的值
        String apiKeyValue = "";
        // RESULT_OK updates the shown text, the submitted value and, for most editors,
        // temporaryData. RESULT_CANCELED below keeps only what is needed to reopen an editor in
        // the same state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PERSON_REQUEST://匹配收件人
                    matchPerson = (Person) data.getSerializableExtra("default_value");
                    if (matchPerson != null) {
                        apiKeyValue = matchPerson.getUserName();
                        setItemTextAndColor("requester", apiKeyValue);
                        addDatas("requester", apiKeyValue);
                    } else {
                        removeDatas("requester");
                        setItemTextAndColor("requester", "");
                    }
                    break;
                case CC_REQUEST://匹配抄送人
                    // Old cc keys go first, so picking fewer people leaves no stale key: ccs_0 to
                    // ccs_2 followed by one person leaves only ccs_0.
                    removeDatasLike("ccs");
                    passList = (PassList) data.getSerializableExtra("default_value");
                    if (passList != null) {
                        StringBuffer sb = new StringBuffer();
                        List<Person> list = passList.getPersons();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each cc is submitted by user id under ccs_i, while the row shows
                                // the names joined with commas, e.g. "Ann,Bo,".
                                addDatas("ccs_" + i, "" + list.get(i).getUser_id());
                                sb.append(list.get(i).getName() + ",");
                            }
                            setItemTextAndColor("cc", sb.toString());
                        } else {
                            setItemTextAndColor("cc", "");
                        }
                    } else {
                        setItemTextAndColor("cc", "");
                    }
                    break;
                case TITLE_REQUEST://标题编辑
                    apiKeyValue = data.getStringExtra("value");
                    setItemTextAndColor("title", apiKeyValue);
                    addDatas("title", apiKeyValue);
                    saveTemporaryData("title", apiKeyValue);
                    break;
                case CONTENT_REQUEST://内容编辑
                    replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                    if (replyContent != null) {
                        // The editor's file list replaces the attachments; these files are
                        // uploaded on the next submit.
                        list = replyContent.getFiles();
                        String value = replyContent.getContent();
                        setItemTextAndColor("content", value);
                        addDatas("content", replyContent.getContent());
                        addDatas("app_address", replyContent.getPosition());
                    }
                    break;
                case TAG_REQUEST://标签编辑
                    stringList = (PassStringList) data.getSerializableExtra("default_value");
                    StringBuilder sb = new StringBuilder();
                    if (stringList != null) {
                        List<Tag> listTag = stringList.getValues();
                        if (listTag != null && listTag.size() > 0) {
                            for (int i = 0; i < listTag.size(); i++) {
                                sb.append(listTag.get(i).getValue() + ",");
                            }
                            setItemTextAndColor("tag", sb.toString());
                        } else {
                            setItemTextAndColor("tag", "");
                        }
                    } else {
                        setItemTextAndColor("tag", "");
                    }
                    // Tags are submitted space-separated: "a,b," becomes "a b " and is trimmed to
                    // "a b". With no tags an empty value is stored.
                    addDatas("tag", sb.toString().replace(",", " "));
                    break;
                case OTHER_DEFINE_REQUEST://编辑
                    apiKeyValue = data.getStringExtra("value");
                    String key = data.getStringExtra("name");
                    setItemTextAndColor(key, apiKeyValue);
                    saveTemporaryData(key, apiKeyValue);
                    addDatas(key, apiKeyValue);
                    break;
                case CHECK_CONTENT_REQUEST://多选
                    // Checked options are submitted as a JSON array and shown space-separated.
                    // Checked "x" and "y" build "\"x\",\"y\"," and cutting at the last comma gives
                    // ["x","y"]. When none is checked the key is removed and "[]" is kept.
                    checkContainer = (CheckContainer) data.getSerializableExtra("content");
                    key = data.getStringExtra("name");
                    if (checkContainer != null) {
                        List<CheckedContent> list = checkContainer.getContents();
                        StringBuilder show = new StringBuilder();
                        StringBuilder api = new StringBuilder();
                        boolean isChecked = false;
                        if (list != null) {
                            for (int i = 0, size = list.size(); i < size; i++) {
                                CheckedContent cc = list.get(i);
                                if (cc.isChecked()) {
                                    show.append(cc.getContent());
                                    show.append(" ");
                                    api.append("\"");
                                    api.append(cc.getContent());
                                    api.append("\",");
                                    isChecked = true;
                                }
                            }
                            if (isChecked) {
                                String ss = api.toString();
                                int j = ss.lastIndexOf(",");
                                addDatas(key, "[" + ss.substring(0, j) + "]");
                                setItemTextAndColor(key, show.toString());
                                saveTemporaryData(key, "[" + ss.substring(0, j) + "]");
                            } else {
                                setItemTextAndColor(key, "");
                                removeDatas(key);
                                saveTemporaryData(key, "[]");
                            }
                        }
                    }
                    break;
                case SCAN_QR_CODE:
                    //扫码二维码回来
                    apiKeyValue = data.getStringExtra("value");
                    // Scan and multi-option results name their field in the "name" extra, so one
                    // case handles every field of that kind.
                    key = data.getStringExtra("name");
                    setItemTextAndColor(key, apiKeyValue);
                    saveTemporaryData(key, apiKeyValue);
                    addDatas(key, apiKeyValue);
                    break;
                case MULTI_OPTIONS_SELECTOR:
                    apiKeyValue = data.getStringExtra("value");
                    key = data.getStringExtra("name");
                    setItemTextAndColor(key, apiKeyValue);
                    saveTemporaryData(key, apiKeyValue);
                    addDatas(key, apiKeyValue);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case PERSON_REQUEST://匹配收件人
                    // On cancel the editors still return their current state. It is kept for the
                    // next opening, while the shown text and datas stay unchanged.
                    matchPerson = (Person) data.getSerializableExtra("default_value");
                    break;
                case CC_REQUEST://匹配抄送人
                    passList = (PassList) data.getSerializableExtra("default_value");
                    break;
                case TITLE_REQUEST://标题编辑
                    apiKeyValue = data.getStringExtra("value");
                    saveTemporaryData("title", apiKeyValue);
                    break;
                case CONTENT_REQUEST://内容编辑
                    replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                    break;
                case TAG_REQUEST://标签编辑
                    stringList = (PassStringList) data.getSerializableExtra("default_value");
                    break;
                case OTHER_DEFINE_REQUEST://编辑
                    // The editor's unsaved text is kept so the editor reopens with it.
                    String key = data.getStringExtra("name");
                    String values = data.getStringExtra("value");
                    saveTemporaryData(key, values);
                    break;
                case CHECK_CONTENT_REQUEST://多选
                    checkContainer = (CheckContainer) data.getSerializableExtra("content");
                    break;
                case MULTI_OPTIONS_SELECTOR:
                    key = data.getStringExtra("name");
                    values = data.getStringExtra("value");
                    saveTemporaryData(key, values);
                    break;
            }
        }

    }

    /**
     * Does nothing for a name with no registered row. The colour set here marks the row as filled.
     */
    private void setItemTextAndColor(String name, String value) {
        if (hashMap.containsKey(name)) {
            hashMap.get(name).setText(value);
            hashMap.get(name).setTextColor(getResources().getColor(R.color.green_input_text));
        }
    }


    /**
     * 根据对应的服务器传回来的值 动态的创建布局
     *
     * @param subJson    每一个条目的json
     * @param parent     父控件
     * @param parentType 0表示普通条目 1表示客服选择条目
     */
    private void buildFormItem(JSONObject subJson, LinearLayout parent, int parentType) {
        FormItem formItem = new FormItem();
        if (subJson != null) {
            formItem.setType(subJson.getString("type"));
            List<CustomMap> downMap = new ArrayList<>();
            JSONArray list = subJson.getJSONArray("items");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject subJSONObject = list.getJSONObject(i);
                    CustomMap customMap = new CustomMap();
                    customMap.setKey(subJSONObject.getString("key"));
                    customMap.setObject(subJSONObject.getString("value"));
                    downMap.add(customMap);
                }
            }
            formItem.setDownList(downMap);
            formItem.setLabel(subJson.getString("label"));
            formItem.setName(subJson.getString("name"));
            formItem.setType(subJson.getString("type"));
            formItem.setRequired(subJson.getBooleanValue("required"));
            if (subJson.containsKey("qr_code")) {
                formItem.setQrCode(subJson.getBoolean("qr_code"));
            }
            // parentType 0 builds a normal row; 1 builds the assignee row, whose options come from
            // agentList.
            if (parentType == 0) {
                parent.addView(getTopView(formItem));
            } else if (parentType == 1) {
                parent.addView(getServiceLayout(formItem));
            }
            //特殊处理
            if (TextUtils.equals("linked_id", formItem.getName()) || TextUtils.equals("due_date", formItem.getName())) {
                // The row was registered under this name just above, so the lookup finds it.
                viewMap.get(formItem.getName()).setVisibility(View.GONE);
            } else {
                viewMap.get(formItem.getName()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the assignee row. Its options are built at click time from agentList, so they follow
     * the group chosen last: agents [A, B] give "-", "A", "B", and picking index 2 submits B's
     * user id. Its required state is not recorded in contentYesOrNoMap.
     */
    private LinearLayout getServiceLayout(final FormItem formitem) {
        final LinearLayout topView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_top, null);
        TextView promote = (TextView) topView.findViewById(R.id.promote);
        TextView value = (TextView) topView.findViewById(R.id.value);
        promote.setText(formitem.getLabel());
        if (formitem.isRequired()) {
            value.setHint(getString(R.string.cannot_null));
        } else {
            value.setHint(getString(R.string.can_null));
        }
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> options1Items = new ArrayList<>();
                if (agentList != null && !agentList.isEmpty()) {
                    for (int i = 0; i < agentList.size() + 1; i++) {
                        if (i == 0) {
                            options1Items.add("-");
                        } else {
                            options1Items.add(agentList.get(i - 1).getName());
                        }
                    }
                } else {
                    options1Items.add("-");
                }
                OptionsPickerView pvOptions = new OptionsPickerView(activity);
                pvOptions.setPicker(options1Items);
                pvOptions.setCyclic(false);
                pvOptions.setCancelable(true);
                pvOptions.setTitle(formitem.getLabel());
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = options1Items.get(options1);
                        setItemTextAndColor(formitem.getName(), tx);
                        if (options1 == 0) {
                            // Choosing "-" stores an empty value for the key rather than removing
                            // it.
                            addDatas(formitem.getName(), "");
                        } else {
                            addDatas(formitem.getName(), agentList.get(options1 - 1).getUserID());
                        }
                    }
                });
                pvOptions.show();
            }
        });
        hashMap.put(formitem.getName(), value);
        viewMap.put(formitem.getName(), topView);
        return topView;
    }

    @OnClick({R.id.new_order_backimg, R.id.new_order_submit})
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.new_order_backimg:// 返回
                finish();
                break;
            case R.id.new_order_submit:// 提交
                if (datas.size() < 1) {
                    new MessageBox(this).setTitle(getString(R.string.reminder)).setMessage(getString(R.string.not_change_data)).setButton1(getString(R.string.ok), null).show();
                } else if (list != null && list.size() > 0) {
                    // Tokens from an earlier submit are dropped; files uploaded then come back
                    // from tokenMap inside uploadAttachment.
                    tokens.clear();
                    showDialog(getString(R.string.uploading_file));
                    uploadAttachment();
                } else {
                    dealContent();
                }
                break;

        }
    }


    /**
     * Settles each attachment and counts it in fileNum. A file with a cached token reuses it, a
     * missing file is skipped, an image type is compressed then uploaded, and any other file is
     * uploaded as it is. Uploads finish in loadUploadAttachmentResult, and message 0 goes out once
     * fileNum reaches list.size(). Example: three files, one cached, one missing and one new,
     * leave fileNum at 2 after the loop, and the upload result makes it 3.
     */
    private void uploadAttachment() {
        fileNum = 0;
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            if (tokenMap.containsKey(file.getName())) {
                // Removing before adding keeps a single copy of a reused token in tokens.
                if (tokens.contains(tokenMap.get(file.getName()))) {
                    tokens.remove(tokenMap.get(file.getName()));
                }
                tokens.add(tokenMap.get(file.getName()));
                fileNum = fileNum + 1;
                if (fileNum == list.size()) {
                    Message message = Message.obtain(handler);
                    message.what = 0;
                    message.sendToTarget();
                }
            } else {
                if (addNewTicketPresenter == null) {
                    addNewTicketPresenter = new AddNewTicketPresenter(activity, this);
                }
                if (file.exists()) {
                    //判断文件类型，图片先压缩再上传
                    String fileName = file.getName();
                    // The extension is the text after the last dot, lowercased: "Photo.JPG" gives
                    // "jpg", and a name without a dot is taken whole.
                    String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                    if (Arrays.asList(Utils.FILE_TYPES).contains(fileType)) {
                        compressWithRx(file);
                    } else {
                        addNewTicketPresenter.uploadAttachment(file, false);
                    }
                } else {
                    fileNum = fileNum + 1;
                    if (fileNum == list.size()) {
                        Message message = Message.obtain(handler);
                        message.what = 0;
                        message.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Compresses an image and uploads the result with the image flag set. A compression error
     * sends message 2, which closes the dialog and shows the upload-failed text.
     */
    private void compressWithRx(File file) {
        ImageCompressManagerWithAsyncTask.get().load(file)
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
     * Adds the parent id when this ticket is created under another one, then sends all of datas as
     * the ticket with a progress dialog.
     */
    private void dealContent() {
        if (addNewTicketPresenter == null) {
            addNewTicketPresenter = new AddNewTicketPresenter(activity, this);
        }
        if (!TextUtils.isEmpty(addParentChildId)) {
            removeDatas("add_parent_ticket_id");
            addDatas("add_parent_ticket_id", addParentChildId);
        }

        addNewTicketPresenter.createTicket(HttpSubscriber.HttpRequestType.requestTypeWithDialog("正在提交..."), datas);
    }

    /**
     * On code 0, parses the form and builds rows in a fixed order. The template row is inserted at
     * index 0 of itemLayout, and custom fields are appended after the standard rows. A key missing
     * from the answer adds no row. Everything runs inside one try: an exception leaves the form
     * partly built and scrollView hidden, since it becomes visible only at the end of the success
     * path.
     */
    @Override
    public void loadGetTicketNewFormData(int code, String response, String message, List<TicketField> tfList) {
        try {
            JSONObject jb = JSONObject.parseObject(message);
            if (code == 0) {
                // This local datas is the JSON object of the answer and hides the field of the
                // same name inside this method.
                JSONObject datas = jb.getJSONObject("datas");
                JSONObject requester = datas.getJSONObject("requester");
                buildFormItem(requester, formLayout, 0);
                JSONObject cc = datas.getJSONObject("cc");
                buildFormItem(cc, formLayout, 0);
                JSONObject title = datas.getJSONObject("title");
                buildFormItem(title, descLayout, 0);
                JSONObject group = datas.getJSONObject("group_id");
                buildFormItem(group, itemLayout, 0);
                JSONObject assigee = datas.getJSONObject("assignee_id");
                buildFormItem(assigee, itemLayout, 1);
                JSONObject status = datas.getJSONObject("status");
                buildFormItem(status, itemLayout, 0);
                JSONObject type = datas.getJSONObject("type_id");
                buildFormItem(type, itemLayout, 0);
                JSONObject dueDate = datas.getJSONObject("due_date");
                buildFormItem(dueDate, itemLayout, 0);
                JSONObject linkedId = datas.getJSONObject("linked_id");
                buildFormItem(linkedId, itemLayout, 0);
                JSONObject priority = datas.getJSONObject("priority");
                buildFormItem(priority, itemLayout, 0);
                JSONObject tag = datas.getJSONObject("tag");
                buildFormItem(tag, itemLayout, 0);
                JSONObject content = datas.getJSONObject("content");
                buildFormItem(content, descLayout, 0);

                //工单模版
                itemLayout.addView(getTicketPlatformItem(),0);
                // Custom rows start right after the template row and the standard rows: with all
                // eight standard itemLayout rows present this is 9. A template switch removes rows
                // from this index onward.
                customRowsStart = itemLayout.getChildCount();

                JSONArray jsonArray = datas.getJSONArray("form_custom");
                // With templates the custom fields come inside template_id: the fields of every
                // template are parsed (for a switch), those of the chosen one are shown.
                JSONObject template = datas.getJSONObject("template_id");
                // Null means there are no templates, so every form_custom field is shown.
                // Otherwise it holds the ids of the fields of the template whose key matches
                // template_id's own key, which is the one preselected.
                List<String> shownIds = null;
                if (template != null && template.getJSONArray("items") != null) {
                    shownIds = new ArrayList<>();
                    // With templates, form_custom is replaced by the fields of all templates put
                    // together.
                    jsonArray = new JSONArray();
                    JSONArray templates = template.getJSONArray("items");
                    for (int i = 0; i < templates.size(); i++) {
                        JSONObject item = templates.getJSONObject(i);
                        JSONArray fields = item.getJSONArray("fields");
                        listTicketTemplate.add(new TicketTemplate(item.getString("key"), item.getString("value"), fields.toJSONString()));
                        for (int j = 0; j < fields.size(); j++) {
                            // A field used by several templates is added once per template.
                            // listTicketField keeps the last parse of it, and shownIds decides
                            // whether it gets a row.
                            jsonArray.add(fields.getJSONObject(j));
                            if (TextUtils.equals(item.getString("key"), template.getString("key"))) {
                                shownIds.add(fields.getJSONObject(j).getString("id"));
                            }
                        }
                    }
                    ((TextView) itemLayout.getChildAt(0).findViewById(R.id.value)).setText(template.getString("text"));
                }
                if (jsonArray != null) {
                    for (int i = 0, size = jsonArray.size(); i < size; i++) {
                        JSONObject subJSONObject = jsonArray.getJSONObject(i);
                        Field field = new Field();
                        field.setType(subJSONObject.getString("type"));
                        // Sub-fields parsed below carry fewer properties than top-level fields: no
                        // maxlength, size, date flag or options.
                        field.setMaxLength(subJSONObject.getString("maxlength"));
                        field.setSize(subJSONObject.getString("size"));
                        field.setIs_time_field(subJSONObject.getBooleanValue("is_date_field"));
                        field.setCascade_id(subJSONObject.getString("cascade_id"));
                        field.setCascade_value(subJSONObject.getString("cascade_value"));
                        field.setLabel(subJSONObject.getString("label"));
                        field.setName(subJSONObject.getString("name"));
                        field.setRequired(subJSONObject.getBooleanValue("required"));
                        field.setOptions(subJSONObject.getString("options"));
                        if(subJSONObject.containsKey("qr_code")){
                            field.setQrCode(subJSONObject.getBoolean("qr_code"));
                        }
                        // Items give the choices of dropdown, cascade and checkbox fields.
                        // sub_items give the second column of a multi_cascade picker.
                        JSONArray listItems=subJSONObject.getJSONArray("items");
                        if(listItems!=null){
                             List<Items> items=new ArrayList<>();
                            for(int i1=0;i1<listItems.size();i1++){
                               JSONObject itemObject= listItems.getJSONObject(i1);
                                Items itemList=new Items();
                                itemList.setKey(itemObject.getString("key"));
                                itemList.setValue(itemObject.getString("value"));
                                if(itemObject.containsKey("sub_items")){
                                   JSONArray subItemsArray=itemObject.getJSONArray("sub_items");
                                    List<String> listSubRequests=new ArrayList<>();
                                  for(int i2=0;i2<subItemsArray.size();i2++){
                                      // Each second-level choice is kept as the text of its JSON
                                      // element.
                                      listSubRequests.add(subItemsArray.get(i2).toString());
                                  }
                                  itemList.setSubItemList(listSubRequests);
                                }
                                items.add(itemList);
                            }
                            field.setItems(items);
                        }

                        // subitems describe cascade options: each has a title and the fields shown
                        // when that option is chosen. Only one level is read, so nested sub-fields
                        // never get subitems of their own.
                        JSONArray subArray = subJSONObject.getJSONArray("subitems");
                        if (subArray != null) {
                            List<Sub> ss = new ArrayList<>();
                            for (int j = 0; j < subArray.size(); j++) {
                                JSONObject subsJSONObject = subArray.getJSONObject(j);
                                Sub sub = new Sub();
                                sub.setTitle(subsJSONObject.getString("title"));
                                //下面为包含的子节点
                                JSONArray subsArray = subsJSONObject.getJSONArray("sub");
                                // An option without a "sub" array keeps a null field list, which
                                // getSub and dealHide both allow for.
                                if (subsArray != null) {
                                    List<Field> f = new ArrayList<>();
                                    for (int k = 0; k < subsArray.size(); k++) {
                                        Field fieldSub = new Field();
                                        JSONObject fieldJSONObject = subsArray.getJSONObject(k);
                                        fieldSub.setType(fieldJSONObject.getString("type"));
                                        fieldSub.setCascade_id(fieldJSONObject.getString("cascade_id"));
                                        fieldSub.setCascade_value(fieldJSONObject.getString("cascade_value"));
                                        fieldSub.setLabel(fieldJSONObject.getString("label"));
                                        fieldSub.setName(fieldJSONObject.getString("name"));
                                        fieldSub.setRequired(fieldJSONObject.getBooleanValue("required"));
                                        if(fieldJSONObject.containsKey("qr_code")){
                                            fieldSub.setQrCode(fieldJSONObject.getBoolean("qr_code"));
                                        }
                                        JSONArray items = fieldJSONObject.getJSONArray("items");
                                        if (items != null) {
                                            List<Items> itemsList = new ArrayList<>();
                                            for (int m = 0; m < items.size(); m++) {
                                                JSONObject itemsJSONObject = items.getJSONObject(m);
                                                Items item = new Items();
                                                item.setKey(itemsJSONObject.getString("key"));
                                                item.setValue(itemsJSONObject.getString("value"));
                                                itemsList.add(item);
                                            }
                                            fieldSub.setItems(itemsList);
                                        }
                                        f.add(fieldSub);
                                    }
                                    sub.setListFields(f);
                                }
                                ss.add(sub);
                            }
                            field.setSubList(ss);
                        }
                        // Every parsed field is kept by id so a later template switch can rebuild
                        // its row.
                        listTicketField.put(subJSONObject.getString("id"), field);
                        // remove returns true only while the id is still in shownIds, so a shown
                        // field gets one row even though it appears several times in jsonArray.
                        if (shownIds == null || shownIds.remove(subJSONObject.getString("id"))) {
                            itemLayout.addView(getFieldItem(field));
                        }
                    }
                }

                // 显示内容视图
                scrollView.setVisibility(View.VISIBLE);
            } else {
                // On a failure code the raw response is passed on to the shared failure handling.
                HttpFailedUtils.dealFailureResult(activity, code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadGetGroupsAndAgentsData(int code, String msg, Map<String, Service> serviceMap) {
        try {
            if (code == 0) {
                serviceList.putAll(serviceMap);//组下面的所有客服
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCreateTicketData(int code, String msg, OrderDetails orderDetails) {
        // On success the ticket is saved locally. A standalone ticket gets a dialog to close or to
        // view it; a child ticket broadcasts the creation and closes the screen.
        if (code == 0) {
            KF5SQLManager.insertOrderDetails(activity, orderDetails);
            if (TextUtils.isEmpty(addParentChildId)) {
                final AddNewTicketActivity temp = this;
                new MessageBox(activity)
                        .setTitle("温馨提示")
                        .setMessage("工单" + orderDetails.getCustom_id() + "创建成功")
                        .setButton1("关闭", box -> {
                            box.dismiss();
                            temp.finish();
                        })
                        .setButton2("查看", box -> {
                            box.dismiss();
                            temp.finish();
                            // The screen is finished before the detail screen starts, so going
                            // back from the details does not return to this form.
                            Intent resultIntent = new Intent(temp.activity, OrderDetailActivity.class);// 直接跳转到工单详情页
                            resultIntent.putExtra("pass_value", 0);
                            resultIntent.putExtra("ticket_id", orderDetails.getCustom_id());
                            temp.startActivity(resultIntent);
                        }).show();
            } else {
                // The broadcast carries no extras, so receivers learn only that a child ticket was
                // created.
                Intent i = new Intent("com.kf5.chosen.CREATE_RELATIVE_TICKET_SUCCESS");
                sendBroadcast(i);
                this.finish();
            }
        } else {
            HttpFailedUtils.dealFailureResult(activity, code, msg);
        }

    }

    @Override
    public void loadUploadAttachmentResult(int code, String msg, ImageToken t) {

        if (code == 0) {
            Message message = new Message();
            message.obj = t;
            message.what = 1;
            fileNum = fileNum + 1;
            handler.sendMessage(message);
            if (fileNum == list.size()) {
                Message me = new Message();
                me.what = 0;
                handler.sendMessage(me);
            }
        } else {
            Message message = new Message();
            message.obj = msg;
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * item的点击事件
     */
    private class ItemClickList implements View.OnClickListener {

        private FormItem form;

        public ItemClickList(FormItem formitem) {
            this.form=formitem;
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.equals(form.getType(), "dropdownlist")) {
                final List<CustomMap> map = form.getDownList();
                final ArrayList<String> options1Items = new ArrayList<>();
                for (int i = 0; i < map.size(); i++) {
                    // The picker shows each entry's value, and the same index later selects the
                    // key to submit.
                    options1Items.add((String) map.get(i).getObject());
                }
                OptionsPickerView pvOptions = new OptionsPickerView(activity);
                pvOptions.setPicker(options1Items);
                pvOptions.setCyclic(false);
                pvOptions.setCancelable(true);
                pvOptions.setTitle(form.getLabel());
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = options1Items.get(options1);
                        // A "-/-" entry is shown as "-"; any other text is shown unchanged.
                        if(TextUtils.equals("-/-",tx)){
                           tx=tx.replace("-/-","-");
                        }
                        setItemTextAndColor(form.getName(), tx);
                        // The submitted value is the entry's key, not the shown text.
                        addDatas(form.getName(), map.get(options1).getKey());

                        if (TextUtils.equals(form.getName(), "group_id")) {
                            if (!tx.equals("-")) {
                                // serviceList is keyed by the group's display name. A name missing
                                // from the agent data gives null, and then no agents are listed.
                                Service s = serviceList.get(tx);
                                // A null here means the group has no entry in the agent data.
                                agentList = s == null ? null : s.getList();
                                if (agentList != null && agentList.size() > 0) {
                                    // Picking a group auto-selects its first agent as assignee. An
                                    // empty group clears the previous assignee.
                                    setItemTextAndColor("assignee_id", agentList.get(0).getName());
                                    // The assignee's name is shown and its user id is submitted.
                                    addDatas("assignee_id", agentList.get(0).getUserID());
                                } else {
                                    setItemTextAndColor("assignee_id", "-");
                                    removeDatas("assignee_id");
                                }
                            } else {
                                // With no group chosen, the assignee picker offers only "-".
                                agentList = null;
                                setItemTextAndColor("assignee_id", "-");
                                removeDatas("assignee_id");
                            }
                        } else if (TextUtils.equals(form.getName(), "type_id")) {
                            // current starts at -1, so the first type choice always updates the
                            // due_date and linked_id rows; choosing the same position again does
                            // nothing.
                            if(current!=options1){
                                current=options1;
                                dealHide(options1);
                            }
                        }
                    }
                });
                pvOptions.show();
            } else {
                if (TextUtils.equals("requester", form.getName())) {
                    Intent intent = new Intent(AddNewTicketActivity.this, EmailAddressActivity.class);
                    // Each editor gets its previous state back: the last Person, list or content,
                    // or the text kept in temporaryData.
                    intent.putExtra("default_value", matchPerson);
                    intent.putExtra("title", getString(R.string.order_originator));
                    startActivityForResult(intent, PERSON_REQUEST);
                } else if (TextUtils.equals("cc", form.getName())) {
                    Intent intent = new Intent(AddNewTicketActivity.this, MatchCCopyActivity.class);
                    intent.putExtra("title", form.getLabel());
                    intent.putExtra("default_value", passList);
                    startActivityForResult(intent, CC_REQUEST);
                } else if (TextUtils.equals("title", form.getName())) {
                    Intent intent = new Intent(AddNewTicketActivity.this, OrderTitleEditActivity.class);
                    intent.putExtra("content", getTemporaryData(form.getName()));
                    intent.putExtra("title", form.getLabel());
                    startActivityForResult(intent, TITLE_REQUEST);
                } else if (TextUtils.equals("content", form.getName())) {
                    Intent intent = new Intent(AddNewTicketActivity.this, TicketContentActivity.class);
                    intent.putExtra("default_value", replyContent);
                    startActivityForResult(intent, CONTENT_REQUEST);
                } else if (TextUtils.equals("tag", form.getName())) {
                    Intent intent = new Intent(AddNewTicketActivity.this, TagActivity.class);
                    intent.putExtra("default_value", stringList);
                    startActivityForResult(intent, TAG_REQUEST);
                } else if (TextUtils.equals("due_date", form.getType())) {
                    // A due_date item asks for a date only; DateSetListener shows and submits it
                    // as yyyy-MM-dd.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DateSetListener(form.getName()), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), true);
                    datePickerDialog.setVibrate(true);
                    // The picker takes years up to 2036 only (a later end year throws).
                    datePickerDialog.setYearRange(1985, 2036);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals("datetime", form.getType())) {
                    StringBuilder sb = new StringBuilder();
                    // A datetime item chains a date picker into a time picker. The shown text is
                    // "date  HH:mm", and ":00" is added to the submitted copy: 2021-03-04 at 18:05
                    // shows "2021-03-04  18:05" and submits "2021-03-04  18:05:00".
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear counts from 0, so values below 9 (January to
                                    // September) need a leading 0: 8 becomes "09" and 9 becomes
                                    // "10".
                                    String date;
                                    //月份和日期不足两位时补0
                                    if (monthOfYear < 9) {
                                        if (dayOfMonth < 10) {
                                            date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                        } else {
                                            date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        }
                                    } else {
                                        if (dayOfMonth < 10) {
                                            date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                        } else {
                                            date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        }
                                    }
                                    sb.append(date);
                                    TimePickerDialog timerPickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                                            String time;
                                            // Hour and minute are padded to two digits: 7 and 5
                                            // give "07:05".
                                            if (hourOfDay < 10) {
                                                if (minute < 10) {
                                                    time = "0" + hourOfDay + ":0" + minute;
                                                } else {
                                                    time = "0" + hourOfDay + ":" + minute;
                                                }
                                            } else {
                                                if (minute < 10) {
                                                    time = hourOfDay + ":0" + minute;
                                                } else {
                                                    time = hourOfDay + ":" + minute;
                                                }
                                            }
                                            sb.append("  " + time);
                                            setItemTextAndColor(form.getName(), sb.toString());
                                            sb.append(":00");
                                            addDatas(form.getName(), sb.toString());
                                        }
                                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
                                    timerPickerDialog.setVibrate(true);
                                    timerPickerDialog.show(getSupportFragmentManager(), "timepicker");
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), true);
                    datePickerDialog.setVibrate(true);
                    //设置显示的年的范围
                    // The picker takes years up to 2036 only (a later end year throws).
                    datePickerDialog.setYearRange(1985, 2036);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                } else if (TextUtils.equals("checkboxlist", form.getType())) {
                    // The checkbox states are rebuilt on every opening from the item's choices: a
                    // choice is checked when its text appears in the JSON array kept in
                    // temporaryData.
                    if (checkContainer == null) {
                        checkContainer = new CheckContainer();
                    }
                    checkContainer.getContents().clear();
                    JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(form.getName()));
                    List<CustomMap> listMap = form.getDownList();
                    if (listMap != null && listMap.size() > 0) {
                        for (int i = 0, length = listMap.size(); i < length; i++) {
                            CustomMap object1 = listMap.get(i);
                            CheckedContent checkedContent = new CheckedContent();
                            String str = object1.getObject().toString();
                            checkedContent.setContent(object1.getObject().toString());
                            //这里要看看我们有没有选过
                            if (jsonArray != null && jsonArray.contains(str)) {
                                checkedContent.setChecked(true);
                            } else {
                                checkedContent.setChecked(false);
                            }
                            checkContainer.getContents().add(checkedContent);
                        }
                    }
                    Intent intent = new Intent(AddNewTicketActivity.this, CheckBoxActivity.class);
                    intent.putExtra("check_content", checkContainer);
                    intent.putExtra("title", form.getLabel());
                    intent.putExtra("name", form.getName());
                    startActivityForResult(intent, CHECK_CONTENT_REQUEST);
                }
            }
        }
    }

    /**
     * Shows and submits the same zero-padded "HH:mm", e.g. 14 and 3 give "14:03". No seconds are
     * added, unlike the datetime path.
     */
    private class TimerPickerListener implements TimePickerDialog.OnTimeSetListener {

        private String name;

        public TimerPickerListener(String name) {
            this.name = name;
        }

        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            String time;
            if (hourOfDay < 10) {
                if (minute < 10) {
                    time = "0" + hourOfDay + ":0" + minute;
                } else {
                    time = "0" + hourOfDay + ":" + minute;
                }
            } else {
                if (minute < 10) {
                    time = hourOfDay + ":0" + minute;
                } else {
                    time = hourOfDay + ":" + minute;
                }
            }
            setItemTextAndColor(name, time);
            addDatas(name, time);
        }
    }

    /**
     * Handles clicks on custom-field and cascade sub-field rows by field type. Text types open
     * UserDefinedActivity, checkbox lists and multi-options open their own screens, and dropdown,
     * cascade, date and time types use pickers whose listeners write the value straight into
     * datas.
     */
    private class FieldListener implements View.OnClickListener {

        private Field f;

        public FieldListener(Field f) {
            this.f = f;
        }

        @Override
        public void onClick(View view) {
            LogUtils.printf("这里咯");
            // A row built without a field does nothing when tapped.
            if(f==null){return;}
            if (TextUtils.equals(f.getType(), "time")) {
                TimePickerDialog timerPickerDialog = TimePickerDialog.newInstance(new TimerPickerListener(f.getName()), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), false, false);
                timerPickerDialog.setVibrate(true);
                timerPickerDialog.show(getSupportFragmentManager(), "timepicker");
            } else if (TextUtils.equals(f.getType(), "text")) {
                Intent intent = new Intent();
                intent.putExtra("name", f.getName());
                intent.putExtra("title", f.getLabel());
                intent.setClass(AddNewTicketActivity.this, UserDefinedActivity.class);
                intent.putExtra("content", getTemporaryData(f.getName()));
                startActivityForResult(intent, OTHER_DEFINE_REQUEST);
            } else if (TextUtils.equals(f.getType(), "dropdownlist")) {
                List<Items> itemsList = f.getItems();
                final ArrayList<String> options1Items = new ArrayList<>();
                for (int u = 0; u < itemsList.size(); u++) {
                    options1Items.add(itemsList.get(u).getValue());
                }
                OptionsPickerView pvOptions = new OptionsPickerView(activity);
                pvOptions.setPicker(options1Items);
                pvOptions.setCyclic(false);
                pvOptions.setCancelable(true);
                pvOptions.setTitle(f.getLabel());
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = options1Items.get(options1);
                        setItemTextAndColor(f.getName(), tx);
                        addDatas(f.getName(), tx);

                        // The same group-to-assignee handling as in ItemClickList, for a custom
                        // field named group_id.
                        if (TextUtils.equals(f.getName(), "group_id")) {
                            if (!tx.equals("-")) {
                                Service s = serviceList.get(tx);
                                agentList = s.getList();
                                if (agentList != null && agentList.size() > 0) {
                                    setItemTextAndColor("assignee_id", agentList.get(0).getName());
                                    // The name is shown, the user id is submitted.
                                    addDatas("assignee_id", agentList.get(0).getUserID());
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
                pvOptions.show();
            } else if (TextUtils.equals(f.getType(), "textarea")) {
                Intent intent = new Intent();
                intent.setClass(AddNewTicketActivity.this, UserDefinedActivity.class);
                intent.putExtra("title", f.getLabel());
                intent.putExtra("name", f.getName());
                intent.putExtra("content", getTemporaryData(f.getName()));
                startActivityForResult(intent, OTHER_DEFINE_REQUEST);
            } else if (TextUtils.equals("date", f.getType())) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DateSetListener(f.getName()), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.setVibrate(true);
                // The picker takes years up to 2036 only (a later end year throws).
                datePickerDialog.setYearRange(1985, 2036);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            } else if (TextUtils.equals(f.getType(), "cascade")) {
                List<Items> workSpace = f.getItems();
                final ArrayList<String> options1Items = new ArrayList<>();
                for (int m = 0; m < workSpace.size(); m++) {
                    options1Items.add(workSpace.get(m).getValue());
                }
                OptionsPickerView pvOptions = new OptionsPickerView(activity);
                pvOptions.setPicker(options1Items);
                pvOptions.setCyclic(false);
                pvOptions.setCancelable(true);
                pvOptions.setTitle(f.getLabel());
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        final String tx = options1Items.get(options1);
                        setItemTextAndColor(f.getName(), tx);
                        addDatas(f.getName(), tx);
                        dealHide(f, tx);
                    }
                });
                pvOptions.show();
            } else if (TextUtils.equals(f.getType(), "checkboxlist")) {
                if (checkContainer == null) {
                    checkContainer = new CheckContainer();
                }
                checkContainer.getContents().clear();
                JSONArray jsonArray = JSONArray.parseArray(getTemporaryData(f.getName()));
                List<Items> listMap = f.getItems();
                if (listMap != null && listMap.size() > 0) {
                    for (int i = 0, length = listMap.size(); i < length; i++) {
                        Items object1 = listMap.get(i);
                        CheckedContent checkedContent = new CheckedContent();
                        String value =  object1.getValue();
                        checkedContent.setContent(object1.getValue());
                        if (jsonArray!=null&&jsonArray.contains(value)) {
                            checkedContent.setChecked(true);
                        } else {
                            checkedContent.setChecked(false);
                        }
                        checkContainer.getContents().add(checkedContent);
                    }
                }
                Intent intent = new Intent(AddNewTicketActivity.this, CheckBoxActivity.class);
                intent.putExtra("check_content", checkContainer);
                intent.putExtra("title", f.getLabel());
                intent.putExtra("name", f.getName());
                startActivityForResult(intent, CHECK_CONTENT_REQUEST);
            }else if(TextUtils.equals("multi_cascade",f.getType())){
                final List<Items> itemsList=f.getItems();
                final ArrayList<String> lists=new ArrayList<>();
                final ArrayList<List<String>>pick=new ArrayList<>();
                for(int i=0;i<itemsList.size();i++){
                    lists.add(itemsList.get(i).getValue());
                    List<String> subLists=itemsList.get(i).getSubItemList();
                    if(subLists!=null&&subLists.size()>0){
                        pick.add(subLists);
                    }else{
                        final List<String> subList=new ArrayList<>();
                        subList.add("-");
                        pick.add(subList);
                    }
                }
                final OptionsPickerView optionsPicker=new OptionsPickerView(activity);
                optionsPicker.setPicker(lists,pick,true);
                optionsPicker.setCyclic(false);
                optionsPicker.setCancelable(true);
                optionsPicker.setTitle(f.getLabel());
                optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx1 = lists.get(options1);
                        String tx2=pick.get(options1).get(option2);
                        // The combined text looks like "North/East". Choosing "-" in both columns
                        // collapses to "-", which submits an empty value.
                        String tx=tx1+"/"+tx2;
                        if(TextUtils.equals("-/-",tx)){
                            tx=tx.replace("-/-","-");
                        }
                        if(TextUtils.equals(tx,getTemporaryData(f.getName()))){
                            return;
                        }
                        setItemTextAndColor(f.getName(), tx);

                        if(TextUtils.equals("-",tx)){
                            addDatas(f.getName(),"");
                        }else{
                            // Any other choice is submitted as a two-element JSON array such as
                            // ["North","East"].
                            JSONArray jsonArray=new JSONArray();
                            jsonArray.add(lists.get(options1));
                            jsonArray.add(pick.get(options1).get(option2));
                            addDatas(f.getName(), jsonArray.toString());
                        }
                        // Cascade sub blocks are switched on the combined text, so option titles
                        // have to match that "first/second" form.
                        dealHide(f, tx);
                    }
                });
                optionsPicker.show();
            }else if(TextUtils.equals("multi_options",f.getType())){
                //多项选择框
                Intent i=new Intent();
                // The field's options text and its stored selection go to the selector, and the
                // result returns under MULTI_OPTIONS_SELECTOR keyed by name.
                i.setClass(activity,MultiSelectorActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("name",f.getName());
                bundle.putString("title",f.getLabel());
                bundle.putString("content",getTemporaryData(f.getName()));
                bundle.putString("options",f.getOptions());
                i.putExtras(bundle);
                startActivityForResult(i,MULTI_OPTIONS_SELECTOR);
            }
        }
    }


    /**
     * Formats a picked date as zero-padded yyyy-MM-dd, then stores and shows it under the field
     * name: year 2021, month 0, day 7 gives "2021-01-07".
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        private String name;

        public DateSetListener(String name) {
            this.name = name;
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            String date;
            //月份和日期不足两位时补0
            if (monthOfYear < 9) {
                if (dayOfMonth < 10) {
                    date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                } else {
                    date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            } else {
                if (dayOfMonth < 10) {
                    date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                } else {
                    date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            }
            addDatas(name, date);
            setItemTextAndColor(name, date);
        }
    }


}
