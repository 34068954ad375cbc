/*
 * Implements the screen for posting a new topic to a topic circle: a title, a body text and up to
 * nine photos. The photo grid and the upload share one list, imageList, in which the string
 * "image" marks the add-photo tile. The marker sits at index 0 while fewer than nine photos are
 * chosen and is removed once nine are. Photos arrive through onImageSelectFinish and are deleted
 * or viewed through showImageDialog. publishTopic validates the title, strips the marker and sends
 * the post on a worker thread, whose result code goes back to handler on the main thread.
 * initValues uses the views found in initView, so initView has to run first.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.EventPhotoListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.calderio.app.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题圈----发帖界面
 */
@SuppressLint("HandlerLeak")
public class PublishTpoicActivity extends BaseImageActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	
	/** 话题标题EditText*/
	private CustomEditText titleEditText;
	/** 话题内容EditText*/
	private CustomEditText contentEditText;
	/** 话题图片添加GridView*/
	private GridView gridView;
	/** 
	 * 你可以发1000字描述 <br />
	 * 显示书写文字个数的TextView*/
	private TextView numTextView; 
	
	/** 重置 */
	private CustomTextView resetTextView;
	
	/** 立即发布*/
	private CustomTextView publishTextView;
	
	/** 图片列表的适配器*/
	private EventPhotoListAdapter adapter;
	
	/** 图像源的集合*/
	private List<String> imageList;
	
	/** 选取照片的集合*/
	private List<SystemPhotoModel> selectList;
	
	/** 恢复状态使用的字段*/
	private String title,content;
	
	/**  话题圈id*/
	private String circle_id = "";
	
	/** 发布话题的消息标识*/
	private final int PUBLISH_TOPIC = 0x001;
	
	/**
	 * Runs on the main thread and receives the worker's result: arg1 holds the server response
	 * code and, only for code 100, obj holds the new topic id.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Called before any branch, so the progress dialog shown by publishTopic closes on
			// success and on every failure code.
			dismissProgressDialog();
			switch (msg.what) {
			case PUBLISH_TOPIC:
				switch (msg.arg1) {
				case -1://网络错误
					showToast(R.string.net_error);
					break;
				// On success a hint screen is opened with push=false and a PushModel of type "5"
				// that carries the topic id, and then this screen closes.
				case 100://发布成功
					showToast(R.string.publish_su);
					//启动发帖消息界面
					PushModel pushModel = new PushModel();
					pushModel.setLogid((String)msg.obj);
					pushModel.setType("5");
					pushModel.setContent(getString(R.string.t_format_msg_publish));
					Intent hintIntent = new Intent(context,TMsgHintActivity.class);
					hintIntent.putExtra("push", false);
					hintIntent.putExtra("model", pushModel);
					startActivity(hintIntent);
					
					// Result code 112 is set only on this path; cancelEdit finishes without
					// setting a result, so a caller can tell a finished post from an abandoned
					// one.
					setResult(112);
					//销毁当前界面
					finish();
					break;
				case 103://图片上传失败
					showToast(R.string.image_upload_fa);
					break;
				case 100001:showToast(R.string.data_error);break;//数据错误
				// Any code other than -1, 100, 103 and 100001 shows the generic publish-failure
				// message.
				default:showToast(R.string.publish_fa);break;//发布失败
				}
				break;
			default:
				break;
			}
		};
	};
	/** 图片传的路径*/
	private String  smallPath = "";
	/**
	 * 给控件赋值的方法
	 */
	private void setData() {
		// Called after a restore so the views show the saved title, content and photos. A new
		// adapter is built because imageList has just been replaced by the restored list object.
		titleEditText.setText(title);
		contentEditText.setText(content);
		adapter = new EventPhotoListAdapter(context, imageList);
		gridView.setAdapter(adapter);
	}

	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Title and content are saved trimmed, so leading and trailing spaces are lost on restore.
		// The photo list, marker included, is saved as one Serializable value.
		state.putString("title", titleEditText.getText().toString().trim());
		state.putSerializable("photos", (Serializable) imageList);
		state.putString("content", contentEditText.getText().toString().trim());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		title = savedInstanceState.getString("title");
		// The restored list keeps the marker where it was, so the nine-photo rules below still
		// hold after a restore.
		imageList = (List<String>) savedInstanceState.getSerializable("photos");
		content = savedInstanceState.getString("content");
		setData();
	}
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_publish_topic, null);
		//话题标题edittext
		titleEditText = (CustomEditText) getView(view, R.id.et_publish_title);
		//话题内容edittext
		contentEditText = (CustomEditText) getView(view, R.id.et_publish_details);
		//添加话题图片的GridView
		gridView = (GridView) getView(view, R.id.gv_publish_topic_img);
		//重置TextView
		resetTextView = (CustomTextView) getView(view, R.id.tv_reset);
		//发布TextView
		publishTextView = (CustomTextView) getView(view, R.id.tv_publish);
		//书写文字数目的TextView
		numTextView = (TextView) getView(view, R.id.tv_topic_publish_info_num);
		
		addViewToContainer(view);
		onFirstLoadSuccess();
	}
	
	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.title_publish_topic);
		moreBaseTextView.setText(R.string.t_publish_now);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.blue));
		moreBaseTextView.setTextSize(16);
		lineBaseTextView.setVisibility(View.GONE);
		//获取话题圈id
		circle_id = getIntent().getStringExtra("circle_id");
		
		//初始化保存图片的路径
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		// The cache directory is created before any photo path under it is built.
		if(!file.exists()){
			file.mkdirs();
		}
		//避免重复文件名称出现
		savePath =ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		//实例化集合
		imageList = new ArrayList<String>();
		// The list starts with only the add-photo marker: zero photos and one tile.
		imageList.add("image"); // 添加图片
		//适配器相关
		adapter = new EventPhotoListAdapter(context, imageList);
		gridView.setAdapter(adapter);
		
		//先默认数值是0
		numTextView.setText(String.format(getString(R.string.format_event_details), "0"));
	}
	
	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		resetTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		//给文本编辑框设置监听
		titleEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns once the trimmed title reaches 30 characters, while publishTopic rejects
				// only titles longer than 30, so exactly 30 is accepted.
				if(titleEditText.getText().toString().trim().length() >= 30){
					showToast(R.string.topic_title_max);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		//内容edittext设置监听
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter uses the untrimmed length, so spaces and line breaks count toward
				// the total.
				numTextView.setText(String.format(getString(R.string.format_event_details),s.length()));
				//设置值监听
				if(contentEditText.getText().toString().length() >= 1000){
					// It only warns; this watcher does not cut the text.
					showToast(R.string.topic_publish_details_max);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back://取消编辑
			cancelEdit();
			break;
			// The top-bar action and the bottom button fall through to the same publish call.
			case R.id.tv_base_top_more://立即发布
		case R.id.tv_publish://立即发布
			publishTopic();
			break;
		case R.id.tv_reset://重置
			titleEditText.setText("");
			contentEditText.setText("");
			imageList.clear();
			// Reset puts the marker back so the grid shows the add tile again with no photos.
			imageList.add("image");
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (imageList.get(position).equals("image")) {// 添加图片
			// Asks for the number of free slots. With only the marker (size 1) it asks for 9; with
			// the marker and 3 photos (size 4) it asks for 6.
			showSelectPhotoWindow(false, false, 9 - imageList.size() + 1);
		} else {
			showImageDialog(position);
		}
	}
	
	/**
	 * 相片选择后调用的方法
	 * 
	 * @param smallPath 相片的本地保存路径
	 * @param intent 事件
	 */
	@Override
	protected void onImageSelectFinish(String smallPath, Intent intent) {
		// A null path means the result came from the album picker, with the chosen photos in the
		// intent; otherwise it is the path of a camera shot.
		if (smallPath == null) {// 从相册中选择的照片
			selectList = (List<SystemPhotoModel>) intent
					.getSerializableExtra("select_photos");
			if (selectList == null) {
				return;
			}

			// A total of 10 means the marker plus nine photos, so the marker at index 0 is
			// dropped. For example, the marker and 3 photos (4) plus 6 picked gives 10, which
			// leaves 9 photos and no add tile.
			if (imageList.size() + selectList.size() == 10) {
				imageList.remove(0);
			}
			List<String> photoList = new ArrayList<String>();
			for (int i = 0; i < selectList.size(); i++) {
				photoList.add(selectList.get(i).getFilePath());
			}

			imageList.addAll(photoList);
			adapter.notifyDataSetChanged();
		} else {// 拍照获取的照片
			// A new timestamped savePath is prepared so the next camera shot does not overwrite
			// this one.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			// Size 9 here is the marker plus eight photos. Removing index 0 drops the marker, so
			// the new photo becomes the ninth and fills the grid.
			if (imageList.size() == 9) {
				imageList.remove(0);
			}
			imageList.add(smallPath);
			adapter.notifyDataSetChanged();
		}
	}
	
	

	/**
	 * 键盘动作，返回键时提示是否放弃发布
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag = false;
		// Back is consumed and routed to the same confirm dialog as the top-bar back button, so
		// leaving always asks first.
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回键按下
			flag = true;
			cancelEdit();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 取消编辑的方法
	 */
	public void cancelEdit(){
		//对话框左右按钮的监听
		OnOptionDialogClickListener left = new OnOptionDialogClickListener() {
			
			// The left button closes the dialog and the screen, discarding the draft.
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				//注销当前界面
				finish();
			}
		};
		// The right button only closes the dialog and keeps the draft.
		OnOptionDialogClickListener right = new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		};
		
		DialogUtils.showOptionDialog(context, getString(R.string.sure_give_up_publish), left, right, true);
	}
	
	/**
	 * 发布话题的方法
	 */
	public void publishTopic(){
		if(TextUtils.isEmpty(titleEditText.getText().toString().trim())){
			showToast(R.string.input_topic_title_empty);
		}else if(titleEditText.getText().toString().trim().length() > 30){
			TipUtils.showToast(context, R.string.topic_title_max);
		}else{
			//发布逻辑
			showProgressDialog(R.string.uploadding);
			// Builds the upload list without the marker. Under nine items the marker is at index 0
			// and is skipped. At nine items it is skipped only if present; otherwise all nine
			// entries are photos.
			List<String> photoList = new ArrayList<String>();
			if (imageList.size() < 9) {
				for (int i = 1; i < imageList.size(); i++) {
					photoList.add(imageList.get(i));
				}
			}else if (imageList.get(0).equals("image")) {
				for (int i = 1; i < imageList.size(); i++) {
					photoList.add(imageList.get(i));
				}
			}else{
				photoList.addAll(imageList);
			}
			// The Runnable's fields are set when it is created here on the main thread, so the
			// texts and the user id are read before the worker starts. The content is sent
			// untrimmed and the title trimmed.
			new Thread(new Runnable() {
				// 内容
				final String topic_content = contentEditText.getText().toString();
				// 标题
				final String topic_title = titleEditText.getText().toString().trim();
				// 用户id
				final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				
				@Override
				public void run() {
					// Blocking network call, kept off the main thread; circle_id is whatever the
					// starting intent passed and can be null.
					String result = MiFengWoDataManager.publishTopic(topic_content, topic_title, circle_id, user_id, photoList);
					Log.i("xiao", "result=="+result);
					// The response is decoded with Base64Utils before the code is parsed. On
					// success the same decoded text is parsed again for topic_id.
					int responceCode = JsonParse.getResponceCode(Base64Utils.decode(result, 2));
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_TOPIC;
					msg.arg1 = responceCode;
					if (responceCode == 100) {
						String logId = JsonParse.getResult(Base64Utils.decode(result, 2), "result", "topic_id", 1);
						msg.obj = logId;
					}
					// Sending through the handler moves the UI work back to the main thread.
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 图片操作对话框（删除、查看大图、取消）
	 */
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		// Not cancelable, so only the three buttons close the dialog.
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_goods_image, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(this)
				- DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(params);

		TextView updateTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_user_image);
		updateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除该图片
				dialog.dismiss();
				// position is the grid index, marker included, captured when the dialog opened.
				imageList.remove(position);
				// Dropping to 8 items without the marker at index 0 means nine photos just became
				// eight, so the marker is put back. With the marker already present, 8 items is
				// the marker plus seven photos and nothing changes.
				if (imageList.size() == 8) {
					if (!imageList.get(0).equals("image")) {
						imageList.add(0, "image");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		TextView bigPhotoTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_user_big);
		bigPhotoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看大图
				dialog.dismiss();

				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				// Both lists get the same photo paths without the marker, so the browser shows the
				// same local files as thumbnails and full views.
				if (imageList.get(0).equals("image")) {
					List<String> tempList = new ArrayList<String>();
					for (int i = 1; i < imageList.size(); i++) {
						tempList.add(imageList.get(i));
					}
					smallList.addAll(tempList);
					bigList.addAll(tempList);
				}else{
					smallList.addAll(imageList);
					bigList.addAll(imageList);
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				// "posi" is the tapped index among the photos, without the placeholder.
				intent.putExtra("posi", imageList.get(0).equals("image") ? position - 1 : position);
				context.startActivity(intent);
			}
		});

		TextView canceTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_user_cancel);
		canceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
