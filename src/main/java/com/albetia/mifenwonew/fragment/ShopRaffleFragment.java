/*
 * Shows the user's raffle list through BaseListViewFragment's fetch and adapter hooks. The header
 * is styled with the shop back icon and background, and its right-hand text opens the raffle
 * record screen. The list reloads from page 1 on each resume, and on each pause the adapter is
 * asked to cancel its tasks. The fragment passes itself to the adapter it creates.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.view.View;

import com.albetia.mifenwonew.ShopRaffleRecordActivity;
import com.albetia.mifenwonew.adapter.ShopRaffleAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopRaffleModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

public class ShopRaffleFragment extends BaseListViewFragment<ShopRaffleModel>
		implements View.OnClickListener {

	@Override
	protected void initValues() {
		backTextView.setText(getString(R.string.raffle));
		backTextView.setTextColor(getResources().getColor(R.color.white));
		backTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.t_shop_back, 0, 0, 0);
		groundLayout.setBackgroundResource(R.drawable.shop_bg);
		rightTextView.setText(R.string.raffle_record);
		// 10 dp in pixels for the current screen.
		int padding = DensityUtils.dip2px(context, 10);
		rightTextView.setPadding(padding, padding / 2, padding, padding / 2);
		// This call comes last, so it replaces the padding set just above. The text ends up with
		// only the 10 dp padding on its right edge.
		rightTextView.setPadding(0, 0, padding, 0);
		rightTextView.setTextSize(18);
		rightTextView.setTextColor(getResources().getColor(R.color.white));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes every return to the screen fetch the first page again. That
		// reload is what rebuilds the list after onPause cancelled the adapter's tasks.
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The countdowns stop with the screen; the reload on resume starts them again.
		if (adapter != null) {
			((ShopRaffleAdapter) adapter).cancelTasks();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		rightTextView.setOnClickListener(this);
	}

	@Override
	protected List<ShopRaffleModel> getDataList(int pageindex) {

		Class<ShopRaffleModel> c = ShopRaffleModel.class;
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Unlike the order list, the raffle request takes only the page number and the stored user
		// id. The response is parsed with the same "code" and "result" keys.
		String result = ShopDataManager.getRaffleList(pageindex, user_id);
		List<ShopRaffleModel> raffleList = ModelUtils.getModelList("code",
				"result", c, result, true);
		return raffleList;
	}

	@Override
	protected SimpleBaseAdapter<ShopRaffleModel> instanceAdapter(
			List<ShopRaffleModel> list) {

		return new ShopRaffleAdapter(context, list, this);
	}

	@Override
	public void onClick(View v) {
		// Only the header's right text view is handled. A click from any other view does nothing
		// here.
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			Intent intent = new Intent(context, ShopRaffleRecordActivity.class);
			startActivity(intent);
			break;

		}
	}
}
