package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 把一个适配器的条目按每行itemsPerRow个排在ListView中。
 * 条目之间、行的左右和上方留spacing的间隔；点击条目时回调的position是条目在原适配器中的位置
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {

	private Context context;
	private ListAdapter adapter;
	private int itemsPerRow;
	private int spacing;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * @param adapter 每一个条目的适配器
	 * @param itemsPerRow 每行的条目数
	 * @param spacing 条目之间的间隔（px）
	 * @param itemClickListener 条目的点击监听，可为null
	 */
	public HHMultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing,
			AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.adapter = adapter;
		this.itemsPerRow = Math.max(1, itemsPerRow);
		this.spacing = spacing;
		this.itemClickListener = itemClickListener;
		// 原适配器的数据变化时刷新行
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		return (adapter.getCount() + itemsPerRow - 1) / itemsPerRow;
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * itemsPerRow);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rowLayout;
		if (convertView instanceof LinearLayout) {
			rowLayout = (LinearLayout) convertView;
		} else {
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(spacing, spacing, spacing, 0);
			for (int i = 0; i < itemsPerRow; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				if (i > 0) {
					params.leftMargin = spacing;
				}
				rowLayout.addView(new FrameLayout(context), params);
			}
		}
		final AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
		for (int i = 0; i < itemsPerRow; i++) {
			FrameLayout cellLayout = (FrameLayout) rowLayout.getChildAt(i);
			final int itemPosition = position * itemsPerRow + i;
			if (itemPosition >= adapter.getCount()) {
				// 最后一行不满时留出空位
				cellLayout.setVisibility(View.INVISIBLE);
				cellLayout.setOnClickListener(null);
				continue;
			}
			cellLayout.setVisibility(View.VISIBLE);
			View oldView = cellLayout.getChildCount() > 0 ? cellLayout.getChildAt(0) : null;
			final View itemView = adapter.getView(itemPosition, oldView, cellLayout);
			if (itemView != oldView) {
				cellLayout.removeAllViews();
				cellLayout.addView(itemView);
			}
			cellLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(adapterView, itemView, itemPosition,
								adapter.getItemId(itemPosition));
					}
				}
			});
		}
		return rowLayout;
	}
}
