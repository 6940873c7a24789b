/*
 * Shows a swipeable guide of four fragment pages with a row of four indicator images. The last
 * page depends on the need_login extra, which chooses NewerGuideFragment4 or WelcomeFragment4.
 * onPageSelected repaints the indicators so the one at the current position shows a different
 * image from the rest. It is called once for page 0 before the listener is added, since the
 * listener only reports later changes.
 */
package com.norrelin.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.kf5.fragment.NewerGuideFragment1;
import com.kf5.fragment.NewerGuideFragment2;
import com.kf5.fragment.NewerGuideFragment3;
import com.kf5.fragment.NewerGuideFragment4;
import com.kf5.fragment.WelcomeFragment4;
import com.kf5.utils.DepthPageTransformer;
import com.kf5.utils.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The four-page guide. Opened with need_login (first run) its last page stores the first-run flag
 * and opens login; opened without it (from About) its last page only closes the guide.
 */
public class NewerGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Indicator images in page order; index i marks page i, so this list must stay as long as the
     * fragment list.
     */
    private List<ImageView> imageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this, 0);
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(NewerGuideFragment1.getInstance());
        fragmentList.add(NewerGuideFragment2.getInstance());
        fragmentList.add(NewerGuideFragment3.getInstance());
        // The extra defaults to false, so an opener that omits it gets the WelcomeFragment4
        // ending.
        fragmentList.add(getIntent().getBooleanExtra("need_login", false) ? NewerGuideFragment4.getInstance() : WelcomeFragment4.getInstance());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new NewerGuideAdapter(getSupportFragmentManager(), fragmentList));
        // Applies DepthPageTransformer to each page as it scrolls, and the true argument draws the
        // pages in reverse order.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        imageList.add((ImageView) findViewById(R.id.image1));
        imageList.add((ImageView) findViewById(R.id.image2));
        imageList.add((ImageView) findViewById(R.id.image3));
        imageList.add((ImageView) findViewById(R.id.image4));
        onPageSelected(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < imageList.size(); i++) {
            // Every indicator is set on each call, so the previous page's indicator is reset
            // without tracking which one it was.
            ImageLoader.getInstance().displayImage(i == position ? "drawable://2130903170" : "drawable://2130903169", imageList.get(i));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A plain pager adapter over the fixed list. FragmentPagerAdapter keeps each fragment in the
     * manager once it has been created.
     */
    private static class NewerGuideAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        NewerGuideAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
