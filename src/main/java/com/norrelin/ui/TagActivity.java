/*
 * Edits a list of tags passed in the "default_value" extra and shows each one as a chip in a
 * FlowLayout. Typing a space commits the trimmed text as a new tag unless it is empty or already
 * present. Each chip's delete image removes that tag again. Back, the back image or submit returns
 * the list with the given name and position through setResult and finishes.
 */
package com.norrelin.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.entity.PassStringList;
import com.kf5.entity.Tag;
import com.kf5.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {

    /**
     * Mirrors the tag values in stringList for duplicate checks; it is updated on every add and
     * delete.
     */
    private List<String> contentList = new ArrayList<>();

    @Bind(R.id.edit_eidttext)
    EditText edittext;
    @Bind(R.id.flowlayout)
    FlowLayout flowlayout;

    private PassStringList stringList;
    private String name;
    private int position;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);

        stringList = (PassStringList) getIntent().getSerializableExtra("default_value");
        name = getIntent().getStringExtra("name");
        // Defaults to -1 when the caller passes no position; it is handed back unchanged in the
        // result.
        position = getIntent().getIntExtra("position", -1);
        // Ensures stringList is non-null for the text watcher, the delete listener and dealData.
        if(null == stringList)stringList = new PassStringList();
        initWidgets();
    }

    private void initWidgets() {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires once the text holds a space. For example, typing "red" then a space
                // commits "red", but pasting "red blue" commits "red blue" as one tag, because
                // trim removes only the outer spaces.
                if(s.toString().contains(" ")){
                    String content = edittext.getText().toString().trim();
                    // Empty or duplicate input is dropped, yet the field is still cleared below.
                    if(!TextUtils.isEmpty(content) && !contentList.contains(content)){
                        flowlayout.addView(getFlowLayoutItem(content));
                        Tag tag = new Tag();
                        tag.setValue(content);
                        stringList.getValues().add(tag);
                        contentList.add(content);
                    }
                    // The watcher is detached while clearing so that setText("") does not call
                    // onTextChanged again.
                    edittext.removeTextChangedListener(this);
                    edittext.setText("");
                    edittext.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Incoming tags are added as they are, with no duplicate check, and seed contentList for
        // later checks.
        if(null != stringList){
            List<Tag> tagList = stringList.getValues();
            if(null != tagList && tagList.size() > 0){
                for(int i = 0 ; i < tagList.size() ; i ++){
                    String content = tagList.get(i).getValue();
                    flowlayout.addView(getFlowLayoutItem(content));
                    contentList.add(content);
                }
            }
        }
    }

    @OnClick({R.id.edit_back_img, R.id.submit_textview})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.edit_back_img:
                dealData(RESULT_CANCELED);
                break;

            case R.id.submit_textview:
                dealData(RESULT_OK);
                break;
        }
    }

    private View getFlowLayoutItem(String content) {
        View view = getLayoutInflater().inflate(R.layout.tag_flowlayout_item, null, false);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tag_flowlayout_content_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Gives a random horizontal margin of 4 to 13 pixels: Math.random() in [0,1) times 10 plus
        // 4 is truncated, so 0.57 gives 9.7 and then 9.
        int margin = (int) (4 + Math.random() * 10);
        lp.setMargins(margin, 4, margin, 4);
        layout.setLayoutParams(lp);
        TextView textView = (TextView) view.findViewById(R.id.tag_flowlayout_content_tv);
        textView.setText(content);
        // The chip view carries its TextView as a tag so that the delete listener can read which
        // value to remove.
        view.setTag(textView);
        ImageView imageView = (ImageView) view.findViewById(R.id.tag_flowlayout_delete_img);
        imageView.setOnClickListener(new FlowLayoutItemClickListener(view));
        return view;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back ends the screen with RESULT_CANCELED; returning false leaves the key event
        // unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dealData(RESULT_CANCELED);
        }
        return false;
    }

    /**
     * Both result codes carry the current stringList, including edits made before cancelling, plus
     * name and position. The soft keyboard is hidden before the activity finishes.
     */
    private void dealData(int result){
        Intent intent = new Intent();
        intent.putExtra("default_value" , stringList);
        intent.putExtra("name" , name);
        intent.putExtra("position", position);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getApplicationWindowToken(),0);
        setResult(result , intent);
        finish();
    }

    private class FlowLayoutItemClickListener implements View.OnClickListener{

        private View view;

        public FlowLayoutItemClickListener(View view){
            this.view = view;
        }

        /**
         * Removes the chip, then the first Tag whose value matches, plus its text in contentList.
         * Returning right after the removal stops the for-each loop from advancing over the list
         * it just changed.
         */
        @Override
        public void onClick(View v) {
            flowlayout.removeView(view);
            TextView textView = (TextView) view.getTag();
            if(null != textView){
                String content = textView.getText().toString();
                List<Tag> tagList = stringList.getValues();
                for(Tag tag : tagList){
                    if(TextUtils.equals(tag.getValue() , content)){
                        tagList.remove(tag);
                        contentList.remove(content);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }
}
