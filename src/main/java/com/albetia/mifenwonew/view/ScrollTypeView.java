package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可横向滚动的标题栏：选中的标题变色并在下方画横线，点击标题回调其位置
 */
public class ScrollTypeView extends HorizontalScrollView {

	/**
	 * 标题点击监听
	 */
	public interface OnTitleClickListener {
		void onTitleClicked(int position);
	}

	private final LinearLayout titleLayout;
	private final Paint linePaint = new Paint();
	private int normalColor = 0xFF666666;
	private int selectedColor = 0xFFE84C79;
	/** 标题上下的内边距（dp） */
	private int titlePadding = 10;
	private int lineHeight;
	private int currentPosition = 0;
	private OnTitleClickListener onTitleClickListener;

	public ScrollTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lineHeight = dp2px(2);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.onTitleClickListener = listener;
	}

	/**
	 * 设置标题的颜色
	 * 
	 * @param normalColor 未选中
	 * @param selectedColor 选中（同时是下划线的颜色）
	 */
	public void setTextColor(int normalColor, int selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
		updateTitles();
	}

	/**
	 * 设置标题上下的内边距（dp）
	 */
	public void setPadding(int padding) {
		this.titlePadding = padding;
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			int px = dp2px(padding);
			titleLayout.getChildAt(i).setPadding(0, px, 0, px);
		}
	}

	/**
	 * 用titles建立标题，一屏显示count个
	 */
	public void addChildViews(List<String> titles, int count) {
		titleLayout.removeAllViews();
		currentPosition = 0;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int width = screenWidth / Math.max(1, count);
		int px = dp2px(titlePadding);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView textView = new TextView(getContext());
			textView.setText(titles.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setPadding(0, px, 0, px);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTitlePosition(position);
					if (onTitleClickListener != null) {
						onTitleClickListener.onTitleClicked(position);
					}
				}
			});
			titleLayout.addView(textView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		updateTitles();
	}

	/**
	 * 选中position处的标题（不回调监听），并滚动使其可见
	 */
	public void resetTitlePosition(int position) {
		if (position < 0 || position >= titleLayout.getChildCount()) {
			return;
		}
		currentPosition = position;
		updateTitles();
		View child = titleLayout.getChildAt(position);
		smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
	}

	private void updateTitles() {
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			((TextView) titleLayout.getChildAt(i)).setTextColor(i == currentPosition ? selectedColor : normalColor);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentPosition < titleLayout.getChildCount()) {
			// 选中标题下方的横线
			View child = titleLayout.getChildAt(currentPosition);
			linePaint.setColor(selectedColor);
			int bottom = titleLayout.getTop() + child.getBottom();
			canvas.drawRect(child.getLeft(), bottom - lineHeight, child.getRight(), bottom, linePaint);
		}
	}

	private int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
