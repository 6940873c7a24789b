/*
 * Edit screen for an email address with suggestions: typing three or more characters asks
 * MatchEmailPresenter for matching people, and the reply arrives through onLoadResult, which fills
 * the list behind EmailMatchAdapter. Picking a suggestion copies its user name, or its phone when
 * the name is empty, into the field. Leaving returns the Person with its user name set to the
 * field text, plus the intent's name and position, as RESULT_OK (-1) on submit and RESULT_CANCELED
 * (0) on back.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.EmailMatchAdapter;
import com.kf5.entity.Person;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.mvp.api.response.MatchEmailResponseAPI;
import com.kf5.mvp.controller.presenter.MatchEmailPresenter;
import com.kf5.utils.DefaultTextWatcher;
import com.norrelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱地址匹配输入界面
 */
public class EmailAddressActivity extends BaseActivity implements MatchEmailResponseAPI {


    @Bind(R.id.edit_eidttext)
    EditText editText;
    @Bind(R.id.listview)
    ListView listview;
    private EmailMatchAdapter adapter;
    /**
     * Shared with the adapter; onLoadResult and item clicks change it in place and then notify the
     * adapter.
     */
    private List<Person> list = new ArrayList<>();
    private MatchEmailPresenter matchEmailPresenter;
    @Bind(R.id.title)
    TextView tvTitle;
    private Person matchPerson;
    private String title;
    private String name;
    private int position;
    /**
     * Sends a request only when the text has at least 3 characters and is longer than the change's
     * start; typing "abc" (start 2, length 3) sends one, while deleting the last char of "abcd"
     * (start 3, length 3) does not.
     */
    private TextWatcher watcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int length) {
            if (s.length() < 3) {
                return;
            }
            if (s.length() > start) {
                sendRequest();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_address;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", -1);
        // Starting value; a missing extra becomes an empty Person, so dealData can set the user
        // name.
        matchPerson = (Person) getIntent().getSerializableExtra("default_value");
        if (matchPerson == null) {
            matchPerson = new Person();
        }
        initWidgets();
    }

    private void initWidgets() {
        adapter = new EmailMatchAdapter(list, this);
        listview.setAdapter(adapter);
        tvTitle.setText(title);
        boolean matchPersonIsNull = (matchPerson == null);
        if (!matchPersonIsNull) {
            boolean userNameIsEmpty = TextUtils.isEmpty(matchPerson.getUserName());
            if (!userNameIsEmpty) {
                editText.setText(matchPerson.getUserName());
                editText.setSelection(matchPerson.getUserName().length());
            }
        }
        // The watcher is added after the initial text is set, so prefilling the field sends no
        // request.
        editText.addTextChangedListener(watcher);
    }

    private void sendRequest() {
        // The presenter is created on the first request and reused afterwards.
        if (matchEmailPresenter == null) {
            matchEmailPresenter = new MatchEmailPresenter(activity, this);
        }
        final String keyword = editText.getText().toString();
        matchEmailPresenter.getMatchEmailList(keyword);
    }

    @OnClick({R.id.edit_back_img, R.id.submit_textview})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.submit_textview:
                dealData(-1);
                break;
            case R.id.edit_back_img:
                dealData(0);
                break;
        }
    }

    @OnItemClick(R.id.listview)
    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        Person person = adapter.getItem(position);
        // Removing the watcher while the text is replaced keeps the pick from starting a new
        // search; it is added again at the end.
        editText.removeTextChangedListener(watcher);
        editText.setText("");
        if (!TextUtils.isEmpty(person.getUserName())) {
            editText.setText(person.getUserName());
        } else if (!TextUtils.isEmpty(person.getPhone())) {
            editText.setText(person.getPhone());
        }
        editText.setSelection(editText.getText().length());
        list.clear();
        adapter.notifyDataSetChanged();
        editText.addTextChangedListener(watcher);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealData(0);
        }
        return false;
    }

    private void dealData(int resultCode) {
        Intent intent = new Intent();
        // The user name is overwritten with the field text even when a phone number was picked.
        matchPerson.setUserName(editText.getText().toString());
        intent.putExtra("default_value", matchPerson);
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        setResult(resultCode, intent);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before finishing.
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        this.finish();
    }

    @Override
    public void onLoadResult(int errorCode, String message, List<Person> list) {
        try {
            // On error code 0 the list is replaced by the reply; other codes go to the shared
            // failure handler and leave the list as it is.
            if (errorCode == 0) {
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                HttpFailedUtils.dealFailureResult(activity, errorCode, message);
            }
        } catch (Exception e) {
        }
    }

}
