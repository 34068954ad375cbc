package com.albetia.utils.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calderio.app.R;

/**
 * 提示信息：Toast和等待对话框
 */
public class TipUtils {

	private static Dialog progressDialog; // 显示请稍候的对话框
	private static TextView contentTextView; // 对话框的提示信息
	private static Context dialogContext; // 对话框所属的页面

	/**
	 * 显示Toast
	 * 
	 * @param resID
	 *            字符串资源的ID
	 */
	public static void showToast(Context context, int resID) {
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resID));
	}

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示默认提示（请稍候）的等待对话框
	 */
	public static void showProgressDialog(Context context) {
		showProgressDialog(context, 0);
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param resID
	 *            提示信息的字符串资源ID，小于1时显示默认提示
	 */
	public static void showProgressDialog(Context context, int resID) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		// 对话框属于另一个页面时重新生成
		if (progressDialog == null || dialogContext != context) {
			dismissProgressDialog();
			dialogContext = context;
			progressDialog = new Dialog(context, R.style.hh_dialog);
			View view = View.inflate(context, R.layout.dialog_albetia_custom, null);
			contentTextView = (TextView) view.findViewById(R.id.tv_dialog_content);
			progressDialog.setContentView(view);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		contentTextView.setText(resID < 1 ? R.string.hh_wait : resID);
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属的页面已经销毁
			}
		}
		progressDialog = null;
		contentTextView = null;
		dialogContext = null;
	}
}
