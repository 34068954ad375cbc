/*
 * Shows the user's profile summary and a menu of entries that each open another screen. initView
 * binds the views, and initListeners makes this fragment the click handler for most of them. The
 * profile values come from UserInfoUtils and are filled in on every onResume, so changes made on
 * other screens show on return. onClick maps each view id to its target activity; the shop entry
 * may first ask for confirmation in a dialog.
 */
package com.albetia.mifenwonew.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.AboutActivity;
import com.albetia.mifenwonew.ConstellationBloodActivity;
import com.albetia.mifenwonew.IntegralExchangeActivity;
import com.albetia.mifenwonew.MyMiFengwoActivity;
import com.albetia.mifenwonew.NewMyOrderListActivity;
import com.albetia.mifenwonew.PointRecordActivity;
import com.albetia.mifenwonew.RecordActivity;
import com.albetia.mifenwonew.SetActivity;
import com.albetia.mifenwonew.ShareToFriendActivity;
import com.albetia.mifenwonew.ShopAddressListActivity;
import com.albetia.mifenwonew.ShopMainActivity;
import com.albetia.mifenwonew.SlimmingPlanActivity;
import com.albetia.mifenwonew.SystemMessageActivity;
import com.albetia.mifenwonew.UserDataActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

public class FoundFragment extends HHBaseFragment implements View.OnClickListener {
	/**
	 * Round avatar; a tap opens UserDataActivity.
	 */
	private CircleImageView		imageView;
	private TextView			nameTextView, lvTextView, integralTextView, myOrderTextView, experienceTextView, modelTextView,
			planTextView, typeTextView, shopTextView, addrTextView, aboutTextView, messageTextView, honeyTextView, exchangeTextView,
			stateTextView, shareTextView, cjTextView;
	private ImageView			setImageView;
	/**
	 * Created in initValues and used in onResume to load the avatar from the cache folder given
	 * there.
	 */
	private HHImageUtils		imageUtils;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_found, null);
		imageView = (CircleImageView) view.findViewById(R.id.civ_found_head);
		nameTextView = getView(view, R.id.tv_found_name);
		lvTextView = getView(view, R.id.tv_found_lv);
		integralTextView = getView(view, R.id.tv_found_integral);
		experienceTextView = getView(view, R.id.tv_found_experience);
		modelTextView = getView(view, R.id.tv_found_model);
		planTextView = getView(view, R.id.tv_found_plan);
		typeTextView = getView(view, R.id.tv_found_blood_type);
		shopTextView = getView(view, R.id.tv_found_korea_shop);
		addrTextView = getView(view, R.id.tv_found_address);
		aboutTextView = getView(view, R.id.tv_found_about);
		messageTextView = getView(view, R.id.tv_found_message);
		honeyTextView = getView(view, R.id.tv_found_my_honey);
		exchangeTextView = getView(view, R.id.tv_found_exchange);
		setImageView = (ImageView) view.findViewById(R.id.iv_found_set);
		stateTextView = getView(view, R.id.tv_found_state);
		shareTextView = getView(view, R.id.tv_found_share);
		cjTextView = getView(view, R.id.tv_chou_jiang);
		myOrderTextView = getView(view, R.id.tv_my_order);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	protected void initListeners() {
		setImageView.setOnClickListener(this);
		modelTextView.setOnClickListener(this);
		messageTextView.setOnClickListener(this);
		honeyTextView.setOnClickListener(this);
		exchangeTextView.setOnClickListener(this);
		planTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		shopTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		integralTextView.setOnClickListener(this);
		addrTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		myOrderTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads the stored avatar URL, with default_image as the placeholder, and passes the
		// save-flow setting to the loader.
		String img = UserInfoUtils.getUserInfo(context, "user_image");
		imageUtils.loadImage(R.drawable.default_image, img, imageView, UserInfoUtils.isSaveFlow(context));// 图片的加载
		String nick = UserInfoUtils.getUserInfo(context, "nick_name");
		// Without a stored nickname the tourist label is shown.
		if (TextUtils.isEmpty(nick)) {
			nick = getString(R.string.tourist);
		}
		nameTextView.setText(nick);
		String lv = UserInfoUtils.getUserInfo(context, "user_level");
		// Without a stored level the label falls back to "LV0".
		if (TextUtils.isEmpty(lv)) {
			lv = "LV0";
		}
		lvTextView.setText(lv);
		integralTextView.setText(getString(R.string.integral) + UserInfoUtils.getUserInfo(context, "points"));
		// Shows the label followed by current and next experience, for example "120/200".
		experienceTextView.setText(getString(R.string.experience) + UserInfoUtils.getUserInfo(context, "empirical_value") + "/"
				+ UserInfoUtils.getUserInfo(context, "next_empirical_value"));
		String pregnant = UserInfoUtils.getUserInfo(context, "is_pregnant");
		Log.i("mifen", "po===" + pregnant);
		// An empty value leaves the label as it was; codes 0, 1 and 2 pick one of three labels,
		// and any other number changes nothing.
		if (!TextUtils.isEmpty(pregnant)) {
			int state = Integer.parseInt(pregnant);
			switch (state) {
				case 0 :
					stateTextView.setText(getString(R.string.jijingqi));
					break;
				case 1 :
					stateTextView.setText(getString(R.string.hyq));
					break;
				case 2 :
					stateTextView.setText(getString(R.string.brq));
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The intent variable declared in the first case is in scope for all later cases, which
		// reuse it.
		switch (v.getId()) {
			case R.id.civ_found_head :// 头像
				Intent intent = new Intent(context, UserDataActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_integral :// 点击积分
				intent = new Intent(context, PointRecordActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_found_set :// 设置界面
				intent = new Intent(context, SetActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_message :// 系统信息
				intent = new Intent(context, SystemMessageActivity.class);
				// The message screen is opened with both its menu and next flags set to true.
				intent.putExtra("menu", true);
				intent.putExtra("next", true);
				startActivity(intent);
				break;
			case R.id.tv_my_order :
				intent = new Intent(context, NewMyOrderListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_exchange :// 积分兑换
				intent = new Intent(context, IntegralExchangeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_korea_shop ://韩国商城界面
				// With save-flow on and getConnectedType false, the no_wifi prompt is shown.
				// Confirming opens the shop, and cancelling only closes the dialog.
				if(UserInfoUtils.isSaveFlow(context)&&!UserInfoUtils.getConnectedType(context)){
					DialogUtils.showOptionDialog(context, getString(R.string.no_wifi), new OnOptionDialogClickListener() {
						
						@Override
						public void onClick(Dialog dialog, View button) {
							// A new local intent, separate from the one declared in the switch,
							// because this runs later inside the dialog callback.
							Intent intent = new Intent(context,
									ShopMainActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {			
						@Override
						public void onClick(Dialog dialog, View button) {
							dialog.dismiss();
						}
					}, true);
				}else{
					intent = new Intent(context,
							ShopMainActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_found_address :// 地址
				intent = new Intent(context,ShopAddressListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_about :// 关于
				intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_share :// 分享
				intent = new Intent(context, ShareToFriendActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_model ://自己的体重记录。
				intent = new Intent(context, RecordActivity.class);
				// The is_center flag tells the record screen it was opened from this menu.
				intent.putExtra("is_center", true);
				startActivity(intent);
				break;
			case R.id.tv_found_my_honey :// 蜂窝
				intent = new Intent(context, MyMiFengwoActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_plan :// 减肥计划
				intent = new Intent(context, SlimmingPlanActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_found_blood_type :// 测血型
				intent = new Intent(context, ConstellationBloodActivity.class);
				startActivity(intent);
				break;
		}
	}
}
