package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 商城首页的分类页面适配器（特卖和商品分类），标题给标签栏显示
 */
public class ShopFragmentAdapter extends DetailFragAdapter {

	public ShopFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}
