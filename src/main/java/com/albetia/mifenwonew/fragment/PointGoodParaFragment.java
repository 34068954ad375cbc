/*
 * Shows one parameter string for a points item in a list and reports the list's height, plus a
 * fixed margin, to the hosting PointGoodActivity. initView resolves the activity and inflates the
 * layout, and initValues shows the no-data state for an empty "detail" argument or wraps the text
 * in a one-item list for PointDetailParaAdapter. setHeight, reached through onRefresh, does
 * nothing until that adapter exists.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.mifenwonew.PointGoodActivity;
import com.albetia.mifenwonew.adapter.PointDetailParaAdapter;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class PointGoodParaFragment extends HHBaseDataFragment{

	private AtMostListView listView;

	PointDetailParaAdapter adapter;

	private PointGoodActivity activity;


	/**
	 * Keeps the activity handed in; with the no-argument constructor initView resolves it from
	 * getActivity() instead.
	 */
	public PointGoodParaFragment(PointGoodActivity context) {
		activity = context;
	}

	public PointGoodParaFragment() {
	}

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {

		// Resolved here in initView, before any adapter exists, so that setHeight has a target; it
		// stays null if the host is not a PointGoodActivity.
		if (activity == null && getActivity() instanceof PointGoodActivity) {
			activity = (PointGoodActivity) getActivity();
		}
		View view = View.inflate(context, R.layout.fragment_point_para, null);
		listView = getView(view, R.id.amlv_point_para);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
        topBaseLayout.setVisibility(View.GONE);
		List<String> list =new ArrayList<String>();
		String data = getArguments().getString("detail");
		if(TextUtils.isEmpty(data)){
			onFirstLoadNoData();
		}else{
			list.add(data);
			adapter =new PointDetailParaAdapter(context, list);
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
			// Rows are built without a recycled view and measured with a spec of 0, which is
			// UNSPECIFIED mode, so each contributes its natural height.
			for (int i = 0; i < adaptCount; i++) {
				// 创建一个view对象
				View temp = adapter.getView(i, null, listView);
				// 计时这个view的宽高
				temp.measure(0, 0);
				// 把每一个item的高度都加起来
				listViewHeight += temp.getMeasuredHeight();
			}
			// A fixed 200 is added to the measured sum, so a row measuring 350 gives
			// setPagerHeight(550).
			activity.setPagerHeight(listViewHeight+200);
		}
	
	}

}
