/*
 * Multi-choice picker: the intent supplies a title, a serializable CheckContainer of options, a
 * name and a position, and the list shows the container's contents. Tapping a row flips its
 * checked flag and its icon in place. Leaving by submit, back image or back key returns the
 * container, name and position to the caller, with RESULT_OK (-1) for submit and RESULT_CANCELED
 * (0) otherwise.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.CheckBoxAdapter;
import com.kf5.entity.CheckContainer;
import com.kf5.entity.CheckedContent;
import com.norrelin.R;

import java.util.List;

public class CheckBoxActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView tvTitle;
    @Bind(R.id.check_box_listview)
    ListView listView;
    private List<CheckedContent> list;
    private CheckContainer container;
    private String name;
    /**
     * Position from the intent, -1 when absent; returned unchanged in the result.
     */
    private int position;
    CheckBoxAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_box;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        initWidgets();
    }

    private void initWidgets() {
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        container = (CheckContainer) getIntent().getSerializableExtra("check_content");
        name = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", -1);
        if (container == null) {
            // A missing extra becomes a new empty container, so later calls have an object to work
            // on.
            container = new CheckContainer();
        }
        list = container.getContents();
        adapter = new CheckBoxAdapter(activity, list);
        listView.setAdapter(adapter);
    }

    @OnClick({R.id.backimg, R.id.check_submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.check_submit:
                dealContent(-1);
                break;
            case R.id.backimg:
                dealContent(0);
                break;
        }
    }

    @OnItemClick(R.id.check_box_listview)
    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Child views exist only for visible rows, so the index is relative to the first visible
        // one, e.g. position 12 with row 10 at the top gives child 2; if no child is found, the
        // flag is left unchanged.
        View childView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        CheckedContent content = list.get(position);
        if (childView != null) {
            ImageView imageView = (ImageView) childView.findViewById(R.id.check_img);
            if (content.isChecked()) {
                imageView.setImageResource(R.mipmap.img_not_selected);
                content.setChecked(false);
            } else {
                imageView.setImageResource(R.mipmap.img_selected);
                content.setChecked(true);
            }
        }
    }

    private void dealContent(int result) {
        Intent intent = new Intent();
        // This is the list the adapter shows, so the toggled flags go back in the container.
        container.setContents(list);
        intent.putExtra("content", container);
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        setResult(result, intent);
        this.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealContent(0);
        }
        // Returns false after handling back, leaving the event unconsumed.
        return false;
    }
}
