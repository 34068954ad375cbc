package com.albetia.mifenwonew.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.albetia.mifenwonew.view.RefreshListView;

import java.util.List;

/**
 * 可下拉刷新、行可左滑出菜单的列表。每行的菜单由{@link SwipeMenuCreator}创建，
 * 点击菜单项回调{@link OnMenuItemClickListener}，位置为数据的位置（不含header）
 */
public class SwipeRefreshListView extends RefreshListView {

	/**
	 * 菜单项点击监听
	 */
	public interface OnMenuItemClickListener {
		/**
		 * @param position 行在数据中的位置
		 * @param menu 这一行的菜单
		 * @param index 菜单项的序号
		 * @return true保持菜单打开，false关闭菜单
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	/** 按下时所在的行 */
	private SwipeMenuLayout touchRow;
	/** 已打开菜单的行 */
	private SwipeMenuLayout openRow;
	private boolean swiping;
	/** 按下时这一行已打开的距离 */
	private int startOffset;

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 处理左滑：横向拖动超过touchSlop后由本方法接管，拖动中及抬起时返回true
	 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (swiping) {
				return false;
			}
			downX = ev.getX();
			downY = ev.getY();
			touchRow = findRow(ev);
			// 按在别处时关闭已打开的菜单
			if (openRow != null && (openRow != touchRow || downX < openRow.getWidth() - openRow.getScrollX())) {
				openRow.setOffset(0);
				openRow = null;
			}
			startOffset = touchRow == null ? 0 : touchRow.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				if (touchRow != null && touchRow.hasMenu() && Math.abs(dx) > touchSlop
						&& Math.abs(dx) > Math.abs(dy)) {
					swiping = true;
					// 列表自身取消这次点击或滚动
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (swiping) {
				touchRow.setOffset((int) (startOffset + downX - ev.getX()));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// 拉出一半以上则打开
				if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
					touchRow.setOffset(touchRow.getMenuWidth());
					openRow = touchRow;
				} else {
					touchRow.setOffset(0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	private SwipeMenuLayout findRow(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	/**
	 * 点击菜单项
	 */
	private void onMenuItemClick(SwipeMenuLayout row, int index) {
		boolean keepOpen = false;
		if (onMenuItemClickListener != null) {
			keepOpen = onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		}
		if (!keepOpen) {
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
		}
	}

	/**
	 * 一行：内容占满宽度，菜单在其右侧，向左滚动露出菜单
	 */
	private class SwipeMenuLayout extends ViewGroup {
		private View contentView;
		private final LinearLayout menuView;
		private SwipeMenu menu;
		private int position;

		SwipeMenuLayout(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView);
		}

		View getContentView() {
			return contentView;
		}

		/**
		 * 设置行的内容和菜单，并关闭菜单
		 */
		void bind(View content, SwipeMenu menu, int position) {
			if (contentView != content) {
				if (contentView != null) {
					removeView(contentView);
				}
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				contentView = content;
				addView(content, 0);
			}
			this.menu = menu;
			this.position = position;
			menuView.removeAllViews();
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				itemView.setTextColor(item.getTitleColor());
				if (item.getBackground() != null) {
					itemView.setBackground(item.getBackground().getConstantState() == null ? item.getBackground()
							: item.getBackground().getConstantState().newDrawable());
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(SwipeMenuLayout.this, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			setOffset(0);
		}

		boolean hasMenu() {
			return menuView.getChildCount() > 0;
		}

		int getMenuWidth() {
			int width = 0;
			for (int i = 0; i < menuView.getChildCount(); i++) {
				width += menuView.getChildAt(i).getLayoutParams().width;
			}
			return width;
		}

		/**
		 * 菜单露出的宽度，限制在0到菜单宽度之间
		 */
		void setOffset(int offset) {
			scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (contentView != null) {
				LayoutParams params = contentView.getLayoutParams();
				int childHeightSpec = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(
						params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
				height = contentView.getMeasuredHeight();
			}
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			if (contentView != null) {
				contentView.layout(0, 0, width, contentView.getMeasuredHeight());
			}
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		}
	}

	/**
	 * 把调用者的adapter的每一行包进SwipeMenuLayout
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			View oldContent = null;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				oldContent = row.getContentView();
			} else {
				row = new SwipeMenuLayout(parent.getContext());
			}
			View content = adapter.getView(position, oldContent, row);
			SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu, position);
			}
			if (row == openRow) {
				openRow = null;
			}
			row.bind(content, menu, position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
