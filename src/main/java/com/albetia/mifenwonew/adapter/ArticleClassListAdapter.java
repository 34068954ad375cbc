package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.ArticleClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 文章分类列表（侧滑菜单）适配器，选中的分类由列表的选中状态显示
 */
public class ArticleClassListAdapter extends SimpleBaseAdapter<ArticleClassListModel> {

	public ArticleClassListAdapter(Context context, List<ArticleClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_article_class_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_article_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getArticle_class_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
