/*
 * Provides a base fragment that inflates a shared frame with a top bar and a body, then lets
 * subclasses fill it through initView, initValues and initListeners, called in that order after
 * the base views are bound. The body FrameLayout stacks three states: a loading view with a frame
 * animation, an error or no-data view, and the container for real content. The onLoad and
 * onFirstLoad methods switch which of these is visible. One lazily created progress dialog is
 * shared by showProgressDialog and dismissProgressDialog. All view fields are set in onCreateView,
 * so the state methods rely on it having run first.
 */
package com.albetia.mifenwonew.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.ExpendLinearLayout;
import com.calderio.app.R;

public abstract class BaseFragment extends Fragment{
	
	/**
	 * Set from getActivity in onCreateView and null before then; every resource lookup below goes
	 * through it.
	 */
	protected Context context;  //当前页面的上下文,在OnCreatView时进行初始化
	/**
	 * Background of the loading image, started when loading begins and stopped when a failure is
	 * shown.
	 */
	public AnimationDrawable animationDrawable;
	/**
	 * Created on the first showProgressDialog call and reused for every later call.
	 */
	private Dialog progressBaseDialog; //显示请稍后的对话框
	private CustomTextView contentBaseTextView;//对话框的提示信息,在初始化时进行数据加载
	
	//TOP(头部的返回,标题 ,更多功能 )
	protected CustomTextView backTextView;  //返回按钮
	protected CustomTextView titleTextView; //标题
	protected LinearLayout rightLayout;     //右边更多按钮的背景
	protected CustomTextView rightTextView; //右边更多动能的图片
	protected RelativeLayout groundLayout;  //顶部的背景
	
	//BODY(加载中,加载失败,成功后展示的页面)
	
	//BODY--加载中的变量
	protected View loaddingView;            //加载中的显示界面 , 在初始化是加载   
	protected View errorView;               //加载失败的显示界面, 在初始化时进行加载    
	private ImageView loaddingImageView;    //加载中的帧动画
	protected FrameLayout bodyBaseLayout;   //展示 加载中 , 加载失败 和  成功后的界面
	
	//BODY--加载失败的变量
	protected ImageView errorImageView;     //加载失败的图片
	private CustomTextView errorTextView;   //加载失败的提示信息
	private LinearLayout errorLayout;       //整个加载失败展示的界面布局
	
	//BODY--加载成功后的变量
	protected ExpendLinearLayout containerBaseLayout;   //成功后的布局容器,如果子类有需求可以进行添加
	protected String type = "0";//记录获取数据的类型，默认是0
	
	
	/**
	 * Binds the top bar and body first, then initBaseView adds the loading and error views, and
	 * only then runs the subclass hooks, so a subclass can call addViewToContainer or the state
	 * methods from them. The back button finishes the hosting Activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		View view = View.inflate(context, R.layout.fragment_base, null);
		
		backTextView = (CustomTextView) view.findViewById(R.id.tv_base_top_back);
		titleTextView = (CustomTextView) view.findViewById(R.id.tv_base_top_title);
		rightLayout = (LinearLayout) view.findViewById(R.id.ll_base_top_more);
		rightTextView = (CustomTextView) view.findViewById(R.id.tv_base_top_more);
		
		bodyBaseLayout = (FrameLayout) view.findViewById(R.id.fl_fragment_base);
		containerBaseLayout = (ExpendLinearLayout) view.findViewById(R.id.ell_fragment_base);
		groundLayout = (RelativeLayout) view.findViewById(R.id.rl_base_top);
		
		backTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Must run before initView, because subclass hooks may switch states and those methods use
		// loaddingView, errorView and animationDrawable.
		initBaseView();
		initView();
		initValues();
		initListeners();
		return view;
	}
	
	/**
	 * 显示加载进度的对话框
	 * 
	 * @param resID
	 *            字符串的资源ID
	 */
	protected void showProgressDialog(int resID) {
		// 如果当前对话框为null则生成一个新的对话框
		if (null == progressBaseDialog) {
			// 获取style.xml中定义的dialog样式
			int id = SystemUtils.getResourceID(context, "albetia_dialog",
					"style");
			// 取最顶层的Activity作为对话框的上下文
			Activity mactivity = getActivity();
			
			// Walks up the parent chain so that a fragment inside a nested child Activity still
			// builds the dialog on the outermost Activity.
			Activity mcontext = mactivity;
			
			while(mcontext.getParent()!= null){
				mcontext =mcontext.getParent();
			}
			
			progressBaseDialog = new Dialog(mcontext,id);
			// 获取dialog文件所对应的view
			int layoutID = SystemUtils.getResourceID(context,
					"dialog_albetia_custom", "layout");
			View dialog = View.inflate(context, layoutID, null);
			// 获取显示对话框提示的textview
			int tvID = SystemUtils.getResourceID(context, "tv_dialog_content",
					"id");
			contentBaseTextView = (CustomTextView) dialog.findViewById(tvID);
			progressBaseDialog.setContentView(dialog);
		}
		// Zero or a negative ID selects the "loadding" string, which is how showProgressDialog()
		// with no argument gets its default text.
		if (resID <= 0) {
			// 获取显示请稍后string的id，并进行赋值
			int loadingID = SystemUtils.getResourceID(context, "loadding",
					"string");
			contentBaseTextView.setText(loadingID);
		} else {
			contentBaseTextView.setText(resID);
		}
		progressBaseDialog.show();
	}

