/*
 * Edits one text value that arrives by Intent and hands it back to the caller as an activity
 * result. initWidgets reads the "content", "name" and "position" extras and prefills the field.
 * The back key, the back image and the commit button all end in dealData, which returns the
 * current text with the unchanged name and position, hides the keyboard and finishes.
 * ButterKnife.bind has to run before initWidgets, because edittext stays null until it is bound.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrelin.R;

public class OrderTitleEditActivity extends BaseActivity {

    @Bind(R.id.edit_eidttext)
    EditText edittext;
    private String name;
    private int position;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        initWidgets();
    }

    private void initWidgets() {
        String content = getIntent().getStringExtra("content");
        name = getIntent().getStringExtra("name");
        // Defaults to -1 when the caller sent no position, and is passed back unchanged either
        // way.
        position = getIntent().getIntExtra("position", -1);
        if (!TextUtils.isEmpty(content)) {
            edittext.setText(content);
            // Puts the cursor after the last character, so for "abc" the selection is at 3.
            edittext.setSelection(content.length());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealData(RESULT_CANCELED);
        }
        // Returns false whether or not the back key was handled, after dealData has already called
        // finish.
        return false;
    }

    @OnClick({R.id.edit_back_img, R.id.edit_commit_bgn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.edit_back_img:
                dealData(RESULT_CANCELED);
                break;
            case R.id.edit_commit_bgn:
                dealData(RESULT_OK);
                break;
            default:
                break;
        }
    }

    private void dealData(int resultCode) {
        Intent intent = new Intent();
        // The edited text is sent even for RESULT_CANCELED, so the caller must check the result
        // code before using "value".
        intent.putExtra("value", edittext.getText().toString());
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        setResult(resultCode, intent);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), 0);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_title_edit;
    }
}
