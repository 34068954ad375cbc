/*
 * Builds the cells of a month grid for an Android GridView and draws each one. The constructor
 * works out which month to show from the jump offsets, reads the server values from CalendarModel
 * and the cached user settings, then calls getCalendar. getCalendar fills the day-number array
 * through getweek, and setData turns each cell into a CalendarDaysModel. Each in-month cell gets a
 * cycle, pregnancy or lactation state, chosen by the stored is_pregnant value. The cycle lookups
 * (getStart, getNextStart, getDuration, getCycle) scan the per-cell record list built by setList,
 * falling back first to server values and then to cached ones. getView then styles each cell by
 * whether it falls before, in or after the reference month and today, and adds record icons and
 * state markers.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.mifenwonew.model.CalendarDaysModel;
import com.albetia.mifenwonew.model.CalendarListModel;
import com.albetia.mifenwonew.model.CalendarModel;
import com.albetia.mifenwonew.utils.SpecialCalendar;
import com.albetia.mifenwonew.utils.TimeUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.calderio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类描述： 日历容器存放日历数据，通过比较当前设置的日历的时间和日历上的时间让显示不同的日历
 * 
 */
public class CalendarAdapter extends BaseAdapter {
	/**
	 * One model per grid cell, rebuilt by setData and read by position in getView, so it must be
	 * built before the grid asks for views.
	 */
	public List<CalendarDaysModel> daysModels;
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	/**
	 * Cell labels shown in the grid; its length is what getCount returns. getweek replaces it with
	 * a 42-entry array when the leading blanks plus the month's days need more than 35 cells;
	 * cells after the month's last day are left null.
	 */
	private String[] dayNumber = new String[35]; // 一个gridview中的日期存入此数组中
	/**
	 * Scratch array filled by getweek; only entries up to and including the first cell of the next
	 * month are written before copying.
	 */
	private String[] daysNumber = new String[42]; // 一个gridveiw中的日期存入此数组中
	private SpecialCalendar sc = null;
	/**
	 * list holds the records from CalendarModel; models holds one CalendarListModel per grid cell,
	 * built by setList and scanned by the cycle lookups.
	 */
	private List<CalendarListModel> list,models;
	private String currentYear = ""; // 当前显示的年
	private String currentMonth = ""; // 当前显示的月
	private String currentDay = ""; // 当前的日
	/**
	 * The year and month passed to the constructor, before the jump is applied; setData compares
	 * the displayed month with them to set the_month.
	 */
	private int year = 0;
	private int month = 0;
	private int month_t = 0; // 系统当前的月
	/**
	 * Set by getweek to the cell whose number equals the device's day of month, matched on the day
	 * number alone; it stays -1 only when that day does not exist in the displayed month.
	 */
	private int currentFlag = -1; // 用于标记当天
	private String showYear = ""; // 用于在头部显示的年份
	private String showMonth = ""; // 用于头部显示的月份
	private String animalsYear = "";
	private String leapMonth = ""; // 闰哪一个月
	private String cyclical = ""; // 天干地支
	private String sys_day = "";// 系统当前日期
	private Context context;
	private String last_time = "";// 最近一次月经开始日期
	private String last_end_time = "";// 最近一次月经结束日期
	private String next_start = "";// 下一次月经开始日期
	private String local_start = "";// 本地缓存的日期
	private String local_cycle = "";// 本地缓存的周期
	private String local_continue = "";// 本地缓存的持续时间
	/**
	 * "0" selects cycle states and cycle icons, "1" selects pregnancy states and pregnancy icons,
	 * and any other value selects the lactation state in getBu.
	 */
	private String pregnant = "";// 是否怀孕
	private String re_term = "";// 预产期
	private String last_end ="";//月经结束日期
	private String bu_start ="";//哺乳开始日期

