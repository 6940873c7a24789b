/*
 * Edits a single custom field value: the title and any previous content come from intent extras,
 * and the typed text is returned under "value" with "name" and "position" echoed back so the
 * caller can match the result to its field. Back arrow, back key and commit all end in
 * dealContent.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * @desc 自定义字段
 */
public class UserDefinedActivity extends BaseActivity{

    @Bind(R.id.title)
    TextView          title;
    @Bind(R.id.edit_eidttext)
    EditText          edittext;


    private int position;
    private String titles;

    private String name;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Fills the @Bind fields from the layout before initWidgets uses them.
        ButterKnife.bind(this);
        name = getIntent().getStringExtra("name");
        titles = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position",-1);
        initWidgets();
    }

    private void initWidgets() {
        title = (TextView) findViewById(R.id.title);
        title.setText(titles);
        edittext = (EditText) findViewById(R.id.edit_eidttext);
        String content = getIntent().getStringExtra("content");
        // A null extra leaves the editor empty.
        if(content!=null){
            edittext.setText(content);
        }
    }

    @OnClick({R.id.edit_commit_bgn,R.id.edit_back_img})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.edit_back_img:
                // 0 is RESULT_CANCELED and -1 is RESULT_OK; both results still carry the typed
                // value.
                dealContent(0);
                break;
            case R.id.edit_commit_bgn:
                dealContent(-1);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            dealContent(0);
        }
        return false;
    }

    /**
     * Sets the result, hides the keyboard and finishes; code is passed to setResult as is.
     */
    private void dealContent(int code){
        Intent intent = new Intent();
        intent.putExtra("name",name);
        intent.putExtra("value",edittext.getText().toString());
        intent.putExtra("position",position);
        setResult(code,intent);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), 0);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_defined;
    }
}
