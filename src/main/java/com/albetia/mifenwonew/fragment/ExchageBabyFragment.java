/*
 * Lists goods that can be bought with points by filling in the hooks of BaseListViewFragment.
 * initValues hides the base's ground layout, drops dividers, sets a white background and starts
 * the first load through getDataListInThread. The base passes a page index to getDataList and
 * wraps the rows it returns in a PointGoodAdapter.
 */
package com.albetia.mifenwonew.fragment;

import android.view.View;

import com.albetia.mifenwonew.adapter.PointGoodAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.PointGoodModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

public class ExchageBabyFragment extends BaseListViewFragment<PointGoodModel> {

	@Override
	protected void initValues() {
		super.initValues();
		groundLayout.setVisibility(View.GONE);
		listView.setDivider(null);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		getDataListInThread();
	}

	@Override
	protected SimpleBaseAdapter<PointGoodModel> instanceAdapter(List<PointGoodModel> list) {
		return new PointGoodAdapter(context, list);
	}

	@Override
	protected List<PointGoodModel> getDataList(int pageIndex) {
		// The page index is sent as a string. The response code is stored in the inherited code
		// field, and the rows are parsed from the result field.
		String result = UserDataManager.getPointGood(pageIndex + "");
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", PointGoodModel.class, result, true);
	}
}
