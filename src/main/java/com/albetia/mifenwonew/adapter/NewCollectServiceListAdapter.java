/*
 * Binds each collected service to a list row, reusing inflated rows through a tag-held ViewHolder.
 * getView loads the service image, then fills the price, type and sales texts according to the
 * service type flag. It then sets the name, with search keywords highlighted when a search key was
 * given at construction. The list and context come from SimpleBaseAdapter, and rows are read by
 * position from that shared list.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCollectServiceListModel;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 新版收藏服务列表适配器
 */
public class NewCollectServiceListAdapter extends SimpleBaseAdapter<NewCollectServiceListModel>{

	/**
	 * Fixed at construction. An empty or null key shows plain names; any other value sends each
	 * name through keywordMadeRed and renders the resulting HTML.
	 */
	private String searchKeys = "";
	
	public NewCollectServiceListAdapter(Context context,
			List<NewCollectServiceListModel> list,String key) {
		super(context, list);
		this.searchKeys = key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Only a freshly inflated row looks up its child views. A recycled row gets them back from
		// the tag set just below, so the tag must be set before the row is returned.
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.item_new_collect_service_list, null);
			
			holder = new ViewHolder();
			
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_collect);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_service_name);
			holder.typeTextView = (TextView) getViewByID(convertView, R.id.tv_service_type);
			holder.moneyTextView = (TextView) getViewByID(convertView, R.id.tv_service_money);
			holder.numTextView = (TextView) getViewByID(convertView, R.id.tv_sale_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewCollectServiceListModel model = list.get(position);
		
		// Loads the service image with default_image as the placeholder. The strike-through added
		// next is OR'd into the paint's existing flags, so applying it again to a recycled row
		// leaves it unchanged.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
		.loadImage(R.drawable.default_image, model.getService_image(), holder.imageView,true);
		
		//添加横线
		holder.moneyTextView.getPaint().setFlags(holder.moneyTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Only "0" (free) and "1" (charged) are handled. For any other value, including null, the
		// type, price and sales texts keep whatever was already in the view.
		String freeFlag = model.getService_type();
		
		if ("0".equals(freeFlag)) {
			//免费
			holder.typeTextView.setText(R.string.type_free);
			//显示原价
			holder.moneyTextView.setText(String.format(context.getString(R.string.free_money), model.getService_mark_price()));
			//显示销量
			holder.numTextView.setText(String.format(context.getString(R.string.free_num), model.getSale_num()));
		}else if ("1".equals(freeFlag)) {
			//收费，显示现价
			holder.typeTextView.setText(String.format(context.getString(R.string.no_free_money), model.getService_price()));
			//显示原价
			holder.moneyTextView.setText(String.format(context.getString(R.string.no_free_money), model.getService_mark_price()));
			//显示销量
			holder.numTextView.setText(String.format(context.getString(R.string.sale_num), model.getSale_num()));
		}
		
		//判断筛选
		if (TextUtils.isEmpty(searchKeys)) {
			//没有搜索关键字
			holder.nameTextView.setText(model.getService_name());
		}else {
			//有搜索关键字
			String nameHtml = WJHTextUtils.keywordMadeRed(context,
					model.getService_name(), searchKeys);
			
			// keywordMadeRed returns markup, so it must pass through Html.fromHtml; setting the
			// raw string would show the tags as text.
			holder.nameTextView.setText(Html.fromHtml(nameHtml));
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		//图像
		RoundImageView imageView;
		//标题
		TextView nameTextView;
		//免费信息
		TextView typeTextView;
		//原价
		TextView moneyTextView;
		//销量
		TextView numTextView;
	}

}
