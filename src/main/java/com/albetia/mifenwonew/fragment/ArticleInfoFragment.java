/*
 * Shows one article in a WebView, loading a page address built from the logged-in user id and the
 * "id" extra of the hosting activity's intent. The WebView stays hidden until its client reports
 * that the page finished, which also switches the fragment to its loaded state; a reload repeats
 * the same load. getArticleInfo fetches the article model on a worker thread and posts GET_DATA.
 * The handler maps a null model, an empty model or a filled one to the base class's failed,
 * no-data or success state.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.model.ArticleInfoModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

/**
 * 文章详情Fragment
 */
public class ArticleInfoFragment extends HHBaseDataFragment{

	private RelativeLayout topLayout;
	private WebView contentWebView;
	private ArticleInfoModel model;
	/**
	 * The message code the handler switches on for the article fetch result.
	 */
	private final int GET_DATA=0;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.activity_ad_details, null);
		contentWebView = (WebView) getView(view, R.id.wv_ad_details);
		topLayout = (RelativeLayout) getView(view, R.id.rl_ad_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The base top bar is hidden, and this layout's own top area is used instead.
		topBaseLayout.setVisibility(View.GONE);
		topLayout.setBackgroundResource(R.color.article_info_bg);
		setValueByModel();
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void onReloadData() {
		setValueByModel();
	}
	/**
	 * Runs on the thread that created it, so results from the worker thread reach the views here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				// A null model means the request or its parsing gave nothing usable; isEmpty
				// separates a valid but empty article.
				if(model == null){
					onFirstLoadDataFailed();
				}else if (model.isEmpty()) {
					onFirstLoadNoData();
				}else{
					onFirstLoadSuccess();
					setValueByModel();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取详情
	 */
	private void getArticleInfo(){
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String article_id = getActivity().getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.getArticleInfo(user_id,article_id);
				Log.i("xiao", "result=="+result);
				// model is written on the worker thread and read in handleMessage once the message
				// is delivered.
				model = ModelUtils.getModel("code", "result", ArticleInfoModel.class, result, true);
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}
	
	private void setValueByModel(){
		// Hiding the view before loading keeps a partly rendered page from showing; onPageFinished
		// makes it visible again.
		contentWebView.setVisibility(View.GONE);
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				contentWebView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
		contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// An empty user id is sent as "0", so the user segment of the page path is never blank.
		if(TextUtils.isEmpty(user_id)){
			user_id = "0";
		}
		contentWebView.loadUrl("http://api.app.example/getarticileinfo/"+user_id+"/"+getActivity().getIntent().getStringExtra("id")+".html");
	}
}
