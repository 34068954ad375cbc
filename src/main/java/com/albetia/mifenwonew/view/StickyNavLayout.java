package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.albetia.mifenwonew.imp.OnScrollTopListener;
import com.calderio.app.R;

/**
 * 导航栏吸顶布局：竖直排列顶部内容、导航栏（id_stickynavlayout_indicator）和ViewPager
 * （id_stickynavlayout_viewpager）。上拉时先把顶部内容滚出去，导航栏停在依赖控件（覆盖在上方的标题栏）
 * 之下，之后的拖动交给页面中的列表；列表在顶部时下拉再把顶部内容拉回来
 */
public class StickyNavLayout extends LinearLayout {

	private View topView;
	private View navView;
	private View pagerView;
	/** 覆盖在本布局上方的控件，导航栏停在其下方 */
	private View dependView;
	private OnScrollTopListener onScrollListener;
	/** 顶部内容可滚出的最大距离 */
	private int maxScroll;
	private final int touchSlop;
	private float lastY;
	private boolean dragging;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDependView(View dependView) {
		this.dependView = dependView;
		requestLayout();
	}

	/**
	 * 滚动监听，回调（当前滚动距离，最大滚动距离）
	 */
	public void setOnScrollListener(OnScrollTopListener listener) {
		this.onScrollListener = listener;
	}

	/**
	 * 滚到导航栏吸顶的位置
	 */
	public void scrollToNav() {
		scrollTo(0, maxScroll);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = getChildCount() > 0 ? getChildAt(0) : null;
		navView = findViewById(R.id.id_stickynavlayout_indicator);
		if (navView == null && getChildCount() > 1) {
			navView = getChildAt(1);
		}
		pagerView = findViewById(R.id.id_stickynavlayout_viewpager);
		if (pagerView == null && getChildCount() > 0) {
			pagerView = getChildAt(getChildCount() - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pagerView == null || topView == null) {
			return;
		}
		// 页面高度为本布局减去导航栏和依赖控件，吸顶后正好占满下方
		int pagerHeight = getMeasuredHeight() - getNavHeight() - getDependHeight();
		ViewGroup.LayoutParams params = pagerView.getLayoutParams();
		if (pagerHeight > 0 && params.height != pagerHeight) {
			params.height = pagerHeight;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		maxScroll = Math.max(0, topView.getMeasuredHeight() - getDependHeight());
	}

	private int getNavHeight() {
		return navView == null || navView == pagerView ? 0 : navView.getMeasuredHeight();
	}

	private int getDependHeight() {
		if (dependView == null) {
			return 0;
		}
		if (dependView.getMeasuredHeight() == 0) {
			dependView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return dependView.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			if (Math.abs(dy) > touchSlop) {
				boolean topHidden = getScrollY() >= maxScroll;
				// 顶部内容未完全滚出，或列表已在顶部而向下拉，都由本布局滚动
				if (!topHidden || (dy > 0 && isInnerAtTop())) {
					dragging = true;
					lastY = y;
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			if (!dragging && Math.abs(dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollBy(0, (int) -dy);
				lastY = y;
				// 导航栏已吸顶还在上拉：把这次拖动作为新的按下交给列表
				if (getScrollY() >= maxScroll && dy < 0) {
					dragging = false;
					MotionEvent down = MotionEvent.obtain(ev);
					down.setAction(MotionEvent.ACTION_DOWN);
					dispatchTouchEvent(down);
					down.recycle();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, maxScroll)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null && maxScroll > 0) {
			onScrollListener.OnScrollClick(t, maxScroll);
		}
	}

	/**
	 * 当前页面中的列表是否已滚到顶部
	 */
	private boolean isInnerAtTop() {
		View page = pagerView;
		if (pagerView instanceof ViewGroup) {
			ViewGroup pager = (ViewGroup) pagerView;
			// 当前显示的页面：左边与ViewPager的滚动位置对齐
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				if (child.getLeft() <= pager.getScrollX() && child.getRight() > pager.getScrollX()) {
					page = child;
					break;
				}
			}
		}
		View inner = findScrollable(page);
		return inner == null || !inner.canScrollVertically(-1);
	}

	private static View findScrollable(View view) {
		if (view == null) {
			return null;
		}
		if (view.getId() == R.id.id_stickynavlayout_innerscrollview || view instanceof AbsListView
				|| view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
