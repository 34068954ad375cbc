/*
 * Lists the current user's points-exchange records page by page through the swipe-list base class.
 * getDataList fetches one page for the stored user_id, saves the response code in the inherited
 * code field and parses the result list, which instanceAdapter wraps in a PointRecordAdapter. An
 * "exchange_details" broadcast triggers a reload of the list.
 */
package com.albetia.mifenwonew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.albetia.mifenwonew.adapter.PointRecordAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.PointRecordModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 积分兑换列表
 */
public class PointRecordActivity extends BaseSwipeListViewActivity<PointRecordModel>{
	private ExitReceiver receiver;
	@Override
	protected void initValues() {
		super.initValues();
		backBaseTextView.setText(R.string.point_list);
		listView.setDivider(null);
		filter = new IntentFilter();
		filter.addAction("exchange_details");
		receiver = new ExitReceiver();
		// Registered in initValues and unregistered in onDestroy, so the two calls must stay
		// paired.
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	protected List<PointRecordModel> getDataList(int page) {
		List<PointRecordModel> modelList = null;
		String uidString=UserInfoUtils.getUserInfo(context, "user_id");
		String jsonString = UserDataManager.pointRecord(page + "",uidString);
		// Saved to the inherited field so the base class can act on the response code.
		code = JsonParse.getResponceCode(jsonString);
		// Parsed whatever the code, so a failed response leaves the result up to ModelUtils.
		modelList = ModelUtils.getModelList("code", "result", PointRecordModel.class, jsonString, true);
		return modelList;
	}

	@Override
	protected SimpleBaseAdapter<PointRecordModel> instanceAdapter(List<PointRecordModel> modelList) {
		return new PointRecordAdapter(context, modelList);
	}
	private IntentFilter filter;
	/**
	 * 收到兑换广播后重新加载列表
	 */
	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onLoad();
		}
	}
}
