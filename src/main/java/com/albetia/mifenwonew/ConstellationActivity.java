/*
 * Lists constellations fetched on a worker thread, in one of two modes chosen by the boolean
 * "nature" extra. In picker mode the title is choose_con and rows use ConstellationAdapter. A tap
 * in that mode returns "id" and "name" with result code 112. In nature mode the title is
 * con_nature, rows use ConstellationNatureAdapter, and the handler removes the item click listener
 * once the data arrives. Both the handler and the listener read list, which the worker sets only
 * when the response code is 100.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.ConstellationAdapter;
import com.albetia.mifenwonew.adapter.ConstellationNatureAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.ConstellationListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 选择星座
 */
public class ConstellationActivity extends BaseDataActivity {
	private ListView listView;

	private List<ConstellationListModel> list;
	
	/**
	 * Read once in initValues from the intent. The handler consults it again to pick the adapter.
	 */
	private boolean nature = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_city_list, null);
		listView = (ListView) getView(view, R.id.lv_city);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Defaults to false when the extra is absent, so callers that pass nothing get the picker.
		nature = getIntent().getBooleanExtra("nature", false);
		if(nature){
			backBaseTextView.setText(getString(R.string.con_nature));
		}else{
			backBaseTextView.setText(getString(R.string.choose_con));
		}
		getData();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(arg2).getConstellation_id());
				intent.putExtra("name", list.get(arg2).getConstellation_name());
				setResult(112, intent);
				finish();
			}
		});
	}
	
	
    @Override
	protected void onLoad() {
		super.onLoad();
		// Re-fetches through the same getData path used at start.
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
				// 100 attaches the adapter for the current mode, 101 shows the no-data state, and
				// anything else shows the failed state.
				if (code == 100) {
					if(nature){
						ConstellationNatureAdapter adapter = new ConstellationNatureAdapter(context,list);
						listView.setAdapter(adapter);
						// This replaces the listener set in initListeners, so rows in nature mode
						// do nothing when tapped.
						listView.setOnItemClickListener(null);
					}else{
						ConstellationAdapter adapter = new ConstellationAdapter(context,list);
						listView.setAdapter(adapter);
					}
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
				String json = UserDataManager.getConstellation();
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							ConstellationListModel.class, json, true);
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
    	// A child result of 110 is passed up as 111 and this screen closes; every other result is
    	// ignored.
    	if(arg1 == 110){
    		setResult(111, arg2);
    		finish();
    	}
    }
    
}
