package com.albetia.mifenwonew.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calderio.app.R;

import java.io.File;

public class ClearUtils {

	private static ClearUtils clearUtils = null;
	/**
	 * Holds KB after measuring, or MB once it reaches 1024 KB. clear() only compares it with zero.
	 */
	private float size = 0.0f;// 清理缓存之前计算缓存的
	private Dialog dialog;
	private AsyncTask<Void, Void, Long> clearTask;

	public ClearUtils() {

	}

	public static ClearUtils getInstance() {

		if (clearUtils == null) {
			clearUtils = new ClearUtils();
		}
		return clearUtils;
	}

	// 获取文件大小
	public void getCacheSize(final String path, final TextView tv,
			final Context context) {

		clearTask=new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {

				// Integer division, so 1536 bytes gives 1 KB, and under 1024 bytes gives 0, which
				// clear() treats as nothing to clean.
				long size = getSize(path) / 1024;

				return size;
			}

			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if(isCancelled()){
					return;
				}
				size = result;
				String s = "";
				if (size >= 1024) {
					// For example, 2048 KB becomes 2.0 and shows as "2.00" followed by the MB
					// label.
					size /= 1024;
					String mbSize = String.format("%.2f", size);
					s = mbSize + context.getString(R.string.Mb);
				} else {
					float kilsize = size;
					String size = String.format("%.2f", kilsize);
					s = size + context.getString(R.string.kb);
				}
				tv.setText(s);
			};

		};
		clearTask.execute();
	}

	public void clearTask(){
		if(clearTask!=null&&clearTask.getStatus()!=AsyncTask.Status.FINISHED){
			clearTask.cancel(true);
		}
	}
	// 文件清理
	public void clear(final String path, final TextView tv,
			final Context context) {
		// Zero means either no measurement has run on this instance or a clear has just finished.
		if (this.size == 0) {
			showToast(R.string.no_clear, context);
			return;
		}
		showLoadDialog(R.string.clearing, context);
		new Thread(new Runnable() {

			@Override
			public void run() {

				deleteFile(path);
				// The context rides on the view's tag so the handler can show the toast.
				tv.setTag(context);
				Message msg=handler.obtainMessage();
				msg.what=CLEAR;
				msg.obj=tv;
				handler.sendMessage(msg);
				
			}
		}).start();

	}

	private long getSize(String path) {

		File file = new File(path);
		long length = 0;
		if (!file.exists()) {
			return 0;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				length += getSize(files[i].getAbsolutePath());
			}
		} else {
			length += file.length();
		}

		return length;
	}

	private void deleteFile(String path) {

		File file = new File(path);
		if (!file.exists()) {

			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				deleteFile(f.getAbsolutePath());
			}
			// The directory is removed after its children, since delete only succeeds on an empty
			// directory.
			file.delete();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case CLEAR:
				TextView tv = (TextView) msg.obj;
				Context context = (Context) tv.getTag();
				tv.setText(R.string.size_zero);
				showToast(R.string.clear_success, context);
				// The reset makes a second clear report nothing to clean until the size is
				// measured again.
				size = 0.0f;
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The constant initializer makes this final field usable as a case label.
	 */
	private final int CLEAR = 0;

	private void showLoadDialog(int id, Context context) {
		if(context==null){
			return;
		}
		dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_albetia_custom, null);
		TextView content_tv = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		content_tv.setText(id);
		dialog.setContentView(view);
		dialog.show();
	}

	// 显示自定义Toast
	private void showToast(int id, Context context) {
		if(context==null){
			return;
		}
		Toast toast = new Toast(context);
		View view = View.inflate(context, R.layout.toast_albetia_custom, null);
		TextView content_tv = (TextView) view
				.findViewById(R.id.tv_toast_content);
		content_tv.setText(context.getResources().getString(id));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
