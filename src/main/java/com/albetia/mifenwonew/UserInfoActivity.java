/*
 * Shows a user's header (photo, name, level) above a two-tab area that a radio group switches
 * between a user-info fragment and a published-list fragment. initValues either reuses fragments
 * the manager already holds under their tags or creates them, fixes them at positions 0 and 1, and
 * shows position 0. setData fills the header and sets the flag that decides whether the second tab
 * may open. Switching adds a fragment on first use, then shows it and hides the other, tracking
 * the visible index in currentFrag.
 */
package com.albetia.mifenwonew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.fragment.SurePublishListFragment;
import com.albetia.mifenwonew.fragment.UserInfoFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息界面
 * 
 */
public class UserInfoActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private CircleImageView photoImageView;
	private CustomTextView nameTextView;
	private CustomTextView levelTextView;
	private RadioGroup radioGroup;
	private RadioButton infoButton;
	private RadioButton publishButton;
	/**
	 * Starts true, so the second tab can open until setData receives "0".
	 */
	private boolean is_publish = true;
	private UserInfoFragment userInfoFragment;
	private SurePublishListFragment publishListFragment;
	private List<Fragment> list;
	/**
	 * Index into list of the visible fragment; setChooseFragment pauses it before switching away.
	 */
	private int currentFrag = 0;
	private FragmentManager manager;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_user_info_detail,
				null);
		photoImageView = getView(view, R.id.civ_user_img);
		nameTextView = getView(view, R.id.tv_user_name);
		levelTextView = getView(view, R.id.tv_user_lv);
		radioGroup = getView(view, R.id.rg_user_info);
		infoButton = getView(view, R.id.rb_user_info);
		publishButton = getView(view, R.id.rb_sure_publish);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.user_info);
		manager = getSupportFragmentManager();
		// Looking up by tag reuses fragments the manager restored after the activity was
		// recreated, so no second copy is added; the tags match those given in setChooseFragment.
		userInfoFragment = (UserInfoFragment) manager.findFragmentByTag("user_info");
		if (userInfoFragment == null) {
			userInfoFragment = new UserInfoFragment();
		}
		publishListFragment = (SurePublishListFragment) manager.findFragmentByTag("sure_publish");
		if (publishListFragment == null) {
			publishListFragment = new SurePublishListFragment();
		}
		list = new ArrayList<Fragment>();
		list.add(0, userInfoFragment);
		list.add(1, publishListFragment);
		manager = getSupportFragmentManager();
		// Checks the first button so the radio state matches fragment 0, which is shown next.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		setChooseFragment(0);
		showFragment(0);
		String user_id = getIntent().getStringExtra("id");
		Bundle bundle = new Bundle();
		bundle.putString("id", user_id);
		// Only fragments without arguments get the bundle, so restored fragments keep theirs; both
		// fragments share one bundle instance.
		if (userInfoFragment.getArguments() == null) {
			userInfoFragment.setArguments(bundle);
		}
		if (publishListFragment.getArguments() == null) {
			publishListFragment.setArguments(bundle);
		}
	}

	public void setData(String is_public, String image, String name,
			String level) {
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, image, photoImageView,
				UserInfoUtils.isSaveFlow(context));
		nameTextView.setText(name);
		levelTextView.setText(level);
		levelTextView.setBackgroundResource(R.color.lv);

		// Only "0" disables the second tab; any other value, including an empty string, enables
		// it, and a null is_public throws.
		if (is_public.equals("0")) {
			is_publish = false;
		} else {
			is_publish = true;
		}

	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_user_info:
			setChooseFragment(0);
			showFragment(0);
			break;
		case R.id.rb_sure_publish:
			if (is_publish) {
				setChooseFragment(1);
				showFragment(1);
			} else {
				showToast(R.string.no_public);
				publishButton.setChecked(false);
				infoButton.setChecked(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 展示Fragment
	 * 
	 * @param posi
	 *            分类所在位置
	 */
	private void setChooseFragment(int posi) {
		Fragment fragment = list.get(posi);
		FragmentTransaction ft = manager.beginTransaction();
		// Calls the lifecycle methods directly on the outgoing and incoming fragments; hiding and
		// showing alone would not call them.
		list.get(currentFrag).onPause();
		if (fragment.isAdded()) {
			fragment.onResume();// 可见状态

		} else {
			// Tag chosen by position so initValues can find the same fragment again.
			ft.add(R.id.fl_user_info_content, fragment, posi == 0 ? "user_info" : "sure_publish");

		}
		ft.commit();
	}

	/**
	 * 
	 * 显示指定的fragment，隐藏其他fragment
	 * 
	 */
	private void showFragment(int index) {

		// One transaction per fragment: the selected index is shown and every other fragment
		// hidden.
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			FragmentTransaction ft = manager.beginTransaction();
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentFrag = index;
	}

}
