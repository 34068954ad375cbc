package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the Android-PullToRefresh library (not served by any registry): a vertical
 * wrapper around a scrolling view T with a loading label below it. In PULL_FROM_END mode the
 * label shows the pull text; reaching the end of the content (see PullToRefreshListView) or
 * tapping the label starts a refresh: the label shows the refreshing text and the listener's
 * onPullUpToRefresh is called once, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pulling: the label is hidden and no refresh starts. */
		DISABLED,
		/** Pull up at the end of the content to load more. */
		PULL_FROM_END
	}

	public interface OnRefreshListener2<V extends View> {
		/** Pull down at the start; this replacement offers no such mode, so it is never called. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of the loading label. */
	public class LoadingLayout {
		private CharSequence pullLabel = "", refreshingLabel = "", releaseLabel = "";

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			showState();
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			showState();
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			showState();
		}
	}

	private final T refreshableView;
	private final TextView footerView;
	private final LoadingLayout loadingLayout = new LoadingLayout();
	private Mode mode = Mode.PULL_FROM_END;
	private OnRefreshListener2<T> refreshListener;
	private boolean refreshing = false;
	private boolean releaseShown = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(Color.GRAY);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPullUpRefresh();
			}
		});
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showState();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		if (mode == Mode.DISABLED) {
			refreshing = false;
		}
		showState();
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	/** The labels of the loading view; the arguments choose start and end, and only the end one exists. */
	public LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return loadingLayout;
	}

	/** The caller's loading is done: the label returns to the pull text. */
	public void onRefreshComplete() {
		refreshing = false;
		releaseShown = false;
		showState();
	}

	/** The content is held past its end: releasing it would start a refresh. */
	protected void showReleaseLabel(boolean show) {
		if (releaseShown != show) {
			releaseShown = show;
			showState();
		}
	}

	/** Starts a pull-up refresh, unless pulling is off or one is running. */
	protected void startPullUpRefresh() {
		if (mode != Mode.PULL_FROM_END || refreshing) {
			return;
		}
		refreshing = true;
		releaseShown = false;
		showState();
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void showState() {
		if (footerView == null) {
			return;
		}
		footerView.setVisibility(mode == Mode.PULL_FROM_END ? View.VISIBLE : View.GONE);
		footerView.setText(refreshing ? loadingLayout.refreshingLabel
				: releaseShown ? loadingLayout.releaseLabel : loadingLayout.pullLabel);
	}
}
