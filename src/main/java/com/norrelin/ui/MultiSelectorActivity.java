/*
 * Lets the user fill a chain of dependent choices, one list row per level, and returns them joined
 * into one string. On start it reads title, name, content, options and position from the intent
 * extras and runs a MultiSelectorTask, whose callback fills the rows. Tapping a row runs a
 * MultiItemSelectorTask for that row's choices, and its callback opens a one-level picker. Picking
 * a new value stores it on the row and clears every later row. The back key, the back image and
 * the comment button all end in dealResult, which sends the joined values back and finishes.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.MultiSelectorAdapter;
import com.kf5.entity.MultiBean;
import com.kf5.pickerview.OptionsPickerView;
import com.kf5.task.MultiItemSelectorTask;
import com.kf5.task.MultiSelectorTask;
import com.kf5.task.api.MultiItemSelectorCallBack;
import com.kf5.task.api.MultiSelectorCallBack;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectorActivity extends BaseActivity implements MultiSelectorCallBack, MultiItemSelectorCallBack {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.listView)
    ListView listView;
    /**
     * This is the adapter's backing list. It is always changed in place, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private List<MultiBean> list;
    private MultiSelectorAdapter adapter;
    private String name, title, options, content;
    /**
     * The caller's row position, -1 when absent. It is echoed back unchanged in the result intent.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_selector;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The list, the adapter and the first load are all set up only when the intent carries
            // extras.
            try {
                title = bundle.getString("title", "");
                name = bundle.getString("name", "");
                content = bundle.getString("content", "");
                options = bundle.getString("options", "");
                position = bundle.getInt("position", -1);
                list = new ArrayList<>();
                adapter = new MultiSelectorAdapter(activity, list);
                listView.setAdapter(adapter);
                tvTitle.setText(title);
                // The task gets the options and content strings and hands its rows to
                // onLoadMultiSelectorResult.
                new MultiSelectorTask(options, content, this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.back_img, R.id.comment_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // The argument goes to setResult, so the back image returns 0 (RESULT_CANCELED)
                // and the comment button returns -1 (RESULT_OK), each with the same extras.
                dealResult(0);
                break;
            case R.id.comment_btn:
                dealResult(-1);
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key returns the current values with result code 0, the same as the
        // back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealResult(0);
        }
        return false;
    }

    /**
     * Joins row values in order and stops at the first empty one; a "/" is added only when the
     * next row also has a value. Example: the values "A", "B", "", "D" give "A/B".
     */
    private void dealResult(int requestCode) {
        try {
            Intent intent = new Intent();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                MultiBean multiBean = list.get(i);
                if (TextUtils.isEmpty(multiBean.getValue())) {
                    break;
                }
                stringBuilder.append(multiBean.getValue());
                if (i != list.size() - 1 && !TextUtils.isEmpty(list.get(i + 1).getValue())) {
                    stringBuilder.append("/");
                }
            }
            intent.putExtra("name", name);
            intent.putExtra("value", stringBuilder.toString());
            intent.putExtra("position", position);
            setResult(requestCode, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Row 0 asks for top-level choices with parent id 0. Any later row uses the id of the
            // row above it and opens only if that id is positive, so a level stays closed until
            // its parent has a choice.
            if (position == 0) {
                new MultiItemSelectorTask(options, 0, position, this).execute();
            } else {
                MultiBean multiBean = list.get(position - 1);
                if (multiBean.getId() > 0) {
                    new MultiItemSelectorTask(options, multiBean.getId(), position, this).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * beans and temp run in parallel: temp[i] is the label shown and beans[i] supplies that
     * choice's id. position is the row being edited. When beans is empty, no picker opens.
     */
    private void dealOptions(final ArrayList<MultiBean> beans, final ArrayList<String> temp, final int position) {
        try {
            if (beans.size() > 0) {
                OptionsPickerView pvNoLinkOptions = new OptionsPickerView(activity);
                final MultiBean multiBean = list.get(position);
                pvNoLinkOptions.setPicker(temp);//一级选择器
                pvNoLinkOptions.setCyclic(false);//设置不循环滚动
                pvNoLinkOptions.setCancelable(true);//是否设置点击外部取消
                pvNoLinkOptions.setTitle(multiBean.getKey());
                // The picker starts on the row's current value when that value is one of the
                // labels.
                if (!TextUtils.isEmpty(multiBean.getValue()) && temp.contains(multiBean.getValue())) {
                    pvNoLinkOptions.setSelectOptions(temp.indexOf(multiBean.getValue()));
                }
                pvNoLinkOptions.setOnoptionsSelectListener((options1, option2, options3) ->
                {
                    //返回的分别是三个级别的选中位置
                    if (!TextUtils.equals(multiBean.getValue(), temp.get(options1))) {
                        if (TextUtils.equals(temp.get(options1), "-")) {
                            multiBean.setValue("");
                        } else {
                            multiBean.setValue(temp.get(options1));
                        }
                        multiBean.setId(beans.get(options1).getId());
                        dealRestData(position);
                        adapter.notifyDataSetChanged();
                    }
                });

                pvNoLinkOptions.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every row after position. Example: with 4 rows and position 1, rows 2 and 3 get an
     * empty value and id 0.
     */
    private void dealRestData(int position) {
        for (int i = position + 1; i < list.size(); i++) {
            MultiBean temp = list.get(i);
            temp.setValue("");
            temp.setId(0);
        }
    }

    @Override
    public void onLoadMultiSelectorResult(List<MultiBean> result) {
        // The list and adapter are updated on the UI thread, and the loaded rows replace the old
        // ones in place.
        runOnUiThread(() -> {
            list.clear();
            list.addAll(result);
            adapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onItemSelectorResult(ArrayList<MultiBean> beans, ArrayList<String> temp, int position) {
        runOnUiThread(() -> {
            // The picker is built and shown on the UI thread because it touches views.
            dealOptions(beans, temp, position);
        });
    }
}
