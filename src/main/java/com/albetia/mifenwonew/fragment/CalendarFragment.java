/*
 * Shows one month of a cycle or pregnancy calendar and lets the user record daily events on past
 * and present days. A load runs getType and UserDataManager.getCaledar on a worker thread, stores
 * the CalendarModel in model, and posts GET_DATA; the handler then builds a CalendarAdapter and
 * fills the month title and the state panel through setData. Tapping a day selects it, refreshes
 * the panel and, for a date not after today, opens a popup whose period-start and period-end
 * options are computed in showWindow. The chosen record goes to the server in record; chageData
 * applies it to the cell or to the stored cycle settings, and RECORD messages show the outcome.
 * showWindow leaves this_start, this_end, start_day, end_day and second in fields, and chageData
 * reads them for the same tap.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.RecordActivity;
import com.albetia.mifenwonew.WeightTrendActivity;
import com.albetia.mifenwonew.adapter.CalendarAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.CalendarListModel;
import com.albetia.mifenwonew.model.CalendarModel;
import com.albetia.mifenwonew.utils.OnCalendarClickListener;
import com.albetia.mifenwonew.utils.TimeUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostGridView;
import com.calderio.app.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment hosting the calendar grid, the per-day record panel and the record popups, with network
 * work on plain threads that report back through handler.
 */
