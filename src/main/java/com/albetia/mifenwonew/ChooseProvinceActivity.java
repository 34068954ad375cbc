/*
 * First step of a two-step region picker. The top-level list is fetched on a worker thread with
 * getCity("1","1") and shown through the same handler pattern as the city screen. Tapping an entry
 * opens ChooseCityActivity with that entry's region id as "pid". When the city screen finishes
 * with result 110, onActivityResult passes its intent on unchanged as result 111 and closes this
 * screen. The original caller therefore receives the chosen city's "pid" and "name".
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
public class ChooseProvinceActivity extends BaseDataActivity {
	private ListView listView;

	/**
	 * Filled only when the response code is 100. The click listener reads the tapped row's region
	 * id from it.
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
				Intent intent = new Intent(context,ChooseCityActivity.class);
				intent.putExtra("pid", list.get(arg2).getRegion_id());
				// Request code 15 is never checked on return; onActivityResult decides only by the
				// result code.
				startActivityForResult(intent, 15);
			}
		});
	}
	
	
    @Override
	protected void onLoad() {
		super.onLoad();
		// Reloads through the same getData path that initValues uses at start.
		getData();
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
				String json = UserDataManager.getCity("1","1");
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

	
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    	super.onActivityResult(arg0, arg1, arg2);
    	// Any other result leaves this screen open so another province can be chosen. That
    	// includes a cancelled city screen, which returns RESULT_CANCELED.
    	if(arg1 == 110){
    		setResult(111, arg2);
    		finish();
    	}
    }
}
