/*
 * Home screen of the circle section: it loads three lists of circles on worker threads and shows
 * each one in its own grid when the main-thread handler gets the matching message code.
 * getFirstCircleList fetches the hot circles from the data manager. getCircleSeeList reads the
 * current user's recently viewed circles from the local store. getSecondCircleList fetches one
 * category, chosen by three check boxes that act like radio buttons. Each worker assigns its
 * shared list field before posting its message, so the handler reads the list only after it is
 * set. Tapping a hot or category circle records it as viewed and opens its topic list, and a long
 * press on a recent circle shows a delete button.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.mifenwonew.AllCircleListActivity;
import com.albetia.mifenwonew.SearchTopicListActivity;
import com.albetia.mifenwonew.TopicListActivity;
import com.albetia.mifenwonew.adapter.CircleSeeListAdapter;
import com.albetia.mifenwonew.adapter.FirstCircleListAdapter;
import com.albetia.mifenwonew.adapter.HotCircleListAdapter;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.db.CircleListSeeManager;
import com.albetia.mifenwonew.model.CircleListDbModel;
import com.albetia.mifenwonew.model.FirstCircleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.MyGridView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.List;

/**
 * 
 * @类说明：秘峰窝首页
 */
public class MiFengWoFragment extends HHBaseDataFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * GridView 数据列表
	 */
	private MyGridView newSeeGridView, hotTopicGridView,classGridView;
	/**
	 * 热门话题点击更多
	 */
	private TextView moreTopicTextView;
	
	/**
	 * 分类选择框
	 */
	private CheckBox loveBox,matureBox,fasionBox;
	private HotCircleListAdapter adapter;
	private List<FirstCircleListModel> listModels;
	private List<CircleListDbModel> seelListModels;
	/**
	 * Message codes that tell the handler which shared list has just been filled.
	 */
	private final int GET_CIRCLE_LIST = 1;
	private final int GET_CIRCLE_SEE_LIST = 2;
	private CircleListSeeManager circleListSeeManager;
	private CircleSeeListAdapter seeListAdapter;
	private TextView newSeeTextView;
	private FirstCircleListAdapter classAdapter;
	private List<FirstCircleListModel> classListModels;
	/**
	 * Category id sent to the server, set from the checked box in getSecondCircleList; it keeps
	 * its last value if no box is checked.
	 */
	private String circle_id = "1";
	private final int GET_CLASS_LIST = 3;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Every message dismisses the progress dialog, although only getSecondCircleList shows
			// one.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_CIRCLE_LIST:
				// A null list drives the base fragment's failed state and an empty list its
				// no-data state; only a non-empty list gets an adapter.
				if(listModels==null){
					onFirstLoadDataFailed();
				}else if (listModels.size()==0) {
					onFirstLoadNoData();
				}else{
					onFirstLoadSuccess();
					
					// A new adapter is built on each load because the worker replaces listModels
					// with a new list object.
					adapter = new HotCircleListAdapter(context , listModels);
					hotTopicGridView.setAdapter(adapter);
						
				}
				break;
			case GET_CIRCLE_SEE_LIST:
				Log.i("chh", "size:"+seelListModels.size());
				// A non-empty recent list shows its heading and grid; an empty one still gets an
				// empty adapter, and both views are hidden.
				if(seelListModels!=null&&seelListModels.size()!=0){
					seeListAdapter = new CircleSeeListAdapter(context, seelListModels);
					newSeeGridView.setAdapter(seeListAdapter);
					newSeeTextView.setVisibility(View.VISIBLE);
					newSeeGridView.setVisibility(View.VISIBLE);
				}else if (seelListModels!=null&&seelListModels.size()==0) {
					seeListAdapter = new CircleSeeListAdapter(context, seelListModels);
					newSeeGridView.setAdapter(seeListAdapter);
					newSeeTextView.setVisibility(View.GONE);
					newSeeGridView.setVisibility(View.GONE);
				}
				break;
			case GET_CLASS_LIST:
				// An empty category list gets an empty adapter, so the grid stays visible but
				// shows no items.
				if(classListModels!=null&&classListModels.size()!=0){
					onFirstLoadSuccess();
					
					classAdapter = new FirstCircleListAdapter(context, classListModels);
					classGridView.setAdapter(classAdapter);
				}else if (classListModels!=null&&classListModels.size()==0) {
					classAdapter = new FirstCircleListAdapter(context, classListModels);
					classGridView.setAdapter(classAdapter);
				}
				break;
			}

		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_mifengwo, null);
		newSeeTextView = getView(view, R.id.tv_new_see);
		newSeeGridView = getView(view, R.id.gv_new_see);
		hotTopicGridView = getView(view, R.id.gv_hot_topic);
		moreTopicTextView = getView(view, R.id.tv_more_topic);
		loveBox=getView(view, R.id.cb_love);
		matureBox=getView(view, R.id.cb_mature);
		fasionBox=getView(view, R.id.cb_fasion);
		classGridView=getView(view, R.id.gv_class);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The back text has its icons cleared and is used as the page title.
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		backBaseTextView.setText(R.string.main_nest);
		
		// The top-right text becomes a search icon with 10dp of right padding, converted to pixels
		// for this screen density.
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.shop_search, 0);
		moreBaseTextView.setPadding(0, 0, DensityUtils.dip2px(context, 10), 0);
		
		// The store has to exist before getCircleSeeList runs, because its worker thread queries
		// it.
		circleListSeeManager = new CircleListSeeManager(context);
		getFirstCircleList();
		getCircleSeeList();
	}

	@Override
	protected void initListeners() {
		newSeeGridView.setOnItemClickListener(this);
		hotTopicGridView.setOnItemClickListener(this);
		moreTopicTextView.setOnClickListener(this);
		newSeeGridView.setOnItemLongClickListener(this);
		loveBox.setOnCheckedChangeListener(this);
		matureBox.setOnCheckedChangeListener(this);
		fasionBox.setOnCheckedChangeListener(this);
		classGridView.setOnItemClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("chh", "onresume ===");
		// Reloading on every resume lets the recent list include circles that were recorded before
		// a topic list was opened.
		getFirstCircleList();
		getCircleSeeList();
	}

	/*
	 * (non-Javadoc) 无论第一次加载成功还是加载失败点击重新加载都应该调用此方法
	 * 
	 * @see
	 * com.albetia.utils.ui.frag.HHBaseDataFragment#onReloadData()
	 */
	@Override
	protected void onReloadData() {
		getFirstCircleList();
		getCircleSeeList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =new Intent(context, TopicListActivity.class);
		// The parent grid's id decides which list the position indexes; opening a recent circle
		// does not record it again.
		switch (parent.getId()) {
		case R.id.gv_class:
			intent.putExtra("circle_id", classListModels.get(position).getCircle_id());
			// Stores the user id with the circle's id, name and image as a recently viewed entry.
			circleListSeeManager.addSeeData(UserInfoUtils.getUserInfo(context, "user_id"), classListModels.get(position).getCircle_id(),classListModels.get(position).getCircle_name(), classListModels.get(position).getCircle_img());
			break;
		case R.id.gv_new_see:
			intent.putExtra("circle_id", seelListModels.get(position).getCircle_id());
			break;
		case R.id.gv_hot_topic:
			intent.putExtra("circle_id", listModels.get(position).getCircle_id());
			circleListSeeManager.addSeeData(UserInfoUtils.getUserInfo(context, "user_id"), listModels.get(position).getCircle_id(), listModels.get(position).getCircle_name(),
					listModels.get(position).getCircle_img());
			Log.i("chh", "circle_id ==="+listModels.get(position).getCircle_id());
			break;

		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The delete icon is looked up inside the grid child at the pressed position, and the
		// click handler keeps that position.
		final ImageView delImageView= (ImageView) newSeeGridView.getChildAt(position).findViewById(R.id.img_del_see);
		delImageView.setVisibility(View.VISIBLE);
		delImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user_id = UserInfoUtils.getUserInfo(context,"user_id");
				// Deletes the entry from the store and then from the in-memory list; if the list
				// becomes empty the whole recent section is hidden instead of refreshed.
				circleListSeeManager.delNewSee(user_id, seelListModels.get(position).getCircle_id());
				seelListModels.remove(position);
				delImageView.setVisibility(View.GONE);
				if (seelListModels.size()==0) {
					newSeeTextView.setVisibility(View.GONE);
					newSeeGridView.setVisibility(View.GONE);
				}else {
					seeListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_topic:
			Intent intent =new Intent(context, AllCircleListActivity.class);
			startActivity(intent);
			break;
		// The top bar's right button, set up as a search icon in initValues, opens topic search.
		case R.id.tv_base_top_more:
			Intent intent2 = new Intent(context, SearchTopicListActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other two, which calls this method again for them; for
		// example, checking the second box while the first is checked first hides the grid through
		// the first box's nested call, then shows it again and loads category "2".
		switch (buttonView.getId()) {
		case R.id.cb_love:
			if (isChecked) {
				matureBox.setChecked(false);
				fasionBox.setChecked(false);
				classGridView.setVisibility(View.VISIBLE);
				getSecondCircleList();
			}else {
				classGridView.setVisibility(View.GONE);
			}
			break;
		case R.id.cb_mature:
			if (isChecked) {
				loveBox.setChecked(false);
				fasionBox.setChecked(false);
				classGridView.setVisibility(View.VISIBLE);
				getSecondCircleList();
			}else {
				classGridView.setVisibility(View.GONE);
			}
			break;
		case R.id.cb_fasion:
			if (isChecked) {
				loveBox.setChecked(false);
				matureBox.setChecked(false);
				classGridView.setVisibility(View.VISIBLE);
				getSecondCircleList();
			}else {
				classGridView.setVisibility(View.GONE);
			}
			break;
			
		}
	}
	public void getSecondCircleList(){
		// This dialog is dismissed by the handler when GET_CLASS_LIST arrives.
		showProgressDialog(R.string.loading_data);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The check states are read on the worker thread; later checks override earlier
				// ones, so the third box wins if several are checked.
				if (loveBox.isChecked()) {
					circle_id ="1";
				} 
				if (matureBox.isChecked()) {
					circle_id = "2";
				}
				if (fasionBox.isChecked()) {
					circle_id = "3";
				}
				String result = MiFengWoDataManager.getSecondCicleList(circle_id);
				// Parses the server response into category models; the handler treats null as
				// failure and an empty list as no categories.
				classListModels = ModelUtils.getModelList("code", "result",
						FirstCircleListModel.class, result,true);
				Log.i("chh", "list result ===" + result);
				handler.sendEmptyMessage(GET_CLASS_LIST);
			}
		}).start();
	}
	/**
	 * 获取最近浏览的圈子列表
	 */
	public void getCircleSeeList() {
		
		// The user id is read on the calling thread before the worker starts.
		final String user_id = UserInfoUtils.getUserInfo(context,"user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				seelListModels = circleListSeeManager.getAllCircleListSee(user_id);
				Log.i("chh", "seeLisModel ===" + seelListModels.size());
				Log.i("chh", "user_id ==" + user_id);
				handler.sendEmptyMessage(GET_CIRCLE_SEE_LIST);
				
			}
		}).start();
	}
	/**
	 * 获取热门圈子列表
	 */
	public void getFirstCircleList() {
		// No progress dialog is shown here, but the handler still dismisses one when it gets the
		// result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MiFengWoDataManager.getFirstCicleList();
				listModels = ModelUtils.getModelList("code", "result",
						FirstCircleListModel.class, result,true);
				Log.i("chh", "list result ===" + result);
				handler.sendEmptyMessage(GET_CIRCLE_LIST);
			}
		}).start();
	}
}
