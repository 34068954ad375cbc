package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以放在子布局中（RadioGroup只认直接子控件）
 */
public class MyRadioGroup extends LinearLayout {

	/**
	 * 选中项改变的监听
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange = false;
	private OnCheckedChangeListener onCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			// 取消原来的选中项
			if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
				setCheckedStateForView(checkedId, false);
			}
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	/**
	 * @return 选中的RadioButton的id，没有时为View.NO_ID
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		attachRadioButtons(child);
	}

	/**
	 * 给child及其中所有的RadioButton加上监听
	 */
	private void attachRadioButtons(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				if (checkedId != View.NO_ID && checkedId != button.getId()) {
					setCheckedStateForView(checkedId, false);
				}
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				attachRadioButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, checkedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View view = findViewById(viewId);
		if (view instanceof RadioButton) {
			protectFromCheckedChange = true;
			((RadioButton) view).setChecked(checked);
			protectFromCheckedChange = false;
		}
	}
}
