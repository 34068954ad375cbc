/*
 * Shows a single web page in a WebView that stays hidden until the page finishes loading, with
 * JavaScript on, single-column layout and a 14 default font size.
 */
package com.albetia.mifenwonew;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

/**
 * 
 * 类描述：抽奖记录界面 
 */
public class ShopRaffleRecordActivity extends BaseDataActivity{
	
	private WebView webView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.fragment_shop_image_and_text, null);
		webView = getView(view, R.id.wv_fsiat);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.raffle_record);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		setValue();
		// Marked loaded as soon as the request starts; the WebView itself appears only in
		// onPageFinished.
		onFirstLoadSuccess();
	}

	@Override
	protected void initListeners() {
		
	}

	/**
	 * 设置数据
	 */
	private void setValue(){
		// Hidden so no half-rendered page shows; the client below makes it visible once loading
		// ends.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					webView.setVisibility(View.VISIBLE);
				}
			});
		WebSettings settings = webView.getSettings();
		settings.setDefaultFontSize(14);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl("http://api.shop.example/userhelper/1.html");
	}
}
