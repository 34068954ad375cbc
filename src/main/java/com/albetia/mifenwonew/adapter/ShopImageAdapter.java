/*
 * Shows goods detail images one per row. Each image is stretched to the screen width, and its
 * height is scaled to keep the bitmap's aspect ratio. The first time any bitmap arrives, the
 * activity's setPagerHeight(false, -1) is called once; the frist flag tracks this for the
 * adapter's lifetime.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 图片adapter
 * 
 *商品详情
 */
public class ShopImageAdapter extends SimpleBaseAdapter<String>

{
	private ShopGoodsDetailsActivity activity;
	/**
	 * Starts true and is cleared after the first loaded bitmap, so setPagerHeight is called only
	 * once per adapter.
	 */
	private boolean frist=true;
	public ShopImageAdapter(Context context, List<String> list,
			ShopGoodsDetailsActivity goodActivity) {
		super(context, list);
		activity = goodActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_point_detail,
					null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.iv_point_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 拿到控件，加载图片
		final ImageView imageView = holder.imageView;
		// The load passes 0 and 0 and a listener. t_default_image is the placeholder, and a null
		// bitmap is replaced with default_image_big.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.t_default_image, list.get(position), imageView,0,0,
				new LoadImageListener() {

					@Override
					public void onSizeChangedListener(int newWidth, int newHeight) {
					}

					@Override
					public void onGetBitmap(Bitmap bitmap) {
						if (bitmap != null) {
							// 设置图片
							// 获取原始大小
							int originalWidth = bitmap.getWidth();
							// 获取屏幕宽度
							int screenWidth = ScreenUtils
									.getScreenWidth(context);
							int originalHeight = bitmap.getHeight();
							// 计算缩放比列
							float ratio = (float) originalWidth
									/ (float) originalHeight;
							// 设置图片高度
							int currentHeight = (int) (screenWidth / ratio);
							// 重设图片大小
							AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
									screenWidth, currentHeight);
							imageView.setLayoutParams(ll);
							imageView.setImageBitmap(bitmap);
							// The flag is tested and cleared on the first non-null bitmap only; a
							// failed load does not trigger setPagerHeight.
							if(frist){
								frist=false;
								activity.setPagerHeight(false,-1);
							}
						} else {
							imageView
									.setImageResource(R.drawable.default_image_big);
						}
					}
				}, true);

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
