/*
 * Shows the user's posts screen as four list fragments stacked in one container and switched by a
 * radio group. initValues builds the list (reply, publish, join, collect at indexes 0–3), picks
 * the starting index from the "posi" intent extra and registers a broadcast receiver. The radio
 * listener and the receiver both switch pages by calling setChooseFragment and then showFragment.
 * The static currentFrag records the visible index; setChooseFragment pauses that fragment next,
 * and getShow exposes it statically.
 */
package com.albetia.mifenwonew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.mifenwonew.fragment.CollectTopicListFragment;
import com.albetia.mifenwonew.fragment.JoinListFragment;
import com.albetia.mifenwonew.fragment.PublishListFragment;
import com.albetia.mifenwonew.fragment.ReplyListFragment;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的米蜂窝界面
 *
 */
public class MyMiFengwoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	//定义变量
	private RadioGroup radioGroup;
	private RadioButton radioButton,pubButton,replyButton,collectButton;
	private List<Fragment> list;
	private FragmentManager manager;
	private ExitReceiver receiver;
	private IntentFilter filter;
	/**
	 * Static, so the index outlives this activity instance; a new instance starts with the last
	 * value, and its first setChooseFragment call pauses whichever fragment that index names.
	 */
	private static int currentFrag = 0;//当前显示的fragment
	/**
	 * Starting tab taken from the "posi" extra; 0 when the extra is absent.
	 */
	private int posi = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_mifengwo, null);
		radioGroup = (RadioGroup) getView(view, R.id.rg_my_mifengwo);
		radioButton = (RadioButton) getView(view, R.id.rb_join);
		pubButton =  (RadioButton) getView(view, R.id.rb_publish);
		replyButton = (RadioButton) getView(view, R.id.rb_replay);
		collectButton = (RadioButton) getView(view, R.id.rb_collect);
		addViewToContainer(view);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.my_tiezi);
		lineBaseTextView.setVisibility(View.GONE);
		//初始化fragment
		list = new ArrayList<Fragment>();
		// This index order is what onCheckedChanged, the receiver's casts and getShow's index 2
		// depend on.
		list.add(0,new ReplyListFragment());
		list.add(1,new PublishListFragment());
		list.add(2,new JoinListFragment());
		list.add(3,new CollectTopicListFragment());
		
		//初始化manager
		manager = getSupportFragmentManager();
		radioGroup.check(radioGroup.getChildAt(0).getId());
		//初始化posi
		posi = getIntent().getIntExtra("posi", 0);
		// Only 2 and 1 move the radio selection; 0, 3 or any other value keeps the first child
		// checked above, so posi 3 shows the collect list while that first button stays checked.
		if (posi == 2) {
			radioButton.setChecked(true);
		}else if (posi == 1) {
			pubButton.setChecked(true);
		}
		// posi must be 0 to 3, because list.get() throws for any other index.
		setChooseFragment(posi);
		//显示posi对应的fragment
		showFragment(posi);
		
		filter = new IntentFilter();
		filter.addAction("my_mifengwo");
		receiver = new ExitReceiver();
		// Stays registered until onDestroy unregisters it.
		registerReceiver(receiver, filter);
	}
	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}


	
	/**
	 * 布局添加fragment，以及fragment的回掉方法的调用
	 * */
	private void setChooseFragment(int posi){
		Fragment fragment = list.get(posi);
		FragmentTransaction ft = manager.beginTransaction();
		//调用当前fragment的onPause()方法
		list.get(currentFrag).onPause(); 
		// An already added fragment is only resumed; a new one is added to the container once, so
		// repeated switches never add it twice.
		if(fragment.isAdded()){
			//已添加则调用onResume()方法
			fragment.onResume();
		}else{
			//初始化fragment，并且在布局中添加显示
			ft.add(R.id.fl_my_mifengwo_content, fragment);
		}
		ft.commitAllowingStateLoss();
		// Runs the add immediately so the fragment is attached before showFragment issues show and
		// hide transactions for it.
		manager.executePendingTransactions();
		
	}
	/**
	 * 显示指定的fragment，隐藏其余fragment
	 * */
	private void showFragment(int index){
		// One transaction per fragment: for index 1, list[1] is shown and 0, 2 and 3 are hidden,
		// four commits in all.
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			FragmentTransaction ft = manager.beginTransaction();
			if(index ==i){
				//进行fragment的显示
				ft.show(fragment);
			}else{
				//进行fragment的隐藏
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		currentFrag = index;
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a fixed list index; unknown ids do nothing.
		switch (checkedId) {
		case R.id.rb_replay:
			setChooseFragment(0);
			showFragment(0);
			break;
		case R.id.rb_publish:
			setChooseFragment(1);
			showFragment(1);
			break;
		case R.id.rb_join:
			setChooseFragment(2);
			showFragment(2);
			break;
		case R.id.rb_collect:
			setChooseFragment(3);
			showFragment(3);
			break;
		default:
			break;
		}	
	}
	/**
	 * 当前是否显示第三个fragment
	 * @return
	 */
	public static boolean getShow() {
		// True only when the join list at index 2 was the last one shown.
		if (currentFrag == 2) {
			return true;
		}
		return false;
	}
	/**
	 * 接收页面修改广播
	 *
	 */
	private class ExitReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0; values other than 0–2 are ignored. Checking a button
			// may also fire onCheckedChanged, which repeats the same switch before the list
			// refreshes.
			int position = intent.getIntExtra("posi", 0);
			if (position == 2) {
				setChooseFragment(2);
				showFragment(2);
				radioButton.setChecked(true);
				// The cast relies on index 2 holding the JoinListFragment built in initValues.
				JoinListFragment f = (JoinListFragment) list.get(2);
				f.onRefresh();
			}else if (position == 1) {
				setChooseFragment(1);
				showFragment(1);
				pubButton.setChecked(true);
				PublishListFragment f = (PublishListFragment) list.get(1);
				f.onRefresh();
			}else if (position == 0) {
				setChooseFragment(0);
				showFragment(0);
				replyButton.setChecked(true);
				ReplyListFragment f = (ReplyListFragment) list.get(0);
			    f.onRefresh();
			}
		}
		
	}
	

}
