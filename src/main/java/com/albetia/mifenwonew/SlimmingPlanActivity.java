/*
 * Lets a logged-in user start one of five slimming plans, switch to another, or cancel the active
 * one, and marks the active plan with an image. onClick stores the tapped plan number in type and
 * the stored plan in string, then opens a confirm dialog whose buttons call update with mark "1"
 * or "2". update sends type and the mark to the server on a worker thread and posts the response
 * code to handler. handler then saves the new stored plan and redraws the markers through
 * setImage.
 */
package com.albetia.mifenwonew;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

/***
 * 减肥计划设置
 */
public class SlimmingPlanActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout oneLayout, twoLayout, threeLayout, fouRelativeLayout,
			fiveLayout;
	private ImageView oneImageView, twoImageView, threeImageView,
			fourImageView, fiveImageView;
	/**
	 * Plan number of the last tapped row, "1" to "5". The dialog buttons, the worker thread and
	 * the handler read it later, so it must keep its value until the reply arrives.
	 */
	private String type = "";

	@Override
	protected void initView() {
		View root = View.inflate(context, R.layout.activity_slimming, null);
		oneImageView = getView(root, R.id.iv_plan_one);
		twoImageView = getView(root, R.id.iv_plan_two);
		threeImageView = getView(root, R.id.iv_plan_three);
		fourImageView = getView(root, R.id.iv_plan_four);
		fiveImageView = getView(root, R.id.iv_plan_five);

		oneLayout = getView(root, R.id.rl_plan_one);
		twoLayout = getView(root, R.id.rl_plan_two);
		threeLayout = getView(root, R.id.rl_plan_three);
		fouRelativeLayout = getView(root, R.id.rl_plan_four);
		fiveLayout = getView(root, R.id.rl_plan_five);
		addViewToContainer(root);

	}

	private final int UPDATE = 1;
	/**
	 * Stored plan read at tap time, where "0" means no active plan.
	 */
	private String string = "";

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.plan);
		setImage();
	}

	@Override
	protected void initListeners() {
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fouRelativeLayout.setOnClickListener(this);
		fiveLayout.setOnClickListener(this);
	}

	/**
	 * Shows only the marker of the stored plan. An empty value becomes "0" and a non-numeric one
	 * leaves posi at 0, so both hide every marker, as does any number outside 1 to 5.
	 */
	private void setImage() {
		String type = UserInfoUtils.getUserInfo(context, "reducing_type");
		if (TextUtils.isEmpty(type)) {
			type = "0";
		}
		int posi = 0;
		try {
			posi = Integer.parseInt(type);
		} catch (Exception e) {
		}
		// All markers are hidden first so the old marker does not stay visible after a change or a
		// cancel.
		oneImageView.setVisibility(View.GONE);
		twoImageView.setVisibility(View.GONE);
		threeImageView.setVisibility(View.GONE);
		fourImageView.setVisibility(View.GONE);
		fiveImageView.setVisibility(View.GONE);
		switch (posi) {
		case 1:
			oneImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			twoImageView.setVisibility(View.VISIBLE);
			break;
		case 3:
			threeImageView.setVisibility(View.VISIBLE);
			break;
		case 4:
			fourImageView.setVisibility(View.VISIBLE);
			break;
		case 5:
			fiveImageView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_plan_one:
			type = "1";
			break;
		case R.id.rl_plan_two:
			type = "2";
			break;
		case R.id.rl_plan_three:
			type = "3";
			break;
		case R.id.rl_plan_four:
			type = "4";
			break;
		case R.id.rl_plan_five:
			type = "5";
			break;
		}
		// There are three cases. With no plan yet, the dialog offers start now or start tomorrow.
		// Tapping the active plan (for example, stored "3" and a tap on the third row) offers a
		// cancel with empty button labels. Any other row offers a change.
		if (UserInfoUtils.isLogin(context)) {
			string = UserInfoUtils.getUserInfo(context, "reducing_type");
			if (TextUtils.isEmpty(string)) {
				string = "0";
			}
			if(string.equals("0")){
				showTipDialog(getString(R.string.start_slimming),getString(R.string.start_now),getString(R.string.start_tomorrow));
				return;
			}
			if(type.equals(string)){
				showTipDialog(getString(R.string.cancle_slimming),"","");
			}else{
				showTipDialog(getString(R.string.chage_slimming),getString(R.string.start_now),getString(R.string.start_tomorrow));
			}
		} else {
			// When the user is not logged in, only the login dialog shows, and the tap is not
			// retried afterwards.
			LoginDialog.getInstance(context).showLoginDialog(
					new OnFinishClickListener() {

						@Override
						public void OnFinishClick(boolean isLogin) {

						}
					});
		}

	}
	
	/**
	 * The first listener always sends mark "2". The second sends "1", except when the tapped plan
	 * equals the stored one, where it only closes the dialog. A cancel therefore reaches the
	 * server only through the first listener.
	 */
	private void showTipDialog(String msg,String cancle,String sure){
		DialogUtils.showOptionDialog(context, msg,cancle,
				sure, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						update("2");
						paramDialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						if(string.equals("0")){
							update("1");
						}else{
							if(type.equals(string)){
								paramDialog.dismiss();
							}else{
								update("1");
							}
						}
						paramDialog.dismiss();
					}
				}, true);
	}

	private void update(final String mark) {
		showProgressDialog();
		// The worker reads the type field when it runs, not when update is called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userid = UserInfoUtils.getUserInfo(context, "user_id");
				String updateReduce = UserDataManager.updateReduce(userid,
						type,mark);
				int code = JsonParse.getResponceCode(updateReduce);
				Log.i("mifen", "calen==" + updateReduce);
				Message msg = new Message();
				msg.arg1 = code;
				msg.obj = mark;
				msg.what = UPDATE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the activity's main thread, so toasts and view changes in handleMessage run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case UPDATE:
				String mark = (String) msg.obj;
				// The stored plan is read again. If it equals type, the request was a cancel:
				// success stores "0" and failure shows a failed-cancel toast. Otherwise success
				// stores the tapped plan.
				String userInfo = UserInfoUtils
						.getUserInfo(context, "reducing_type");
				// 100 counts as success and -1 as a network error. Any other code is shown as a
				// failed cancel or a failed change.
				if (code == 100) {
					if(type.equals(userInfo)){
						TipUtils.showToast(context,R.string.cance_success);
						UserInfoUtils.saveUserInfo(context, "reducing_type","0");
					}else{
						TipUtils.showToast(context, R.string.updating_su);
						UserInfoUtils.saveUserInfo(context, "reducing_type",type);
					}
					UserInfoUtils.saveUserInfo(context, "update_record", "1");
					setImage();
				} else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				} else {
					if(type.equals(userInfo)){
						TipUtils.showToast(context, R.string.cance_failed);
					}else{
						TipUtils.showToast(context, R.string.updating_fa);
					}
				}

				break;
			}
		};
	};

}
