/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter, with optional page
 * titles. Both createAdapter factories end in the three-argument constructor, which stores the
 * list and titles and records the list size at that moment in TAB_COUNT. getCount follows the
 * list's current size, getItem checks the size against TAB_COUNT, and getPageTitle falls back to
 * null.
 */
package com.kf5.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment适配器，以FragmentPagerAdapter显示
 *
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * List size at construction. If the list later holds fewer fragments than this, getItem
	 * returns null for every position.
	 */
	private final int TAB_COUNT;
	@NonNull
	private final List<Fragment> list;
	@Nullable
	private final String titles[];

	/**
	 * 创建一个FragmentAdapter对象
	 *
	 * @param fm       FragmentManager,一般为getSupportFragmentManager()
	 * @param fragment 需要填充的Fragment非空列表
	 * @return 一个Fragment适配器实例
	 */
	public static FragmentAdapter createAdapter(FragmentManager fm, @NonNull List<Fragment> fragment) {
		return new FragmentAdapter(fm, fragment);
	}

	/**
	 * 创建一个FragmentAdapter对象
	 *
	 * @param fm       FragmentManager
	 * @param fragment 需要填充的Fragment非空列表
	 * @param titles   fragment对应的title数组
	 * @return 一个Fragment适配器实例
	 */
	public static FragmentAdapter createAdapter(FragmentManager fm, @NonNull List<Fragment> fragment, @Nullable String[] titles) {
		return new FragmentAdapter(fm, fragment, titles);
	}

	/**
	 * 创建一个FragmentAdapter对象，使用FragmentPagerAdapter适配
	 *
	 * @param fm       FragmentManager
	 * @param fragment 需要填充的Fragment非空列表
	 */
	private FragmentAdapter(FragmentManager fm, @NonNull List<Fragment> fragment) {
		this(fm, fragment, null);
	}

	/**
	 * 创建一个FragmentAdapter对象，使用FragmentPagerAdapter适配
	 *
	 * @param fm       FragmentManager
	 * @param fragment 需要填充的Fragment非空列表
	 * @param titles   fragment对应的title数组
	 */
	private FragmentAdapter(FragmentManager fm, @NonNull List<Fragment> fragment, @Nullable String[] titles) {
		super(fm);
		this.list = fragment;
		this.titles = titles;
		// Taken after the list is stored, so a null list would throw here; getCount's null check
		// never sees null.
		TAB_COUNT = list.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Example: built with 3 fragments, later trimmed to 2, getItem(0) returns null. Grown to
		// 4, get(position) is used normally.
		return list != null && list.size() >= TAB_COUNT ? list.get(position) : null;
	}

	@Override
	public int getCount() {
		// Reads the live size, so it can differ from TAB_COUNT if the list is changed after
		// construction.
		return list == null ? 0 : list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Missing titles give null. Example: 3 fragments with titles {"A","B"} give null for
		// position 2, and a null array gives null for every page.
		return titles != null && position < titles.length ? titles[position] : null;
	}
}
