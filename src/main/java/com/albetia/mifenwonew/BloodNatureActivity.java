/*
 * Shows the name and character text for four blood types. initValues starts a worker thread that
 * requests the blood type list and parses it only when the status is 100. The status is posted in
 * arg1 to the handler, which shows the content, the no-data view or the failure view. On success,
 * setData copies up to four entries, by position, into the four name and character text view
 * pairs.
 */
package com.albetia.mifenwonew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.BloodTypeModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 血型性格
 * 
 */
public class BloodNatureActivity extends BaseDataActivity {

	private TextView anameTextView, bnameTextView, abnameTextView, onameTextView;
	private TextView anatureTextView, bnatureTextView, abnatureTextView,
			onatureTextView;
	/**
	 * Assigned only on status 100, on the worker thread, before the message is sent.
	 */
	private List<BloodTypeModel> list;// 血型列表
	private final int GET_DATA = 1;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The worker thread sends the status code in arg1; the handler passes no data in obj.
			int code = msg.arg1;
			switch (msg.what) {
			case GET_DATA:
				if (code == 100) {// 接口数据请求成功
					onFirstLoadSuccess();// 显示主布局
					// setData runs only on status 100, the one case in which list was assigned.
					setData();
				} else if (code == 101) {
					onFirstLoadNoData();// 接口请求成功但数据为空
				} else {
					onFirstLoadDataFailed();// 接口请求失败
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		// 显示主布局view
		View layout = View
				.inflate(context, R.layout.activity_blood_nature, null);
		anameTextView = (TextView) getView(layout, R.id.tv_blood_a_name);
		bnameTextView = (TextView) getView(layout, R.id.tv_blood_b_name);
		abnameTextView = (TextView) getView(layout, R.id.tv_blood_ab_name);
		onameTextView = (TextView) getView(layout, R.id.tv_blood_o_name);
		anatureTextView = (TextView) getView(layout, R.id.tv_blood_a_nature);
		bnatureTextView = (TextView) getView(layout, R.id.tv_blood_b_nature);
		abnatureTextView = (TextView) getView(layout, R.id.tv_blood_ab_nature);
		onatureTextView = (TextView) getView(layout, R.id.tv_blood_o_nature);
		addViewToContainer(layout);

	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.blood_nature);
		getData();
	}

	@Override
	protected void initListeners() {
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.getBloodType();
				int code = JsonParse.getResponceCode(result);
				// The list is left unset for any status other than 100, and the handler then never
				// reads it.
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							BloodTypeModel.class, result, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();

	}

	private void setData() {
		// Entries map by position: 0, 1, 2 and 3 fill the a, b, ab and o views. Example: a list of
		// 2 entries fills a and b and leaves ab and o as they were. Entries past the fourth are
		// ignored.
		if (list.size() > 0) {
			anameTextView.setText(list.get(0).getBlood_type_name());
			anatureTextView.setText(list.get(0).getCharacter());
		}
		if (list.size() > 1) {
			bnameTextView.setText(list.get(1).getBlood_type_name());
			bnatureTextView.setText(list.get(1).getCharacter());
		}
		if (list.size() > 2) {
			abnameTextView.setText(list.get(2).getBlood_type_name());
			abnatureTextView.setText(list.get(2).getCharacter());
		}
		if (list.size() > 3) {
			onameTextView.setText(list.get(3).getBlood_type_name());
			onatureTextView.setText(list.get(3).getCharacter());
		}
	}
}
