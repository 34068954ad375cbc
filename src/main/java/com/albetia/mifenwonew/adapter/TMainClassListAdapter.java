/*
 * Binds the home page's merchant category list, with one image and one name per row, reusing views
 * through a ViewHolder tag.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 
 *        首页机构分类列表的适配器
 */
public class TMainClassListAdapter extends SimpleBaseAdapter<NewMainClassListModel> {

	/**
	 * 实例化首页机构分类列表的适配器
	 * 
	 * @param context
	 * @param list
	 */
	public TMainClassListAdapter(Context context, List<NewMainClassListModel> list) {
		super(context, list);
	}

	/**
	 * The first use of a view inflates the row and caches its two children; later uses read them
	 * back from the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 没有复用，新建view
			convertView = View.inflate(context, R.layout.t_item_main_class_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_class_image);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_class_name);
			convertView.setTag(holder);
		} else {
			// 复用view
			holder = (ViewHolder) convertView.getTag();
			// 设置默认图片,为了复用时防止图片错乱
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		NewMainClassListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMerchant_class_img(), holder.imageView,
				true);
		// The name is set every time, so a recycled row always shows the current category's text.
		holder.nameTextView.setText(model.getMerchant_class_name());
		return convertView;
	}

	private class ViewHolder {
		// 标题图片
		ImageView imageView;
		// 标题内容
		TextView nameTextView;
	}
}
