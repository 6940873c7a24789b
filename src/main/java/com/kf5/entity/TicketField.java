/*
 * Models one field of a ticket form and builds it from JSON in two ways: through Gson, using the
 * @SerializedName annotations, or by hand through fastjson in buildTicketField.
 * buildTicketFieldList applies buildTicketField to each object in an array. buildCustomTicketField
 * flattens a form description mixing single field objects and arrays of fields, putting known
 * standard fields first in a fixed order. Choice lists stay as raw JSON text for callers to parse.
 * Fields also travel between Android components as Parcelables, which requires writeToParcel and
 * the Parcel constructor to handle the fields in the same order.
 */
package com.kf5.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.SerializedName;
import com.cyvelix.utils.EntityBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *  组成工单字段表单的每个字段
 *
 */
public class TicketField implements Parcelable{

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    /**
     * Ints left unset stay 0 and booleans false, since the no-arg constructor assigns nothing.
     */
    @SerializedName("maxlength")
    private int maxLength;

    @SerializedName("cascade_id")
    private String cascadeId;

    @SerializedName("cascade_value")
    private String cascadeValue;

    @SerializedName("required")
    private boolean required;

    @SerializedName("label")
    private String label;

    @SerializedName("name")
    private String name;

    @SerializedName("qr_code")
    private boolean qrCode;

    @SerializedName("autocomplete")
    private String autoComplete;

    /**
     * Holds the choice list as JSON text that callers must parse; the alternate lets Gson accept
     * either name, and buildTicketField prefers items over options.
     */
    @SerializedName(value = "items", alternate = {"options"})
    private String itemsObj;

    @SerializedName("rows")
    private int rows;

    @SerializedName("cols")
    private int cols;

    /**
     * Also kept as unparsed JSON text; it stays null when the input has no subitems key.
     */
    @SerializedName("subitems")
    private String subItems;

    @SerializedName("size")
    private int size;

    @SerializedName("system")
    private boolean system;

    @SerializedName("disabled")
    private boolean disabled;

    @SerializedName("hidden")
    private boolean hidden;

    /**
     * Display text for the current value, exposed through getShowValue and setShowValue instead of
     * a getText pair.
     */
    @SerializedName("text")
    private String text;

    /**
     * Bound to the JSON key named key, not value; getValue and setValue expose it.
     */
    @SerializedName("key")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShowValue() {
        return text;
    }

