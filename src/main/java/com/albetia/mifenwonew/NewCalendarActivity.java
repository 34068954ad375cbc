/*
 * Shows a month calendar of cycle or pregnancy stages and lets the user record events on past days
 * and today. initValues works out today's date and calls getData, which fetches the month on a
 * worker thread and posts GET_DATA to the handler; the handler rebuilds CalendarAdapter, the
 * header and the summary panel through setData. Tapping a day runs showWindow, which works out
 * which period options to offer and fills this_start, this_end, start_day, end_day and second.
 * record then sends the choice and chageData reads those fields, so showWindow must run first. The
 * frist flag tells setData whether to look up today's cell again.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.CalendarAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.CalendarHealthModel;
import com.albetia.mifenwonew.model.CalendarListModel;
import com.albetia.mifenwonew.model.CalendarModel;
import com.albetia.mifenwonew.utils.OnCalendarClickListener;
import com.albetia.mifenwonew.utils.TimeUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.calderio.app.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single onClick handles every click listener the activity sets, switching on the view id.
 */
public class NewCalendarActivity extends BaseDataActivity implements
		View.OnClickListener {
	/**
	 * Replaced by a new adapter on every successful GET_DATA; it is read only once frist has been
	 * cleared, after the first load.
	 */
	private CalendarAdapter adapter = null;
	/**
	 * Offset in months from the current month, passed to CalendarAdapter and moved by one with
	 * each arrow press.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	/**
	 * Today's year, month and day, parsed once in initValues; they are not moved when the user
	 * changes month.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;

	/**
	 * Index of the selected grid cell. setData sets it on a first pass and the item click sets it;
	 * later setData calls reuse it.
	 */
	private int posi = 0;
	/**
	 * Today as "yyyy-MM-dd", the limit for isCanRecord and the reference date in showWindow and
	 * chageData.
	 */
	private String currentDate = "";
	private ImageView backImageView, lastImageView, nextImageView;
	private TextView setTextView, monthText;
	private AtMostGridView gridView;
	private LinearLayout layout;
	private CalendarModel model;
	private TextView typeTextView;
	private LinearLayout recordLayout;
	private PopupWindow popupWindow;
	private RelativeLayout typeLayout;
	private LinearLayout comeLayout, goneLayout, loveLayout, weightLayout,
			sportLayout, srckLayout, checkLayout;
	private TextView quickTextView, weightTextView, healTextView,
			checkTextView;
	/**
	 * Values of Message.what that tell the handler whether a fetch or a record call finished.
	 */
	private final int GET_DATA = 1;
	private final int RECORD = 2;
	/**
	 * Year and month of the shown page without zero padding, e.g. "2024-3", sent to the server and
	 * reloaded by onLoad.
	 */
	private String dateString = "";
	/**
	 * Whether the record detail list under the type row is expanded.
	 */
	private boolean show = false;
	/**
	 * True before each fetch so that the next setData looks for the cell whose day number matches
	 * day_c; setData then clears it.
	 */
	private boolean frist = true;
	/**
	 * Set in showWindow when the tapped date lies after both this_start and this_end; chageData
	 * uses it to choose how to rewrite the stored cycle.
	 */
	private boolean second = false;
	/**
	 * Day gaps worked out in showWindow and reused by chageData to save menstruation_days.
	 */
	private int end_day = 0;
	private int start_day = 0;
	private String this_start = "";//本次经期开始时间
	private String check_day = "";//查看当前日期
	private String this_end = "";//本次经期结束时间
	private String re_term = "";//预产期
	private String last_end = "";//上次经期结束时间

	@Override
	protected void initView() {
		// Builds the page from the inflated layout and hands it to the base container.
		View view = View.inflate(context, R.layout.fragment_calendar, null);
		gridView = getView(view, R.id.amgv_cale_calendar);
		backImageView = getView(view, R.id.iv_cale_back);
		lastImageView = getView(view, R.id.iv_cale_last);
		nextImageView = getView(view, R.id.iv_cale_next);
		setTextView = getView(view, R.id.tv_cale_state);
		monthText = getView(view, R.id.tv_cale_month);
		layout = getView(view, R.id.ll_cale_hint);
		typeTextView = getView(view, R.id.tv_cale_today_type);
		recordLayout = getView(view, R.id.ll_cale_record);
		typeLayout = getView(view, R.id.rl_cale_type);
		comeLayout = getView(view, R.id.ll_cale_record_come);
		goneLayout = getView(view, R.id.ll_cale_record_goes);
		loveLayout = getView(view, R.id.ll_cale_record_love);
		weightLayout = getView(view, R.id.ll_cale_record_weight);
		sportLayout = getView(view, R.id.ll_cale_record_sport);
		srckLayout = getView(view, R.id.ll_cale_record_srck);
		checkLayout = getView(view, R.id.ll_cale_record_check);
		quickTextView = getView(view, R.id.tv_cale_record_quick);
		weightTextView = getView(view, R.id.tv_cale_record_weight);
		healTextView = getView(view, R.id.tv_cale_health);
		checkTextView = getView(view, R.id.tv_cale_check);
		addViewToContainer(view);
		// Makes sure the cache file exists; any error is only printed.
		try {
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
		// Hides the base class's top bar because the layout has its own header.
		topBaseLayout.setVisibility(View.GONE);
		Date date = new Date();
		// The pattern puts year, month and day at split indexes 0, 1 and 2. parseInt drops zero
		// padding, so "03" becomes 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当前日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		String aa = UserInfoUtils.getUserInfo(context, "is_pregnant");
		// The due date and last period end are loaded only when the pregnant flag is "1"; getType
		// reads them in that case.
		if (aa.equals("1")) {
			re_term = UserInfoUtils.getUserInfo(context, "pre_date");
			last_end = UserInfoUtils.getUserInfo(context, "menstruation_end_time");
		}
		// On the first call frist is still true and adapter is null, so the month comes from
		// today's date.
		if (!frist) {
			dateString = adapter.getShowYear() + "-" + adapter.getShowMonth();
		} else {
			dateString = year_c + "-" + month_c;
		}
		getData(dateString);

	}

	@Override
	protected void initListeners() {
		backImageView.setOnClickListener(this);
		lastImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		setTextView.setOnClickListener(this);
		// setData later removes or restores this listener, depending on whether the day has any
		// records.
		typeLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		sportLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The value "2" shows that stored records changed elsewhere. It is reset to "1" so that
		// onLoad refetches the shown month only once.
		String record = UserInfoUtils.getUserInfo(context, "is_record");
		if (!TextUtils.isEmpty(record)) {
			if (record.equals("2")) {
				UserInfoUtils.saveUserInfo(context, "is_record", "1");
				if (!frist) {
					dateString = adapter.getShowYear() + "-"
							+ adapter.getShowMonth();
				} else {
					dateString = year_c + "-" + month_c;
				}
				onLoad();
			}
		}
	}

	/**
	 * Returns the stage code for a "yyyy-M-d" day, which getData sends to the server. When not
	 * pregnant, the gap from the last period start is taken modulo the cycle. With cycle 28 and 5
	 * period days, a gap of 2 gives mod 2 and "5", a gap of 40 gives mod 12 and "6", and a gap of
	 * 33 gives mod 5 and "4". setData shows 5, 6 and 4 as menses, ovulate and safe period.
	 */
	private String getType(String day) {
		String type = "";
		String is_pregnant = UserInfoUtils.getUserInfo(context, "is_pregnant");
		if (is_pregnant.equals("0"))// 未怀孕
		{
			String last_time = UserInfoUtils.getUserInfo(context,
					"last_menstruation_time");
			int cycleDay = 0;
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "cycle"))) {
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
			// When no cycle is stored, cycleDay is 0 and the raw gap is used, which avoids a
			// modulo by zero.
			int modDay = cycleDay > 0 ? disDay % cycleDay : disDay;
			if (modDay < continueDay) {
				type = "5";
			} else {
				// Ovulation needs at least 3 days after the period and at least 4 days before the
				// next cycle starts.
				if ((modDay >= continueDay + 3) && ((cycleDay - modDay) >= 4)) {
					type = "6";
				} else {
					type = "4";
				}
			}
		} else if (is_pregnant.equals("1")) {
			if (TextUtils.isEmpty(re_term)) {
				String[] pregnant_time = last_end.split("-");
				if (pregnant_time.length == 3) {
					int pregnant_year = Integer.valueOf(pregnant_time[0]);
					int pregnant_month =  Integer.valueOf(pregnant_time[1]);
					int pregnant_day = Integer.valueOf(pregnant_time[2]);
					// With no due date stored, the saved period end date is moved back by a week,
					// rolling into the previous month when needed. Days 8 and above just subtract
					// 7. Days 1–7 become the previous month's last day minus (7 - day), so January
					// 3 becomes December 27 of the year before.
					if (pregnant_month == 1) {
						if (pregnant_day < 8) {
							pregnant_time[0] = String.valueOf(pregnant_year-1);
							pregnant_time[1] = "12";
							pregnant_time[2] = String.valueOf(31-(7-pregnant_day));
						} else {
							pregnant_time[2] = String.valueOf(pregnant_day-7);
						}
					} else if (pregnant_month == 3) {
						if (isLeapYear(pregnant_year)) {
							if (pregnant_day < 8) {
								pregnant_time[1] = String.valueOf(pregnant_month-1);
								pregnant_time[2] = String.valueOf(29-(7-pregnant_day));
							} else {
								pregnant_time[2] = String.valueOf(pregnant_day-7);
							}
						} else {
							if (pregnant_day < 8) {
								pregnant_time[1] = String.valueOf(pregnant_month-1);
								pregnant_time[2] = String.valueOf(28-(7-pregnant_day));
							} else {
								pregnant_time[2] = String.valueOf(pregnant_day-7);
							}
						}
					} else if (pregnant_month == 2 || pregnant_month == 4 || pregnant_month == 6 || pregnant_month == 8 || pregnant_month == 9 || pregnant_month == 11) {
						if (pregnant_day < 8) {
							pregnant_time[1] = String.valueOf(pregnant_month-1);
							pregnant_time[2] = String.valueOf(31-(7-pregnant_day));
						} else {
							pregnant_time[2] = String.valueOf(pregnant_day-7);
						}
					} else {
						if (pregnant_day < 8) {
							pregnant_time[1] = String.valueOf(pregnant_month-1);
							pregnant_time[2] = String.valueOf(30-(7-pregnant_day));
						} else {
							pregnant_time[2] = String.valueOf(pregnant_day-7);
						}
					}
				}
				String pregnant_date = "";
				if (pregnant_time.length == 3) {
					pregnant_date = pregnant_time[0] + "-"+pregnant_time[1]+"-"+pregnant_time[2];
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date2 = new Date();// 取时间
				double pregnantTime = 0,currentTime = 0;
				try {
					java.util.Date date = sdf.parse(day);
					// "%ts" formats seconds since the epoch. If either parse fails, both times
					// stay 0, the length comes out 0 and the type falls to "1".
					java.util.Date pDate = sdf.parse(pregnant_date.toString());
					pregnantTime = Float
							.valueOf(String.format("%ts", pDate));
					currentTime = Float.valueOf(String.format("%ts", date));
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
				// The seconds difference is cast to int and then divided into whole days. For
				// example, 100 days gives type "2".
				int pregnantLength = (int) (currentTime - pregnantTime) / 3600 / 24;
				// More than 280 days, the full term, gives "9", which setData shows as lactation.
				if (pregnantLength > 280) {
					return "9";
				}
				int aa = pregnantLength / 7;
				// Stage limits are 12, 28 and 40 weeks, that is 84, 196 and 280 days, mapped to
				// early, mid and late pregnancy.
				if (pregnantLength <= (12 * 7)) {
					type = "1";
				} else if (pregnantLength <= (12 * 7 + 16 * 7)) {
					type = "2";
				} else if (pregnantLength <= (12 * 7 + 16 * 7 + 12 * 7)) {
					type = "3";
				}
			}else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date preDate = null;
				Date date2 = new Date();// 取时间
				try {
					preDate = sdf.parse(re_term);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double preTime = Float.valueOf(String.format("%ts", preDate));
				double currentTime = Float.valueOf(String.format("%ts", date2));
				int dis_time = (int) (preTime - currentTime);
				// A due date already passed gives "9" before the subtraction.
				if (dis_time<0) {
					return "9";
				}
				dis_time = (280 -dis_time/3600/24);
				int aa = dis_time / 7;//周
				if (dis_time <= (12 * 7)) {
					type = "1";
				} else if (dis_time <= (12 * 7 + 16 * 7)) {
					type = "2";
				} else if (dis_time <= (12 * 7 + 16 * 7 + 12 * 7)) {
					type = "3";
				}
			}
		} else {
			// Any other pregnant value, including the value "2" tested in showWindow, gives "7".
			type = "7";
		}
		return type;
	}

	/*
	 * 判断闰年
	 */
	private boolean isLeapYear(int year){ 
		/**
		 * 分析： 第一个条件解析为year是4的倍数且year不是100的倍数 第二个条件为year是400的倍数
		 * 两者满足其一即为闰年
		 * 
		 */
		return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? true : false; 
	} 

	/**
	 * Shows the loading view and sets frist again, so the reloaded month selects today's day
	 * number.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
		frist = true;
		getData(dateString);

	}

	private void getData(final String date) {
		// Selects today's day number within the requested month until the user taps another cell.
		check_day = date+"-"+day_c;
		new Thread(new Runnable() {
			public void run() {
				// The type uses dateString, which every caller sets to the same value as date
				// before calling.
				String type = getType(dateString + "-" + day_c);
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getCaledar(uid, type, date);
				Log.i("mifen", "result---" + result);
				int code = JsonParse.getResponceCode(result);
				// Any code other than 100 leaves an empty CalendarModel, so the handler and
				// setData still have a model to read.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							CalendarModel.class, result, true);
				} else {
					model  = new CalendarModel();
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * This Handler is created with the activity and runs on its main thread, so all view updates
	 * from the worker threads go through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for both message kinds, since record shows a dialog and onLoad shows the
			// loading view.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
				// Code 101 also builds the calendar, using the empty model set in getData.
				case 101:
					adapter = new CalendarAdapter(context, getResources(),
							jumpMonth, jumpYear, year_c, month_c, day_c, model);
					addGridView();
					setTop();
					gridView.setAdapter(adapter);
					// In the current month the summary follows today's cell; in other months it
					// follows the checked cell.
					if (new StringBuilder(String.valueOf(month_c)).toString()
							.equals(adapter.getShowMonth())) {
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
			// arg1 is the server code, arg2 the cell index and obj the record mark.
			case RECORD:
				int record = msg.arg1;
				String type = (String) msg.obj;
				switch (record) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// Period start or end changes the stored cycle and the returned model, so the
					// whole month is reloaded. Other marks only refresh the one cell.
					if (type.equals("1")||type.equals("2")) {
						popupWindow.dismiss();
						onLoad();
					} else {
						adapter.notifyDataSetChanged();
						if (adapter.daysModels.get(msg.arg2).isToday()) {
							setData(true);
						}else {
							setData(false);
						}
						// isRecord reads the cell after chageData has toggled it, so true means
						// the value is now set and false means it was cleared.
						boolean isc = isRecord(type,msg.arg2);
						if (!isc) {
							TipUtils.showToast(context, R.string.clear_succe);
						} else {
							TipUtils.showToast(context, R.string.record_succe);
						}
					}
					break;
				case 101:
					boolean ica = isRecord(type,msg.arg2);
					// The cell is unchanged on failure, so a recorded day means its clearing failed.
					if (ica) {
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
				default:
					TipUtils.showToast(context, R.string.data_error);
					break;
				}
				break;
			}

		};
	};

	/**
	 * Pads a one-digit month, e.g. "3" becomes "03", between the year and month labels.
	 */
	private void setTop() {
		String s = adapter.getShowMonth();
		s = s.length() > 1 ? s : "0" + s;
		monthText.setText(adapter.getShowYear() + getString(R.string.year) + s
				+ getString(R.string.month));
	}

	/**
	 * The type label comes from cell posi, while today picks which cell's records fill the detail
	 * list.
	 */
	private void setData(boolean today) {
		boolean ttt = true;
		int p = 0;
		if (frist) {
			frist = false;
			// There is no break, so the last cell with the matching day number wins. Cells from
			// the months on either side can repeat a number.
			for (int i = 0; i < adapter.daysModels.size(); i++) {
				if (new StringBuilder(String.valueOf(day_c)).toString().equals(
						adapter.daysModels.get(i).getDay())) {
					p = i;
				}
			}
			// When the matched cell is not today (another month is shown), ttt is false and the
			// label is hidden through case 10.
			if (adapter.daysModels.get(p).isToday()) {
				ttt = true;
			} else {
				ttt = false;
			}
			posi = p;
		} else {
			p = posi;
		}
		String type = adapter.daysModels.get(p).getState();
		String isPregnant = UserInfoUtils.getUserInfo(context,"is_pregnant");
		if (isPregnant.equals("0")) {
			layout.setVisibility(View.VISIBLE);
		}else {
			layout.setVisibility(View.GONE);
			
		}
		// A state that does not parse leaves 0, which shows the safe period label.
		int t = 0;
		try {
			t = Integer.parseInt(type);
		} catch (Exception e) {
		}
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
		// Set false after the checks when every record field is empty, or when the day has no
		// model.
		boolean state = true;
		// This local model hides the CalendarModel field; that field is read below as this.model.
		CalendarListModel model = getModel(today);
		if (model != null) {
			if (model.getIs_menstruation_start().equals("0")) {
				comeLayout.setVisibility(View.GONE);

			} else {
				state = true;
				comeLayout.setVisibility(View.VISIBLE);
			}
			if (model.getIs_menstruation_end().equals("0")) {
				goneLayout.setVisibility(View.GONE);

			} else {
				state = true;
				goneLayout.setVisibility(View.VISIBLE);
			}
			if (model.getIs_make_love().equals("0")) {
				loveLayout.setVisibility(View.GONE);

			} else {
				state = true;
				loveLayout.setVisibility(View.VISIBLE);
			}
			// The weight "0.00" is the marker for no weight recorded.
			if (model.getWeight().equals("0.00")) {
				weightLayout.setVisibility(View.GONE);

			} else {
				state = true;
				weightTextView.setText(getString(R.string.record_weight) + "  "
						+ model.getWeight() + "kg");
				weightLayout.setVisibility(View.VISIBLE);
			}
			if (model.getExercise().equals("0")) {
				sportLayout.setVisibility(View.GONE);

			} else {
				state = true;
				sportLayout.setVisibility(View.VISIBLE);
			}
			if (model.getIs_morning_sickness().equals("0")) {
				srckLayout.setVisibility(View.GONE);

			} else {
				state = true;
				srckLayout.setVisibility(View.VISIBLE);
			}
			if (model.getIs_prenatal().equals("0")) {
				checkLayout.setVisibility(View.GONE);

			} else {
				state = true;
				checkLayout.setVisibility(View.VISIBLE);
			}
			if (model.getIs_quickening().equals("0")) {
				quickTextView.setVisibility(View.GONE);
			} else {
				state = true;
				quickTextView.setVisibility(View.VISIBLE);
			}
			if (model.getIs_menstruation_start().equals("0")
					&& model.getIs_menstruation_end().equals("0")
					&& model.getIs_make_love().equals("0")
					&& model.getWeight().equals("0.00")
					&& model.getExercise().equals("0")
					&& model.getIs_morning_sickness().equals("0")
					&& model.getIs_quickening().equals("0")
					&& model.getIs_prenatal().equals("0")) {
				state = false;
			}
		} else {
			state = false;
			comeLayout.setVisibility(View.GONE);
			goneLayout.setVisibility(View.GONE);
			loveLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
			sportLayout.setVisibility(View.GONE);
			srckLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			quickTextView.setVisibility(View.GONE);
		}
		// With nothing recorded, "not recorded" is added to the label and the row can no longer
		// expand.
		if (state) {
			checkTextView.setVisibility(View.VISIBLE);
			typeLayout.setOnClickListener(this);
		} else {
			typeTextView
					.setText(typeTextView.getText() + getString(R.string.not_record));
			checkTextView.setVisibility(View.GONE);
			typeLayout.setOnClickListener(null);
		}
		// Shows only the first health tip of the month's response.
		if (this.model.getHealthtipslist().size() > 0) {
			healTextView.setText(((CalendarHealthModel) this.model.getHealthtipslist().get(0))
					.getContent());
		}
	}

	/**
	 * Returns the model of the cell flagged as today or as checked. It returns null when there is
	 * no such cell, for example today's cell while another month is shown.
	 */
	private CalendarListModel getModel(boolean today) {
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
	 * Steps one month with year wrap, e.g. 2024-1 back gives "2023-12". The result has no padding,
	 * like dateString.
	 */
	private String getDate(boolean last) {
		int year = Integer.parseInt(adapter.getShowYear());
		int month = Integer.parseInt(adapter.getShowMonth());
		if (last) {
			if (month == 1) {
				year--;
				month = 12;
			} else {
				month--;
			}
		} else {
			if (month == 12) {
				year++;
				month = 1;
			} else {
				month++;
			}
		}
		return year + "-" + month;
	}

	/**
	 * Returns false once the shown month is 3 months before (down) or after the current month. The
	 * -9 case covers the year boundary: current month 2 and shown month 11 gives 2 - 11 = -9, so
	 * the back arrow is blocked.
	 */
	private boolean outRange(boolean down) {
		boolean state = true;
		int month = Integer.parseInt(adapter.getShowMonth());
		if (down) {
			if (month_c - month == 3 || month_c - month == -9) {
				state = false;
			}
		} else {
			if (month - month_c == 3 || month - month_c == -9) {
				state = false;
			}
		}
		return state;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cale_back:
			finish();
			break;
		// Each move keeps the listener attached, shifts jumpMonth, shows the loader, and sets
		// frist so the new month selects the same day number.
		case R.id.iv_cale_last:
			if (outRange(true)) {
				addGridView();
				jumpMonth = jumpMonth - 1;
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				dateString = getDate(true);
				check_day = dateString+"-"+day_c;
				frist = true;
				getData(dateString);
			}
			break;
		case R.id.iv_cale_next:
			if (outRange(false)) {
				addGridView();
				jumpMonth = jumpMonth + 1;
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				dateString = getDate(false);
				check_day = dateString+"-"+day_c;
				frist = true;
				getData(dateString);
			}
			break;
		case R.id.tv_cale_state:
			// Opens the record screen with the is_center flag.
			Intent baseInfo = new Intent(context, RecordActivity.class);
			baseInfo.putExtra("is_center", true);
			startActivity(baseInfo);
			break;
		case R.id.rl_cale_type:
			if (show) {
				recordLayout.setVisibility(View.GONE);
				// Swaps the arrow icon to match whether the list is open.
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
			// The same trend screen is used for weight (true) and for sport (false).
			Intent base = new Intent(context, WeightTrendActivity.class);
			base.putExtra("weight", true);
			startActivity(base);
			break;
		case R.id.ll_cale_record_sport:
			Intent baseas = new Intent(context, WeightTrendActivity.class);
			baseas.putExtra("weight", false);
			startActivity(baseas);
			break;

		}
	}

	private void addGridView() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean come = false;
				boolean gone = false;
				// getModelPosi maps the cell to its index in the month's record list, or a
				// negative number when there is none. come and gone tell the popup whether the day
				// already has a period start or end.
				int recordIndex = adapter.getModelPosi(position);
				if (model.getRecordlist().size() > 0) {
					if (recordIndex >= 0) {
						if (((CalendarListModel) model.getRecordlist().get(recordIndex))
								.getIs_menstruation_start().equals("1")) {
							come = true;
						}
						if (((CalendarListModel) model.getRecordlist().get(recordIndex))
								.getIs_menstruation_end().equals("1")) {
							gone = true;
						}
					}
				}
				// Only cells of the shown month respond. Tapping a new cell moves the selection
				// and the summary; the popup opens only for dates up to today.
				if (adapter.daysModels.get(position).isMonth()) {
					String date = adapter.getShowYear() + "-"
							+ adapter.getShowMonth() + "-"
							+ adapter.daysModels.get(position).getDay();
					posi = position;
					if (!adapter.daysModels.get(position).isCheck()) {
						checkOne(position);
						if (adapter.daysModels.get(position).isToday()) {
							setData(true);
						}else {
							setData(false);
						}
						adapter.notifyDataSetChanged();
					}
					if(isCanRecord(date)){
						showWindow(view, date, position, come, gone);
					}
				}
			}
		});
	}
	
	/**
	 * A negative gap from date to currentDate blocks recording, so later dates open no popup.
	 */
	private boolean isCanRecord(String date){
		boolean can = true;
		int cj = UserInfoUtils.getGapCount(date, currentDate);
		if (cj<0) {
			can = false;
		}
		return can;
	}

	private void showWindow(View view, final String date, final int posi,
			boolean come, boolean gone) {
		String string = UserInfoUtils.getUserInfo(context, "is_pregnant");
		boolean p = false;
		if (!TextUtils.isEmpty(string)) {
			if (string.equals("1")) {
				p = true;
			}
		}
		this_start = adapter.getThisStart(date);
		// The end option is offered only when the gap from this_start to the date is 1 to 9 days.
		// For a start on the 3rd and a tap on the 8th, end_day is 5 and chageData later saves 6
		// period days.
		end_day = UserInfoUtils.getGapCount(date, this_start);
		boolean can_go = true;
		if (end_day < 0) {
			end_day = UserInfoUtils.getGapCount(this_start, date);
			if (end_day >= 10 || end_day < 1) {
				can_go = false;
			}
		} else {
			can_go = false;
		}
		boolean can_come = true;
		int con = 0;
		try {
			// menstruation_days minus one is added to the start, so 5 days from the 3rd gives
			// this_end on the 7th. If the value does not parse, con stays 0.
			con = Integer.parseInt(UserInfoUtils.getUserInfo(context, "menstruation_days"))-1;
		} catch (Exception e) {
		} 
		this_end = TimeUtils.getDateAdd(this_start, con+"");
		String last_start;
		// A date after both this_start and this_end is treated as a new period of the current
		// cycle; otherwise the server's last start is used.
		if (UserInfoUtils.getGapCount(this_start, date) >0 && UserInfoUtils.getGapCount(this_end, date)>0) {
			last_start = this_start;
			second = true;
		}else {
			second = false;
			last_start = model.getLast_start_time();
		}
		Log.i("mifen","this--"+this_start +"=="+date+"--end-"+this_end +"--"+last_start);
		if (!TextUtils.isEmpty(last_start) && second) {
			second = true;
			Log.i("mifen","dierci");
			// When this_end is after today, the server's last period end is used instead. Dates 0
			// to 8 days before that end, or 40 or more days before it, cannot start a period.
			int end = UserInfoUtils.getGapCount(this_end, currentDate);
			if (end < 0) {
				this_end = model.getLast_end_time();
				start_day = UserInfoUtils.getGapCount(date, this_end);
				if (start_day <= 0 && (start_day > -9 || start_day <= -40)) {
					can_come = false;
				}
			} else {
				// Using this_end, a start is blocked more than 10 days after it, on it, or up to 8
				// days before it.
				start_day = UserInfoUtils.getGapCount(date, this_end);
				if (start_day > 10) {
					can_come = false;
				} else {
					if (start_day == 0) {
						can_come = false;
					} else {
						if (start_day > -9 && start_day < 1) {
							can_come = false;
						}
					}
				}
			}
		} else {
			// The gap to the adapter's predicted next start blocks a start at 40 or more. When
			// this_end is set, it replaces that gap: positive gaps must be 1 to 10, and
			// non-positive gaps must be -39 to -9, so -15 passes and -5 does not.
			start_day = UserInfoUtils.getGapCount(date, adapter.getRNextStart(date));
			if(start_day >= 40){
				can_come = false;
			}
			if (!TextUtils.isEmpty(this_end)) {
			start_day = UserInfoUtils.getGapCount(date, this_end);
			}
			if (start_day > 0) {
				if (start_day > 10 || start_day < 1) {
					can_come = false;
				}
			} else {
				if (start_day > -9 || (start_day <= -40)) {
					can_come = false;
				}
			}
			Log.i("mifen","diyici=="+start_day);
		}
		WindowUtils.showWindow(view, p, can_go, can_come, come, gone,
				new OnCalendarClickListener() {
					@Override
					public void onWeightClick(String weight,
							PopupWindow popupWindow) {

					}

					@Override
					public void onRecordClick(String mark,
							PopupWindow pop) {
						// Stored in the field so the handler can dismiss it after a period start
						// or end succeeds.
						popupWindow = pop;
						// Mark "4" opens weight entry. Mark "1" with pregnant value "2" opens the
						// record screen. Every other mark is sent at once with weight "0.00".
						if (mark.equals("4")) {
							popupWindow.dismiss();
							showWeight(date);
						} else {
							String is = UserInfoUtils.getUserInfo(context, "is_pregnant");
							if (mark.equals("1") && is.equals("2")) {
								Intent intent = new Intent(context,RecordActivity.class);
								startActivity(intent);
							} else {
								record(mark, date, posi, "0.00");
							}
						}
					}
				});
	}
	/*
	 * 显示体重的弹窗
	 */
	private void showWeight(final String date) {
		WindowUtils.showWeightMenu(this,
				new OnCalendarClickListener() {
					@Override
					public void onWeightClick(String weight,
							PopupWindow popupWindow) {
						// Uses the posi field, the cell last tapped, not the posi of showWindow;
						// both are the same cell after an item click.
						record("4", date, posi, weight);
						popupWindow.dismiss();
					}

					@Override
					public void onRecordClick(String mark,
							PopupWindow popupWindow) {

					}
				});
	}
	/*
	 * 记录
	 */
	private void record(final String mark, final String date,final int posi,
			final String count) {
		// The server call runs on a worker thread. On code 100, chageData updates local data
		// before the handler refreshes the views.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.record(uid, mark, date,
						count);
				Log.i("mifen", "resu--=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.arg2 = posi;
				msg.obj = mark;
				if (code == 100) {
					if (mark.equals("1")||mark.equals("2")) {
						chageData(posi, mark, count,date);
					}else {
						chageData(posi, mark, count,date);
					}
					// Period marks also replace the month model with the response, ready for the
					// reload the handler starts.
					if (mark.equals("1") || mark.equals("2")) {
						model = ModelUtils.getModel("code", "result",
								CalendarModel.class, result, true);
					}
				}

				msg.what = RECORD;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Sets check_day and leaves exactly one cell checked.
	 */
	private void checkOne(int p) {
		check_day  = adapter.getShowYear()+"-"+adapter.getShowMonth()+"-"+adapter.daysModels.get(p).getDay();
		for (int i = 0; i < adapter.daysModels.size(); i++) {
			if (i == p) {
				adapter.daysModels.get(i).setCheck(true);
			} else {
				adapter.daysModels.get(i).setCheck(false);
			}
		}
	}

	/**
	 * Reads whether the mark's field is set on the cell: 3 love, 4 weight, 5 exercise, 6 morning
	 * sickness, 7 prenatal, 8 quickening. Marks 1 and 2 return false.
	 */
	private boolean isRecord(String mark, int p) {
		int m = Integer.parseInt(mark);
		CalendarListModel model = adapter.daysModels.get(p).getModel();
		if (model == null) {
			model = new CalendarListModel();
		}
		boolean r = false;
		switch (m) {
		case 3:
			if (model.getIs_make_love().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 4:
			if (!model.getWeight().equals("0.00")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 5:
			if (model.getExercise().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 6:
			if (model.getIs_morning_sickness().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 7:
			if (model.getIs_prenatal().equals("1")) {
				r = true;
			} else {
				r = false;
			}
			break;
		case 8:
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
	 * Marks 3 and 5 to 8 switch their flag between "0" and "1". Mark 4 stores the weight, or
	 * "0.00" when it is zero.
	 */
	private void chageData(int posi, String mark, String count,String date) {
		int m = Integer.parseInt(mark);
		CalendarListModel model = adapter.daysModels.get(posi).getModel();
		if (model == null) {
			model = new CalendarListModel();
		}
		switch (m) {
		case 3:
			if (model.getIs_make_love().equals("0")) {
				model.setIs_make_love("1");
			} else {
				model.setIs_make_love("0");
			}
			break;
		case 4:
			if (Double.parseDouble(count) == 0) {
				model.setWeight("0.00");
			} else {
				model.setWeight(count);
			}
			break;
		case 5:
			if (model.getExercise().equals("0")) {
				model.setExercise("1");
			} else {
				model.setExercise("0");
			}
			break;
		case 6:
			if (model.getIs_morning_sickness().equals("0")) {
				model.setIs_morning_sickness("1");
			} else {
				model.setIs_morning_sickness("0");
			}
			break;
		case 7:
			if (model.getIs_prenatal().equals("0")) {
				model.setIs_prenatal("1");
			} else {
				model.setIs_prenatal("0");
			}
			break;
		case 8:
			if (model.getIs_quickening().equals("0")) {
				model.setIs_quickening("1");
			} else {
				model.setIs_quickening("0");
			}
			break;
		case 1:
			// cy is the gap from this_start to the new start. Without second, the stored cycle
			// loses cy; for example a cycle of 28 with cy 4 saves 24.
			int cy = UserInfoUtils.getGapCount(this_start, date);
			int cycle = 0;
			try {
				cycle = Integer.parseInt(UserInfoUtils.getUserInfo(context, "cycle"))-cy;
			} catch (Exception e) {
			}
			if (second) {
				int end = UserInfoUtils.getGapCount(this_end, currentDate);
				Log.i("mifen","end-=-="+end);
				if(end < 0){
					UserInfoUtils.saveUserInfo(context, "cycle", cycle+"");
					UserInfoUtils.saveUserInfo(context, "last_menstruation_time",
							date);
				}else {
					// When today is more than cy days after the date, the saved last start is
					// moved to date plus cy. Either way cy becomes the cycle.
					int d = UserInfoUtils.getGapCount(date, currentDate);
					if (d > cy) {
					String start = TimeUtils.getDateAdd(date,cy+"");
					UserInfoUtils.saveUserInfo(context,"last_menstruation_time",start);
					}else {
						UserInfoUtils.saveUserInfo(context,"last_menstruation_time",date);
					}
					Log.i("mifen", "cyyyyy-"+cy +"--"+this_start+"==="+date);
					UserInfoUtils.saveUserInfo(context,"cycle", cy+"");
					if (start_day>-8) {
						UserInfoUtils.saveUserInfo(context, "menstruation_days", Math.abs(start_day)+1+"");
					}
				}
			} else {
				Log.i("mifen","cycle=="+cycle+"cy--"+cy);
				UserInfoUtils.saveUserInfo(context, "cycle", cycle+"");
				UserInfoUtils.saveUserInfo(context, "last_menstruation_time", date);
				if (!TextUtils.isEmpty(this_end)) {
					if (start_day>-8) {
						UserInfoUtils.saveUserInfo(context, "menstruation_days", Math.abs(start_day)+1+"");
					}
				}
			}
			UserInfoUtils.saveUserInfo(context, "update_record", "1");
			// Period marks return before setModel, because the handler reloads the month instead.
			return;
		case 2:
			// When the date falls no later than 8 days past the predicted next start, the cycle
			// grows by the gap from this_end to the date. The period length becomes end_day + 1.
			String next_start = TimeUtils.getDateAdd(this_start, UserInfoUtils.getUserInfo(context, "cycle"));
			int i = UserInfoUtils.getGapCount(date, next_start);
			int endday = UserInfoUtils.getGapCount(this_end, date);
			if (i<=8) {
				int c = 0;
				try {
					c = Integer.parseInt(UserInfoUtils.getUserInfo(context, "cycle"));
				} catch (Exception e) {
				}
				UserInfoUtils.saveUserInfo(context, "cycle", c+endday+"");
			}
			UserInfoUtils.saveUserInfo(context, "update_record", "1");
			UserInfoUtils.saveUserInfo(context, "menstruation_days", end_day+1+"");
			return;
		}
		// Stores the changed model back on the cell; a newly created model would otherwise be
		// lost.
		adapter.daysModels.get(posi).setModel(model);
	}
}
