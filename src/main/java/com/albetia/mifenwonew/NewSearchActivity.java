/*
 * Runs a search screen that shows a paged grid of suggested keywords fetched for the stored
 * location, plus the user's saved search history, and records a typed term before opening the
 * result screen. onResume and onLoad each start two background threads. One fetches keywords
 * through NewMainDataManager and the other reads history from SearchListManager. Each stores its
 * result in a field and posts a message to the handler, which updates the views on the main
 * thread. Clearing history deletes from the store in the background and then posts CLEAR. Keywords
 * are cut into pages of nine, each held by its own fragment in the ViewPager, and SelectCircleView
 * marks the current page.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.FragmentAdapter;
import com.albetia.mifenwonew.adapter.NewHistoryListAdapter;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.db.SearchListManager;
import com.albetia.mifenwonew.fragment.NewSearchPartnerListFragment;
import com.albetia.mifenwonew.model.NewSearchKeyWordListModel;
import com.albetia.mifenwonew.utils.NewUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜图分， 我的搜索历史
 */
public class NewSearchActivity extends BaseDataActivity implements 
											View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{
	private FragmentAdapter adapter;
	private SearchListManager manager;
	private View searchView;
	private TextView backTextView,searchTextView,hintTextView;
	private EditText searchEditText;
	private SelectCircleView circleView;
	private LinearLayout keyLayout,clearLayout;
	private AtMostListView listView;
	private ViewPager viewPager;
	/**
	 * Message codes that worker threads send to the handler; the leading zeros make these octal
	 * literals, but single digits keep their values 1, 2 and 3.
	 */
	private static final int  GET_HISTORY = 01;
	private static final int  CLEAR= 02;
	private static final int  GET_KEYWORD = 03;
	/**
	 * Written by the history thread and read by the handler and onItemClick, whose positions index
	 * this list as given to the adapter.
	 */
	private List<String> historyList;
	private List<NewSearchKeyWordListModel> keywordList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_HISTORY:
				// Null and empty history get the same result: the list and the clear button are
				// hidden and the no-data hint is shown.
				if (historyList == null || historyList.size() <= 0) {
					//数据未空
					//隐藏listview 和清除搜素历史
					listView.setVisibility(View.GONE);
					clearLayout.setVisibility(View.GONE);
					hintTextView.setText(R.string.new_search_data_no);
				}else {
					listView.setVisibility(View.VISIBLE);
					clearLayout.setVisibility(View.VISIBLE);
					hintTextView.setText(R.string.new_search_history);
					// A new adapter is built on each load over the list just read.
					listView.setAdapter(new NewHistoryListAdapter(context, historyList));
				}
				
				break;
			case CLEAR:
				// The in-memory copy is emptied so it matches the cleared store, and the screen
				// shows the same empty state as GET_HISTORY with no data.
				historyList.clear();
				listView.setVisibility(View.GONE);
				clearLayout.setVisibility(View.GONE);
				hintTextView.setText(R.string.new_search_data_no);
				break;
			case GET_KEYWORD:
				setOtherSearchInfo();
				break;
			}
		};
	};
	@Override
	protected void initView() {
		//获取当前界面
		View view = View.inflate(context, R.layout.activity_new_search, null);
		keyLayout = getView(view, R.id.ll_search_keyword);
		viewPager = getView(view, R.id.viewpager_ans);
		circleView = getView(view, R.id.scv_view_posi_ans);
		//listview
		listView = getView(view, R.id.lv_history);
		hintTextView = getView(view, R.id.tv_search_hint);
		clearLayout = getView(view, R.id.ll_search_clear);
		//获取顶部view
		searchView = View.inflate(context, R.layout.include_new_search_top, null);
		backTextView = getView(searchView, R.id.tv_back);
		searchEditText = getView(searchView, R.id.et_search_content);
		searchTextView = getView(searchView, R.id.tv_search);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		NewUtils.addTopView(context, topBaseLayout, searchView);
		
		// The history, insert and clear threads all use this manager.
		manager = new SearchListManager(context);
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on each resume, so a term inserted before opening the result screen
		// is listed on return.
		getKeywodList();
		getHistoryList();
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		getKeywodList();
		getHistoryList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空历史记录
		case R.id.ll_search_clear:
			clear();
			break;
		//返回
		case R.id.tv_back:
			finish();
			break;
			//搜索
		case R.id.tv_search:
			// Blank or whitespace-only input is ignored, so nothing is recorded and no screen
			// opens.
			if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
				// The insert runs off the main thread with the text read here on the main
				// thread.
				final String key = searchEditText.getText().toString().trim();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						manager.insert(key);
						
					}
				}).start();
				// The result screen opens without waiting for the insert thread to finish.
				Intent intent = new Intent(context, NewSearchResultActivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
			break;

		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, NewSearchResultActivity.class);
		// The history term at the tapped row is passed as the search key.
		intent.putExtra("key", historyList.get(position));
		startActivity(intent);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the indicator dot in step with the page the user swiped to.
		circleView.setSelected(arg0);
	}
	
	/**
	 * 获取搜索关键字列表
	 */
	private void getKeywodList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = UserInfoUtils.getUserInfo(context, "la");
				// A missing latitude or longitude is replaced by "0", so the request is still made
				// with both values.
				if(TextUtils.isEmpty(la)){la="0";}
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				if(TextUtils.isEmpty(lo)){lo="0";}
				String keywordListInfo = NewMainDataManager.getKeywordList(la,lo);
				Log.i("wu", "result=="+keywordListInfo);
				// The response is parsed with the "code" and "result" keys; a null or empty list
				// makes setOtherSearchInfo hide the keyword section.
				keywordList = ModelUtils.getModelList("code", "result", NewSearchKeyWordListModel.class, keywordListInfo, true);
				handler.sendEmptyMessage(GET_KEYWORD);
			}
		}).start();
	}
	
	/**
	 * 
	 * 获取搜索历史
	 */
	private void getHistoryList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reading runs off the main thread, and the handler then rebinds the list.
				historyList = manager.getHistoryList();
				handler.sendEmptyMessage(GET_HISTORY);
			}
		}).start();
	}
	
	/**
	 * 
	 * 清空历史
	 */
	private void clear(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				manager.clear();
				// CLEAR is sent only after the store has been cleared.
				handler.sendEmptyMessage(CLEAR);
			}
		}).start();
	}
	
	/**
	 * 
	 * 设置viewpager的高度
	 * @param row：行数
	 */
	private void setViewPagerHeight(int row){
		//viewpager的宽高
		int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
		// Height is row bands of 40dp with 5dp gaps between them, for example 3 rows give 3*40 +
		// 2*5 = 130dp in pixels; width is screen width minus 20dp.
		int height = DensityUtils.dip2px(context, 40) * row + DensityUtils.dip2px(context, 5) * (row-1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		viewPager.setLayoutParams(params);
	}
	
	/**其他搜索关键字
	 */
	private void setOtherSearchInfo()
	{
		if (keywordList != null && keywordList.size() != 0) {
			keyLayout.setVisibility(View.VISIBLE);
			//设置adapter
			List<Fragment> fragments = new ArrayList<Fragment>();
			Log.i("xiao", "keywordList=="+keywordList.size());
			int page_size = 0;
			// Page count is the ceiling of size/9, for example 20 keywords give 20/9 + 1 = 3 pages
			// and 18 give exactly 2.
			if (keywordList.size() % 9 == 0) {
				page_size = keywordList.size() / 9;
			}else {
				page_size = keywordList.size() / 9 + 1;
			}
			Log.i("xiao", "page_size=="+page_size);
			for (int i = 0; i < page_size; i++) {
				ArrayList<NewSearchKeyWordListModel> subList = new ArrayList<NewSearchKeyWordListModel>();
				// Full pages take nine items from i*9 to i*9+8, and the last page takes what
				// remains, so 20 keywords split as 9, 9 and 2.
				if (i < page_size - 1) {
					for (int j = i * 9; j < (i + 1) * 9; j++) {
						subList.add(keywordList.get(j));
					}
				}else {
					for (int j = i * 9; j < keywordList.size(); j++) {
						subList.add(keywordList.get(j));
					}
					
				}
				// Each page becomes its own fragment carrying its slice.
				fragments.add(i, binderFragmentAndBundle(subList));
			}
			// A new adapter with new fragments replaces the previous one on each reload.
			adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
			
			viewPager.setAdapter(adapter);
			circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
			// Old dots are removed first so repeated reloads do not keep adding indicators.
			circleView.removeAllButtons();
			circleView.addRadioButtons(page_size);
			// With one page the dots are hidden and the height fits rows of three, so 7 keywords
			// give 7/3 + 1 = 3 rows; with more pages the height is fixed at four rows.
			if (page_size == 1) {
				circleView.setVisibility(View.GONE);
				int count = 0;
				if (keywordList.size() % 3 == 0) {
					count = keywordList.size() / 3;
				}else {
					count = keywordList.size() / 3 + 1;
				}
				Log.i("xiao", "count=="+count);
				setViewPagerHeight(count);
			}else {
				circleView.setVisibility(View.VISIBLE);
				int row_count = 4;// 行数
				setViewPagerHeight(row_count);
			}
				
		}else {
			keyLayout.setVisibility(View.GONE);
		}
		// Reached on both branches, after the keyword section is shown or hidden.
		onFirstLoadSuccess();
	}
	
	/**
	 * 绑定fragment和bundle
	 * @param list 当前页的关键字列表
	 * @return 绑定了数据的fragment
	 */
	private NewSearchPartnerListFragment binderFragmentAndBundle(ArrayList<NewSearchKeyWordListModel> list){
		NewSearchPartnerListFragment partnerListFragment = new NewSearchPartnerListFragment();
		Bundle b1 = new Bundle();
		// The page slice is stored under the "list" argument key.
		b1.putSerializable("list", list);
		partnerListFragment.setArguments(b1);
		return partnerListFragment;
	}
	
}
