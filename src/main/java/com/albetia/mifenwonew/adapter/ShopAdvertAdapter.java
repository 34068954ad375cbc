package com.albetia.mifenwonew.adapter;

import android.content.Context;

import com.albetia.mifenwonew.model.NewMainAdListModel;
import com.albetia.mifenwonew.model.ShopAdvertModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城（及星座血型页）顶部的广告轮播。商城广告与首页广告是同样的记录，图片和点击跳转与首页广告相同
 */
public class ShopAdvertAdapter extends NewMainAdListAdapter {

	public ShopAdvertAdapter(Context context, List<ShopAdvertModel> list) {
		super(context, list == null ? new ArrayList<NewMainAdListModel>() : new ArrayList<NewMainAdListModel>(list));
	}
}
