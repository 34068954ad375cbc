/*
 * The app's main screen. A bottom radio bar switches between four fragments, which are all added
 * to one container and then shown or hidden. Setup registers a receiver for the "exit" broadcast,
 * starts a version check and posts a sign-in. If a user is logged in, it also fetches the message
 * list. Each network call runs on its own thread and returns its result to the shared handler,
 * which updates the unread badge, stores the sign-in day count, or opens one of two message
 * popups. Every onResume refreshes the user info. The back key exits only when pressed twice
 * within three seconds.
 */
package com.albetia.mifenwonew;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.TMainMsgListAdapter;
import com.albetia.mifenwonew.adapter.TMainWelcomListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.constant.SharedContents;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.db.MsgListManager;
import com.albetia.mifenwonew.fragment.NewCommunicationFragment;
import com.albetia.mifenwonew.fragment.NewFoundFragment;
import com.albetia.mifenwonew.fragment.TMainBoxListFragment;
import com.albetia.mifenwonew.fragment.TMainFragment;
import com.albetia.mifenwonew.fragment.TogetherFragment;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.CheckVersionModel;
import com.albetia.mifenwonew.model.MainUserInfoModel;
import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.mifenwonew.model.TMsgUserInfoModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private RadioButton mainButton,nestButton,togetherButton,foundButton;
	private List<Fragment> list;
	/**
	 * Static, so a recreated activity starts from the index left by the previous instance. It is
	 * always 0 to 3, so it stays valid for the new four-element list.
	 */
	private static int currentFrag = 0;//当前选中的页面的fragment
	private FragmentManager manager;
	private TextView unreadTextView;
	/**
	 * Registered in initValues and unregistered in onDestroy; the two calls must stay paired.
	 */
	private ExitReceiver receiver;
	private IntentFilter filter;
	
	//关于消息窗口的操作
	private final int GET_DATA = 0, ADD_SIGN = 1,GET_MSG = 2;
	private PopupWindow popupWindow;
	private CircleImageView photoImageView;
	private TextView nameTextView,levelTextView,rankTextView,sureTextView,dayTextView,awardTextView;
	private ListView listView;//消息列表
	/**
	 * Starts at 0, so the first back press always falls into the toast branch of dialog().
	 */
	private long exitTime;//第一次点击退出的时间
	private View headerView;
	
	private PopupWindow msgPopupWindow;
	private ListView msgListView;
	private TextView msgTextView;
	/**
	 * Both fields are written by the getMsgList worker thread and read on the main thread by the
	 * GET_MSG case and both popups.
	 */
	private TMsgUserInfoModel model;
	private List<TMsgListModel> msgList;
	/**
	 * Filled only when a user is logged in during initValues; otherwise it stays empty and
	 * getMsgList is never called.
	 */
	private String userID = "";
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_main, null);
		radioGroup = (RadioGroup) getView(view, R.id.rg_main_group);
		mainButton = (RadioButton) getView(view, R.id.rb_main_first);
		nestButton = (RadioButton) getView(view, R.id.rb_main_nest);
		togetherButton = (RadioButton) getView(view, R.id.rb_main_together);
		foundButton = (RadioButton) getView(view, R.id.rb_main_find);
		unreadTextView = (TextView) getView(view, R.id.tv_main_unread);
		addViewToContainer(view);
	}
	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		
		// The badge is a 16dp square placed over the tab bar. Its left margin is three eighths of
		// the screen width plus 5dp, with the division done first. For example, on a 1080 px
		// screen where dip2px(5) gives 15, the margin is (1080/8)*3 + 15 = 420 px.
		int temp = DensityUtils.dip2px(context, 16);
		FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(temp, temp);
		int screenWidth = ScreenUtils.getScreenWidth(context);
		int margin = (screenWidth/8)*3 + DensityUtils.dip2px(context, 5);
		params.setMargins(margin, DensityUtils.dip2px(context, 2), 0, 0);
		unreadTextView.setLayoutParams(params);
		
		filter = new IntentFilter();
		filter.addAction("exit");
		receiver = new ExitReceiver();
		registerReceiver(receiver, filter);
		//创建目录
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// The order fixes each fragment's index. The handler and ExitReceiver cast index 1 to
		// NewCommunicationFragment and index 3 to NewFoundFragment, so reordering this list breaks
		// those casts.
		list = new ArrayList<Fragment>();
		list.add(new TMainFragment());
		list.add(new NewCommunicationFragment());
		list.add(new TMainBoxListFragment());
		list.add(new NewFoundFragment());
		manager = getSupportFragmentManager();
		radioGroup.check(radioGroup.getChildAt(0).getId());

		// An extra of 2 shows fragment 2 but checks the together button. An extra of 3 shows
		// fragment 1. Any other value except 0 shows nothing from this switch.
		int which = getIntent().getIntExtra("which", 0);
		switch (which) {
		case 0:
			showFragmentItem(0);
			break;
		case 2:
			showFragmentItem(which);
			togetherButton.setChecked(true);
			break;
		case 3:
			showFragmentItem(1);
			togetherButton.setChecked(true);
			break;
		default:
			break;
		}
		getVersion();
		//签到
		addSignInfo();
		//获取消息列表
		if (UserInfoUtils.isLogin(context)) {
			// The field must be set before getMsgList, because the worker thread reads userID
			// rather than a parameter.
			userID = UserInfoUtils.getUserInfo(context, "user_id");
			getMsgList();
		}

	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids do not map to indices in layout order: rb_main_together opens index 1
				// and rb_main_nest opens index 2.
				switch (checkedId) {
				case R.id.rb_main_first:
					showFragmentItem(0);
					break;
				case R.id.rb_main_together:
					showFragmentItem(1);
					break;
				case R.id.rb_main_nest:
					showFragmentItem(2);
					break;
				case R.id.rb_main_find:
					showFragmentItem(3);
					break;
				default:
					break;
				}
			}
		});

	}
	
	/**
	 * Refreshing here keeps the unread badge current each time the user comes back to this screen.
	 */
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	protected void onDestroy() {
		Log.i("xg", "onDestroy==");
		// Both popups are dismissed before the window goes away, so no popup stays attached to a
		// destroyed activity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (msgPopupWindow != null) {
			msgPopupWindow.dismiss();
		}
		// The message list is handed on two seconds late; a closed screen shows no window for it.
		handler.removeMessages(GET_MSG);
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	public void checkEvent() {
		// Checking the third radio child and showing index 2 keeps the tab bar and the visible
		// fragment in step.
		radioGroup.check(radioGroup.getChildAt(2).getId());
		showFragmentItem(2);
	}

	/**
	 * 检测版本信息
	 */
	private void getVersion() {
		String filePath = ConstantParam.BASE_CACHR_DIR + "mifenwo.apk";
		// The anonymous VersionUtils supplies the update data. A null parse result still returns
		// an empty VersionModel rather than null.
		VersionUtils util = new VersionUtils(MainActivity.this, filePath, false) {
			@Override
			public VersionModel getNewVersionInfo() {
				String result = UserDataManager.getVersion();
				CheckVersionModel model = ModelUtils.getModel("code", "result", CheckVersionModel.class, result, true);
				VersionModel versionModel = new VersionModel();
				if (model != null) {
					versionModel.setAddress(model.getItunes_url());
					versionModel.setEditionName(model.getVersion_name());
					versionModel.setUpdateContent(model.getUpdate_content());
					versionModel.setUpdateTime(model.getUpdate_time());
					versionModel.setEditionNum(model.getVersion_num());
				}
				return versionModel;
			}
		};
		util.installDirect(true);
		util.getNewVersion();
	}
	/**
	 * 获取应用程序的版本号
	 */
	public String getAppVersion() {

		PackageManager manager;
		PackageInfo info = null;
		// Returns the package's versionName, or an empty string if the lookup throws.
		try {
			manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 控制fragment的显示与隐藏
	 * @param posi 当前显示的fragment的位置
	 */
	private void showFragmentItem(int posi){
		// The previous fragment's onPause is called directly. Every fragment then gets its own
		// transaction: it is added to fl_main_content on first use, or has its onResume called
		// directly if already added. Only index posi is shown. For example, switching from 0 to 2
		// pauses fragment 0, resumes all four (if already added) and shows only fragment 2. The
		// very first call adds all four.
		list.get(currentFrag).onPause();
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			FragmentTransaction ft = manager.beginTransaction();
			if (fragment.isAdded()) {
				fragment.onResume();
			}else{
				//把fragment添加到指定的id上
				ft.add(R.id.fl_main_content, fragment);
			}
			if (posi == i) {
				//显示fragment
				ft.show(fragment);
			}else{
				//隐藏fragment
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentFrag = posi;
	}

	/**
	 * Neither override calls super, so no view or fragment state is saved. After recreation,
	 * initValues builds and adds four fresh fragments instead of meeting restored copies.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**获取用户信息*/
	private void getUserInfo(){
		// The user id is read on the worker thread. Only code 100 parses and saves a model, so
		// msg.obj is null for every other code. The code always travels in arg1.
		new Thread(){
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = MainDataManager.getUserInfo(user_id);
				Log.i("xiao", "getUserInfo==" + result);
				
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				if (code == 100) {
					MainUserInfoModel model = ModelUtils.getModel("code", 
							"result", MainUserInfoModel.class, result, true);
					UserInfoUtils.saveUserInfo(context, model);
					msg.obj = model;
				}
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**添加签到信息*/
	private void addSignInfo(){
		// The user id is read on the calling thread, because the anonymous thread can only capture
		// a final local. few_days stays empty unless the server returns code 100.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(){
			public void run() {
				String result = MainDataManager.addSigninfo(user_id);
				String few_days = "";
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					few_days = JsonParse.getResult(result, "result", "few_days", 2);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_SIGN;
				msg.arg1 = code;
				msg.obj = few_days;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs where views
	 * may be touched.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				if (msg.arg1 == 100) {
					MainUserInfoModel model = (MainUserInfoModel) msg.obj;
					String unread = model.getIs_no_read_count();
					// An empty or "0" unread count hides the badge; any other string is shown as
					// is.
					if (TextUtils.isEmpty(unread) || unread.equals("0")) {
						unreadTextView.setVisibility(View.GONE);
					}else{
						unreadTextView.setVisibility(View.VISIBLE);
						unreadTextView.setText(unread);
					}

					// The communication and found fragments are refreshed by calling onResume
					// directly after new user info arrives.
					NewCommunicationFragment fragment = (NewCommunicationFragment) list.get(1);
					fragment.onResume();
					NewFoundFragment fund = (NewFoundFragment) list.get(3);
					fund.onResume();
				}
				else if (msg.arg1 == 104) {
					//登录失败
					DialogUtils.showOptionDialog(context, getString(R.string.login_error), new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							UserInfoUtils.resetUserInfo(context);
							LoginDialog.getInstance(context).showLoginDialog(null);
						}
					}, new OnOptionDialogClickListener() {
						
						@Override
						public void onClick(Dialog dialog, View view) {
						}
					}, false);
				}
				break;
			case ADD_SIGN:
				if (msg.arg1 == 100) {
					String few_days = (String) msg.obj;
					UserInfoUtils.saveUserInfo(context, "few_days", few_days);
				}
				break;
			case GET_MSG:
				if (msg.arg1 == 100) {
					// The result of recording a row for this user and date picks the popup. Any id
					// above -1 leads to the large welcome window, shown when the user info is
					// non-empty or the list has items. A return of -1 leads to the small window,
					// shown only when the list has items. model and msgList are non-null here
					// because getMsgList reports code 100 only when both parsed.
					long insertID = new MsgListManager(context).insert(userID, new Date(), 1);
					if (insertID > -1) {//显示大的弹窗
						if (!model.isEmpty() || msgList.size() > 0) {
							showWelcomWindow();
						}
					}else{//显示小的弹窗
						if (msgList.size() > 0) {
							showMsgWindow();
						}
					}
				}
				break;
			
			default:
				break;
			}
		};
	};
	
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "which" extra of 2 switches to the communication fragment and refreshes it. Any
			// other value, including a missing extra, closes the activity.
			if (intent.getIntExtra("which", 0) == 2) {
				
				showFragmentItem(1);
				togetherButton.setChecked(true);
				if (list.get(1)!=null) {
					NewCommunicationFragment fragment = (NewCommunicationFragment) list.get(1);
					fragment.onResume();
				}
				
			}
			
			else {
				finish();
			}
		}
		
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press is handled, so a held key does not count as a
		// second press. The event is consumed and super never sees it.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			dialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void dialog() {
		long nowTime = System.currentTimeMillis();
		// 用户退出的两次时间差小于3秒就退出应用程序,否则不予理睬
		if (nowTime - exitTime > (3 * 1000)) {
			Toast toast = Toast.makeText(this,R.string.eixt_soft,Toast.LENGTH_SHORT);
			toast.show();
			exitTime = nowTime;
		} else {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (msgPopupWindow != null) {
				msgPopupWindow.dismiss();
			}
			finish();
		}

	}

	/**
	 * 显示弹窗
	 */
	private void showWelcomWindow() {
		// The window and its views are built once and reused. Every call below refills the header,
		// re-adds it, sets a new adapter and dims the screen again.
		if (popupWindow == null) {
			View view = View.inflate(context, R.layout.t_main_welcom_list, null);
			popupWindow = new PopupWindow(view);
			photoImageView = (CircleImageView) getView(view, R.id.iv_msg_user);
			nameTextView = (TextView) getView(view, R.id.tv_msg_name);
			levelTextView = (TextView) getView(view, R.id.tv_msg_level);
			rankTextView = (TextView) getView(view, R.id.tv_msg_rank);
			listView = (ListView) getView(view, R.id.lv_msg_list);
			sureTextView = (TextView) getView(view, R.id.tv_msg_sure);
			headerView = View.inflate(context, R.layout.t_header_main_msg_top, null);
			dayTextView = (TextView) getView(headerView, R.id.tv_msg_day);
			awardTextView = (TextView) getView(headerView, R.id.tv_msg_award);
			sureTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The header counts as a list row, so positions are shifted. With one header,
					// tapping position 1 opens msgList item 0.
					int index = position - listView.getHeaderViewsCount();
					//点击的是头部
					if (index < 0) {
						return;
					}
					TMsgListModel msgModel = msgList.get(index);
					// A type that cannot be parsed becomes -1, which reaches the default branch
					// and opens nothing.
					int type = WJHStr2NumUtils.getInt(msgModel.getType(), -1);
					switch (type) {
					case 0://通知详情
						Intent intent = new Intent(context, SystemMessageDetailActivity.class);
						intent.putExtra("id", msgModel.getSystem_id());
						startActivity(intent);
						break;
					case 6://兑换
						Intent integralIntent = new Intent(context, IntegralExchangeActivity.class);
						startActivity(integralIntent);
						break;
					case 5:
					case 15://主题
						String logID = msgModel.getLogo_id();
						// A logo id of "0" opens the point record screen; any other id opens the
						// topic with that id.
						if (logID.equals("0")) {
							Intent intent2 = new Intent(context, PointRecordActivity.class);
							startActivity(intent2);
						}
						else {
							Intent intent2 = new Intent(context, TTopicInfoActivity.class);
							intent2.putExtra("topic_id", logID);
							startActivity(intent2);
						}
						break;
					case 7://订单
						Intent mintent = new Intent(context, ShopOrderDetailsActivity.class);
						mintent.putExtra("order_id", msgModel.getLogo_id());
						startActivity(mintent);
						break;
					case 18:
					case 10:
					case 13:
					case 8://通知详情
						Intent mintent2 = new Intent(context, SystemMessageDetailActivity.class);
						mintent2.putExtra("id", msgModel.getSystem_id());
						// Only type 13 adds the receive flag to the detail screen.
						if (type == 13) {
							mintent2.putExtra("receive", true);
						}
						startActivity(mintent2);
						
						break;
					case 14:
						Intent mintent3 = new Intent(context, TTopicInfoActivity.class);
						mintent3.putExtra("topic_id", msgModel.getLogo_id());
						startActivity(mintent3);
						break;

					default:
						break;
					}
					
				}
			});
			
			popupWindow.setContentView(view);
			// A focusable window takes key and touch input while shown. Its width is the screen
			// width minus 20dp.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
			popupWindow.setWidth(width);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// Dismissing restores alpha 1 and margin 0, undoing the dimming applied just before
			// the window is shown.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					//恢复透明度
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					params.horizontalMargin = 0;
					getWindow().setAttributes(params);
				}
			});
		}
		// The user fields are filled only for a non-empty model, but the day count and the unread
		// count below read the model either way.
		if (!model.isEmpty()) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(R.drawable.new_found_login_no, model.getUser_image(), photoImageView, UserInfoUtils.isSaveFlow(context));
			nameTextView.setText(model.getNick_name());
			levelTextView.setText(model.getLevel_name());
			rankTextView.setText(model.getTop_rank());
			awardTextView.setText(model.getReward_point());
		}
		// The old header is removed before adding it again, so repeated showings do not stack
		// copies of it.
		if (listView.getHeaderViewsCount() > 0 ) {
			listView.removeHeaderView(headerView);
		}
		listView.addHeaderView(headerView);
		dayTextView.setText(model.getFew_days());
		
		TMainWelcomListAdapter adapter = new TMainWelcomListAdapter(context, msgList, model.getCount_not_read());
		listView.setAdapter(adapter);
		
		//设置背景颜色变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();  
	    params.alpha = 0.4f;  
	    // The margin is a fraction of the screen width: 40 px on a 1080 px screen gives about
	    // 0.037.
	    params.horizontalMargin = 40f / ScreenUtils.getScreenWidth(context);
	    getWindow().setAttributes(params);  
	    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Built once like the welcome window but with no header, so a tapped position indexes msgList
	 * directly. The width leaves 80dp instead of 20dp.
	 */
	private void showMsgWindow(){
		if (msgPopupWindow == null) {
			View view = View.inflate(context, R.layout.t_main_msg_list, null);
			msgPopupWindow = new PopupWindow(view);
			
			msgListView = (ListView) getView(view, R.id.lv_message_list);
			msgTextView = (TextView) getView(view, R.id.tv_message_sure);
			
			msgTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msgPopupWindow.dismiss();
				}
			});
			msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TMsgListModel msgModel = msgList.get(position);
					int type = WJHStr2NumUtils.getInt(msgModel.getType(), -1);
					switch (type) {
					case 0://通知详情
						Intent intent = new Intent(context, SystemMessageDetailActivity.class);
						intent.putExtra("id", msgModel.getSystem_id());
						startActivity(intent);
						break;
					case 6://兑换
						Intent integralIntent = new Intent(context, IntegralExchangeActivity.class);
						startActivity(integralIntent);
						break;
					case 5:
					case 15://主题
						String logID = msgModel.getLogo_id();
						if (logID.equals("0")) {
							Intent intent2 = new Intent(context, PointRecordActivity.class);
							startActivity(intent2);
						}
						else {
							Intent intent2 = new Intent(context, TTopicInfoActivity.class);
							intent2.putExtra("topic_id", logID);
							startActivity(intent2);
						}
						break;
					case 7://订单
						Intent mintent = new Intent(context, ShopOrderDetailsActivity.class);
						mintent.putExtra("order_id", msgModel.getLogo_id());
						startActivity(mintent);
						break;
					case 18:
					case 10:
					case 13:
					case 8://通知详情
						Intent mintent2 = new Intent(context, SystemMessageDetailActivity.class);
						mintent2.putExtra("id", msgModel.getSystem_id());
						if (type == 13) {
							mintent2.putExtra("receive", true);
						}
						startActivity(mintent2);
						
						break;
					case 14:
						Intent mintent3 = new Intent(context, TTopicInfoActivity.class);
						mintent3.putExtra("topic_id", msgModel.getLogo_id());
						startActivity(mintent3);
						break;

					default:
						break;
					}
				}
			});
			
			msgPopupWindow.setContentView(view);
			msgPopupWindow.setFocusable(true);
			msgPopupWindow.setOutsideTouchable(false);
			msgPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80);
			msgPopupWindow.setWidth(width);
			msgPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			msgPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					//恢复透明度
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					params.horizontalMargin = 0;
					getWindow().setAttributes(params);
				}
			});
		}
		
		TMainMsgListAdapter adapter = new TMainMsgListAdapter(context, msgList);
		msgListView.setAdapter(adapter);

		//设置背景颜色变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();  
	    params.alpha = 0.4f;  
	    params.horizontalMargin = 40f / ScreenUtils.getScreenWidth(context);
	    getWindow().setAttributes(params);  
	    msgPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private String path = "/data/data/com.calderio.app/shared_prefs/"+SharedContents.CONFIG_NAME+".xml";
	private void getMsgList(){
		new Thread(){
			public void run() {
				// Parsing fills the shared fields from the "userinfo" and "systemlist" parts of
				// the body. An exception leaves them null, which the check below turns into code
				// -1.
				String result = TDataManager.getMainMsgList(userID);
				Log.i("guo", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					try {
						model = JsonParse.getModelValue(TMsgUserInfoModel.class, result, "userinfo");
						msgList = JsonParse.getModelListValue(TMsgListModel.class, result, "systemlist");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A body without the user info or the list is a failed load, not a success.
					if (model == null || msgList == null) {
						code = -1;
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_MSG;
				msg.arg1 = code;
				// The result is delivered two seconds later, so GET_MSG runs on the main thread
				// after that delay.
				handler.sendMessageDelayed(msg, 2000);
				
			};
		}.start();
	}
	
}
