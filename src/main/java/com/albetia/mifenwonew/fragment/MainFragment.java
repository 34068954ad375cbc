/*
 * Builds the home screen from locally stored user profile values and a server response. On resume,
 * when the stored "update_record" flag is not "0", setTopValue fills the date header and derives
 * user_state from cycle or pregnancy dates, and getMainData then fetches the home data on a worker
 * thread. That thread stores the parsed result in the shared model field and signals the handler,
 * which runs setValueByModel to fill the weight-loss plan, article pager, topics, events and
 * reminders. The plan buttons post records through addReduceRecord, whose response code returns
 * through the same handler. setTopValue must run before getMainData because the request sends
 * user_state.
 */
package com.albetia.mifenwonew.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.albetia.mifenwonew.ArticleListActivity;
import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.MainActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.MainArticleListAdapter;
import com.albetia.mifenwonew.adapter.MainEventListAdapter;
import com.albetia.mifenwonew.adapter.MainTopicListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.MainArticleListModel;
import com.albetia.mifenwonew.model.MainDataModel;
import com.albetia.mifenwonew.model.MainEventListModel;
import com.albetia.mifenwonew.model.MainRemindListModel;
import com.albetia.mifenwonew.model.MainThinListModel;
import com.albetia.mifenwonew.model.MainTopicListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.MyProgressView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面 
 */
