/*
 * Collects a feedback message and posts it through UserDataManager.feedBack. The title back view
 * and the hardware back key both apply the same check: with any text typed, showExit asks before
 * leaving, otherwise the screen closes. feedBack runs the request on a new thread and hands the
 * response code to the handler. The handler hides the progress dialog shown before the thread
 * started and finishes the screen on success.
 */
package com.albetia.mifenwonew;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

public class FeedbackActivity extends BaseActivity {
	private EditText editText;
	private TextView textView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_feed_back, null);
		editText = getView(view, R.id.et_feed_back);
		textView = getView(view, R.id.tv_feed_back_sure);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.feed_back);
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the untrimmed length, so text made only of spaces still asks before
				// leaving.
				if (editText.getText().toString().length() > 0) {
					showExit();
				} else {
					FeedbackActivity.this.finish();
				}

			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedBack();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editText.getText().toString().length() > 0) {
				showExit();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back behaviour never closes the
			// screen without this check.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提醒用户是否要退出
	 */
	private void showExit() {
		// The first listener confirms: it dismisses the dialog and finishes the screen. The second
		// only dismisses, so the typed text stays.
		DialogUtils.showOptionDialog(context,
				getString(R.string.give_up_edit),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						FeedbackActivity.this.finish();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();

					}
				}, true);
	}

	/**
	 * 用户留言
	 */
	private void feedBack() {
		final String content = editText.getText().toString().trim();
		// The trimmed check means text made only of spaces is not sent, even though it still asks
		// for confirmation on exit.
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.input_something);
		} else {
			showProgressDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String uid = UserInfoUtils.getUserInfo(context, "user_id");
					// With no stored user id, the feedback is sent under uid "0".
					if (TextUtils.isEmpty(uid)) {
						uid = "0";
					}
					String result = UserDataManager.feedBack(uid, content);
					int code = JsonParse.getResponceCode(result);
					// The parsed response code travels as arg1, and FEED_BACK as what routes the
					// message in the handler.
					Message msg = new Message();
					msg.arg1 = code;
					msg.what = FEED_BACK;
					handler.sendMessage(msg);

				}
			}).start();
		}
	}

	/**
	 * 留言结果
	 */
	private final int FEED_BACK = 0x01;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is hidden before branching, so it closes for every outcome; 100 shows
			// feed_suc and finishes, -1 shows net_error and anything else shows feed_fail.
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case FEED_BACK:
				if (code == 100) {
					TipUtils.showToast(context, R.string.feed_suc);
					finish();
				} else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				} else {
					TipUtils.showToast(context, R.string.feed_fail);
				}
				break;

			default:
				break;
			}
		}

	};
}
