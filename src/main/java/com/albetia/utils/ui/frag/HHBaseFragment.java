package com.albetia.utils.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

/**
 * Fragment的基类：顶部是标题栏（返回、标题、更多），下面是放子类内容的容器。
 * 子类在initView中把布局加入容器（addViewToContainer），在initValues中设置数据，在initListeners中设置监听。
 */
public abstract class HHBaseFragment extends Fragment {

	protected Context context; // 当前页面的上下文，在onCreateView中初始化

	// TOP(头部的返回,标题,更多功能)
	protected LinearLayout topHeaderLayout; // 整个头部（标题栏和分割线）
	protected LinearLayout topBaseLayout; // 标题栏
	protected TextView backBaseTextView; // 返回，点击关闭所在的Activity
	protected TextView titleBaseTextView; // 标题
	protected LinearLayout moreBaseLayout; // 右边更多功能的背景
	protected TextView moreBaseTextView; // 右边更多功能
	// BODY
	protected FrameLayout bodyBaseLayout; // 放容器（以及加载中、加载失败）的布局
	protected LinearLayout containerBaseLayout; // 子类内容的容器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.hh_fragment_base, container, false);
		topHeaderLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_header);
		topBaseLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_top);
		backBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_back);
		titleBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_title);
		moreBaseLayout = (LinearLayout) view.findViewById(R.id.ll_base_top_more);
		moreBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_more);
		bodyBaseLayout = (FrameLayout) view.findViewById(R.id.hh_fl_base_body);
		containerBaseLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_container);
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 加载中等状态要在子类的initView之前准备好
		initBaseView();
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return view;
	}

	/**
	 * 在子类初始化之前准备容器以外的界面，HHBaseDataFragment在这里加入加载中和加载失败的界面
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
	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	/**
	 * 设置数据
	 */
	protected abstract void initValues();

	/**
	 * 设置监听
	 */
	protected abstract void initListeners();
}
