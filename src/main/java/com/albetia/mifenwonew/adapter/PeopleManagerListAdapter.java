/*
 * Shows the users who signed up for an activity, one row each with avatar, name, sign-up time,
 * distance and a status label, and lets the organiser approve or refuse pending entries. Only rows
 * in state 0 show the approve and refuse buttons. Tapping either button calls cancelJoinPeople,
 * which sends the choice to the server on a new thread and posts the parsed response code back
 * through the handler. The handler shows a toast for each known code and updates the shared list:
 * it removes the row after code 100, or marks it state "2" after code 106, and then redraws.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.PeopleManagerListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 报名用户列表
 */
public class PeopleManagerListAdapter extends SimpleBaseAdapter<PeopleManagerListModel> {
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the adapter; the adapter must be built on the UI thread so list changes and
	 * notifyDataSetChanged run there. Codes not listed below are dropped without a toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PeopleManagerListModel model = (PeopleManagerListModel) msg.obj;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.cancel_su);
					// Removes by object rather than by position, so the matching row goes even if
					// rows above it shifted while the request was running.
					list.remove(model);//取消成功之后表中移除
					notifyDataSetChanged();
					
					break;
				case 101:
					TipUtils.showToast(context, R.string.cancel_fa);
					break;
				case 107:
					TipUtils.showToast(context, R.string.people_bigest);
					break;
				case 104:
					TipUtils.showToast(context, R.string.no_join_user);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 105:
					TipUtils.showToast(context, R.string.sure_join_fa);
					break;
				case 106:
					TipUtils.showToast(context, R.string.sure_join_su);
					// Changes the same model object the list holds, so the redraw shows the
					// confirmed label with both buttons hidden.
					model.setState("2");
					notifyDataSetChanged();
					break;
				}
				break;

			}
		};
	};
	
	public PeopleManagerListAdapter(Context context,
			List<PeopleManagerListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_people_manager_list, null);
			viewHolder = new ViewHolder();
			viewHolder.circleImageView = (CircleImageView) getViewByID(convertView, R.id.img_topic);
			viewHolder.nickNameTextView = (CustomTextView)getViewByID(convertView, R.id.tv_nick_name);
			viewHolder.stateTextView = (CustomTextView)getViewByID(convertView, R.id.tv_state);
			viewHolder.joinTimeTextView = (CustomTextView)getViewByID(convertView, R.id.tv_join_time);
			viewHolder.sureTextView = (CustomTextView)getViewByID(convertView, R.id.tv_sure);
			viewHolder.refuseTextView = (CustomTextView)getViewByID(convertView, R.id.tv_cancel);
			viewHolder.distanceTextView = (CustomTextView)getViewByID(convertView, R.id.tv_distance);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PeopleManagerListModel listModel  = list.get(position);
		
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, listModel.getUser_image(), 
							viewHolder.circleImageView ,UserInfoUtils.isSaveFlow(context));
		viewHolder.nickNameTextView.setText(listModel.getPartack_user_name());
		viewHolder.joinTimeTextView.setText(String.format(context.getString(R.string.join_time), listModel.getSign_up_time()));
		viewHolder.distanceTextView.setText(String.format(context.getString(R.string.distance_activity_address), listModel.getDistance()));
		
		// The state string must be numeric. A value outside 0 to 3 matches no case, so the label
		// and buttons keep whatever the recycled row last showed.
		int state = Integer.parseInt(listModel.getState());
		switch (state) {
		case 0:
			viewHolder.stateTextView.setText(R.string.sure_apply);
			viewHolder.sureTextView.setVisibility(View.VISIBLE);
			viewHolder.refuseTextView.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.stateTextView.setText(R.string.sure_cancel);
			viewHolder.sureTextView.setVisibility(View.GONE);
			viewHolder.refuseTextView.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.stateTextView.setText(R.string.confirm);
			viewHolder.sureTextView.setVisibility(View.GONE);
			viewHolder.refuseTextView.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.stateTextView.setText(R.string.cause_cancel);
			viewHolder.sureTextView.setVisibility(View.GONE);
			viewHolder.refuseTextView.setVisibility(View.GONE);
			break;
		}
		
		// Listeners are replaced on every bind so a recycled row never acts on the entry it showed
		// before. Approve sends mark "2" and looks up its model by position when clicked; refuse
		// sends mark "1" with the model bound here.
		viewHolder.sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelJoinPeople("2", list.get(position), position, "2");
			}
		});
		viewHolder.refuseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelJoinPeople("1", listModel, position, "1");
			}
		});
		return convertView;
	}
	
	
	
	public class ViewHolder{
		CircleImageView circleImageView;//图片
		CustomTextView nickNameTextView;//昵称
		CustomTextView stateTextView;//状态
		CustomTextView joinTimeTextView;//加入时间
		CustomTextView sureTextView;//同意
		CustomTextView refuseTextView;//拒绝
		CustomTextView distanceTextView ;//距离活动地点
	}
	

	
	/**
	 * 同意或拒绝报名用户
	 */
	public void cancelJoinPeople(final String state, PeopleManagerListModel model, final int position,final String mark){
		// The network call runs off the UI thread, and only the handler touches views and the
		// list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PeopleManagerListModel listModel = model;
				String cancelResult = MiFengWoDataManager.cancleJoinPeople(listModel.getPartack_user_id(), 
									listModel.getActivity_id() , mark);
				// The response code goes in arg1 and selects the handler case; the position goes
				// in arg2 and the model in obj.
				int code = JsonParse.getResponceCode(cancelResult);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = code;
				msg.arg2 = position;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
