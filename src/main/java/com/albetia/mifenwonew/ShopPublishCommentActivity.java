/*
 * Lets the user rate a purchased item, write a text review, attach photos and submit it. Tapping
 * the camera icon names the files for the next photo and opens the photo picker. The callback
 * records the original path in bigList and compresses a copy on a worker thread. The handler then
 * appends the copy's path to smallList and rebuilds the grid. Publishing sends the text, rating,
 * ids and smallList from a worker thread, and the handler turns the decoded response code into a
 * toast. On success it also broadcasts "refresh_comment" and closes the screen.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.GridViewStringAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：发布晒单界面 
 */
public class ShopPublishCommentActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private RoundImageView goodsImageView;
	private CustomTextView goodsPriceTextView,goodsNameTextView,publishTextView;
	private RatingBar levelRatingBar;
	private CustomEditText contentEditText;
	private ImageView takePictureImageView;
	private GridView gridView;
	/**
	 * smallList holds the compressed copies shown in the grid and uploaded; bigList holds the
	 * original paths; the dialog removes the same index from both.
	 */
	private List<String> smallList,bigList;
	/**
	 * Target file for the next compressed copy, set in onClick before the picker opens and read by
	 * compressImage.
	 */
	private String smallPath;
	private ShopCarModel model;
	private GridViewStringAdapter adapter;
	private static final int COMPRESS_IMAGE = 0 , PUBLISH_COMMENT = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, whether it comes from
			// compression or from publishing.
			dismissProgressDialog();
			switch (msg.what) {
			// msg.obj is the compressed file path sent by compressImage's worker thread.
			case COMPRESS_IMAGE:
				//压缩图片成功
				smallList.add((String) msg.obj);
				// A new adapter is built on each added image; deletions in the dialog instead
				// notify the existing one.
				adapter = new GridViewStringAdapter(context, smallList);
				gridView.setAdapter(adapter);
				break;
			case PUBLISH_COMMENT:
				// arg1 carries the code parsed from the server response: -1 shows a network error,
				// 100 is success, and any other value shows a failure toast.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					//成功
					showToast(R.string.publish_su);
					Intent intent = new Intent("refresh_comment");
					// Forwards the "posi" this screen was started with (0 if absent) so the
					// receiver knows which entry to refresh.
					intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					finish();
					break;
				default:
					showToast(R.string.publish_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_publish_comment, null);
		goodsImageView = getView(view, R.id.img_pc);
		goodsPriceTextView = getView(view, R.id.tv_pc_price);
		goodsNameTextView = getView(view, R.id.tv_pc_name);
		levelRatingBar = getView(view, R.id.rb_pc_level);
		contentEditText = getView(view, R.id.et_pc_content);
		takePictureImageView = getView(view, R.id.img_pc_take_picture);
		gridView = getView(view, R.id.gv_pc);
		publishTextView = getView(view, R.id.tv_pc_publish);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		// Both lists must exist before any image callback or click adds to them.
		smallList = new ArrayList<String>();
		bigList = new ArrayList<String>();
		backBaseTextView.setText(R.string.publish_comment);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		// setGoodsInfo reads this model right away, so the "model" extra is required.
		model = (ShopCarModel) getIntent().getSerializableExtra("model");
		setGoodsInfo();
	}

	@Override
	protected void initListeners() {
		takePictureImageView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		publishTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onImageSelectFinish(String imagePath, Intent data) {
		//压缩图片
		compressImage(imagePath);
		// The original path is stored at once, but the compressed path reaches smallList only
		// later, through the handler.
		bigList.add(imagePath);
	}
	/**
	 * 设置商品信息
	 */
	private void setGoodsInfo(){
		//加载商品图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getGoods_img(), goodsImageView, UserInfoUtils.isSaveFlow(context));
		goodsNameTextView.setText(model.getGoods_name());
		goodsPriceTextView.setText(String.format(getString(R.string.money_format), model.getGoods_price()));
	}
	/**
	 * 压缩图片
	 * @param path 原来的路径
	 */
	private void compressImage(final String path){
		final String small = smallPath;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the UI thread and uses the smallPath captured when compression started.
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 200, 200, small, 70);
				// Sends the compressed path to the handler, which adds it to smallList on the main
				// thread.
				handler.sendMessage(handler.obtainMessage(COMPRESS_IMAGE, small));
			}
		}).start();
	}
	/**
	 * 
	 * 功能：显示操作图片的对话框 
	 * 参数：
	 * 		@param position 点击的位置
	 */
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_goods_image, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = ScreenUtils.getScreenWidth(this);
		// Example: a 1080 px wide screen at density 3 gives 90 px here, so the dialog is 990 px
		// wide.
		int dp_30 = DensityUtils.dip2px(this, 30);//对话框两侧留白
		width = width - dp_30;
		params.width = width;
		dialog.getWindow().setAttributes(params);
		CustomTextView updateTextView = ViewHelper.getView(view, R.id.tv_user_image);
		CustomTextView bigPhotoTextView = ViewHelper.getView(view, R.id.tv_user_big);
		CustomTextView canceTextView = ViewHelper.getView(view, R.id.tv_user_cancel);
		updateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Removes the same index from both parallel lists, then refreshes the current
				// adapter.
				smallList.remove(position);
				bigList.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		bigPhotoTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// Both lists and the tapped index go to the browser so it can open at that image.
				intent.putExtra("small", (Serializable)smallList);
				intent.putExtra("big", (Serializable)bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		canceTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showImageDialog(position);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_pc_take_picture:
			// smallList counts only finished compressions; with 0 to 3 images the picker opens, so
			// a fourth is allowed, and at 4 the toast is shown.
			if (smallList.size() <= 3) {
				// Both names use the current time; the inherited savePath is set in the same step,
				// before the picker is shown.
				smallPath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+"_small.jpg";
				savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
				showSelectPhotoWindow(false);
			}else {
				showToast(R.string.choose_picture_more);
			}
			break;
		case R.id.tv_pc_publish:
			publishComment();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交发布商品评论的信息
	 */
	private void publishComment(){
		// Trimmed, so text of only spaces counts as empty and is rejected.
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.input_publish_content);
		}else {
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			final String goods_id = model.getGoods_id();
			// The rating float is sent as text, e.g. 4.5 stars becomes "4.5".
			final String score = levelRatingBar.getRating()+"";
			final String order_id = getIntent().getStringExtra("order_id");
			showProgressDialog(R.string.publishing);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = ShopDataManager.addGoodsComment(smallList, user_id, goods_id, content, score, order_id);
					// The raw response is decoded by Base64Utils.decode with flag 2 before the
					// code is parsed.
					result = Base64Utils.decode(result, 2);
					Log.i("wu", "publish_comment result is =="+result);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_COMMENT;
					// The handler reads this code to choose the toast and whether to finish.
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
