package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * 按类型分页的Fragment适配器（商品详情的图文、参数、评价，商城订单的状态），标题给标签栏显示
 */
public class ShopGoodsInfoTypeAdapter extends DetailFragAdapter {

	public ShopGoodsInfoTypeAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
		super(fm, fragments, Arrays.asList(titles));
	}
}
