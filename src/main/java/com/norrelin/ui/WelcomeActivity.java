/*
 * Runs a four-page swipe-through screen where a ViewPager shows four fragments and four ImageViews
 * act as page indicators. Each page change first reloads the same image into every indicator, then
 * loads the other image into the indicator whose index matches the selected page. The indicator
 * list must therefore keep the same order and length as the fragment list.
 */
package com.norrelin.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.kf5.fragment.WelcomeFragment1;
import com.kf5.fragment.WelcomeFragment2;
import com.kf5.fragment.WelcomeFragment3;
import com.kf5.fragment.WelcomeFragment4;
import com.kf5.utils.DepthPageTransformer;
import com.kf5.utils.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageView imageview1, imageview2, imageview3, imageview4;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private List<ImageView> imageList;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        initWidgets();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this, 0);
    }

    private void initWidgets() {
        fragmentList = new ArrayList<>();
        imageList = new ArrayList<>();
        fragmentList.add(WelcomeFragment1.getInstance());
        fragmentList.add(WelcomeFragment2.getInstance());
        fragmentList.add(WelcomeFragment3.getInstance());
        fragmentList.add(WelcomeFragment4.getInstance());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter wraps the same fragment list, so its page count is that list's size (four
        // here).
        viewPager.setAdapter(new NewerGuideAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true,new DepthPageTransformer());

        imageview1 = (ImageView) findViewById(R.id.image1);
        imageview2 = (ImageView) findViewById(R.id.image2);
        imageview3 = (ImageView) findViewById(R.id.image3);
        imageview4 = (ImageView) findViewById(R.id.image4);
        imageList.add(imageview1);
        imageList.add(imageview2);
        imageList.add(imageview3);
        imageList.add(imageview4);

        // The page-change listener is attached only at the end of this method, so
        // setCurrentItem(0) never reaches onPageSelected. These four calls set the starting state
        // by hand: the first indicator gets the selected-page image and the other three get the
        // shared one.
        ImageLoader.getInstance().displayImage("drawable://2130903170", imageview1);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview2);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview3);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview4);

        // Attached last, so every indicator view is already found and in imageList before any
        // callback can use it.
        viewPager.setOnPageChangeListener(this);

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Resetting all four comes first; doing it after would overwrite the mark on the selected
        // view. imageList.get(arg0) throws if the pager ever has more pages than indicators.
        setImageSource();
        ImageLoader.getInstance().displayImage("drawable://2130903170", imageList.get(arg0));
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private void setImageSource(){
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview1);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview2);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview3);
        ImageLoader.getInstance().displayImage("drawable://2130903169", imageview4);
    }

    private class NewerGuideAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public NewerGuideAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            // The position indexes straight into the list, so page order is the order of the adds
            // in initWidgets.
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