	/**
	 * Captures the device's day of month and month (1-12); the full constructor runs this first so
	 * getweek and setData can compare cells with today.
	 */
	public CalendarAdapter() {
		Calendar calendar = Calendar.getInstance();
		sys_day = "" + calendar.get(Calendar.DAY_OF_MONTH);
		month_t = calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * jumpMonth and jumpYear are offsets from year_c/month_c; the resulting year and month become
	 * currentYear and currentMonth, and getCalendar at the end builds all cell data.
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, CalendarModel model) {
		this();
		this.context = context;
		sc = new SpecialCalendar();
		list = model.getRecordlist();
		month =month_c ;
		year =year_c ;
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		last_time = model.getLast_start_time();
		last_end_time = model.getLast_end_time();
		next_start = model.getNext_start_time();
		// Positive totals wrap into later years. For example, month_c 5 with jumpMonth 9 gives 14,
		// so the year becomes year_c + 1 and the month 2; a total of 12 stays December of year_c.
		if (stepMonth > 0) {
			if (stepMonth % 12 == 0) {
				stepYear = year_c + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			// Zero or negative totals wrap backward. For example, month_c 3 with jumpMonth -5
			// gives -2, so the year becomes year_c - 1 and the month -2 % 12 + 12 = 10; a total of
			// 0 gives December of the previous year.
			stepYear = year_c - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}
		// Cached settings are read as strings. local_continue and local_cycle are parsed later
		// only when no record or server value is available.
		local_continue = UserInfoUtils.getUserInfo(context, "menstruation_days");
		local_cycle = UserInfoUtils.getUserInfo(context, "cycle");
		local_start = UserInfoUtils.getUserInfo(context, "last_menstruation_time");
		pregnant = UserInfoUtils.getUserInfo(context, "is_pregnant");
		// The due date and the end date are read only in pregnancy mode; otherwise re_term and
		// last_end stay empty and getType is not used.
		if(pregnant.equals("1")){
			 re_term = UserInfoUtils.getUserInfo(context, "pre_date");
			 last_end = UserInfoUtils.getUserInfo(context, "menstruation_end_time");

		}
		bu_start = UserInfoUtils.getUserInfo(context, "lactation_begin_time");
		currentYear = String.valueOf(stepYear);
		currentMonth = String.valueOf(stepMonth);
		currentDay = String.valueOf(day_c); // 得到当前日期是哪天
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
	}

	/**
	 * Must run after getweek, since it reads dayNumber. Each in-month cell gets a blank model
	 * dated with its zero-padded yyyy-MM-dd, unless a record has the same day-of-month part, in
	 * which case that record takes its place. Out-of-month cells keep an empty model with no date.
	 */
	private void setList(){
		models = new ArrayList<CalendarListModel>();
		for (int i = 0; i < dayNumber.length; i++) {
			CalendarListModel model = new CalendarListModel();
			if (i < daysOfMonth + dayOfWeek && i >= dayOfWeek) {
				for (int f = 0; f < list.size(); f++) {
					// Only the day part of the record date is compared, not its year or month, so
					// a record matches by its day number alone.
					String day = list.get(f).getRecord_time().split("-")[2];
							String d = "";
							if(dayNumber[i].length()==1){
								d = "0"+dayNumber[i];
							}else{
								d = dayNumber[i];
							}
							// Padding rewrites the currentMonth field itself, so later string
							// dates use "05" style. Integer.parseInt elsewhere still reads "05" as
							// 5.
							if(currentMonth.length() == 1){
								currentMonth = "0"+currentMonth;
							}
							String date = "";
							if(dayNumber[i].length()==1){
							date = currentYear+"-"+currentMonth+"-0"+dayNumber[i];
							}else{
								date = currentYear+"-"+currentMonth+"-"+dayNumber[i];
							}
							model.setRecord_time(date);
					if(day.equals(d)){
						model = list.get(f);				
					}
				}
			}
			models.add(model);
		}
	}
	/**
	 * Calls setList first because getStart, getNextStart and getDuration scan models. It then
	 * builds one CalendarDaysModel per cell, in cell order, so its index matches the GridView
	 * position.
	 */
	private void setData() {
		setList();
		daysModels = new ArrayList<CalendarDaysModel>();
		for (int i = 0; i < dayNumber.length; i++) {
			CalendarDaysModel model = new CalendarDaysModel();
			if (i < daysOfMonth + dayOfWeek && i >= dayOfWeek) {
				model.setMonth(true);
				String day = "";
				if(currentMonth.length() == 1){
					currentMonth = "0"+currentMonth;
				}
				if(dayNumber[i].length()==1){
				     day = currentYear+"-"+currentMonth+"-0"+dayNumber[i];
				}else{
					 day = currentYear+"-"+currentMonth+"-"+dayNumber[i];
				}
				// Cycle mode with records asks UserInfoUtils.getUserState for the day, passing the
				// start, cycle length and duration found around that day.
				if(pregnant.equals("0")){
					if(list.size()>0){
						String state = UserInfoUtils.getUserState(context, day, getStart(day), getCycle(day), getDuration(day));
						model.setState(state);
					}else{
						String state="10";
						// With no records and no server start date the cell gets "10", which
						// getView draws with no state marker.
						if(TextUtils.isEmpty(last_time)){
							state="10";
						}else{
						state = UserInfoUtils.getUserState(context, day, getStart(day), getCycle(day), getDuration(day));
						}
						model.setState(state);
					}
				}else if(pregnant.equals("1")){
					String state= getType(day);
					model.setState(state);
				}else{
					String state= getBu(day);
					model.setState(state);
				}
			}  
				// Set for every cell, including leading previous-month numbers and the null labels
				// after the month's end.
				model.setDay(dayNumber[i]);
				// currentFlag only matches the day of the month, so the year and month must also
				// equal the device's current ones before a cell is marked as today and checked.
				if (currentFlag == i && Integer.parseInt(currentMonth) == month_t
						&& Integer.parseInt(currentYear) == Calendar.getInstance().get(Calendar.YEAR)) {
					model.setToday(true);
					model.setCheck(true);
				} 
					// Attaches the first record whose day-of-month equals this cell's number;
					// getView shows its icons only for in-month cells.
					int p = getModelPosi(i);
					if(p>-1){
						model.setModel(list.get(p));
					}
				
					// the_month is "0" when the displayed month is before the reference month, "1"
					// when it is the same, and "2" when it is after. Years are compared first. For
					// example, reference 2/2021 with display 11/2020 gives "0".
					if(Integer.parseInt(currentYear)>year){
			    		model.setThe_month("2");
			    	}else if(Integer.parseInt(currentYear)<year){
			    		model.setThe_month("0");
			    	}else if(Integer.parseInt(currentMonth)==month){
			    		model.setThe_month("1");
			    	}else if(Integer.parseInt(currentMonth)>month){
			    		model.setThe_month("2");
			    	}else{
			    		model.setThe_month("0");
			    	}
			    daysModels.add(model);
		}
	}
	/**
	 * Finds this date's cell in models (the last match wins; if none, index 0 is used). It then
	 * walks backward to the nearest cell marked as a period start. With none found, it returns the
	 * server's last start, or the cached start when that is empty.
	 */
	public String getStart(String day){
		int day_p = 0;
		String last_start ="";
		for(int i=0;i<models.size();i++){
			if(day.equals(models.get(i).getRecord_time())){
				day_p = i ;
			}
		}
		if(models.size()>0){
		// The walk covers indexes day_p down to 1, stopping at the first start mark.
		for(int i =day_p;i>0;i--){
			if(models.get(i).getIs_menstruation_start().equals("1")){
				last_start = models.get(i).getRecord_time();
				break;
			}else{
				continue;
			}
		}

		}
	    if(TextUtils.isEmpty(last_start)){
	    	if(TextUtils.isEmpty(last_time)){
				last_start = local_start;
	    	}else{
				last_start = last_time;
	    	}
	    }
	    return last_start;
	}
	/**
	 * Same backward walk as getStart but without fallbacks, so an empty result means no start mark
	 * on or before this cell within the grid; getDuration uses that to pick its source.
	 */
	private String getRecordStart(String day){
		int day_p = 0;
		String last_start ="";
		for(int i=0;i<models.size();i++){
			if(day.equals(models.get(i).getRecord_time())){
				day_p = i ;
			}
		}
		if(models.size()>0){
		for(int i =day_p;i>0;i--){
			if(models.get(i).getIs_menstruation_start().equals("1")){
				last_start = models.get(i).getRecord_time();
				break;
			}else{
				continue;
			}
		}

		}
	    return last_start;
	}
	/**
	 * Walks forward from the cell after this date to the next period-start mark, falling back to
	 * the server's next start date when the grid has none; the result may be empty.
	 */
	public String getNextStart(String day){
		int day_p = 0;
		String next ="";
		for(int i=0;i<models.size();i++){
			if(day.equals(models.get(i).getRecord_time())){
				day_p = i ;
			}
		}
		for(int i =day_p+1;i<models.size();i++){
			if(models.get(i).getIs_menstruation_start().equals("1")){
				next = models.get(i).getRecord_time();
				break;
			}else{
				continue;
			}
		}
	    if(TextUtils.isEmpty(next)){
	    	if(!TextUtils.isEmpty(next_start)){
				next = next_start;
	    	}
	    }
		return next;
	}
	/**
	 * Returns the period length used for the day's state. It takes the gap from getStart's date to
	 * the nearest end mark, searched first backward and then forward. Both searches stop at a
	 * start mark, so an end mark belonging to another period is not used.
	 */
	private int getDuration(String day){
		int day_p =0;
		String last_start = getStart(day);
		String last_end = "";
		for(int i=0;i<models.size();i++){
			if(day.equals(models.get(i).getRecord_time())){
				day_p = i ;
			}
		}
		if(models.size()>0){
		for(int i =day_p;i>0;i--){
			if(models.get(i).getIs_menstruation_start().equals("1")){
				break;
			}
			if(models.get(i).getIs_menstruation_end().equals("1")){
				last_end = models.get(i).getRecord_time();
				break;
			}
		}
		}
		if(TextUtils.isEmpty(last_end)&&models.size()>0){
			for(int i =day_p+1;i<models.size();i++){
				if(models.get(i).getIs_menstruation_start().equals("1")){
					break;
				}
				if(models.get(i).getIs_menstruation_end().equals("1")){
					last_end = models.get(i).getRecord_time();
					break;
				}
			}
		}
		// Without an end mark: if the grid has a start mark, use the server's last start-to-end
		// gap. Otherwise use the cached day count minus one, or, when the server has an end date,
		// the gap from getStart's date to it.
		if(TextUtils.isEmpty(last_end)){
			if(!TextUtils.isEmpty(getRecordStart(day))){
				int d = UserInfoUtils.getGapCount(last_time, last_end_time);
				// A gap of zero or less is raised by one, so a start and end on the same date give
				// a duration of 1.
				if(d<=0){
					d +=1;
				}
				return d;
			}else{
				if(TextUtils.isEmpty(last_end_time)){
					return Integer.parseInt(local_continue)-1;
				}else{
					last_end = last_end_time;
				}
			}
		}
		int d = UserInfoUtils.getGapCount(last_start, last_end);
		if(d<=0){
			d +=1;
		}
		return  d;
	}
	/**
	 * The cycle is the gap between this day's period start and the next one. With no next start it
	 * falls back to the cached cycle, and an unparsable cached value leaves 0. The absolute value
	 * is returned, so the order of the two dates does not change the sign.
	 */
	private int getCycle(String day){
		int c = 0;
		String start = getStart(day);
		String next = getNextStart(day);
		if(TextUtils.isEmpty(next)){
			try {
				c = Integer.parseInt(local_cycle);
			} catch (Exception e) {
			}
		}else{
			c = UserInfoUtils.getGapCount(start, next);
		}
		return Math.abs(c);
	}
	/**
	 * 返回上一周期初
	 * @param day
	 * @return
	 */
	public String getRLastStart(String day){
		// Takes the start from getThisStart and shifts it by the cached cycle length with
		// TimeUtils.getDateDown.
		String day_start = getThisStart(day);
		String rday = TimeUtils.getDateDown(day_start,local_cycle);
		return rday;
	}
	/**
	 * 返回本周期初
	 * @param day
	 * @return
	 */
	public String getThisStart(String day){
		// A non-empty cached start is returned as is, whatever day is passed. Without one, a day
		// whose state is not "7" is replaced by the forecast next start, shifted by the stored
		// cycle; a day already in state "7" is returned unchanged.
		if(TextUtils.isEmpty(local_start)){
			String r = UserInfoUtils.getUserState(context, day, local_start, 0, 0);
		if(!r.equals("7")){
			day = getRNextStart(day);
			day = TimeUtils.getDateDown(day,UserInfoUtils.getUserInfo(context, "cycle"));
		}
		}else{
			day = local_start;
		}
		return day;
	}
	/**
	 * 返回下一周期初
	 * @param day
	 * @return
	 */
	public  String getRNextStart(String day){
		return getForecast(day);
	}
	/**
	 * 返回预测的下一月经
	 * @param today
	 * @return
	 */
	private String getForecast(String today){
		// Tries today and the next 39 days in order, asking getUserState with the cached start and
		// zero cycle and duration. It returns the first day whose state is "7", or "" if none of
		// the 40 days match.
		String next_start = "";
		for(int i =0;i<40;i++){	
			String day = TimeUtils.getDateAdd(today, i+"");
			String state =UserInfoUtils.getUserState(context, day,local_start, 0, 0);
			if(state.equals("7")){
				next_start = day;
				break;
			}
		}
		return next_start;
	}
	/**
	 * Gives "10" for days before the stored lactation start (a negative gap) and "9" for that day
	 * and any day after it.
	 */
	private String getBu(String day){
		int d = UserInfoUtils.getGapCount(bu_start, day);
		String type = "";
		if(d<0){
			type ="10";
		}else{
			type ="9";
		}
		return type;
	}
	/**
	 * Maps a day to a pregnancy stage: d is the day count into a 280-day term. It yields "10"
	 * before the term, "1" up to day 84, "2" up to day 196, "3" up to day 280, and "9" after.
	 */
	private String getType(String day){
		int d = 0;
		if(TextUtils.isEmpty(re_term)){
			// Without a due date, counting starts from last_end shifted by 7 with
			// TimeUtils.getDateDown, and more than 280 days returns "9" at once.
			String end = TimeUtils.getDateDown(last_end, "7");
			 d = UserInfoUtils.getGapCount(end, day);
			 if(d>280){
				 return "9";
			 }
		}else{
			SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd");
			Date earlyDate = null;
			Date currentDate = new Date();
			try {
				earlyDate = sdf.parse(re_term);
				currentDate = sdf.parse(day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The %ts conversion formats a Date as seconds since the epoch, so dis_time is the
			// number of seconds from this day to the due date.
			double twoPre = Float.valueOf(String.format("%ts", earlyDate)).floatValue();
			double twoCurrent = Float.valueOf(String.format("%ts", currentDate)).floatValue();
			int dis_time =(int)(twoPre-twoCurrent);
			if(dis_time<0){
				return "9";
			}else{
				// For example, a due date 70 days after this day gives dis_time 6,048,000 seconds,
				// so d = 280 - 70 = 210, which falls in stage "3".
				d = 280-dis_time/3600/24;
			}
		}
		int i = d/7;
		String type = "";
		if(d<0){
			type = "10";
		}else if(d<=84){
			type = "1";
		}else if(d<=196){
			type = "2";
		}else if(d<=280){
			type = "3";
		}else{
			type = "9";
		}
		return type;
	}

	private boolean isLeapYear(int year) {
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 35 or 42 cells depending on how getweek sized dayNumber.
	 */
	public int getCount() {
		return dayNumber.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the views of one item_calendar layout so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		private LinearLayout layout;
		private ImageView startImageView, stateImageView;
		private ImageView comeImageView, goseImageView, loveImageView, weightImageView, sportsImageView;
		private ImageView leftImageView, rightImageView, barImageView;
		private CustomTextView dayTextView;

	}

	/**
	 * Reads the prebuilt daysModels entry for this position and styles the cell. The text and
	 * background come from the_month, today/check and the cell's position against currentFlag; the
	 * icons come from getRecord; the state marker applies in cycle mode only.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New views are inflated and tagged with their holder; recycled ones reuse the tag, so
		// every view touched below must be set on each branch that uses it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_calendar, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_cale_item);
			holder.dayTextView = (CustomTextView) convertView.findViewById(R.id.tv_cale_item_day);
			holder.stateImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_state);
			holder.comeImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_menstruation);
			holder.goseImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_menses_gose);
			holder.loveImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_make_love);
			holder.weightImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_weight);
			holder.sportsImageView = (ImageView) convertView.findViewById(R.id.iv_cale_item_sports);
			holder.leftImageView = (ImageView) convertView.findViewById(R.id.iv_cale_state_left);
			holder.rightImageView = (ImageView) convertView.findViewById(R.id.iv_cale_state_right);
			holder.barImageView = (ImageView) convertView.findViewById(R.id.iv_cale_state_bar);
			holder.startImageView = (ImageView) convertView.findViewById(R.id.iv_cale_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CalendarDaysModel model = daysModels.get(position);
		holder.dayTextView.setText(model.getDay());
		// The start image is hidden only in the first column (position % 7 == 0); the last column,
		// found by getSaturday, and all others show it.
		if (getSaturday(position)) {
			holder.startImageView.setVisibility(View.VISIBLE);
		} else {
			if (position % 7 == 0) {
				holder.startImageView.setVisibility(View.GONE);
			} else {
				holder.startImageView.setVisibility(View.VISIBLE);
			}
		}
		if (model.isMonth()) {
			if(model.getThe_month().equals("0")){
				if (model.isToday() || model.isCheck()) {
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.white));
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.calendar_today));
				}else{
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.record_ground));
					if (getSaturday(position) || position % 7 == 0) {
						holder.dayTextView.setTextColor(context.getResources().getColor(R.color.gray));
					} else {
						holder.dayTextView.setTextColor(context.getResources().getColor(R.color.black_text));
					}
				}
			}else if(model.getThe_month().equals("1")){
				if (model.isToday() || model.isCheck()) {
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.white));
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.calendar_today));
				}else{
					// In the reference month, cells before today get the recorded-day background,
					// and cells from today on use the later-day text on white; today itself
					// already took the branch above.
					if(currentFlag>position){
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.record_ground));
				if (getSaturday(position) || position % 7 == 0) {
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.gray));
				} else {
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.black_text));
						}
					}else{
						holder.dayTextView.setTextColor(context.getResources().getColor(R.color.later_text));
						holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				}
			}else{
				if (model.isToday() || model.isCheck()) {
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.white));
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.calendar_today));
				}else{
					holder.dayTextView.setTextColor(context.getResources().getColor(R.color.later_text));
					holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
			// A period running over from the previous month shows state "5" on day 1; changing it
			// to "7" draws the start cap there instead of the plain bar.
			if(model.getDay().equals("1")){	
				if(model.getState().equals("5")){
					model.setState("7");
				}
			}
			if (model.getModel() != null) {
				// Icons fill the five image views in the order getRecord returns them, so a view
				// holds whichever icon lands in its slot, not a fixed record type.
				List<Integer> pic = getRecord(model.getModel());
				if (pic.size() > 0) {
					holder.comeImageView.setImageDrawable(context.getResources().getDrawable(pic.get(0)));
					holder.comeImageView.setVisibility(View.VISIBLE);
				} else {
					holder.comeImageView.setVisibility(View.INVISIBLE);
				}
				if (pic.size() > 1) {
					holder.goseImageView.setImageDrawable(context.getResources().getDrawable(pic.get(1)));
					holder.goseImageView.setVisibility(View.VISIBLE);
				} else {
					holder.goseImageView.setVisibility(View.INVISIBLE);
				}
				if (pic.size() > 2) {
					holder.loveImageView.setImageDrawable(context.getResources().getDrawable(pic.get(2)));
					holder.loveImageView.setVisibility(View.VISIBLE);
				} else {
					holder.loveImageView.setVisibility(View.INVISIBLE);
				}
				if (pic.size() > 3) {
					holder.weightImageView.setImageDrawable(context.getResources().getDrawable(pic.get(3)));
					holder.weightImageView.setVisibility(View.VISIBLE);
				} else {
					holder.weightImageView.setVisibility(View.INVISIBLE);
				}

				if (pic.size() > 4) {
					holder.sportsImageView.setImageDrawable(context.getResources().getDrawable(pic.get(4)));
					holder.sportsImageView.setVisibility(View.VISIBLE);
				} else {
					holder.sportsImageView.setVisibility(View.INVISIBLE);
				}
			} 
			else {
				holder.comeImageView.setVisibility(View.INVISIBLE);
				holder.goseImageView.setVisibility(View.INVISIBLE);
				holder.sportsImageView.setVisibility(View.INVISIBLE);
				holder.loveImageView.setVisibility(View.INVISIBLE);
				holder.weightImageView.setVisibility(View.INVISIBLE);
			}
			// Made visible first because a recycled view may have been hidden; each branch below
			// hides it again when no marker applies.
			holder.stateImageView.setVisibility(View.VISIBLE);
			if(pregnant.equals("0")){
				String state = model.getState();
				Log.i("mifen", "state=="+model.getThe_month());
				if(model.getThe_month().equals("0")){
					  if(state.equals("5")){
				    		holder.barImageView.setVisibility(View.VISIBLE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.GONE);
				    		holder.stateImageView.setVisibility(View.INVISIBLE);	
				    	}else if(state.equals("7")){
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.VISIBLE);
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    	}else if(state.equals("8")){
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.VISIBLE);
				    		holder.rightImageView.setVisibility(View.GONE);
				    	}else{
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.GONE);
					    	if(state.equals("0")){
					    		holder.stateImageView.setVisibility(View.INVISIBLE);
					    	}else if(state.equals("6")){
					    		holder.stateImageView.setImageResource(R.drawable.ovulate);
					    	}else{
					    		holder.stateImageView.setVisibility(View.INVISIBLE);
					    	}
				    	}     
				}else if(model.getThe_month().equals("1")){
					// Cells up to and including today use the recorded-state markers ("5" bar, "7"
					// right cap, "8" left cap, "6" ovulation); later cells show only the ovulation
					// or forecast icon.
					if(currentFlag>=position){
					  if(state.equals("5")){
				    		holder.barImageView.setVisibility(View.VISIBLE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.GONE);
				    		holder.stateImageView.setVisibility(View.INVISIBLE);	
				    	}else if(state.equals("7")){
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.VISIBLE);
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    	}else if(state.equals("8")){
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.VISIBLE);
				    		holder.rightImageView.setVisibility(View.GONE);
				    	}else{
				    		holder.barImageView.setVisibility(View.GONE);
				    		holder.leftImageView.setVisibility(View.GONE);
				    		holder.rightImageView.setVisibility(View.GONE);
					    	if(state.equals("0")){
					    		holder.stateImageView.setVisibility(View.INVISIBLE);
					    	}else if(state.equals("6")){
					    		holder.stateImageView.setImageResource(R.drawable.ovulate);
					    	}else{
					    		holder.stateImageView.setVisibility(View.INVISIBLE);
					    	}
				    	}
					}else{
						// Future cells get no bar or caps; every state other than "0", "6" and
						// "10" shows the forecast icon.
						holder.barImageView.setVisibility(View.GONE);
			    		holder.leftImageView.setVisibility(View.GONE);
			    		holder.rightImageView.setVisibility(View.GONE);
				    	if(state.equals("0")){
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    	}else if(state.equals("6")){
				    		holder.stateImageView.setImageResource(R.drawable.ovulate);
				    	}else if(state.equals("10")){
				    		holder.stateImageView.setVisibility(View.INVISIBLE);
				    	}else{
				    		holder.stateImageView.setImageResource(R.drawable.forecast_menses);
				    	}
					}
					
				}else{
					holder.barImageView.setVisibility(View.GONE);
		    		holder.leftImageView.setVisibility(View.GONE);
		    		holder.rightImageView.setVisibility(View.GONE);
			    	if(state.equals("0")){
			    		holder.stateImageView.setVisibility(View.INVISIBLE);
			    	}else if(state.equals("6")){
			    		holder.stateImageView.setImageResource(R.drawable.ovulate);
			    	}else if(state.equals("10")){
			    		holder.stateImageView.setVisibility(View.INVISIBLE);
			    	}else{
			    		holder.stateImageView.setImageResource(R.drawable.forecast_menses);
			    	}
				}
			}else{
				holder.stateImageView.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// Cells outside the displayed month get white text and no state marker.
			holder.dayTextView.setTextColor(context.getResources().getColor(R.color.white));
			holder.stateImageView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Builds the list of drawable ids for one record's flags, in a fixed order. Pregnancy mode
	 * checks intimacy, weight, morning sickness, prenatal check and quickening; otherwise it
	 * checks period start, period end, intimacy, weight and exercise. A weight of "0.00" counts as
	 * unrecorded.
	 */
	private List<Integer> getRecord(CalendarListModel model) {
		List<Integer> pic = new ArrayList<Integer>();
		if(pregnant.equals("1")){
			if (model.getIs_make_love().equals("1")) {
				pic.add(R.drawable.make_love);
			}
			if (!model.getWeight().equals("0.00")) {
				pic.add(R.drawable.weight);
			}
			if (model.getIs_morning_sickness().equals("1")) {
				pic.add(R.drawable.srck);
			}
			if (model.getIs_prenatal().equals("1")) {
				pic.add(R.drawable.check);
			}
			if (model.getIs_quickening().equals("1")) {
				pic.add(R.drawable.quick);
			}
		}else{
			if (model.getIs_menstruation_start().equals("1")) {
				pic.add(R.drawable.menstruation);
			}
			if (model.getIs_menstruation_end().equals("1")) {
				pic.add(R.drawable.mens_gone);
			}
			if (model.getIs_make_love().equals("1")) {
				pic.add(R.drawable.make_love);
			}
			if (!model.getWeight().equals("0.00")) {
				pic.add(R.drawable.weight);
			}
			if (model.getExercise().equals("1")) {
				pic.add(R.drawable.sports);
			}
		}

		return pic;
	}

	/**
	 * Returns the index of the first record whose day part equals the number in cell posi, or -1
	 * if none. This compares day numbers only, so it works on any cell that has a label.
	 */
	public int getModelPosi(int posi) {
		int d = 0;
		for (int i = 0; i < list.size(); i++) {
			String[] day = list.get(i).getRecord_time().split("-");
			int t =0;
			try {
				// d is reset before parsing so a failed parse leaves it at 0 and the record is
				// skipped. A null cell label leaves t at 0 and never matches.
				d=0;
				d = Integer.parseInt(day[2]);
				t = Integer.parseInt(dayNumber[posi]);
			} catch (Exception e) {
			}
			if (d > 0) {
				if (d == t) {
					d = i;
					return d;
				}
			}
		}
		return -1;
	}

	/**
	 * Tells whether a cell is in the last of the seven columns; getView uses this with position %
	 * 7 == 0 to pick gray text and the start image.
	 */
	private boolean getSaturday(int posi) {
		if (posi < 10) {
			if (posi % 6 == 0 && posi != 0) {
				return true;
			}
		} else {
			// For posi of 10 or more this holds only when posi is 6 more than a multiple of 7, so
			// the cells that return true are 6, 13, 20, 27, 34 and 41; for example 20 / 6 = 3
			// and 18 + 3 - 1 = 20. Cell 6 is caught by the posi % 6 test above.
			if (posi == (posi / 6 * 6 + posi / 6 - 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击每一个item时返回item中的日期
	 * 
	 * @param position
	 * @return
	 */
	public String getDateByClickItem(int position) {
		// Returns the cell's label as shown, which may be a previous-month number or null after
		// the month's last day.
		return dayNumber[position];
	}

	/**
	 * 在点击gridView时，得到这个月中第一天的位置
	 * 
	 * @return
	 */
	public int getStartPositon() {
		// The first day's cell index plus 7; for example, dayOfWeek 3 gives 10.
		return dayOfWeek + 7;
	}

	/**
	 * 在点击gridView时，得到这个月中最后一天的位置
	 * 
	 * @return
	 */
	public int getEndPosition() {
		// The last day's cell index plus 7; for example, dayOfWeek 3 with 30 days gives 3 + 30 + 7
		// - 1 = 39.
		return (dayOfWeek + daysOfMonth + 7) - 1;
	}

	/**
	 * 获取日历
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	public void getCalendar(int year, int month) {
		// The order matters: the leap-year flag feeds both day counts, and getweek must fill
		// dayNumber and currentFlag before setData reads them.
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
		getweek(year, month);
		setData();
	}

	public void matchScheduleDate(int year, int month, int day) {

	}

	/**
	 * 将一个月中的每一天的值添加入数组dayNuber中
	 * 
	 * @param year
	 * @param month
	 */
	private void getweek(int year, int month) {
		// Writes the leading previous-month numbers, then the month's days, then only the first
		// next-month cell, where the loop breaks. flag keeps that cell's index, which is also the
		// number of cells copied into dayNumber.
		int j = 1, flag = 0;
		for (int i = 0; i < daysNumber.length; i++) {
			if (i < dayOfWeek) { // 前一个月
				// For example, 30 days last month and dayOfWeek 3 give temp 28, so cells 0-2 read
				// 28, 29 and 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				daysNumber[i] = (temp + i) + "";
			} else if (i < daysOfMonth + dayOfWeek) { // 本月
				String day = String.valueOf(i - dayOfWeek + 1); // 得到的日期
				daysNumber[i] = i - dayOfWeek + 1 + "";
				// Compared as a string, so sys_day "7" marks the cell labelled "7"; the year and
				// month are checked later in setData.
				if (sys_day.equals(day)) {
					currentFlag = i;
				}
				setShowYear(String.valueOf(year));
				setShowMonth(String.valueOf(month));
			} else { // 下一个月
				flag = i;
				daysNumber[i] = j + "";
				j++;
				break;
			}
		}
		// flag is 36 or more only when the blanks and days overflow five rows, for example
		// dayOfWeek 5 with 31 days gives 36, so the grid grows to six rows of 7.
		if(flag>35){
			dayNumber = new String[42];
		}
		for (int i = 0; i < flag; i++) {
			dayNumber[i] = daysNumber[i];
		}
	}

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}

	public String getShowMonth() {
		return showMonth;
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getCyclical() {
		return cyclical;
	}

	public void setCyclical(String cyclical) {
		this.cyclical = cyclical;
	}
}
