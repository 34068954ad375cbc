package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.calderio.app.R;

/**
 * 分享工具：打开系统的分享窗口，把标题、描述和链接交给用户选择的应用
 */
public class ShareUtils {

	private static ShareUtils shareUtils;

	private ShareUtils() {
	}

	public static synchronized ShareUtils getInstance() {
		if (shareUtils == null) {
			shareUtils = new ShareUtils();
		}
		return shareUtils;
	}

	/**
	 * 显示分享窗口
	 */
	public void showShareWindow(Activity activity, HHShareModel model) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(model.getDescription())) {
			text.append(model.getDescription());
		}
		if (!TextUtils.isEmpty(model.getLinkUrl())) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(model.getLinkUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.hh_view_share_to)));
	}
}
