package com.albetia.mifenwonew.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calderio.app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期时间的弹出窗口：年、月、日（及时、分）各一个滚轮，点确定后回调选中的时间
 */
public class TimePopupWindow extends PopupWindow {

	/**
	 * 选择的内容
	 */
	public enum Type {
		/** 年月日时分 */
		ALL,
		/** 年月日 */
		YEAR_MONTH_DAY
	}

	/**
	 * 时间选择监听
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private OnTimeSelectListener onTimeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		// 顶部：取消、确定
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xFFF2F2F2);
		TextView cancelView = createButton(context, R.string.cancel, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextView submitView = createButton(context, R.string.pwSubmit, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submitView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		yearPicker = createPicker(context, wheels, START_YEAR, END_YEAR);
		monthPicker = createPicker(context, wheels, 1, 12);
		dayPicker = createPicker(context, wheels, 1, 31);
		hourPicker = createPicker(context, wheels, 0, 23);
		minutePicker = createPicker(context, wheels, 0, 59);
		if (type != Type.ALL) {
			hourPicker.setVisibility(View.GONE);
			minutePicker.setVisibility(View.GONE);
		}
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 年、月改变时更新当月的天数
		NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(dayUpdater);
		monthPicker.setOnValueChangedListener(dayUpdater);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTimeSelectListener != null) {
					onTimeSelectListener.onTimeSelect(getSelectedDate());
				}
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.onTimeSelectListener = listener;
	}

	/**
	 * 显示窗口，滚轮定位到date
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(calendar.get(Calendar.MINUTE));
		showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 滚轮当前的时间，秒为0
	 */
	private Date getSelectedDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		if (hourPicker.getVisibility() == View.VISIBLE) {
			calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
					hourPicker.getValue(), minutePicker.getValue(), 0);
		} else {
			calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
		}
		return calendar.getTime();
	}

	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// 超出当月天数的日期由NumberPicker自动收到最大值
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static NumberPicker createPicker(Context context, LinearLayout parent, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static TextView createButton(Context context, int textId, int gravity) {
		TextView textView = new TextView(context);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(gravity);
		textView.setText(textId);
		textView.setTextColor(0xFF333333);
		return textView;
	}
}
