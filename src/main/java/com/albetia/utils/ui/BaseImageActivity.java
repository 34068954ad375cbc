package com.albetia.utils.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.StreamUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 需要选择照片的页面的基类：弹出拍照/相册的选择，结果交给onImageSelectFinish。
 * <ul>
 * <li>拍照的照片保存到savePath（子类在选择之前设置），回调onImageSelectFinish(savePath, data)</li>
 * <li>单张选择（showSelectPhotoWindow(isCrop)、showSelectPhotoDialog(isCrop)）从相册选择时回调照片的本地路径</li>
 * <li>多张选择（showSelectPhotoWindow(isCrop, false, maxCount)）从相册选择时回调onImageSelectFinish(null, data)，
 * data中"select_photos"是List&lt;SystemPhotoModel&gt;</li>
 * <li>需要裁剪时，按setCropInfo的比例从中间裁剪并缩放，保存到savePath后回调savePath</li>
 * </ul>
 */
public abstract class BaseImageActivity extends BaseDataActivity {

	private static final int REQUEST_CAMERA = 0x3a01;
	private static final int REQUEST_ALBUM = 0x3a02;

	protected String savePath; // 拍照（裁剪）后照片的保存路径

	protected boolean isCrop; // 是否裁剪
	private boolean isSingle = true; // 是否只选择一张
	private int maxCount = 1; // 从相册中最多选择的张数
	private int cropAspectX = 1, cropAspectY = 1, cropOutputX = 400; // 裁剪的宽高比和输出的宽度

	private PopupWindow selectWindow;
	private Dialog selectDialog;

	/**
	 * 照片选择完成
	 * 
	 * @param path
	 *            照片的本地路径，从相册中选择多张时为null
	 * @param data
	 *            返回的数据，多张时其中"select_photos"是选择的照片
	 */
	protected abstract void onImageSelectFinish(String path, Intent data);

	/**
	 * 设置裁剪的信息
	 * 
	 * @param aspectX
	 *            宽的比例
	 * @param aspectY
	 *            高的比例
	 * @param outputX
	 *            裁剪后的宽度（px），高度按比例计算
	 */
	protected void setCropInfo(int aspectX, int aspectY, int outputX) {
		cropAspectX = aspectX;
		cropAspectY = aspectY;
		cropOutputX = outputX;
	}

	/**
	 * 从底部弹出选择一张照片的窗口
	 * 
	 * @param isCrop
	 *            是否裁剪
	 */
	protected void showSelectPhotoWindow(boolean isCrop) {
		showSelectPhotoWindow(isCrop, true, 1);
	}

