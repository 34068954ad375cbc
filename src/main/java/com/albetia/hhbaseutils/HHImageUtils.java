package com.albetia.hhbaseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.utils.tools.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载工具：在子线程中取网络地址或本地路径的图片，加载期间显示默认图片。
 * 网络图片保存在缓存文件夹中，解码后的图片保存在内存缓存中
 */
public class HHImageUtils {

	private static final Map<String, HHImageUtils> INSTANCES = new HashMap<String, HHImageUtils>();

	private final String cachePath;
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个控件最后一次请求的地址，只在主线程读写；控件被复用后旧请求的结果不再设置 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private HHImageUtils(String cachePath) {
		this.cachePath = cachePath;
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * @param cachePath 网络图片的缓存文件夹
	 */
	public static synchronized HHImageUtils getInstance(String cachePath) {
		String key = cachePath == null ? "" : cachePath;
		HHImageUtils utils = INSTANCES.get(key);
		if (utils == null) {
			utils = new HHImageUtils(cachePath);
			INSTANCES.put(key, utils);
		}
		return utils;
	}

	/**
	 * 加载图片（不限网络）
	 */
	public void loadImage(int defaultID, String url, ImageView imageView) {
		loadImage(defaultID, url, imageView, 0, 0, null, false);
	}

	/**
	 * 加载图片
	 * 
	 * @param isSaveFlow 省流量模式：为true且不是wifi时只显示已缓存的图片
	 */
	public void loadImage(int defaultID, String url, ImageView imageView, boolean isSaveFlow) {
		loadImage(defaultID, url, imageView, 0, 0, null, isSaveFlow);
	}

	/**
	 * 加载图片（不限网络），取到后回调listener
	 */
	public void loadImage(int defaultID, String url, ImageView imageView, LoadImageListener listener) {
		loadImage(defaultID, url, imageView, 0, 0, listener, false);
	}

	/**
	 * 加载图片
	 * 
	 * @param defaultID 加载期间及加载失败时显示的图片
	 * @param url 网络地址或本地路径
	 * @param width 解码的目标宽度，0为屏幕宽度
	 * @param height 解码的目标高度，0为屏幕高度
	 * @param listener 取到图片后的回调，可为null
	 * @param isSaveFlow 省流量模式：为true且不是wifi时只显示已缓存的图片
	 */
	public void loadImage(int defaultID, final String url, final ImageView imageView, int width, int height,
			final LoadImageListener listener, boolean isSaveFlow) {
		requests.put(imageView, url == null ? "" : url);
		if (TextUtils.isEmpty(url)) {
			setDefaultImage(imageView, defaultID);
			notifyListener(listener, null);
			return;
		}
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			notifyListener(listener, cached);
			return;
		}
		setDefaultImage(imageView, defaultID);
		final Context context = imageView.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int reqWidth = width > 0 ? width : metrics.widthPixels;
		final int reqHeight = height > 0 ? height : metrics.heightPixels;
		final boolean canDownload = !isSaveFlow || isWifi(context);
		final File cacheDir = getCacheDir(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = getBitmap(url, cacheDir, canDownload, reqWidth, reqHeight);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					memoryCache.evictAll();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							memoryCache.put(key, result);
						}
						// 控件已去加载别的图片
						if (!url.equals(requests.get(imageView))) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						}
						notifyListener(listener, result);
					}
				});
			}
		});
	}

	/**
	 * 压缩图片：缩小到maxWidth*maxHeight以内，以JPEG格式保存到newPath（可与oldPath相同）
	 * 
	 * @param quality JPEG质量，0-100
	 * @return 是否成功
	 */
	public boolean compressImageFile(String oldPath, int maxWidth, int maxHeight, String newPath, int quality) {
		try {
			Bitmap bitmap = decodeFile(oldPath, maxWidth, maxHeight);
			if (bitmap == null) {
				return false;
			}
			float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight
					/ bitmap.getHeight()));
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			File file = new File(newPath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			return false;
		}
	}

	private void setDefaultImage(ImageView imageView, int defaultID) {
		if (defaultID != 0) {
			imageView.setImageResource(defaultID);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private static void notifyListener(LoadImageListener listener, Bitmap bitmap) {
		if (listener == null) {
			return;
		}
		if (bitmap != null) {
			listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
		}
		listener.onGetBitmap(bitmap);
	}

	/**
	 * 在子线程中取图片：本地路径直接解码；网络地址先查缓存文件，没有时下载到缓存文件
	 */
	private static Bitmap getBitmap(String url, File cacheDir, boolean canDownload, int reqWidth, int reqHeight)
			throws Exception {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
			return decodeFile(path, reqWidth, reqHeight);
		}
		File file = new File(cacheDir, md5(url));
		if (!file.exists()) {
			if (!canDownload || !download(url, file)) {
				return null;
			}
		}
		return decodeFile(file.getAbsolutePath(), reqWidth, reqHeight);
	}

	/**
	 * 下载到文件：先写临时文件，完成后改名，避免留下不完整的缓存
	 */
	private static boolean download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
			StreamUtils.copy(conn.getInputStream(), new FileOutputStream(tmp));
			return tmp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 按目标大小取2的幂的采样率解码，解出的图片宽高都不小于目标大小
	 */
	private static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private File getCacheDir(Context context) {
		if (!TextUtils.isEmpty(cachePath)) {
			File dir = new File(cachePath);
			if (dir.isDirectory() || dir.mkdirs()) {
				return dir;
			}
		}
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
