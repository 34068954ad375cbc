/*
 * Shows the point rules from UserDataManager.getRule in the inherited swipe list, and turns a tap
 * on some rules into a jump to the screen where that rule is earned. getDataList fetches and
 * filters the rules, and instanceAdapter wraps the result in ExchageRuleAdapter. The click
 * listener maps each tapped row back to its rule and switches on the rule's numeric type.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.adapter.ExchageRuleAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.ExchageRuleModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 积分规则
 * 
 */
public class ExchageRuleActivity extends BaseSwipeListViewActivity<ExchageRuleModel> {

	@Override
	protected void initValues() {
		super.initValues();
		backBaseTextView.setText(R.string.exchage_rule);
		// Adds 10dp, converted to pixels for the device, above the first row.
		listView.setPadding(0, DensityUtils.dip2px(context, 10), 0, 0);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has a header at position 0 and a footer at list.size()+1, so data rows
				// are offset by one: with three rules, positions 1 to 3 map to indices 0 to 2 and
				// position 4 is the footer, which does nothing.
				if (position == 0) {
					listView.onRefreshComplete();
				} else if (position == (list.size() + 1)) {
				} else {
					int type = 0;
					// A type that does not parse as a number stays 0 and falls to default, so the
					// tap does nothing.
					try{
					type = Integer.parseInt(list.get(position - 1).getType());
					}catch (Exception e) {
					}
					switch (type) {
					case 1://完善资料
						// The profile screen opens only while the completed count is "0"; any
						// other value makes the tap do nothing.
						if (list.get(position - 1).getAlready_complete_count().equals("0")) {
							Intent intent = new Intent(context, UserDataActivity.class);
							intent.putExtra("rule", true);
							startActivity(intent);
						}
						break;
					case 5://邀请好友
						Intent intent4 = new Intent(context, ShareToFriendActivity.class);
						startActivity(intent4);
						break;
					case 6:
						Intent intent2 = new Intent(context, MainActivity.class);
						intent2.putExtra("which", 3);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent2);
						break;
					case 7://发布事件
						Intent intent3 = new Intent(context, EventPublishActivity.class);
						startActivity(intent3);
						break;
					case 11://意见反馈
						Intent intent5 = new Intent(context, FeedbackActivity.class);
						startActivity(intent5);
						break;

					default:
						break;
					}
				}

			}
		});

	}

	@Override
	protected List<ExchageRuleModel> getDataList(int pageindex) {
		// pageindex is ignored, so every call fetches the whole rule list.
		String userid = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManager.getRule(userid);
		Log.i("xiao", "data==" + data);
		// The response code is stored in the inherited code field.
		code = JsonParse.getResponceCode(data);
		List<ExchageRuleModel> list = ModelUtils.getModelList("code", "result", ExchageRuleModel.class, data, true);
		if(null != list && list.size()>0 ) {
			// After a removal, i-- makes the loop recheck the index that the next element shifted
			// into: in [A, X, B], removing X at 1 sets i to 0, and the loop's i++ then checks B at
			// 1.
			for(int i =0;i<list.size();i++) {
				//过滤掉发布事件和预约规则
				if(list.get(i).getRule_name().equals(getString(R.string.event_publish))) {
					
					list.remove(i);
					i--;
					continue;
				}
				if(list.get(i).getRule_name().equals(getString(R.string.request))) {
				
					list.remove(i);
					i--;
				}
				
				
				
			}
			
			return list;
		}
		return list;
	}

	@Override
	protected SimpleBaseAdapter<ExchageRuleModel> instanceAdapter(List<ExchageRuleModel> list) {
		return new ExchageRuleAdapter(context, list);
	}

}
