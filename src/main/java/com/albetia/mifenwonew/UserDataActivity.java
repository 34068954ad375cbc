/*
 * Shows the signed-in user's profile and lets the user edit it, change the photo or log out.
 * getData loads the profile on a worker thread into two objects: model holds the last accepted
 * values and infoModel collects pending edits. The handler then calls setData, which fills the
 * views and, through chageState, switches them between read-only and edit mode according to edit.
 * Pickers, the date wheel and checkData write only into infoModel. editUserInfo and
 * updateUserPhoto post the server reply back to the handler, which copies accepted values into
 * model and stores them locally.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.MainUserInfoModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 用户信息页面
 * </p>
 * 
 */
public class UserDataActivity extends BaseImageActivity implements View.OnClickListener {

	/******************** 常量 ********************/

	private final int GET_DATA = 1, EDIT_PHOTO = 2, EDIT_INFO = 3;
	private final int DATE_DIALOG_ID = 1;

	/******************** view ********************/
	private CircleImageView imageView;
	/**
	 * chageButton starts the logout dialog and sureButton submits the edits; chageState shows one
	 * and hides the other.
	 */
	private CustomTextView accountTextView, cityTextView, xzTextView, typeTextView, ageTextView, chageButton, sureButton;
	private CustomTextView birthdayTextView;
	/**
	 * These fields can be edited only in edit mode, where chageState makes them focusable.
	 */
	private CustomEditText emailEditText, heiEditText, weiEditText, nameEditText;
	/**
	 * This top block is hidden while editing.
	 */
	private LinearLayout layout;
	
