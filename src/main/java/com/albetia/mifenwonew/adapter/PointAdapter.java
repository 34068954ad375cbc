/*
 * Renders each string in the list as a row holding a WebView that loads a remote detail page named
 * after that string. The view stays hidden until the page finishes loading. It then becomes
 * visible and calls onRefresh on the owning fragment, so the fragment can react once the content
 * is there.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.mifenwonew.fragment.PointGoodParaFragment;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

public class PointAdapter extends SimpleBaseAdapter<String> {
	private PointGoodParaFragment fragment;

	public PointAdapter(Context context, List<String> list, PointGoodParaFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.include_point_webview, null);

			holder = new ViewHolder();
			holder.webView = (WebView) getViewByID(convertView, R.id.wv_point_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WebView webView =holder.webView;
		// Hiding first keeps a recycled row from showing the previous page while the new one
		// loads.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				fragment.onRefresh();
			}
		});
		
		WebSettings settings = webView.getSettings();
		// Font size 14 and single-column layout fit the page text to the row width; JavaScript is
		// enabled for the page.
		settings.setDefaultFontSize(14);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl("http://api.pointshop.example/getpointgoodsdetail/"+list.get(position)+".html");
		return convertView;
	}

	private class ViewHolder {
		private WebView webView;
	}
}