    public void setShowValue(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getCascadeId() {
        return cascadeId;
    }

    public void setCascadeId(String cascadeId) {
        this.cascadeId = cascadeId;
    }

    public String getCascadeValue() {
        return cascadeValue;
    }

    public void setCascadeValue(String cascadeValue) {
        this.cascadeValue = cascadeValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isQrCode() {
        return qrCode;
    }

    public void setQrCode(boolean qrCode) {
        this.qrCode = qrCode;
    }

    public String getAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(String autoComplete) {
        this.autoComplete = autoComplete;
    }

    public String getItemsObj() {
        return itemsObj;
    }

    public void setItemsObj(String itemsObj) {
        this.itemsObj = itemsObj;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public String getSubItems() {
        return subItems;
    }

    public void setSubItems(String subItems) {
        this.subItems = subItems;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Used by buildTicketField and by Gson; strings start null, ints 0 and booleans false.
     */
    public TicketField() {
    }

    @Override
    public String toString() {
        return "id = " + id + ", type = " + type + ", maxLength = " + maxLength + ", cascadeId = " + cascadeId +
                ", cascadeValue = " + cascadeValue + ", required = " + required + ", label = " + label +
                ", name = " + name + ", qrCode = " + qrCode + ", autoComplete = " + autoComplete +
                ", itemObj = " + itemsObj + ", rows = " + rows + ", cols = " + cols + ", subItems = " + subItems +
                ", size = " + size+ ", system = "+system + ", disables = "+disabled + ", hidden = " + hidden +
                ", text = " + text + ", value = " + value;
    }

    /**
     * Parses one field object with fastjson. Empty or invalid input returns a field holding only
     * default values, never null, so callers need no null check.
     */
    public static TicketField buildTicketField(String fieldJson) {
        TicketField field = new TicketField();
        if (TextUtils.isEmpty(fieldJson) || !JSON.isValidObject(fieldJson)) {
            return field;
        }
        JSONObject jsonObject = JSON.parseObject(fieldJson);
        field.id = EntityBuilder.safeGet(jsonObject, Fields.ID_TAG);
        field.type = EntityBuilder.safeGet(jsonObject, Fields.TYPE_TAG);
        field.maxLength = EntityBuilder.safeInt(jsonObject, Fields.MAXLENGTH);
        field.cascadeId = EntityBuilder.safeGet(jsonObject, Fields.CASCADE_ID);
        field.cascadeValue = EntityBuilder.safeGet(jsonObject, Fields.CASCADE_VALUE);
        field.required = EntityBuilder.safeBoolean(jsonObject, Fields.REQUIRED);
        field.label = EntityBuilder.safeGet(jsonObject, Fields.LABEL_TAG);
        field.name = EntityBuilder.safeGet(jsonObject, Fields.NAME_TAG);
        field.qrCode = EntityBuilder.safeBoolean(jsonObject, Fields.QR_CODE);
        field.autoComplete = EntityBuilder.safeGet(jsonObject, Fields.AUTOCOMPLETE);
        field.rows = EntityBuilder.safeInt(jsonObject, Fields.ROWS);
        field.cols = EntityBuilder.safeInt(jsonObject, Fields.COLS);
        field.size = EntityBuilder.safeInt(jsonObject, Fields.SIZE_TAG);
        field.system = EntityBuilder.safeBoolean(jsonObject, Fields.SYSTEM);
        field.disabled = EntityBuilder.safeBoolean(jsonObject, Fields.DISABLED);
        field.hidden = EntityBuilder.safeBoolean(jsonObject, Fields.HIDDEN);
        field.text = EntityBuilder.safeGet(jsonObject, Fields.TEXT);
        field.value = EntityBuilder.safeGet(jsonObject, Fields.KEY);
        // When both keys are present, items wins: {"items":[1],"options":[2]} gives itemsObj [1].
        // The list is stored as text, not parsed.
        if (jsonObject.containsKey(Fields.ITEMS)) {
            field.itemsObj = jsonObject.get(Fields.ITEMS).toString();
        } else if (jsonObject.containsKey(Fields.OPTIONS)) {
            field.itemsObj = jsonObject.get(Fields.OPTIONS).toString();
        }
        if (jsonObject.containsKey(Fields.SUBITEMS)) {
            field.subItems = jsonObject.get(Fields.SUBITEMS).toString();
        }
        return field;
    }

    /**
     * Empty or non-array input returns Collections.emptyList(), which throws on add, while valid
     * input returns a new ArrayList. Null entries are skipped, so the result can be shorter than
     * the array.
     */
    @SuppressWarnings("ConstantConditions")
    public static List<TicketField> buildTicketFieldList(String jsonArray) {
        if (TextUtils.isEmpty(jsonArray) || !JSON.isValidArray(jsonArray)) {
            return Collections.emptyList();
        }
        List<TicketField> list = new ArrayList<>();
        JSONArray arrays = JSON.parseArray(jsonArray);
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = arrays.getJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            // Each object is turned back into text and parsed again by buildTicketField, so the
            // same defaults and the same items and options rule apply.
            list.add(TicketField.buildTicketField(jsonObject.toString()));
        }
        return list;
    }

    /**
     * Display order for the twelve standard fields; it is matched against each field's name, not
     * against the JSON entry key.
     */
    private static final List<String> TICKET_FIELD_KEYS = Arrays.asList(
            Fields.REQUESTER,
            Fields.CC,
            Fields.TITLE_TAG,
            Fields.CONTENT_TAG,
            Fields.GROUP_ID,
            Fields.ASSIGNEE_ID,
            Fields.STATUS,
            Fields.TYPE_ID,
            Fields.DUE_DATE,
            Fields.LINKED_ID,
            Fields.PRIORITY,
            Fields.TAG
    );

    /**
     * Takes an object whose entries are either one field object or an array of fields; entries of
     * any other type are dropped, and null input yields an empty mutable list. Example:
     * {"x":{"name":"title"},"y":{"name":"requester"},"z":[{"name":"field_1"}]} yields requester,
     * title, then field_1.
     */
    public static List<TicketField> buildCustomTicketField(JSONObject ticketFieldJson) {
        List<TicketField> ticketFields = new ArrayList<>();
        if (null == ticketFieldJson) {
            return ticketFields;
        }
        List<TicketField> customTicketFields = new ArrayList<>();
        Map<String, TicketField> standardTicketFields = new ArrayMap<>();
        for (Map.Entry<String, Object> oEntry : ticketFieldJson.entrySet()) {
            Object value = oEntry.getValue();
            if (value instanceof JSONObject) {
                TicketField ticketField = TicketField.buildTicketField(value.toString());
                // Keyed by the field's name, so when two objects share a name, only the one met
                // later in iteration is kept.
                standardTicketFields.put(ticketField.getName(), ticketField);
            } else if (value instanceof JSONArray) {
                // Fields from arrays keep their order within each array and are added only after
                // all object fields.
                customTicketFields.addAll(TicketField.buildTicketFieldList(((JSONArray) value).toJSONString()));
            }
        }
        // Known system fields first, in fixed order; remaining object fields next, array-built fields last
        for (String key: TICKET_FIELD_KEYS) {
            if (standardTicketFields.containsKey(key)) {
                ticketFields.add(standardTicketFields.get(key));
                // Removing the matched field keeps the loop below from adding it a second time.
                standardTicketFields.remove(key);
            }
        }
        if (standardTicketFields.size() > 0) {
            // Leftover object fields follow ArrayMap's iteration order, which is not the JSON
            // order.
            for (Map.Entry<String, TicketField> fEntry : standardTicketFields.entrySet()) {
                ticketFields.add(fEntry.getValue());
            }
        }
        ticketFields.addAll(customTicketFields);
        return ticketFields;
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here and the read order in TicketField(Parcel) must match field for field,
     * so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.maxLength);
        dest.writeString(this.cascadeId);
        dest.writeString(this.cascadeValue);
        // Booleans go as a single byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.name);
        dest.writeByte(this.qrCode ? (byte) 1 : (byte) 0);
        dest.writeString(this.autoComplete);
        dest.writeString(this.itemsObj);
        dest.writeInt(this.rows);
        dest.writeInt(this.cols);
        dest.writeString(this.subItems);
        dest.writeInt(this.size);
        dest.writeByte(this.system ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.value);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one mismatch shifts every value after it.
     */
    protected TicketField(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.maxLength = in.readInt();
        this.cascadeId = in.readString();
        this.cascadeValue = in.readString();
        this.required = in.readByte() != 0;
        this.label = in.readString();
        this.name = in.readString();
        this.qrCode = in.readByte() != 0;
        this.autoComplete = in.readString();
        this.itemsObj = in.readString();
        this.rows = in.readInt();
        this.cols = in.readInt();
        this.subItems = in.readString();
        this.size = in.readInt();
        this.system = in.readByte() != 0;
        this.disabled = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.text = in.readString();
        this.value = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a TicketField from a parcel; newArray creates
     * typed arrays for parcel arrays.
     */
    public static final Parcelable.Creator<TicketField> CREATOR = new Parcelable.Creator<TicketField>() {
        @Override
        public TicketField createFromParcel(Parcel source) {
            return new TicketField(source);
        }

        @Override
        public TicketField[] newArray(int size) {
            return new TicketField[size];
        }
    };
}
