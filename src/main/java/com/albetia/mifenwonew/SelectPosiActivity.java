/*
 * Lets the user pick a location and returns it to the caller. The screen shows the address passed
 * in under "address" and starts the Baidu location client; the first non-null fix stops the client
 * and stores la/lo. Each edit of the search box runs a nearby POI search around la/lo.
 * onGetPoiResult hands the result list to the handler, and the handler rebuilds the list adapter
 * on the main thread. Tapping a row returns that POI's address and coordinates with RESULT_OK and
 * closes the screen. Until a fix arrives, la/lo keep Java's default 0.0, so searches made before
 * then are centred there.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.mifenwonew.adapter.PositionListAdapter;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * The Handler below is an anonymous inner class and holds a reference to the activity; this
 * annotation suppresses the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class SelectPosiActivity extends BaseActivity implements
		BDLocationListener, OnGetPoiSearchResultListener,
		OnItemClickListener, TextWatcher {
	/**
	 * onGetPoiResult overwrites these fields for every POI in a result, so after the loop they
	 * hold the last POI's values.
	 */
	private String address = "", name = "", city = "";
	private CustomTextView positionTextView;
	private LinearLayout searchLayout;
	private LocationClient client;
	/**
	 * These are latitude and longitude in bd09ll, the coordinate type set on the client. They are
	 * written by the first location fix, by a popup selection and by a list click, and
	 * afterTextChanged reads them as the search centre.
	 */
	private double la, lo;
	private ListView listView;
	private PopupWindow popupWindow;
	private PoiSearch search;
	private CustomTextView searchTextView;
	/**
	 * This is the list that clicks index into. It is replaced only by a non-empty result, so a
	 * search that finds nothing leaves the previous rows and indexes valid.
	 */
	private List<PoiInfo> allPoi;
	private PositionListAdapter adapter;
	private EditText searchEditText;
	private final int GET_INFO = 1;
	/**
	 * The Handler is created in a field initializer during construction, so handleMessage runs on
	 * the main looper. It dismisses the progress dialog for every message, whatever its what
	 * value.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_INFO:
				@SuppressWarnings("unchecked")
				List<PoiInfo> pois = (List<PoiInfo>) msg.obj;
				if (pois != null && pois.size() > 0) {
					allPoi = pois;
					// A new adapter is built for each result instead of updating the old one, so
					// the list always matches allPoi position for position.
					adapter = new PositionListAdapter(context, allPoi);
					listView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_select_posi, null);
		searchEditText = getView(view, R.id.et_position_search);
		searchLayout = getView(view, R.id.ll_search);
		positionTextView = getView(view, R.id.tv_current_position);
		listView = getView(view, R.id.lv_position);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.my_location);
		positionTextView.setText(getIntent().getStringExtra("address"));
		client = new LocationClient(context);
		LocationClientOption options = new LocationClientOption();
		options.setCoorType("bd09ll");
		// The scan span asks for a fix every 2000 ms, but onReceiveLocation stops the client after
		// the first non-null fix, so normally only one is used.
		options.setScanSpan(2000);
		client.setLocOption(options);
		client.registerLocationListener(this);
		client.start();
		// The search instance lives as long as the activity and is destroyed in onDestroy.
		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(this);

	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		searchEditText.addTextChangedListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before stop so that no late fix reaches a finishing activity.
		client.unRegisterLocationListener(this);
		client.stop();
		search.destroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are ignored, and the client keeps running until a real one arrives.
		if (location != null) {

			client.stop();
			la = location.getLatitude();
			lo = location.getLongitude();
		}

	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		Log.i("xiao", "onGetPoiResult ===-----");
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null && result.getAllPoi() != null) {
			List<PoiInfo> allPoi = result.getAllPoi();
			if (allPoi != null && allPoi.size() != 0) {
				// The loop only logs and overwrites name, address and city; the list itself is
				// posted unchanged.
				for (int i = 0; i < allPoi.size(); i++) {
					name = allPoi.get(i).name;
					address = allPoi.get(i).address;
					city = allPoi.get(i).city;
					Log.i("xiao", "city ===" + city + "name:" + name + ","
							+ address);
				}
			}
			// The handler takes the list from msg.obj and stores it in the allPoi field when it
			// rebuilds the list through the handler's looper.
			Message.obtain(handler, GET_INFO, allPoi).sendToTarget();
		} else {
			// A null result or a null POI list only shows a toast, and the current list stays as
			// it is.
			showToast(R.string.no_result);
		}
	}

	/**
	 * One PopupWindow is reused across calls, but each call inflates fresh content and repoints
	 * the listView field at the popup's list. Later handler results therefore fill the popup, not
	 * the screen's list. A non-null background together with outside-touchable lets a tap outside
	 * dismiss it.
	 */
	public void showListView() {
		View popView = View.inflate(context, R.layout.activity_position_list,
				null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView);
		}
		listView = getView(popView, R.id.lv_position);
		int width = ScreenUtils.getScreenWidth(context);
		popupWindow.setContentView(popView);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(searchLayout);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text fires afterTextChanged, so choosing a row immediately runs a
				// new search with this name plus address as the keyword, centred on the
				// coordinates set just below.
				searchEditText.setText(allPoi.get(position).name
						+ allPoi.get(position).address);
				la = allPoi.get(position).location.latitude;
				lo = allPoi.get(position).location.longitude;
				searchTextView.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position maps straight into allPoi because the adapter was built from that same
		// list. The caller receives "la" and "lo" as double extras.
		intent.putExtra("address", allPoi.get(position).address);
		la = allPoi.get(position).location.latitude;
		lo = allPoi.get(position).location.longitude;
		intent.putExtra("la", la);
		intent.putExtra("lo", lo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every change to the text sends a search for the first page with up to 100 results. The
		// trimmed text is the keyword, so clearing the box still sends a search with an empty
		// keyword.
		search.searchNearby(new PoiNearbySearchOption()
				.location(new LatLng(la, lo)).pageCapacity(100).pageNum(1)
				.keyword(searchEditText.getText().toString().trim()));

		Log.i("xiao",
				"la ===" + la + "lo ===" + lo + "key ==="
						+ searchEditText.getText().toString().trim());
	}

}
