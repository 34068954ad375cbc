package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * 我的订单（按订单状态）、评价列表（全部、有图）的分页适配器，标题给标签栏显示
 */
public class NewMyOrderTypeAdapter extends DetailFragAdapter {

	public NewMyOrderTypeAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
		super(fm, fragments, Arrays.asList(titles));
	}
}
