package com.albetia.mifenwonew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的Fragment页面适配器（商家、服务详情的底部页面），标题给标签栏显示
 */
public class DetailFragAdapter extends FragmentAdapter {

	protected List<String> titles;

	public DetailFragAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null || position >= titles.size()) {
			return null;
		}
		return titles.get(position);
	}
}
