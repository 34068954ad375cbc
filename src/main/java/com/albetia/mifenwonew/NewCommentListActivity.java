/*
 * Shows comments for one item on two tabbed pages whose titles come from the go_comment and
 * comm_photo strings. addDataToView builds both NewCommentListFragment instances from the "id" and
 * "type" intent extras; the two differ only in is_pic, "0" or "1". It then wires the fragments
 * into a ViewPager and a styled PagerSlidingTabStrip. setCommentNumAndImgNum, from the
 * NewCommentNumAndImgNum interface, rewrites both tab titles with counts.
 */
package com.albetia.mifenwonew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.NewMyOrderTypeAdapter;
import com.albetia.mifenwonew.fragment.NewCommentListFragment;
import com.albetia.mifenwonew.imp.NewCommentNumAndImgNum;
import com.albetia.mifenwonew.view.PagerSlidingTabStrip;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论
 *
 */
public class NewCommentListActivity extends BaseActivity implements NewCommentNumAndImgNum {
	//定义变量
	private List<Fragment> list;
	private ViewPager viewPager;
	private NewMyOrderTypeAdapter adapter;
	private PagerSlidingTabStrip pagerTabStrip;
	private TextView backTextView;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_new_comm_list, null);
		viewPager = (ViewPager) getView(view, R.id.vp_comm);
		pagerTabStrip = (PagerSlidingTabStrip) getView(view, R.id.pst_comm_list);
		backTextView = (TextView) getView(view, R.id.tv_top_back);
		addViewToContainer(view);
	}
	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		addDataToView();
	}
	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			  finish();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	/**
	 * 添加数据给控件
	 */
	private void addDataToView() {
		// Tab titles in page order; their count must match the two entries in list.
		String[] typeArray = {getString(R.string.go_comment),context.getString(R.string.comm_photo)};
		
		list = new ArrayList<Fragment>();
		// If either extra is absent, null goes into both fragment bundles.
		String keyId = getIntent().getStringExtra("id");
		String sourceType = getIntent().getStringExtra("type");
		list.add(0,binderFragmentAndBundle(keyId, sourceType,"0"));
		list.add(1,binderFragmentAndBundle(keyId, sourceType,"1"));
		
		adapter = new NewMyOrderTypeAdapter(getSupportFragmentManager(), context, list, typeArray);
		// A limit equal to the page count (2) keeps both fragments alive, so switching tabs does
		// not recreate them.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(adapter);
		//设置viewpager之间的间隙  
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());  
        viewPager.setPageMargin(pageMargin); 
		pagerTabStrip.setViewPager(viewPager);
		// Zero heights remove the sliding indicator and the underline, so the selected tab is
		// marked only by the backgrounds set below.
		pagerTabStrip.setIndicatorHeight(0);
		pagerTabStrip.setUnderlineHeight(0);
		pagerTabStrip.setTabPaddingTopBottom(5);	//设置上下padding值
		pagerTabStrip.setTabBackground(R.drawable.comm_num_no_border);
		pagerTabStrip.setTextColorResource(R.color.white);
		pagerTabStrip.setSelectedTextColorResource(R.color.white);
		pagerTabStrip.setSelectedTabBackground(R.drawable.comm_boder);
		pagerTabStrip.setShouldExpand(true);	//使tab平分，大小一致
		
		pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				//点击显示隐藏
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					
					if(arg0 ==i){
						//进行fragment的显示
						ft.show(fragment);
					}else{
						//进行fragment的隐藏
						ft.hide(fragment);
					}
					 
					ft.commit();
					
				}		 
				
			}
		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});	
		
	}
	/**
	 * Packs the three values under key_id, source_type and is_pic as the fragment's arguments,
	 * before the fragment reaches the adapter.
	 */
	private NewCommentListFragment binderFragmentAndBundle(String keyId, String sourceType,String isPic) {
		NewCommentListFragment fragment = new NewCommentListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_id", keyId);
		bundle.putString("source_type", sourceType);
		bundle.putString("is_pic", isPic);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void setCommentNumAndImgNum(String comment_num, String img_num) {
		// Each count is placed into its format string and written to tab 0 and tab 1, then
		// notifyDataSetChanged refreshes the pager; this must run after addDataToView, because
		// adapter is assigned there.
		comment_num = String.format(getString(R.string.comm_num), comment_num);
		img_num = String.format(getString(R.string.photo_num), img_num);
		pagerTabStrip.setTabItem(0, comment_num);
		pagerTabStrip.setTabItem(1, img_num);
		adapter.notifyDataSetChanged();
		
	}

}