	/******************** 变量 ********************/
	private int mYear = 0, mMonth = 0, mDay = 0, byear = 0, bmonth = 0, bday = 0;
	private HHImageUtils imageUtils;
	/**
	 * rule comes from the launch intent, and when it is true chageState never shows the logout
	 * button. edit selects edit mode, and while it is set Back asks before discarding changes.
	 */
	private boolean rule = false, edit = false;
	private SharedPreferences preferences;
	/**
	 * Last values the server accepted. setData reads the views from it, so it must be non-null
	 * before setData runs.
	 */
	private MainUserInfoModel model;
	/**
	 * Pending edits from the pickers, the date wheel and checkData. The handler copies them into
	 * model only after a successful save, and showExit copies some fields back from model on
	 * cancel.
	 */
	private MainUserInfoModel infoModel;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case GET_DATA:
				// On any other code the base class's first-load failure path runs, and model keeps
				// whatever it held before.
				if (code == 100) {
					setData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			case EDIT_PHOTO:
				// msg.obj is the raw response text set by updateUserPhoto.
				String json = msg.obj.toString();
				if (code == 100) {
					// The new image URL is read from the result object, shown in the avatar and
					// saved with the stored user info.
					String user_image = JsonParse.getResult(json, "result", "user_image", 1);
					model.setUser_image(user_image);
					imageUtils.loadImage(R.drawable.default_image, user_image, imageView);
					UserInfoUtils.saveUserInfo(context, "user_image", user_image);
					TipUtils.showToast(context, R.string.upload_suc);
					break;
				} else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				} else {
					TipUtils.showToast(context, R.string.upload_fail);
				}
				break;
			case EDIT_INFO:
				if (code == 100) {
					TipUtils.showToast(context, R.string.edit_suc);
					edit = false;
					// Copies the twelve edited fields so model matches what the server accepted.
					// user_image is left alone because photo changes arrive through EDIT_PHOTO.
					model.setNick_name(infoModel.getNick_name());
					model.setUser_email(infoModel.getUser_email());
					model.setBirthday(infoModel.getBirthday());
					model.setBlood_id(infoModel.getBlood_id());
					model.setBlood_type(infoModel.getBlood_type());
					model.setCity_id(infoModel.getCity_id());
					model.setCity_name(infoModel.getCity_name());
					model.setConstellation(infoModel.getConstellation());
					model.setConstellation_id(infoModel.getConstellation_id());
					model.setHeight(infoModel.getHeight());
					model.setUser_age(infoModel.getUser_age());
					model.setWeight(infoModel.getWeight());
					UserInfoUtils.saveUserInfo(context, infoModel);
					setData();
					moreBaseLayout.setVisibility(View.VISIBLE);
					break;
				} else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				} else {
					TipUtils.showToast(context, R.string.edit_fail);
				}
				break;
			default:
				break;
			}
		}
	};

	/*********************** 系统类了 **************************/

	/**
	 * 恢复销毁前存储的数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated activity has state to restore here; a fresh start fills the views once
		// getData's result arrives.
		if (savedInstanceState != null) {
			model = (MainUserInfoModel) savedInstanceState.getSerializable("model");
			infoModel = (MainUserInfoModel) savedInstanceState.getSerializable("info");
			edit = savedInstanceState.getBoolean("edit");
			rule = savedInstanceState.getBoolean("rule");
			if (model != null) {
				setData();
			}
			// Refreshes the current date that the date picker clamps against.
			setGetNowTime();
		}
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_user_info, null);
		imageView = (CircleImageView) getView(view, R.id.civ_info_head);
		accountTextView = (CustomTextView) getView(view, R.id.tv_info_account);
		cityTextView = (CustomTextView) getView(view, R.id.tv_info_city);
		xzTextView = (CustomTextView) getView(view, R.id.tv_info_const);
		typeTextView = (CustomTextView) getView(view, R.id.tv_info_blood);
		nameEditText = (CustomEditText) getView(view, R.id.et_info_name);
		emailEditText = (CustomEditText) getView(view, R.id.et_info_email);
		ageTextView = (CustomTextView) getView(view, R.id.tv_info_age);
		birthdayTextView = (CustomTextView) getView(view, R.id.tv_info_birthday);
		heiEditText = (CustomEditText) getView(view, R.id.et_info_height);
		weiEditText = (CustomEditText) getView(view, R.id.et_info_weight);
		chageButton = (CustomTextView) getView(view, R.id.bn_info_chage);
		sureButton = (CustomTextView) getView(view, R.id.bn_info_sure);
		layout = (LinearLayout) getView(view, R.id.ll_user_data_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		rule = getIntent().getBooleanExtra("rule", false);
		backBaseTextView.setText(getString(R.string.user_info));
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// Starts the background load; the views are filled later, when GET_DATA reaches the
		// handler.
		getData();
		setGetNowTime();
		preferences = UserInfoUtils.getSharedPreferences(context);
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		xzTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		chageButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		birthdayTextView.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// A reload repeats the same fetch, and its result again arrives as GET_DATA.
		getData();
	}

	@Override
	protected void onImageSelectFinish(String savePath, Intent data) {
		// savePath was set when the avatar click opened the photo picker.
		updateUserPhoto(savePath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rules as the top back button: while editing it asks before
		// discarding, otherwise it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (edit) {
				showExit();
			} else {
				// When the screen was launched with the weight flag, the caller receives result
				// code 156.
				if (getIntent().getBooleanExtra("weight", false)) {
					setResult(156);
				}
				finish();
			}
			return true;
		}
		// Only Back is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city, constellation and blood pickers are all started with request code 10, so the
		// result code tells which one answered. A choice goes only into infoModel and the view
		// until checkData sends it. Result code 114 triggers a full reload.
		if (resultCode == 111) {
			infoModel.setCity_id(data.getStringExtra("pid"));
			infoModel.setCity_name(data.getStringExtra("name"));
			cityTextView.setText(data.getStringExtra("name"));
		} else if (resultCode == 112) {
			infoModel.setConstellation_id(data.getStringExtra("id"));
			infoModel.setConstellation(data.getStringExtra("name"));
			xzTextView.setText(data.getStringExtra("name"));
		} else if (resultCode == 113) {
			infoModel.setBlood_id(data.getStringExtra("id"));
			infoModel.setBlood_type(data.getStringExtra("name"));
			typeTextView.setText(data.getStringExtra("name"));
		} else if (resultCode == 114) {
			onLoad();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("edit", edit);
		savedInstanceState.putBoolean("rule", rule);
		savedInstanceState.putSerializable("model", model);
		savedInstanceState.putSerializable("info", infoModel);
	}

	/**
	 * 销毁前存储数据
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Both models are stored as Serializable objects under the same keys that onCreate reads
		// back.
		super.onSaveInstanceState(outState);
		outState.putBoolean("edit", edit);
		outState.putBoolean("rule", rule);
		outState.putSerializable("model", model);
		outState.putSerializable("info", infoModel);
	}

	/*********************** 自定义方法的分界线 **************************/

	private void setGetNowTime() {
		// Calendar.MONTH is zero-based, so one is added to compare it with the 1-based month
		// parsed from the picker.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 放弃编辑
	 */
	private void showExit() {
		DialogUtils.showOptionDialog(context, getString(R.string.give_up_edit), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				edit = false;
				// Cancelling restores age, birthday, city, constellation and blood type from model.
				// Name, email, height and weight are refilled from model by setData.
				infoModel.setUser_age(model.getUser_age());
				infoModel.setBirthday(model.getBirthday());
				infoModel.setCity_id(model.getCity_id());
				infoModel.setCity_name(model.getCity_name());
				infoModel.setConstellation_id(model.getConstellation_id());
				infoModel.setConstellation(model.getConstellation());
				infoModel.setBlood_id(model.getBlood_id());
				infoModel.setBlood_type(model.getBlood_type());
				// edit was cleared first, so setData redraws the screen in read-only mode.
				setData();
				moreBaseLayout.setVisibility(View.VISIBLE);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 注销
	 */
	private void showLogout() {
		DialogUtils.showOptionDialog(context, getString(R.string.make_logout), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				// Stored user data is cleared before the device update thread starts, and finish
				// does not wait for that thread.
				UserInfoUtils.resetUserInfo(context);
				updateToken();
				finish();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			if (edit) {
				showExit();
			} else {
				if (getIntent().getBooleanExtra("weight", false)) {
					setResult(156);
				}
				finish();
			}
			break;
		case R.id.ll_base_top_more:
			// Entering edit mode redraws the screen through chageState and hides the Edit entry
			// until the save succeeds or is cancelled.
			if (!edit) {
				edit = true;
				setData();
				moreBaseLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.civ_info_head:
			// A timestamped file name gives each new photo its own cache path.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			setCropInfo(1, 1, 400);
			showSelectPhotoWindow(true);
			break;
		case R.id.tv_info_birthday:
			showSelectTimeWindow(birthdayTextView);
			break;
		case R.id.tv_info_city:
			// The picked value comes back through onActivityResult.
			Intent intent = new Intent(context, ChooseProvinceActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_info_const:
			intent = new Intent(context, ConstellationActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_info_blood:
			intent = new Intent(context, BloodTypeActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.bn_info_chage:
			showLogout();
			break;
		case R.id.bn_info_sure:
			checkData();
			break;
		default:
			break;
		}
	}

	private void showSelectTimeWindow(TextView textView) {
		TimePopupWindow pwWheelYM = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwWheelYM.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The date is formatted and split to get the 1-based year, month and day as
				// separate parts.
				String time = FormatUtils.getFormatDateString("yyyy-MM-dd", date);
				String[] times = time.split("-");
				byear = Integer.parseInt(times[0]);
				// Age is the plain year difference, taken before clamping and ignoring month and
				// day. A later year therefore gives a negative value, which is set to 0 below.
				int age = mYear - byear;
				// 不允许选择今天之后的日期
				if (mYear <= byear) {
					// Clamping works part by part. With today as month 3 day 10, picking month 5
					// day 20 of this year gives 3-10, month 5 day 5 gives 3-5, and month 2 day 25
					// stays 2-25. A later year is first pulled back to this year and then checked
					// the same way.
					byear = mYear;
					bmonth = Integer.parseInt(times[1]);
					if (mMonth <= bmonth) {
						bmonth = mMonth;
						bday = Integer.parseInt(times[2]);
						if (mDay <= bday) {
							bday = mDay;
						}
					} else {
						bday = Integer.parseInt(times[2]);
					}
				} else {
					bmonth = Integer.parseInt(times[1]);
					bday = Integer.parseInt(times[2]);
				}
				if (age < 0)
					age = 0;
				infoModel.setUser_age(age + "");
				// The parts are written unpadded, so month 3 appears as 3. This text is what
				// checkData sends as the birthday.
				textView.setText(byear+"-"+bmonth+"-"+bday);
			}
		});
		// new Date() is passed as the wheel's starting date.
		pwWheelYM.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. On a non-100 code both models keep their old values
				// and only the code is posted.
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String json = MainDataManager.getUserInfo(uid);
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					model = ModelUtils.getModel("code", "result", MainUserInfoModel.class, json, true);
					// infoModel is parsed in its own call and then collects the pending edits.
					infoModel = ModelUtils.getModel("code", "result", MainUserInfoModel.class, json, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setData() {
		// Needs model and infoModel to be set. It runs after a successful load, on restore and
		// after each change of mode.
		moreBaseLayout.setVisibility(View.VISIBLE);
		moreBaseTextView.setText(getString(R.string.edit));
		chageState();
		imageUtils.loadImage(R.drawable.default_image, model.getUser_image(), imageView, UserInfoUtils.isSaveFlow(context));
		cityTextView.setText(model.getCity_name());
		emailEditText.setText(model.getUser_email());
		// 0 and 0.00 are the values checkData sends for an empty height or weight, so they are
		// left out of the fields here.
		if (!model.getHeight().equals("0"))
			heiEditText.setText(model.getHeight());
		if (!model.getWeight().equals("0.00"))
			weiEditText.setText(model.getWeight());
		xzTextView.setText(model.getConstellation());
		typeTextView.setText(model.getBlood_type());
		// Tells the base class that the first load succeeded.
		onFirstLoadSuccess();
	}
	private void chageState() {
		// In read-only mode the birthday field shows the age from infoModel under an age label. In
		// edit mode it shows model's birthday under a birthday label.
		if (!edit) {
			layout.setVisibility(View.VISIBLE);
			backBaseTextView.setText(getString(R.string.user_info));
			accountTextView.setText(getString(R.string.account));
			birthdayTextView.setText(infoModel.getUser_age());
			nameEditText.setText(model.getNick_name());
			nameEditText.setFocusable(false);
			emailEditText.setFocusable(false);
			ageTextView.setText(getString(R.string.age));
			heiEditText.setFocusable(false);
			weiEditText.setFocusable(false);
			cityTextView.setClickable(false);
			xzTextView.setClickable(false);
			typeTextView.setClickable(false);
			birthdayTextView.setClickable(false);
			// The logout button is made visible only when rule is false.
			if (!rule) {
				chageButton.setVisibility(View.VISIBLE);
			}
			sureButton.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.GONE);
			backBaseTextView.setText(getString(R.string.edit_info));
			birthdayTextView.setText(model.getBirthday());
			accountTextView.setText(getString(R.string.user_name));
			ageTextView.setText(getString(R.string.birthday));
			nameEditText.setText(model.getNick_name());
			emailEditText.setFocusable(true);
			emailEditText.setFocusableInTouchMode(true);
			emailEditText.requestFocus();
			heiEditText.setFocusable(true);
			heiEditText.setFocusableInTouchMode(true);
			heiEditText.requestFocus();
			weiEditText.setFocusable(true);
			weiEditText.setFocusableInTouchMode(true);
			weiEditText.requestFocus();
			nameEditText.setFocusable(true);
			nameEditText.setFocusableInTouchMode(true);
			// Each field requests focus in turn, so the name field, asked last, ends up with the
			// focus.
			nameEditText.requestFocus();
			cityTextView.setClickable(true);
			xzTextView.setClickable(true);
			typeTextView.setClickable(true);
			birthdayTextView.setClickable(true);
			chageButton.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 更新设备号
	 */
	private void updateToken() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the stored device token with user 0 on a worker thread; the response is
				// not read.
				String token = UserInfoUtils.getUserInfo(context, "device_token");
				UserDataManager.updateDevice("0", token);
			}
		}).start();
	}

	/**
	 * 修改头像
	 * 
	 * @param photo
	 */
	private void updateUserPhoto(final String photo) {
		// The dialog is closed when EDIT_PHOTO reaches the handler.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String json = UserDataManager.editUserPhoto(photo, uid);
				int code = JsonParse.getResponceCode(json);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = EDIT_PHOTO;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 检查数据
	 */
	private void checkData() {
		String name = nameEditText.getText().toString();
		// A nickname is required. It is written to infoModel before the email check, so a rejected
		// email leaves that write in place.
		if (TextUtils.isEmpty(name)) {
			TipUtils.showToast(context, R.string.input_nick);
			return;
		} else {
			infoModel.setNick_name(name);
		}
		String email = emailEditText.getText().toString();
		// Email is optional, but when one is given it must pass isEmail.
		if (!TextUtils.isEmpty(email)) {
			if (!isEmail(email)) {
				TipUtils.showToast(context, R.string.email_error);
				return;
			}
		}
		infoModel.setUser_email(email);
		String birth = birthdayTextView.getText().toString();
		infoModel.setBirthday(birth);
		String height = heiEditText.getText().toString();
		// An empty height becomes 0 and an empty weight becomes 0.00, which setData later hides
		// again.
		if (TextUtils.isEmpty(height)) {
			height = "0";
		}
		infoModel.setHeight(height);
		String weight = weiEditText.getText().toString();
		if (TextUtils.isEmpty(weight)) {
			weight = "0.00";
		}
		infoModel.setWeight(weight);
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final Map<String, String> map = new HashMap<String, String>();
		// District, province and country are always sent as 0, and an empty city, blood or
		// constellation id also becomes 0.
		map.put("district_id", "0");
		if (TextUtils.isEmpty(infoModel.getCity_id())) {
			map.put("city_id", "0");
		} else {
			map.put("city_id", infoModel.getCity_id());
		}
		map.put("provice_id", "0");
		map.put("country_id", "0");
		if (TextUtils.isEmpty(infoModel.getBlood_id())) {
			map.put("blood_id", "0");
		} else {
			map.put("blood_id", infoModel.getBlood_id());
		}
		if (TextUtils.isEmpty(infoModel.getConstellation_id())) {
			map.put("constellation_id", "0");
		} else {
			map.put("constellation_id", infoModel.getConstellation_id());
		}
		map.put("weight", weight);
		map.put("height", height);
		map.put("user_email", email);
		map.put("birthday", birth);
		map.put("nick_name", name);
		map.put("user_id", uid);
		editUserInfo(map);
	}

	/**
	 * 检查是否为正确的邮箱地址
	 * 
	 * @param checkString
	 * @return
	 */
	public static boolean isEmail(String checkString) {
		boolean flag = false;
		// Null or empty input returns false without compiling the pattern.
		if (checkString != null && !"".equals(checkString)) {
			Pattern email = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher matcher = email.matcher(checkString);
			flag = matcher.matches();
		}
		return flag;
	}

	private void editUserInfo(final Map<String, String> map) {
		// map is final so the worker thread can read it. The code and raw response reach the
		// handler as EDIT_INFO.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = UserDataManager.editUserInfo(map);
				int code = JsonParse.getResponceCode(json);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = EDIT_INFO;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