	/**
	 * 从底部弹出选择照片的窗口
	 * 
	 * @param isCrop
	 *            是否裁剪（只用于单张）
	 * @param isSingle
	 *            是否只选择一张
	 * @param maxCount
	 *            多张时从相册中最多选择的张数
	 */
	protected void showSelectPhotoWindow(boolean isCrop, boolean isSingle, int maxCount) {
		setSelectInfo(isCrop, isSingle, maxCount);
		View view = createSelectView();
		selectWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		selectWindow.setBackgroundDrawable(new ColorDrawable(0));
		selectWindow.setOutsideTouchable(true);
		selectWindow.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 弹出选择一张照片的对话框
	 * 
	 * @param isCrop
	 *            是否裁剪
	 */
	protected void showSelectPhotoDialog(boolean isCrop) {
		setSelectInfo(isCrop, true, 1);
		selectDialog = new Dialog(this, R.style.hh_dialog);
		selectDialog.setContentView(createSelectView());
		selectDialog.show();
	}

	private void setSelectInfo(boolean isCrop, boolean isSingle, int maxCount) {
		this.isCrop = isCrop && isSingle;
		this.isSingle = isSingle;
		this.maxCount = isSingle ? 1 : Math.max(1, maxCount);
	}

	private View createSelectView() {
		View view = View.inflate(context, R.layout.dialog_select_photo, null);
		view.findViewById(R.id.tv_window_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSelectView();
				takePhoto();
			}
		});
		view.findViewById(R.id.tv_window_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSelectView();
				pickPhoto();
			}
		});
		view.findViewById(R.id.tv_window_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSelectView();
			}
		});
		return view;
	}

	private void dismissSelectView() {
		if (selectWindow != null && selectWindow.isShowing()) {
			selectWindow.dismiss();
		}
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
	}

	/**
	 * 打开相机，照片保存到savePath
	 */
	private void takePhoto() {
		File file = getSaveFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开相册
	 */
	private void pickPhoto() {
		Intent intent = new Intent(isSingle ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (!isSingle) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 照片的保存文件，没有设置savePath时保存到缓存目录
	 */
	private File getSaveFile() {
		if (savePath == null || savePath.length() == 0) {
			savePath = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			onCameraResult(data);
		} else {
			onAlbumResult(data);
		}
	}

	private void onCameraResult(Intent data) {
		File file = getSaveFile();
		if (!file.exists() || file.length() == 0) {
			// 相机没有写入指定的文件时使用返回的缩略图
			Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap == null || !saveBitmap(bitmap, file)) {
				TipUtils.showToast(context, R.string.hh_photo_failed);
				return;
			}
		}
		if (isCrop && !cropImage(savePath, savePath)) {
			TipUtils.showToast(context, R.string.hh_photo_failed);
			return;
		}
		onImageSelectFinish(savePath, data == null ? new Intent() : data);
	}

	private void onAlbumResult(Intent data) {
		if (data == null) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount(); i++) {
				Uri uri = clipData.getItemAt(i).getUri();
				if (uri != null) {
					uris.add(uri);
				}
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < uris.size() && paths.size() < maxCount; i++) {
			String path = getImagePath(uris.get(i), i);
			if (path != null) {
				paths.add(path);
			}
		}
		if (paths.isEmpty()) {
			TipUtils.showToast(context, R.string.hh_photo_failed);
			return;
		}
		if (isSingle) {
			String path = paths.get(0);
			if (isCrop) {
				if (!cropImage(path, getSaveFile().getAbsolutePath())) {
					TipUtils.showToast(context, R.string.hh_photo_failed);
					return;
				}
				path = savePath;
			}
			onImageSelectFinish(path, data);
		} else {
			ArrayList<SystemPhotoModel> photos = new ArrayList<SystemPhotoModel>();
			for (String path : paths) {
				photos.add(new SystemPhotoModel(path));
			}
			data.putExtra("select_photos", photos);
			onImageSelectFinish(null, data);
		}
	}

	/**
	 * 获取相册返回的照片的本地路径；没有本地路径时把内容复制到保存目录
	 */
	private String getImagePath(Uri uri, int index) {
		if ("file".equals(uri.getScheme())) {
			String path = uri.getPath();
			return path != null && new File(path).exists() ? path : null;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = column < 0 ? null : cursor.getString(column);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// 没有_data列时复制内容
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File dir = getSaveFile().getParentFile();
		File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			StreamUtils.copy(in, new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 按裁剪的比例从中间裁剪照片，缩放到输出宽度后保存
	 */
	private boolean cropImage(String srcPath, String dstPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int outWidth = cropOutputX;
		int outHeight = Math.max(1, cropOutputX * cropAspectY / cropAspectX);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= outWidth && options.outHeight / (sampleSize * 2) >= outHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap source = BitmapFactory.decodeFile(srcPath, options);
		if (source == null) {
			return false;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		int cropHeight = width * cropAspectY / cropAspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * cropAspectX / cropAspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
				Math.max(1, cropWidth), Math.max(1, cropHeight));
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		return saveBitmap(scaled, new File(dstPath));
	}

	private boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 打开相机后页面可能被回收，保存照片的路径和选择的方式
		outState.putString("hh_save_path", savePath);
		outState.putBoolean("hh_is_crop", isCrop);
		outState.putBoolean("hh_is_single", isSingle);
		outState.putInt("hh_max_count", maxCount);
		outState.putIntArray("hh_crop_info", new int[] { cropAspectX, cropAspectY, cropOutputX });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("hh_save_path")) {
			savePath = savedInstanceState.getString("hh_save_path");
			isCrop = savedInstanceState.getBoolean("hh_is_crop");
			isSingle = savedInstanceState.getBoolean("hh_is_single", true);
			maxCount = savedInstanceState.getInt("hh_max_count", 1);
			int[] cropInfo = savedInstanceState.getIntArray("hh_crop_info");
			if (cropInfo != null && cropInfo.length == 3) {
				setCropInfo(cropInfo[0], cropInfo[1], cropInfo[2]);
			}
		}
	}
}
