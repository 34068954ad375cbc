/*
 * Lists the people of one activity, taken from the intent's "id", using the shared list activity.
 * getDataList fetches and parses the list, and instanceAdapter wraps the result for display.
 * onResume resets to page 1 and fetches again, so the list reloads whenever the screen returns.
 */
package com.albetia.mifenwonew;

import com.albetia.mifenwonew.adapter.PeopleManagerListAdapter;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.PeopleManagerListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

public class PeopelManagerListActivity extends BaseListViewActivity<PeopleManagerListModel> {
	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initValues() {
		super.initValues();
		backBaseTextView.setText(R.string.people_manager);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting pageIndex before fetching makes the returning screen load from the first page.
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	protected List<PeopleManagerListModel> getDataList(int pageIndex) {
		Class<PeopleManagerListModel> c =PeopleManagerListModel.class;
		String activity_id = getIntent().getStringExtra("id");
		// The request carries only the activity id from the intent, so the pageIndex argument does
		// not change what is fetched.
		String result = MiFengWoDataManager.peopleManagerList(activity_id);
		List<PeopleManagerListModel> tempList = ModelUtils.getModelList("code", "result", c, result, true);
		return tempList;}

	@Override
	protected SimpleBaseAdapter<PeopleManagerListModel> instanceAdapter(List<PeopleManagerListModel> list) {
		return new PeopleManagerListAdapter(context, list);
	}

}
