/*
 * Builds a five-page emoji keyboard: a ViewPager whose pages are grids of emoji, with five
 * indicator dots marking the current page. The emoji array arrives through the fragment arguments
 * and is split into pages of twenty, each ending with a delete key. Each grid reports taps to a
 * callback supplied by the host activity when that host is a ChatActivity. MyPagerAdapter serves
 * the pre-built grid views to the pager and moves the selected dot as pages change, with
 * setTipPoint resetting every dot first.
 */
package com.kf5.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.kf5.api.EmojiFragmentClickCallBack;
import com.kf5.emojicon.EmojiAdapter;
import com.kf5.emojicon.emoji.Emojicon;
import com.kf5.emojicon.emoji.People;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 表情布局Fragment
 * 用法:
 * FragmentManager sfm = getSupportFragmentManager();
 * FragmentTransaction transaction = sfm.beginTransaction();
 * mEmojiFragment = EmojiFragment.newInstance(useSystemDefault);
 * transaction.add(R.id.emojicons, mEmojiFragment).commit();
 * <p>
 * 您需要自己处理表情点击事件或者其他事件
 */
public class EmojiFragment extends Fragment {
    private static final String EMOJICONS_KEY = "emojicons";
    private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";
    /**
     * Passed to every EmojiAdapter; false when the fragment has no arguments.
     */
    private boolean mUseSystemDefault = false;
    /**
     * Emoji shown across the pages, copied from the arguments in onCreateView.
     */
    private Emojicon[] mData;
    private View rootView;
    private ViewPager viewPager;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private GridView gridView4;
    private GridView gridView5;
    private ImageView emojiImg1, emojiImg2, emojiImg3, emojiImg4, emojiImg5;
    /**
     * Null unless the host activity is a ChatActivity; while null, grid taps do nothing.
     */
    private EmojiFragmentClickCallBack clickCallBack;

    /**
     * Page views in pager order; it is a field, so it outlives a single onCreateView call.
     */
    private List<View> gridViews = new ArrayList<>();

    /**
     * 工厂方法
     */
    public static EmojiFragment newInstance(boolean useSystemDefaults) {
        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle args = new Bundle();
        // The fragment always carries People.DATA; callers choose only the system-default flag.
        args.putParcelableArray(EMOJICONS_KEY, People.DATA);
        args.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefaults);
        emojiFragment.setArguments(args);
        return emojiFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves clickCallBack null.
        if (activity instanceof ChatActivity) {
            clickCallBack = (EmojiFragmentClickCallBack) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji_layout, null, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Each page is its own inflation of emoji_grid; the outer view goes into the pager, while
        // the inner grid gets the adapter.
        View gview1 = inflater.inflate(R.layout.emoji_grid, null, false);
        gridView1 = (GridView) gview1.findViewById(R.id.gridview);
        View gview2 = inflater.inflate(R.layout.emoji_grid, null, false);
        gridView2 = (GridView) gview2.findViewById(R.id.gridview);
        View gview3 = inflater.inflate(R.layout.emoji_grid, null, false);
        gridView3 = (GridView) gview3.findViewById(R.id.gridview);
        View gview4 = inflater.inflate(R.layout.emoji_grid, null, false);
        gridView4 = (GridView) gview4.findViewById(R.id.gridview);
        View gview5 = inflater.inflate(R.layout.emoji_grid, null, false);
        gridView5 = (GridView) gview5.findViewById(R.id.gridview);
        emojiImg1 = (ImageView) rootView.findViewById(R.id.pointImage1);
        emojiImg2 = (ImageView) rootView.findViewById(R.id.pointImage2);
        emojiImg3 = (ImageView) rootView.findViewById(R.id.pointImage3);
        emojiImg4 = (ImageView) rootView.findViewById(R.id.pointImage4);
        emojiImg5 = (ImageView) rootView.findViewById(R.id.pointImage5);
        Bundle args = getArguments();
        // Without arguments, the fragment falls back to People.DATA and non-system rendering.
        if (args == null) {
            mData = People.DATA;
            mUseSystemDefault = false;
        } else {
            // The array comes back as Parcelable[], so each element is cast into a new Emojicon
            // array; it must be present under EMOJICONS_KEY, as newInstance ensures.
            Parcelable[] parcels = args.getParcelableArray(EMOJICONS_KEY);
            mData = new Emojicon[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                mData[i] = (Emojicon) parcels[i];
            }
            mUseSystemDefault = args.getBoolean(USE_SYSTEM_DEFAULT_KEY);
        }
        List<Emojicon> emojicons = Arrays.asList(mData);
        // One shared delete entry ends every page; its emoji text "delete" is what
        // EmojiItemClickListener checks to tell it from a real emoji.
        Emojicon delete = new Emojicon(R.mipmap.emoji_delete, '0', "delete");

        List<Emojicon> data1 = new ArrayList<>();
        // Pages one to four take fixed slices of twenty: indices 0-19, 20-39, 40-59 and 60-79. The
        // data therefore needs at least 80 entries, or subList throws IndexOutOfBoundsException.
        data1.addAll(emojicons.subList(0, 20));
        data1.add(delete);
        EmojiAdapter emojiAdapter1 = new EmojiAdapter(getActivity(), data1, mUseSystemDefault);
        gridView1.setAdapter(emojiAdapter1);
        gridView1.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> data2 = new ArrayList<>();
        data2.addAll(emojicons.subList(20, 40));
        data2.add(delete);
        EmojiAdapter emojiAdapter2 = new EmojiAdapter(getActivity(), data2, mUseSystemDefault);
        gridView2.setAdapter(emojiAdapter2);
        gridView2.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> data3 = new ArrayList<>();
        data3.addAll(emojicons.subList(40, 60));
        data3.add(delete);
        EmojiAdapter emojiAdapter3 = new EmojiAdapter(getActivity(), data3, mUseSystemDefault);
        gridView3.setAdapter(emojiAdapter3);
        gridView3.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> data4 = new ArrayList<>();
        data4.addAll(emojicons.subList(60, 80));
        data4.add(delete);
        EmojiAdapter emojiAdapter4 = new EmojiAdapter(getActivity(), data4, mUseSystemDefault);
        gridView4.setAdapter(emojiAdapter4);
        gridView4.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> data5 = new ArrayList<>();
        // The last page takes everything from index 80 onward. With 100 entries it holds 20 emoji
        // plus delete; with exactly 80 it holds only the delete key.
        data5.addAll(emojicons.subList(80, emojicons.size()));
        data5.add(delete);
        EmojiAdapter emojiAdapter5 = new EmojiAdapter(getActivity(), data5, mUseSystemDefault);
        gridView5.setAdapter(emojiAdapter5);
        gridView5.setOnItemClickListener(new EmojiItemClickListener());

        // Cleared first because the list is a field; a second onCreateView would otherwise append
        // five more pages after the stale ones.
        gridViews.clear();
        gridViews.add(gview1);
        gridViews.add(gview2);
        gridViews.add(gview3);
        gridViews.add(gview4);
        gridViews.add(gview5);
        // the adapter attaches itself to the pager in its constructor
        new MyPagerAdapter(gridViews, viewPager);
        return rootView;
    }

