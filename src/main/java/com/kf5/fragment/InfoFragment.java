/*
 * Shows one user's profile inside a tabbed host activity and lets it be edited, including custom
 * fields and the avatar. onCreateView builds the view once, and setFragmentLoad asks the presenter
 * for the data. The answer comes back through the InfoFragmentResponseAPI callbacks: dealResult
 * parses it into curentUser, orgList and customList, initView draws it, and setNotEnable locks the
 * screen. The host switches modes through setViewEnabled and setViewNotEnabled and submits through
 * dealContent. While editing, text watchers, pickers and child activities write pending changes
 * into `data`, and submitContent checks and sends them. A new avatar goes camera or gallery, then
 * compression, upload, presenter callback and finally `handler`.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kf5.api.CallBack;
import com.kf5.entity.CheckContainer;
import com.kf5.entity.CheckedContent;
import com.kf5.entity.Common;
import com.kf5.entity.CustomFields;
import com.kf5.entity.Organization;
import com.kf5.entity.Person;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.CameraDisplayManager;
import com.kf5.manager.ImageCompressManager;
import com.kf5.utils.ImageLoaderManager;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.matisse.ImageSelectorManager;
import com.kf5.model.service.ItemType;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.model.service.MyKFEntityBuilder;
import com.kf5.model.service.ParseCloud;
import com.kf5.mvp.api.response.InfoFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.InfoFragmentPresenter;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.utils.ActionSheetDialogUtils;
import com.kf5.utils.DefaultTextWatcher;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.view.ActionSheetDialog;
import com.kf5.view.CircleImageView;
import com.kf5.view.DrawableTextView;
import com.kf5.view.MessageBox;
import com.kf5.view.MyEditText;
import com.norrelin.ui.CheckBoxActivity;
import com.norrelin.ui.InfoTabActivity;
import com.norrelin.ui.MultiSelectorActivity;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fragment is a click listener for its fixed rows, a DataLoadListener the host activity drives
 * for edit mode, and the receiver of presenter responses.
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener, InfoTabActivity.DataLoadListener,
        InfoFragmentResponseAPI {
    private View view;
    private String user_id;
    private LinearLayout phoneLayout, organizationLayout, weiboLayout, mailLayout, mobileLayout, contentLayout,
            nameLayout, remarkNameLayout;
    private CircleImageView avatarImg;
    /**
     * Holds the tappable content area of every custom-field row, so that setEnabled and
     * setNotEnable can switch clickability for all of them at once.
     */
    private List<LinearLayout> contentLayouts = new ArrayList<>();
    private DrawableTextView organizationTextView;
    private DrawableTextView createTextView;
    /**
     * Maps a custom field's name to the view showing its value, so pickers and child-activity
     * results can update the right row by name.
     */
    private HashMap<String, TextView> hashMap = new HashMap<>();
    /**
     * Rebuilt in dealResult; the organization picker's option index is used directly as an index
     * into this list.
     */
    private List<Organization> orgList = new ArrayList<>();
    private List<CustomFields> customList = new ArrayList<>();
    private TextView tvName, tvWeiBo;
    private DrawableTextView tvRole;
    private MyEditText mobileEt, mailEt;
    private MyEditText phoneTextView;
    private EditText nameEt, nickNameEt;
    private String role;//角色
    /**
     * Free-text editors of custom fields, made focusable only in edit mode.
     */
    private List<EditText> listTextView = new ArrayList<>();
    /**
     * Pending edits keyed by server field name, such as "name", "phone" or a custom field name;
     * submitContent adds "id" and sends the whole map.
     */
    private TreeMap<String, String> data = new TreeMap<>();//记录输入框等数据
    /**
     * Arrow icons of custom-field rows, shown only in edit mode.
     */
    private List<ImageView> imageList = new ArrayList<>();//记录该死的箭头
    /**
     * Set true in initView when the user has a non-empty user name; it decides whether the mail
     * row stays enabled.
     */
    private boolean isEmail = false;//是否绑定过邮箱
    private RefreshLayout refreshLayout;
    private TreeMap<String, View> mapView = new TreeMap<>();
    private Person curentUser;//当前借收到的数据
    /**
     * Set in onResume; dealResult only tells the host to show or hide its edit control when this
     * is true.
     */
    private boolean isFromUser = false;//判断是否是从其他页面返回后发生了改变的数据
    private CallBack callBack;
    /**
     * String form of the response's forum "canEdit" value; "0" turns off the avatar's click
     * handler. It is null until the first response arrives.
     */
    private String isEdit;//是否可以编辑，不可以编辑则点了没反应即可
    /**
     * isPrepared becomes true once the view exists, and mHasLoadedOnce once a profile response
     * arrives; together they gate setFragmentLoad.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Request codes that route onActivityResult to the gallery, camera, checkbox and multi-option
     * handlers.
     */
    private static final int CHOICE_FROM_FILE = 100;
    private static final int TAKE_PHOTO = 200;
    private static final int CHECK_CONTENT_REQUEST = 300;
    private static final int MULTI_OPTIONS_SELECTOR_REQUEST = 400;
    /**
     * Reused for every checkbox-field launch; its contents are rebuilt on each click and it is
     * also restored from the result intent.
     */
    private CheckContainer checkContainer;
    private InfoFragmentPresenter infoFragmentPresenter;

    public static InfoFragment getInstance() {
        return new InfoFragment();
    }


    /**
     * The id of the user to show is read from the host's intent on every call, while the view,
     * presenter and first load are set up only when no cached view exists yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user_id = getActivity().getIntent().getStringExtra("id");
        if (view == null) {
            view = inflater.inflate(R.layout.info_fragment_layout, null, false);
            infoFragmentPresenter = new InfoFragmentPresenter(getActivity(), this);
            init();
            isPrepared = true;
            setFragmentLoad();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CallBack, otherwise this cast throws ClassCastException; only an
        // InfoTabActivity host gets this fragment as its edit-mode listener.
        callBack = (CallBack) activity;
        if (activity instanceof InfoTabActivity) {
            InfoTabActivity infoTabActivity = (InfoTabActivity) activity;
            infoTabActivity.setDataLoadListener(this);
        }

    }


    /**
     * Looks up the fixed views, wires the click handlers that onClick routes by id, and sets up
     * pull-to-refresh.
     */
    private void init() {
        phoneLayout = view.findViewById(R.id.info_phone_layout);
        phoneLayout.setOnClickListener(this);
        nameEt = view.findViewById(R.id.info_name_tv);
        nickNameEt = view.findViewById(R.id.info_nick_name_tv);
        nameLayout = view.findViewById(R.id.info_name_layout);
        contentLayout = view.findViewById(R.id.info_content_layout);
        createTextView = view.findViewById(R.id.info_create_time);
        phoneTextView = view.findViewById(R.id.info_phone_et);
        organizationTextView = view.findViewById(R.id.info_organization);

        organizationLayout = view.findViewById(R.id.info_organization_layout);
        organizationLayout.setOnClickListener(this);
        tvName = view.findViewById(R.id.info_name);
        tvRole = view.findViewById(R.id.info_role);
        tvWeiBo = view.findViewById(R.id.info_weibo);

        avatarImg = view.findViewById(R.id.info_head_image);
        avatarImg.setOnClickListener(this);
        mobileEt = view.findViewById(R.id.info_mobile_et);
        mapView.put("molbile_view", mobileEt);
        mobileLayout = view.findViewById(R.id.info_mobile_layout);
        mobileLayout.setOnClickListener(this);
        weiboLayout = view.findViewById(R.id.info_weibo_layout);
        weiboLayout.setOnClickListener(this);
        mailEt = view.findViewById(R.id.info_mail_et);
        mapView.put("mail_view", mailEt);
        mailLayout = view.findViewById(R.id.info_mail_layout);
        mailLayout.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.pull_to_refresh_view);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(view.getContext(), refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull refresh uses the refresh request type instead of the cached one, and
                // tells the host it succeeded right away without waiting for the response.
                getData(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
                callBack.refreshSuccess();
            }
        });

        remarkNameLayout = view.findViewById(R.id.info_remark_name_layout);
    }

    /**
     * Both ids are turned into strings before comparing, so a stored id of 42 and an intent id of
     * "42" count as the signed-in user and load through getMineInfo; any other id loads through
     * getUserInfo.
     */
    private void getData(HttpSubscriber.HttpRequestType requestType) {
        String userId = Preferences.getUser(getActivity()).getUser_id() + "";
        if ((userId).equals(user_id + "")) {
            infoFragmentPresenter.getMineInfo(requestType, user_id);
        } else {
            infoFragmentPresenter.getUserInfo(requestType, user_id);
        }
    }

    /**
     * Lets the host read the edit permission; it returns null before any response has been parsed.
     */
    public String getIsEdit() {
        return isEdit;
    }

    /**
     * Redraws the fixed fields from curentUser and rebuilds every custom-field row. Each call
     * attaches new text watchers, and setText fires the watchers attached earlier, so callers
     * clear `data` afterwards.
     */
    @SuppressLint("SimpleDateFormat")
    private void initView() {
        if (curentUser != null) {
            String nickName = TextUtils.isEmpty(curentUser.getName()) ? "" : curentUser.getName();
            tvName.setText(nickName);
            nameEt.setText(nickName);
            role = curentUser.getRole();
            tvRole.setText(getRole(curentUser.getRole()));

            // Mirrors the typed name into the header as it changes and records it as the pending
            // "name".
            nameEt.addTextChangedListener(new DefaultTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tvName.setText(s.toString());
                }


                @Override
                public void afterTextChanged(Editable s) {
                    addData("name", s.toString());
                }
            });

            // The remark name shows "-" when empty; its watcher queues "remark_name".
            nickNameEt.setText(TextUtils.isEmpty(curentUser.getRemarkName()) ? "-" : curentUser.getRemarkName());
            nickNameEt.addTextChangedListener(new DefaultTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    addData("remark_name",s.toString());
                }
            });
            mailEt.setText(curentUser.getUserName() == null ? "" : curentUser.getUserName());
            if (curentUser.getUserName() != null && curentUser.getUserName().length() > 0) {
                isEmail = true;
            }
            mailEt.addTextChangedListener(new DefaultTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A blank mail field is not recorded, so clearing the address leaves any
                    // earlier non-blank value in `data`.
                    if (!TextUtils.equals(s.toString().trim(), "")) {
                        addData("username", s.toString());
                    }
                }
            });
            organizationTextView.setText(curentUser.getOrganizationvalue() == null ?
                    "" : curentUser.getOrganizationvalue());
            if (!TextUtils.equals(curentUser.getCreated() + "", "")) {
                createTextView.setText(Utils.getAllTime(curentUser.getCreated()));
            }
            // Landline and mobile show "-" as a placeholder when missing.
            phoneTextView.setText(curentUser.getLandline() == null ? "-" : curentUser.getLandline());
            mapView.put("phone_view", phoneTextView);
            phoneTextView.addTextChangedListener(new DefaultTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    addData("landline", s.toString().trim());
                }
            });
            mobileEt.setText(curentUser.getPhone() == null ? "-" : curentUser.getPhone());
            mobileEt.addTextChangedListener(new DefaultTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Typing a mobile number also queues phone_bind: for example "13800000000"
                    // gives phone_bind "1", and clearing the field gives phone "" with phone_bind
                    // "0".
                    addData("phone", s.toString().trim());
                    if (!TextUtils.equals(s.toString(), null) && !TextUtils.equals(s.toString().trim(), "")) {
                        addData("phone_bind", "1");
                    } else {
                        addData("phone_bind", "0");
                    }
                }
            });

            ImageLoaderManager.getInstance().loadHeadImg(curentUser.getPhoto(), curentUser.getRole(),
                    avatarImg, false);
            // The Weibo row is hidden when the URL is "" or "-"; this line expects a non-null URL.
            if (!curentUser.getWeiboUrl().equals("") && !curentUser.getWeiboUrl().equals("-")) {
                tvWeiBo.setText(curentUser.getWeiboUrl());
                weiboLayout.setOnClickListener(this);
            } else {
                weiboLayout.setVisibility(View.GONE);
            }
        }
        if (customList != null) {
            contentLayout.removeAllViews();
            for (int i = 0; i < customList.size(); i++) {
                String type = customList.get(i).getType();
                // Dropdown, checkbox-list and multi-option fields get a read-only row opened
                // through a picker or child activity (getMoreView); every other type gets an
                // editable text row (getCantEditView).
                if (TextUtils.equals("dropdownlist", type) || TextUtils.equals("checkboxlist", type) ||
                        TextUtils.equals("multi_options", type)) {
                    contentLayout.addView(getMoreView(customList.get(i)));
                } else {
                    contentLayout.addView(getCantEditView(customList.get(i)));
                }
            }
        }
    }


    /**
     * Enters edit mode. The phone and mobile rows are disabled so tapping them no longer opens the
     * call sheet. toggleWidgetsEnable runs last, and its own nameLayout visibility wins over the
     * end_user check above.
     */
    public void setEnabled() {
        for (int i = 0; i < contentLayouts.size(); i++) {
            contentLayouts.get(i).setClickable(true);
        }

        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setFocusable(true);
            listTextView.get(i).setFocusableInTouchMode(true);
        }
        organizationLayout.setClickable(true);

        if (!isEmail) {
            mailLayout.setEnabled(false);
        } else {
            mailLayout.setEnabled(true);
        }

        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals("end_user", role)) {
            nameLayout.setVisibility(View.VISIBLE);
        }

        phoneLayout.setEnabled(false);
        mobileLayout.setEnabled(false);

        toggleWidgetsEnable(true);
    }

    /**
     * Shared by both modes. When the mail field already has text it calls
     * setDispatchTouchEvent(false) on it, and the remark-name row is shown only for users whose
     * role is neither admin nor agent.
     */
    private void toggleWidgetsEnable(boolean enable) {
        tvRole.setEnabled(enable);
        organizationTextView.setEnabled(enable);
        createTextView.setEnabled(enable);
        nameEt.setEnabled(enable);
        nickNameEt.setEnabled(enable);
        mobileEt.setEnabled(enable);
        phoneTextView.setEnabled(enable);
        mailEt.setEnabled(enable);
        if (!TextUtils.isEmpty(mailEt.getText())) {
            mailEt.setDispatchTouchEvent(false);
        }

        if (TextUtils.equals("admin", role) || TextUtils.equals("agent", role)) {
            if (remarkNameLayout.getVisibility() != View.GONE) {
                remarkNameLayout.setVisibility(View.GONE);
            }
        } else {
            remarkNameLayout.setVisibility(View.VISIBLE);
        }

        nameLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Enters read mode, the reverse of setEnabled: fields and rows are locked, arrows hidden, and
     * the phone and mobile rows enabled so that onClick can offer a call.
     */
    public void setNotEnable() {
        toggleWidgetsEnable(false);
        nameLayout.setVisibility(View.GONE);
        for (int i = 0; i < contentLayouts.size(); i++) {
            contentLayouts.get(i).setClickable(false);
        }
        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setFocusable(false);
        }
        organizationLayout.setClickable(false);

        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).setVisibility(View.GONE);
        }
        mobileLayout.setEnabled(true);
        phoneLayout.setEnabled(true);

        if (isEmail) {
            mailLayout.setEnabled(true);
        } else {
            mailLayout.setEnabled(false);
        }
    }


    /**
     * getString needs an attached fragment, so this returns null when detached; any role other
     * than admin or agent, null included, is shown as an end user.
     */
    private String getRole(String role) {
        if (!isAdded()) {
            return null;
        }
        if (TextUtils.equals(role, "admin")) {
            return getString(R.string.admin);
        } else if (TextUtils.equals(role, "agent")) {
            return getString(R.string.agent);
        } else {
            return getString(R.string.end_user);
        }
    }

    /**
     * Builds a read-only row for the picker types. For a checkbox list the raw JSON value is saved
     * first, then replaced at the end by the display text: for example ["A","B"] is shown and
     * stored as "A B ". A value that fails to parse leaves the row's text as inflated and is
     * stored as such.
     */
    private View getMoreView(CustomFields customFields) {
        LinearLayout infoItemNotEdit = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.info_item_not_edit, null, false);
        TextView label = infoItemNotEdit.findViewById(R.id.info_item_title);
        LinearLayout linearLayout = infoItemNotEdit.findViewById(R.id.content_layout);
        TextView content = infoItemNotEdit.findViewById(R.id.info_item_content);
        ImageView next = infoItemNotEdit.findViewById(R.id.next);

        imageList.add(next);
        label.setText(customFields.getLabel());

        if (TextUtils.equals(customFields.getType(), "checkboxlist")) {
            String check_value = customFields.getValue();
            if (check_value != null && !TextUtils.equals(check_value.trim(), "")) {
                try {
                    saveTemporaryData(customFields.getName(), check_value);
                    JSONArray jsonArray = JSONArray.parseArray(check_value);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (jsonArray != null) {
                        for (int i = 0, size = jsonArray.size(); i < size; i++) {
                            stringBuilder.append(jsonArray.get(i)).append(" ");
                        }
                        content.setText(stringBuilder.toString());
                    }
                } catch (JSONException e) {
                }
            } else {
                content.setText("-");
            }

        } else {
            // Dropdown and multi-option values show as-is, or "-" when null or empty.
            content.setText(customFields.getValue() == null || "".equals(customFields.getValue()) ?
                    "-" : customFields.getValue());
        }
        hashMap.put(customFields.getName(), content);
        saveTemporaryData(customFields.getName(), content.getText().toString());
        linearLayout.setOnClickListener(new LayoutOnClickListener(customFields));
        contentLayouts.add(linearLayout);
        return infoItemNotEdit;
    }

    /**
     * Builds an editable row. The watcher is attached after the initial setText, so the loaded
     * value itself is not queued as a change.
     */
    private View getCantEditView(CustomFields customFields) {
        LinearLayout infoItemCanEdit = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.info_item_can_edit, null, false);
        TextView label = infoItemCanEdit.findViewById(R.id.info_item_title);
        LinearLayout linearLayout = infoItemCanEdit.findViewById(R.id.content_layout);
        EditText content = infoItemCanEdit.findViewById(R.id.info_item_content);
        ImageView next = infoItemCanEdit.findViewById(R.id.next);
        imageList.add(next);
        label.setText(customFields.getLabel());
        listTextView.add(content);
        content.setText(customFields.getValue() == null || "".equals(customFields.getValue()) ?
                "-" : customFields.getValue());
        if (customFields.getType().equals("dropdownlist")) {
            content.setFocusable(false);
        } else {
            content.setFocusable(true);
        }
        hashMap.put(customFields.getName(), content);
        content.addTextChangedListener(new NewTextWatcher(customFields));
        contentLayouts.add(linearLayout);
        return infoItemCanEdit;
    }

    /**
     * Loads only when the view exists, the fragment is visible and no profile response has arrived
     * yet, and uses the cached request type.
     */
    @Override
    protected void setFragmentLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getData(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));

    }

    /**
     * Queues each edit of a custom text field under the field's name.
     */
    private class NewTextWatcher extends DefaultTextWatcher {
        private CustomFields customFields;

        NewTextWatcher(CustomFields customFields) {
            this.customFields = customFields;
        }

        @Override
        public void afterTextChanged(Editable s) {
            addData(customFields.getName(), s.toString());
        }


    }

    /**
     * Keeps one value per key; the latest write wins.
     */
    private void addData(String key, String value) {
        if (data.containsKey(key)) {
            data.remove(key);
        }
        data.put(key, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only RESULT_OK results change the pending edits; other results at most restore
            // picker state (see the else branch).
            switch (requestCode) {
                case CHECK_CONTENT_REQUEST:
                    try {
                        // Builds both the display text and a JSON array from the checked items:
                        // checking A and B gives "A B " for the row and, after the trailing comma
                        // is cut, ["A","B"] for `data` and temporaryData. With nothing checked the
                        // row shows "-", `data` gets "" and temporaryData "[]".
                        checkContainer = (CheckContainer) data.getSerializableExtra("content");
                        String name = data.getStringExtra("name");
                        if (checkContainer != null) {
                            List<CheckedContent> checkedContents = checkContainer.getContents();
                            StringBuilder stringBuilder = new StringBuilder();
                            StringBuilder values = new StringBuilder();
                            boolean isChecked = false;
                            if (checkedContents != null) {
                                for (int i = 0, size = checkedContents.size(); i < size; i++) {
                                    CheckedContent checkedContent = checkedContents.get(i);
                                    if (checkedContent.isChecked()) {
                                        isChecked = true;
                                        stringBuilder.append(checkedContent.getContent()).append(" ");
                                        values.append("\"").append(checkedContent.getContent()).append("\",");
                                    }
                                }

                                if (isChecked) {
                                    String v = values.toString();
                                    int index = v.lastIndexOf(",");
                                    addData(name, "[" + v.substring(0, index) + "]");
                                    if (hashMap.containsKey(name)) {
                                        hashMap.get(name).setText(stringBuilder.toString());
                                    }
                                    saveTemporaryData(name, "[" + v.substring(0, index) + "]");
                                } else {
                                    if (hashMap.containsKey(name)) {
                                        hashMap.get(name).setText("-");
                                    }
                                    addData(name, "");
                                    saveTemporaryData(name, "[]");
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.printf("出现了异常", e);
                    }
                    break;
                case MULTI_OPTIONS_SELECTOR_REQUEST:
                    try {
                        // The multi-option activity returns the field name and the chosen value;
                        // an empty value shows "-" but is still queued as is.
                        String name = data.getStringExtra("name");
                        String contents = data.getStringExtra("value");
                        TextView tv = hashMap.get(name);
                        if (tv != null) {
                            tv.setText(TextUtils.isEmpty(contents) ? "-" : contents);
                        }
                        saveTemporaryData(name, contents);
                        addData(name, contents);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.printf("出现了异常", e);
                    }
                    break;
                case CHOICE_FROM_FILE:
                    if (data == null) return;
                    try {

                        // Every picked file whose extension passes Utils.isImage and that exists
                        // is compressed and uploaded, so picking several images starts several
                        // uploads. A name without a dot gives lastIndexOf -1, so the whole name is
                        // checked as the type.
                        List<Uri> uris = Matisse.obtainResult(data);
                        for (Uri u : uris) {
                            String filePath = PathUtils.getPath(getActivity(), u);
                            if (!TextUtils.isEmpty(filePath)) {
                                File f = new File(filePath);
                                String fileName = f.getName();
                                String fileType = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
                                if (!Utils.isImage(fileType)) {
                                    continue;
                                }
                                if (f.exists()) {
                                    compressImageWithRx(f);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case TAKE_PHOTO:
                    try {
                        // The camera screen returns the photo path in "path"; a missing path makes
                        // new File throw, and the catch below logs it.
                        String type = data.getStringExtra("type");
                        final String path = data.getStringExtra("path");
                        compressImageWithRx(new File(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.printf("出现了异常", e);
                    }
                    break;
            }
        } else {
            // On cancel the checkbox state is still restored, and a multi-option value goes only
            // into temporaryData, so reopening preselects it without queuing a change. A null
            // intent throws and is caught here.
            try {
                switch (requestCode) {
                    case CHECK_CONTENT_REQUEST:
                        checkContainer = (CheckContainer) data.getSerializableExtra("content");
                        break;

                    case MULTI_OPTIONS_SELECTOR_REQUEST:
                        String name = data.getStringExtra("name");
                        String value = data.getStringExtra("value");
                        saveTemporaryData(name, value);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.printf("出现了异常", e);
            }
        }
    }

    /**
     * Uploads the compressed avatar together with the shown user's id; the answer arrives in
     * onLoadUploadHeadImgData.
     */
    private void updateHeadImg(File file) {
        Map<String, String> map = new HashMap<>();
        map.put("id", user_id + "");
        infoFragmentPresenter.updateHeadImg(HttpSubscriber.HttpRequestType.requestTypeWithNone(), file, map);
    }

    /**
     * The uncompressed image, shown as the avatar after a successful upload, because the
     * compressed copy is deleted once the upload answer arrives.
     */
    private File fPath = null;

    /**
     * On a successful compression the avatar's click handler is removed until `handler` restores
     * it, so no second upload can start meanwhile; a progress dialog is shown only while attached.
     */
    private void compressImageWithRx(final File showFile) {
        ImageCompressManager.compressImage(getActivity(), showFile, new ImageCompressManager.DefaultCompressListener() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                if (file != null) {
                    fPath = showFile;
                    avatarImg.setOnClickListener(null);
                    if (isAdded()) {
                        showDialogFromParent(getString(R.string.uploading_head));
                    }
                    updateHeadImg(file);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The mail row opens an email intent, and the mobile and phone rows open the call sheet;
        // they react only while enabled, which setNotEnable arranges in read mode.
        switch (v.getId()) {
            case R.id.info_mail_layout:

                IntentUtils.startSendEmailIntent(getActivity(), mailEt.getText().toString());

                break;
            case R.id.info_mobile_layout:
                makeCall(mobileEt.getText().toString());
                break;
            case R.id.info_phone_layout:
                makeCall(phoneTextView.getText().toString());
                break;
            case R.id.info_organization_layout:
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < orgList.size(); i++) {
                    list.add(orgList.get(i).getValue());
                }
                OptionsPickerView pv = new OptionsPickerView(getActivity());
                pv.setPicker(list);
                pv.setCyclic(false);
                pv.setCancelable(true);
                pv.setTitle("公司组织");
                // The picker's first-column index picks the Organization from orgList, and its key
                // is queued as organization_id while its name is shown.
                pv.setOnoptionsSelectListener((options1, option2, options3) -> {
                    Organization organization = orgList.get(options1);
                    if (organization != null) {
                        organizationTextView.setText(organization.getValue());
                        String key = "organization_id";
                        if (data.containsKey(key)) {
                            data.remove(key);
                        }
                        data.put(key, organization.getKey());
                    }
                });
                pv.show();

                break;

            case R.id.info_head_image:
                // Offers camera or gallery; their results come back through onActivityResult under
                // TAKE_PHOTO or CHOICE_FROM_FILE.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(true)
                        .setCancelOnTouchOutside(true)
                        .addSheetItem(getString(R.string.replace_head_by_camera),
                                ActionSheetDialog.SheetItemColor.Blue,
                                which -> CameraDisplayManager.cameraDisplayOnlyPictureFeature(InfoFragment.this, TAKE_PHOTO))
                        .addSheetItem(getString(R.string.replace_head_by_album),
                                ActionSheetDialog.SheetItemColor.Blue,
                                which -> ImageSelectorManager.toImageGallery(InfoFragment.this, CHOICE_FROM_FILE)
                        ).show();
                break;

            default:
                break;
        }
    }

    /**
     * Skips only empty text, so the "-" placeholder still reaches the call sheet. It reads
     * curentUser, so a profile must have loaded first.
     */
    private void makeCall(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String name = tvName.getText().toString();
        String img = curentUser.getPhoto();
        ActionSheetDialogUtils.showActionSheetToMakeCallAndYTX(getActivity(), phone, name, img);
    }

    /**
     * Called by the host to enter edit mode.
     */
    @Override
    public void setViewEnabled() {
        setEnabled();
    }

    /**
     * Leaving edit mode redraws from curentUser, which drops unsaved on-screen edits, forgets the
     * pending changes (the redraw itself fires the text watchers), and then locks the widgets.
     */
    @Override
    public void setViewNotEnabled() {

        initView();
        data.clear();
        setNotEnable();
    }

    /**
     * Called by the host when the user submits edits.
     */
    @Override
    public void dealContent() {
        submitContent();
    }

    /**
     * With no pending edits it asks whether to leave edit mode, and confirming tells the host and
     * locks the fields. An invalid email or mobile is dropped from `data` and nothing is sent, so
     * the next submit goes without it unless it is typed again. An empty mobile passes, which is
     * how a number gets unbound.
     */
    private void submitContent() {
        if (data.size() < 1) {
            MessageBoxUtils.showTipDialogWithTwoBtnOperations(getActivity(), getString(R.string.not_change_data),
                    messageBox -> {
                        messageBox.dismiss();
                        callBack.refreshSuccess();
                        setNotEnable();

                    }, getString(R.string.cancel), MessageBox::dismiss, getString(R.string.ok));
        } else {
            if (data.containsKey("username") && !Utils.isEmail(data.get("username"))) {
                MessageBoxUtils.showTipDialogWithoutOperation(getActivity(),
                        getString(R.string.mailbox_format_is_not_correct));
                data.remove("username");
                return;
            }
            if (data.containsKey("phone")) {
                String phone = data.get("phone");
                if (!TextUtils.equals(phone, null) && !TextUtils.equals(phone.trim(), "")) {
                    if (!Utils.isMobileNO(phone)) {
                        MessageBoxUtils.showTipDialogWithoutOperation(getActivity(),
                                getString(R.string.mobile_phone_format_is_not_correct));
                        data.remove("phone");
                        if (data.containsKey("phone_bind")) {
                            data.remove("phone_bind");
                        }
                        return;

                    }
                }
            }

            // The user id travels with the changes and stays in `data` until a successful response
            // clears it.
            data.put("id", user_id + "");
            infoFragmentPresenter.updateUserInfo(HttpSubscriber.HttpRequestType.requestTypeWithNone(), data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground.
        Utils.hideSoftInput(getActivity(), mailEt);
    }

    @Override
    public void onResume() {
        super.onResume();
        isFromUser = true;
    }


    /**
     * Parses the response: "datas" becomes curentUser, and the "forum" object supplies canEdit,
     * the organization choices and the custom-field definitions. Then it redraws and clears the
     * changes queued by that redraw's watchers.
     */
    private void dealResult(JSONObject result) {
        try {
            JSONObject forum = result.getJSONObject("forum");
            curentUser = (Person) ParseCloud.INSTANCE.getJsonObject(ItemType.PERSON, MyKFEntityBuilder.safeObject(result, "datas"));
            isEdit = KF5EntityBuilder.safeInt(forum, "canEdit") + "";
            // A canEdit of "0" blocks avatar changes and asks the host to hide its edit control;
            // anything else allows both.
            if (isEdit.equals("0")) {
                avatarImg.setOnClickListener(null);
                if (isFromUser) {
                    callBack.dealTextViewVisibility(View.INVISIBLE);
                }
            } else {
                avatarImg.setOnClickListener(this);
                if (isFromUser) {
                    callBack.dealTextViewVisibility(View.VISIBLE);
                }

            }

            JSONArray organizations = KF5EntityBuilder.safeArray(forum, "organizations");
            orgList.clear();
            if (organizations != null) {
                for (int i = 0; i < organizations.size(); i++) {
                    JSONObject o = organizations.getJSONObject(i);
                    Organization organization = new Organization();
                    organization.setKey(o.getString("key"));
                    organization.setValue(o.getString("value"));
                    orgList.add(organization);
                }
            }

            JSONArray array = KF5EntityBuilder.safeArray(forum, "custom_fields");
            customList.clear();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    CustomFields info = new CustomFields();
                    JSONObject object = array.getJSONObject(i);
                    info.setName(object.getString("name"));
                    info.setDescription(object.getString("description"));
                    info.setType(object.getString("type"));
                    info.setLabel(object.getString("label"));
                    info.setValue(object.getString("value"));
                    String type = object.getString("type");
                    // Only dropdown and checkbox fields take their key/value "items" list;
                    // multi-option fields keep their raw "options" JSON string, or "" when it is
                    // absent, for the selector activity.
                    if (TextUtils.equals("dropdownlist", type) || TextUtils.equals("checkboxlist", type)) {
                        JSONArray JsonList = object.getJSONArray("items");
                        List<Common> list = new ArrayList<>();
                        if (JsonList != null) {
                            for (int j = 0; j < JsonList.size(); j++) {
                                JSONObject o = JsonList.getJSONObject(j);
                                Common common = new Common();
                                common.setKey(o.getString("key"));
                                common.setValue(o.getString("value"));
                                list.add(common);
                            }
                        }
                        info.setList(list);
                    } else if (TextUtils.equals("multi_options", type)) {
                        info.setJsonOptions(object.containsKey("options") ? object.getString("options") : "");
                    }
                    customList.add(info);
                }
            }
            initView();
            data.clear();
            setNotEnable();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the right chooser for a picker-type custom-field row.
     */
    private class LayoutOnClickListener implements View.OnClickListener {
        private CustomFields customFields;

        public LayoutOnClickListener(CustomFields customFields) {
            this.customFields = customFields;

        }

        @Override
        public void onClick(View v) {
            try {
                if (customFields == null) {
                    return;
                }
                String type = customFields.getType();
                // Lists each item's value; the chosen value is shown and queued under the field
                // name, while temporaryData keeps its earlier value.
                if (TextUtils.equals("dropdownlist", type)) {
                    List<Common> list = customFields.getList();
                    final List<String> options1Items = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        options1Items.add(list.get(i).getValue());
                    }
                    OptionsPickerView pv = new OptionsPickerView(getActivity());
                    pv.setPicker(options1Items);
                    pv.setCyclic(false);
                    pv.setCancelable(true);
                    pv.setTitle(customFields.getLabel());
                    pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3) {
                            String text = options1Items.get(option1);
                            TextView content = hashMap.get(customFields.getName());
                            content.setText(text);
                            addData(customFields.getName(), text);
                        }
                    });
                    pv.show();
                } else if (TextUtils.equals("checkboxlist", type)) {
                    if (checkContainer == null) {
                        checkContainer = new CheckContainer();
                    }
                    List<Common> list = customFields.getList();
                    checkContainer.getContents().clear();
                    if (list != null && hashMap.containsKey(customFields.getName())) {
                        String defaultValue = getTemporaryData(customFields.getName());
                        if (defaultValue != null) {
                            JSONArray jsonArray = null;
                            if (TextUtils.equals("-", defaultValue)) {
                                jsonArray = JSONArray.parseArray("[]");
                            } else if (defaultValue.startsWith("[") && defaultValue.endsWith("]")) {
                                jsonArray = JSONArray.parseArray(defaultValue);
                            } else {
                                List<String> list1 = Arrays.asList(defaultValue.split(" "));
                                jsonArray = new JSONArray();
                                jsonArray.addAll(list1);
                            }
                            for (int i = 0, size = list.size(); i < size; i++) {
                                Common common = list.get(i);
                                CheckedContent checkedContent = new CheckedContent();
                                checkedContent.setContent(common.getValue());
                                if (jsonArray != null && jsonArray.contains(common.getValue())) {
                                    checkedContent.setChecked(true);
                                } else {
                                    checkedContent.setChecked(false);
                                }
                                checkContainer.getContents().add(checkedContent);
                            }
                        }
                    }
                    Intent intent = new Intent(getActivity(), CheckBoxActivity.class);
                    intent.putExtra("check_content", checkContainer);
                    intent.putExtra("title", customFields.getLabel());
                    intent.putExtra("name", customFields.getName());
                    startActivityForResult(intent, CHECK_CONTENT_REQUEST);
                } else if (TextUtils.equals("multi_options", type)) {
                    // Passes the current value and the options JSON; the choice returns under
                    // MULTI_OPTIONS_SELECTOR_REQUEST.
                    Intent intent = new Intent(getActivity(), MultiSelectorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", customFields.getName());
                    bundle.putString("title", customFields.getLabel());
                    bundle.putString("content", getTemporaryData(customFields.getName()));
                    bundle.putString("options", customFields.getJsonOptions());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MULTI_OPTIONS_SELECTOR_REQUEST);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last known value of each picker field, used only to preselect choices; unlike `data` it is
     * never submitted, and it is not cleared when changes are dropped.
     */
    private Map<String, String> temporaryData = new TreeMap<>();


    private void saveTemporaryData(String key, String value) {
        if (temporaryData.containsKey(key)) {
            temporaryData.remove(key);
        }
        temporaryData.put(key, value);
    }

    /**
     * Returns "" for a field that was never stored.
     */
    private String getTemporaryData(String key) {
        return temporaryData.containsKey(key) ? temporaryData.get(key) : "";
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            closeDialog();
            avatarImg.setOnClickListener(InfoFragment.this);
            switch (msg.what) {
                case -1:
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.upload_success), Toast.LENGTH_SHORT)
                                .show();
                    }

                    if (fPath != null) {
                        ImageLoader.getInstance().displayImage("file://" + fPath.getAbsolutePath(), avatarImg);
                    }
                    break;
                case 2:
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Required by the host listener; this fragment ignores tab changes.
     */
    @Override
    public void setCurrentItem(int position) {

    }

    /**
     * The compressed file is deleted whatever the result, after the handler message has been
     * queued.
     */
    @Override
    public void onLoadUploadHeadImgData(int code, File file) {
        if (code == 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * The parameter `data` is the response body, while this.data is the map of pending edits. On
     * success the returned user is redrawn and edits cleared; on failure the error is shown and
     * the screen stays editable with the edits kept. A body that is not JSON throws before the
     * code is checked, and the catch only logs it.
     */
    @Override
    public void onLoadUpdateUserInfoData(int code, String errorMsg, String data) {
        LogUtils.printf("返回值来了" + code);
        try {
            JSONObject result = JSONObject.parseObject(data);
            if (code == 0) {
                dealResult(result);
                this.data.clear();
                callBack.refreshSuccess();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isAdded()) {
                    HttpFailedUtils.dealFailureResult(getActivity(), code, errorMsg);
                }
                callBack.refreshFailed();
                setEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onLoadUserInfoData(int code, String errorMsg, String data) {
        try {
            // Marked loaded even when the request fails, so setFragmentLoad will not fetch again;
            // the refresh indicator stops either way.
            mHasLoadedOnce = true;
            RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
            JSONObject result = JSONObject.parseObject(data);
            if (code == 0) {
                dealResult(result);
            } else {
                if (isAdded()) {
                    HttpFailedUtils.dealFailureResult(getActivity(), code, errorMsg);

                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onLoadError() {
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }
}
