/*
 * Shows one message, pairing or help page in a WebView, hiding the view until the page finishes
 * loading, and can offer a button that claims points tied to the message id. initValues picks the
 * URL from the intent and reruns from onRestart, so any state it must keep is written back into
 * the intent. A claim runs add() on a worker thread, which posts the response code and points to
 * the handler, and the handler updates the button through setData, the stored points total and the
 * point flag. Leaving by the title view or the back key returns the id with result code 155 when
 * both result and point are set.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.PairModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

public class SystemMessageDetailActivity extends BaseDataActivity{
	
	private PairModel pairModel;
	private WebView webView;
	
	/**
	 * Value of Message.what for claim responses, shared by add() and the handler.
	 */
	private final int GET_DATA = 1;
	private String id = "";
	private TextView textView;
	/**
	 * True once the points are claimed; the handler also writes it back into the intent, so a
	 * rerun of initValues after onRestart still shows the claimed state.
	 */
	private boolean point = false;
	private boolean result = false;
	/**
	 * Limits opening the external browser to the first link tapped.
	 */
	private boolean click = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_system_message_detail, null);
		webView = getView(view, R.id.wv_msg_message);
		textView = getView(view, R.id.tv_msg_receive);
		addViewToContainer(view);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initValues() {
		boolean is_new = getIntent().getBooleanExtra("is_new", false);
		// When "is_new" is set, the intent URL is loaded as given and none of the pairing, claim
		// or message-state logic runs.
		if (is_new) {
			String title = getIntent().getStringExtra("title");
			backBaseTextView.setText(title);
			String url = getIntent().getStringExtra("url");
			if (TextUtils.isEmpty(url)) {
				onFirstLoadNoData();
			}else {
				webView.loadUrl(url);
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true); 
				webView.setWebViewClient(new WebViewClient() {  
			        @Override  
			        public void onPageFinished(WebView view, String url) {
			        	// Removing the client means later navigations in this view no longer call
			        	// onFirstLoadSuccess or change visibility.
			        	webView.setWebViewClient(null);
			        	webView.setVisibility(View.VISIBLE);
			        	onFirstLoadSuccess();
			        }  
			    });
			}
		}else {
			// Reset on each run, including reruns from onRestart, so that after coming back from
			// the browser a tap can open it again.
			click = false;
			Intent intent = getIntent();
			pairModel = (PairModel) intent.getSerializableExtra("model");
			id = intent.getStringExtra("id");
			String url = intent.getStringExtra("url");
			String title = intent.getStringExtra("title");
			boolean receive = intent.getBooleanExtra("receive", false);
			point = intent.getBooleanExtra("point", false);
			result = intent.getBooleanExtra("result", false);
			if (receive) {
				textView.setVisibility(View.VISIBLE);
			}
			
			setData();
			webView.setVisibility(View.GONE);
			
			webView.setWebViewClient(new WebViewClient (){
				/**
				 * 网页加载完成时会回调
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					webView.setVisibility(View.VISIBLE);
					onFirstLoadSuccess();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		             Log.i("mifen", "1111");
		             if (!click) {
		            	 Intent intent = new Intent(Intent.ACTION_VIEW);
			    		 Uri content_url = Uri.parse(url);
			    		 intent.setData(content_url);
			    		 context.startActivity(intent);
			    		 click = true;
					}
		             // Returning the default result lets the WebView also load the tapped link
		             // itself, even after the browser was launched for it.
		             return super.shouldOverrideUrlLoading(view, url);  
				}
			});
			// URL choice: a PairModel wins; otherwise an empty "url" extra loads the system
			// message for id, and any other value is used as a help page path.
			if (pairModel != null) {
				titleBaseTextView.setText(pairModel.getWoman_name()+" vs "+pairModel.getMan_name());
				url = "http://api.service-host.example/getpairing/"+pairModel.getMan()+"/"+pairModel.getWomen()+"/"+pairModel.getMark()+".html";
				webView.loadUrl(url);
			}else {
			   if (TextUtils.isEmpty(url)) {
					backBaseTextView.setText(R.string.system_message);
					url = "http://api.service-host.example/getsysteminfo/"+id+".html";
					webView.loadUrl(url);
			   }else {
					backBaseTextView.setText(title);
					url = "http://api.service-host.example/userhelper/"+url+".html";
					webView.loadUrl(url);
			   }
			   // Marking the message state only happens on the non-pairing path and only when an
			   // id was passed.
			   if (!TextUtils.isEmpty(id)) {
				updateMsgState(id);
			}
			}
		}
	}
	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is returned only when the caller asked for a result and the points were
				// claimed.
				if (result) {
					if (point) {
						Intent intent = new Intent();
						intent.putExtra("id", id);
						setResult(155, intent);
					}
				}
				finish();
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing once claimed, so a repeat tap sends no request.
				if (!point) {
					add();
				}
			}
		});
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		initValues();
	}
	@Override
	protected void onLoad() {
		super.onLoad();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is handled here. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (result) {
				if (point) {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					setResult(155, intent);
				}
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code;
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				code = msg.arg1;
				// Codes come from add(): -1 is shown as a network error, 100 as success, 101 as
				// failure and 104 as already received; any other code is a data error.
				if (code == -1) {
					showToast(R.string.net_error);
				}else if (code == 100) {
					showToast(R.string.receive_suc);
					point = true;
					getIntent().putExtra("point", true);
					setData();
					textView.setOnClickListener(null);
					// The stored total is treated as 0 when empty; for example stored "20" plus
					// arg2 5 saves "25".
					String pp = UserInfoUtils.getUserInfo(context, "points");
					int po = 0;
					if (!TextUtils.isEmpty(pp)) {
						po = Integer.parseInt(pp);
					}
					po += msg.arg2;
					UserInfoUtils.saveUserInfo(context, "points", po+"");
				}else if (code == 101) {
					showToast(R.string.receive_fail);
				}else if (code == 104) {
					showToast(R.string.receive_repeat);
					// Marks the button as claimed but keeps the listener, and the point check in
					// the click handler then blocks further requests.
					point = true;
					getIntent().putExtra("point", true);
					setData();
		
				}else {
					showToast(R.string.data_error);
				}
				break;


			default:
				break;
			}
		}
	};
	/**
	 * Shows the progress dialog, which the handler dismisses; arg2 is only filled for code 100,
	 * from the "points" field of the response.
	 */
	private void add () {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.addreceiveinfo(id, uid);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				if (code == 100) {
					String p = JsonParse.getResult(result, "result", "points", 1);
					if (!TextUtils.isEmpty(p)) {
						msg.arg2 = Integer.parseInt(p);
					}else {
						msg.arg2 = 0;
					}
				}
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Switches the button's text and background between the claimed and unclaimed looks; the text
	 * colour is only set for the claimed look.
	 */
	private void setData (){
		if(point){
			textView.setBackgroundResource(R.drawable.shape_bn_info_bottom);
			textView.setText(getString(R.string.received));
			textView.setTextColor(getResources().getColor(R.color.black_text));
		}else{
			textView.setText(getString(R.string.receive));
			textView.setBackgroundResource(R.drawable.shape_bn_info_chage);
		}
	}
	/**
	 * Fire-and-forget request; its result is ignored.
	 */
	private void updateMsgState(final String system_id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				TDataManager.updateMsgState(system_id,user_id);
			}
		}).start();
	}	
}
