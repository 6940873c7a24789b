/*
 * Supplies a fixed list of fragments to a ViewPager through FragmentPagerAdapter, one page per
 * list entry.
 */
package com.kf5.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListFragmentPagerAdapter  extends FragmentPagerAdapter{
	private List<Fragment> mFragmentList;
	private  int TAB_COUNT;

	public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
		// TAB_COUNT keeps the size at construction. getItem returns null if the list has since
		// shrunk below it, while getCount follows the current size.
		TAB_COUNT = mFragmentList.size();
	}
	@Override
	public Fragment getItem(int position) {
		return (mFragmentList!=null&&mFragmentList.size()>=TAB_COUNT)?mFragmentList.get(position):null;
	}

	@Override
	public int getCount() {
		return mFragmentList==null?0:mFragmentList.size();
	}
}
