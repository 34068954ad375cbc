/*
 * Settings screen whose toggles are stored through UserInfoUtils as "0" or "1" strings under push,
 * sound, shock, save_flow and public_record. initValues sets each check box from its stored value.
 * onClick flips a box and saves the new value in the same step, so the stored setting and the box
 * stay in step. The public-record toggle instead calls the server on a background thread and posts
 * the response code to the main-thread handler. Only the handler changes that box and its stored
 * value, and only on success codes. The cache size is shown, and the cache cleared, through
 * ClearUtils on the cache text view.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.utils.ClearUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

public class SetActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout pushLayout, soundLayout, shockLayout, wifiLayout,
			recordLayout;
	private TextView phoneTextView, clearTextView, cacheTextView;
	private RadioButton pushBox, soundBox, shockBox, wifiBox, recordBox;
	/**
	 * The handler treats size as kilobytes. For example, 2048 becomes 2.00M, while 512 shows as
	 * 512.00K. The division writes back into this field.
	 */
	private float size = 0;
	/**
	 * These are the message what values that the handler switches on.
	 */
	private final int CLEAR = 0;
	private final int RECORD = 1;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case CLEAR:
				// msg.obj must be a Boolean. True shows the formatted size, and false means the
				// cache was cleared, so it shows 0K, shows a toast and resets size.
				boolean hasSize = (Boolean) msg.obj;
				if (hasSize) {
					String showSize;
					if (size >= 1024) {
						size /= 1024;
						String sizeFormat = String.format("%.2f", size);
						showSize = sizeFormat + "M";
					} else {
						String sizeFormat = String.format("%.2f", size);
						showSize = sizeFormat + "K";
					}
					cacheTextView.setText(showSize);
				} else {
					cacheTextView.setText("0K");
					TipUtils.showToast(context, R.string.clear_suc);
					size = 0;
				}
				break;
			case RECORD:
				// arg1 carries the code from JsonParse. 100 and 104 check or uncheck the box and
				// save "1" or "0". 101 and 103 only show a failure toast, and any other code shows
				// the network-error toast.
				switch (msg.arg1) {
				case 100:
					recordBox.setChecked(true);
					UserInfoUtils.saveUserInfo(context, "public_record", "1");
					showToast(R.string.public_suc);
					break;
				case 101:
					showToast(R.string.public_fail);
					break;
				case 103:
					showToast(R.string.private_fail);
					break;
				case 104:
					recordBox.setChecked(false);
					UserInfoUtils.saveUserInfo(context, "public_record", "0");
					showToast(R.string.private_suc);
					break;

				default:
					showToast(R.string.net_error);
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_set, null);
		pushLayout = getView(view, R.id.rl_set_push);
		soundLayout = getView(view, R.id.rl_set_sound);
		shockLayout = getView(view, R.id.rl_set_shock);
		wifiLayout = getView(view, R.id.rl_set_wifi);
		recordLayout = getView(view, R.id.rl_set_record);
		phoneTextView = getView(view, R.id.tv_set_phone);
		clearTextView = getView(view, R.id.tv_set_clear);
		pushBox = getView(view, R.id.cb_set_push);
		soundBox = getView(view, R.id.cb_set_sound);
		shockBox = getView(view, R.id.cb_set_shock);
		wifiBox = getView(view, R.id.cb_set_wifi);
		recordBox = getView(view, R.id.cb_set_record);
		cacheTextView = getView(view, R.id.tv_set_cache);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The Wi-Fi row and the phone entry are hidden, but their listeners are still attached in
		// initListeners.
		wifiLayout.setVisibility(View.GONE);
		phoneTextView.setVisibility(View.GONE);
		backBaseTextView.setText(R.string.set);
		String push = UserInfoUtils.getUserInfo(context, "push");
		Log.i("mifen", push);
		// Only the exact string "0" counts as off; any other stored value, including an empty one,
		// checks the box. The same rule holds for the four checks below.
		if (push.equals("0")) {
			pushBox.setChecked(false);
		} else {
			pushBox.setChecked(true);
		}
		if (UserInfoUtils.getUserInfo(context, "sound").equals("0")) {
			soundBox.setChecked(false);
		} else {
			soundBox.setChecked(true);
		}
		if (UserInfoUtils.getUserInfo(context, "shock").equals("0")) {
			shockBox.setChecked(false);
		} else {
			shockBox.setChecked(true);
		}
		if (UserInfoUtils.getUserInfo(context, "save_flow").equals("0")) {
			wifiBox.setChecked(false);
		} else {
			wifiBox.setChecked(true);
		}
		String pub = UserInfoUtils.getUserInfo(context, "public_record");
		Log.i("mifen", "pub===" + pub);
		if (pub.equals("0")) {
			recordBox.setChecked(false);
		} else {
			recordBox.setChecked(true);
		}
		// ClearUtils receives the text view itself and fills in the cache size there.
		ClearUtils.getInstance().getCacheSize(ConstantParam.IMAGE_SAVE_CACHE,
				cacheTextView, context);
	}

	@Override
	protected void initListeners() {
		pushLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		shockLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		phoneTextView.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is used only by the change-phone entry.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_set_push:
			if (pushBox.isChecked()) {
				Log.i("mifen", "fa");
				pushBox.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "push", "0");
			} else {
				Log.i("mifen", "tr");
				pushBox.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "push", "1");
			}
			break;
		case R.id.rl_set_sound:
			if (soundBox.isChecked()) {
				soundBox.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "sound", "0");
			} else {
				soundBox.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "sound", "1");
			}
			break;
		case R.id.rl_set_shock:
			if (shockBox.isChecked()) {
				shockBox.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "shock", "0");
			} else {
				shockBox.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "shock", "1");
			}
			break;
		case R.id.rl_set_wifi:
			if (wifiBox.isChecked()) {
				wifiBox.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "save_flow", "0");
			} else {
				wifiBox.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "save_flow", "1");
			}
			break;
		case R.id.rl_set_record:
			// This row does not flip its box locally; the box changes only once the server's
			// response code reaches the handler.
			chageRecord();
			break;
		case R.id.tv_set_phone:
			intent.setClass(context, AlterPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_set_clear:
			ClearUtils.getInstance().clear(ConstantParam.IMAGE_SAVE_CACHE,
					cacheTextView, context);
			break;

		default:
			break;
		}
	}

	private void chageRecord() {
		// The dialog shown here is dismissed by the handler, which dismisses it for every message.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread. The result is posted to the handler,
				// which was created on the main thread and is therefore allowed to touch the
				// views.
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updateDevice(uid);
				int code = JsonParse.getResponceCode(result);
				Log.i("mifen", "res==" + result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = RECORD;
				handler.sendMessage(msg);
			}
		}).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a started screen returns result code 115, this screen closes as well.
		if (resultCode == 115) {
			finish();
		}
	}

}
