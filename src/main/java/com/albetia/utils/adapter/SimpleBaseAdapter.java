package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单的列表适配器：保存上下文和数据集合，子类只需要实现getView
 * 
 * @param <T>
 *            数据的类型
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 在条目的布局中根据id查找控件
	 */
	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewByID(View view, int id) {
		return (V) view.findViewById(id);
	}
}
