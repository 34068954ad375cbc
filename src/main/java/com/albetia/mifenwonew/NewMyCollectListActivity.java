/*
 * Shows the user's collections as two fragments stacked in one container, switched by a check box:
 * checked shows index 0 and unchecked shows index 1. showFragmentItem adds any fragment not yet
 * attached, shows the chosen one and hides the other in one transaction. It also tracks
 * currentFrag so that the fragment shown before gets a direct onPause call.
 */
package com.albetia.mifenwonew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.albetia.mifenwonew.fragment.NewCollectServiceListFragment;
import com.albetia.mifenwonew.fragment.NewCollectUserListFragment;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class NewMyCollectListActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Index into list of the fragment shown last; it starts at 0, matching the initial checked
     * state.
     */
    private int currentFrag = 0;
    private List<Fragment> list;
    private FragmentManager manager;
	private CheckBox checkBox;
	private TextView backTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_new_my_collect, null);
		backTextView = getView(view, R.id.tv_top_back);
		checkBox = getView(view, R.id.rb_collect);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		   
        list = new ArrayList<Fragment>();
        // Index order matters: the checked state maps to 0, the user list, and the unchecked state
        // to 1, the service list.
        list.add(0, new NewCollectUserListFragment());
        list.add(1, new NewCollectServiceListFragment());

        manager = getSupportFragmentManager();
         
        // The box is checked and the first fragment shown explicitly, so the initial view does not
        // depend on a change event.
        checkBox.setChecked(true);
		showFragmentItem(0);
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the box's own state instead of isChecked; both are the same because only this
        // check box has this listener.
        if(checkBox.isChecked()){
    		showFragmentItem(0);
        }else{
        	showFragmentItem(1);
        }		
	}
	
	 private void showFragmentItem(int posi) {
	        // Pauses the previous fragment directly before the switch, even when the same index is
	        // shown again.
	        list.get(currentFrag).onPause();
	    
	        FragmentTransaction ft = manager.beginTransaction();
		    for (int i = 0; i < list.size(); i++) {
		    	Fragment fragment = list.get(i);
		        if (fragment.isAdded()) {
		            // Fragments already added get onResume called directly on every switch,
		            // including the one about to be hidden.
		            fragment.onResume();
		        } else {
		            ft.add(R.id.fl_my_collect_content, fragment);
		        }
		        if (posi == i) {
		            ft.show(fragment);
		        } else {
		            ft.hide(fragment);
		        }
		    }
		    ft.commit();
            //获取设置当前焦点页面
            currentFrag = posi;
    }

}