    /**
     * Pages are the fixed views built in onCreateView; this adapter only attaches and detaches
     * them and never inflates any.
     */
    class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<View> gridViews;

        public MyPagerAdapter(List<View> gridViews, ViewPager viewPager) {
            this.gridViews = gridViews;
            viewPager.setAdapter(this);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);
            // Unselects every dot; the next line then selects the first dot to match
            // setCurrentItem(0).
            setTipPoint();
            emojiImg1.setImageResource(R.mipmap.emoji_page_selected);
        }

        @Override
        public int getCount() {
            // Five, the number of grids built in onCreateView.
            return gridViews.size();
        }

        /**
         * Removes the view that instantiateItem added; the view itself stays in gridViews for
         * reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(gridViews.get(position));
        }

        /**
         * Adds the cached page view and returns that same view as the page key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // All dots go unselected first, then only the dot for the new index is selected; an
            // index past 4 would leave every dot unselected.
            setTipPoint();
            switch (arg0) {
                case 0:
                    emojiImg1.setImageResource(R.mipmap.emoji_page_selected);
                    break;
                case 1:
                    emojiImg2.setImageResource(R.mipmap.emoji_page_selected);
                    break;
                case 2:
                    emojiImg3.setImageResource(R.mipmap.emoji_page_selected);
                    break;
                case 3:
                    emojiImg4.setImageResource(R.mipmap.emoji_page_selected);
                    break;
                case 4:
                    emojiImg5.setImageResource(R.mipmap.emoji_page_selected);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Resets all five dots to unselected; callers then select the current one.
     */
    private void setTipPoint() {
        emojiImg1.setImageResource(R.mipmap.emoji_page_unselected);
        emojiImg2.setImageResource(R.mipmap.emoji_page_unselected);
        emojiImg3.setImageResource(R.mipmap.emoji_page_unselected);
        emojiImg4.setImageResource(R.mipmap.emoji_page_unselected);
        emojiImg5.setImageResource(R.mipmap.emoji_page_unselected);
    }

    /**
     * EmojiGridView的点击监听接口
     */
    class EmojiItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The item comes from the grid's adapter, so it is one of that page's Emojicon
                // entries, including the shared delete entry.
                Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
                if (clickCallBack != null) {
                    // The delete key is recognised only by its emoji text "delete".
                    if (TextUtils.equals("delete", emojicon.getEmoji())) {
                        clickCallBack.onEmojiconBackspaceClicked(view);
                    } else {
                        clickCallBack.onEmojiconClicked(emojicon);
                    }
                }
            } catch (Exception e) {
                // Any exception from the lookup or the callbacks is printed, and the tap is
                // dropped.
                e.printStackTrace();
            }
        }
    }
}
