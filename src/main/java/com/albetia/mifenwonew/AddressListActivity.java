/*
 * Lets the user pick a region one level at a time: province, city, then district. layer_id holds
 * the current level as "1" to "3", and pid holds the parent region id; both are sent to
 * ShopDataManager.getRegionAddressList. Tapping a row on level 1 or 2 stores its id and name,
 * moves down one level and refetches. A tap on level 3, or an empty level with response code 101
 * after a province is chosen, returns the ids and the joined name through setResult(RESULT_OK).
 * The back button moves up one level and restores the cached province or city list.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.adapter.AddressListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.RegionModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

/**
 *
 * 地址列表界面
 *
 */
public class AddressListActivity extends BaseListViewActivity<RegionModel>
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Cached copies of the level 1 and level 2 results, so going back restores a list without a
	 * new request.
	 */
	private List<RegionModel> provinceBaseList, cityBaseList;
	/**
	 * The first request uses pid "1" with layer "1" to get the top level; the *_id and *_name
	 * fields collect the user's choices for the result intent.
	 */
	private String city_id = "", province_id = "", layer_id = "1", pid = "1",
			city_name = "", district_name = "", province_name = "";

	@Override
	protected void initValues() {
		layer_id = "1";
		backBaseTextView.setText(R.string.please_choose_city);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected List<RegionModel> getDataList(int pageindex) {
		String result = ShopDataManager.getRegionAddressList(pid, layer_id);
		List<RegionModel> adddressList = ModelUtils.getModelList("code",
				"result", RegionModel.class, result, true);
		int code = JsonParse.getResponceCode(result);
		// For example, a chosen city that has no districts gives an empty list with code 101; the
		// screen then finishes with district_id "0" and the name province+city.
		if (adddressList == null || adddressList.size() == 0) {
			if (!TextUtils.isEmpty(province_id)) {
				if (code == 101) {
					errorImageView.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("province_id", province_id);
					intent.putExtra("district_id", "0");
					intent.putExtra("city_id", city_id);
					intent.putExtra("address_name",
							province_name + city_name);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else {
			// Only levels 1 and 2 are cached, because going back from level 3 restores the city
			// list and from level 2 the province list.
			if (layer_id.equals("1")) {
				provinceBaseList = adddressList;
			} else if (layer_id.equals("2")) {
				cityBaseList = adddressList;
			}
		}
		return adddressList;
	}

	@Override
	protected SimpleBaseAdapter<RegionModel> instanceAdapter(
			List<RegionModel> list) {
		return new AddressListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped and the rest are shifted down by one to index list, so a tap on row 1
		// reads list.get(0).
		if (position == 0) {
			return;
		}
		position = position - 1;
		switch (Integer.valueOf(layer_id)) {
		case 1:
		case 2:
			pid = list.get(position).getRegion_id();
			if (Integer.valueOf(layer_id) == 1) {
				province_id = pid;
				province_name = list.get(position).getRegion_name();
			} else {
				city_id = pid;
				city_name = list.get(position).getRegion_name();
			}
			// Moves down one level through integer arithmetic, for example "1" becomes 2 and then
			// "2".
			layer_id = Integer.valueOf(layer_id) + 1 + "";
			// The fetch for the new level is started, then the old rows are cleared and the
			// adapter is refreshed so the previous level disappears.
			showProgressDialog();
			// 开线程
			getDataListInThread();
			// 请空数据
			list.clear();
			// 刷新界面
			adapter.notifyDataSetChanged();
			break;
		case 3:
			district_name = list.get(position).getRegion_name();
			Intent intent = new Intent();
			intent.putExtra("province_id", province_id);
			// On level 3 the tapped row's own region id becomes district_id, and the three names
			// are joined with no separator.
			intent.putExtra("district_id", list.get(position).getRegion_id());
			intent.putExtra("city_id", city_id);
			intent.putExtra("address_name", province_name + city_name+district_name);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			// pid is not reset here; the next row tap sets it from the chosen region before any
			// new fetch runs.
			if (layer_id.equals("2")) {
				// 返回获取顶级
				layer_id = "1";
				// 清空数据
				list.clear();
				// 清空value
				province_id = "";
				province_name = "";
				city_name = "";
				city_id = "";
				// 重新添加数据
				list.addAll(provinceBaseList);
				// 刷新界面
				adapter.notifyDataSetChanged();
			} else if (layer_id.equals("3")) {
				layer_id = "2";
				list.clear();
				city_id = "";
				city_name = "";
				list.addAll(cityBaseList);
				adapter.notifyDataSetChanged();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
