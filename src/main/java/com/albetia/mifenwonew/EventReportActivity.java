/*
 * Sends a report with user-typed text about either a topic or an event, chosen by the
 * "is_topic_info" intent extra. onClick checks that the trimmed text is not empty, then
 * topicReport or addEventReport reads the user id, the target id from the intent and the text, and
 * runs the request on a new thread. The thread parses the response code and posts it to the
 * handler as arg1, with what set to TOPIC_REPORT or ADD_REPORT so the handler knows which table of
 * codes applies. Code 100 shows a success toast and closes the screen.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albetia.mifenwonew.data.EventDataManager;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

/**
 * 事件举报
 * 
 */
public class EventReportActivity extends BaseDataActivity implements
		View.OnClickListener {
	/** 举报内容 */
	private EditText contentEditText;
	/** 确认举报 */
	private CustomTextView sureTextView;
	/**
	 * ADD_REPORT and TOPIC_REPORT must stay distinct, because the handler routes on msg.what.
	 */
	private final int ADD_REPORT = 0;
	/**
	 * Starts true, but initValues always replaces it, with false when the extra is missing.
	 */
	private boolean is_topic_info = true;
	private final int TOPIC_REPORT = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_report, null);
		contentEditText = getView(view, R.id.et_event_report);
		sureTextView = getView(view, R.id.tv_event_report_sure);
		addViewToContainer(view);
		onFirstLoadSuccess();

	}

	@Override
	protected void initValues() {
		// A missing extra means an event report, which reads the "id" extra; topic mode reads
		// "topic_id" instead.
		is_topic_info = getIntent().getBooleanExtra("is_topic_info", false);
		if (is_topic_info) {
			backBaseTextView.setText(R.string.topic_report);
		} else {
			backBaseTextView.setText(R.string.event_report);
		}
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only a non-blank report is sent; blank input shows empty_report_content and starts no
		// thread.
		if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.empty_report_content);
		} else {
			if (is_topic_info) {
				topicReport();
			} else {
				addEventReport();
			}

		}

	}

	/**
	 * 事件举报请求
	 */
	private void addEventReport() {
		// Read on the UI thread and captured as finals, so the request carries the text as it was
		// at tap time, even if the user edits it afterwards.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String event_id = getIntent().getStringExtra("id");
		final String content = contentEditText.getText().toString().trim();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = EventDataManager.addEventReport(user_id,
						event_id, content);
				// The parsed code travels as arg1, and the handler's switch on arg1 picks the
				// toast.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_REPORT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 话题举报请求
	 */
	private void topicReport() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String topic_id = getIntent().getStringExtra("topic_id");
		final String content = contentEditText.getText().toString().trim();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Arguments go in the order content, topic id, user id, the reverse of the order
				// addEventReport uses.
				String result = MiFengWoDataManager.topicReport(content,
						topic_id, user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = TOPIC_REPORT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 举报请求结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_REPORT:
				// Event codes: -1 network error, 100 success and finish, 100001 net_contact_error,
				// 104 report_re; any other code shows report_fa.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.report_su);
					EventReportActivity.this.finish();
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 104:
					TipUtils.showToast(context, R.string.report_re);
					break;
				default:
					TipUtils.showToast(context, R.string.report_fa);
					break;
				}
				break;
			case TOPIC_REPORT:
				// Topic codes match the event table, except that 103, not 104, shows
				// re_report_topic; 104 here falls to report_fa.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.report_su);
					EventReportActivity.this.finish();
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.re_report_topic);
					break;
				default:
					TipUtils.showToast(context, R.string.report_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};
}
