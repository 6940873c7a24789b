/*
 * About screen. After BaseActivity sets the layout, it binds the views, shows "V" followed by the
 * installed package's versionName and fills the company info string with the current year. The
 * back image closes the screen, and the guide row opens NewerGuideActivity.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.utils.IntentUtils;

import java.util.Calendar;

public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.about_us_version)
    TextView aboutUsVersion;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Binding must happen before init, which writes to aboutUsVersion.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Any failure, such as a failed package lookup, is printed and skips the remaining text
        // updates.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            aboutUsVersion.setText("V"+version);
            TextView tv = (TextView) findViewById(R.id.about_us_company_date);
            // The year is turned into a string before it is formatted into company_infos.
            tv.setText(String.format(getString(R.string.company_infos), Calendar.getInstance().get(Calendar.YEAR)+""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.about_us_back_img ,R.id.about_us_newer_guide_layout})
    public void myOnClick(View v){
        switch (v.getId()){
            case R.id.about_us_back_img:
                finish();
                break;
            case R.id.about_us_newer_guide_layout:
                IntentUtils.startCommonIntentWithoutData(activity, NewerGuideActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
