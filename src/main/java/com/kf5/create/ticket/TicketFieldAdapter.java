/*
 * Runs a RecyclerView of ticket form rows, one per TicketField, and keeps the values the user
 * picks for them. Every pick goes through saveOriginalData into three maps: mapOriginalData holds
 * the text a row shows, datas holds the values submitted through getDatas and
 * buildTicketResponseIntent, and mapTemporaryData holds the text handed back to an editor when it
 * is reopened. Clicks on enabled rows reach ItemClickListener, which either opens a picker in
 * place or starts an activity. Activity results come back through OnActivityResultListener, which
 * the constructor registers with the host. Callers set setTicketDetail and setOrderDetails before
 * putDefaultFieldListAndRefreshData, because presetPostData reads both.
 */
package com.kf5.create.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.entity.Agent;
import com.kf5.entity.CheckContainer;
import com.kf5.entity.CheckedContent;
import com.kf5.entity.Item;
import com.kf5.entity.MacrosAction;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.PassList;
import com.kf5.entity.PassStringList;
import com.kf5.entity.Person;
import com.kf5.entity.PreinstallReply;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.ReplyData;
import com.kf5.entity.Service;
import com.kf5.entity.Tag;
import com.kf5.entity.TicketField;
import com.kf5.fragment.TicketAttributeDetailFragment;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.pickerview.listener.OnDismissListener;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.norrelin.ui.CheckBoxActivity;
import com.norrelin.ui.EmailAddressActivity;
import com.norrelin.ui.InfoTabActivity;
import com.norrelin.ui.MatchCCopyActivity;
import com.norrelin.ui.MultiSelectorActivity;
import com.norrelin.ui.OrderTitleEditActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.ScanCodeActivity;
import com.norrelin.ui.TagActivity;
import com.norrelin.ui.TicketContentActivity;
import com.norrelin.ui.UserDefinedActivity;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class TicketFieldAdapter extends RecyclerView.Adapter<TicketFieldAdapter.ItemWithContentHolder> {

    /**
     * View type for the group_id row, which gets a section title above it; any value works as long
     * as it differs from the other types and from the default 0 returned by super.getItemViewType.
     */
    private static final int FIELD_WITH_TEMPLATE = 2;

    private static final int FIELD_WITH_TITLE_TOP = 1;

    /**
     * Rows matched here by exact field name get a title header above them; see
     * ItemWithTitleHolder.
     */
    private static final List<String> ITEM_WITH_TOP_TITLE_FIELDS = Arrays.asList("requester", "title");

    private static final List<String> ITEM_WITH_BOTTOM_TITLE_FIELDS = Collections.singletonList("group_id");

    /**
     * type_id 与 cascade 字段，下方附带关联子字段
     */
    private static final int FIELD_WITH_MULTI_OPTION = 3;

    /**
     * Launches editor activities and shows dialogs. Results come back to this adapter only when
     * the host is CreateTicketActivity or TicketDetailActivity, the two types the constructor
     * registers a callback with.
     */
    private final FragmentActivity activity;

    /**
     * Rows in display order: the default fields first, minus linked_id and due_date, then the
     * sub-fields of the selected template.
     */
    private List<TicketField> fieldList = new ArrayList<>();

    /**
     * Agent groups, looked up in nameWithAssignId by the group row's shown text
     * (getOriginalData("group_id")), not by its submitted key.
     */
    private Map<String, Service> serviceList = new ArrayMap<>();

    /**
     * Submitted key/value pairs. addDatas stores every value trimmed, with null or empty values
     * stored as "".
     */
    private Map<String, String> datas = new ArrayMap<>();

    /**
     * Text each row shows, keyed by field name; bindItemData reads it and updateDataAndRefresh
     * compares new picks against it.
     */
    private Map<String, String> mapOriginalData = new ArrayMap<>();

    /**
     * Text handed to editor activities as their starting content. Some cancelled editors also
     * update it, so an unsaved edit can come back when the editor is reopened.
     */
    private Map<String, String> mapTemporaryData = new ArrayMap<>();

    /**
     * Per template key, the values stashed by resetPostData when the user switches away from that
     * template; nameWithTemplateId restores them when the template is picked again.
     */
    private Map<String, Map<String, DataWrapper>> mapEachTemplateData = new HashMap<>();

    /**
     * Last person chosen as requester, passed back to EmailAddressActivity as default_value so it
     * reopens with that choice.
     */
    private Person matchPerson;

    /**
     * CC people list, passed back to MatchCCopyActivity so it reopens with the current selection.
     */
    private PassList passList;

    private ReplyContent replyContent;

    /**
     * Checkbox state shared with CheckBoxActivity; typeWithCheckBoxList rebuilds it before each
     * launch.
     */
    private CheckContainer checkContainer;

    /**
     * Tags, passed back to TagActivity so it reopens with the current selection.
     */
    private PassStringList stringList;

    private OrderDetails orderDetails;

    /**
     * True when an existing ticket is being edited. It changes labels, hints, long-press, the
     * requester click, and whether presetPostData seeds values.
     */
    private boolean isTicketDetail;

    /**
     * linked_id and due_date fields, removed from the main list and shown only as nested rows
     * under the type_id row.
     */
    private List<TicketField> listRelationWithTypeId = new ArrayList<>();

    /**
     * Key of the template whose fields are currently listed; nameWithTemplateId compares new picks
     * against it and passes it to resetPostData.
     */
    private String lastSelectedTemplateId;

    private OnFileListCallback onFileListCallback;

    /**
     * Names of the fields that come before template_id. resetPostData never clears these when the
     * template changes. Names are appended on each refresh.
     */
    private List<String> listSystemFields = new ArrayList<>();

    public static final int ACTIVITY_REQUEST = 1100;

    /**
     * 预制回复选择请求
     */
    public static final int PRESET_REPLY_REQUEST = 1000;

    /**
     * Request codes for startActivityForResult. OnActivityResultListener switches on them, so they
     * must stay distinct from each other and from PRESET_REPLY_REQUEST.
     */
    private static final int PERSON_REQUEST = 100;

    private static final int CC_REQUEST = 200;

    private static final int TITLE_REQUEST = 300;

    private static final int CONTENT_REQUEST = 400;

    private static final int TAG_REQUEST = 500;

    private static final int OTHER_DEFINE_REQUEST = 600;

    private static final int CHECK_CONTENT_REQUEST = 700;

    private final static int SCAN_QR_CODE = 800;

    private final static int MULTI_OPTIONS_SELECTOR = 900;

    /**
     * Registers the result listener with the host. For any other host type no listener is set, and
     * editor results never reach this adapter.
     */
    TicketFieldAdapter(FragmentActivity activity) {
        this.activity = activity;
        if (this.activity instanceof CreateTicketActivity) {
            ((CreateTicketActivity) this.activity).setOnActivityResultCallback(new OnActivityResultListener());
        } else if (this.activity instanceof TicketDetailActivity) {
            ((TicketDetailActivity) this.activity).setActivityResultCallback(new OnActivityResultListener());
        }
    }

    /**
     * Field name is tested before type. For example, name "requester" gives 1 and name "group_id"
     * gives 2. Name "type_id" or type "cascade" gives 3, and any other field gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        TicketField field = fieldList.get(position);
        String name = field.getName();
        String type = field.getType();
        if (ITEM_WITH_TOP_TITLE_FIELDS.contains(name)) {
            return FIELD_WITH_TITLE_TOP;
        } else if (ITEM_WITH_BOTTOM_TITLE_FIELDS.contains(name)) {
            return FIELD_WITH_TEMPLATE;
        } else if (TextUtils.equals("type_id", name) || TextUtils.equals("cascade", type)) {
            return FIELD_WITH_MULTI_OPTION;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ItemWithContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_field_item, parent, false);
        if (viewType == FIELD_WITH_TITLE_TOP || viewType == FIELD_WITH_TEMPLATE) {
            return new ItemWithTitleHolder(view, viewType);
        } else if (viewType == FIELD_WITH_MULTI_OPTION) {
            return new ItemWithMultiOptionHolder(view);
        }
        return new ItemWithContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemWithContentHolder holder, int position) {
        TicketField field = fieldList.get(position);
        holder.bindData(field);
    }

    public void setTicketDetail(boolean ticketDetail) {
        isTicketDetail = ticketDetail;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    @Override
    public int getItemCount() {
        return fieldList.size();
    }

    /**
     * The checks run in order. An order with status 4 disables every row, and a field marked
     * disabled is off. The tag row then follows the ticket-tag permission, and every other row
     * follows the ticket-edit permission. A permission value of 1 enables the row.
     */
    private boolean isItemEnable(TicketField field) {
        if (orderDetails != null && orderDetails.getStatus() == 4) {
            return false;
        } else if (field.isDisabled()) {
            return false;
        }
        if (TextUtils.equals("tag", field.getName())) {
            return Preferences.getUserControl(activity).getTicketTag() == 1;
        }
        return Preferences.getUserControl(activity).getTicketEdit() == 1;
    }

    public void setOnFileListCallback(OnFileListCallback onFileListCallback) {
        this.onFileListCallback = onFileListCallback;
    }

    public void putDefaultFieldListAndRefreshData(List<TicketField> fieldList) {
        refreshDefaultFieldList(fieldList);
    }

    /**
     * Seeds the stored values, then rebuilds fieldList. For example, the defaults [requester,
     * title, template_id, priority, due_date] record requester and title as system fields.
     * due_date moves to listRelationWithTypeId, and the list becomes requester, title,
     * template_id, priority, followed by the selected template's sub-fields.
     */
    private void refreshDefaultFieldList(List<TicketField> defaultTicketFields) {
        presetPostData(defaultTicketFields);
        List<TicketField> notSystemTicketFields = new ArrayList<>();
        int size = defaultTicketFields.size();
        List<TicketField> listSubTicketField = new ArrayList<>();
        // 遇到 template_id 之后的字段都不再计入系统字段
        boolean shouldAddToSystemFields = true;
        for (int i = 0; i < size; i++) {
            TicketField field = defaultTicketFields.get(i);
            String name = field.getName();
            // These two are collected here and removed from the list below, so they appear only
            // nested under the type_id row.
            if (TextUtils.equals("linked_id", name) || TextUtils.equals("due_date", name)) {
                notSystemTicketFields.add(field);
            }
            // Looks for the option whose key equals the field's value. Its label is shown, its key
            // is submitted, and its "fields" become sub-fields appended after the defaults. Only
            // the first match is used.
            if (TextUtils.equals("template_id", name)) {
                String value = field.getValue();
                String itemsObj = field.getItemsObj();
                LogUtils.printf("=======" + name + "====" + value);
                if (JSON.isValidArray(itemsObj)) {
                    JSONArray arrays = JSON.parseArray(itemsObj);
                    int arrayCount = arrays.size();
                    for (int j = 0; j < arrayCount; j++) {
                        JSONObject object = arrays.getJSONObject(j);
                        String key = object.get("key").toString();
                        String showValue = object.get("value").toString();
                        if (!TextUtils.isEmpty(value) && TextUtils.equals(value, key)) {
                            LogUtils.printf(name + "========" + showValue + "======" + key);
                            // The template shown first is the one whose values a switch stashes.
                            lastSelectedTemplateId = key;
                            saveOriginalData(buildDataWrapper(name, showValue, key));
                            if (object.containsKey("fields")) {
                                JSONArray fields = object.getJSONArray("fields");
                                List<TicketField> list = TicketField.buildTicketFieldList(fields.toJSONString());
                                listSubTicketField.addAll(list);
                                presetSubFieldItemData(list);
                            }
                            break;
                        }
                    }
                } else {
                    LogUtils.printf("++++++++++=");
                }
                // Set after the check for this field, so template_id itself and every later field
                // are left out of listSystemFields.
                shouldAddToSystemFields = false;
            }
            if (shouldAddToSystemFields) {
                listSystemFields.add(name);
            }
        }
        listRelationWithTypeId.clear();
        listRelationWithTypeId.addAll(notSystemTicketFields);
        // Relation fields leave the main list here. removeAll matches them through
        // TicketField.equals.
        defaultTicketFields.removeAll(notSystemTicketFields);
        fieldList.clear();
        fieldList.addAll(defaultTicketFields);
        // Sub-fields go after all default fields. nameWithTemplateId relies on this when it
        // removes every row after the template row.
        if (!listSubTicketField.isEmpty()) {
            fieldList.addAll(listSubTicketField);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when not editing an existing ticket. Otherwise it seeds tags and CCs from
     * orderDetails, then seeds every field's own value through presetSubFieldItemData.
     */
    private void presetPostData(List<TicketField> defaultList) {
        if (!isTicketDetail) {
            return;
        }
        if (orderDetails != null) {
            List<Tag> tags = orderDetails.getTags();
            if (tags != null && !tags.isEmpty()) {
                if (stringList == null) {
                    stringList = new PassStringList();
                }
                stringList.setValues(tags);
                StringBuilder builder = new StringBuilder();
                int size = tags.size();
                for (int i = 0; i < size; i++) {
                    builder.append(tags.get(i).getValue()).append(",");
                }
                // Tags a and b show as "a,b," and submit as "a b", because addDatas trims the
                // trailing space.
                saveOriginalData(buildDataWrapper("tag", builder.toString(), builder.toString().replace(",", " ")));
            }
        }
        if (this.orderDetails != null) {
            List<Person> ccs = orderDetails.getCcs();
            if (ccs != null && !ccs.isEmpty()) {
                if (passList == null) {
                    passList = new PassList();
                }
                passList.setPersons(ccs);
                int size = ccs.size();
                // Clears earlier ccs_ keys first, so a shorter list leaves no old entries. For
                // example, users 7 and 9 give ccs_0=7 and ccs_1=9.
                removeDatasLike("ccs");
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    addDatas("ccs_" + i, "" + ccs.get(i).getUser_id());
                    names.append(ccs.get(i).getName()).append(",");
                }
                // Shown like a picked CC list: the names, each followed by a comma.
                mapOriginalData.put("cc", names.toString());
            }
        }
        presetSubFieldItemData(defaultList);
    }

    /**
     * Stores each field's current value by its type. It recurses into the matching branch of a
     * cascade field, so nested fields also get values.
     */
    private void presetSubFieldItemData(List<TicketField> ticketFields) {
        for (TicketField field : ticketFields) {
            String name = field.getName();
            // Tag and CC values are set in presetPostData from orderDetails and are not
            // overwritten here.
            if (TextUtils.equals("tag", name) || TextUtils.equals("cc", name)) {
                continue;
            }
            String type = field.getType();
            // The shown value is matched against the option labels, and the matching option's key
            // is submitted. If no label matches, nothing is stored for the field.
            if (TextUtils.equals("dropdownlist", type)) {
                String options = field.getItemsObj();
                if (!JSON.isValidArray(options)) {
                    continue;
                }
                ArrayList<Item> items = new ArrayList<>();
                JSONArray arrays = JSON.parseArray(options);
                int arrayCount = arrays.size();
                for (int i = 0; i < arrayCount; i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    String key = object.get("key").toString();
                    String value = object.get("value").toString();
                    items.add(new Item(key, value));
                }
                int count = items.size();
                for (int j = 0; j < count; j++) {
                    String value = field.getShowValue();
                    Item item = items.get(j);
                    if (TextUtils.equals(value, item.value)) {
                        saveOriginalData(buildDataWrapper(name, value, item.key));
                    }
                }
            } else if (TextUtils.equals("checkboxlist", type)) {
                // The checkbox value, a JSON array string, is used as both shown and submitted
                // text. typeWithCheckBoxList reads it back through mapTemporaryData.
                saveOriginalData(buildDataWrapper(name, field.getValue(), field.getValue()));
            } else if (TextUtils.equals("multi_cascade", type)) {
                String showValue = field.getShowValue();
                // For multi_cascade, the show value "a/b" is shown as it is and submitted as the
                // JSON array ["a","b"]. A show value with no "/" gets no stored value.
                if (!TextUtils.isEmpty(showValue) && showValue.contains("/")) {
                    // With more than two parts, only the first two go into the array; "a/b/c"
                    // gives ["a","b"].
                    String[] fieldParts = showValue.split("/");
                    JSONArray arrays = new JSONArray();
                    arrays.add(fieldParts[0]);
                    arrays.add(fieldParts[1]);
                    saveOriginalData(buildDataWrapper(name, showValue, arrays.toString()));
                }
            } else if (TextUtils.equals("cascade", type)) {
                String value = field.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                String subField = field.getSubItems();
                if (!JSON.isValidArray(subField)) {
                    continue;
                }
                saveOriginalData(buildDataWrapper(name, field.getShowValue(), field.getValue()));
                JSONArray arrays = JSON.parseArray(subField);
                int arrayCount = arrays.size();
                for (int i = 0; i < arrayCount; i++) {
                    Object object = arrays.get(i);
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        String selectTitle = jsonObject.containsKey("title") ? jsonObject.getString("title") : null;
                        if (TextUtils.equals(value, selectTitle)) {
                            Object o = jsonObject.containsKey("sub") ? jsonObject.get("sub") : null;
                            if (o instanceof JSONArray) {
                                JSONArray fields = (JSONArray) o;
                                presetSubFieldItemData(TicketField.buildTicketFieldList(fields.toJSONString()));
                            }
                        }
                    }
                }
            } else {
                // Any other type uses its show value as both shown and submitted text.
                saveOriginalData(buildDataWrapper(name, field.getShowValue(), field.getShowValue()));
            }
        }
    }

    @Nullable
    public Intent buildTicketResponseIntent() {
        if (orderDetails == null) {
            return null;
        }
        ReplyData data = new ReplyData();
        addDatas("ticket_id", orderDetails.getCustom_id());
        for (Map.Entry<String, String> entry : getDatas().entrySet()) {
            LogUtils.printf("提交数据遍历：" + entry.getKey() + "=====" + entry.getValue());
        }
        data.setDataMap(new TreeMap<>(getDatas()));
        Intent intent = new Intent();
        intent.putExtra("source", orderDetails.getSource());
        intent.putExtra("reply_content", replyContent);
        if (replyContent != null) {
            LogUtils.printf("工单内容：" + replyContent.getContent());
        }
        intent.putExtra("data", data);
        return intent;
    }

    public void setReplyContent(ReplyContent replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Replaces all groups; nameWithAssignId reads them the next time the assignee row is built.
     */
    public void putAgentGroupList(Map<String, Service> serviceMap) {
        serviceList.clear();
        serviceList.putAll(serviceMap);
    }

    static DataWrapper buildDataWrapper(String name, String showValue, String submitValue) {
        return new DataWrapper(name, showValue, submitValue);
    }

    /**
     * Adds the version entry on the first call only. The map returned is the live submitted data,
     * so a caller's changes to it are submitted too.
     */
    public Map<String, String> getDatas() {
        if (!datas.containsKey("version")) {
            datas.put("version", "2.1");
        }
        return datas;
    }

    /**
     * Matches by substring, so "ccs" removes ccs_0 and ccs_1 and any other key that contains those
     * letters.
     */
    public void removeDatasLike(String contains) {
        Iterator<String> iterator = datas.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.contains(contains)) {
                iterator.remove();
                datas.remove(key);
            }
        }
    }

    /**
     * For example, " x " is stored as "x", and null is stored as "".
     */
    public void addDatas(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        } else {
            value = "";
        }
        datas.put(key, value);
    }

    private void removesDatas(String key) {
        datas.remove(key);
    }

    /**
     * Writes all three maps at once: the shown and editor text get showValue, and the submitted
     * map gets submitValue.
     */
    private void saveOriginalData(DataWrapper data) {
        mapOriginalData.put(data.name, data.showValue);
        addDatas(data.name, data.submitValue);
        saveTemporaryData(data.name, data.showValue);
    }

    /**
     * Undoes saveOriginalData for one key across all three maps.
     */
    private void removeOriginalData(String key) {
        mapOriginalData.remove(key);
        datas.remove(key);
        mapTemporaryData.remove(key);
    }

    /**
     * Returns "" for a field with no stored text, so rows and comparisons never see null.
     */
    private String getOriginalData(String key) {
        return mapOriginalData.containsKey(key) ? mapOriginalData.get(key) : "";
    }

    private void saveTemporaryData(String key, String value) {
        mapTemporaryData.put(key, value);
    }

    private String getTemporaryData(String key) {
        return mapTemporaryData.containsKey(key) ? mapTemporaryData.get(key) : "";
    }

    /**
     * Handles every editor launched by ItemClickListener. It reads the field name and row position
     * back from the extras set in buildCommonIntent, or in typeWithMultiOption's bundle. A result
     * with no data Intent is ignored, even on cancel.
     */
    private class OnActivityResultListener implements OnActivityResultCallback {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (data == null) {
                return;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    int itemPosition = data.getIntExtra("position", -1);
                    String fieldName = data.getStringExtra("name");
                    switch (requestCode) {
                        case PERSON_REQUEST:
                            // The chosen user's name is both shown and submitted; a null person or
                            // an empty name clears the field.
                            matchPerson = (Person) data.getSerializableExtra("default_value");
                            if (matchPerson != null) {
                                String name = matchPerson.getUserName();
                                if (!TextUtils.isEmpty(name)) {
                                    saveOriginalData(buildDataWrapper(fieldName, name, name));
                                } else {
                                    saveOriginalData(buildDataWrapper(fieldName, "", ""));
                                }
                            } else {
                                saveOriginalData(buildDataWrapper(fieldName, "", ""));
                            }
                            break;
                        // These editors return a single "value" string, used as both shown and
                        // submitted text.
                        case MULTI_OPTIONS_SELECTOR:
                        case OTHER_DEFINE_REQUEST:
                        case SCAN_QR_CODE:
                            String showStr = data.getStringExtra("value");
                            saveOriginalData(buildDataWrapper(fieldName, showStr, showStr));
                            break;
                        case CHECK_CONTENT_REQUEST:
                            // The returned checkbox state is kept in checkContainer, and the
                            // checked labels become the field's value.
                            checkContainer = (CheckContainer) data.getSerializableExtra("content");
                            if (checkContainer != null) {
                                List<CheckedContent> contents = checkContainer.getContents();
                                if (contents != null) {
                                    int count = contents.size();
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < count; i++) {
                                        CheckedContent checkedContent = contents.get(i);
                                        if (checkedContent.isChecked()) {
                                            // Builds a JSON array of the checked labels; the last
                                            // comma is cut below. For example, a and b give
                                            // ["a","b"]. With nothing checked the result is [].
                                            builder.append("\"").append(checkedContent.getContent()).append("\",");
                                        }
                                    }
                                    if (builder.length() > 0) {
                                        builder.deleteCharAt(builder.length() - 1);
                                    }
                                    String arrayJson = "[" + builder.toString() + "]";
                                    saveOriginalData(buildDataWrapper(fieldName, arrayJson, arrayJson));
                                }
                            }
                            break;
                        case TAG_REQUEST:
                            // Tags use the same format as presetPostData: comma-separated to show,
                            // space-separated to submit.
                            stringList = (PassStringList) data.getSerializableExtra("default_value");
                            if (stringList != null) {
                                StringBuilder builder = new StringBuilder();
                                List<Tag> values = stringList.getValues();
                                if (values != null && values.size() > 0) {
                                    int size = values.size();
                                    for (int i = 0; i < size; i++) {
                                        builder.append(values.get(i).getValue()).append(",");
                                    }
                                }
                                String showString = builder.toString();
                                saveOriginalData(buildDataWrapper(fieldName, showString, showString.replace(",", " ")));
                            } else {
                                saveOriginalData(buildDataWrapper(fieldName, "", ""));
                            }
                            break;
                        case CONTENT_REQUEST:
                            // Attached files go to onFileListCallback. The reply's position is
                            // submitted under app_address with no shown text, and no row uses that
                            // text.
                            replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                            if (replyContent != null) {
                                if (onFileListCallback != null) {
                                    onFileListCallback.onLoadFileList(replyContent.getFiles());
                                }
                                saveOriginalData(buildDataWrapper(fieldName, replyContent.getContent(), replyContent.getContent()));
                                saveOriginalData(buildDataWrapper("app_address", "", replyContent.getPosition()));
                            }
                            break;
                        case TITLE_REQUEST:
                            String showValue = data.getStringExtra("value");
                            saveOriginalData(buildDataWrapper(fieldName, showValue, showValue));
                            break;
                        case CC_REQUEST:
                            // CC ids are written straight into datas as ccs_i, and only the shown
                            // "cc" text is set, so mapTemporaryData and datas get no "cc" entry.
                            removeDatasLike("ccs");
                            passList = (PassList) data.getSerializableExtra("default_value");
                            if (passList != null) {
                                List<Person> persons = passList.getPersons();
                                if (persons != null) {
                                    int personCount = persons.size();
                                    if (personCount > 0) {
                                        StringBuilder personBuilder = new StringBuilder();
                                        for (int i = 0; i < personCount; i++) {
                                            addDatas("ccs_" + i, persons.get(i).getUser_id() + "");
                                            personBuilder.append(persons.get(i).getName()).append(",");
                                        }
                                        mapOriginalData.put("cc", personBuilder.toString());
                                    } else {
                                        mapOriginalData.put("cc", "");
                                    }
                                } else {
                                    mapOriginalData.put("cc", "");
                                }
                            } else {
                                mapOriginalData.put("cc", "");
                            }
                            break;
                        case PRESET_REPLY_REQUEST:
                            dealPresetReplyData(data);
                            break;
                    }
                    // Redraws only the row named by the position extra. A preset reply also
                    // refreshes the whole list inside dealPresetReplyData.
                    notifyItemChanged(itemPosition);
                    break;
                // On cancel, the editor's current objects are kept so it reopens in the same
                // state, and shown and submitted values stay unchanged. Text editors update only
                // their editor text.
                case Activity.RESULT_CANCELED:
                    switch (requestCode) {
                        case PERSON_REQUEST:
                            matchPerson = (Person) data.getSerializableExtra("default_value");
                            break;
                        case CC_REQUEST:
                            passList = (PassList) data.getSerializableExtra("default_value");
                            break;
                        case CONTENT_REQUEST:
                            replyContent = (ReplyContent) data.getSerializableExtra("default_value");
                            break;
                        case TAG_REQUEST:
                            stringList = (PassStringList) data.getSerializableExtra("default_value");
                            break;
                        case TITLE_REQUEST:
                        case OTHER_DEFINE_REQUEST:
                        case MULTI_OPTIONS_SELECTOR:
                            String name = data.getStringExtra("name");
                            String showStr = data.getStringExtra("value");
                            saveTemporaryData(name, showStr);
                            break;
                        case CHECK_CONTENT_REQUEST:
                            checkContainer = (CheckContainer) data.getSerializableExtra("content");
                            break;
                    }
                    break;
            }
        }

        /**
         * Applies a preset reply's actions. "public" sets the reply's visibility only for "0" or
         * "1", and "content" adds a paragraph to the reply. Every action whose key matches a
         * listed row's name sets that row's shown and submitted values.
         */
        private void dealPresetReplyData(Intent data) {
            if (data == null) {
                return;
            }
            PreinstallReply reply = (PreinstallReply) data.getSerializableExtra("default_value");
            if (reply == null) {
                return;
            }
            Map<String, MacrosAction> actions = reply.getActions();
            if (actions == null) {
                return;
            }
            if (actions.containsKey("public")) {
                if (replyContent == null) {
                    replyContent = new ReplyContent();
                }
                String value = actions.get("public").getValue();
                if (TextUtils.equals("0", value)) {
                    replyContent.setPublic(false);
                } else if (TextUtils.equals("1", value)) {
                    replyContent.setPublic(true);
                }
            }
            // The reply text is no row of the list (the form's content field is left out), so the
            // "content" action goes straight to the draft.
            if (actions.containsKey("content")) {
                if (replyContent == null) {
                    replyContent = new ReplyContent();
                }
                String content = replyContent.getContent();
                String showValue = actions.get("content").getShowValue();
                if (!TextUtils.isEmpty(showValue)) {
                    if (!TextUtils.isEmpty(content)) {
                        // The new text is added as another paragraph after any existing reply
                        // text.
                        replyContent.setContent(content + "<p>" + showValue + "</p>");
                    } else {
                        replyContent.setContent("<p>" + showValue + "</p>");
                    }
                }
            }
            // Only rows now in fieldList are checked, so actions for nested rows under type_id or
            // a cascade are not applied.
            int size = fieldList.size();
            for (int i = 0; i < size; i++) {
                TicketField field = fieldList.get(i);
                String name = field.getName();
                if (actions.containsKey(name)) {
                    MacrosAction action = actions.get(name);
                    saveOriginalData(buildDataWrapper(name, action.getShowValue(), action.getValue()));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The three values for one field: its name, the text shown, and the value submitted.
     * saveOriginalData spreads them over the adapter's maps.
     */
    private static class DataWrapper {

        private final String name;

        private final String showValue;

        private final String submitValue;

        DataWrapper(String name, String showValue, String submitValue) {
            this.name = name;
            this.showValue = showValue;
            this.submitValue = submitValue;
        }
    }

    /**
     * Receives the files attached in the content editor.
     */
    public interface OnFileListCallback {
        void onLoadFileList(List<File> files);
    }

    /**
     * Plain row: a label, a value and an arrow inside a clickable container, bound through
     * TicketFieldAdapter$ItemWithContentHolder$$ViewBinder.
     */
    class ItemWithContentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.promote)
        TextView tvLabel;

        @Bind(R.id.value)
        TextView tvValue;

        @Bind(R.id.next)
        ImageView imgNext;

        @Bind(R.id.item_container)
        LinearLayout itemContainer;

        final Context context;

        /**
         * ButterKnife binds the fields before anything else reads them. The divider is appended
         * last, so it sits under any views that subclasses add later to the same layout.
         */
        private ItemWithContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            if (itemView instanceof LinearLayout) {
                ((LinearLayout) itemView).addView(buildDividerView(itemView.getContext()));
            }
        }

        void bindData(TicketField field) {
            bindItemData(field, tvLabel, tvValue, imgNext, itemContainer);
        }

        /**
         * Shared by whole rows and by nested rows from addRelationItem, so both look and respond
         * the same way. The value shown comes from mapOriginalData, not from the TicketField.
         */
        final void bindItemData(final TicketField field, TextView labelView, TextView valueView, final ImageView nextImg, ViewGroup itemView) {
            String labelText = field.getLabel();
            // An asterisk marks required fields only when editing an existing ticket. When
            // creating one, the hint marks whether the field may be left empty.
            labelView.setText(isTicketDetail && field.isRequired() ? labelText + " *" : labelText);
            if (!isTicketDetail) {
                if (TextUtils.equals("requester", field.getName()) || field.isRequired()) {
                    valueView.setHint(R.string.cannot_null);
                } else {
                    valueView.setHint(R.string.can_null);
                }
            }
            String showValue = getOriginalData(field.getName());
            valueView.setText(showValue);
            // Non-empty values turn green, except the requester row of an existing ticket.
            if (!TextUtils.isEmpty(showValue) && (!isTicketDetail || !TextUtils.equals("requester", field.getName()))) {
                valueView.setTextColor(context.getResources().getColor(R.color.green_input_text));
            }
            boolean isEnable = isItemEnable(field);
            if (isEnable) {
                if (nextImg.getVisibility() != View.VISIBLE) {
                    nextImg.setVisibility(View.VISIBLE);
                }
                // For QR-enabled fields, the arrow becomes a scan button that opens the scanner
                // with its own click listener. Its result comes back under SCAN_QR_CODE with the
                // field name.
                if (field.isQrCode()) {
                    nextImg.setImageResource(R.mipmap.link_scan);
                    nextImg.setOnClickListener(view -> {
                        Intent intent = new Intent();
                        intent.putExtra("name", field.getName());
                        intent.putExtra("title", field.getLabel());
                        intent.setClass(adapter().activity, ScanCodeActivity.class);
                        adapter().activity.startActivityForResult(intent, SCAN_QR_CODE);
                    });
                } else {
                    nextImg.setImageResource(R.mipmap.jump_icon);
                    nextImg.setOnClickListener(null);
                }
            } else {
                if (nextImg.getVisibility() != View.INVISIBLE) {
                    nextImg.setVisibility(View.INVISIBLE);
                }
            }
            // Disabled rows drop any click listener left from an earlier bind of the recycled
            // view.
            if (isEnable) {
                itemView.setOnClickListener(new ItemClickListener(field, this));
            } else {
                itemView.setOnClickListener(null);
            }
            // The long press shows the field's own show value from the TicketField, or "-" when
            // empty, in a detail dialog.
            if (isTicketDetail) {
                itemView.setOnLongClickListener(view -> {
                    String labelText1 = field.getLabel();
                    String showValue1 = field.getShowValue();
                    showValue1 = TextUtils.isEmpty(showValue1) ? "-" : showValue1;
                    TicketAttributeDetailFragment.getInstance(labelText1, showValue1)
                            .show(adapter().activity.getSupportFragmentManager(), "Attribute_Detail");
                    return true;
                });
            } else {
                itemView.setOnLongClickListener(null);
            }
        }

        /**
         * A one-dp, full-width line with the table divider colour.
         */
        final View buildDividerView(Context context) {
            View divider = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dp2px(context, 1));
            divider.setLayoutParams(layoutParams);
            divider.setBackgroundResource(R.color.table_deliver);
            return divider;
        }

        /**
         * Gives the lambdas above a plain way to reach the adapter's members.
         */
        private TicketFieldAdapter adapter() {
            return TicketFieldAdapter.this;
        }
    }

    /**
     * Row with a section title inflated and inserted at index 0, above the label and value.
     */
    private class ItemWithTitleHolder extends ItemWithContentHolder {
        TextView tvTitle;

        public ItemWithTitleHolder(View itemView, int viewType) {
            super(itemView);
            if (itemView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) itemView;
                if (viewType == FIELD_WITH_TITLE_TOP || viewType == FIELD_WITH_TEMPLATE) {
                    linearLayout.addView(buildTitleView(), 0);
                }
            }
        }

        private View buildTitleView() {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.ticket_field_item_title, null);
            tvTitle = (TextView) view.findViewById(R.id.field_item_title);
            return view;
        }

        /**
         * Sets the title text by field name; other names leave the title as it was.
         */
        @Override
        void bindData(TicketField field) {
            super.bindData(field);
            String name = field.getName();
            if (tvTitle != null) {
                if (TextUtils.equals("group_id", name)) {
                    tvTitle.setText("工单字段");
                } else if (TextUtils.equals("requester", name)) {
                    tvTitle.setText("工单发起人");
                } else if (TextUtils.equals("title", name)) {
                    tvTitle.setText("工单内容");
                }
            }
        }
    }

    /**
     * Row that can show nested field rows in a container appended below the main row.
     */
    private class ItemWithMultiOptionHolder extends ItemWithContentHolder {

        LinearLayout multiOptionContainer;

        public ItemWithMultiOptionHolder(View itemView) {
            super(itemView);
            multiOptionContainer = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.ticket_field_item_multi_option_container, null);
            if (itemView instanceof LinearLayout) {
                ((LinearLayout) itemView).addView(multiOptionContainer);
            }
        }

        /**
         * Rebuilds the nested rows on every bind. super.bindData runs first, so tvValue already
         * holds the current value that the branches below compare against.
         */
        @Override
        void bindData(TicketField field) {
            super.bindData(field);
            multiOptionContainer.removeAllViews();
            String name = field.getName();
            String type = field.getType();
            switch (name) {
                case "type_id":
                    for (TicketField taskField : listRelationWithTypeId) {
                        // The nested due_date row appears only when the type row shows the text
                        // compared here. Every other relation field, and due_date when hidden,
                        // loses its submitted value so it is not sent.
                        if (TextUtils.equals("任务", tvValue.getText()) && TextUtils.equals("due_date", taskField.getName())) {
                            addRelationItem(taskField).setVisibility(View.VISIBLE);
                        } else {
                            removesDatas(taskField.getName());
                        }
                    }
                    break;
            }
            switch (type) {
                case "cascade":
                    String subItems = field.getSubItems();
                    if (subItems != null) {
                        String anArray = subItems.toString();
                        if (JSON.isValidArray(anArray)) {
                            JSONArray arrays = JSONArray.parseArray(anArray);
                            int count = arrays.size();
                            String value = tvValue.getText().toString();
                            List<TicketField> targetFields = new ArrayList<>();
                            List<TicketField> removeFields = new ArrayList<>();
                            // Collects the sub-fields of the branch whose title equals the shown
                            // value. Sub-fields of every other branch lose their submitted values,
                            // so only the chosen branch is sent.
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = arrays.getJSONObject(i);
                                String title = jsonObject.getString("title");
                                JSONArray jsonArray = jsonObject.getJSONArray("sub");
                                if (!TextUtils.isEmpty(value) && TextUtils.equals(value, title)) {
                                    targetFields.addAll(TicketField.buildTicketFieldList(jsonArray.toJSONString()));
                                } else {
                                    removeFields.addAll(TicketField.buildTicketFieldList(jsonArray.toJSONString()));
                                }
                            }
                            for (TicketField ticketField : targetFields) {
                                addRelationItem(ticketField).setVisibility(View.VISIBLE);
                            }
                            for (TicketField ticketField : removeFields) {
                                removesDatas(ticketField.getName());
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Inflates a new row for a nested field and binds it with bindItemData, so clicking it
         * opens that field's own editor. Its views are found by id directly, not through
         * ButterKnife.
         */
        private View addRelationItem(TicketField field) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ticket_field_item, null);
            TextView label = (TextView) viewGroup.findViewById(R.id.promote);
            TextView value = (TextView) viewGroup.findViewById(R.id.value);
            ImageView nextImg = (ImageView) viewGroup.findViewById(R.id.next);
            bindItemData(field, label, value, nextImg, viewGroup);
            viewGroup.addView(buildDividerView(context));
            multiOptionContainer.addView(viewGroup);
            return viewGroup;
        }
    }

    /**
     * The row's field and holder are kept here, and positions are read at click time through
     * getLayoutPosition.
     */
    private class ItemClickListener implements View.OnClickListener {

        private final TicketField field;

        private final ItemWithContentHolder holder;

        private ItemClickListener(TicketField field, ItemWithContentHolder holder) {
            this.field = field;
            this.holder = holder;
        }

        /**
         * Names are tested before types, and the first match wins. For example, a field named
         * "status" with type dropdownlist takes the status branch. A type not listed here does
         * nothing.
         */
        @Override
        public void onClick(View v) {
            String name = field.getName();
            String type = field.getType();
            if (TextUtils.equals("requester", name)) {
                // In an existing ticket, the requester row opens that person's profile and expects
                // no result. When creating a ticket, it opens a picker for the requester.
                if (isTicketDetail) {
                    if (orderDetails != null) {
                        final Person requester = orderDetails.getRequester();
                        if (requester != null) {
                            Intent intent = new Intent(activity, InfoTabActivity.class);
                            intent.putExtra("pass_object", requester);
                            intent.putExtra("id", String.valueOf(requester.getUser_id()));
                            intent.putExtra("role", requester.getRole());
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    activity.startActivityForResult(buildCommonIntent(EmailAddressActivity.class).putExtra("default_value", matchPerson), PERSON_REQUEST);
                }
            } else if (TextUtils.equals("cc", name)) {
                activity.startActivityForResult(buildCommonIntent(MatchCCopyActivity.class).putExtra("default_value", passList), CC_REQUEST);
            } else if (TextUtils.equals("title", name)) {
                activity.startActivityForResult(buildCommonIntent(OrderTitleEditActivity.class).putExtra("content", getTemporaryData(name)), TITLE_REQUEST);
            } else if (TextUtils.equals("content", name)) {
                activity.startActivityForResult(buildCommonIntent(TicketContentActivity.class).putExtra("default_value", replyContent), CONTENT_REQUEST);
            } else if (TextUtils.equals("group_id", name)) {
                nameWithGroupId();
            } else if (TextUtils.equals("assignee_id", name)) {
                nameWithAssignId(true);
            } else if (TextUtils.equals("status", name)) {
                typeWithDropdownList();
            } else if (TextUtils.equals("type_id", name)) {
                typeWithDropdownList();
            } else if (TextUtils.equals("due_date", name)) {
                //截止日期
                typeWithDate(null);
            } else if (TextUtils.equals("priority", name)) {
                //工单优先级
                typeWithDropdownList();
            } else if (TextUtils.equals("tag", name) || TextUtils.equals("tags", name)) {
                activity.startActivityForResult(buildCommonIntent(TagActivity.class).putExtra("default_value", stringList), TAG_REQUEST);
            } else if (TextUtils.equals("template_id", name)) {
                nameWithTemplateId();
            } else if (TextUtils.equals("text", type)) {
                typeWithText();
            } else if (TextUtils.equals("dropdownlist", type)) {
                typeWithDropdownList();
            } else if (TextUtils.equals("textarea", type)) {
                typeWithText();
            } else if (TextUtils.equals("cascade", type)) {
                typeWithCascade();
            } else if (TextUtils.equals("checkboxlist", type)) {
                typeWithCheckBoxList();
            } else if (TextUtils.equals("multi_options", type)) {
                typeWithMultiOption();
            } else if (TextUtils.equals("int", type)) {
                typeWithText();
            } else if (TextUtils.equals("float", type)) {
                typeWithText();
            } else if (TextUtils.equals("customized", type)) {
                typeWithText();
            } else if (TextUtils.equals("external", type)) {
                typeWithExternal();
            } else if (TextUtils.equals("time", type)) {
                //时间类型
                typeWithTime(null);
            } else if (TextUtils.equals("date", type)) {
                //日期类型
                typeWithDate(null);
            } else if (TextUtils.equals("datetime", type)) {
                //时间日期组合
                typeWithDateTime();
            }
        }

        /**
         * Builds the template options and each option's sub-fields. Picking a different template
         * stashes the old template's values and replaces every row after this one with the new
         * template's fields, restoring any values stashed for it. It then saves the new choice,
         * and closing the picker redraws this row.
         */
        private void nameWithTemplateId() {
            String items = field.getItemsObj();
            if (!JSON.isValidArray(items)) {
                return;
            }
            final ArrayList<Item> items1 = new ArrayList<>();
            Map<String, List<TicketField>> multiLevelTicketField = new HashMap<>();
            JSONArray arrays = JSON.parseArray(items);
            int arrayCount = arrays.size();
            for (int i = 0; i < arrayCount; i++) {
                JSONObject object = arrays.getJSONObject(i);
                String key = object.get("key").toString();
                String value = object.get("value").toString();
                Item item = new Item(key, value);
                items1.add(item);
                if (object.containsKey("fields")) {
                    List<TicketField> ticketFields = TicketField.buildTicketFieldList(object.getJSONArray("fields").toJSONString());
                    multiLevelTicketField.put(item.key, ticketFields);
                }
            }
            final AtomicBoolean isCheckChanged = new AtomicBoolean(false);
            final AtomicReference<Item> selectedItem = new AtomicReference<>();
            OptionsPickerView<Item> pickerView = buildCommonPickerView(field.getLabel(), items1, (firstOptions, secondOptions, thirdOptions) -> {
                Item currentItem = items1.get(firstOptions);
                String key = currentItem.key;
                if (!TextUtils.equals(key, lastSelectedTemplateId)) {
                    resetPostData(lastSelectedTemplateId);
                    lastSelectedTemplateId = key;
                    List<TicketField> fieldList = multiLevelTicketField.get(currentItem.key);
                    int position = holder.getLayoutPosition();
                    int start = position + 1;
                    // The i--, i++ update leaves i at start, so each pass removes the row at start
                    // until the list ends there. Every later row is removed.
                    for (int i = start; i < adapter().fieldList.size(); i--, i++) {
                        adapter().fieldList.remove(i);
                        adapter().notifyItemRemoved(i);
                    }
                    Map<String, DataWrapper> dataWrapperMap = adapter().mapEachTemplateData.get(key);
                    if (dataWrapperMap != null) {
                        LogUtils.printf(dataWrapperMap.toString());
                    }
                    for (int j = 0; fieldList != null && j < fieldList.size(); j++) {
                        TicketField field1 = fieldList.get(j);
                        LogUtils.printf(field1.getShowValue() + "===" + field1.getValue());
                        adapter().fieldList.add(field1);
                        // A stashed value wins. Otherwise an existing ticket seeds the field's own
                        // values, and a new ticket leaves the field empty.
                        if (dataWrapperMap != null && dataWrapperMap.containsKey(field1.getName())) {
                            DataWrapper wrapper = dataWrapperMap.get(field1.getName());
                            adapter().saveOriginalData(buildDataWrapper(wrapper.name, wrapper.showValue, wrapper.submitValue));
                        } else if (isTicketDetail) {
                            adapter().saveOriginalData(buildDataWrapper(field1.getName(), field1.getShowValue(), field1.getValue()));
                        }
                        adapter().notifyItemInserted(adapter().fieldList.size() - 1);
                    }
                    // Stashed values of nested rows (a cascade's branch fields) come back too.
                    if (dataWrapperMap != null) {
                        for (DataWrapper wrapper : dataWrapperMap.values()) {
                            adapter().saveOriginalData(wrapper);
                        }
                    }
                    selectedItem.set(currentItem);
                    isCheckChanged.set(updateDataAndRefresh(currentItem.value, currentItem.key));
                }
            }, dialogInterface -> {
                if (isCheckChanged.get()) {
                    adapter().notifyItemChanged(holder.getLayoutPosition());
                }
            });
            pickerView.show();
        }

        /**
         * Clears every non-system value from the three maps. If id parses to a number above 0, the
         * cleared values are first stashed under that id. For example, "12" is stashed, while
         * null, "0" or a non-number is simply cleared.
         */
        private void resetPostData(String id) {
            Iterator<Map.Entry<String, String>> iterator = datas.entrySet().iterator();
            boolean hasChosenTemplate = false;
            try {
                int anInt = Integer.parseInt(id);
                hasChosenTemplate = anInt > 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Map<String, DataWrapper> map = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                // System fields persist across template switches and are never stashed or removed,
                // with the keys they submit under other names (cc as ccs_i, content's app_address).
                if (listSystemFields.contains(key) || key.startsWith("ccs_") && listSystemFields.contains("cc")
                        || "app_address".equals(key) && listSystemFields.contains("content")) {
                    continue;
                }
                if (hasChosenTemplate) {
                    // Stashes the shown text with the submitted value, so a restore brings back
                    // both.
                    map.put(key, buildDataWrapper(key, getOriginalData(key), entry.getValue()));
                }
                iterator.remove();
                removeOriginalData(key);
            }
            if (hasChosenTemplate) {
                mapEachTemplateData.put(id, map);
            }
        }

        /**
         * Lists "-" first and then the agents of the group whose shown name is stored. Index 0
         * submits "", and index k submits agent k-1's user id. Without the picker, it sets the
         * first agent, or "-" if there are none, and redraws the row after the group row.
         */
        private void nameWithAssignId(boolean showPicker) {
            String groupId = getOriginalData("group_id");
            List<Agent> agents = null;
            if (serviceList.containsKey(groupId)) {
                agents = serviceList.get(groupId).getList();
            }
            ArrayList<String> items = new ArrayList<>();
            boolean isEmpty = agents == null || agents.isEmpty();
            if (isEmpty) {
                items.add("-");
            } else {
                int size = agents.size() + 1;
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        items.add("-");
                    } else {
                        int position = i - 1;
                        items.add(agents.get(position).getName());
                    }
                }
            }
            if (showPicker) {
                final List<Agent> finalAgents = agents;
                buildCommonPickerView("受理客服", items, (firstOptions, secondOptions, thirdOptions) -> {
                    String value = items.get(firstOptions);
                    DataWrapper wrapper;
                    if (firstOptions == 0) {
                        wrapper = buildDataWrapper("assignee_id", value, "");
                    } else {
                        wrapper = buildDataWrapper("assignee_id", value, finalAgents != null ? finalAgents.get(firstOptions - 1).getUserID() : "");
                    }
                    adapter().saveOriginalData(wrapper);
                }, dialogInterface -> adapter().notifyItemChanged(holder.getLayoutPosition())).show();
            } else {
                DataWrapper dataWrapper;
                // A group shown as "-" always resets the assignee to "-".
                if (TextUtils.equals("-", groupId)) {
                    dataWrapper = buildDataWrapper("assignee_id", "-", "");
                } else {
                    dataWrapper = buildDataWrapper("assignee_id", isEmpty ? "-" : agents.get(0).getName(), isEmpty ? "" : agents.get(0).getUserID());
                }
                saveOriginalData(dataWrapper);
                notifyItemChanged(holder.getLayoutPosition() + 1);
            }
        }

        private void nameWithGroupId() {
            // The callback runs only after the picker closes with a changed group, which resets
            // the assignee.
            typeWithDropdownList((Callback) item -> nameWithAssignId(false));
        }

        /**
         * Formats the pick as zero-padded HH:mm; for example, hour 9 and minute 5 give "09:05".
         * With a callback the value is handed on instead of being saved.
         */
        private void typeWithTime(final Callback callback) {
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance((dialog, hourOfDay, minute) -> {
                String showValue = "";
                if (hourOfDay < 10) {
                    if (minute < 10) {
                        showValue = "0" + hourOfDay + ":0" + minute;
                    } else {
                        showValue = "0" + hourOfDay + ":" + minute;
                    }
                } else {
                    if (minute < 10) {
                        showValue = hourOfDay + ":0" + minute;
                    } else {
                        showValue = hourOfDay + ":" + minute;
                    }
                }
                if (callback != null) {
                    callback.onSelected(new Item(showValue, showValue));
                } else {
                    if (updateDataAndRefresh(showValue, showValue)) {
                        adapter().notifyItemChanged(holder.getLayoutPosition());
                    }
                }
            },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), false, false);
            tpd.setVibrate(true);
            tpd.show(activity.getSupportFragmentManager(), "timepicker");
        }

        private void typeWithDate(final Callback callback) {
            Calendar calendar = Calendar.getInstance();

            // month is zero-based, so month < 9 means the shown month is a single digit and gets a
            // leading zero; for example, month 2 and day 7 give Y-03-07.
            DatePickerDialog mDialog = DatePickerDialog.newInstance((view, year, month, day) -> {
                String value = "";
                if (month < 9) {
                    if (day < 10) {
                        value = year + "-0" + (month + 1) + "-0" + day;
                    } else {
                        value = year + "-0" + (month + 1) + "-" + day;
                    }
                } else {
                    if (day < 10) {
                        value = year + "-" + (month + 1) + "-0" + day;
                    } else {
                        value = year + "-" + (month + 1) + "-" + day;
                    }
                }
                if (callback != null) {
                    callback.onSelected(new Item(value, value));
                } else {
                    if (updateDataAndRefresh(value, value)) {
                        adapter().notifyItemChanged(holder.getLayoutPosition());
                    }
                }
            },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    true);
            mDialog.setVibrate(true);
            // The picker takes years up to 2036 only (a later end year throws).
            mDialog.setYearRange(1985, 2036);
            mDialog.show(activity.getSupportFragmentManager(), "datepicker");
        }

        /**
         * Opens the date picker, then the time picker, and saves only the combined value. For
         * example, a date of Y-03-07 and a time of 09:05 give "Y-03-07 09:05:00".
         */
        private void typeWithDateTime() {
            typeWithDate(item -> typeWithTime(item1 -> {
                String showValue = item.value + " " + item1.value + ":00";
                if (updateDataAndRefresh(showValue, showValue)) {
                    adapter().notifyItemChanged(holder.getLayoutPosition());
                }
            }));
        }

        /**
         * Opens the shared text editor with the field's editor text. The field type is passed so
         * that int, float and other types can be handled by the editor.
         */
        private void typeWithText() {
            Intent intent = buildCommonIntent(UserDefinedActivity.class);
            intent.putExtra("content", getTemporaryData(field.getName()));
            intent.putExtra("type", field.getType());
            activity.startActivityForResult(intent, OTHER_DEFINE_REQUEST);
        }

        private void typeWithDropdownList() {
            typeWithDropdownList(null);
        }

        /**
         * A pick is saved at once. Closing the picker redraws the row and calls the callback only
         * if the pick changed the shown text.
         */
        private void typeWithDropdownList(final Callback callback) {
            String items = field.getItemsObj();
            if (!JSON.isValidArray(items)) {
                return;
            }
            final ArrayList<Item> items1 = new ArrayList<>();
            JSONArray arrays = JSON.parseArray(items);
            int arrayCount = arrays.size();
            for (int i = 0; i < arrayCount; i++) {
                JSONObject object = arrays.getJSONObject(i);
                String key = object.get("key").toString();
                String value = object.get("value").toString();
                items1.add(new Item(key, value));
            }
            final AtomicBoolean isCheckChanged = new AtomicBoolean(false);
            final AtomicReference<Item> selectedItem = new AtomicReference<>();
            OptionsPickerView<Item> pickerView = buildCommonPickerView(field.getLabel(), items1, (firstOptions, secondOptions, thirdOptions) -> {
                Item item = items1.get(firstOptions);
                selectedItem.set(item);
                isCheckChanged.set(updateDataAndRefresh(item.value, item.key));
            }, dialogInterface -> {
                if (isCheckChanged.get()) {
                    adapter().notifyItemChanged(holder.getLayoutPosition());
                    if (callback != null) {
                        callback.onSelected(selectedItem.get());
                    }
                }
            });
            pickerView.show();
        }

        private void typeWithCascade() {
            typeWithDropdownList();
        }

        /**
         * Rebuilds the checkbox list from the field's options, ticking labels found in the saved
         * JSON array. If that text does not parse, every box is unchecked. The container is
         * cleared before the options are checked, so a field with invalid options launches nothing
         * and leaves the list empty.
         */
        private void typeWithCheckBoxList() {
            if (checkContainer == null) {
                checkContainer = new CheckContainer();
            }
            checkContainer.getContents().clear();
            String jsonStr = getTemporaryData(field.getName());
            String itemObj = field.getItemsObj();
            if (!JSON.isValidArray(itemObj)) {
                return;
            }
            JSONArray oldData = null;
            try {
                oldData = JSON.parseArray(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray arrays = JSON.parseArray(itemObj);
            int arrayCount = arrays.size();
            for (int i = 0; i < arrayCount; i++) {
                JSONObject object = arrays.getJSONObject(i);
                String showValue = object.get("value").toString();
                CheckedContent content = new CheckedContent();
                content.setContent(showValue);
                if (oldData != null && oldData.contains(showValue)) {
                    content.setChecked(true);
                } else {
                    content.setChecked(false);
                }
                checkContainer.getContents().add(content);
            }
            Intent intent = buildCommonIntent(CheckBoxActivity.class);
            intent.putExtra("check_content", checkContainer);
            activity.startActivityForResult(intent, CHECK_CONTENT_REQUEST);
        }

        /**
         * Passes the raw options JSON and the row position in a bundle; the result comes back with
         * "name" and "value" under MULTI_OPTIONS_SELECTOR.
         */
        private void typeWithMultiOption() {
            Intent intent = new Intent(activity, MultiSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", field.getName());
            bundle.putString("title", field.getLabel());
            bundle.putString("content", getTemporaryData(field.getName()));
            bundle.putString("options", field.getItemsObj());
            bundle.putInt("position", holder.getLayoutPosition());
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, MULTI_OPTIONS_SELECTOR);
        }

        /**
         * Saves only when the shown text differs from the stored one. For example, picking the
         * same label again returns false, and the row is not redrawn.
         */
        private boolean updateDataAndRefresh(String showValue, String submitValue) {
            boolean isCheckValueDifferent = !TextUtils.equals(showValue, getOriginalData(field.getName()));
            if (isCheckValueDifferent) {
                saveOriginalData(buildDataWrapper(field.getName(), showValue, submitValue));
                LogUtils.printf("=======" + field.getName() + "======" + showValue);
            }
            return isCheckValueDifferent;
        }

        /**
         * The name and position extras let OnActivityResultListener route the result back to this
         * field and row.
         */
        private Intent buildCommonIntent(Class<? extends Activity> cla) {
            Intent intent = new Intent(activity, cla);
            intent.putExtra("title", field.getLabel());
            intent.putExtra("name", field.getName());
            intent.putExtra("position", holder.getLayoutPosition());
            return intent;
        }

        /**
         * Builds a single-column picker that does not wrap around and can be cancelled. A null
         * title, listener or dismiss handler is simply not set.
         */
        private <T> OptionsPickerView<T> buildCommonPickerView(String title, ArrayList<T> items, OptionsPickerView.OnOptionsSelectListener listener,
                                                               OnDismissListener onDismissListener) {
            OptionsPickerView<T> pickerView = new OptionsPickerView<>(activity);
            pickerView.setPicker(items);
            pickerView.setCyclic(false);
            pickerView.setCancelable(true);
            if (!TextUtils.isEmpty(title)) {
                pickerView.setTitle(title);
            }
            if (listener != null) {
                pickerView.setOnoptionsSelectListener(listener);
            }
            if (onDismissListener != null) {
                pickerView.setOnDismissListener(onDismissListener);
            }
            return pickerView;
        }

        /**
         * 外部类型字段暂不处理
         */
        private void typeWithExternal() {

        }

        private TicketFieldAdapter adapter() {
            return TicketFieldAdapter.this;
        }
    }

    /**
     * Lets the date, time and dropdown pickers hand the picked Item on instead of saving it, as
     * typeWithDateTime and nameWithGroupId need.
     */
    private interface Callback {
        void onSelected(Item item);
    }
}
