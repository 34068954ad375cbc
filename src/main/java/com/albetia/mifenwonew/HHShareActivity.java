package com.albetia.mifenwonew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.mifenwonew.adapter.HHShareExAdapter;
import com.albetia.mifenwonew.imp.HHShareQQImp;
import com.albetia.mifenwonew.model.HHShareItemInfo;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以分享的页面的基类：从底部弹出分享方式的窗口，选择后把分享的内容交给对应的应用，
 * 分享的结果通过onShareFinishListener通知子类。
 * <ul>
 * <li>微信好友、微信朋友圈（位置0、1）：交给分享工具，微信不返回结果，子类在onRestart中处理返回</li>
 * <li>QQ好友（位置2）：返回结果，成功为0、失败为1、取消为2</li>
 * </ul>
 */
public abstract class HHShareActivity extends BaseImageActivity implements HHShareQQImp {

	/** QQ好友在分享窗口中的位置 */
	public static final int SHARE_QQ = 2;
	/** 分享的结果 */
	public static final int SHARE_SUCCESS = 0, SHARE_FAILED = 1, SHARE_CANCEL = 2;

	private static final int REQUEST_SHARE_QQ = 0x3b01;

	/** 最后一次点击的分享方式，没有点击时为-1 */
	private static int shareClickPosition = -1;

	private PopupWindow shareWindow;
	private HHShareModel shareModel;

	/**
	 * 获取最后一次点击的分享方式在窗口中的位置
	 */
	public static int getShareClickPosition() {
		return shareClickPosition;
	}

	/**
	 * 分享完成
	 * 
	 * @param shareType
	 *            分享方式在窗口中的位置
	 * @param resultStatus
	 *            0成功，1失败，2取消
	 */
	protected abstract void onShareFinishListener(int shareType, int resultStatus);

	/**
	 * 从底部弹出选择分享方式的窗口
	 */
	protected void showShareWindow(HHShareModel model) {
		shareModel = model;
		View view = View.inflate(context, R.layout.hh_window_share, null);
		GridView gridView = getView(view, R.id.gv_hh_share);
		List<HHShareItemInfo> items = new ArrayList<HHShareItemInfo>();
		items.add(new HHShareItemInfo(R.drawable.share_icon_weixin, R.string.share_wx));
		items.add(new HHShareItemInfo(R.drawable.share_icon_wxfriend, R.string.share_wx_timeline));
		items.add(new HHShareItemInfo(R.drawable.share_icon_qq, R.string.share_qq));
		gridView.setAdapter(new HHShareExAdapter(context, items));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissShareWindow();
				shareClickPosition = position;
				share(position);
			}
		});
		view.findViewById(R.id.tv_window_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissShareWindow();
			}
		});
		shareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		shareWindow.setBackgroundDrawable(new ColorDrawable(0));
		shareWindow.setOutsideTouchable(true);
		shareWindow.setAnimationStyle(R.style.share_menu_show);
		shareWindow.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0);
	}

	private void dismissShareWindow() {
		if (shareWindow != null && shareWindow.isShowing()) {
			shareWindow.dismiss();
		}
	}

	private void share(int position) {
		if (position == SHARE_QQ) {
			shareToQQ();
		} else {
			// 微信不返回分享结果
			ShareUtils.getInstance().showShareWindow(this, shareModel);
		}
	}

	/**
	 * 分享到QQ，结果在onActivityResult中回调
	 */
	private void shareToQQ() {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(shareModel.getDescription())) {
			text.append(shareModel.getDescription());
		}
		if (!TextUtils.isEmpty(shareModel.getLinkUrl())) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(shareModel.getLinkUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			startActivityForResult(Intent.createChooser(intent, getString(R.string.share_qq)), REQUEST_SHARE_QQ);
		} catch (ActivityNotFoundException e) {
			onError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SHARE_QQ) {
			return;
		}
		if (resultCode == RESULT_OK) {
			onComplete(data);
		} else {
			onCancel();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * QQ分享成功
	 */
	public void onComplete(Object response) {
		onShareFinishListener(SHARE_QQ, SHARE_SUCCESS);
	}

	/**
	 * QQ分享失败
	 */
	public void onError(Object error) {
		TipUtils.showToast(context, R.string.hh_share_failed);
		onShareFinishListener(SHARE_QQ, SHARE_FAILED);
	}

	/**
	 * 取消QQ分享
	 */
	public void onCancel() {
		onShareFinishListener(SHARE_QQ, SHARE_CANCEL);
	}

	@Override
	protected void onDestroy() {
		dismissShareWindow();
		super.onDestroy();
	}
}
