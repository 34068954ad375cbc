package com.albetia.mifenwonew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 商城的分类标签页适配器（特卖和商品分类），标题给标签栏显示
 */
public class TTabStripAdapter extends DetailFragAdapter {

	public TTabStripAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}
