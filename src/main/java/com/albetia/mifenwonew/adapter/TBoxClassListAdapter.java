/*
 * Binds the list rows for a secretary-style card list, choosing one of three layouts by each row's
 * class id. Id "1" is a pinned row that works out the user's current stage from stored cycle,
 * pregnancy or due-date values and writes it back through UserInfoUtils. Id "2" is a helper row
 * that shows the reducing name, date and today/tomorrow plans from the TBoxUserInfoModel given at
 * construction. Any other id shows only its name and a large image. The stage code lives in the
 * user_state field, so a later bind starts from the value the previous bind left there.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TBoxClassListModel;
import com.albetia.mifenwonew.model.TBoxUserInfoModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 合纵连横贴片界面ListView的适配器
 */
public class TBoxClassListAdapter extends SimpleBaseAdapter<TBoxClassListModel> {

	/** 用户信息 */
	private TBoxUserInfoModel userModel;
	/** 用户所处阶段(5-经期,6-排卵期,4-安全期,1-孕早期,2-孕中期,3-孕晚期,7-哺乳期) */
	private int user_state = 0;

	/**
	 * 实例化合纵连横贴片界面ListView的适配器
	 * 
	 * @param context
	 * @param list
	 * @param userModel
	 *            用户信息
	 */
	public TBoxClassListAdapter(Context context, List<TBoxClassListModel> list, TBoxUserInfoModel userModel) {
		super(context, list);
		// Every bind reads this model for rows "1" and "2", so it must not be null; it is never
		// refreshed after construction.
		this.userModel = userModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated once and cached in a ViewHolder tag; a recycled view keeps whatever
		// visibility and text the previous row set, so every branch below sets the visibility of
		// the parts it uses.
		ViewHolder holder = null;
		if (convertView == null) {
			// 没有复用，新建view
			convertView = View.inflate(context, R.layout.t_item_secretary_list, null);
			holder = new ViewHolder();
			holder.titleImageView = (ImageView) getViewByID(convertView, R.id.iv_box_class_image);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_box_class_name);
			holder.dayTextView = (TextView) getViewByID(convertView, R.id.tv_box_day);
			holder.rightTextView = (TextView) getViewByID(convertView, R.id.tv_box_record);
			holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_box_image);
			holder.linearLayout = (LinearLayout) getViewByID(convertView, R.id.ll_box_plan);
			holder.todayTextView = (TextView) getViewByID(convertView, R.id.tv_box_today);
			holder.tomorrowTextView = (TextView) getViewByID(convertView, R.id.tv_box_tomorrow);
			holder.hintTextView = (TextView) getViewByID(convertView, R.id.tv_box_tomorrow_hint);
			// 设置布局参数
			int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 6.0F);
			// The banner fills the screen width minus 6dp at a 3:1 ratio; for example a 1080px
			// screen at 3x density gives 1080 - 18 = 1062 wide and 354 high.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width / 3);
			holder.imageView.setLayoutParams(param);
			// The same LayoutParams object is passed to both views, so the vertical-centre gravity
			// set here also applies to the image view.
			param.gravity = Gravity.CENTER_VERTICAL;
			holder.linearLayout.setLayoutParams(param);
			holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			int padding = DensityUtils.dip2px(context, 5.0F);
			holder.linearLayout.setPadding(padding, padding, padding, padding);
			convertView.setTag(holder);
		} else {
			// 复用view
			holder = (ViewHolder) convertView.getTag();
		}
		TBoxClassListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_1_1, model.getHead_thumb_image(),
				holder.titleImageView, UserInfoUtils.isSaveFlow(context));
		// The class id is compared with equals on the model's value, so a row whose id is null
		// throws here.
		if (model.getSecretary_class_id().equals("1")) {
			// 置顶
			setTopValue(holder, model);
			// The pinned row never shows the plan panel, even when the view is recycled from a
			// helper row.
			holder.linearLayout.setVisibility(View.GONE);
		} else if (model.getSecretary_class_id().equals("2")) {
			// 小助手
			if (TextUtils.isEmpty(userModel.getReducing_name())) {
				// 没有小助手记录，隐藏小助手日期
				holder.dayTextView.setVisibility(View.INVISIBLE);
				holder.nameTextView.setText(model.getSecretary_class_name());
			} else {
				// 有小助手记录
				holder.dayTextView.setVisibility(View.VISIBLE);
				holder.dayTextView.setText(userModel.getReducing_date());
				holder.nameTextView.setText(userModel.getReducing_name());
			}
			// The plan panel is hidden only when both today and tomorrow are empty; today's text
			// is set even when it is empty as long as tomorrow has content.
			if (TextUtils.isEmpty(userModel.getToday_reducing_plans()) && TextUtils.isEmpty(userModel.getTomorrow_reducing_plans())) {
				// 今日明日专属内容都没有隐藏当前位置
				holder.linearLayout.setVisibility(View.GONE);
			} else {
				// 有今日或明日的专属内容
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.todayTextView.setText(userModel.getToday_reducing_plans());
				if (TextUtils.isEmpty(userModel.getTomorrow_reducing_plans())) {
					holder.hintTextView.setVisibility(View.INVISIBLE);
					holder.tomorrowTextView.setVisibility(View.INVISIBLE);
				} else {
					holder.hintTextView.setVisibility(View.VISIBLE);
					holder.tomorrowTextView.setVisibility(View.VISIBLE);
					holder.tomorrowTextView.setText(userModel.getTomorrow_reducing_plans());
				}
			}
		} else {
			// 其他
			holder.nameTextView.setText(model.getSecretary_class_name());
			holder.dayTextView.setVisibility(View.INVISIBLE);
			holder.linearLayout.setVisibility(View.GONE);
		}
		// The large image loads for every row type, after the branch-specific text.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getBi_gimage(), holder.imageView,
				UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	/**
	 * 设置的初始置顶内容
	 * 
	 * @param holder
	 * @param pregnant
	 */
	private void initTopView(ViewHolder holder, String pregnant) {
		/*
		 * 用户所处阶段： 0-经期 1-孕期 2-哺乳期
		 */
		if (pregnant.equals("0")) {
			// 经期
			holder.dayTextView.setVisibility(View.VISIBLE);
		} else {
			// The day label is shown only for the cycle stage; setTopValue may hide or refill it
			// again.
			holder.dayTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置置顶项的阶段信息，并保存用户当前所处阶段
	 */
	private void setTopValue(ViewHolder holder, TBoxClassListModel model) {
		// 取当前日期
		Calendar calendar = Calendar.getInstance();
		// 获取当前系统时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH); // 从0开始，需要加1
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 当前阶段
		String pregnant = userModel.getIs_pregnant();
		// 初始化置顶
		initTopView(holder, pregnant);
		// Stage "0" sorts today into period, ovulation or safe days; "1" sorts pregnancy into
		// early, middle or late, or breastfeeding once past term; "2" is always breastfeeding. For
		// any other value, the final save writes whatever user_state already held.
		if (pregnant.equals("0")) {
			// 经期 ：判断当前处于周期中的哪一天
			String because = UserInfoUtils.getUserInfo(context, "last_menstruation_time");
			// 月经周期天数
			int time = 0;
			// A missing cycle length leaves time at 0, which later makes mode the raw day gap
			// rather than a position in the cycle.
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "cycle"))) {
				time = Integer.valueOf(UserInfoUtils.getUserInfo(context, "cycle"));
			}
			// 月经持续天数
			int last = 0;
			if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "menstruation_days"))) {
				last = Integer.valueOf(UserInfoUtils.getUserInfo(context, "menstruation_days"));
			}
			// 当前阶段
			int mode = 0;
			// 差额天数
			int res = 0;
			// 当前所处在月经期的哪一天
			int dayres = 0;
			// The month from Calendar is zero-based, so one is added to build the "year-month-day"
			// string passed to getGapCount along with the stored last period date.
			int disday = UserInfoUtils.getGapCount(because, year + "-" + (month + 1) + "-" + day);
			// Example: a gap of 30 days with a 28-day cycle gives mode 2, the third day of the
			// current cycle.
			mode = time > 0 ? disday % time : disday;
			// With a 5-day period, mode 2 is below 5, so state 5 is set and the label reads day 3
			// of 5.
			if (mode < last) {
				user_state = 5;
				// 经期：当前日期所处经期的哪一天（如：第n天）
				dayres = mode + 1;
				holder.nameTextView.setText(R.string.main_state_menstruation);
				// 显示
				holder.dayTextView.setVisibility(View.VISIBLE);
				holder.dayTextView.setText(String.format(context.getString(R.string.t_format_box_day), dayres + "", last));
			} else if (mode >= (last + 3) && (time - mode >= 4)) {
				// With a 28-day cycle and a 5-day period, this window covers mode 8 to 24: at
				// least three days after the period ends and at least four days before the next
				// cycle begins.
				user_state = 6;
				int apart = (time - last - 3 - 4) / 2;
				int wanttime = mode - last - 3;
				res = apart - wanttime;
				holder.nameTextView.setText(R.string.main_state_ovulation);
				holder.dayTextView.setVisibility(View.INVISIBLE);
			} else {
				// Every remaining day, including the three right after the period and the last
				// days before the next cycle, counts as safe (state 4).
				user_state = 4;
				holder.nameTextView.setText(R.string.main_state_safety);
				holder.dayTextView.setVisibility(View.INVISIBLE);
			}
		} else if (pregnant.equals("1")) {
			// 孕期
			String re_term = UserInfoUtils.getUserInfo(context, "pre_date");
			String last_end = UserInfoUtils.getUserInfo(context, "menstruation_end_time");
			// 距预产期的秒数
			int dis_time = 0;
			// 怀孕天数
			int pregnant_days = 0;
			// With no due date, pregnancy is counted from the stored period end date moved back
			// seven days, with the month and year adjusted by hand.
			if (TextUtils.isEmpty(re_term)) {
				// 用最后一次月经结束时间往前推7天作为孕期开始日期
				String[] valus = last_end.split("-");
				// A value without exactly three "-" parts is left unparsed, so end_re_time stays
				// empty and the parse below fails.
				if (valus.length == 3) {
					int year1 = Integer.valueOf(valus[0]);
					int month1 = Integer.valueOf(valus[1]);
					int day1 = Integer.valueOf(valus[2]);
					// January wraps to December of the previous year; day 3, for example, becomes
					// day 27 (31 - 4).
					if (month1 == 1) {
						if (day1 < 8) {
							valus[0] = (year1 - 1) + "";
							valus[1] = "12";
							// 31是上一个月的天数
							valus[2] = (31 - (7 - day1)) + "";
						} else {
							valus[2] = (day1 - 7) + "";
						}
					} else if (month1 == 3) {
						// March borrows from February, which has 29 days in a leap year and 28
						// otherwise; day 5 becomes day 27 or 26.
						if (isLeapYear(year1)) {
							if (day1 < 8) {
								valus[1] = (month1 - 1) + "";
								// 29是上一个月的天数
								valus[2] = (29 - (7 - day1)) + "";
							} else {
								valus[2] = (day1 - 7) + "";
							}
						} else {
							if (day1 < 8) {
								valus[1] = (month1 - 1) + "";
								valus[2] = (28 - (7 - day1)) + "";
							} else {
								valus[2] = (day1 - 7) + "";
							}
						}
					} else if (month1 == 2 || month1 == 4 || month1 == 6 || month1 == 8 || month1 == 9 || month1 == 11) {
						// These are the months whose preceding month has 31 days.
						if (day1 < 8) {
							valus[1] = (month1 - 1) + "";
							// 31是上一个月的天数
							valus[2] = (31 - (7 - day1)) + "";
						} else {
							valus[2] = (day1 - 7) + "";
						}
					} else {
						// The remaining months (5, 7, 10, 12) borrow from a preceding month of 30
						// days.
						if (day1 < 8) {
							valus[1] = (month1 - 1) + "";
							// 30是上一个月的天数
							valus[2] = (30 - (7 - day1)) + "";
						} else {
							valus[2] = (day1 - 7) + "";
						}
					}
				}
				String end_re_time = "";
				if (valus.length == 3) {
					end_re_time = valus[0] + "-" + valus[1] + "-" + valus[2];
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dt1 = null;
				Date dt2 = new Date();
				try {
					dt1 = sdf.parse(end_re_time.toString());
				} catch (ParseException e) {
					e.printStackTrace();
					// If parsing fails, both dates are now, so pregnant_days becomes 0 and the row
					// falls into the early stage.
					dt1 = dt2;
				}

				// The %ts conversion gives seconds since the epoch, so the difference divided by
				// 3600 and then 24 is a whole number of days.
				float star = Float.valueOf(String.format("%ts", dt1));
				float end = Float.valueOf(String.format("%ts", dt2));
				// 距孕期开始的天数
				pregnant_days = (int) (end - star) / 3600 / 24;
				/*
				 * 用户已经超过预产期，设置为哺乳期
				 */
				if (pregnant_days > 280) {
					// 4.哺乳期
					user_state = 7;
					// More than 280 days since the adjusted start means the pregnancy term has
					// passed, so the state is saved as breastfeeding and the method returns early.
					holder.nameTextView.setText(R.string.main_state_breastfeeding);
					UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_STATE, user_state + "");
					return;
				}
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dt1 = null;
				Date dt2 = new Date();
				try {
					dt1 = sdf.parse(re_term);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				float dt11 = Float.valueOf(String.format("%ts", dt1));
				float dt22 = Float.valueOf(String.format("%ts", dt2));
				// dis_time is the number of seconds from now until the due date; a negative value
				// means the due date has passed.
				dis_time = (int) (dt11 - dt22);
				/*
				 * 用户已经超过预产期，设置为哺乳期
				 */
				if (dis_time < 0) {
					// 4.哺乳期
					user_state = 7;
					holder.nameTextView.setText(R.string.main_state_breastfeeding);
					UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_STATE, user_state + "");
					return;
				}
				// The 280-day term minus the days left gives the days pregnant; 100 days left
				// gives 180.
				pregnant_days = 280 - dis_time / 3600 / 24;
			}
			// 怀孕第几周
			int pregnant_week = pregnant_days / 7;
			// Up to 84 days (12 weeks) is early, up to 196 days (28 weeks) is middle, and anything
			// later is the late stage.
			if (pregnant_days <= 84) {
				// 1.孕早期
				user_state = 1;
				holder.nameTextView.setText(R.string.main_state_pre_early);
			} else if (pregnant_days <= 196) {
				// 2.孕中期
				user_state = 2;
				holder.nameTextView.setText(R.string.main_state_pre_middle);
			} else {
				// 3.孕晚期
				user_state = 3;
				holder.nameTextView.setText(R.string.main_state_pre_later);
			}
		} else if (pregnant.equals("2")) {
			// 哺乳期
			user_state = 7;
			// Breastfeeding sets only the name label; the day label was already hidden by
			// initTopView.
			holder.nameTextView.setText(R.string.main_state_breastfeeding);
		}
		// 保存用户所处状态
		UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_STATE, user_state + "");
	}
	
	/** 
	* 判断是否为闰年的方法 
	* 4年一闰，百年不闰，四百年再闰 
	*/
	private boolean isLeapYear(int year){
	    // For example, 2000 and 2024 return true, while 1900 and 2023 return false.
	    return (year%4 == 0 && year%100!=0)|| year%400 ==0;
	}

	/**
	 * Holds the row's child views so that a recycled row skips the view lookups.
	 */
	private class ViewHolder {
		// 标题图片
		ImageView titleImageView;
		// 标题内容
		TextView nameTextView;
		// 天数
		TextView dayTextView;
		// 记录或标题内容旁边
		TextView rightTextView;
		// 标题下部分图片
		ImageView imageView;
		// 计划
		LinearLayout linearLayout;
		// 今日计划
		TextView todayTextView;
		// 明日计划（预告）
		TextView tomorrowTextView;
		// 明日预告
		TextView hintTextView;
	}

}
