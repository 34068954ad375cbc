package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calderio.app.R;

/**
 * 下拉刷新的ListView：列表在顶部时下拉出头部，拉过头部高度后松开即刷新，
 * 刷新完成后调用{@link #onRefreshComplete()}收起头部。头部是列表的第0个header
 */
public class RefreshListView extends ListView {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener {
		/**
		 * 松开刷新时调用
		 */
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部移动距离之比 */
	private static final int RATIO = 2;

	private LinearLayout headerView;
	private ProgressBar progressBar;
	private TextView tipTextView;
	private int headerHeight;
	private int state = DONE;
	private boolean isRecord;
	private float startY;
	private int firstVisibleItem;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		headerView.addView(progressBar);
		tipTextView = new TextView(context);
		tipTextView.setPadding(padding, padding, padding, padding);
		tipTextView.setTextColor(0xFF999999);
		headerView.addView(tipTextView);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		updateHeader();
		addHeaderView(headerView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 由列表的滚动监听传入当前第一个可见项，为0时才可下拉
	 */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		state = DONE;
		updateHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstVisibleItem = getFirstVisiblePosition();
			if (firstVisibleItem == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecord && firstVisibleItem == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				float offset = (ev.getY() - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					updateHeader();
					headerView.setPadding(0, (int) offset - headerHeight, 0, 0);
					setSelection(0);
					return true;
				} else if (state != DONE) {
					state = DONE;
					updateHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				updateHeader();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 按状态设置头部的文字、进度和位置
	 */
	private void updateHeader() {
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(GONE);
			tipTextView.setText(R.string.pull_refresh);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(GONE);
			tipTextView.setText(R.string.realse_refresh);
			break;
		case REFRESHING:
			progressBar.setVisibility(VISIBLE);
			tipTextView.setText(R.string.refresh_ing);
			headerView.setPadding(0, 0, 0, 0);
			break;
		default:
			progressBar.setVisibility(GONE);
			tipTextView.setText(R.string.pull_refresh);
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}
}
