package com.albetia.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 一排小圆点，标出当前所在的页
 */
public class SelectCircleView extends RadioGroup {

	/** 圆点间距（px） */
	private int childMargin;
	/** 圆点直径（px） */
	private int childCircleWidth;

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		childMargin = (int) (5 * density + 0.5f);
		childCircleWidth = (int) (8 * density + 0.5f);
	}

	/**
	 * 设置圆点间距，已有的圆点一并修改
	 */
	public void setChildMargin(int margin) {
		childMargin = margin;
		updateChildParams();
	}

	/**
	 * 设置圆点直径，已有的圆点一并修改
	 */
	public void setChildCircleWidth(int width) {
		childCircleWidth = width;
		updateChildParams();
	}

	/**
	 * 追加count个圆点
	 */
	public void addRadioButtons(int count) {
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setButtonDrawable(null);
			button.setBackground(createCircleDrawable());
			// 圆点只做指示，不响应点击
			button.setClickable(false);
			button.setId(generateViewId());
			addView(button, createParams());
		}
	}

	/**
	 * 移除所有圆点
	 */
	public void removeAllButtons() {
		removeAllViews();
	}

	/**
	 * 选中第position个圆点，超出范围时不变
	 */
	public void setSelected(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == position);
		}
	}

	private void updateChildParams() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(createParams());
		}
	}

	private LayoutParams createParams() {
		LayoutParams params = new LayoutParams(childCircleWidth, childCircleWidth);
		params.rightMargin = childMargin;
		return params;
	}

	private Drawable createCircleDrawable() {
		GradientDrawable checked = new GradientDrawable();
		checked.setShape(GradientDrawable.OVAL);
		checked.setColor(0xFFFFFFFF);
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.OVAL);
		normal.setColor(0xFFAAAAAA);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, checked);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
