/*
 * Binds goods search results to list rows, recycling each row's views through a holder stored in
 * its tag. Each row shows the goods name, its sale price and its order count, formatted through
 * string resources, and loads the goods image through the shared image cache with a default
 * placeholder.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopSeachModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

public class ShopSearchGoodsListAdapter extends SimpleBaseAdapter<ShopSeachModel> {

	public ShopSearchGoodsListAdapter(Context context, List<ShopSeachModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder from
		// the tag.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_shop_search_goods,
					null);
			holder=new ViewHolder();
			holder.imageView=getViewByID(convertView, R.id.img_issg_goods);
			holder.nameTextView=getViewByID(convertView, R.id.tv_issg_goods_name);
			holder.priceTextView=getViewByID(convertView, R.id.tv_issg_goods_price);
			holder.numTextView=getViewByID(convertView, R.id.tv_issg_goods_num);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getGoods_name());
		// The how_money resource is used as a format string, and the raw sale price goes into its
		// placeholder.
		holder.priceTextView.setText(String.format(context.getString(R.string.how_money), list.get(position).getSale_price()));
		// The order count fills the placeholder of the sale_count resource.
		holder.numTextView.setText(String.format(context.getString(R.string.sale_count), list.get(position).getOrder_num()));
		// default_image is the placeholder passed to the loader for the image at this goods URL.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
				list.get(position).getGoods_img(), holder.imageView, true);
		return convertView;
	}
	private class ViewHolder{
		RoundImageView imageView;
		CustomTextView nameTextView,priceTextView,numTextView;
	}

}
