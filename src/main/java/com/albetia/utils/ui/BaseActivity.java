package com.albetia.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

/**
 * 页面的基类：顶部是标题栏（返回、标题、更多），下面是放子类内容的容器。
 * 子类在initView中把布局加入容器（addViewToContainer），在initValues中设置数据，在initListeners中设置监听。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context; // 当前页面的上下文，在onCreate中初始化

	protected LinearLayout parentBaseLayout; // 整个页面的根布局
	// TOP(头部的返回,标题,更多功能)
	protected LinearLayout topHeaderLayout; // 整个头部（标题栏和分割线）
	protected LinearLayout topBaseLayout; // 标题栏
	protected TextView backBaseTextView; // 返回，点击关闭当前页面
	protected TextView titleBaseTextView; // 标题
	protected LinearLayout moreBaseLayout; // 右边更多功能的背景
	protected TextView moreBaseTextView; // 右边更多功能
	protected TextView lineBaseTextView; // 标题栏下面的分割线
	// BODY
	protected FrameLayout bodyBaseLayout; // 放容器（以及加载中、加载失败）的布局
	protected LinearLayout containerBaseLayout; // 子类内容的容器
	protected LinearLayout bottomBaseLayout; // 页面底部的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_base);
		parentBaseLayout = (LinearLayout) findViewById(R.id.hh_ll_base_parent);
		topHeaderLayout = (LinearLayout) findViewById(R.id.hh_ll_base_header);
		topBaseLayout = (LinearLayout) findViewById(R.id.hh_ll_base_top);
		backBaseTextView = (TextView) findViewById(R.id.tv_base_top_back);
		titleBaseTextView = (TextView) findViewById(R.id.tv_base_top_title);
		moreBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top_more);
		moreBaseTextView = (TextView) findViewById(R.id.tv_base_top_more);
		lineBaseTextView = (TextView) findViewById(R.id.hh_tv_base_line);
		bodyBaseLayout = (FrameLayout) findViewById(R.id.hh_fl_base_body);
		containerBaseLayout = (LinearLayout) findViewById(R.id.hh_ll_base_container);
		bottomBaseLayout = (LinearLayout) findViewById(R.id.hh_ll_base_bottom);
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 加载中等状态要在子类的initView之前准备好
		initBaseView();
		initView();
		initValues();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 在子类初始化之前准备容器以外的界面，BaseDataActivity在这里加入加载中和加载失败的界面
	 */
	void initBaseView() {
	}

	/**
	 * 在容器中添加view（宽高都填满容器）
	 */
	protected void addViewToContainer(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, params);
	}

	/**
	 * 在parent中根据id查找控件，并转为需要的类型
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * 显示Toast
	 * 
	 * @param resID
	 *            字符串资源的ID
	 */
	protected void showToast(int resID) {
		TipUtils.showToast(context, resID);
	}

	/**
	 * 显示默认提示的等待对话框
	 */
	protected void showProgressDialog() {
		showProgressDialog(0);
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param resID
	 *            提示信息的字符串资源ID，小于1时显示默认提示
	 */
	protected void showProgressDialog(int resID) {
		TipUtils.showProgressDialog(context, resID);
	}

	/**
	 * 关闭等待对话框
	 */
	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}

	/**
	 * 初始化控件，把布局加入容器
	 */
	protected abstract void initView();

	/**
	 * 设置数据
	 */
	protected abstract void initValues();

	/**
	 * 设置监听
	 */
	protected abstract void initListeners();
}
