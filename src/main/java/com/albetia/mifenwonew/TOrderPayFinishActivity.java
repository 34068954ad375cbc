/*
 * Shows the outcome of a paid order: the payment method, the amount and the consumption password,
 * with buttons to open the order or go back home. getOrderDetails fetches the order named by the
 * "orderId" extra on a worker thread, stores the parsed model in a field and posts the response
 * code. The handler fills the views only when that code is 100. Both buttons first finish every
 * activity that ActivityUtils lists as alive, then start their target with new-task and clear-top
 * flags. The back key is swallowed, so the user leaves this screen only through those buttons.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewOrderDetailsModel;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;

public class TOrderPayFinishActivity extends BaseDataActivity implements
		View.OnClickListener {

	private TextView payWayTextView;//支付方式
	private TextView payMoneyTextView;//支付消耗
	private TextView pwdTextView;//消费密码
	private TextView lookOrderTextView;//查看订单
	private TextView backMainTextView;//返回首页
	private NewOrderDetailsModel model;
	private static final int GET_ORDER_DETAILS = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// arg1 carries the response code: -1 shows the load error, 100 fills the views, and
			// any other code shows the no-data state.
			switch (msg.what) {
			case GET_ORDER_DETAILS://请求订单信息
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					setValueByModel();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	/** 初始化视图 */
	@Override
	protected void initView() {
		View view =  View.inflate(context, R.layout.activity_order_pay_finish, null);
		payWayTextView = (TextView) getView(view, R.id.tv_pf_pay_way);
		payMoneyTextView = (TextView) getView(view, R.id.tv_pf_pay_money);
		pwdTextView = (TextView) getView(view, R.id.tv_pf_consumption_pwd);
		lookOrderTextView = (TextView) getView(view, R.id.tv_pf_look_order);
		backMainTextView = (TextView) getView(view, R.id.tv_pf_back_main);
		addViewToContainer(view);
	}

	/** 加载数据 */
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.t_pf_title);
		backBaseTextView.setVisibility(View.INVISIBLE);
		lineBaseTextView.setVisibility(View.GONE);
		getOrderDetails();
	}

	/** 添加监听器 */
	@Override
	protected void initListeners() {
		lookOrderTextView.setOnClickListener(this);
		backMainTextView.setOnClickListener(this);
	}

	/** 点击事件的处理 */
	@Override
	public void onClick(View v) {
		// Every listed activity is finished before the next screen starts, so the purchase flow
		// behind this screen cannot be returned to.
		ArrayList<Activity> aliveActivity = ActivityUtils.getInstance()
				.getAliveActivity();
		for (int i = 0; i < aliveActivity.size(); i++) {
			Activity activity = aliveActivity.get(i);
			activity.finish();
		}
		switch (v.getId()) {
		case R.id.tv_pf_look_order:
			Intent intent = new Intent(context, NewOrderDetailsActivity.class);
			intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
			// orderId and fromPay are copied unchanged from the intent that opened this screen.
			intent.putExtra("fromPay",
					getIntent().getBooleanExtra("fromPay", false));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_pf_back_main:
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/** 获取支付后订单信息 */
	private void getOrderDetails() {
		final String orderId = getIntent().getStringExtra("orderId");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = NewWJHDataManager.getOrderDetails(orderId);
				Log.i("xiao", "getOrderDetails==" + result);
				int code = JsonParse.getResponceCode(result);
				// model is assigned on the worker thread before the message is sent, so
				// setValueByModel, called from the handler, reads the value from this reply; code
				// comes from the same reply.
				model = ModelUtils.getModel("code", "result",
						NewOrderDetailsModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_ORDER_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 由Model对象设置View的内容 */
	private void setValueByModel() {
		String payWay = "";
		// mark selects the payment label: 0 is free, 1 is points and 2 is Alipay. Any other value
		// leaves the payment method text empty.
		int mark = getIntent().getIntExtra("mark", 0);
		switch (mark) {
		case 0:
			payWay = String.format(getString(R.string.t_pf_pay_way),
					getString(R.string.t_pf_pay_way_free));
			break;
		case 1:
			payWay = String.format(getString(R.string.t_pf_pay_way),
					getString(R.string.t_pf_pay_way_point));
			break;
		case 2:
			payWay = String.format(getString(R.string.t_pf_pay_way),
					getString(R.string.t_pf_pay_way_alipy));
			break;
		default:
			break;
		}
		payWayTextView.setText(Html.fromHtml(payWay));
		String payMoney = String.format(getString(R.string.t_pf_pay_money),
				model.getService_order_total_price());
		payMoneyTextView.setText(Html.fromHtml(payMoney));
		if (model.getService_pwd_list() != null
				&& model.getService_pwd_list().size() > 0) {
			// Only the first password is shown. A 12-character password is split into three groups
			// of four, so 123456789012 becomes 1234 5678 9012. Any other length, an empty value or
			// a missing list clears the field.
			String pwd = model.getService_pwd_list().get(0).getService_pwd();
			if (!TextUtils.isEmpty(pwd) && pwd.length() == 12) {
				pwdTextView.setText(pwd.substring(0, 4) + " "
						+ pwd.substring(4, 8) + " " + pwd.substring(8));
			}else
				pwdTextView.setText("");
		}else
			pwdTextView.setText("");
	}

	/** 重写返回按钮的点击事件 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down returns true here and never reaches the activity; other keys and actions
		// go on to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
