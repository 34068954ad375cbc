/*
 * Shows the "detail" text argument as the single row of a list, or the no-data state when that
 * text is empty. It also reports to ShopGoodsDetailsActivity whether the list is at its top and
 * how tall its rows are.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.PointDetailParaAdapter;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsParamFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener{
	private ListView listView;
	PointDetailParaAdapter adapter;
	private boolean top = false;
	private int listViewHeight = 0;
	private ShopGoodsDetailsActivity activity;
	
	public ShopGoodsParamFragment()
	{
	}
	
	public ShopGoodsParamFragment(ShopGoodsDetailsActivity detailsActivity) 
	{
		activity = detailsActivity;
	}
	
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The cast is guarded, so under another host with the no-argument constructor, activity
		// stays null.
		if (activity == null && getActivity() instanceof ShopGoodsDetailsActivity) {
			activity = (ShopGoodsDetailsActivity) getActivity();
		}
		View view = View.inflate(context, R.layout.fragment_shop_para, null);
		listView = (ListView) getView(view, R.id.lv_shop_para);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		topBaseLayout.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		String data = getArguments().getString("detail");
		if(TextUtils.isEmpty(data))
		{
			// Empty or missing detail leaves adapter null, so setHeight reports nothing.
			onFirstLoadNoData();
		}
		else
		{
			list.add(data);
			adapter = new PointDetailParaAdapter(context, list);
			listView.setAdapter(adapter);
			onFirstLoadSuccess();
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
	}
	
	public void onRefresh()
	{
		setHeight();
	}

	@Override
	protected void onReloadData() {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Sends false while the first row is visible and true once the list is scrolled past it.
		if(top)
		{
			activity.setPagerHeight(false, listViewHeight);
		}
		else
		{
			activity.setPagerHeight(true, listViewHeight);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listView.getChildCount() > 0) 
		{
			Log.i("mifen", "huadong=="+firstVisibleItem);
			if(firstVisibleItem == 0)
			{
				top = true;
			}
			else
			{
				top = false;
			}
		}
	}
	
	public void setHeight()
	{
		listViewHeight = 0;
		if(adapter != null)
		{
			int adaptCount = adapter.getCount();
			for(int i = 0; i < adaptCount; i++)
			{
				View temp = adapter.getView(i, null, listView);
				temp.measure(0, 0);
				listViewHeight += temp.getMeasuredHeight();
			}
			
			// Measured row by row as in the comment list, but 200 is added to the sum; e.g. one
			// 600 px row reports 800.
			activity.setPagerHeight(false, listViewHeight + 200);
		}
		
	}

}
