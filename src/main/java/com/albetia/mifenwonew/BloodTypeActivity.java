/*
 * Shows blood types fetched on a worker thread and returns the tapped one to the caller. getData
 * runs the request off the main thread, keeps the parsed rows in list, and posts a GET_DATA
 * message whose arg1 holds the response code. The handler uses that code to either attach a
 * BloodTypeAdapter or show the base class's no-data or failed state. The click listener reads the
 * same list to build the result intent.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.BloodTypeAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.BloodTypeModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 血型
 */
public class BloodTypeActivity extends BaseDataActivity {
	private ListView listView;

	/**
	 * Set by the worker thread only when the response code is 100. It stays null otherwise, and
	 * the handler and the click listener both read it.
	 */
	private List<BloodTypeModel> list;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_city_list, null);
		listView = (ListView) getView(view, R.id.lv_city);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(getString(R.string.choose_blood));
		getData();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(arg2).getBlood_type_id());
				intent.putExtra("name", list.get(arg2).getBlood_type_name());
				// The caller receives result code 113 with the "id" and "name" extras of the
				// tapped row.
				setResult(113, intent);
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
				// 100 means list was parsed and can back the adapter. 101 shows the no-data state,
				// and every other code shows the failed state.
				if (code == 100) {
					BloodTypeAdapter adapter = new BloodTypeAdapter(context, list);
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
				// The request blocks, so it runs on this worker. The outcome goes back through
				// handler rather than touching views from this thread.
				String json = UserDataManager.getBloodType();
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							BloodTypeModel.class, json, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				// Only the code travels in the message; the parsed rows reach the handler through
				// the list field set just above.
				handler.sendMessage(msg);
			}
		}).start();
	}

	
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    	super.onActivityResult(arg0, arg1, arg2);
    }
}
