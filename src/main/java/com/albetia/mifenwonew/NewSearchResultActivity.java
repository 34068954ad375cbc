/*
 * Shows search results for a term as two fragments in one container, a user list and a service
 * list, switched by a checkbox. initValues fills the search field from the "key" extra, builds
 * both fragments with the same key bundle and shows the user list. Checking the box shows index 0
 * and unchecking shows index 1. Pressing search passes the trimmed text to both fragments' search
 * methods.
 */
package com.albetia.mifenwonew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mifenwonew.fragment.NewCollectServiceListFragment;
import com.albetia.mifenwonew.fragment.NewCollectUserListFragment;
import com.albetia.mifenwonew.utils.NewUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
public class NewSearchResultActivity extends BaseActivity implements 
											View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private TextView backTextView,searchTextView;
	private EditText searchEditText;
	private CheckBox checkBox;
	private View searchView;
	
	/**
	 * Index 0 holds the user list and index 1 the service list; the casts in onClick depend on
	 * this order.
	 */
	private List<Fragment> list;
	private FragmentManager manager;
	/**
	 * Index of the fragment now shown, which is paused before the next switch.
	 */
	private int currentFrag = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_new_search_result, null);
		checkBox = getView(view, R.id.cb_ansr);
		//获取顶部view
		searchView = View.inflate(context, R.layout.include_new_search_top, null);
		backTextView = getView(searchView, R.id.tv_back);
		searchEditText = getView(searchView, R.id.et_search_content);
		searchTextView = getView(searchView, R.id.tv_search);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		NewUtils.addTopView(context, topBaseLayout, searchView);
		searchEditText.setText(getIntent().getStringExtra("key"));
		initFrameLayout();
	}
	
	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.tv_back:
			finish();
			break;
			//搜索
		case R.id.tv_search:
			// A search runs only on non-blank text and once the fragment list has been built.
			if (!TextUtils.isEmpty(searchEditText.getText().toString().trim()) 
					&& list != null && list.size() != 0) {
				((NewCollectUserListFragment)list.get(0)).getSearchUserList(searchEditText.getText().toString().trim());
				((NewCollectServiceListFragment)list.get(1)).getSearchServiceList(searchEditText.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			//点击了第一个按钮
			showFragmentItem(0);
		}else {
			//点击了第二个按钮
			showFragmentItem(1);
		}
	}
	
	/**
	 * 选择展示那个fragement
	 * 
	 * @param posi 要展示的fragment位置
	 */
	private void showFragmentItem(int posi){
		//先界面pause
		list.get(currentFrag).onPause();
		FragmentTransaction ft = manager.beginTransaction();
		// On the first call from initFrameLayout both fragments are added to the container; on
		// later calls, fragments already added get onResume called directly.
		for (int i = 0; i < list.size(); i++) {
			Fragment frag = list.get(i);
			//如果fragement已经添加，执行onResume方法
			if (frag.isAdded()) {
				frag.onResume();
			}else {
				ft.add(R.id.fl_new_search_result, frag);
			}
			
			// Only the fragment at posi is shown and every other one is hidden in the same
			// transaction.
			if (posi == i) {
				ft.show(frag);
			}else {
				ft.hide(frag);
			}
		}
		ft.commit();
		// Updated so the next switch pauses the fragment shown now.
		currentFrag = posi;
	}
	
	/** 初始化framelayout **/
	private void initFrameLayout() {
		//传递key过去
		Bundle bundle = new Bundle();
		// One bundle instance is set as the arguments of both fragments, so both start with the
		// same key.
		bundle.putString("key", getIntent().getStringExtra("key"));
		//服务列表
		NewCollectServiceListFragment serviceListFragment = new NewCollectServiceListFragment();
		serviceListFragment.setArguments(bundle);
		//用户列表
		NewCollectUserListFragment userListFragment = new NewCollectUserListFragment();
		userListFragment.setArguments(bundle);
		list = new ArrayList<Fragment>();
		list.add(0, userListFragment);
		list.add(1, serviceListFragment);
		manager = getSupportFragmentManager();
		showFragmentItem(0);
	}
	


}
