/*
 * Lets the user build the list of people copied on a ticket, starting from the list passed in.
 * Each non-blank text change asks MatchCCPresenter for matches, and the reply arrives in
 * onLoadResult, which refills matchList for the ListView. Tapping a match goes through addPerson,
 * which skips duplicate user ids, adds a chip and clears the search. Each chip's delete button
 * removes that person again. dealData returns the current list together with the caller's name and
 * position and closes the screen.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.adapter.CCMatchAdapter;
import com.kf5.entity.PassList;
import com.kf5.entity.Person;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.mvp.api.response.MatchEmailResponseAPI;
import com.kf5.mvp.controller.presenter.MatchCCPresenter;
import com.kf5.utils.DefaultTextWatcher;
import com.kf5.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the people copied on a ticket (CC). Typing asks the server for matching users (is_cc=1);
 * a tapped match joins the chosen list shown as removable chips. The list goes back as
 * {@code default_value} (PassList) with the caller's {@code name} and {@code position}: RESULT_OK
 * on submit, RESULT_CANCELED on back.
 */
public class MatchCCopyActivity extends BaseActivity implements MatchEmailResponseAPI {

    private EditText editText;
    private FlowLayout flowLayout;
    private CCMatchAdapter adapter;
    /**
     * Shared with CCMatchAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private final List<Person> matchList = new ArrayList<>();
    private MatchCCPresenter presenter;
    /**
     * The chosen people. addPerson and the chip delete buttons edit it in place, and dealData
     * returns it whole.
     */
    private PassList passList;
    private String name;
    private int position;

    /**
     * Asks for matches whenever the text is not blank.
     */
    private final TextWatcher watcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String key = s.toString().trim();
            if (!TextUtils.isEmpty(key)) {
                // Every changed non-blank text starts a request, and each reply lands in
                // onLoadResult.
                presenter.getMatchEmailList(key);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_ccopy;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        passList = (PassList) getIntent().getSerializableExtra("default_value");
        // A missing extra starts with an empty choice instead of failing on getPersons below.
        if (passList == null) {
            passList = new PassList();
        }
        name = getIntent().getStringExtra("name");
        // -1 marks a missing position and is returned unchanged.
        position = getIntent().getIntExtra("position", -1);
        presenter = new MatchCCPresenter(activity, this);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.edit_back_img).setOnClickListener(v -> dealData(RESULT_CANCELED));
        findViewById(R.id.submit_textview).setOnClickListener(v -> dealData(RESULT_OK));
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        // People chosen earlier appear as chips at once, so they can be removed here.
        for (Person person : passList.getPersons()) {
            flowLayout.addView(buildChip(person));
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new CCMatchAdapter(matchList, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, index, id) -> addPerson(adapter.getItem(index)));
        editText = (EditText) findViewById(R.id.edit_eidttext);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Adds a matched person unless the same user is already chosen, then clears the search.
     */
    private void addPerson(Person person) {
        boolean chosen = false;
        for (Person p : passList.getPersons()) {
            // Compared by user id, so the same user found by a later search still counts as
            // chosen.
            if (p.getUser_id() == person.getUser_id()) {
                chosen = true;
                break;
            }
        }
        if (!chosen) {
            passList.getPersons().add(person);
            flowLayout.addView(buildChip(person));
        }
        // The watcher is off while clearing so the empty text starts no request.
        editText.removeTextChangedListener(watcher);
        editText.setText("");
        editText.addTextChangedListener(watcher);
        // The old suggestions are cleared by hand, since no request runs for the emptied text.
        matchList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * A chip with the person's name (the email when there is no name) and a delete button that
     * drops the person again.
     */
    private View buildChip(Person person) {
        View view = getLayoutInflater().inflate(R.layout.tag_flowlayout_item, null, false);
        TextView textView = (TextView) view.findViewById(R.id.tag_flowlayout_content_tv);
        textView.setText(TextUtils.isEmpty(person.getName()) ? person.getUserName() : person.getName());
        ImageView deleteView = (ImageView) view.findViewById(R.id.tag_flowlayout_delete_img);
        deleteView.setOnClickListener(v -> {
            flowLayout.removeView(view);
            // Removes the person this chip was built for, captured by the lambda, so the list and
            // the chips stay in step.
            passList.getPersons().remove(person);
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back also returns the edited list; only the result code tells the caller whether to use
        // it.
        dealData(RESULT_CANCELED);
    }

    private void dealData(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("default_value", passList);
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        setResult(resultCode, intent);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        finish();
    }

    @Override
    public void onLoadResult(int statusCode, String message, List<Person> personList) {
        // 0 means success. Any other code goes to the shared failure handling, and the old matches
        // stay on screen.
        if (statusCode == 0) {
            matchList.clear();
            matchList.addAll(personList);
            adapter.notifyDataSetChanged();
        } else {
            HttpFailedUtils.dealFailureResult(activity, statusCode, message);
        }
    }
}
