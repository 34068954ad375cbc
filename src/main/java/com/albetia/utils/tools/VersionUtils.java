package com.albetia.utils.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albetia.utils.model.VersionModel;
import com.calderio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查版本更新：在子线程中获取最新版本信息，版本号大于当前的versionCode时提示更新，确认后下载安装包
 */
public abstract class VersionUtils {

	private final Context context;
	private final String filePath; // 安装包的保存路径
	private final boolean isShowTip; // 是否显示检查中、已是最新版本等提示（用户主动检查时为true）
	private boolean installDirect; // 下载完成后是否直接安装
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param filePath
	 *            安装包的保存路径
	 * @param isShowTip
	 *            是否显示检查中、已是最新版本、检查失败的提示
	 */
	public VersionUtils(Context context, String filePath, boolean isShowTip) {
		this.context = context;
		this.filePath = filePath;
		this.isShowTip = isShowTip;
	}

	/**
	 * 获取服务器上的最新版本信息，在子线程中调用
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 设置下载完成后是否直接打开安装界面
	 */
	public void installDirect(boolean installDirect) {
		this.installDirect = installDirect;
	}

	/**
	 * 开始检查新版本
	 */
	public void getNewVersion() {
		if (isShowTip) {
			TipUtils.showProgressDialog(context, R.string.hh_version_checking);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isShowTip) {
							TipUtils.dismissProgressDialog();
						}
						onVersionInfo(model);
					}
				});
			}
		}).start();
	}

	private void onVersionInfo(VersionModel model) {
		int newCode;
		try {
			newCode = Integer.parseInt(model.getEditionNum().trim());
		} catch (Exception e) {
			// 没有获取到版本信息
			if (isShowTip) {
				TipUtils.showToast(context, R.string.hh_version_check_failed);
			}
			return;
		}
		if (newCode <= getVersionCode() || TextUtils.isEmpty(model.getAddress())) {
			if (isShowTip) {
				TipUtils.showToast(context, R.string.hh_version_latest);
			}
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final String address = model.getAddress();
		String name = model.getEditionName() == null ? "" : model.getEditionName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.hh_version_new_title) + name)
				.setMessage(model.getUpdateContent())
				.setPositiveButton(R.string.hh_version_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(address);
					}
				}).setNegativeButton(R.string.hh_version_later, null).show();
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 下载安装包到filePath
	 */
	private void download(final String address) {
		TipUtils.showProgressDialog(context, R.string.hh_version_downloading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = saveToFile(address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						TipUtils.dismissProgressDialog();
						if (!success) {
							TipUtils.showToast(context, R.string.hh_version_download_failed);
						} else if (installDirect) {
							install();
						} else {
							TipUtils.showToast(context, R.string.hh_version_download_finish);
						}
					}
				});
			}
		}).start();
	}

	private boolean saveToFile(String address) {
		HttpURLConnection connection = null;
		try {
			File file = new File(filePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			StreamUtils.copy(connection.getInputStream(), new FileOutputStream(file));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 打开系统的安装界面
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
