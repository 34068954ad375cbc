/*
 * Shows an advert or event page in a WebView. initValues picks the title from the "main" extra,
 * reads the "url" extra, and calls setValueByModel to load it; if that url is empty, the "id"
 * extra is loaded as the address instead. The WebView stays hidden until onPageFinished shows it
 * and reports first-load success, and onLoad repeats the load. getAdverInfo fetches advert data on
 * a worker thread and posts GET_DATA, and the handler then picks the failed, no-data or success
 * state from model.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.mifenwonew.data.EventDataManager;
import com.albetia.mifenwonew.model.TogetherAdListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

/**
 * 
 * 首页广告链接详情界面
 *
 */
public class AdInfoActivity extends BaseDataActivity 
{
	private WebView contentWebView ;
	private final int GET_DATA = 0;
	private TogetherAdListModel model;
	/**
	 * getStringExtra can put null here; TextUtils.isEmpty in setValueByModel covers both null and
	 * "".
	 */
	private String url = "";
	private boolean isMain = false;
	
	@Override
	protected void initView() 
	{
		View view = View.inflate(context, R.layout.activity_ad_details, null);
		contentWebView = getView(view, R.id.wv_ad_details);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		isMain = getIntent().getBooleanExtra("main", false);
		if (isMain) {
			backBaseTextView.setText(R.string.event_details);
		}else {
			backBaseTextView.setText(R.string.advert_details);
		}
		url = getIntent().getStringExtra("url");
		setValueByModel();
	}

	@Override
	protected void initListeners() 
	{
		
	}
	
	@Override
	protected void onLoad() 
	{
		super.onLoad();
		setValueByModel();
	}
	/**
	 * 获取网络数据
	 */
	private void getAdverInfo()
	{
		final String advert_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() 
		{		
			@Override
			public void run() 
			{
				String result = EventDataManager.getAdverInfo(advert_id);
				// model is written on the worker thread and read in the handler only after
				// GET_DATA arrives on the main thread.
				model = ModelUtils.getModel("code", "result", TogetherAdListModel.class, result, true);
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setValueByModel()
	{
		// Hidden again on every call, so a reload does not show a half-drawn page until
		// onPageFinished fires.
		contentWebView.setVisibility(View.GONE);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);
				contentWebView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
		// The fallback loads the "id" extra as a URL, for callers that pass the link under "id"
		// instead of "url".
		if (TextUtils.isEmpty(url)) {
			contentWebView.loadUrl(getIntent().getStringExtra("id"));
		}else {
			contentWebView.loadUrl(url);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// A null model is treated as a failed load and an empty one as no data; only a
				// non-empty model reloads the page.
				if (model == null) {
					onFirstLoadDataFailed();
				}else if (model.isEmpty()) {
					onFirstLoadNoData();
				}else {
					onFirstLoadSuccess();
					setValueByModel();
				}
				break;
			default:
				break;
			}
		}
		
	};
}