	/**
	 * 显示加载进度的对话框
	 */
	protected void showProgressDialog() {
		showProgressDialog(0);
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
	 * 关闭等待对话框
	 */
	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so callers can
		// dismiss it on every result.
		if (progressBaseDialog != null && progressBaseDialog.isShowing()) {
			progressBaseDialog.dismiss();
		}
	}
	
	/**
	 * 初始化加载中的两种效果
	 */
	protected void initBaseView() {
		
		// Hidden so that only the loading view shows until a load succeeds.
		containerBaseLayout.setVisibility(View.GONE);
		// 从xml文件中获得资源布局的id
		int includeLoaddingID = SystemUtils.getResourceID(context, "include_layout_loadding", "layout");
		int includeLoaddingErrorID = SystemUtils.getResourceID(context, "include_layout_loadding_error", "layout");
		int imgLoaddingErrorID = SystemUtils.getResourceID(context,"img_layout_loadding_error", "id");
		int imgLoaddingID = SystemUtils.getResourceID(context, "img_layout_loadding", "id");
		int tvLoaddingErrorTipID = SystemUtils.getResourceID(context, "tv_loadding_error_tip","id");
		int llLoaddingErrorID = SystemUtils.getResourceID(context,"ll_loadding_error", "id");

		// 获取加载中的布局
		loaddingView = View.inflate(context, includeLoaddingID, null);
		errorView = View.inflate(context, includeLoaddingErrorID, null);
		errorView.setVisibility(View.GONE);

		// 获取加载失败的图片
		errorImageView = (ImageView) errorView.findViewById(imgLoaddingErrorID);
		loaddingImageView = (ImageView) loaddingView.findViewById(imgLoaddingID);
		// 获取加载失败后的提示信息
		errorTextView = (CustomTextView) errorView.findViewById(tvLoaddingErrorTipID);
		errorLayout = (LinearLayout) errorView.findViewById(llLoaddingErrorID);

		// The error view is added first and the loading view last, so in the FrameLayout the
		// loading view is drawn on top.
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		
		// The loading image's background in the layout must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) loaddingImageView.getBackground();
		// 开始执行帧动画
		loaddingImageView.post(new Runnable() {

			// Deferred with post, so start runs from the view's message queue after the current
			// setup step rather than while the view is still detached.
			@Override
			public void run() {
				// 开始执行帧动画
				animationDrawable.start();
			}
		});
		
	}
	
