package com.albetia.mifenwonew.imp;

/**
 * 发布选项点击接口
 */
public interface OnPublishItemClickListener {
	/**
	 * 发布条目点击
	 * @param position
	 */
	public void onPublishItemClick(int position);
}
