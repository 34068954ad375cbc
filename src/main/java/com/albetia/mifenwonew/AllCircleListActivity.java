/*
 * Lists every circle. allCircleList fetches and parses the data on a worker thread, then posts
 * GET_ALL_CIRCLE_LIST to the handler. The handler picks the failed, empty or success state and, on
 * success, builds a new adapter over listModels. onLoad repeats the same fetch. A row tap switches
 * that row's is_show flag and refreshes the list; if the last row is switched to "0", the list
 * scrolls to it.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.AllCircleListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.AllCircleListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 
 * 全部圈子列表
 *
 */
public class AllCircleListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private AllCircleListAdapter adapter;
	/**
	 * Written on the worker thread and read on the main thread by the handler and onItemClick
	 * after the message is delivered.
	 */
	private List<AllCircleListModel> listModels;
	private final int GET_ALL_CIRCLE_LIST = 1;
	@Override
	protected void initView() 
	{
		View view = View.inflate(context,R.layout.activity_all_circle_list, null);
		listView = getView(view, R.id.lv_all_circle_list);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		backBaseTextView.setText(R.string.all_circle);
		allCircleList();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		allCircleList();
	}
	@Override
	protected void initListeners()
	{
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		
		// Switches is_show: null or "" becomes "0", and any other value becomes "".
		if (TextUtils.isEmpty(listModels.get(position).getIs_show())) {
			listModels.get(position).setIs_show("0");
		}else {
			listModels.get(position).setIs_show("");
		}
		adapter.notifyDataSetChanged();
		
		// For example, with 5 rows a tap on position 4 that set is_show to "0" calls
		// setSelection(4) to bring that last row into view.
		if (position == listModels.size()-1 && listModels.get(position).getIs_show().equals("0")) {
			listView.setSelection(position);
		}
	}
	/**
	 * 获取全部圈子列表
	 */
	public void allCircleList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MiFengWoDataManager.getAllCicleList();
				int code = JsonParse.getResponceCode(result);
				listModels = ModelUtils.getModelList("code", "result", AllCircleListModel.class, result, true);
				// The response code is sent in arg1 together with the message id; the handler
				// decides the state from listModels.
				Message msg = handler.obtainMessage();
				msg.what = GET_ALL_CIRCLE_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);				
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ALL_CIRCLE_LIST:
				
				// A null list counts as a failed load and an empty list as no data; only a
				// non-empty list gets an adapter.
				if (listModels == null) {
					// 数据为null
					onFirstLoadDataFailed();
				} else if (listModels.size() == 0) {
					// 没有数据
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					// A new adapter is created on each successful load, so a reload through onLoad
					// replaces the previous list.
					adapter = new AllCircleListAdapter(context, listModels);
					listView.setAdapter(adapter);
				}
				break;
			}
		};
	};

}