	/**
	 * 加载失败的点击事件（如果子类有再定判断）
	 */
	private void initBaseListener() {
		// Set only on the failure path; the no-data methods clear it so that tapping the no-data
		// view does not call onLoad.
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前点击重新加载事件后，需要执行的任务
				onLoad();
			}
		});
	}
	
	/**
	 * 加载中的状态，点击错误提示重新加载后需要再次执行的加载任务
	 */
	protected void onLoad(){
		// Returns the body to the loading state and restarts the animation; subclasses override
		// this to start the actual fetch.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/**
	 * 在第一次加载数据失败的时候调用
	 */
	public void onFirstLoadDataFailed() {
		// A null tip and image ID 0 select the default text and image.
		onFirstLoadDataFailed(null, 0);
	}

	/**
	 * 加载时异常的显示
	 * 
	 * @param tip
	 *            错误提示，如果为空则显示默认错误
	 * @param imageResourseID
	 *            图片的ID，如果小于1则显示默认图片
	 */
	public void onFirstLoadDataFailed(String tip, int imageResourseID) {
		// Stopped so the animation does not keep running behind the hidden loading view.
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(tip)) {
			int id = SystemUtils.getResourceID(context,"loadding_error_tip", "string");
			errorTextView.setText(id);
		} else {
			errorTextView.setText(tip);
		}
		// For example, passing 0 shows the "loadding_error" drawable, while any positive ID is
		// used as given.
		if (imageResourseID < 1) {
			int imageId = SystemUtils.getResourceID(context, "loadding_error",
					"drawable");
			errorImageView.setBackgroundResource(imageId);
		} else {
			errorImageView.setBackgroundResource(imageResourseID);
		}
		// Registered again on every failure, each time replacing the previous listener on
		// errorLayout.
		initBaseListener();
	}

	/**
	 * 加载成功后的图片显示
	 */
	public void onFirstLoadSuccess() {
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 加载成功，但是没有数据
	 * @param noDataTipResId
	 *            提示信息的资源ID
	 * @param noDataImageResId
	 *            图片的资源ID，如果小于1则显示默认图片
	 */
	public void onFirstLoadNoData(int noDataTipResId, int noDataImageResId) {
		
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// Passed straight to setText(int), so it must be a valid string resource; unlike the
		// image, there is no fallback.
		errorTextView.setText(noDataTipResId);
		// Both listeners are cleared so that a tap on the no-data view no longer triggers a
		// reload.
		errorView.setOnClickListener(null);
		errorLayout.setOnClickListener(null);

		if (noDataImageResId <= 0) {
			int id = SystemUtils.getResourceID(context, "loadding_no_data",
					"drawable");
			errorImageView.setBackgroundResource(id);
		} else {
			errorImageView.setBackgroundResource(noDataImageResId);
		}
	}
	
	
	/**
	 * 当使用了自定义的信息进行提示的时候时会调用
	 * @param noDataTip
	 *            提示信息
	 * @param noDataImageResId
	 *            当小于1时会显示默认的图片
	 */
	public void onFirstLoadNoData(String noDataTip, int noDataImageResId) {

		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorView.setOnClickListener(null);
		errorLayout.setOnClickListener(null);

		// Unlike onFirstLoadDataFailed, an empty tip gets no default text and is shown as it is.
		errorTextView.setText(noDataTip);

		if (noDataImageResId <= 0) {
			int id = SystemUtils.getResourceID(context, "loadding_no_data","drawable");
			errorImageView.setBackgroundResource(id);
		} else {
			errorImageView.setBackgroundResource(noDataImageResId);
		}
	}
	
	
	/**
	 * 当前没有显示内容，使用默认提示信息。
	 */
	public void onFirstLoadNoData() {
		// Uses the "no_data" string with image ID 0, which selects the default no-data drawable.
		int resourseID = SystemUtils
				.getResourceID(context, "no_data", "string");
		onFirstLoadNoData(resourseID, 0);
	}
	
	
	
	
	/**
	 * 在初始化容器中添加view
	 * @param view  (滑动广告,用户的个人信息显示等等..)
	 */
	protected void addViewToContainer(View view) {
		// Each added view fills the container in both directions.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, params);
	}

	/**
	 * Subclass hooks, each called once from onCreateView in the order declared here.
	 */
	protected abstract void initView();
	protected abstract void initValues();
	protected abstract void initListeners();

}
