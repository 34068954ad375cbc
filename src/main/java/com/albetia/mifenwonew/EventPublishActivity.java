/*
 * Runs the form for publishing an event: top-level and child category pickers, title, details,
 * start and end time, an address picked on a map, head count, fees, contact name and phone, plus a
 * photo grid capped at nine pictures. imageList drives the grid and keeps the literal "image" as
 * its last entry while fewer than nine photos are held; selecting, deleting, previewing and
 * uploading photos each add, drop or skip that entry. Network calls run on plain threads that
 * write their results into fields and post to handler, which closes the progress dialog and reacts
 * on the main thread. checkPublish must pass before addEventInfo sends the values it copied into
 * the string fields.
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.EventClassListAdapter;
import com.albetia.mifenwonew.adapter.EventPhotoListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.EventDataManager;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.EventChildClassListModel;
import com.albetia.mifenwonew.model.EventClassListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.wheelview.TimePopupWindow;
import com.albetia.mifenwonew.wheelview.TimePopupWindow.OnTimeSelectListener;
import com.albetia.mifenwonew.wheelview.TimePopupWindow.Type;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.calderio.app.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布活动页面
 * 
 */
public class EventPublishActivity extends BaseImageActivity implements
		OnClickListener, OnItemClickListener{
	/**
	 * The five clickable text views for the top-level category, child category, start time, end
	 * time and address; their shown texts are what onSaveInstanceState stores.
	 */
	private CustomTextView classTextView, childTextView,// 分类左边的按钮
			start_timeTextView, end_timeTextView, addressTextView;
	/**
	 * Photo paths in grid order; a trailing "image" entry is the add-photo cell, and addEventInfo
	 * leaves it out of the upload.
	 */
	private List<String> imageList;// 显示的图片
	private GridView gridView;// 显示照片的gridview
	private EventPhotoListAdapter adapter;// 显示照片的适配器
	private RadioGroup radioGroup;// 选择确定还是取消的单选按钮组
	private RadioButton resetButton, publishButton;// 重置
	private String TAG = EventPublishActivity.class.getName();
	private List<EventClassListModel> classListModels;
	/**
	 * UPLOAD_PHOTO and GET_CLASS_DATA are handler message kinds; GET_ADDRESS is the request code
	 * used when starting MapActivity.
	 */
	private final int UPLOAD_PHOTO = 1;
	private final int GET_CLASS_DATA = 2;
	private final int GET_ADDRESS =3;
	// 选择的照片
	private List<SystemPhotoModel> selectList;
	/**
	 * class_pid holds the chosen top-level category and class_id the chosen child; only class_id
	 * goes into the request. la and lo are coordinate strings, "0" until the map returns a place;
	 * resetView sets them to "".
	 */
	private String smallPath = "", class_pid = "", class_id = "", address = "",la="0",lo="0";
	private TextView info_numTextView;

	/** 控件 */
	private EditText titleEditText, detailsEditText, numEditText,
			feesEditText, contactEditText, tellEditText;
	// 标题，详情，活动人数，费用，联系人，联系电话
	private String title = "", details = "", start_time = "", end_time = "",
			limit_num = "", fees = "", contact = "", tell = "";

	/**
	 * Set once the server reports success; the next back press only clears it instead of opening
	 * the give-up dialog.
	 */
	private boolean is_publish=false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message marks the end of a background request, so the progress dialog is
			// closed before any branch runs.
			dismissProgressDialog();
			switch (msg.what) {
			case UPLOAD_PHOTO:
				// arg1 carries the code parsed from the server reply: -1 shows a network error,
				// 100 means published, 104, 105, 106 and 100001 each have their own toast, and any
				// other code gets the generic publish failure.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					is_publish=true;
					DialogUtils.showOptionDialog(context,
							getString(R.string.publish_su_hint),
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									UserInfoUtils.saveUserInfo(context,"publish_su", "1");
									UserInfoUtils.saveUserInfo(context,"update_record", "1");//更新活动记录
									finish();
								}
							}, new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {}
							}, false);
					break;
				case 104:
					TipUtils.showToast(context, R.string.event_exit_have);
					break;
				case 105:
					TipUtils.showToast(context, R.string.phone_format);
					break;
				case 106:
					TipUtils.showToast(context, R.string.image_upload_fa);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					TipUtils.showToast(context, R.string.publish_fa);
					break;
				}
				break;
			case GET_CLASS_DATA:
				// Null means the fetch or parse produced no list, an empty list means no
				// categories exist; otherwise the top-level dialog opens, even when the fetch was
				// started from the child-category button.
				if (classListModels == null) {
					TipUtils.showToast(context, R.string.net_error);
				} else if (classListModels.size() == 0) {
					TipUtils.showToast(context, R.string.no_data);
				} else {
					showClassDialog(true);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_event_publish, null);
		classTextView = (CustomTextView) getView(view, R.id.tv_filter_class_all);
		childTextView = (CustomTextView) getView(view, R.id.tv_filter_class);
		titleEditText = (EditText) getView(view, R.id.et_publish_title);
		detailsEditText = (EditText) getView(view, R.id.et_publish_details);
		info_numTextView = (TextView) getView(view, R.id.tv_event_publish_info_num);
		start_timeTextView = (CustomTextView) getView(view, R.id.tv_event_publish_time_start);
		end_timeTextView = (CustomTextView) getView(view, R.id.tv_event_publish_time_end);
		addressTextView = (CustomTextView) getView(view, R.id.tv_event_publish_address);
		numEditText = (EditText) getView(view, R.id.et_enent_publish_person_num);
		feesEditText = (EditText) getView(view, R.id.et_enent_publish_fees);
		contactEditText = (EditText) getView(view, R.id.et_event_publish_contact);
		tellEditText = (EditText) getView(view, R.id.et_event_publish_contact_tell);
		gridView = (GridView) getView(view, R.id.gv_event_publish);
		radioGroup = (RadioGroup) getView(view, R.id.rg_event_publish);
		resetButton = (RadioButton) getView(view, R.id.rb_event_publish_cancle);
		publishButton = (RadioButton) getView(view, R.id.rb_event_publish_sure);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		// The cache folder must exist before the camera writes into it; savePath gets a
		// timestamped file name so each capture has its own file.
		File savePhotoFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!savePhotoFile.exists()) {
			savePhotoFile.mkdirs();
		}
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
				+ ".jpg";
		backBaseTextView.setText(R.string.event_publish);
		imageList = new ArrayList<String>();
		// The grid starts with only the placeholder cell, so the first tap opens photo selection.
		imageList.add("image");
		adapter = new EventPhotoListAdapter(context, imageList);
		gridView.setAdapter(adapter);

		info_numTextView.setText(String.format(
				getString(R.string.format_event_details), "0"));
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		classTextView.setOnClickListener(this);
		childTextView.setOnClickListener(this);
		start_timeTextView.setOnClickListener(this);
		end_timeTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Reset and publish are handled as plain clicks in onClick, so the radio group's checked
		// state plays no part.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}

		titleEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns at 15 or more trimmed characters; input is not cut, and checkPublish
				// applies no length limit.
				if (titleEditText.getText().toString().trim().length() >= 15) {
					TipUtils.showToast(context,
							R.string.event_publish_title_max);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
		detailsEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter uses the untrimmed length while the warning uses the trimmed one,
				// e.g. "ab " shows 3.
				info_numTextView.setText(String.format(
						getString(R.string.format_event_details), s.length()));

				if (detailsEditText.getText().toString().trim().length() >= 1000) {
					TipUtils.showToast(context,
							R.string.event_publish_details_max);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Stores the whole form under fixed keys that onRestoreInstanceState reads back; the photo
	 * list is stored with its placeholder, and both category ids are stored with their shown names
	 * so the pickers look the same after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("mifen", "baocun");
		outState.putString("path", smallPath);
		outState.putSerializable("list",
				(Serializable)imageList);
		outState.putString("p_class_id", class_pid);
		outState.putString("p_class_name", classTextView.getText().toString()
				.trim());

		outState.putString("class_id", class_id);
		outState.putString("class_name", childTextView.getText().toString()
				.trim());

		outState.putString("title", titleEditText.getText().toString().trim());
		outState.putString("info", detailsEditText.getText().toString().trim());
		outState.putString("s_time", start_timeTextView.getText().toString()
				.trim());
		outState.putString("e_time", end_timeTextView.getText().toString()
				.trim());
		outState.putString("address", addressTextView.getText().toString()
				.trim());
		outState.putString("la", la);
		outState.putString("lo", lo);
		outState.putString("num", numEditText.getText().toString().trim());
		outState.putString("fees", feesEditText.getText().toString().trim());
		outState.putString("contact", contactEditText.getText().toString()
				.trim());
		outState.putString("tell", tellEditText.getText().toString().trim());

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The address goes into both the field and the text view, so checkPublish still finds it
		// after recreation.
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("mifen", "shesheshe");
		class_pid=savedInstanceState.getString("p_class_id");
		classTextView.setText(savedInstanceState.getString("p_class_name"));
		class_id=savedInstanceState.getString("class_id");
		childTextView.setText(savedInstanceState.getString("class_name"));
		titleEditText.setText(savedInstanceState.getString("title"));
		detailsEditText.setText(savedInstanceState.getString("info"));
		start_timeTextView.setText(savedInstanceState.getString("s_time"));
		end_timeTextView.setText(savedInstanceState.getString("e_time"));
		address=savedInstanceState.getString("address");
		addressTextView.setText(address);
		la=savedInstanceState.getString("la");
		lo=savedInstanceState.getString("lo");
		numEditText.setText(savedInstanceState.getString("num"));
		feesEditText.setText(savedInstanceState.getString("fees"));
		contactEditText.setText(savedInstanceState.getString("contact"));
		tellEditText.setText(savedInstanceState.getString("tell"));
		smallPath=savedInstanceState.getString("path");
		imageList.clear();
		// imageList now refers to the restored list, so a new adapter is built on it; the old
		// adapter still holds the list that was just cleared.
		imageList=(ArrayList<String>)savedInstanceState.getStringArrayList("list");
		adapter = new EventPhotoListAdapter(context, imageList);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * 获取活动分类
	 */
	private void getEventClassList() {
		// The progress dialog stays up until handler receives GET_CLASS_DATA; classListModels is
		// written on the worker thread and is read only after that message arrives.
		showProgressDialog(R.string.event_class_wait);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responce = EventDataManager.getEventClassList();
				classListModels = (List<EventClassListModel>) ModelUtils
						.getModelList("code", "result",
								EventClassListModel.class, responce, true);
				handler.sendEmptyMessage(GET_CLASS_DATA);
			}
		}).start();
	}
	/**
	 * 发布活动
	 */
	public void addEventInfo(){
		showProgressDialog(R.string.publish_wait);
		// Worked cases: 3 photos plus placeholder (size 4) sends the first three; 8 photos plus
		// placeholder (size 9) drops the last entry; 9 photos with no placeholder sends all; the
		// placeholder alone sends nothing. Below nine entries, the last entry is taken to be the
		// placeholder.
		final List<String> photoList = new ArrayList<String>();
		if (imageList.size() > 1) {
			// 末尾为添加图片的占位项时不上传该项
			if (imageList.size() < 9) {
				for (int i = 0; i < imageList.size() - 1; i++) {
					photoList.add(imageList.get(i));
				}
			} else if (imageList.get(imageList.size() - 1)
					.equals("image")) {
				for (int i = 0; i < imageList.size() - 1; i++) {
					photoList.add(imageList.get(i));
				}
			} else {
				photoList.addAll(imageList);
			}
		}
		// The request uses the values checkPublish copied, plus address, la, lo and class_id; the
		// reply is Base64-decoded before its code is read and posted as UPLOAD_PHOTO with the code
		// in arg1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserInfoUtils.getUserInfo(context, "user_id");
				String responce = EventDataManager.addEventInfo(userId, start_time, end_time, fees, la, lo, address, details, class_id, title, limit_num, contact, tell, photoList);
				int code = JsonParse.getResponceCode(Base64Utils.decode(responce,Base64.NO_WRAP));//解码返回数据并解析code
				Message msg = handler.obtainMessage();
				msg.what=UPLOAD_PHOTO;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filter_class_all: // 分类左边的按钮
			// The category list is fetched once and cached in classListModels; later taps reuse
			// it.
			if (classListModels == null) {
				getEventClassList();
			} else {
				showClassDialog(true);
			}
			break;
		case R.id.tv_filter_class:// 具体的分类
			// Children are looked up by class_pid, so a top-level category has to be chosen first.
			if (TextUtils.isEmpty(class_pid)) {
				TipUtils.showToast(context, R.string.select_class_first);
			} else if (classListModels == null) {
				getEventClassList();
			} else {
				showClassDialog(false);
			}
			break;
		case R.id.tv_event_publish_time_start:// 活动开始的时间
			showSelectTimeWindow(start_timeTextView);
			break;
		case R.id.tv_event_publish_time_end:// 活动结束的时间
			showSelectTimeWindow(end_timeTextView);
			break;
		case R.id.tv_event_publish_address://地址
			Intent intent=new Intent(context,MapActivity.class);
			intent.putExtra("is_publish", true);
			startActivityForResult(intent, GET_ADDRESS);
			break;
		case R.id.rb_event_publish_cancle: // 重置
			resetView();
			break;
		case R.id.rb_event_publish_sure:// 发布
			 // Publishes only after every check passes; each failed check has already shown its
			 // own toast.
			 if (checkPublish()) {
				addEventInfo();
			}
			break;
		case R.id.tv_base_top_back: // 退出
			showExit();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the placeholder opens the picker with the free slots, 9 - size + 1: 3 photos
		// plus placeholder (size 4) allows 6 more. Any other cell opens the photo dialog.
		if (imageList.get(position).equals("image")) {
			showSelectPhotoWindow(false, false, 9 - imageList.size() + 1);
		} else {
			showImageDialog(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so leaving the map without a result keeps the old address;
		// coordinates arrive as doubles, default to 0 and are stored as strings.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case GET_ADDRESS:
				address = data.getStringExtra("address");
				addressTextView.setText(address);
				la=String.valueOf(data.getDoubleExtra("la", 0));
				lo=String.valueOf(data.getDoubleExtra("lo", 0));
				break;

			default:
				break;
			}
		}
	}
	
	private void showExit() {
		// Confirm closes the page and drops the form; cancel only closes the dialog.
		DialogUtils.showOptionDialog(context,
				getString(R.string.give_up_edit),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						finish();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
	}

	
	/**
	 * 重置EditText，ImageView
	 */
	private void resetView() {
		// Clears both category ids and shows the "all" label that showClassDialog compares against
		// when the parent changes; the photo list goes back to just the placeholder.
		class_pid = "";
		class_id = "";
		classTextView.setText(R.string.all);
		childTextView.setText(R.string.all);
		titleEditText.setText("");
		detailsEditText.setText("");
		start_timeTextView.setText("");
		end_timeTextView.setText("");
		address="";
		lo="";
		la="";
		addressTextView.setText("");
		numEditText.setText("");
		feesEditText.setText("");
		contactEditText.setText("");
		tellEditText.setText("");
		imageList.clear();
		imageList.add("image");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 检查是否可以发布
	 */
	private boolean checkPublish() {
		// Checks run in a fixed order and stop at the first failure; each passed value is copied
		// into the string fields that addEventInfo's thread later sends. The title is trimmed, the
		// details are not.
		boolean flag = false;
		if (TextUtils.isEmpty(class_id)) {
			TipUtils.showToast(context, R.string.input_event_class);
			return flag;
		}
		title = titleEditText.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			TipUtils.showToast(context, R.string.input_event_title_empty);
			return flag;
		}
		details = detailsEditText.getText().toString();
		if (TextUtils.isEmpty(details)) {
			TipUtils.showToast(context, R.string.input_event_details_empty);
			return flag;
		}
		start_time = start_timeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(start_time)) {
			TipUtils.showToast(context, R.string.input_event_start_time);
			return flag;
		}
		// disTime counts seconds from now until the start: a start one hour ahead gives 3600 and
		// passes, while a past time gives a negative value. An unparsable start leaves it at 0,
		// which fails.
		int disTime = 0;
		Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", start_timeTextView
				.getText().toString().trim());
		if (startDate != null) {
			disTime = (int) ((startDate.getTime() - System.currentTimeMillis()) / 1000);
		}
		if (disTime <= 0) {
			TipUtils.showToast(context, R.string.input_event_time_now);
			return flag;
		}

		end_time = end_timeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(end_time)) {
			TipUtils.showToast(context, R.string.input_event_end_time);
			return flag;
		}
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", end_time);//解析时间
		// The end must be strictly after the start: start 10:00 and end 10:00 gives 0 and is
		// rejected, while end 10:30 gives 1800.
		int endDisTime = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
		if(endDisTime<=0){
			TipUtils.showToast(context, R.string.input_event_time_start_more);
			return flag;
		}
		if(TextUtils.isEmpty(address)){
			TipUtils.showToast(context, R.string.input_event_address);
			return flag;
		}
		limit_num=numEditText.getText().toString().trim();
		if(TextUtils.isEmpty(limit_num)){
			TipUtils.showToast(context, R.string.input_event_psrson_num);
			return flag;
		}
		// Only the exact text "0" is rejected here.
		if(limit_num.equals("0")){
			TipUtils.showToast(context, R.string.event_publish_num_limit);
			return flag;
		}
		fees=feesEditText.getText().toString().trim();
		if(TextUtils.isEmpty(fees)){
			TipUtils.showToast(context, R.string.input_event_fees);
			return flag;
		}
		contact=contactEditText.getText().toString().trim();
		if(TextUtils.isEmpty(contact)){
			TipUtils.showToast(context, R.string.input_event_contact);
			return flag;
		}
		tell=tellEditText.getText().toString().trim();
		if(TextUtils.isEmpty(tell)){
			TipUtils.showToast(context, R.string.input_event_contact_tell);
			return flag;
		}
		boolean sign = isMobileNO(tell);
		if (!sign) {
			showToast(R.string.phone_error);
			return flag;
		}
		flag = true;
		return flag;
	}

	@Override
	protected void onImageSelectFinish(String currentImagePath, Intent data) {
		// 当currentImagePath为空的时候是相册出来的,不为空则是拍照出来的
			if (currentImagePath == null) {
				selectList = (List<SystemPhotoModel>) data
						.getSerializableExtra("select_photos");
				if (selectList != null) {
					// When the selection fills all nine slots, the placeholder is removed: 3
					// photos plus placeholder (size 4) with 6 picked gives 10, leaving nine
					// photos. New paths go before the placeholder if it is still there, otherwise
					// at the end.
					if (imageList.size() + selectList.size() == 10) {
						imageList.remove(imageList.size() - 1);
					}
					List<String> tempList = new ArrayList<String>();
					for (int i = 0; i < selectList.size(); i++) {
						tempList.add(selectList.get(i).getFilePath());
					}
					// 选择的照片放在末尾的占位项之前
					imageList.addAll(imageList.contains("image") ? imageList.size() - 1 : imageList.size(), tempList);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A fresh savePath keeps the next capture from overwriting the file just added.
				savePath = ConstantParam.IMAGE_SAVE_CACHE
						+ System.currentTimeMillis() + ".jpg";
				// At 8 photos plus placeholder (size 9), the placeholder is dropped first so the
				// capture makes nine; index size - 1 puts the new path before the current last
				// entry.
				if (imageList.size() == 9) {
					imageList.remove(imageList.size() - 1);
				}
				imageList.add(imageList.size() - 1, currentImagePath);
				adapter.notifyDataSetChanged();
			}
	}

	/**
	 * 开始时，结束开始弹框，显示日期
	 * 
	 * @param textView
	 */
	private void showSelectTimeWindow(final CustomTextView textView) {
		TimePopupWindow pwTime = new TimePopupWindow(context, Type.ALL);
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Uses the same pattern that checkPublish parses, so the text read back parses to
				// the picked minute.
				String str = FormatUtils.getFormatDateString(
						"yyyy-MM-dd HH:mm", date);
				textView.setText(str);
			}
		});
		// The picker opens at the current time.
		pwTime.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,
				new Date());
	}

	/**
	 * Description：判断电话
	 * 
	 * @param mobiles
	 *            电话号码
	 * @return 手机号码判断
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18: "13812345678" passes, while
		// "14812345678" and "+8613812345678" fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	//点击图片显示的dialog
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_goods_image, null);
		dialog.setContentView(view);
		LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog spans the screen width minus 30dp.
		params.width = ScreenUtils.getScreenWidth(this)
				- DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(params);
		//修改图片按钮，浏览大图按钮，取消按钮
		CustomTextView updateTextView = (CustomTextView) ViewHelper.getView(view,
				R.id.tv_user_image);
		CustomTextView bigPhotoTextView = (CustomTextView) ViewHelper.getView(
				view, R.id.tv_user_big);
		CustomTextView canceTextView = (CustomTextView) ViewHelper.getView(view,
				R.id.tv_user_cancel);
		
		updateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This button deletes the photo at position. The placeholder is re-added only when
				// 8 entries remain with a photo last, which happens only if the list held nine
				// photos.
				imageList.remove(position);
				if(imageList.size()==8){
					if(!imageList.get(imageList.size()-1).equals("image")){
					imageList.add("image");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		
		bigPhotoTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				// The preview lists leave out the placeholder so their indexes match grid
				// positions; the small and big lists hold the same paths.
				if (imageList.get(imageList.size() - 1).equals("image")) {
					List<String> tempList = new ArrayList<String>();
					for (int i = 0; i < imageList.size() - 1; i++) {
						tempList.add(imageList.get(i));
					}
					smallList.addAll(tempList);
					bigList.addAll(tempList);
				} else {
					smallList.addAll(imageList);
					bigList.addAll(imageList);
				}
				Intent intent = new Intent(context,
						ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		
		canceTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示选择活动分类的dialog
	 * 
	 * @param is_class
	 *            true显示一级分类，false显示当前一级分类下的子分类
	 */
	public void showClassDialog(boolean is_class) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		final boolean get_class = is_class;
		View view = View.inflate(context, R.layout.dialog_event_class_list,
				null);
		CustomTextView textView = (CustomTextView) getView(view, R.id.tv_title);
		ListView listView = (ListView) getView(view, R.id.lv_car_color);
		dialog.setContentView(view);
		LayoutParams params = dialog.getWindow().getAttributes();
		// Integer arithmetic: a 1080-pixel width gives 1080 / 3 * 2 = 720, and a 1920 height gives
		// 1920 * 2 / 5 = 768.
		params.width = ScreenUtils.getScreenWidth(context)
				/ 3 * 2;
		params.height = ScreenUtils.getScreenHeight(context)
				* 2 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		textView.setText(R.string.event_class);
		textView.setBackgroundResource(R.color.blue);
		// Children are copied into EventClassListModel objects so the same adapter can show them;
		// the click listener reads the child rows from temps.
		final List<EventClassListModel> temps = new ArrayList<EventClassListModel>();
		if (is_class) {
			listView.setAdapter(new EventClassListAdapter(context, classListModels));
		} else {
			for (int i = 0; i < classListModels.size(); i++) {
				if (classListModels.get(i).getActivity_class_id()
						.equals(class_pid)) {
					List<EventChildClassListModel> childList = classListModels
							.get(i).getChild_list();
					// If the chosen parent has no children, a toast is shown and the method
					// returns before the dialog is shown.
					if (childList.size() == 0) {
						TipUtils.showToast(context, R.string.no_child_data);
						return;
					}
					for (int j = 0; j < childList.size(); j++) {
						EventClassListModel model = new EventClassListModel();
						model.setActivity_class_id(childList.get(j)
								.getActivity_class_id());
						model.setActivity_class_name(childList.get(j)
								.getActivity_class_name());
						temps.add(model);
					}
					listView.setAdapter(new EventClassListAdapter(context, temps));
				}
			}

		}
		dialog.show();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {
				// Choosing a parent resets the child label to "all" and clears class_id unless it
				// already shows "all", so a child of the earlier parent is not submitted.
				if (get_class) {
					classTextView.setText(classListModels.get(position)
							.getActivity_class_name());
					class_pid = classListModels.get(position)
							.getActivity_class_id();
					if(!childTextView.getText().toString().equals(getString(R.string.all))){
						childTextView.setText(R.string.all);
						class_id="";
					}
				} else {
					childTextView.setText(temps.get(position)
							.getActivity_class_name());
					class_id = temps.get(position).getActivity_class_id();
				}
				dialog.dismiss();
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down is consumed: right after a success one press only clears is_publish, and
		// otherwise the give-up dialog opens. Any other event, including back key-up, goes to the
		// default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN  ){  
	        if(is_publish){
	        	is_publish=false;
	        }else{
	        	showExit();	
	        }  
	    }else{  
	        return super.dispatchKeyEvent(event);  
	    }  
	    return true;
	}
}
