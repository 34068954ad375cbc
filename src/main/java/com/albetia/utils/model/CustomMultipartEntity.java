package com.albetia.utils.model;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 可以获取上传进度的multipart实体：写出内容时统计已经写出的字节数并通知监听
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度的监听
	 */
	public interface ProgressListener {
		/**
		 * @param num
		 *            已经写出的字节数
		 */
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			notifyListener();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			notifyListener();
		}

		private void notifyListener() {
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
