package com.albetia.mifenwonew.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.calderio.app.R;

/**
 * Each call builds a new dialog. Button clicks never dismiss it; listeners receive the dialog and
 * must dismiss it themselves, and a null listener leaves that button doing nothing.
 */
public class DialogUtils {

	/**
	 * 
	 * @Description 选择对话框
	 * @param sureListener
	 *            确定监听
	 */
	public static void showOptionDialog(final Context context,
			final String msg, final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener,
			final boolean showAll) {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);

		final CustomTextView tvMsg = (CustomTextView) ViewHelper.getView(view,R.id.tv_dialog_msg);
		final CustomTextView tvCancel = (CustomTextView) ViewHelper.getView(
				view
				, R.id.tv_dialog_cancel);
		final CustomTextView tvSure = (CustomTextView) ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		dialog.setContentView(view);
		// msg must not be null. Only the exact publish_su_hint text makes the dialog ignore back
		// and outside touches.
		if(msg.equals(context.getResources().getString(R.string.publish_su_hint))){
			dialog.setCancelable(false);
		}
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Width is screen width minus 30 dp. At 3x density that is 90 px, so a 1080 px screen
		// gives 990 px.
		layoutParams.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		tvMsg.setText(msg);
		// The restart prompt swaps the labels to no/yes.
		if(msg.equals(context.getResources().getString(R.string.main_thin_restart))){
			tvCancel.setText(context.getString(R.string.no));
			tvSure.setText(context.getString(R.string.yes));
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

	          if(cancelListener!=null){
	        	  cancelListener.onClick(dialog, tvCancel);
	        
	          }
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			if(sureListener!=null){
				sureListener.onClick(dialog, tvSure);
			}
			}
		});
		
		View view_line=(View) ViewHelper.getView(view, R.id.view);
		// With a single button, the divider and cancel are hidden and sure takes the background
		// meant for a lone button.
		if(!showAll){
			view_line.setVisibility(View.GONE);
			tvSure.setBackgroundResource(R.drawable.selector_tv_dialog_click);
			tvCancel.setVisibility(View.GONE);
		}
		dialog.show();
	}
	
	/**
	 * @param context
	 * @param title
	 * @param msg
	 * @param sureListener
	 * @param cancelListener
	 * @param showAll
	 */
	public static void showOptionDialog(final Context context,final String title,
			final String msg, final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener,
			final boolean showAll) {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);

		final CustomTextView tvMsg = (CustomTextView) ViewHelper.getView(view,R.id.tv_dialog_msg);
		final CustomTextView tvTitle = (CustomTextView) ViewHelper.getView(view,R.id.tv_dialog_title);
		// This overload left-aligns the message. It never makes the dialog non-cancelable and
		// never swaps labels by message text.
		tvMsg.setGravity(Gravity.LEFT);
		tvTitle.setText(title);
		final CustomTextView tvCancel = (CustomTextView) ViewHelper.getView(
				view
				, R.id.tv_dialog_cancel);
		final CustomTextView tvSure = (CustomTextView) ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		tvMsg.setText(msg);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

	          if(cancelListener!=null){
	        	  cancelListener.onClick(dialog, tvCancel);
	        
	          }
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			if(sureListener!=null){
				sureListener.onClick(dialog, tvSure);
			}
			}
		});
		
		View view_line=(View) ViewHelper.getView(view, R.id.view);
		if(!showAll){
			view_line.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			// This single-button background differs from the drawable used by the other two
			// overloads.
			tvSure.setBackgroundResource(R.drawable.selector_dialog_left_right_bottom);
		}
		dialog.show();
	}

	/**
	 * 
	 * @Description 选择对话框
	 * @param sureListener
	 *            确定监听
	 */
	public static void showOptionDialog(final Context context,
			final String msg, final String cancle, final String sure,
			final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener,
			final boolean showAll) {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);

		final CustomTextView tvMsg = (CustomTextView) ViewHelper.getView(view,R.id.tv_dialog_msg);
		final CustomTextView tvCancel = (CustomTextView) ViewHelper.getView(
				view
				, R.id.tv_dialog_cancel);
		final CustomTextView tvSure = (CustomTextView) ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		dialog.setContentView(view);
		if(msg.equals(context.getResources().getString(R.string.publish_su_hint))){
			dialog.setCancelable(false);
		}
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		tvMsg.setText(msg);
		// Null or empty labels keep the layout's default text.
		if (!TextUtils.isEmpty(cancle)) {

			tvCancel.setText(cancle);
		} 
		if (!TextUtils.isEmpty(sure)) {
			tvSure.setText(sure);
		}
		// This runs after the custom labels, so for the restart prompt no/yes override them.
		if(msg.equals(context.getResources().getString(R.string.main_thin_restart))){
			tvCancel.setText(context.getString(R.string.no));
			tvSure.setText(context.getString(R.string.yes));
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

	          if(cancelListener!=null){
	        	  cancelListener.onClick(dialog, tvCancel);
	        
	          }
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			if(sureListener!=null){
				sureListener.onClick(dialog, tvSure);
			}
			}
		});
		
		View view_line=(View) ViewHelper.getView(view, R.id.view);
		if(!showAll){
			view_line.setVisibility(View.GONE);
			tvSure.setBackgroundResource(R.drawable.selector_tv_dialog_click);
			tvCancel.setVisibility(View.GONE);
		}
		dialog.show();
	}
	
	
	/**
	 * @Description 发布后的提示对话框
	 * @param msg
	 * @param sureListener
	 */
	public static void showPublishDialog(final Context context,final String hint,
			 String msg,
			final OnOptionDialogClickListener sureListener
			) {

		// The publish hint has only a confirm button, and clicking it does not dismiss the dialog.
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.t_dialog_msg_hint, null);
	TextView tvHint=(TextView) ViewHelper.getView(view, R.id.tv_msg_hint);

		final TextView tvMsg = (TextView) ViewHelper.getView(view,R.id.tv_msg_content);
		final TextView tvSure = (TextView) ViewHelper.getView(view,
				R.id.tv_msg_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		tvHint.setText(hint);
		tvMsg.setText(msg);

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sureListener != null) {
					sureListener.onClick(dialog, tvSure);
				}
			}
		});

		dialog.show();
	}

}
