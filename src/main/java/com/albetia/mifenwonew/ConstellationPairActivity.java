/*
 * Lets the user enter two names and pick a constellation or a blood type for each, then opens a
 * result screen with those choices. The "mark" intent extra sets the mode, and initValues, onClick
 * and checkData all read it. Each picker row starts a picker activity for a result, and
 * onActivityResult copies the returned name into the row and the returned id into man or woman.
 * checkData validates the inputs and passes a PairModel to SystemMessageDetailActivity. When the
 * handler gets a PAIR message with a success code, it opens the same screen.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mifenwonew.model.PairModel;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

public class ConstellationPairActivity extends BaseActivity implements View.OnClickListener {
	/** 男名字 */
	private EditText manEditText;
	/** 女名字 */
	private EditText womanEditText;
	/** 男 星座（血型） */
	private TextView manTextView;
	/** 女 星座（血型） */
	private TextView womanTextView;
	/** 星座 占卜 按钮事件 */
	private TextView faTextView;
	/** 标记 星座配对 血型配对 */
	private String mark = "";
	/**
	 * Holds the id returned by the man's picker, while manTextView holds the display name; it
	 * stays "" until a pick comes back.
	 */
	private String man = "";
	/**
	 * Same as man, for the woman's picker row.
	 */
	private String woman = "";
	/**
	 * Built by checkData; the handler's success branch writes into this same object, so checkData
	 * must have run first.
	 */
	private PairModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_con_pair, null);
		manEditText = getView(view, R.id.et_pair_man);
		womanEditText = getView(view, R.id.et_pair_woman);
		manTextView = getView(view, R.id.tv_pair_man);
		womanTextView = getView(view, R.id.tv_pair_woman);
		faTextView = getView(view, R.id.tv_pair_fate);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		// The mode is fixed here, before initListeners wires any clicks that depend on it.
		mark = getIntent().getStringExtra("mark");
		// "1" keeps the constellation title; any other value switches the title and both row hints
		// to blood type.
		if (mark.equals("1")) {
			backBaseTextView.setText(R.string.con_pair);
		} else {
			backBaseTextView.setText(R.string.blood_pair);
			manTextView.setHint(R.string.blood_type);
			womanTextView.setHint(R.string.blood_type);
		}
	}

	@Override
	protected void initListeners() {
		manTextView.setOnClickListener(this);
		womanTextView.setOnClickListener(this);
		faTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pair_man:
			// Request codes 120 (man) and 121 (woman) tell onActivityResult which row the picked
			// value belongs to.
			if (mark.equals("0")) {
				Intent intent = new Intent(context, BloodTypeActivity.class);
				startActivityForResult(intent, 120);
			} else {
				Intent intent = new Intent(context,
						ConstellationActivity.class);
				startActivityForResult(intent, 120);
			}

			break;
		case R.id.tv_pair_woman:
			if (mark.equals("0")) {
				Intent intent = new Intent(context, BloodTypeActivity.class);
				startActivityForResult(intent, 121);
			} else {
				Intent intent = new Intent(context,
						ConstellationActivity.class);
				startActivityForResult(intent, 121);
			}

			break;
		case R.id.tv_pair_fate:
			checkData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 112 and 113 are handled the same way; any other result code, such as a
		// cancelled pick, leaves the row text and its id unchanged.
		if (resultCode == 112) {
			if (requestCode == 120) {
				manTextView.setText(data.getStringExtra("name"));
				man = data.getStringExtra("id");
			} else if (requestCode == 121) {
				womanTextView.setText(data.getStringExtra("name"));
				woman = data.getStringExtra("id");
			}
		} else if (resultCode == 113) {
			if (requestCode == 120) {
				manTextView.setText(data.getStringExtra("name"));
				man = data.getStringExtra("id");
			} else if (requestCode == 121) {
				womanTextView.setText(data.getStringExtra("name"));
				woman = data.getStringExtra("id");
			}
		}

	}

	/**
	 * 判断数据的正确性
	 */
	private void checkData() {
		// Checks run in order and stop at the first empty field, so at most one toast shows; both
		// name checks share input_name and both picker checks share choose_con.
		String m_name = manEditText.getText().toString().trim();
		String w_name = womanEditText.getText().toString().trim();
		// getText returns the picked text, not the hint, so a row that still shows only its hint
		// counts as empty.
		String m_con = manTextView.getText().toString();
		String w_con = womanTextView.getText().toString();
		if (TextUtils.isEmpty(m_name)) {
			TipUtils.showToast(context, R.string.input_name);
		} else if (TextUtils.isEmpty(w_name)) {
			TipUtils.showToast(context, R.string.input_name);
		} else if (TextUtils.isEmpty(m_con)) {
			TipUtils.showToast(context, R.string.choose_con);
		} else if (TextUtils.isEmpty(w_con)) {
			TipUtils.showToast(context, R.string.choose_con);
		} else {
			// The model gets the ids from man and woman, the trimmed names, the row texts and the
			// mode, so the result screen knows which kind of pairing to show.
			model = new PairModel();
			model.setMan(man);
			model.setWomen(woman);
			model.setMan_con(manTextView.getText().toString());
			model.setMan_name(manEditText.getText().toString().trim());
			model.setWoman_con(womanTextView.getText().toString());
			model.setWoman_name(womanEditText.getText().toString().trim());
			model.setMark(mark);
			Intent intent = new Intent(context,
					SystemMessageDetailActivity.class);
			intent.putExtra("model", model);
			startActivity(intent);

		}
	}

	/**
	 * 匹配请求结果
	 */
	private final int PAIR = 0x01;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is hidden before branching, so it closes for every result code.
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case PAIR:
				// 100 refreshes the names and picks from the current views before opening the
				// result; -1 shows net_error, 101 shows no_data and any other code shows
				// pair_fail.
				if (code == 100) {
					TipUtils.showToast(context, R.string.pair_suc);
					model.setMan_con(manTextView.getText().toString());
					model.setMan_name(manEditText.getText().toString().trim());
					model.setWoman_con(womanTextView.getText().toString());
					model.setWoman_name(womanEditText.getText().toString()
							.trim());
					Intent intent = new Intent(context,
							SystemMessageDetailActivity.class);
					intent.putExtra("model", model);
					startActivity(intent);

				} else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				} else if (code == 101) {
					TipUtils.showToast(context, R.string.no_data);
				} else {
					TipUtils.showToast(context, R.string.pair_fail);
				}
				break;

			default:
				break;
			}
		}
	};
}
