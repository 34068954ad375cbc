package com.albetia.mifenwonew.adapter;

import android.content.Context;

import com.albetia.mifenwonew.model.ShopGoodsDetailsAdvertModel;

import java.util.List;

/**
 * 积分商品详情顶部的商品图片轮播，与商城商品的图片轮播相同
 */
public class GoodDetailAdapter extends ShopGoodsDetailsAdvertAdapter {

	public GoodDetailAdapter(Context context, List<ShopGoodsDetailsAdvertModel> list) {
		super(context, list);
	}
}
