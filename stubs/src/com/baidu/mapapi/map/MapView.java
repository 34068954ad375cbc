package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the Baidu map SDK: the map view, a plain View that draws no tiles. Its
 * {@link BaiduMap} keeps what the app sets on it; a tap is reported to it as the point under it.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.onLoaded();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				performClick();
				map.onTap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Nothing is drawn, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** The map is given up; later changes on it no longer reach any listener. */
	public void onDestroy() {
		map.release();
	}
}
