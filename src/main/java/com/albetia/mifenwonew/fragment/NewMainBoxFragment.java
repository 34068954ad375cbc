/*
 * Shows a home-screen dashboard fragment with three entry panels: a status panel for the menstrual
 * cycle or pregnancy, a slimming-plan panel, and a constellation/blood link. On every resume or
 * reload, getBoxData fetches the box data on a worker thread and stores it in the shared field
 * model. It then posts GET_DATA to the handler, which, on the thread that created it, fills both
 * panels or reports failure. setTopValue derives a numeric user state from the model and stored
 * user info, shows it, and saves it in the user info. setThinInfo fills the plan panel from the
 * first two list entries.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.ConstellationBloodActivity;
import com.albetia.mifenwonew.NewCalendarActivity;
import com.albetia.mifenwonew.RecordActivity;
import com.albetia.mifenwonew.SlimmingPlanActivity;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.model.NewBoxDataModel;
import com.albetia.mifenwonew.model.NewBoxThinListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewMainBoxFragment extends HHBaseDataFragment implements
		View.OnClickListener {
	private final String tag = NewMainBoxFragment.class.getName();
	/**
	 * Message code shared between the worker thread in getBoxData and the handler's switch.
	 */
	private final int GET_DATA = 0;

	/**
	 * Written by the background thread and read by the handler after the GET_DATA message; null
	 * means the last fetch could not be turned into a model.
	 */
	private NewBoxDataModel model;

	/** 母婴管家 */
	private LinearLayout mLayout;
	/** 布局状态 */
	private TextView m_stateTextView;
	/** 日期 */
	private TextView m_dayTextView;
	/** 记录 */
	private TextView m_recordTextView;
	/** 布局提示 */
	private LinearLayout m_hintLayout;
	/** 小提示 */
	private TextView m_hintTextView;
	/** 剩余 */
	private TextView m_yetTextView;

	/** 瘦身计划 */
	private LinearLayout pLayout;
	/** 计划名称 */
	private TextView p_nameTextView;
	/** 计划日期 */
	private TextView p_dayTextView;
	/** 更新时间 */
	private TextView p_updateTextView;
	/** 计划信息 */
	private LinearLayout planLayout;
	/** 今天计划 */
	private TextView p_todayTextView;
	/** 明天提示 */
	private TextView p_hintTextView;
	/** 明天计划 */
	private TextView p_tomorrowTextView;

	/** 星座血型 */
	private TextView bloodTextView;

	/** 用户身份 */
	private int user_state = 0;
	/** 下次点击时是否展开明日计划（true，展开，false，收起） */
	private boolean isShowPlan = true;

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		// Inflated with no parent; addViewToContainer hands the view to the base fragment's
		// container, so every getView lookup below must run first.
		View view = View.inflate(context, R.layout.frag_main_box, null);
		mLayout = getView(view, R.id.ll_box_manager);
		m_stateTextView = getView(view, R.id.tv_box_manager_state);
		m_dayTextView = getView(view, R.id.tv_box_manager_day);
		m_recordTextView = getView(view, R.id.tv_box_manager_record);
		m_hintLayout = getView(view, R.id.ll_box_manager_hint);
		m_hintTextView = getView(view, R.id.tv_box_manager_day_hint);
		m_yetTextView = getView(view, R.id.tv_box_manager_day_yet);

		pLayout = getView(view, R.id.ll_box_thin);
		p_nameTextView = getView(view, R.id.tv_box_thin_name);
		p_dayTextView = getView(view, R.id.tv_box_thin_day);
		p_updateTextView = getView(view, R.id.tv_box_thin_record);
		planLayout = getView(view, R.id.ll_box_thin_info);
		p_todayTextView = getView(view, R.id.tv_box_thin_today);
		p_hintTextView = getView(view, R.id.tv_box_thin_tomorrow_hint);
		p_tomorrowTextView = getView(view, R.id.tv_box_thin_tomorrow);

		bloodTextView = getView(view, R.id.tv_box_blood);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getString(R.string.main_box));
		// Clears all compound drawables of the base back view, so this screen shows no back arrow
		// icon.
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		mLayout.setOnClickListener(this);
		pLayout.setOnClickListener(this);
		p_hintTextView.setOnClickListener(this);
		bloodTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is refetched on every resume, so returning from any of the launched activities
		// refreshes both panels.
		getBoxData();
	}

	@Override
	protected void onReloadData() {
		getBoxData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_box_manager:
			if (UserInfoUtils.isLogin(context)) {
				String is_pregnant = UserInfoUtils.getUserInfo(context,
						"is_pregnant");
				Log.i(tag, "onClick==" + is_pregnant);
				// "-1" is the status initTopView treats as having no record; such users go to
				// RecordActivity, and every other status opens the calendar.
				if (is_pregnant.equals("-1")) {
					Intent intent = new Intent(context, RecordActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							NewCalendarActivity.class);
					startActivity(intent);
				}
			} else {
				// The callback reloads whether or not login succeeded, so the panels are refreshed
				// either way.
				LoginDialog.getInstance(context).showLoginDialog(
						new OnFinishClickListener() {

							@Override
							public void OnFinishClick(boolean isLogin) {
								onReloadData();
							}
						});
			}
			break;
		case R.id.ll_box_thin:
			Intent intent = new Intent(context, SlimmingPlanActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_box_thin_tomorrow_hint:
			// isShowPlan holds the action for the next tap: true expands tomorrow's plan and shows
			// the up arrow, false collapses it and shows the down arrow.
			if (isShowPlan) {
				p_tomorrowTextView.setVisibility(View.VISIBLE);
				p_hintTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_top, 0);
				isShowPlan = false;
			} else {
				p_tomorrowTextView.setVisibility(View.GONE);
				p_hintTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_bottom, 0);
				isShowPlan = true;
			}
			break;
		case R.id.tv_box_blood:
			Intent i = new Intent(context, ConstellationBloodActivity.class);
			startActivity(i);
			break;

		}
	}

	/** 获取数据框数据 */
	private void getBoxData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A user with no stored id is queried as "0", so a fetch also happens when nobody
				// is logged in.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = NewMainDataManager.getBoxData(user_id);
				Log.i(tag, "result==" + result);
				model = ModelUtils.getModel("code", "result",
						NewBoxDataModel.class, result, true);
				// The UI is touched only from the handler, never from this worker thread.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				// Three outcomes: null reports a failed load; an empty model resets the plan panel
				// and shows the "-1" top layout; otherwise both panels are filled from the model.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadSuccess();
					initThinView(false);// 初始化减肥计划
					initTopView("-1");
				} else {
					onFirstLoadSuccess();
					setTopValue();
					setThinInfo();
				}
				break;
			}
		};
	};

	/** 设置母婴管家模块数据 */
	private void setTopValue() {
		m_recordTextView.setText(R.string.new_box_record);

		// Month from Calendar is zero-based, hence month + 1 when building the yyyy-M-d string for
		// getGapCount.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);

		/** 判断是否备孕、孕期、哺乳期、月经期 */
		String is_pregnant = model.getIs_pregnant();
		initTopView(is_pregnant);

		Log.i(tag, "is_pregnant==" + is_pregnant);
		if (is_pregnant.equals("0")) {
			/** 月经期，或者排卵期，或者安全期 */
			String last_time = UserInfoUtils.getUserInfo(context,
					"last_menstruation_time");
			Log.i(tag, "last_time==" + last_time);
			int cycle = 0;
			// With no stored cycle, cycle stays 0 and modDay below is the raw day gap.
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "cycle"))) {
				cycle = Integer.valueOf(UserInfoUtils.getUserInfo(context,
						"cycle"));
			}
			Log.i(tag, "周期==" + cycle);
			int continue_day = 0;
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context,
					"menstruation_days"))) {
				// The guard checks the stored menstruation_days entry, but the number is parsed
				// from the model's value.
				continue_day = Integer.valueOf(model.getMenstruation_days());
			}
			Log.i(tag, "持续天数==" + continue_day);
			// 距末次月经开始时间的天数
			int disDay = UserInfoUtils.getGapCount(last_time, year + "-"
					+ (month + 1) + "-" + day);
			Log.i(tag, "month--" + year + "-" + (month + 1) + "-" + day);
			Log.i(tag, "disDay==" + disDay);

			// Folds the gap into the current cycle: with cycle 28 and disDay 30, modDay is 2.
			int modDay = cycle > 0 ? disDay % cycle : disDay;
			Log.i(tag, "modDay==" + modDay);
			/** 相隔天数小于持续天数 */
			if (modDay < continue_day) {
				user_state = 5;// 月经期
				m_stateTextView.setText(R.string.main_state_menstruation);
				m_dayTextView.setVisibility(View.VISIBLE);
				m_dayTextView.setText(String.format(
						getString(R.string.new_format_box_day), (modDay + 1)
								+ ""));
				m_hintTextView.setText(R.string.new_box_state_menstruation_dist_end);
				m_yetTextView.setText((continue_day - modDay - 1) + "");
			} else if (modDay >= continue_day + 3
					&& (cycle - modDay) >= 4) {
				user_state = 6;
				/** 排卵期 */
				int middleDay = (cycle - continue_day - 7) / 2;
				Log.i(tag, "middleDay==" + middleDay);
				int disMod = modDay - continue_day - 3;
				int disCycle = middleDay - disMod;
				Log.i(tag, "disCycle==" + disCycle);
				m_stateTextView.setText(R.string.main_state_ovulation);
				m_dayTextView.setVisibility(View.INVISIBLE);
				m_hintTextView.setText(R.string.new_box_menstruation_dist);
				m_yetTextView.setText((cycle - modDay - 1) + "");
			} else {
				// Any other day is the safe period, for example modDay 6 with continue_day 5 (6 <
				// 8), showing 28 - 6 = 22 days.
				user_state = 4;
				/** 安全期 */
				m_stateTextView.setText(R.string.main_state_safety);
				m_dayTextView.setVisibility(View.INVISIBLE);
				m_hintTextView.setText(R.string.new_box_menstruation_dist);
				m_yetTextView.setText((cycle - modDay) + "");
			}
		} else if (is_pregnant.equals("1")) {
			/** 孕期 */
			String re_term = UserInfoUtils.getUserInfo(context, "pre_date");// 预产期
			Log.i(tag, "预产期==" + re_term);
			String last_end = UserInfoUtils.getUserInfo(context,
					"menstruation_end_time");// 上次月经结束时间

			Log.i(tag, "月经结束时间==" + last_end);

			int remain;
			if (TextUtils.isEmpty(re_term)) {
				/** 如果没有预产期，则以末次月经结束时间前推7天作为怀孕起始日 */
				String[] pregnant_time = last_end.split("-");
				if (pregnant_time.length == 3) {
					int pregnant_year = Integer.valueOf(pregnant_time[0]);
					int pregnant_month = Integer.valueOf(pregnant_time[1]);
					int pregnant_day = Integer.valueOf(pregnant_time[2]);

					// When the day is below 8 the month moves back and the day becomes the
					// previous month's base minus (6 - day); for example, 5 March in a leap year
					// gives month 2, day 29 - 1 = 28. From day 8 on, only the day drops by 7, for
					// example 15 becomes 8.
					if (pregnant_month == 1) {
						/** 前一个月为12份 */
						if (pregnant_day < 8) {
							pregnant_time[0] = (pregnant_year - 1) + "";
							pregnant_time[1] = "12";
							pregnant_time[2] = 31 - (7 - pregnant_day - 1)
									+ "";
						} else {
							pregnant_time[2] = (pregnant_day - 7) + "";
						}
					} else if (pregnant_month == 3) {
						/** 3-1月，判断是否是闰年 */
						if (isLeapYear(pregnant_year)) {
							if (pregnant_day < 8) {
								pregnant_time[1] = (pregnant_month - 1) + "";
								pregnant_time[2] = 29 - (7 - pregnant_day - 1)
										+ "";
							} else {
								pregnant_time[2] = (pregnant_day - 7) + "";
							}
						} else {
							if (pregnant_day < 8) {
								pregnant_time[1] = (pregnant_month - 1) + "";
								pregnant_time[2] = 28 - (7 - pregnant_day - 1)
										+ "";
							} else {
								pregnant_time[2] = (pregnant_day - 7) + "";
							}
						}

					} else if (pregnant_month == 2 || pregnant_month == 4
							|| pregnant_month == 6 || pregnant_month == 8
							|| pregnant_month == 9 || pregnant_month == 11) {
						/** 2，4，6，8，9，11月的前一个月为31天 */
						if (pregnant_day < 8) {

							pregnant_time[1] = (pregnant_month - 1) + "";
							pregnant_time[2] = 31 - (7 - pregnant_day - 1)
									+ "";
						} else {
							pregnant_time[2] = (pregnant_day - 7) + "";
						}
					} else {
						/** 其余月份减7 */
						if (pregnant_day < 8) {
							pregnant_time[1] = (pregnant_month - 1) + "";
							pregnant_time[2] = 30 - (7 - pregnant_day - 1)
									+ "";
						} else {
							pregnant_time[2] = (pregnant_day - 7) + "";
						}
					}
				}
				String pregnant_date = "";
				if (pregnant_time.length == 3) {
					pregnant_date = pregnant_time[0] + "-" + pregnant_time[1]
							+ "-" + pregnant_time[2];
				}
				Log.i(tag, "pregnant_time==" + pregnant_date);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date pre = null;
				Date dat = new Date();
				try {
					pre = sdf.parse(pregnant_date.toString());
				} catch (ParseException e) {
					e.printStackTrace();
					pre = dat;
				}
				// "%ts" formats a Date as seconds since the epoch, so both values are epoch
				// seconds and their difference is in seconds.
				double preTime = Float.valueOf(String.format("%ts", pre));
				double curTime = Float.valueOf(String.format("%ts", dat));
				int dis_time = (int) (curTime - preTime);
				/********************* 判断哺乳期START **************************/
				remain = dis_time / 3600 / 24;
				if (remain > 280) {
					// 表示已经生产，处于哺乳期
					user_state = 7;
					m_stateTextView.setText(R.string.main_state_breastfeeding);
					// Returns before the save at the end of the method, so this path shows
					// breastfeeding without saving user_state.
					return;
				}
				/********************* 判断哺乳期END **************************/

			} else {
				/** 有预产期 */

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date pre = null;
				Date dat = new Date();
				try {
					pre = sdf.parse(re_term);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double preTime = Float.valueOf(String.format("%ts", pre));
				double curTime = Float.valueOf(String.format("%ts", dat));
				// Seconds from now until the due date; a past due date is negative and switches to
				// breastfeeding.
				int dis_time = (int) (preTime - curTime);

				/********************* 判断哺乳期START **************************/
				if (dis_time < 0) {
					// 表示已经生产，处于哺乳期
					user_state = 7;
					m_stateTextView.setText(R.string.main_state_breastfeeding);
					return;
				}
				/********************* 判断哺乳期END **************************/

				remain = 280 - (dis_time / 3600 / 24);
			}
			int remainWeek = remain / 7;
			m_hintTextView.setText(R.string.new_box_pregnant_dist_start_d);
			m_yetTextView.setText(remain + "");
			// Thresholds on days of pregnancy: up to 84 is early, 85 to 196 middle, above 196
			// late, so 180 is the middle stage.
			if (remain <= 84) {
				/** 孕早期--怀孕前84天 */
				user_state = 1;
				m_stateTextView.setText(R.string.main_state_pre_early);
			} else if (remain <= 196) {
				/** 孕中期--怀孕第85天到第196天 */
				user_state = 2;
				m_stateTextView.setText(R.string.main_state_pre_middle);
			} else {
				/** 孕晚期--怀孕196天以后 */
				user_state = 3;
				m_stateTextView.setText(R.string.main_state_pre_later);
			}
		} else if (is_pregnant.equals("2")) {
			/** 哺乳期 */
			user_state = 7;
			m_stateTextView.setText(R.string.main_state_breastfeeding);
		}
		// 保存身份
		UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_STATE,
				user_state + "");
	}

	/** 判断是否为闰年 */
	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/** 初始化顶部view */
	private void initTopView(String is_pregnant) {
		if (is_pregnant.equals("-1")) {
			m_dayTextView.setVisibility(View.INVISIBLE);
			m_recordTextView.setText("");
			m_hintLayout.setVisibility(View.GONE);
		} else if (is_pregnant.equals("0")) {
			m_dayTextView.setVisibility(View.VISIBLE);
			m_recordTextView.setText(R.string.new_box_record);
			m_hintLayout.setVisibility(View.VISIBLE);
		} else if (is_pregnant.equals("1")) {
			m_dayTextView.setVisibility(View.INVISIBLE);
			m_recordTextView.setText(R.string.new_box_record);
			m_hintLayout.setVisibility(View.VISIBLE);
		} else if (is_pregnant.equals("2")) {
			m_dayTextView.setVisibility(View.INVISIBLE);
			m_recordTextView.setText(R.string.new_box_record);
			m_hintLayout.setVisibility(View.GONE);
		}
	}

	/** 设置瘦身计划 */
	private void setThinInfo() {
		List<NewBoxThinListModel> thinList = model.getReducinglist();
		// A null or empty list resets the plan panel; otherwise entry 0 is today's plan and entry
		// 1, if present, is tomorrow's.
		if (thinList != null && thinList.size() > 0) {
			initThinView(true);
			// 获取计划类别
			NewBoxThinListModel model = thinList.get(0);
			// A missing or unparsable type reads as 1, the ordinary plan; a number outside 1 to 5
			// keeps the previous name text.
			int type = WJHStr2NumUtils.getInt(model.getType(), 1);
			// 设置计划类别
			switch (type) {
			case 1:// 普通瘦身计划
				p_nameTextView.setText(R.string.main_thin_plan);
				break;
			case 2:// 强效瘦身计划
				p_nameTextView.setText(R.string.main_thin_plan_excel);
				break;
			case 3:// 周轮回计划
				p_nameTextView.setText(R.string.main_thin_plan_week);
				break;
			case 4:// 21天养成计划
				p_nameTextView.setText(R.string.main_thin_plan_21);
				break;
			case 5:// 瑜伽类计划
				p_nameTextView.setText(R.string.main_thin_plan_yoga);
				break;
			}
			p_dayTextView.setText(String.format(
					getString(R.string.main_thin_plan_date),
					model.getExec_date(), model.getReducing_count()));// 第多少天
			p_updateTextView.setText(getString(R.string.new_box_update));// 更新时间
			// 设置计划
			p_todayTextView.setText(model.getReducing_plans());
			// The plan info layout is shown only when a second entry exists.
			if (thinList.size() > 1) {
				planLayout.setVisibility(View.VISIBLE);
				NewBoxThinListModel model2 = thinList.get(1);
				p_tomorrowTextView.setText(model2.getReducing_plans());
			} else {
				planLayout.setVisibility(View.GONE);
			}
		} else {
			initThinView(false);
		}
	}

	/** 初始化瘦身计划 */
	private void initThinView(boolean show) {
		if (show) {
			p_dayTextView.setVisibility(View.VISIBLE);
		} else {
			// Puts the generic plan title back and clears the date, update text and plan info that
			// an earlier call may have filled.
			p_nameTextView.setText(R.string.thin_plan);
			p_dayTextView.setVisibility(View.INVISIBLE);
			p_updateTextView.setText("");
			planLayout.setVisibility(View.GONE);
		}
	}
}
