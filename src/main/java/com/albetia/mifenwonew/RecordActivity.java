/*
 * Lets the user record one of three states (not pregnant, pregnant or lactating) with the cycle or
 * date fields that state uses, checks the input and sends it to the server. initValues either
 * restores saved values through getRecordInfo, when the "is_center" extra is true, or starts in
 * the not-pregnant layout. onCheckedChanged and the layout methods noPregnant, pregnant and
 * lactation switch which inputs are enabled and clear the fields owned by the other states.
 * Tapping submit opens a confirm dialog whose checks lead to recordInfo, which sends the fields on
 * a worker thread and posts the response code to handler. The string fields and is_pregnant are
 * shared by all these paths and hold what will be sent, and on code 100 the handler saves them
 * locally.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.wheelview.TimePopupWindow;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 设置个人信息界面
 */
public class RecordActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Date fields filled through showSelectTimeWindow. The start time belongs to the not-pregnant
	 * state, while end time and pre date are the two alternatives of the pregnant state.
	 */
	private CustomTextView startTimeTextView, endTimeTextView, preDateTextView;
	private CustomEditText cycleEditText, durationEditText;
	
	/**
	 * endTimeButton and preDateButton are set in code as a pair in onClick, getRecordInfo and
	 * onCheckedChanged, so that one of them is checked while the other is not.
	 */
	private RadioButton noPregnancyButton, pregnancyButton, lactationButton,endTimeButton, preDateButton;
	private RadioGroup isPregnancyGroup;

	/**
	 * Values sent by recordInfo and saved on success. is_pregnant is "0", "1" or "2" and decides
	 * which of the others are read from the views and checked. Its initial "0" matches the
	 * not-pregnant layout shown when is_center is false.
	 */
	private String pre_date = "", menstruation_end_time = "", last_menstruation_time = "", menstruation_days = "",cycle = "", is_pregnant = "0";
	
	/**
	 * The message what code that the worker thread in recordInfo posts to handler.
	 */
	private final int RECODE_INFO = 1;
	/**
	 * True when started with the "is_center" extra. Saved values are then loaded, and a successful
	 * submit stores is_record as "2" instead of "1".
	 */
	private boolean is_center = false;
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_record, null);
		isPregnancyGroup = (RadioGroup) getView(view, R.id.radioGroup);
		noPregnancyButton = (RadioButton) getView(view, R.id.rb_no_pregnancy);
		pregnancyButton = (RadioButton) getView(view, R.id.rb_pregnancy);
		lactationButton = (RadioButton) getView(view, R.id.rb_lactation);
		endTimeButton = (RadioButton) getView(view, R.id.rb_end_time);
		preDateButton = (RadioButton) getView(view, R.id.rb_pre_date);
		cycleEditText = (CustomEditText) getView(view, R.id.et_menstruation_cycle);
		durationEditText = (CustomEditText) getView(view, R.id.et_menstruation_time);
		startTimeTextView = (CustomTextView) getView(view, R.id.tv_next_menstruation_start_time);
		endTimeTextView = (CustomTextView) getView(view, R.id.tv_menstruation_end_time);
		preDateTextView = (CustomTextView) getView(view, R.id.tv_pre_date);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.record_info);
		backBaseTextView.setVisibility(View.GONE);
		moreBaseTextView.setText(R.string.submit);
		// Converts a 10dp horizontal padding for the submit text to pixels.
		int padding = DensityUtils.dip2px(context, 10);
		moreBaseTextView.setPadding(padding, 0, padding, 0);
		is_center = getIntent().getBooleanExtra("is_center", false);
		// In the is_center case the title text moves to the back view, which is made visible, and
		// the stored record fills the form. Otherwise the form starts empty in the not-pregnant
		// layout.
		if (is_center) {
			titleBaseTextView.setVisibility(View.GONE);
			backBaseTextView.setText(R.string.record_info);
			backBaseTextView.setVisibility(View.VISIBLE);
			getRecordInfo();
		}else {
			noPregnant();
		}
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		isPregnancyGroup.setOnCheckedChangeListener(this);
		noPregnancyButton.setOnClickListener(this);
		pregnancyButton.setOnClickListener(this);
		endTimeButton.setOnClickListener(this);
		preDateButton.setOnClickListener(this);
		startTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);
		preDateTextView.setOnClickListener(this);
		cycleEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Warns on each edit but never blocks input; the real gate is noPregnancyCheckInfo.
			// With no duration entered, the cycle must be 10 to 40. With a duration it must be at
			// least duration + 8 and at most 40, so duration 5 allows 13 to 40 and a cycle of 12
			// shows the toast.
			@Override
			public void afterTextChanged(Editable s) {
				String cycle = cycleEditText.getText().toString().trim();
				String duration = durationEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(cycle)) {
					if (TextUtils.isEmpty(duration)) {
						if (Integer.parseInt(cycle) < 10 || Integer.parseInt(cycle)>40) {
							showToast(R.string.circle_error);
						}
					} else {
						if (Integer.parseInt(cycle) < Integer.parseInt(duration)+8 || Integer.parseInt(cycle)>40) {
							showToast(R.string.circle_error);
						}
					}
				}
			}
		});
		
		durationEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Warns whenever the duration leaves the range 2 to 10 days. It does not recheck the
			// cycle against the new duration.
			@Override
			public void afterTextChanged(Editable s) {
				String cycle = cycleEditText.getText().toString().trim();
				String duration = durationEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(duration)) {
					if (Integer.parseInt(duration) < 2 || Integer.parseInt(duration)>10) {
						showToast(R.string.duration_days);
					}
				}
			}
		});
	}
	
	/**
	 * 获取记录信息
	 */
	public void getRecordInfo(){
		// Any stored value other than "0" or "1" falls through to the lactation branch.
		is_pregnant = UserInfoUtils.getUserInfo(context, "is_pregnant");
		if (is_pregnant.equals("0")) {
			noPregnant();
			last_menstruation_time = UserInfoUtils.getUserInfo(context, "last_menstruation_time");
			menstruation_days = UserInfoUtils.getUserInfo(context, "menstruation_days");
			cycle = UserInfoUtils.getUserInfo(context, "cycle");
			cycleEditText.setText(cycle);
			durationEditText.setText(menstruation_days);
			startTimeTextView.setText(last_menstruation_time);
		}else if(is_pregnant.equals("1")){
			//怀孕
			pregnant();
			String date = UserInfoUtils.getUserInfo(context,"pre_date");
			// An empty stored pre_date means the end-time alternative was saved. recordInfo
			// empties the alternative that is not chosen, so at most one of the two is stored.
			if (TextUtils.isEmpty(date)) {		
				pregnancyButton.setChecked(true);
				endTimeButton.setChecked(true);
				endTimeTextView.setEnabled(true);
				preDateButton.setChecked(false);
				preDateTextView.setEnabled(false);
				
				menstruation_end_time = UserInfoUtils.getUserInfo(context, "menstruation_end_time");
				endTimeTextView.setText(menstruation_end_time);
				
			}else {
				pregnancyButton.setChecked(true);
				endTimeButton.setChecked(false);
				endTimeTextView.setEnabled(false);
				preDateButton.setChecked(true);
				preDateTextView.setEnabled(true);
				
				pre_date = UserInfoUtils.getUserInfo(context, "pre_date");
				preDateTextView.setText(pre_date);
			}	
		}else {
			lactationButton.setChecked(true);
			lactation();
		}
	}
	
	/**
	 * 记录信息
	 */
	public void recordInfo() {
		// The progress dialog is dismissed by handler when the result arrives.
		showProgressDialog(R.string.recording);
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the current state's fields are refreshed from the views. For lactation the
				// other fields are sent as they stand, and onCheckedChanged empties them when that
				// state is chosen.
				if(is_pregnant.equals("0")){
					cycle = cycleEditText.getText().toString().trim();
					last_menstruation_time = startTimeTextView.getText().toString().trim();
					menstruation_days = durationEditText.getText().toString().trim();
				}else if(is_pregnant.equals("1")){
					//怀孕
					if (endTimeButton.isChecked()) {
						menstruation_end_time = endTimeTextView.getText().toString().trim();
						pre_date = "";
					}else {
						menstruation_end_time = "";
						pre_date = preDateTextView.getText().toString().trim();
					}
				}
				
				// Every field is sent whatever the state, with the unused ones as empty strings.
				String json = UserDataManager.recordInfo(pre_date, menstruation_end_time,
						last_menstruation_time, menstruation_days, cycle,
						is_pregnant,user_id);
				// The parsed code travels in arg1. The handler treats -1 as a network error and
				// 100 as success.
				int code = JsonParse.getResponceCode(json);
				// Posting to handler moves the result from the worker thread back to the thread
				// that created the handler, where the views and dialogs can be touched.
				Message msg = handler.obtainMessage();
				msg.arg1 = code;		
				msg.what = RECODE_INFO;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first for any message, so every outcome ends the
			// wait.
			dismissProgressDialog();
			switch (msg.what) {
			case RECODE_INFO:
				switch (msg.arg1) {
				// Success saves all fields, including the emptied ones, so the stored record
				// matches exactly what was sent and getRecordInfo can restore it later.
				// update_record is set to "1" before the activity closes.
				case 100:
					showToast(R.string.record_su);
					UserInfoUtils.saveUserInfo(context, "is_pregnant", is_pregnant);								
					UserInfoUtils.saveUserInfo(context, "cycle", cycle);
					UserInfoUtils.saveUserInfo(context, "update_record", "1");
					UserInfoUtils.saveUserInfo(context, "menstruation_days", menstruation_days);
					UserInfoUtils.saveUserInfo(context, "last_menstruation_time", last_menstruation_time);
					UserInfoUtils.saveUserInfo(context, "menstruation_end_time", menstruation_end_time);
					UserInfoUtils.saveUserInfo(context, "pre_date", pre_date);
					if (!is_center) {
						UserInfoUtils.saveUserInfo(context, "is_record", "1");
					}else {
						UserInfoUtils.saveUserInfo(context, "is_record", "2");
					}
					finish();
					break;
				// Codes 103 to 106 all show the same record error. Any other code that is not 100
				// or -1 shows the generic failure.
				case 103:
					showToast(R.string.record_error);
					break;
				case 104:
					showToast(R.string.record_error);
					break;
				case 105:
					showToast(R.string.record_error);
					break;
				case 106:
					showToast(R.string.record_error);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.record_fa);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sets is_pregnant, applies that state's layout and empties the fields of the
		// other states so stale values are neither sent nor saved.
		switch (checkedId) {
		case R.id.rb_no_pregnancy:
			is_pregnant = "0";
			noPregnant();
			pre_date = "";
			menstruation_end_time = "";
			break;
		case R.id.rb_pregnancy:
			is_pregnant = "1";
			pregnant();
			// Keeps the checked pregnant alternative enabled with gray_little text, and the other
			// one disabled with gray_hint text.
			if (endTimeButton.isChecked()) {								
				endTimeButton.setChecked(true);
				endTimeTextView.setEnabled(true);
				preDateButton.setChecked(false);
				preDateTextView.setEnabled(false);
				
				endTimeTextView.setTextColor(getResources().getColor(R.color.gray_little));
				preDateTextView.setTextColor(getResources().getColor(R.color.gray_hint));
			}else {
				endTimeButton.setChecked(false);
				endTimeTextView.setEnabled(false);
				preDateButton.setChecked(true);
				preDateTextView.setEnabled(true);
				
				endTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
				preDateTextView.setTextColor(getResources().getColor(R.color.gray_little));
			}
			last_menstruation_time = "";
			menstruation_days = "";
			cycle = "";
			break;
		case R.id.rb_lactation:
			is_pregnant = "2";
			lactation();
			last_menstruation_time = "";
			menstruation_days = "";
			cycle = "";
			pre_date="";
			menstruation_end_time= "";
			break;
		}
	}

	/**
	 * 未怀孕
	 */
	public void noPregnant() {
		// Enables the cycle, duration and start-time inputs. It unchecks and disables both
		// pregnant alternatives and greys their text.
		noPregnancyButton.setChecked(true);
		pregnancyButton.setChecked(false);
		lactationButton.setChecked(false);
		cycleEditText.setEnabled(true);
		startTimeTextView.setEnabled(true);
		durationEditText.setEnabled(true);
		endTimeButton.setChecked(false);
		preDateButton.setChecked(false);
		endTimeButton.setEnabled(false);
		endTimeTextView.setEnabled(false);
		preDateButton.setEnabled(false);
		preDateTextView.setEnabled(false);
		
		endTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
		preDateTextView.setTextColor(getResources().getColor(R.color.gray_hint));
		
		cycleEditText.setTextColor(getResources().getColor(R.color.gray_little));
		durationEditText.setTextColor(getResources().getColor(R.color.gray_little));
		startTimeTextView.setTextColor(getResources().getColor(R.color.gray_little));
	}

	/**
	 * 怀孕
	 */
	public void pregnant() {
		// Disables the not-pregnant inputs and enables both pregnant alternatives, with end time
		// checked as the default choice.
		noPregnancyButton.setChecked(false);
		pregnancyButton.setChecked(true);
		lactationButton.setChecked(false);
		cycleEditText.setEnabled(false);
		durationEditText.setEnabled(false);
		startTimeTextView.setEnabled(false);
		endTimeButton.setChecked(true);
		endTimeButton.setEnabled(true);
		endTimeTextView.setEnabled(true);
		preDateButton.setEnabled(true);
		preDateTextView.setEnabled(true);
		
		cycleEditText.setTextColor(getResources().getColor(R.color.gray_hint));
		durationEditText.setTextColor(getResources().getColor(R.color.gray_hint));
		startTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
		endTimeTextView.setTextColor(getResources().getColor(R.color.gray_little));
		preDateTextView.setTextColor(getResources().getColor(R.color.gray_little));
	}
	
	/**
	 * 哺乳
	 */
	public void lactation() {
		// Disables and greys every input. Lactation submits no dates or cycle, and
		// dialogSureUpdateRecord sends it without checks.
		noPregnancyButton.setChecked(false);
		pregnancyButton.setChecked(false);
		lactationButton.setChecked(true);
		cycleEditText.setEnabled(false);
		durationEditText.setEnabled(false);
		startTimeTextView.setEnabled(false);
		endTimeButton.setChecked(false);
		preDateButton.setChecked(false);
		endTimeButton.setEnabled(false);
		endTimeTextView.setEnabled(false);
		preDateButton.setEnabled(false);
		preDateTextView.setEnabled(false);
		
		endTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
		preDateTextView.setTextColor(getResources().getColor(R.color.gray_hint));
		cycleEditText.setTextColor(getResources().getColor(R.color.gray_hint));
		durationEditText.setTextColor(getResources().getColor(R.color.gray_hint));
		startTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
	}
	
	@Override
	public void onClick(View v) {
		// The end-time and pre-date radio buttons act as an exclusive pair. Picking one enables
		// its date view and empties the other alternative's value.
		switch (v.getId()) {
		case R.id.tv_next_menstruation_start_time:
			showSelectTimeWindow(startTimeTextView);
			break;
		case R.id.rb_end_time:
			endTimeButton.setChecked(true);
			preDateButton.setChecked(false);
			endTimeTextView.setEnabled(true);
			preDateTextView.setEnabled(false);
			pre_date = "";
			endTimeTextView.setTextColor(getResources().getColor(R.color.gray_little));
			preDateTextView.setTextColor(getResources().getColor(R.color.gray_hint));						
			break;
		case R.id.tv_menstruation_end_time:
			showSelectTimeWindow(endTimeTextView);
			break;
		case R.id.rb_pre_date:
			endTimeButton.setChecked(false);
			preDateButton.setChecked(true);
			endTimeTextView.setEnabled(false);
			preDateTextView.setEnabled(true);
			menstruation_end_time= "";
			endTimeTextView.setTextColor(getResources().getColor(R.color.gray_hint));
			preDateTextView.setTextColor(getResources().getColor(R.color.gray_little));
			break;
		case R.id.tv_pre_date:
			showSelectTimeWindow(preDateTextView);
			break;	
		// The submit text in the title bar always asks for confirmation before any checks run.
		case R.id.tv_base_top_more:
			dialogSureUpdateRecord();
			break;
		}
	}
	
	/**
	 * 对话框确认修改记录
	 */
	public void dialogSureUpdateRecord(){
		// The confirm button dismisses the dialog and then validates by state. A failed check only
		// shows a toast and leaves the activity open. The cancel button just dismisses the dialog.
		DialogUtils.showOptionDialog(context, getString(R.string.sure_update_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				if (is_pregnant.equals("0")) {					
					if (noPregnancyCheckInfo()) {
						recordInfo();
					}
				}else if(is_pregnant.equals("1")){
					if (endTimeButton.isChecked()) {
						if (TextUtils.isEmpty(endTimeTextView.getText().toString().trim())) {
							showToast(R.string.select_start_time);
						}else {
							// remianTime is the number of seconds from now to the chosen end date.
							// A positive value means the date is in the future, so a date tomorrow
							// is rejected and the user is asked to pick an earlier one.
							Date end_time = FormatUtils.getFormatDate("yyyy-MM-dd", endTimeTextView.getText().toString().trim());
							Date current_time = new Date(System.currentTimeMillis());
							int remianTime = (int) ((end_time.getTime() - current_time.getTime())/1000);
							if (remianTime>0) {
								showToast(R.string.re_select_little_time);
							}else {
								recordInfo();
							}
						}
					}else {
						if (TextUtils.isEmpty(preDateTextView.getText().toString().trim())) {
							showToast(R.string.select_pre_date);
						}else {
							// The pre date must not be in the past. A negative number of seconds
							// from now means an earlier date, which is rejected.
							Date pre_time = FormatUtils.getFormatDate("yyyy-MM-dd", preDateTextView.getText().toString().trim());
							Date current_time = new Date(System.currentTimeMillis());
							int remianTime = (int) ((pre_time.getTime() - current_time.getTime())/1000);
							if (remianTime<0) {
								showToast(R.string.re_select_big_time);
							}else {
								recordInfo();
							}
						}
					}
				}else {
					recordInfo();				
				}
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	/**
	 * The confirm button finishes every activity in ActivityUtils' alive list and then this one.
	 * Cancel only dismisses the dialog.
	 */
	public void dialogRecord(){
		DialogUtils.showOptionDialog(context, getString(R.string.sure_give_up_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				ArrayList<Activity> aliveActivity = ActivityUtils.getInstance().getAliveActivity();
				if (aliveActivity.size()>0) {
					for(int i=0;i<aliveActivity.size();i++){
						Activity activity = aliveActivity.get(i);
						activity.finish();
					}
				}
				finish();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	
	/**
	 * Opens a year-month-day picker at the bottom of the base layout, starting at today. The
	 * chosen date is written into the given view. The pattern ends with a space, and the reads of
	 * these views in this class trim it before parsing or sending.
	 */
	private void showSelectTimeWindow(final TextView textView) {
		TimePopupWindow window = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
		window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				String time = FormatUtils.getFormatDateString("yyyy-MM-dd ", date);
				textView.setText(time);
			}
		});
		window.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}
	
	/**
	 * 检查未怀孕信息
	 */
	public boolean noPregnancyCheckInfo(){
		// Checks run in order and stop at the first failure, which shows its own toast and returns
		// false. Only input that passes every check returns true.
		boolean flag = false;
		String cycle = cycleEditText.getText().toString().trim();
		String duration = durationEditText.getText().toString().trim();
		String start_time = startTimeTextView.getText().toString().trim();
	
		if (TextUtils.isEmpty(cycle)) {
			showToast(R.string.input_cycle);
		}else if (TextUtils.isEmpty(duration)) {
			showToast(R.string.input_duration);
		}else if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.select_start_time);
		}else if (Integer.parseInt(cycle) < Integer.parseInt(duration)+8 || Integer.parseInt(cycle)>40) {
			showToast(R.string.circle_error);
		}else if(Integer.parseInt(duration) < 2 || Integer.parseInt(duration)>10){
			showToast(R.string.duration_days);
		}else{
			// The last period's start must not be in the future. A positive number of seconds from
			// now to the start date rejects it.
			Date start= FormatUtils.getFormatDate("yyyy-MM-dd", start_time);
			Date current_time = new Date(System.currentTimeMillis());
			int remianTime = (int) ((start.getTime() - current_time.getTime())/1000);
			if (remianTime>0) {
				showToast(R.string.re_select_little_time);
			}else {
				flag = true;
			}
		}
		return flag;
	}

}
