/*
 * Shows one detail string for a points item in a list and reports the list's rendered height to
 * the hosting PointGoodActivity. initValues reads the "detail" argument, shows the no-data state
 * when it is empty, and otherwise wraps it in a one-item list for PointDetailAdapter. setHeight,
 * reached through onRefresh, measures every adapter row and passes the sum to
 * activity.setPagerHeight, so it only reports after initValues has built the adapter.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.mifenwonew.PointGoodActivity;
import com.albetia.mifenwonew.adapter.PointDetailAdapter;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class PointGoodDetailFragment extends HHBaseDataFragment{

	private AtMostListView listView;

	PointDetailAdapter adapter;

	private PointGoodActivity activity;

	public PointGoodDetailFragment() {
	}


	/**
	 * Keeps the activity handed in; the no-argument constructor leaves it null, and initValues
	 * then falls back to getActivity().
	 */
	public PointGoodDetailFragment(PointGoodActivity context) {
		activity = context;
	}

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {

		View view = View.inflate(context, R.layout.fragment_point_detail, null);
		listView = getView(view, R.id.amlv_point_detail);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
        topBaseLayout.setVisibility(View.GONE);
		// The fallback applies only when the host is a PointGoodActivity; setHeight needs activity
		// to be set whenever an adapter exists.
		if(activity == null && getActivity() instanceof PointGoodActivity){
			activity = (PointGoodActivity) getActivity();
		}
		List<String> list =new ArrayList<String>();
		String data = getArguments().getString("detail");
		if(TextUtils.isEmpty(data)){
			onFirstLoadNoData();
		}else{
			list.add(data);
			adapter =new PointDetailAdapter(context, list,activity);
			listView.setAdapter(adapter);
			onFirstLoadSuccess();
		}

	}

	@Override
	protected void initListeners() {



	}



	@Override
	protected void onReloadData() {

	}


	public void onRefresh() {
		setHeight();

	}



	public void setHeight() {

		int listViewHeight =0;
		if(adapter!=null){
			int adaptCount =adapter.getCount();
			// Each row is built fresh with no recycled view and measured with unspecified
			// constraints (a spec of 0 is UNSPECIFIED with size 0), so the sum is the rows'
			// natural heights; with the single detail row it is just that row's height.
			for (int i = 0; i < adaptCount; i++) {
				// 创建一个view对象
				View temp = adapter.getView(i, null, listView);
				// 计时这个view的宽高
				temp.measure(0, 0);
				// 把每一个item的高度都加起来
				listViewHeight += temp.getMeasuredHeight();
			}
			activity.setPagerHeight(listViewHeight);
		}
	
	}

}
