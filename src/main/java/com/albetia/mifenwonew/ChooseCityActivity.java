/*
 * Lists the cities under the parent region passed in the "pid" extra and returns the tapped one. A
 * worker thread fetches and parses the rows into list, then posts the response code to a handler
 * that fills the ListView or shows the no-data or failed state. Selecting a city returns its
 * region id as "pid" and its name with result code 110. ChooseProvinceActivity in this document
 * relays that result.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.CityListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.CityListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 选择城市
 */
public class ChooseCityActivity extends BaseDataActivity {
	private ListView listView;

	/**
	 * Written by the worker only when the code is 100 and left null otherwise. The handler and the
	 * click listener both read it.
	 */
	private List<CityListModel> list;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_city_list, null);
		listView = (ListView) getView(view, R.id.lv_city);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(getString(R.string.choose_city));
		getData();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("pid", list.get(arg2).getRegion_id());
				intent.putExtra("name", list.get(arg2).getRegion_name());
				// ChooseProvinceActivity checks for 110 in its onActivityResult before passing
				// this intent on as 111.
				setResult(110, intent);
				finish();
			}
		});
	}

	private final int GET_DATA = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = msg.arg1;

			switch (msg.what) {
			case GET_DATA:
				// 100 attaches the parsed rows, 101 shows the no-data state, and any other code
				// shows the failed state.
				if (code == 100) {
					CityListAdapter adapter = new CityListAdapter(context, list);
					listView.setAdapter(adapter);
					onFirstLoadSuccess();
				} else if (code == 101) {
					onFirstLoadNoData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			}
		}
	};

	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				String pid = getIntent().getStringExtra("pid");
				// A missing or empty "pid" becomes "0", so the request always carries a parent id.
				if(TextUtils.isEmpty(pid)){
					pid = "0";
				}
				// The second argument is "2" here, while ChooseProvinceActivity calls getCity with
				// "1", "1".
				String json = UserDataManager.getCity(pid,"2");
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							CityListModel.class, json, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
