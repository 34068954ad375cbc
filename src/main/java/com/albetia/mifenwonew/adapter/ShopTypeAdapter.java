/*
 * Renders each first-level shop category as a list row with a name label, a "more" link and up to
 * five goods images, the first sized wider than the rest. getView reuses rows through a holder
 * kept in the view's tag and recomputes image sizes from the screen width. It then picks one of
 * five branches by goods count to set each image's visibility, click target and image load. Image
 * clicks open the goods details screen with that item's id, while the "more" label opens the goods
 * list screen for the whole category. All image loading goes through one HHImageUtils instance
 * obtained once per adapter.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.ShopGoodsListActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopSecondGoodsModel;
import com.albetia.mifenwonew.model.ShopTypeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 商城模块一级类型使用的数据
 */
public class ShopTypeAdapter extends SimpleBaseAdapter<ShopTypeModel> {

	/**
	 * Shared by every row; obtained once in the constructor from ConstantParam.IMAGE_SAVE_CACHE,
	 * so getView does not look it up on each call.
	 */
	private HHImageUtils hhImageUtils;

	public ShopTypeAdapter(Context context, List<ShopTypeModel> list) {
		super(context, list);
		hhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	/**
	 * Builds or reuses a row, then rebinds every per-row property, because a recycled convertView
	 * still carries the previous row's sizes, listeners and visibility.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate the layout and cache its seven child views in a holder stored as the
		// tag; recycled rows read the holder back, and the cast relies on the tag being that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_shop_type_fragment, null);
			holder.nameTextView = getViewByID(convertView, R.id.tv_ist_goods_name);
			holder.moreTextView = getViewByID(convertView, R.id.tv_istf_more);
			holder.firstImageView = getViewByID(convertView, R.id.img_istf_first);
			holder.secondImageView = getViewByID(convertView, R.id.img_istf_second);
			holder.thirdImageView = getViewByID(convertView, R.id.img_istf_third);
			holder.fourthImageView = getViewByID(convertView, R.id.img_istf_fourth);
			holder.fivthImageView = getViewByID(convertView, R.id.img_istf_fivth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getGoods_class_name());
		ShopTypeModel model = list.get(position);
		// Sizes come from the screen width minus 40dp: each small image gets a third of it, and
		// every image gets half of it as height. For example, on a 1080px-wide screen where
		// dip2px(40) is 120 and dip2px(30) is 90, width is 960, small images are 320x480 and the
		// first image is 1080 - 90 - 320 = 670 wide.
		int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40);
		int image_width = width / 3;
		int image_height = width / 2;
		int big_image_width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30) - image_width;
		// Three sets of parameters: the plain small size for the second, third and fifth images;
		// the small size with 10dp side margins for the fourth only; and the wide first image with
		// a 10dp right margin.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(image_width, image_height);
		LinearLayout.LayoutParams ll_margin = new LinearLayout.LayoutParams(image_width, image_height);
		ll_margin.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
		LinearLayout.LayoutParams ll_big = new LinearLayout.LayoutParams(big_image_width, image_height);
		ll_big.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		holder.firstImageView.setLayoutParams(ll_big);
		holder.secondImageView.setLayoutParams(ll);
		holder.thirdImageView.setLayoutParams(ll);
		holder.fourthImageView.setLayoutParams(ll_margin);
		holder.fivthImageView.setLayoutParams(ll);
		// Set for every row, empty or not, so a recycled row's more link always points at the
		// current category.
		holder.moreTextView.setOnClickListener(new TextViewOnClickListener(model));
		
		// No goods: all five images are hidden with GONE and their listeners cleared, so a
		// recycled row cannot open goods from a previous category.
		if (model.getGoodslist() == null || model.getGoodslist().size() == 0) {
			holder.firstImageView.setOnClickListener(null);
			holder.secondImageView.setOnClickListener(null);
			holder.thirdImageView.setOnClickListener(null);
			holder.fourthImageView.setOnClickListener(null);
			holder.fivthImageView.setOnClickListener(null);
			holder.firstImageView.setVisibility(View.GONE);
			holder.secondImageView.setVisibility(View.GONE);
			holder.thirdImageView.setVisibility(View.GONE);
			holder.fourthImageView.setVisibility(View.GONE);
			holder.fivthImageView.setVisibility(View.GONE);			
		}else {
			// One item: only the wide first image is shown and loaded; the second is INVISIBLE so
			// it still takes up its space beside the first, while the other three are GONE.
			if (model.getGoodslist().size() == 1) {
				holder.firstImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(0)));
				holder.secondImageView.setOnClickListener(null);
				holder.thirdImageView.setOnClickListener(null);
				holder.fourthImageView.setOnClickListener(null);
				holder.fivthImageView.setOnClickListener(null);
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.INVISIBLE);
				holder.thirdImageView.setVisibility(View.GONE);
				holder.fourthImageView.setVisibility(View.GONE);
				holder.fivthImageView.setVisibility(View.GONE);
				// In every branch the wide first image is loaded with
				// R.drawable.t_default_image_big and the small ones with
				// R.drawable.t_default_image_25.
				hhImageUtils.loadImage(R.drawable.t_default_image_big, model.getGoodslist().get(0).getGoods_img(), holder.firstImageView, true);
			}else if(model.getGoodslist().size() == 2){
				holder.firstImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(0)));
				holder.secondImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(1)));
				holder.thirdImageView.setOnClickListener(null);
				holder.fourthImageView.setOnClickListener(null);
				holder.fivthImageView.setOnClickListener(null);
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.VISIBLE);
				holder.thirdImageView.setVisibility(View.GONE);
				holder.fourthImageView.setVisibility(View.GONE);
				holder.fivthImageView.setVisibility(View.GONE);
				hhImageUtils.loadImage(R.drawable.t_default_image_big, model.getGoodslist().get(0).getGoods_img(), holder.firstImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(1).getGoods_img(), holder.secondImageView, true);
			}else if(model.getGoodslist().size() == 3){
				holder.firstImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(0)));
				holder.secondImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(1)));
				holder.thirdImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(2)));
				holder.fourthImageView.setOnClickListener(null);
				holder.fivthImageView.setOnClickListener(null);
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.VISIBLE);
				holder.thirdImageView.setVisibility(View.VISIBLE);
				holder.fourthImageView.setVisibility(View.INVISIBLE);
				holder.fivthImageView.setVisibility(View.INVISIBLE);
				hhImageUtils.loadImage(R.drawable.t_default_image_big, model.getGoodslist().get(0).getGoods_img(), holder.firstImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(1).getGoods_img(), holder.secondImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(2).getGoods_img(), holder.thirdImageView, true);
			}else if(model.getGoodslist().size() == 4){
				holder.firstImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(0)));
				holder.secondImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(1)));
				holder.thirdImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(2)));
				holder.fourthImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(3)));
				holder.fivthImageView.setOnClickListener(null);
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.VISIBLE);
				holder.thirdImageView.setVisibility(View.VISIBLE);
				holder.fourthImageView.setVisibility(View.VISIBLE);
				holder.fivthImageView.setVisibility(View.INVISIBLE);
				hhImageUtils.loadImage(R.drawable.t_default_image_big, model.getGoodslist().get(0).getGoods_img(), holder.firstImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(1).getGoods_img(), holder.secondImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(2).getGoods_img(), holder.thirdImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(3).getGoods_img(), holder.fourthImageView, true);
			}else if(model.getGoodslist().size() >= 5){
				holder.firstImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(0)));
				holder.secondImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(1)));
				holder.thirdImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(2)));
				holder.fourthImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(3)));
				holder.fivthImageView.setOnClickListener(new ImageViewOnClickListener(model.getGoodslist().get(4)));
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.VISIBLE);
				holder.thirdImageView.setVisibility(View.VISIBLE);
				holder.fourthImageView.setVisibility(View.VISIBLE);
				holder.fivthImageView.setVisibility(View.VISIBLE);
				hhImageUtils.loadImage(R.drawable.t_default_image_big, model.getGoodslist().get(0).getGoods_img(), holder.firstImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(1).getGoods_img(), holder.secondImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(2).getGoods_img(), holder.thirdImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(3).getGoods_img(), holder.fourthImageView, true);
				hhImageUtils.loadImage(R.drawable.t_default_image_25, model.getGoodslist().get(4).getGoods_img(), holder.fivthImageView, true);
			}
		}
		return convertView;
	}

	/**
	 * ViewHolder类
	 */
	private class ViewHolder {

		/**
		 * Cached child views of one row, filled once at inflation and reused on every later bind.
		 */
		private TextView nameTextView;

		private TextView moreTextView;

		private ImageView firstImageView, secondImageView, thirdImageView,
		fourthImageView, fivthImageView;
		
	}
	
	/**
	 * 	图片的点击事件
	 */
	private class ImageViewOnClickListener implements View.OnClickListener{
		/**
		 * The goods item this image showed when it was bound; each rebind replaces the listener,
		 * so this never outlives the row's current data.
		 */
		private ShopSecondGoodsModel model;
		
		public ImageViewOnClickListener(ShopSecondGoodsModel model) {
			super();
			this.model = model;
		}


		@Override
		public void onClick(View v) {
			// Opens the goods details screen, passing the item's goods id under the extra key
			// "goods_id".
			Intent intent = new Intent(context, ShopGoodsDetailsActivity.class);
			intent.putExtra("goods_id", model.getGoods_id());
			context.startActivity(intent);
		}
		
	}

	/**
	 * 	更多的点击事件
	 */
	private class TextViewOnClickListener implements View.OnClickListener {
		/**
		 * The category whose more link was bound.
		 */
		private ShopTypeModel model;

		public TextViewOnClickListener(ShopTypeModel model) {
			super();
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			// Opens the goods list with the category id, an empty keyword and the category name as
			// the title extra.
			Intent intent = new Intent(context, ShopGoodsListActivity.class);
			intent.putExtra("class_id", model.getGoods_class_id());
			intent.putExtra("key_word", "");
			intent.putExtra("title", model.getGoods_class_name());
			context.startActivity(intent);

		}

	}
}
