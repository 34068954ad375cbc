/*
 * Binds exchange-rule records to rows of R.layout.item_rule, showing each rule's name, points, a
 * progress text and a right-hand indicator. getView inflates a row only when no recycled view is
 * offered, caches its four TextViews in a ViewHolder stored as the view tag, and then fills them
 * from the model at the given position. Progress is decided in two passes: first from the satisfy
 * quantity and rule id, then the type switch may overwrite it.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.ExchageRuleModel;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 兑换规则列表的适配器
 * 
 */
public class ExchageRuleAdapter extends SimpleBaseAdapter<ExchageRuleModel> {

	public ExchageRuleAdapter(Context context, List<ExchageRuleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rule, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_rule_name);
			holder.numTextView = (TextView) getViewByID(convertView, R.id.tv_rule_num);
			holder.progressTextView = (TextView) getViewByID(convertView, R.id.tv_rule_progress);
			holder.rightTextView = (TextView) getViewByID(convertView, R.id.tv_rule_go);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchageRuleModel model = list.get(position);
		holder.nameTextView.setText(model.getRule_name());
		holder.numTextView.setText(model.getPoint());
		// A satisfy quantity of "0" means there is no count target. For example, rule_id "3" gives
		// 3, which lies between 2 and 4, so the progress is hidden, while rule_id "1" gives 1 and
		// shows the no-limit text.
		if (model.getSatisfy_quantity().equals("0")) {
			// 规则ID为2到4时不显示进度
			if (WJHStr2NumUtils.getInt(model.getRule_id(), 0) > 1 && WJHStr2NumUtils.getInt(model.getRule_id(), 0) <5 ) {
				holder.progressTextView.setVisibility(View.INVISIBLE);
			}else{
				holder.progressTextView.setVisibility(View.VISIBLE);
				holder.progressTextView.setText(R.string.event_range_time_limit_no);
			}

		} else {
			holder.progressTextView.setVisibility(View.VISIBLE);
			// Otherwise progress reads done/target, so a completed count of "2" and a quantity of
			// "5" give "2/5".
			holder.progressTextView.setText(new StringBuilder().append(model.getAlready_complete_count())
					.append("/").append(model.getSatisfy_quantity()).toString());
		}
		// This stays 0 when the type is not an integer, so the default branch hides the right
		// view.
		int status = 0;
		try {
			status = Integer.parseInt(model.getType());
		} catch (Exception e) {
		}
		switch (status) {
		// 完整会自己加进度
		case 1:
			// Type 1 overwrites whatever progress was set above: "0/1" while nothing is completed,
			// otherwise the perfect_yes string.
			holder.rightTextView.setVisibility(View.VISIBLE);
			if (model.getAlready_complete_count().equals("0")) {
				holder.progressTextView.setText("0/1");
			} else {
				holder.progressTextView.setText(context.getString(R.string.perfect_yes));
			}
			break;
		case 11:
			holder.rightTextView.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.rightTextView.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.rightTextView.setVisibility(View.VISIBLE);
			break;
		default:
			holder.rightTextView.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, numTextView, progressTextView,rightTextView;
	}
}