public class CalendarFragment extends HHBaseDataFragment implements
		View.OnClickListener {

	private AtMostGridView gridView;
	private ImageView lastImageView;
	private ImageView nextImageView;
	private TextView typeTextView;
	private LinearLayout layout;
	private TextView monthText;

	private LinearLayout comeLayout;
	private LinearLayout goneLayout;
	private LinearLayout loveLayout;
	private LinearLayout weightLayout;
	private LinearLayout sportLayout;
	private LinearLayout srckLayout;
	private LinearLayout checkLayout;
	private TextView quickTextView;
	private TextView weightTextView;
	private TextView healTextView;
	private TextView checkTextView;
	private RelativeLayout typeLayout;
	private LinearLayout recordLayout;
	private CalendarModel model;

	/**
	 * Rebuilt on every successful GET_DATA; most methods read daysModels, getShowYear and
	 * getShowMonth from it, so they need at least one finished load.
	 */
	private CalendarAdapter adapter = null;
	/**
	 * Month offset passed to each new CalendarAdapter; the previous and next arrows step it by
	 * one.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	/**
	 * Today's year, month and day, parsed once in initValues.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Grid index of the selected cell; setData reads it when frist is false, and the popup
	 * callbacks pass it on to record.
	 */
	private int posi = 0;
	/**
	 * Last popup passed to a record callback, kept so the handler can dismiss it after a
	 * successful period start or end.
	 */
	private PopupWindow popupWindow;
	/**
	 * Today as yyyy-MM-dd, the reference date for isCanRecord and for the in-period checks.
	 */
	private String currentDate = "";

	/**
	 * Message.what codes that route worker-thread results in handler.
	 */
	private final int GET_DATA = 1;
	private final int RECORD = 2;
	/**
	 * Month being loaded, as "year-month" without zero padding, e.g. "2024-3".
	 */
	private String dateString = "";
	/**
	 * Expanded or collapsed state of the record list, toggled by tapping the type row in onClick.
	 */
	private boolean show = false;
	/**
	 * While true, the next setData searches the grid for today's day number instead of using posi;
	 * every load sets it back to true.
	 */
	private boolean frist = true;
	private boolean second = false; // true表示是第二次月经的记录

	/**
	 * 根据本次月经 上次月经判断的 end-距离日期 start-上次月经结束日期距离本次月经日期
	 * check_day-最后一次点击的日期 this_end-本次月经的结束日期
	 */
	private int end_day = 0, start_day = 0;
	private String this_start = "", check_day = "", this_end = "";
	private String re_term = "";
	private String last_end="";

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_calendar, null);
		// 日程controller
		gridView = (AtMostGridView) getView(view, R.id.amgv_cale_calendar);
		// 左右点击
		lastImageView = (ImageView) getView(view, R.id.iv_cale_last);
		nextImageView = (ImageView) getView(view, R.id.iv_cale_next);
		// 月份
		monthText = (TextView) getView(view, R.id.tv_cale_month);
		// 时间下面选中的记录状态
		layout = (LinearLayout) getView(view, R.id.ll_cale_hint);
		typeTextView = (TextView) getView(view, R.id.tv_cale_today_type);
		// 记录按钮
		recordLayout = (LinearLayout) getView(view, R.id.ll_cale_record);
		typeLayout = (RelativeLayout) getView(view, R.id.rl_cale_type);

		comeLayout = (LinearLayout) getView(view, R.id.ll_cale_record_come);
		goneLayout = (LinearLayout) getView(view, R.id.ll_cale_record_goes);
		loveLayout = (LinearLayout) getView(view, R.id.ll_cale_record_love);
		weightLayout = (LinearLayout) getView(view, R.id.ll_cale_record_weight);
		sportLayout = (LinearLayout) getView(view, R.id.ll_cale_record_sport);
		srckLayout = (LinearLayout) getView(view, R.id.ll_cale_record_srck);
		checkLayout = (LinearLayout) getView(view, R.id.ll_cale_record_check);
		quickTextView = (TextView) getView(view, R.id.tv_cale_record_quick);
		weightTextView = (TextView) getView(view, R.id.tv_cale_record_weight);

		healTextView = (TextView) getView(view, R.id.tv_cale_health);
		checkTextView = (TextView) getView(view, R.id.tv_cale_check);

		addViewToContainer(view);

		try {
			// Creates the cache file if it is absent; any failure is only printed.
			File file = new File(ConstantParam.BASE_CACHR_DIR + "mifenwo.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initValues() {
		// Hides the base fragment's top bar.
		topBaseLayout.setVisibility(View.GONE);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		// The due date and the last period end are needed only by the pregnant branch of getType,
		// so only pregnant users load them.
		if (UserInfoUtils.getUserInfo(context, "is_pregnant").equals("1")) {
			re_term = UserInfoUtils.getUserInfo(context, "pre_date");
			last_end=UserInfoUtils.getUserInfo(context, "menstruation_end_time");
		}

		// The first load uses today's month; later calls keep the month the adapter is showing.
		if (!frist) {
			dateString = adapter.getShowYear() + "-" + adapter.getShowMonth();
		} else {
			dateString = year_c + "-" + month_c;
		}
		getData(dateString);
	}

	@Override
	protected void initListeners() {
		lastImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		sportLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored flag of "2" triggers one full reload; writing "1" back keeps later resumes from
		// reloading again.
		String state = UserInfoUtils.getUserInfo(context, "is_record");
		if (!TextUtils.isEmpty(state)) {
			if (state.equals("2")) {
				UserInfoUtils.saveUserInfo(context, "is_record", "1");

				// Reloads the month on screen, or today's month before any adapter exists.
				if (!frist) {
					dateString = adapter.getShowYear() + "-"
							+ adapter.getShowMonth();
				} else {
					dateString = year_c + "-" + month_c;
				}
				onReloadData();
			}
		}
	}

	/**
	 * Computes the state code sent with a month request. When is_pregnant is "0", the day gap from
	 * the last period start is taken modulo cycle: below menstruation_days gives "5", at least 3
	 * days past that and at least 4 days before the cycle ends gives "6", anything else "4". With
	 * cycle 28 and 5 days, a gap of 40 gives 12 and "6", and a gap of 53 gives 25 and "4". When
	 * is_pregnant is "1", the pregnancy day count is turned into "1", "2", "3" or "9"; any other
	 * value gives "7".
	 */
	private String getType(String day) {
		String type = "";
		String is_pregnant = UserInfoUtils.getUserInfo(context, "is_pregnant");
		if (is_pregnant.equals("0")) {
			String last_time = UserInfoUtils.getUserInfo(context,
					"last_menstruation_time");
			int cycleDay = 0;
			if (!TextUtils.isEmpty(UserInfoUtils
					.getUserInfo(context, "cycle"))) {
				cycleDay = Integer.valueOf(UserInfoUtils.getUserInfo(context,
						"cycle"));
			}
			int continueDay = 0;
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context,
					"menstruation_days"))) {
				continueDay = Integer.valueOf(UserInfoUtils.getUserInfo(
						context, "menstruation_days"));
			}
			int disDay = UserInfoUtils.getGapCount(last_time, day);

			// With no stored cycle the raw gap is used, so only the first period is recognised.
			int modDay = cycleDay > 0 ? disDay % cycleDay : disDay;

			if (modDay < continueDay) {
				type = "5";
			} else if(modDay >= continueDay + 3 && cycleDay - modDay >= 4){
				type = "6";
			} else {
				type = "4";
			}
		} else if (is_pregnant.equals("1")) {
			int d = 0;
			// Without a due date, the start point is menstruation_end_time moved back seven days,
			// using fixed month lengths and isLeapYear for February when the step crosses into the
			// previous month.
			if (TextUtils.isEmpty(re_term)) {
				// 上次月经的开始时间 减7天
				String[] pregnant_time = last_end.split("-");
				if (pregnant_time.length == 3) {
					int pregnant_year = Integer.valueOf(pregnant_time[0]);
					int pregnant_month = Integer.valueOf(pregnant_time[1]);
					int pregnant_day = Integer.valueOf(pregnant_time[2]);

					// January rolls back into December of the previous year; March rolls into
					// February with 28 or 29 days.
					if (pregnant_month == 1) {
						if (pregnant_day < 8) {
							pregnant_time[0] = (pregnant_year - 1) + "";
							pregnant_time[1] = "12";
							pregnant_time[2] = (31 - (7 - pregnant_day - 1))
									+ "";

						} else {
							pregnant_time[2] = (pregnant_day - 7) + "";
						}
					} else if (pregnant_month == 3) {
						if (isLeapYear(pregnant_year)) {
							if (pregnant_day < 8) {
								pregnant_time[1] = (pregnant_month - 1) + "";
								pregnant_time[2] = (29 - (7 - pregnant_day - 1))
										+ "";
							} else {
								pregnant_time[2] = (pregnant_day - 7) + "";
							}

						} else {
							if (pregnant_day < 8) {
								pregnant_time[1] = (pregnant_month - 1) + "";
								pregnant_time[2] = (28 - (7 - pregnant_day - 1))
										+ "";
							} else {
								pregnant_time[2] = (pregnant_day - 7) + "";
							}
						}
					} else if (pregnant_month == 2 || pregnant_month == 4
							|| pregnant_month == 6 || pregnant_month == 8
							|| pregnant_month == 9 || pregnant_month == 11) {
						if (pregnant_day < 8) {
							pregnant_time[1] = (pregnant_month - 1) + "";
							pregnant_time[2] = (31 - (7 - pregnant_day - 1))
									+ "";
						} else {
							pregnant_time[2] = (pregnant_day - 7) + "";
						}
					} else {
						if (pregnant_day < 8) {
							pregnant_time[1] = (pregnant_month - 1) + "";
							pregnant_time[2] = (30 - (7 - pregnant_day - 1))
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

				// "%ts" formats a Date as seconds since the epoch, so the difference divided by
				// 3600 and 24 is whole days since the start point.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				double pregnantTime = 0;
				double currentTime = 0;
				try {
					date = sdf.parse(day);
					Date pregnantDate = sdf.parse(pregnant_date.toString());
					pregnantTime = Float.valueOf(String.format("%ts",
							pregnantDate));
					currentTime = Float
							.valueOf(String.format("%ts", date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				d = (int) (currentTime - pregnantTime) / 3600 / 24;
				// More than 280 days counts as after the birth, code "9".
				if(d > 280){
					return "9";
				}
			} else {
				// With a due date, the current time is measured against it and the day argument is
				// not used.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date preDate = null;
				Date date = new Date();
				try {
					preDate = sdf.parse(re_term);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double preTime = Float.valueOf(String
						.format("%ts", preDate));
				double currentTime = Float.valueOf(String.format("%ts",
						date));
				// Seconds left until the due date; a negative value means the due date has passed.
				int dis_time = (int) (preTime - currentTime);

				if (dis_time < 0) {
					//已经生了，进入哺乳期
					return "9";
					
				} else {
					// Pregnancy day counted back from 280 at the due date; 100 days left gives day
					// 180.
					d = 280 - dis_time / 3600 / 24;
				}
			}

			// Day 84 and below is "1", up to 196 is "2", up to 280 is "3"; 180 therefore gives
			// "2".
			int i = d/7;
			if (d <= 84) {// 12周
				type = "1";
			} else if (d <= 196) {// 28周
				type = "2";
			} else if (d <= 280) {
				type = "3";
			}
		} else {
			type = "7";
		}
		return type;
	}

	/**
	 * Gregorian leap-year rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private boolean isLeapYear(int year) {
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
			return true; // 闰年
		else
			return false;
	}

	@Override
	protected void onReloadData() {
		// Shows the loading state and resets frist so today's cell is found again once the month
		// arrives.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
		frist = true;
		getData(dateString);
	}

	private void getData(final String date) {
		// Until a cell is tapped, the selected date defaults to today's day number in the month
		// being loaded.
		check_day = date + "-" + day_c;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; it reads the field dateString, which every caller sets
				// to the same value as date before calling.
				String type = getType(dateString + "-" + day_c);
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getCaledar(uid, type, date);
				Log.i("mifen", "result---" + result);
				int code = JsonParse.getResponceCode(result);
				// Any code other than 100 leaves an empty model, so a 101 reply still draws the
				// grid, with no records.
				if (code == 100) {
					model = ModelUtils.getModel("code",
							"result", CalendarModel.class, result, true);
				} else {
					model = new CalendarModel();
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each result ends a pending progress dialog, including one started by record.
			dismissProgressDialog();
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			// 获取记录
			case GET_DATA:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
				case 101:

					// A fresh adapter is built from the newly loaded model and the current
					// jumpMonth.
					adapter = new CalendarAdapter(context, getResources(),
							jumpMonth, jumpYear, year_c, month_c, day_c, model);
					// Installs the tap listener on the grid again for the new adapter.
					addGridView();

					setTop();
					gridView.setAdapter(adapter);
					// setData(true) takes the panel record from today's cell, false from the
					// checked cell; only month numbers are compared here.
					if ((month_c + "").equals(adapter.getShowMonth())) {
						setData(true);
					} else {
						setData(false);
					}

					onFirstLoadSuccess();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			// 各种各样的记录
			case RECORD:
				int code = msg.arg1;
				String mark = (String) msg.obj;
				switch (code) {
				case 100:
					// 大姨妈来了或走了，重新加载整月数据

					if (mark.equals("1") || mark.equals("2")) {
						popupWindow.dismiss();
						onReloadData();
						return;
					}

					// chageData has already toggled the cell's record on the worker thread; this
					// redraws the grid with it.
					adapter.notifyDataSetChanged();
					if (adapter.daysModels.get(msg.arg2).isToday()) {
						setData(true);
					} else {
						setData(false);
					}
					// A toggle that leaves the record absent was a removal, so the toast reports
					// clearing; otherwise it reports saving.
					boolean have = isRecord(mark, msg.arg2);
					if (!have) {
						TipUtils.showToast(context, R.string.clear_succe);
					} else {
						TipUtils.showToast(context, R.string.record_succe);
					}
					break;

				case 101:
					boolean have2 = isRecord(mark, msg.arg2);
					// The cell is unchanged on failure, so a recorded day means its clearing failed.
					if (have2) {
						TipUtils.showToast(context, R.string.clear_record_fail);
					} else {
						TipUtils.showToast(context, R.string.record_fail);
					}
					break;
				case 103:
				case 104:
				case 105:
				case 106:
				case 107:
					TipUtils.showToast(context, R.string.record_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.data_error);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Writes the month title with a two-digit month, e.g. month "3" becomes "03".
	 */
	private void setTop() {
		String s = "";
		if (adapter.getShowMonth().length() > 1) {
			s = adapter.getShowMonth();
		} else {
			s = "0" + adapter.getShowMonth();
		}
		monthText.setText(adapter.getShowYear() + getString(R.string.year) + s
				+ getString(R.string.month));
	}

	/**
	 * Fills the state line and the record panel for the selected or today's cell. On a fresh load
	 * it searches for the cell whose day equals today's day and, if that cell is not today
	 * (another month), hides the state line. The record rows come from getModel(today), and the
	 * first health tip of the loaded model fills the tip text.
	 */
	private void setData(boolean today) {
		boolean ttt = true;
		int p = 0;
		if (frist) {
			frist = false;
			// The loop does not stop at the first match, so when the grid shows the same day
			// number twice the later cell wins.
			for (int i = 0; i < adapter.daysModels.size(); i++) {
				if ((day_c + "").equals(adapter.daysModels.get(i).getDay())) {
					p=i;
				}
			}
			if (adapter.daysModels.get(p).isToday()) {
				ttt = true;
			} else {
				ttt = false;
			}
			posi = p;
		} else {
			p = posi;
		}

		// The cell state is the code produced for the grid; a value that is not a number leaves t
		// at 0, shown as safe period.
		String type = adapter.daysModels.get(p).getState();

		if (UserInfoUtils.getUserInfo(context, "is_pregnant").equals("0")) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		int t = 0;
		try {
			t = Integer.parseInt(type);
		} catch (Exception e) {

		}
		// 10 is not a state code; it only hides the state line.
		if (!ttt) {
			t = 10;
		}

		switch (t) {
		case 0:
		case 4:
			typeTextView.setVisibility(View.VISIBLE);
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.safe_period));
			break;
		case 1:
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.early_pregnancy));
			typeTextView.setVisibility(View.VISIBLE);
			break;
		case 2:
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.mid_pregnancy));
			typeTextView.setVisibility(View.VISIBLE);
			break;
		case 3:
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.late_pregnancy));
			typeTextView.setVisibility(View.VISIBLE);
			break;
		case 5:
		case 7:
		case 8:
			typeTextView.setVisibility(View.VISIBLE);
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.menses));
			break;
		case 6:
			typeTextView.setVisibility(View.VISIBLE);
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.ovulate));
			break;
		case 9:
			typeTextView.setVisibility(View.VISIBLE);
			typeTextView.setText(getString(R.string.today_type)
					+ getString(R.string.lactation));
			break;
		case 10:
			typeTextView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// This local flag is separate from the field of the same name that onClick toggles.
		boolean show = false;
		CalendarListModel model = getModel(today);
		if (model != null) {
			if (model.getIs_menstruation_start().equals("0")) {
				comeLayout.setVisibility(View.GONE);
			} else {
				show = true;
				comeLayout.setVisibility(View.VISIBLE);
			}

			if (model.getIs_menstruation_end().equals("0")) {
				goneLayout.setVisibility(View.GONE);
			} else {
				show = true;
				goneLayout.setVisibility(View.VISIBLE);
			}

			if (model.getIs_make_love().equals("0")) {
				loveLayout.setVisibility(View.GONE);
			} else {
				show = true;
				loveLayout.setVisibility(View.VISIBLE);
			}

			// The server reports a missing weight as "0.00", so only that string means no weight.
			if (model.getWeight().equals("0.00")) {
				weightLayout.setVisibility(View.GONE);
			} else {
				show = true;
				weightTextView.setText(getString(R.string.record_weight) + "  "
						+ model.getWeight() + "kg");
				weightLayout.setVisibility(View.VISIBLE);
			}

			if (model.getExercise().equals("0")) {
				sportLayout.setVisibility(View.GONE);
			} else {
				show = true;
				sportLayout.setVisibility(View.VISIBLE);
			}

			if (model.getIs_morning_sickness().equals("0")) {
				srckLayout.setVisibility(View.GONE);
			} else {
				show = true;
				srckLayout.setVisibility(View.VISIBLE);
			}

			if (model.getIs_prenatal().equals("0")) {
				checkLayout.setVisibility(View.GONE);
			} else {
				show = true;
				checkLayout.setVisibility(View.VISIBLE);
			}

			if (model.getIs_quickening().equals("0")) {
				quickTextView.setVisibility(View.GONE);
			} else {
				show = true;
				quickTextView.setVisibility(View.VISIBLE);
			}

			// With every flag at its empty value the panel counts as having nothing recorded.
			if (model.getIs_menstruation_start().equals("0")
					&& model.getIs_menstruation_end().equals("0")
					&& model.getIs_make_love().equals("0")
					&& model.getWeight().equals("0.00")
					&& model.getExercise().equals("0")
					&& model.getIs_morning_sickness().equals("0")
					&& model.getIs_quickening().equals("0")
					&& model.getIs_prenatal().equals("0")) {
				show = false;
			}
		} else {
			show = false;
			comeLayout.setVisibility(View.GONE);
			goneLayout.setVisibility(View.GONE);
			loveLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
			sportLayout.setVisibility(View.GONE);
			srckLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			quickTextView.setVisibility(View.GONE);
		}

		// With records present the type row becomes tappable to expand them; without, the row only
		// shows "not recorded" and ignores taps.
		if (show) {
			checkTextView.setVisibility(View.VISIBLE);
			typeLayout.setOnClickListener(this);
		} else {

			typeTextView.setText(typeTextView.getText()
					+ getString(R.string.not_record));
			checkTextView.setVisibility(View.GONE);
			typeLayout.setOnClickListener(null);
		}

		// Reads the fragment-level model, not the local cell record declared above.
		if (this.model.getHealthtipslist().size() > 0) {
			healTextView
					.setText(this.model.getHealthtipslist().get(0).getContent());
		}
	}

	/**
	 * 显示今天或者点击日期的数据
	 * 
	 * @param today
	 * @return
	 */
	private CalendarListModel getModel(boolean today) {

		// Returns the record of the first cell flagged as today, or of the first checked cell;
		// null when no cell matches, which hides every row in setData.
		if (today) {
			for (int u = 0; u < adapter.daysModels.size(); u++) {
				if (adapter.daysModels.get(u).isToday()) {
					return adapter.daysModels.get(u).getModel();
				}
			}

		} else {

			for (int u = 0; u < adapter.daysModels.size(); u++) {
				if (adapter.daysModels.get(u).isCheck()) {
					return adapter.daysModels.get(u).getModel();
				}
			}
		}
		return null;
	}

	/**
	 * Steps the shown month by one with year wrap: "2024-1" backwards gives "2023-12", "2024-12"
	 * forwards gives "2025-1".
	 */
	private String getDate(boolean last) {
		int year = Integer.parseInt(adapter.getShowYear());
		int month = Integer.parseInt(adapter.getShowMonth());
		if (last) {
			if (month == 1) {
				year = year - 1;
				month = 12;
			} else {
				month = month - 1;
			}
		} else {
			if (month == 12) {
				year = year + 1;
				month = 1;
			} else {
				month = month + 1;
			}
		}

		return year + "-" + month;
	}

	/**
	 * Allows a step unless the shown month is already three months from the current month in that
	 * direction; with month_c 5, a shown month 2 blocks going back. Only month numbers are
	 * compared, not years.
	 */
	private boolean outRange(boolean down) {
		boolean ok = false;
		int month = Integer.parseInt(adapter.getShowMonth());
		if (down) {
			if (month_c - month != 3) {
				ok = true;
			}
		} else {
			if (month - month_c != 3) {
				ok = true;
			}
		}
		return ok;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cale_last:
			// 上一个月
			if (outRange(true)) {
				// Each new month starts with frist true so setData looks for today's day number in
				// the new grid.
				addGridView();
				jumpMonth--;
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				dateString = getDate(true);
				check_day = dateString + "-" + day_c;
				frist = true;
				getData(dateString);
			}
			break;
		case R.id.iv_cale_next:
			// 下一个月
			if (outRange(false)) {
				addGridView();
				jumpMonth++;
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();

				dateString = getDate(false);
				check_day = dateString + "-" + day_c;
				frist = true;
				getData(dateString);
			}
			break;
		case R.id.rl_cale_type:
			// 显示或隐藏 记录
			if (show) {
				recordLayout.setVisibility(View.GONE);
				checkTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.right_arrow, 0);
				show = false;
			} else {
				recordLayout.setVisibility(View.VISIBLE);
				checkTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.to_down, 0);
				show = true;
			}
			break;
		case R.id.ll_cale_record_weight:
			// 体重
			Intent intent = new Intent(context, WeightTrendActivity.class);
			intent.putExtra("weight", true);
			startActivity(intent);
			break;
		case R.id.ll_cale_record_sport:
			// 运动
			Intent intent1 = new Intent(context, WeightTrendActivity.class);
			intent1.putExtra("weight", false);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	private void addGridView() {
		// Handles taps on grid cells; cells outside the shown month are ignored.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean come = false;
				boolean gone = false;
				// Index of the tapped day in the server record list, negative when the day has no
				// record; the start and end flags read here tell the popup what is already
				// recorded.
				int recordPosi = adapter.getModelPosi(position);
				if (model.getRecordlist().size() > 0 && recordPosi >= 0) {
					if (model.getRecordlist().get(recordPosi)
							.getIs_menstruation_start().equals("1")) {
						come = true;
					}
					if (model.getRecordlist().get(recordPosi)
							.getIs_menstruation_end().equals("1")) {
						gone = true;
					}
				}

				// 只处理本月的日期
				if (adapter.daysModels.get(position).isMonth()) {
					String date = adapter.getShowYear() + "-"
							+ adapter.getShowMonth() + "-"
							+ adapter.daysModels.get(position).getDay();
					posi = position;
					// Tapping the selected cell again skips the refresh and goes straight to the
					// popup.
					if (!adapter.daysModels.get(position).isCheck()) {
						checkOne(position);
						if (adapter.daysModels.get(position).isToday()) {
							setData(true);
						} else {
							setData(false);
						}

						adapter.notifyDataSetChanged();
					}

					// 今天之后的日期不能记录
					boolean rb = isCanRecord(date);
					if (rb) {
						showWindow(view, date, position, come, gone);
					}
				}
			}
		});
	}

	/**
	 * Dates where the gap from the date to today is negative, which the calling code treats as
	 * dates after today, cannot be recorded.
	 */
	private boolean isCanRecord(String date) {
		boolean can = true;
		int cj = UserInfoUtils.getGapCount(date, currentDate);
		if (cj < 0) {
			can = false;
		}
		return can;
	}

	/***
	 * 
	 * @param view
	 * @param date
	 * @param posi
	 * @param come
	 *            是否已记录大姨妈来了
	 */
	private void showWindow(View view, final String date, final int posi,
			boolean come, boolean gone) {
		// Computes whether the popup may offer the period start and end options for date, and
		// leaves this_start, this_end, start_day, end_day and second in fields for chageData.
		// Pregnant users get the pregnancy variant of the popup.
		String string = UserInfoUtils.getUserInfo(context, "is_pregnant");
		boolean p = false;
		if (!TextUtils.isEmpty(string) && string.equals("1")) {
			p = true;
		}
		this_start = adapter.getThisStart(date);
		end_day = UserInfoUtils.getGapCount(date, this_start);
		boolean can_go = true;
		boolean can_come = true;
		// Ending is allowed only when the gap from this_start to date is between 1 and 9 days.
		if (end_day >= 0) {
			can_go = false;
		} else {
			end_day = UserInfoUtils.getGapCount(this_start, date);
			if (end_day >= 10) {// 已经结束了
				can_go = false;
			} else if (end_day < 1) {
				can_go = false;
			}
		}

		// 根据本次月经的姨妈量和结束时间判断上次月经是否在第二此月经的范围内
		// 再根据第二次月经距离判断，本次月经的距离
		int con = 0;
		try {
			// this_end is this_start plus menstruation_days minus one; 5 days gives this_start
			// plus 4, and an unreadable setting leaves this_end equal to this_start.
			con = Integer.parseInt(UserInfoUtils.getUserInfo(context,
					"menstruation_days")) - 1;
		} catch (Exception e) {

		}
		this_end = TimeUtils.getDateAdd(this_start, con + "");
		String next_start="";
		// A date past both this_start and this_end counts as a second period; otherwise the
		// previous start comes from the loaded model.
		if (UserInfoUtils.getGapCount(this_start, date) > 0
				&& UserInfoUtils.getGapCount(this_end, date) > 0) {
			// 上次月经开始时间距离本次开始时间有天数，即便是在本次月经范围内，也是要添加月经 根据本次月经距离上次月经
			next_start = this_start;
			second = true;
		} else {
			second = false;
			next_start = model.getLast_start_time();
		}
		Log.i("mifen", "this--" + this_start + "==" + date + "--end-" + this_end
				+ "--" + next_start);
		if (!TextUtils.isEmpty(next_start) && second) {
			second = true;
			Log.i("mifen", "dierci");
			// While the current period has not ended by today, this_end is replaced with the last
			// end time from the model, which chageData then reads.
			int end = UserInfoUtils.getGapCount(this_end, currentDate);
			if (end < 0) {// 正在月经中
				this_end = model.getLast_end_time();
				start_day = UserInfoUtils.getGapCount(date, this_end);
				if (start_day <= 0 && (start_day > -9 || start_day <= -40)) {
					can_come = false;
				}
			} else {// 月经已结束
				// Starting is allowed when the gap from date to this_end is 1 to 10 days, or -9
				// and below.
				start_day = UserInfoUtils.getGapCount(date, this_end);// 距离本次月经的结束时间
				if (start_day > 10) {
					can_come = false;
				} else if(start_day==0){
					can_come=false;
				}else if (start_day > -9 && start_day < 1) {
					can_come = false;
				}
			}
		} else {
			// First-period case: a gap of 40 or more to the next start blocks starting, and then,
			// when this_end is set, the gap to this_end decides instead.
			start_day = UserInfoUtils.getGapCount(date, adapter
					.getRNextStart(date));// 距离下次月经的开始时间
			if (start_day >= 40) {
				can_come = false;
			}
			// 查看本次月经的范围，如果距离末尾10天内，则不能添加大姨妈
			if (!TextUtils.isEmpty(this_end)) {
				start_day = UserInfoUtils.getGapCount(date, this_end);
			}
			// A positive gap up to 10 allows starting; a gap from -39 to -9 allows it, anything
			// from -8 to 0 or -40 and below blocks it.
			if (start_day > 0) {// 脚跟脚来
				if (start_day > 10) {
					can_come = false;
				} else if (start_day < 1) {
					can_come = false;
				}
			} else {// 在上次月经范围内
				if (start_day > -9 || start_day <= -40)// 然后再查看距离上次月经结束最后一天间隔是否大于是9天
				{
					can_come = false;
				}
			}
			Log.i("mifen", "diyici==" + start_day);
		}

		WindowUtils.showWindow(view, p, can_go, can_come, come, gone,
				new OnCalendarClickListener() {

					@Override
					public void onWeightClick(String weight, PopupWindow window) {

					}

					@Override
					public void onRecordClick(String mark, PopupWindow window) {
						// The popup is kept so the handler can close it after a period start or
						// end is saved.
						popupWindow = window;
						if (mark.equals("4")) {// 体重记录
							window.dismiss();
							showWeight(date);
						} else {
							String string = UserInfoUtils.getUserInfo(context,
									"is_pregnant");
							// A start tap while is_pregnant is "2" opens RecordActivity instead of
							// sending a record.
							if (mark.equals("1") && string.equals("2")) {
								Intent intent = new Intent(context,
										RecordActivity.class);
								startActivity(intent);
							} else {
								// Every other mark is sent with weight "0.00", as a toggle of that
								// record.
								record(mark, date, posi, "0.00");
							}
						}
					}
				});
	}

	/**
	 * 显示添加体重窗口
	 * 
	 * @param date
	 */
	private void showWeight(final String date) {
		// Opens the weight entry menu and sends the entered value as mark "4" for the selected
		// cell.
		WindowUtils.showWeightMenu(getActivity(),
				new OnCalendarClickListener() {

					@Override
					public void onWeightClick(String weight, PopupWindow window) {
						// 提交体重
						record("4", date, posi, weight);
						window.dismiss();
					}

					@Override
					public void onRecordClick(String mark, PopupWindow window) {
					}
				});
	}

	/**
	 * 发送各种记录
	 * 
	 * @param mark
	 * @param date
	 * @param posi
	 */
	private void record(final String mark, final String date,
			final int posi, final String count) {
		// Sends one record for date on a worker thread; on code 100 the change is applied locally
		// before the RECORD message is posted, so the handler sees the updated cell.
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.record(uid, mark, date, count);
				Log.i("mifen", "resu--==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				// arg2 carries the cell index and obj the mark, which the handler needs to choose
				// its toast.
				msg.arg2 = posi;
				msg.obj = mark;
				if (code == 100) {
					if (!mark.equals("1") && !mark.equals("2")) {
						chageData(posi, mark, count, date);
					} else {
						chageData(posi, mark, count, date);
					}
					// Period start and end replace the whole model from the response, since the
					// following reload rebuilds the adapter from it.
					if (mark.equals("1") || mark.equals("2")) {
						model = ModelUtils.getModel("code",
								"result", CalendarModel.class, result, true);
					}
				}
				msg.what = RECORD;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Keeps exactly one checked cell and updates check_day to its date.
	 */
	private void checkOne(int p) {
		check_day = adapter.getShowYear() + "-" + adapter.getShowMonth() + "-"
				+ adapter.daysModels.get(p).getDay();
		for (int i = 0; i < adapter.daysModels.size(); i++) {
			if (i == p) {
				adapter.daysModels.get(i).setCheck(true);
			} else {
				adapter.daysModels.get(i).setCheck(false);
			}
		}
	}

	/**
	 * Reports whether the cell now holds the record named by mark; codes 3 to 8 map to one flag
	 * each, and any other code gives false.
	 */
	private boolean isRecord(String mark, int p) {
		int m = Integer.parseInt(mark);
		CalendarListModel model = adapter.daysModels.get(p).getModel();
		// A cell with no record counts as having none of them.
		if (model == null) {
			model = new CalendarListModel();
		}
		boolean r = false;
		switch (m) {
		case 3:
			// 3性生活
			if (model.getIs_make_love().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 4:
			// 4体重
			if (!model.getWeight().equals("0.00")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 5:
			// 5运动
			if (model.getExercise().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 6:
			// 6晨吐
			if (model.getIs_morning_sickness().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 7:
			// 7产检
			if (model.getIs_prenatal().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 8:
			// 8胎动
			if (model.getIs_quickening().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		}
		return r;
	}

	/**
	 * Applies a successful record: codes 1 and 2 rewrite the stored cycle settings and return
	 * without touching the cell, while codes 3 to 8 change the cell's record and store it back.
	 */
	private void chageData(int posi, String mark, String count, String date) {
		int m = Integer.parseInt(mark);
		CalendarListModel model = adapter.daysModels.get(posi).getModel();
		if (null == model) {
			model = new CalendarListModel();
		}
		switch (m) {
		case 1:
			// 1大姨妈来了 change months start

			// cycle上次月经的开始时间距离本次月经的开始时间
			int cy = UserInfoUtils.getGapCount(this_start, date);

			int cycle = 0;
			try {
				cycle = Integer.parseInt(UserInfoUtils.getUserInfo(context,
						"cycle"))
						- cy;
			} catch (Exception e) {
			}

			if (!second) {
				// 不为第二次月经，则重新定义周期天数
				Log.i("mifen", "cycle==" + cycle + "cy--" + cy);
				// First-period case: stores the new start and a cycle of the old value minus cy.
				UserInfoUtils.saveUserInfo(context, "cycle", cycle + "");
				UserInfoUtils.saveUserInfo(context, "last_menstruation_time",
						date);
				// 月经持续时间 可在结束日期在本次月经结束日内或者距离本次月经结束日期在10日内，本次月经日期不能再月经持续内
				if (!TextUtils.isEmpty(this_end) && start_day > -8) {
					UserInfoUtils.saveUserInfo(context, "menstruation_days",
							(Math.abs(start_day) + 1) + "");
				}
			} else {
				int end = UserInfoUtils.getGapCount(this_end, currentDate);
				Log.i("mifen", "end-=-=" + end);
				if (end < 0) {// 正在月经中
					UserInfoUtils.saveUserInfo(context, "cycle", cycle + "");
					UserInfoUtils.saveUserInfo(context,
							"last_menstruation_time", date);

				} else {

					// 接应月经
					int d = UserInfoUtils.getGapCount(date, currentDate);// 本次开始时间距离当前的间隔时间
					// If the new start lies more than cy days before today, the stored start is
					// moved forward by cy days.
					if (d > cy) {
						String start = TimeUtils.getDateAdd(date, cy + "");
						UserInfoUtils.saveUserInfo(context,
								"last_menstruation_time", start);
					} else {
						UserInfoUtils.saveUserInfo(context,
								"last_menstruation_time", date);
					}

					Log.i("mifen", "cyyyyy-" + cy + "--" + this_start + "==="
							+ date);
					UserInfoUtils.saveUserInfo(context, "cycle", cy + "");
					// 月经持续时间 可在结束日期在本次月经结束日内或者距离本次月经结束日期在10日内，本次月经日期不能再月经持续内
					if (start_day > -8) {
						UserInfoUtils.saveUserInfo(context,
								"menstruation_days",
								(Math.abs(start_day) + 1) + "");
					}
				}
			}
			// Marks the stored settings as changed before returning; the cell itself is refreshed
			// by the month reload.
			UserInfoUtils.saveUserInfo(context, "update_record", "1");
			return;
		case 2:
			// 2大姨妈走了
			// cycle此次月经结束时间距离下次月经开始时间
			String next_start = TimeUtils.getDateAdd(this_start,
					UserInfoUtils.getUserInfo(context, "cycle"));
			int i = UserInfoUtils.getGapCount(date, next_start);
			int endday = UserInfoUtils.getGapCount(this_end, date);

			int c = 0;
			// When the end date is within 8 days of the predicted next start, the cycle grows by
			// the gap from this_end to the end date.
			if (i <= 8) {
				try {
					c = Integer.parseInt(UserInfoUtils.getUserInfo(context,
							"cycle"));
				} catch (Exception e) {
				}
				UserInfoUtils.saveUserInfo(context, "cycle", (c + endday) + "");
			}
			UserInfoUtils.saveUserInfo(context, "update_record", "1");
			// 月经持续时间
			UserInfoUtils.saveUserInfo(context, "menstruation_days",
					(end_day + 1) + "");
			return;

		case 3:
			// 3性生活
			if (model.getIs_make_love().equals("0")) {
				model.setIs_make_love("1");
			} else {
				model.setIs_make_love("0");
			}
			break;
		case 4:
			// 4体重
			if (Double.parseDouble(count) == 0) {
				model.setWeight("0.00");
			} else {
				model.setWeight(count);
			}

			break;
		case 5:
			// 5运动
			if (model.getExercise().equals("0")) {
				model.setExercise("1");
			} else {
				model.setExercise("0");
			}
			break;
		case 6:
			// 6晨吐
			if (model.getIs_morning_sickness().equals("0")) {
				model.setIs_morning_sickness("1");
			} else {
				model.setIs_morning_sickness("0");
			}
			break;
		case 7:
			// 7产检
			if (model.getIs_prenatal().equals("0")) {
				model.setIs_prenatal("1");
			} else {
				model.setIs_prenatal("0");
			}
			break;
		case 8:
			// 8胎动
			if (model.getIs_quickening().equals("0")) {
				model.setIs_quickening("1");
			} else {
				model.setIs_quickening("0");
			}
			break;
		}
		// Needed when the cell had no record and a new one was created above.
		adapter.daysModels.get(posi).setModel(model);
	}

}
