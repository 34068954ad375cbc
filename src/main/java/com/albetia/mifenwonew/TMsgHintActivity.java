/*
 * Shows a push or system message as a dialog-style screen and routes the user onward when the
 * message text is tapped. The PushModel and a push flag arrive in the starting intent, or through
 * onNewIntent when the activity is reused, and both paths fill the same views. A tap on the
 * content picks a target by the numeric message type. It either starts an activity or, when a
 * matching screen is already on top of the task, broadcasts to that screen instead. The confirm
 * button reports the message state on a worker thread, and the handler then closes the screen.
 */
package com.albetia.mifenwonew;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

/**
 * 推送消息、系统消息弹窗
 * 
 */
public class TMsgHintActivity extends BaseActivity implements View.OnClickListener {

	private TextView hintTextView/* 类型 */, contentTextView/* 内容 */, sureTextView/* 确认 */;
	private PushModel model;
	/**
	 * Message type parsed from the model, or -1 when it does not parse. -1 matches no branch in
	 * onClick, so tapping the content then does nothing.
	 */
	private int type = -1;
	/**
	 * This defaults to true in initValues and in onNewIntent when the "push" extra is
	 * absent.
	 */
	private boolean isPush = true;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.t_dialog_msg_hint, null);
		hintTextView = (TextView) getView(view, R.id.tv_msg_hint);
		contentTextView = (TextView) getView(view, R.id.tv_msg_content);
		sureTextView = (TextView) getView(view, R.id.tv_msg_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		model = (PushModel) getIntent().getSerializableExtra("model");
		isPush = getIntent().getBooleanExtra("push", true);
		// Types 5 and 15 show no type label; every other type shows the model's type name.
		type = WJHStr2NumUtils.getInt(model.getType(), -1);
		if (type == 5 || type == 15) {
			hintTextView.setVisibility(View.GONE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(model.getTypeName());
		}
		if (isPush) {
			// Push text is plain text with newlines, so each newline becomes <br> before the
			// format string and Html.fromHtml are applied. Non-push content is already HTML and
			// goes in unchanged.
			String content = String.format(getString(R.string.t_format_msg),
					model.getContent().replace("\n", "<br>"));
			contentTextView.setText(Html.fromHtml(content));
		} else {
			contentTextView.setText(Html.fromHtml(model.getContent()));
		}
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		contentTextView.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats the steps of initValues, because a reused instance receives the new message here
		// and not through initValues.
		model = (PushModel) intent.getSerializableExtra("model");
		isPush = intent.getBooleanExtra("push", true);
		type = WJHStr2NumUtils.getInt(model.getType(), -1);
		if (type == 5 || type == 15) {
			hintTextView.setVisibility(View.GONE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(model.getTypeName());
		}
		if (isPush) {
			String content = String.format(getString(R.string.t_format_msg),
					model.getContent().replace("\n", "<br>"));
			contentTextView.setText(Html.fromHtml(content));
		} else {
			contentTextView.setText(Html.fromHtml(model.getContent()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg_content:
			switch (type) {
			case 0:
				Intent intent = new Intent(context, SystemMessageDetailActivity.class);
				intent.putExtra("id", model.getId());
				startActivity(intent);
				finish();
				break;
			case 5:
			case 15:
				// If the point record screen is already in front, a broadcast goes to it instead
				// of opening it again. Otherwise a logid of "0" opens the point record list, and
				// any other value opens the topic with that id.
				if (isActivityNow(context, "com.albetia.mifenwonew.PointRecordActivity")) {
					Intent intent2 = new Intent("exchange_details");
					sendBroadcast(intent2);
				} else {
					String logID = model.getLogid();
					if (logID.equals("0")) {
						Intent intent3 = new Intent(context, PointRecordActivity.class);
						startActivity(intent3);
					} else {
						Intent intent3 = new Intent(context, TTopicInfoActivity.class);
						intent3.putExtra("topic_id", logID);
						startActivity(intent3);
					}
				}
				finish();
				break;
			case 6:
				// Same pattern as types 5 and 15: broadcast to the exchange screen when it is on
				// top, otherwise open it.
				if (isActivityNow(context, "com.albetia.mifenwonew.IntegralExchangeActivity")) {
					Intent intent2 = new Intent("exchange");
					sendBroadcast(intent2);
				} else {
					Intent intent1 = new Intent(context, IntegralExchangeActivity.class);
					startActivity(intent1);
				}
				finish();
				break;
			case 7:
				if (isActivityNow(context, "com.albetia.mifenwonew.ShopMainActivity")) {
					Intent intent2 = new Intent("shop_order");
					// The broadcast carries only posi 3; the order id goes only with the direct
					// start of the order details screen.
					intent2.putExtra("posi", 3);
					sendBroadcast(intent2);
				} else {
					Intent intent1 = new Intent(context, ShopOrderDetailsActivity.class);
					intent1.putExtra("order_id", model.getLogid());
					startActivity(intent1);
				}
				finish();
				break;
			case 14:
				Intent topicIntent = new Intent(context, TTopicInfoActivity.class);
				topicIntent.putExtra("topic_id", model.getLogid());
				startActivity(topicIntent);
				finish();
				break;
			case 8:
			case 10:
			case 13:
			case 18:
				// Reuses the intent variable declared under case 0, which stays in scope across
				// the whole inner switch; type 13 also sets receive.
				intent = new Intent(context, SystemMessageDetailActivity.class);
				intent.putExtra("id", model.getId());
				if (type == 13) {
					intent.putExtra("receive", true);
				}
				startActivity(intent);
				finish();
				break;
			case 100:
				Intent topicIntent2 = new Intent(context, TTopicInfoActivity.class);
				topicIntent2.putExtra("topic_id", model.getLogid());
				startActivity(topicIntent2);
				// Unlike the other handled types, type 100 leaves this screen open after starting
				// the topic.
				break;
			}
			break;
		case R.id.tv_msg_sure:
			// The logid, not the message id, is sent as system_id.
			updateMsgState(model.getLogid());
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent by updateMsgState once the server call returns. No result is checked, so
				// the screen closes either way.
				finish();
				break;
			}
		}
	};

	private void updateMsgState(final String system_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				TDataManager.updateMsgState(system_id, user_id);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** 判断指定的Activity是否位于任务栈顶 */
	private boolean isActivityNow(Context context, String activity) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
		// getRunningTasks(1) asks only for the front task, and its topActivity is compared by full
		// class name, so callers must pass fully qualified names.
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
		ComponentName componentInfo = runningTaskInfo.topActivity;
		return componentInfo.getClassName().equals(activity);
	}
}
