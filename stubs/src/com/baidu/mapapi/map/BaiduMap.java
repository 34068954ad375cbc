package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: the map controller of a {@link MapView}. It keeps the status
 * (centre and zoom) and the overlays it is given and tells the status-change
 * listener about each change; it renders nothing. A tap on the map view reaches the click listener
 * as the point under it.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private MapStatus status = new MapStatus(new LatLng(0, 0), MapStatus.DEFAULT_ZOOM);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean loaded = false;
	private boolean released = false;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (loaded && callback != null && !released) {
			callback.onMapLoaded();
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	/** Without drawing there is nothing to animate: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** The stand-in draws no location layer. */
	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			overlays.add(options);
		}
	}

	/** 清除地图上所有覆盖物 */
	public void clear() {
		overlays.clear();
	}

	/** The overlays on the map now, in the order they were added. */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}

	/**
	 * A tap dx, dy pixels from the centre of the map view: the point under it, by the Web Mercator
	 * projection at the current zoom (256 pixels for the whole world at zoom 0).
	 */
	void onTap(float dx, float dy) {
		if (mapClickListener == null || released) {
			return;
		}
		double world = 256 * Math.pow(2, status.zoom);
		LatLng centre = status.target;
		double cx = (centre.longitude + 180) / 360 * world;
		double sin = Math.sin(Math.toRadians(centre.latitude));
		double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
		double x = cx + dx;
		double y = Math.max(0, Math.min(world, cy + dy));
		double lo = x / world * 360 - 180;
		lo = ((lo + 180) % 360 + 360) % 360 - 180;
		double la = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
		mapClickListener.onMapClick(new LatLng(la, lo));
	}

	private void applyStatus(MapStatusUpdate update) {
		if (update == null || released) {
			return;
		}
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
		status = update.applyTo(status);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	void onLoaded() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null && !released) {
				loadedCallback.onMapLoaded();
			}
		}
	}

	void release() {
		released = true;
		mapClickListener = null;
		loadedCallback = null;
		statusChangeListener = null;
	}
}