public class MainFragment extends HHBaseDataFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Handler message kinds: GET_DATA means the result is already in model; ADD_RECORD carries the
	 * server code in arg1 and the record type in arg2.
	 */
	private static final int GET_DATA = 0;
	private static final int ADD_RECORD = 1;

	/**
	 * Written by the worker thread in getMainData and read on the handler's thread; null means the
	 * response could not be turned into a model.
	 */
	private MainDataModel model;

	private CustomTextView yearTextView;
	private CustomTextView monthTextView;
	private CustomTextView dayTextView;
	//状态描述信息
	private CustomTextView state_infoTextView;
	//状态
	private CustomTextView stateTextView;

	private MyProgressView seekBar;
	/**
	 * originalProgress is captured when a drag starts so the bar can be snapped back. user_state
	 * is set by setTopValue: 1 to 3 are pregnancy stages, 4, 5 and 6 go with the safety,
	 * menstruation and ovulation texts, and 7 goes with breastfeeding. It is sent with each data
	 * request and saved after a successful load.
	 */
	private int originalProgress, user_state;
	// 左边显示的tv
	private CustomTextView leftTextView;
	// 右边显示的tv
	private CustomTextView rightTextView;
	// hintTextView
	private CustomTextView hintTextView;
	// icon
	private ImageView iconImageView;
	// 减重模块
	private LinearLayout thinLayout, tomorrowLinearLayout, planLayout, finishLinearLayout, no_finishLinearLayout,
			indexLayout;
	//标题TextView
	private CustomTextView thinTextView,titleTextView;
	private CustomTextView finishTextView;
	private CustomTextView no_finishTextView;
	private CustomTextView lineTextView;
	private CustomTextView dateTextView;
	private CustomTextView thinTextView2;
	private CustomTextView planTextView2;
	private CustomTextView planTextView;

	// 推荐
	private CustomTextView recommTextView;

	private ViewPager articleViewPager;
	private SelectCircleView pointCircleView;
	private List<MainTopicListModel> topicModels;
	private AtMostListView topicListView;
	private LinearLayout moreLayout;
	private CustomTextView eventTextView;
	private AtMostListView eventListView;
	private CustomTextView hint_eventTextView;
	private CustomTextView hint_noeventTextView;

	private CustomTextView h_appropriateTextView;
	private CustomTextView appropriateTextView;
	private CustomTextView h_avoidTextView;
	private CustomTextView avoidTextView;

	/**
	 * Stays true until the first GET_DATA result, so the failure and empty-data hooks fire only
	 * once; onReloadData sets it back to true.
	 */
	private boolean is_first = true;
	// 记录事件列表
	List<MainEventListModel> eventModels;
	// 减重列表
	private List<MainThinListModel> thinModels;

	/**
	 * Index of the last page selected in the article pager, written by onPageSelected.
	 */
	private int index = 0;

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the fragment;
	 * worker threads send to it so that view changes run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog before the view check, so the spinner is
			// cleared even when the result is discarded.
			dismissProgressDialog();
			super.handleMessage(msg);
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				if (model == null) {
					if (is_first) {
						onFirstLoadDataFailed();
						is_first = false;
					}
				} else if (model.isEmpty()) {
					if (is_first) {
						onFirstLoadNoData();
						is_first = false;
					}
				} else {
					if (is_first) {
						is_first = false;
					}
					// onFirstLoadSuccess runs on every successful load, not only the first;
					// is_first only gates the failure and empty paths.
					onFirstLoadSuccess();
					setValueByModel();
					// Saved only after a successful load, as a string such as "5", together with
					// the state that was sent in the request.
					UserInfoUtils.saveUserInfo(context,UserInfoUtils.USER_STATE,user_state+"");
				}
				break;
			
			case ADD_RECORD:
				// arg1 is the code parsed from the response. 100 is handled as success, and 104,
				// -1 and 100001 each map to their own toast. arg2 echoes the type passed to
				// addReduceRecord: 0 continue tomorrow, 1 finished, anything else restart.
				switch (msg.arg1) {
				case 100:
					// 添加减重记录成功
					if(msg.arg2==0){
						//明天继续
						no_finishTextView.setText(R.string.record_no);
						// The button is turned into a plain label: padding replaces the icon, and
						// its listener is removed so the same record cannot be posted twice.
						no_finishTextView.setPadding(DensityUtils.dip2px(context, 5), 0, 0, 0);
						no_finishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						lineTextView.setVisibility(View.GONE);
						finishLinearLayout.setVisibility(View.GONE);
						no_finishLinearLayout.setOnClickListener(null);
					}else if(msg.arg2==1){
						//任务完成
						TipUtils.showToast(context, R.string.add_su);
						finishTextView.setText(R.string.record_yes);
						// Same conversion for the finish button; the other button and the divider
						// are hidden so only the recorded outcome remains.
						finishTextView.setPadding(DensityUtils.dip2px(context, 5), 0, 0, 0);
						finishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						lineTextView.setVisibility(View.GONE);
						no_finishLinearLayout.setVisibility(View.GONE);
						finishLinearLayout.setOnClickListener(null);
					}else{
						//重新开始
						thinLayout.setVisibility(View.GONE);
					}
					break;
				case 104:
					TipUtils.showToast(context, R.string.add_re);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.add_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated without a parent; the finished tree is handed to addViewToContainer at the end
		// of this method.
		View view = View.inflate(context, R.layout.fragment_main, null);
		indexLayout = getView(view, R.id.ll_main_index);
		//时间
		yearTextView = getView(view, R.id.tv_main_year);
		monthTextView = getView(view, R.id.tv_main_month);
		dayTextView = getView(view, R.id.tv_main_day);
		//状态描述信息
		state_infoTextView = getView(view, R.id.tv_main_state_info);
		//状态
		stateTextView = getView(view, R.id.tv_main_state);
		 
		seekBar = getView(view, R.id.pb_main_index);
		leftTextView = getView(view, R.id.tv_main_index_left);
		rightTextView = getView(view, R.id.tv_main_index_right);
		hintTextView = getView(view, R.id.tv_main_pregnancy_hint);
		iconImageView = getView(view, R.id.iv_main_pregnancy);
	
		

		thinLayout = getView(view, R.id.ll_main_thin);
		thinTextView = getView(view, R.id.tv_main_thin_hint);
		// 添加减重标题
		titleTextView = getView(view, R.id.tv_main_thin_hint);
		
		dateTextView = getView(view, R.id.tv_main_thin_date);
		// 减重计划
		thinTextView2 = getView(view, R.id.tv_thin_plan);
		// 明日计划点击layout
		tomorrowLinearLayout = getView(view, R.id.ll_main_thin_tomorrow);
		finishLinearLayout = getView(view, R.id.ll_main_thin_finish_yes);
		finishTextView = getView(view, R.id.tv_main_thin_finish_yes);
		no_finishLinearLayout = getView(view, R.id.ll_main_thin_finish_no);
		no_finishTextView = getView(view, R.id.tv_main_thin_finish_no);
		lineTextView = getView(view, R.id.tv_main_thin_line);
		//明日计划
		planLayout = getView(view, R.id.ll_main_tomorrow);
		planTextView2 = getView(view, R.id.tv_thin_tomorrow);
		planTextView = getView(view, R.id.tv_main_thin_tomorrow_plan);

		recommTextView = getView(view, R.id.tv_main_today_recommend);

		articleViewPager = getView(view, R.id.viewpager);
		pointCircleView = getView(view, R.id.scv_point_posi);

		topicListView = getView(view, R.id.lv_main_topic);
		moreLayout = getView(view, R.id.ll_main_more);
		eventTextView = getView(view, R.id.tv_main_event);
		eventListView = getView(view, R.id.lv_main_event);
		hint_eventTextView = getView(view, R.id.tv_main_event_hint);
		hint_noeventTextView = getView(view, R.id.tv_main_no_event_hint);

		h_appropriateTextView = getView(view, R.id.tv_main_remind_hint);
		appropriateTextView = getView(view, R.id.tv_main_appropriate);
		h_avoidTextView = getView(view, R.id.tv_main_avoid_hint);
		avoidTextView = getView(view, R.id.tv_main_avoid);
		
		
		// Runs after every field has been bound, so the whole tree goes into the container in one
		// call.
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// topBaseLayout comes from the base fragment; it is hidden because this screen draws its
		// own date header.
		topBaseLayout.setVisibility(View.GONE);
		// 更新界面
		UserInfoUtils.saveUserInfo(context, "update_record", "1");
	}

	@Override
	protected void initListeners() {
		tomorrowLinearLayout.setOnClickListener(this);
		finishLinearLayout.setOnClickListener(this);
		no_finishLinearLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		planTextView.setOnClickListener(this);
		topicListView.setOnItemClickListener(this);
		eventListView.setOnItemClickListener(this);
		// The seek bar is not registered here, so the SeekBar callbacks below fire only if
		// something else wires them.
		articleViewPager.setOnPageChangeListener(this);

		hint_noeventTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		String update=UserInfoUtils.getUserInfo(context, "update_record");
		// The refresh runs only when the flag is not "0", so later resumes skip the network until
		// some code sets the flag again.
		if(!update.equals("0")){
			// Must come first because it computes user_state, which getMainData sends with the
			// request.
			setTopValue();
			// 获取主页面数据
			getMainData();
			//标记界面已更新
			UserInfoUtils.saveUserInfo(context, "update_record", "0");
		}
	}

	/**
	 * Holds the auto-scroll task for the current article list; it is replaced each time more than
	 * one article is loaded.
	 */
	private PagerTask pagerTask;

	/**
	 * ViewPager自动循环播放的一个类
	 */
	private class PagerTask {
		/**
		 * A weak reference, so the timer does not keep the pager alive; once the pager is
		 * collected the next tick cancels the timer.
		 */
		WeakReference<ViewPager> pagerReference = null;
		int count;
		Timer timer;


		public void startChange() {
			// 程序自动控制用户页面滚动
			if (timer != null) {
				// Fixed-delay schedule on the Timer's background thread: the first tick comes
				// after 1 s and later ticks come about every 5 s.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						ViewPager viewPager = pagerReference.get();
						if (viewPager == null) {
							resetTimer();
						} else {
							// setCurrentItem must run on the view's thread, so the change is
							// posted to the pager rather than done in the timer thread.
							viewPager.post(new Runnable() {
								@Override
								public void run() {
									// Wraps around to the first page: with count 3, item 2 gives
									// (2 + 1) % 3 = 0.
									int position = (viewPager.getCurrentItem() + 1) % count;
									viewPager.setCurrentItem(position);
								}
							});
						}
					}
				}, 1000L, 5000L);
			}
		}

		public WeakReference<ViewPager> getPager() {
			return pagerReference;
		}

		public PagerTask(int count, ViewPager pager) {
			this.count = count;
			this.pagerReference = new WeakReference<>(pager);
			this.timer = new Timer();
		}

		/**
		 * 停止自动播放
		 */
		public void cancelTask() {
			resetTimer();
		}

		/**
		 * Cancelling stops future ticks, and setting the field to null turns both startChange and
		 * later cancels into no-ops.
		 */
		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer with the view so it does not keep posting page changes to a pager that
		// is no longer shown.
		if(pagerTask!=null){
			pagerTask.cancelTask();
		}
	}

	@Override
	protected void onReloadData() {
		// Reset so that a reload which fails or comes back empty shows the matching first-load
		// state again.
		is_first = true;
		getMainData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取主页面数据
	 */
	private void getMainData() {
		// Read on the caller's thread and captured as final so the worker thread can use it.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// user_state is read when the thread runs, so it holds the value set by the
				// setTopValue call that came just before.
				String result = MainDataManager.getMainData(user_id,user_state+"");
				Log.i("logA", "result=="+result);
				// model is replaced before the message is sent, so the handler always reads this
				// request's result, including null.
				model = ModelUtils.getModel("code", "result",
						MainDataModel.class, result, true);
				// Sent on failure too; the handler tells success, empty data and failure apart by
				// the state of model.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 添加减重记录
	 * @param type 1表示完成 2表示重新开始  0表示明天继续
	 */
	private void addReduceRecord(final int type) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
	
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.addReduceRecord(user_id, type+"");
				// This code becomes arg1, and the handler picks the toast or view update from it.
				int code = JsonParse.getResponceCode(result);
				
				Message msg=handler.obtainMessage();
				msg.what=ADD_RECORD;
				msg.arg1=code;
				//传递类型到handler里面去
				msg.arg2=type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main_thin_tomorrow:
			// Tomorrow's plan is the second entry in thinModels, so the panel opens only when that
			// entry exists.
			if (thinModels != null && thinModels.size() > 1) {
				planLayout.setVisibility(View.VISIBLE);
			}else{
				TipUtils.showToast(context, R.string.thin_tomorrow_plan_no);
			}
			break;

		case R.id.ll_main_thin_finish_yes:
			// 添加最终完成
			showProgressDialog(R.string.add_wait);
			addReduceRecord(1);
			break;
		case R.id.ll_main_thin_finish_no:
			//弹出重来和明日继续的dialog
			showThinDialog();
			break;
		case R.id.tv_main_thin_tomorrow_plan:
			// 关闭按钮
			planLayout.setVisibility(View.GONE);
			break;

		case R.id.ll_main_more:
			Intent intent=new Intent(context, ArticleListActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_main_no_event_hint:
			// 记事件
			((MainActivity) getActivity()).checkEvent();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int posi) {
		// Keeps the dot indicator on the same page when the user swipes or the timer advances.
		pointCircleView.setSelected(posi);
		index=posi;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 用户拖动时恢复原来的进度
		if (fromUser) {
			// Puts the bar back to where the drag started, so users cannot change it; program
			// changes (fromUser false) go through.
			seekBar.setProgress(originalProgress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		originalProgress = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's identity picks the branch; any list other than the topic list is treated as
		// the event list.
		if (parent == topicListView) {
			// 话题
			if (topicModels != null && topicModels.size() > 0) {
				Intent intent = new Intent(context, TTopicInfoActivity.class);
				// position indexes the model list directly because each adapter is built from that
				// same list.
				intent.putExtra("topic_id", topicModels
						.get(position).getTopic_id());
				startActivity(intent);
			}
		} else {
			// 事件
			if (eventModels != null && eventModels.size() > 0) {
				Intent intent = new Intent(context, EventInfoActivity.class);
				intent.putExtra("id", eventModels
						.get(position).getActivity_id());
				startActivity(intent);
			}
		}
	}

	private void setTopValue() {
		stateTextView.getPaint().setFakeBoldText(true);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so it indexes the main_month array as it is and gets +1
		// when the date string is built.
		int month = calendar.get(Calendar.MONTH);
		int  day= calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-pads single-digit days: 5 is shown as "05".
		if (day < 10) {
			dayTextView.setText("0" + day);
		} else {
			dayTextView.setText(day + "");
		}
		yearTextView.setText(year + "");
		List<String> monthList = Arrays.asList(getResources().getStringArray(
				R.array.main_month));
		monthTextView.setText(monthList.get(month));
		
		String is_pregnant=UserInfoUtils.getUserInfo(context, "is_pregnant");
		Log.i("logA", "is_pregnant=="+is_pregnant);
		// "0" selects the menstrual cycle view, "1" selects the pregnancy view, and any other
		// stored value falls to breastfeeding.
		if(is_pregnant.equals("0")){
			
			
			
			state_infoTextView.setVisibility(View.VISIBLE);
			indexLayout.setVisibility(View.VISIBLE);
			
			hintTextView.setText(R.string.main_pregnancy_index);
			hintTextView.setTextColor(getResources().getColor(R.color.main_red));
			
			leftTextView.setText(R.string.main_pregnancy_index_low);
			rightTextView.setText(R.string.main_pregnancy_index_high);
			iconImageView.setImageResource(R.drawable.main_pregnancy_index);
			
			String last_time=UserInfoUtils.getUserInfo(context, "last_menstruation_time");
			//得到周期
			int cycleDay=0;
			// An empty stored value leaves the cycle length at 0; the same holds for the period
			// length below.
			if(!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "cycle")))
			
				cycleDay=Integer.valueOf(UserInfoUtils.getUserInfo(context, "cycle"));
			
			Log.i("logB", "cycleDay=="+cycleDay);
			//经期天数
			int continueDay=0;
			if(!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "menstruation_days")))
			
				continueDay=Integer.valueOf(UserInfoUtils.getUserInfo(context, "menstruation_days"));
				
			Log.i("logB", "continueDay=="+continueDay);
			//距离当前时间多少天
			int disDay=UserInfoUtils.getGapCount(last_time, year+"-"+(month+1)+"-"+day);
			
			Log.i("mifen", "month--"+year+"-"+(month+1)+"-"+day);
			
			Log.i("logB", "disDay=="+disDay);
			//取余
			int modDay=cycleDay>0?disDay%cycleDay:disDay;
			Log.i("logB", "modDay=="+modDay);
			
			seekBar.setMax(100);
			//表示该时期为经期
			//当取余数小于连续的天数
			if(modDay<continueDay){
				user_state=5;
				seekBar.setProgress(10);
				stateTextView.setText(R.string.main_state_menstruation);
				state_infoTextView.setText(String.format(getString(R.string.main_state_menstruation_dist_end), (continueDay-modDay-1)+""));
			}else if(modDay>=continueDay+3 && cycleDay-modDay>=4){
				user_state=6;
				seekBar.setProgress(75);
				int middleDay=(cycleDay-continueDay-7)/2;
				
				Log.i("logB", "middleDay=="+middleDay);
				
				//排卵日距现在的天数
				int disMod=modDay-continueDay-3;
				int disCycle=middleDay-disMod;
				
				Log.i("logB", "disCycle=="+disCycle);
				stateTextView.setText(R.string.main_state_ovulation);
				state_infoTextView.setText(String.format(getString(R.string.main_format_menstruation_dist), (cycleDay-modDay)+""));
				
			}else{
				// All other days, such as modDay 5 to 7 or 25 to 27 in that example, show the
				// safety state.
				user_state=4;
				seekBar.setProgress(25);
				stateTextView.setText(R.string.main_state_safety);
				state_infoTextView.setText(String.format(getString(R.string.main_format_menstruation_dist), (cycleDay-modDay)+""));
			}
			
		
		}else if(is_pregnant.equals("1"))
		
		{
			
			
			//表示在孕期
			seekBar.setMax(280);
			
			state_infoTextView.setVisibility(View.VISIBLE);
			indexLayout.setVisibility(View.VISIBLE);
			
			leftTextView.setText("280");
			rightTextView.setText("0");
			iconImageView.setImageResource(R.drawable.main_pregnancy_time);
			
			//预产期
			String re_term=UserInfoUtils.getUserInfo(context, "pre_date");
			Log.i("logC","re_term=="+re_term);
		
			String last_end=UserInfoUtils.getUserInfo(context,"menstruation_end_time");
			Log.i("logC", "last_end=="+last_end);
			//已经孕期多久
			int days;
			// With no due date, the start is taken as the period end date moved back 7 days, with
			// a day under 8 rolling into the previous month.
			if(TextUtils.isEmpty(re_term))
			
			{
				
				String pregnant_time[]=last_end.split("-");
				if(pregnant_time.length==3)
					
				{
					int pregnant_year=Integer.valueOf(pregnant_time[0]);
					int pregnant_month=Integer.valueOf(pregnant_time[1]);
					int pregnant_day=Integer.valueOf(pregnant_time[2]);
					if(pregnant_month==1)
					{
						// January rolls back into December of the prior year: day 3 becomes 31 -
						// (7 - 3) = 27.
						if(pregnant_day<8)
						{
							pregnant_time[0]=pregnant_year-1+"";
							pregnant_time[1]="12";
							pregnant_time[2]=31-(7-pregnant_day)+"";
						}else{
							
							pregnant_time[2]=pregnant_day-7+"";
						}
					}else if(pregnant_month==3)
					{
						if(isLeapYear(pregnant_year))
						{
							// March rolls into February, whose length depends on the leap year:
							// day 5 becomes 29 - 2 = 27 in a leap year and 28 - 2 = 26 otherwise.
							if(pregnant_day<8)
							{
								pregnant_time[1]=pregnant_month-1+"";
								pregnant_time[2]=29-(7-pregnant_day)+"";
							}else{
								
								pregnant_time[2]=pregnant_day-7+"";
							}
						}else
						{
							if(pregnant_day<8)
							{
								pregnant_time[1]=pregnant_month-1+"";
								pregnant_time[2]=28-(7-pregnant_day)+"";
							}else{
								
								pregnant_time[2]=pregnant_day-7+"";
							}
						}
					}else if(pregnant_month==2|| pregnant_month==4||pregnant_month==6||pregnant_month==8||pregnant_month==9||pregnant_month==11)
					{
						//上个月为大月
						if(pregnant_day<8)
						{
							pregnant_time[1]=pregnant_month-1+"";
							pregnant_time[2]=31-(7-pregnant_day)+"";
						}else{
							
							pregnant_time[2]=pregnant_day-7+"";
						}
					}else{
						
						if(pregnant_day<8)
						{
							//上个月为小月
							pregnant_time[1]=pregnant_month-1+"";
							pregnant_time[2]=30-(7-pregnant_day)+"";
						}else{
							
							pregnant_time[2]=pregnant_day-7+"";
						}
					}
				}
				String pregnant_date = "";
				
				// If the stored date did not split into three parts the string stays empty, the
				// parse fails, and the fallback below makes the day count 0.
				if(pregnant_time.length==3)
					pregnant_date=pregnant_time[0]+"-"+pregnant_time[1]+"-"+pregnant_time[2];

				Log.i("logC", "pregnant_time=="+pregnant_date);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				//怀孕日期
				Date pregnantDate = null;
				Date date = new Date();
				
				// 得到怀孕的时间
				try {
					pregnantDate = sdf.parse(pregnant_date.toString());
				} catch (ParseException e) {
					e.printStackTrace();
					pregnantDate = date;
				}
				
				// The "%ts" conversion gives seconds since the epoch; dividing the difference by
				// 3600 and 24 gives whole days, so 864000 s gives 10.
				double pregnantTime = Float.valueOf(String.format("%ts",pregnantDate)).floatValue();
				
				double currentTime=Float.valueOf(String.format("%ts", date)).floatValue();
				days = ((int)(currentTime-pregnantTime)/3600/24);
				// Past 280 days the user is shown as breastfeeding, and the method returns before
				// the bar, stage and week text are set.
				if(days>280){
					user_state=7;
					stateTextView.setText(R.string.main_state_breastfeeding);
					//隐藏描述信息
					state_infoTextView.setVisibility(View.INVISIBLE);
					indexLayout.setVisibility(View.GONE);
					return;
				}
				
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				//预产期
				Date preDate=null;
				Date date = new Date();
				try {
					preDate=sdf.parse(re_term);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double preTime = Float.valueOf(String.format("%ts",preDate)).floatValue();
				double currentTime=Float.valueOf(String.format("%ts", date)).floatValue();
				
				//计算预产期离现在多少秒
				int dis_time=(int) (preTime-currentTime);
				if(dis_time<0){
					user_state=7;
					stateTextView.setText(R.string.main_state_breastfeeding);
					//隐藏描述信息
					state_infoTextView.setVisibility(View.INVISIBLE);
					indexLayout.setVisibility(View.GONE);
					return;
				}
				
				
				//当前已经多少天了
				days = 280-(dis_time/3600/24);
			}
			

			// 已满的周数
			int weeks = days / 7;

			hintTextView
					.setText(String.format(
							getString(R.string.main_state_pregnant_dist_end),
							280 - days));
			hintTextView.setTextColor(getResources().getColor(
					R.color.black_text));

			seekBar.setProgress(days);

			if (weeks == 0) {
				// 表示未满一周
				state_infoTextView.setText(String.format(
						getString(R.string.main_state_pregnant_dist_start_d),
						days));
			} else // 表示已达一周
			{
				if (days % 7 == 0) {
					// 表示刚好7的倍数
					state_infoTextView.setText(String.format(
							getString(R.string.main_state_pregnant_dist_start_w),
							weeks));
				} else {
					int remain_d = days - weeks * 7;
					state_infoTextView.setText(String.format(
							getString(R.string.main_state_pregnant_dist_start),
							weeks, remain_d));
				}

			}

			// Stage limits: up to day 84 (12 weeks) is state 1, up to day 196 (28 weeks) is state
			// 2, and later days are state 3.
			if (days <= 84) {
				// 表示孕早期
				user_state = 1;
				stateTextView.setText(R.string.main_state_pre_early);
			} else if (days <= 196) {
				user_state = 2;
				stateTextView.setText(R.string.main_state_pre_middle);
				// 孕中期
			} else {
				user_state = 3;
				stateTextView.setText(R.string.main_state_pre_later);
			}

		}
		else
		{
			//表示在哺乳期
			user_state=7;
			stateTextView.setText(R.string.main_state_breastfeeding);
			//隐藏描述信息
			state_infoTextView.setVisibility(View.INVISIBLE);
			indexLayout.setVisibility(View.GONE);
		}
		
		
	}
	//闰年
	private boolean isLeapYear(int year){
		// Gregorian rule: years divisible by 4 are leap years except centuries, unless the century
		// is divisible by 400, so 1900 is not a leap year and 2000 is.
		return ((year%4==0&&year%100!=0)||(year%400==0));
	}
	
	
	/**
	 * 将相应的model数据设置到界面上面去
	 */
	private void setValueByModel() {
		// Entry 0 is today's plan and entry 1, when present, is tomorrow's plan.
		thinModels = model.getReducing();
		if (thinModels != null && thinModels.size() > 0) {
			thinLayout.setVisibility(View.VISIBLE);
			thinLayout.setVisibility(View.VISIBLE);
			Log.i("logA", "thinModels=="+thinModels.size());
			MainThinListModel thinModel = thinModels.get(0);
			
			//添加标题
			String t=thinModel.getType();
			// Types 1 to 5 pick the title; any other number leaves the current title in place.
			if(!TextUtils.isEmpty(t)){
				int type=Integer.valueOf(t);
				switch (type) {
				case 1:
					titleTextView.setText(R.string.main_thin_plan);
					
					break;
					case 2:
						titleTextView.setText(R.string.main_thin_plan_excel);
						break;
						case 3:
							titleTextView.setText(R.string.main_thin_plan_week);
							break;
							case 4:
								titleTextView.setText(R.string.main_thin_plan_21);
								break;
								case 5:
									titleTextView.setText(R.string.main_thin_plan_yoga);
									break;
				default:
					break;
				}
			}
			
			dateTextView.setText(String.format(
					getString(R.string.main_thin_plan_date),
					thinModel.getExec_date(), thinModel.getReducing_count()));
			thinTextView2.setText(thinModel.getReducing_plans());

			// "-1" means nothing is recorded yet, so both buttons are active; "0" shows the
			// continue-tomorrow label and any other value shows the finished label. These three
			// layouts match what the handler draws after each post.
			if (thinModel.getIs_complete().equals("-1")) {
				finishLinearLayout.setVisibility(View.VISIBLE);
				no_finishLinearLayout.setVisibility(View.VISIBLE);

				finishTextView.setText(R.string.main_thin_finish_yes);
				finishTextView.setPadding(0, 0, 0, 0);
				finishTextView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.main_thin_finish_yes, 0, 0, 0);
				no_finishTextView.setText(R.string.main_thin_finish_no);
				no_finishTextView.setPadding(0, 0, 0, 0);
				no_finishTextView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.main_thin_finish_yes, 0, 0, 0);

				// Listeners are attached again because an earlier record response or reload may
				// have removed them.
				finishLinearLayout.setOnClickListener(this);
				no_finishLinearLayout.setOnClickListener(this);

				lineTextView.setVisibility(View.VISIBLE);
			} else if (thinModel.getIs_complete().equals("0")) {
				finishLinearLayout.setVisibility(View.GONE);
				no_finishLinearLayout.setVisibility(View.VISIBLE);

				no_finishTextView.setText(R.string.record_no);
				no_finishTextView.setPadding(DensityUtils.dip2px(context, 5), 0, 0, 0);
				no_finishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				no_finishLinearLayout.setOnClickListener(null);

				lineTextView.setVisibility(View.GONE);
			} else {
				finishLinearLayout.setVisibility(View.VISIBLE);
				no_finishLinearLayout.setVisibility(View.GONE);

				finishTextView.setText(R.string.record_yes);
				finishTextView.setPadding(DensityUtils.dip2px(context, 5), 0, 0, 0);
				finishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				finishLinearLayout.setOnClickListener(null);

				lineTextView.setVisibility(View.GONE);
			}

			// Tomorrow's text is set only when a second entry exists, the same size check the
			// tomorrow button uses.
			if (thinModels.size() > 1) {
				MainThinListModel tomorrowModel = thinModels.get(1);
				planTextView2.setText(tomorrowModel.getReducing_plans());
			}
		} else {
			thinLayout.setVisibility(View.GONE);
		}

		setArticleImage();

		topicModels = model.getTopic_list();
		if (topicModels != null && topicModels.size() > 0) {
			topicListView.setVisibility(View.VISIBLE);
			topicListView.setAdapter(new MainTopicListAdapter(context,
					topicModels));
		} else {
			topicListView.setVisibility(View.GONE);
		}
		
		eventModels = model.getActivity_remind_list();
		if (eventModels != null && eventModels.size() > 0) {
			hint_eventTextView.setVisibility(View.VISIBLE);
			hint_noeventTextView.setVisibility(View.GONE);
			eventListView.setVisibility(View.VISIBLE);
			eventListView
					.setAdapter(new MainEventListAdapter(context, eventModels));
		} else {
			hint_eventTextView.setVisibility(View.GONE);
			hint_noeventTextView.setVisibility(View.VISIBLE);
			String hint = String.format(
					getString(R.string.main_event_hint),
					getString(R.string.main_together));
			// Html.fromHtml renders the markup carried by the formatted hint string.
			hint_noeventTextView.setText(Html.fromHtml(hint));
			eventListView.setVisibility(View.GONE);
		}
		
		List<MainRemindListModel> remindModels = model.getRemind_message_list();
		// Only the first reminder is shown; when the list is empty, the texts from the previous
		// load stay in place.
		if (remindModels != null && remindModels.size() > 0) {
			MainRemindListModel remindModel = remindModels.get(0);
		
			appropriateTextView.setText(remindModel.getAppropriate());
			avoidTextView.setText(remindModel.getAvoid());
		}
	}

	private void setArticleImage() {
		// Runs before the adapter is set so the pager already has its final size.
		setViewPagerHeight();
		List<MainArticleListModel> articleModels = model.getArticle_list();
		Log.i("logA", "articleModels=="+(articleModels == null ? 0 : articleModels.size()));
		
		if (articleModels != null && articleModels.size() > 0) {
			articleViewPager.setVisibility(View.VISIBLE);
		
			// The dot indicator and auto-scroll are used only when there is more than one article;
			// a single article stays still.
			if(articleModels.size()!=1){
				
				pointCircleView.setVisibility(View.VISIBLE);
				// 移除所有子view
				pointCircleView.removeAllButtons();
				// 给指示器添加RadioButton按钮
				pointCircleView.addRadioButtons(articleModels.size());
				// 设置RadioButton样式
				for (int i = 0; i < articleModels.size(); i++) {
					RadioButton rb = (RadioButton) pointCircleView.getChildAt(i);
					// These sizes are raw pixels, not dp: each dot is 30 by 10 with a 10-pixel
					// gap.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 10);
					lp.rightMargin = 10;
					rb.setLayoutParams(lp);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
				int count = 0;
				if (articleModels != null) {
					
					count = articleModels.size();
				}
				
				//关闭定时器
				if(pagerTask!=null)
				{
					// The old timer is cancelled first so that repeated loads do not leave several
					// timers moving the same pager.
					pagerTask.cancelTask();
				}
				
				pagerTask = new PagerTask(count, articleViewPager);
				pagerTask.startChange();
			}else{
				pointCircleView.setVisibility(View.GONE);
			}
			// The adapter is set right after the task starts; the first automatic page change
			// comes 1 s later.
			articleViewPager.setAdapter(new MainArticleListAdapter(context, articleModels));
		} else {
			articleViewPager.setVisibility(View.GONE);
			pointCircleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据屏幕宽度设置指定控件的高度
	 */
	private void setViewPagerHeight() {
		// Screen width minus 55 px, with height half the width: a 1080 px screen gives 1025 by 512
		// after integer division.
		int width = ScreenUtils.getScreenWidth(context) - 55;
		int height = width / 2;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		articleViewPager.setLayoutParams(params);
	}
	
	/**
	 * 显示减重的相关dialog
	 */
	private void showThinDialog(){
		// The first listener posts a restart (type 2) and the second posts continue tomorrow (type
		// 0); each closes the dialog and shows the spinner that the handler later clears.
		DialogUtils.showOptionDialog(
				context,
				getString(R.string.main_thin_restart),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dia, View v) {
						// 表示重新开始
						dia.dismiss();
						showProgressDialog(R.string.add_wait);
						addReduceRecord(2);
					}
				},
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dia, View v) {
						dia.dismiss();
						//提交后台数据
						//明天继续
						showProgressDialog(R.string.add_wait);
						addReduceRecord(0);
					}
				}, true);
	}
}
