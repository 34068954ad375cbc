package com.albetia.mifenwonew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 以Fragment为页面的ViewPager适配器。
 * 页面不在时移除Fragment，所以换成新的适配器（新的Fragment）后显示的是新的页面
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

	protected List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
