package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Replacement for the Android-PullToRefresh library (not served by any registry): a ListView with
 * the pull-up loading label of {@link PullToRefreshBase}. While the user drags the list with its
 * last row fully shown the label shows the release text; when the scroll then comes to rest there,
 * a refresh starts.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener scrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
				boolean atEnd = isLastRowShown(view);
				if (scrollState == SCROLL_STATE_IDLE) {
					showReleaseLabel(false);
					if (atEnd) {
						startPullUpRefresh();
					}
				} else {
					showReleaseLabel(atEnd);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	private static boolean isLastRowShown(AbsListView view) {
		int count = view.getCount();
		if (count == 0 || view.getLastVisiblePosition() != count - 1) {
			return false;
		}
		int last = view.getChildCount() - 1;
		return last >= 0 && view.getChildAt(last).getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
