package com.albetia.utils.ui.frag;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderio.app.R;

/**
 * 需要加载数据的Fragment的基类：容器开始时隐藏，显示加载中；子类加载完成后调用onFirstLoadSuccess、
 * onFirstLoadNoData或onFirstLoadDataFailed。点击加载失败（或者没有数据）的提示时显示加载中并调用onReloadData。
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {

	protected View loaddingView; // 加载中的界面
	protected View errorView; // 加载失败（没有数据）的界面
	protected AnimationDrawable animationDrawable; // 加载中的帧动画
	protected ImageView errorImageView; // 加载失败（没有数据）的图片
	protected TextView errorTextView; // 加载失败（没有数据）的提示信息

	@Override
	void initBaseView() {
		containerBaseLayout.setVisibility(View.GONE);
		loaddingView = View.inflate(context, R.layout.include_layout_loadding, null);
		errorView = View.inflate(context, R.layout.include_layout_loadding_error, null);
		errorView.setVisibility(View.GONE);
		errorImageView = (ImageView) errorView.findViewById(R.id.img_layout_loadding_error);
		errorTextView = (TextView) errorView.findViewById(R.id.tv_loadding_error_tip);
		ImageView loaddingImageView = (ImageView) loaddingView.findViewById(R.id.img_layout_loadding);
		animationDrawable = (AnimationDrawable) loaddingImageView.getBackground();
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				onReloadData();
			}
		});
		// 界面显示后再开始帧动画
		loaddingImageView.post(new Runnable() {
			@Override
			public void run() {
				if (loaddingView.getVisibility() == View.VISIBLE) {
					animationDrawable.start();
				}
			}
		});
	}

	/**
	 * 点击加载失败（没有数据）的提示后重新加载数据
	 */
	protected abstract void onReloadData();

	/**
	 * 加载成功，显示容器
	 */
	public void onFirstLoadSuccess() {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载成功但是没有数据，显示默认的提示
	 */
	public void onFirstLoadNoData() {
		showErrorView(R.string.no_data, R.drawable.loadding_no_data);
	}

	/**
	 * 加载失败，显示默认的提示，点击后重新加载
	 */
	public void onFirstLoadDataFailed() {
		showErrorView(R.string.loadding_error_tip, R.drawable.loadding_error);
	}

	private void showErrorView(int tipResID, int imageResID) {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorTextView.setText(tipResID);
		errorImageView.setImageResource(imageResID);
	}
}
