package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.model.NewBitmapModel;

import java.util.List;

/**
 * ViewPager的标签栏：每页一个标签（标题取自adapter的getPageTitle），当前页的标签下画指示条，
 * 点击标签切换页面，可在标签上方显示图片
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int tabCount;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabPadding;
	private int tabPaddingTopBottom = 0;
	private int tabBackgroundResId = 0;
	private int selectedTabBackgroundResId = 0;
	private boolean shouldExpand = false;
	private boolean showTabTopImage = false;
	private List<NewBitmapModel> tabTopImages;
	private int drawablePadding = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp2px(8);
		underlineHeight = dp2px(2);
		tabPadding = dp2px(24);
	}

	/**
	 * 绑定ViewPager，按其adapter建立标签
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// 重复绑定时不重复监听
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * 按adapter重新建立标签
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 修改第index个标签的文字
	 */
	public void setTabItem(int index, String text) {
		if (index >= 0 && index < tabsContainer.getChildCount()) {
			((TextView) tabsContainer.getChildAt(index)).setText(text);
		}
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setTextColorResource(int resId) {
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		this.selectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/**
	 * @param shouldExpand 为true时标签平分宽度
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	/**
	 * 设置标签上下的内边距（dp）
	 */
	public void setTabPaddingTopBottom(int paddingDp) {
		this.tabPaddingTopBottom = dp2px(paddingDp);
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setSelectedTabBackground(int resId) {
		this.selectedTabBackgroundResId = resId;
		updateTabStyles();
	}

	/**
	 * 设置标签上方的图片，按图片的名称与标签的标题对应
	 */
	public void setDefaultTabTopImage(List<NewBitmapModel> images) {
		this.tabTopImages = images;
		updateTabStyles();
	}

	public void setShowTabTopImage(boolean show) {
		this.showTabTopImage = show;
		updateTabStyles();
	}

	/**
	 * 设置图片与文字的间距（px）
	 */
	public void setDrawablePandding(int padding) {
		this.drawablePadding = padding;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			boolean selected = i == selectedPosition;
			LinearLayout.LayoutParams params = shouldExpand ? new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f) : new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tab.setLayoutParams(params);
			tab.setPadding(shouldExpand ? 0 : tabPadding, tabPaddingTopBottom, shouldExpand ? 0 : tabPadding,
					tabPaddingTopBottom);
			tab.setTextColor(selected ? selectedTextColor : textColor);
			int background = selected && selectedTabBackgroundResId != 0 ? selectedTabBackgroundResId
					: tabBackgroundResId;
			if (background != 0 || selectedTabBackgroundResId != 0) {
				tab.setBackgroundResource(background);
			}
			Drawable top = showTabTopImage ? findTopImage(tab.getText().toString()) : null;
			tab.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			tab.setCompoundDrawablePadding(drawablePadding);
		}
		invalidate();
	}

	private Drawable findTopImage(String title) {
		if (tabTopImages == null) {
			return null;
		}
		for (NewBitmapModel model : tabTopImages) {
			if (title.equals(model.getClass_name())) {
				return model.getBitmap();
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabCount == 0 || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		// 当前标签下的指示条，滑动时向下一个标签过渡
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		if (indicatorHeight > 0) {
			rectPaint.setColor(indicatorColor);
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		}
		// 整个标签栏底部的横线
		if (underlineHeight > 0) {
			rectPaint.setColor(underlineColor);
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= dp2px(52);
		}
		scrollTo(newScrollX, 0);
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	};

	private int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
