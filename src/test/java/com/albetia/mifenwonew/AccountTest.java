package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.fragment.UserInfoFragment;
import com.albetia.mifenwonew.model.NewLoginModel;
import com.albetia.mifenwonew.receiver.GeTuiReceiver;
import com.albetia.mifenwonew.test.TestUI;
import com.albetia.mifenwonew.utils.MD5;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.MyProgressBar;
import com.albetia.stubserver.StubServer;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account, profile and settings jobs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	@Test
	public void loginDialogLogsInBySmsCode() throws Exception {
		TestLoginDialogActivity a = AppRunner.launch(TestLoginDialogActivity.class, new Intent());
		a.findViewById(R.id.tv_test_textview).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_sl_tel)).setText("13900000009");
		d.findViewById(R.id.tv_sl_get_code).performClick();
		AppRunner.settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_sl_code)).setText(StubServer.code("13900000009"));
		d.findViewById(R.id.tv_sl_login).performClick();
		AppRunner.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(UserInfoUtils.isLogin(a));
		assertEquals("13900000009", UserInfoUtils.getUserInfo(a, "user_tel"));
		// the first login of the day shows the welcome window
		PopupWindow welcome = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(welcome.isShowing() && find(welcome.getContentView(), "用户0009") != null);
		// a tap on the list's header row opens nothing
		((ListView) welcome.getContentView().findViewById(R.id.lv_msg_list)).performItemClick(null, 0, 0);
	}

	@Test
	public void loginActivityLogsInBySmsCode() throws Exception {
		LoginActivity a = AppRunner.launch(LoginActivity.class, new Intent().putExtra("is_app", true));
		((EditText) a.findViewById(R.id.et_sl_tel)).setText("13900000008");
		a.findViewById(R.id.tv_sl_get_code).performClick();
		AppRunner.settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_sl_code)).setText(StubServer.code("13900000008"));
		a.findViewById(R.id.tv_sl_login).performClick();
		AppRunner.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000008", UserInfoUtils.getUserInfo(a, "user_tel"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerStoresTheUserAndOpensTheRecord() throws Exception {
		RegisterActivity a = AppRunner.launch(RegisterActivity.class, new Intent());
		type(a, R.id.et_user_tel, "13900000007");
		assertEquals("验证码已发送", click(a, R.id.tv_get_verify_code));
		type(a, R.id.et_verify_code, StubServer.code("13900000007"));
		type(a, R.id.et_user_pwd, "abc123");
		type(a, R.id.et_sure_pwd, "abc123");
		type(a, R.id.et_invite_code, "MF0001");
		((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
		assertEquals("注册成功", click(a, R.id.tv_register));
		assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000007", UserInfoUtils.getUserInfo(a, "user_tel"));
		assertEquals("1", StubServer.row("users", "user_tel", "13900000007").get("recommend_user_id"));
	}

	@Test
	public void forgetPwdResetsThePassword() throws Exception {
		ForgetPwdActivity a = AppRunner.launch(ForgetPwdActivity.class, new Intent());
		type(a, R.id.et_phone, "13800000002");
		click(a, R.id.tv_sure);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwd).getVisibility());
		assertEquals("验证码已发送", click(a, R.id.tv_verify_code));
		type(a, R.id.et_new_pwd, "newpwd");
		type(a, R.id.et_sure_pwd, "newpwd");
		type(a, R.id.et_verify_code, StubServer.code("13800000002"));
		assertEquals("修改成功", click(a, R.id.tv_sure));
		assertEquals(MD5.getMD5(MD5.getMD5("newpwd")),
				StubServer.row("users", "user_id", "2").get("_pwd"));
	}

	@Test
	public void alterPhoneFromSettingsChangesTheNumber() throws Exception {
		SetActivity set = AppRunner.launch(SetActivity.class, new Intent());
		set.findViewById(R.id.tv_set_phone).performClick();
		Activity a = AppRunner.follow(set);
		type(a, R.id.et_alter_phone_old, "13800000002");
		type(a, R.id.et_alter_phone_pwd, "123456");
		type(a, R.id.et_alter_new_phone, "13900000006");
		click(a, R.id.tv_alter_phone_code);
		type(a, R.id.et_alter_phone_code, StubServer.code("13900000006"));
		assertEquals("修改成功", click(a, R.id.tv_alter_phone_sure));
		assertEquals("13900000006", StubServer.row("users", "user_id", "2").get("user_tel"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void userDataEditsTheProfile() throws Exception {
		login("1");
		UserDataActivity a = AppRunner.launch(UserDataActivity.class, new Intent());
		assertTrue(AppRunner.screen(a), AppRunner.screen(a).contains("广州市"));
		// a city picked and then given up is not saved by the next edit
		a.findViewById(R.id.ll_base_top_more).performClick();
		a.findViewById(R.id.tv_info_city).performClick();
		pick(a, 1, 1);
		click(a, R.id.tv_base_top_back);
		click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure);
		a.findViewById(R.id.ll_base_top_more).performClick();
		click(a, R.id.bn_info_sure);
		assertEquals("广州市", StubServer.row("users", "user_id", "1").get("city_name"));
		a.findViewById(R.id.ll_base_top_more).performClick();
		type(a, R.id.et_info_name, "小米新");
		type(a, R.id.et_info_email, "new@mail.example");
		a.findViewById(R.id.tv_info_city).performClick();
		pick(a, 1, 1);// 广东省, 深圳市
		a.findViewById(R.id.tv_info_const).performClick();
		pick(a, 0);// 白羊座
		a.findViewById(R.id.tv_info_blood).performClick();
		pick(a, 1);// B型
		a.findViewById(R.id.tv_info_birthday).performClick();
		ViewGroup wheel = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow()
				.getContentView();
		((NumberPicker) ((ViewGroup) wheel.getChildAt(1)).getChildAt(0)).setValue(1990);
		((ViewGroup) wheel.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("修改成功", click(a, R.id.bn_info_sure));
		Map<String, Object> u = StubServer.row("users", "user_id", "1");
		assertEquals("小米新 new@mail.example 32 深圳市 白羊座 B型", u.get("nick_name") + " " + u.get("user_email") + " "
				+ u.get("city_id") + " " + u.get("city_name") + " " + u.get("constellation") + " " + u.get("blood_type"));
		assertTrue(u.get("birthday") + "", ((String) u.get("birthday")).startsWith("1990-"));
		assertEquals("小米新", UserInfoUtils.getUserInfo(a, "nick_name"));
	}

	@Test
	public void userDataUploadsTheAvatar() throws Exception {
		login("1");
		UserDataActivity a = AppRunner.launch(UserDataActivity.class, new Intent());
		a.findViewById(R.id.civ_info_head).performClick();
		PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
		w.getContentView().findViewById(R.id.tv_window_camera).performClick();
		Intent camera = shadowOf(a).peekNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bm = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		AppRunner.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String url = (String) StubServer.row("users", "user_id", "1").get("user_image");
		assertTrue(url, url.contains("/upload/avatar_1_"));
		assertEquals(url, UserInfoUtils.getUserInfo(a, "user_image"));
	}

	@Test
	public void recordSavesThePersonalRecord() throws Exception {
		login("1");
		RecordActivity a = AppRunner.launch(RecordActivity.class, new Intent().putExtra("is_center", true));
		assertEquals("28", ((EditText) a.findViewById(R.id.et_menstruation_cycle)).getText().toString());
		type(a, R.id.et_menstruation_cycle, "30");
		a.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals("记录成功", click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure));
		assertEquals("30", StubServer.row("users", "user_id", "1").get("cycle"));
		assertEquals("2", UserInfoUtils.getUserInfo(a, "is_record"));
	}

	@Test
	public void userInfoShowsAMemberAndTheirPosts() throws Exception {
		login("2");
		UserInfoActivity a = AppRunner.launch(UserInfoActivity.class, new Intent().putExtra("id", "1"));
		String screen = AppRunner.screen(a);
		assertTrue(screen, screen.contains("小米") && screen.contains("广州市"));
		a.findViewById(R.id.rb_sure_publish).performClick();
		AppRunner.settle();
		screen = AppRunner.screen(a);
		assertTrue(screen, screen.contains("第一周打卡") && !screen.contains("红枣银耳汤做法"));
		// left before the profile arrives: the late answer is dropped
		ActivityController<UserInfoActivity> left = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("id", "1")).setup();
		AppRunner.settle();
		UserInfoFragment info = (UserInfoFragment) left.get().getSupportFragmentManager().findFragmentByTag("user_info");
		left.pause().stop().destroy();
		info.getUserInfo();// as a request still running when the screen closed
		AppRunner.settle();
	}

	@Test
	public void myPostsListAndDeleteInEachTab() throws Exception {
		login("1");
		MyMiFengwoActivity a = AppRunner.launch(MyMiFengwoActivity.class, new Intent());
		assertEquals("删除成功", deleteRow(a, R.id.rb_replay, "孕中期吃什么"));
		assertEquals(null, StubServer.row("topic_comments", "comment_id", "3"));
		assertEquals("删除成功", deleteRow(a, R.id.rb_publish, "红枣银耳汤做法"));
		assertEquals(null, StubServer.row("topics", "topic_id", "4"));
		assertEquals("删除成功", deleteRow(a, R.id.rb_collect, "孕期运动建议"));
		assertEquals(null, StubServer.row("marks", "mark_id", "5"));
		a.findViewById(R.id.rb_join).performClick();
		AppRunner.settle();
		assertTrue(AppRunner.screen(a).contains("珠江夜跑"));
	}

	@Test
	public void peopleManagerConfirmsASignUp() throws Exception {
		login("1");
		PeopelManagerListActivity a = AppRunner.launch(PeopelManagerListActivity.class, new Intent().putExtra("id", "1"));
		assertTrue(AppRunner.screen(a).contains("待确认"));
		assertEquals("确认参加成功", click(a, R.id.tv_sure));
		assertEquals("2", StubServer.row("activity_joins", "participation_id", "1").get("status"));
		assertTrue(AppRunner.screen(a).contains("已确认"));
	}

	@Test
	public void systemMessagesOpenDeleteAndClearWithTheBadgeFollowing() throws Exception {
		login("1");
		ActivityController<MainActivity> home = Robolectric.buildActivity(
				MainActivity.class, new Intent()).setup();
		AppRunner.settle();
		TextView badge = (TextView) home.get().findViewById(R.id.tv_main_unread);
		assertEquals("4", badge.getText().toString());
		((RadioButton) home.get().findViewById(R.id.rb_main_find)).setChecked(true);
		home.get().findViewById(R.id.tv_found_message).performClick();
		Activity a = AppRunner.follow(home.get());
		tapRow(a, "系统维护通知");
		AppRunner.follow(a);
		assertTrue(((List<?>) StubServer.row("messages", "system_id", "4").get("_read")).contains("1"));
		home.pause().resume();
		AppRunner.settle();
		assertEquals("3", badge.getText().toString());
		find(row(a, "欢迎使用"), "删除").performClick();
		assertEquals("删除成功", click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure));
		assertTrue(((List<?>) StubServer.row("messages", "system_id", "1").get("_deleted")).contains("1"));
		a.findViewById(R.id.ll_base_top_more).performClick();
		assertEquals("清除成功", click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure));
		assertFalse(AppRunner.screen(a).contains("你收到一份礼物"));
		home.pause().resume();
		AppRunner.settle();
		assertEquals(View.GONE, badge.getVisibility());
		// closed within the two seconds before the message window: none is shown
		home.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void settingsSaveTheTogglesSendTheRecordAndClearTheCache() throws Exception {
		login("1");
		File cached = new File(ConstantParam.IMAGE_SAVE_CACHE, "a.jpg");
		cached.getParentFile().mkdirs();
		// the cache folder is shared by every test: let the image loader save what earlier screens asked for, then
		// the cache holds only this file
		Field pool = HHImageUtils.class.getDeclaredField("executor");
		pool.setAccessible(true);
		ThreadPoolExecutor loader = (ThreadPoolExecutor) pool.get(HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE));
		for (long end = System.currentTimeMillis() + 10000; (loader.getActiveCount() > 0 || !loader.getQueue().isEmpty())
				&& System.currentTimeMillis() < end;) {
			AppRunner.settle();
		}
		for (File f : cached.getParentFile().listFiles()) {
			f.delete();
		}
		Files.write(cached.toPath(), new byte[3 * 1024]);
		SetActivity a = AppRunner.launch(SetActivity.class, new Intent());
		TextView size = (TextView) a.findViewById(R.id.tv_set_cache);
		// ClearUtils measures on an AsyncTask, which settle() does not wait for: settle until the size shows
		for (long end = System.currentTimeMillis() + 10000; size.getText().length() == 0 && System.currentTimeMillis() < end;) {
			AppRunner.settle();
		}
		assertTrue(size.getText().toString(), size.getText().toString().startsWith("3.00"));
		a.findViewById(R.id.rl_set_push).performClick();
		assertEquals("0", UserInfoUtils.getUserInfo(a, "push"));
		assertEquals("已设为不公开", click(a, R.id.rl_set_record));
		assertEquals("0", StubServer.row("users", "user_id", "1").get("public_record"));
		assertFalse(((RadioButton) a.findViewById(R.id.cb_set_record)).isChecked());
		click(a, R.id.tv_set_clear);
		assertFalse(cached.exists());
		assertEquals("缓存清除成功", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.tv_toast_content)).getText().toString());
	}

	@Test
	public void logoutForgetsTheUserAndTheDevice() throws Exception {
		login("1");
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "device_token", "cid-1");
		UserDataActivity a = AppRunner.launch(UserDataActivity.class, new Intent());
		a.findViewById(R.id.bn_info_chage).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure);
		assertFalse(UserInfoUtils.isLogin(a));
		assertEquals("", UserInfoUtils.getUserInfo(a, "user_id"));
		assertEquals("0", StubServer.row("devices", "device_token", "cid-1").get("user_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutChecksTheVersion() throws Exception {
		AboutActivity a = AppRunner.launch(AboutActivity.class, new Intent());
		assertEquals("当前已是最新版本", click(a, R.id.tv_about_version));
		Map<String, Object> v = new HashMap<String, Object>(StubServer.row("versions", "category", "0"));
		v.put("version_num", "2");
		v.put("version_name", "1.1");
		StubServer.table("versions").add(v);
		a.findViewById(R.id.tv_about_version).performClick();
		AppRunner.settle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(d).getTitle().toString());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		login("1");
		AboutActivity about = AppRunner.launch(AboutActivity.class, new Intent());
		about.findViewById(R.id.tv_set_feed_back).performClick();
		Activity a = AppRunner.follow(about);
		type(a, R.id.et_feed_back, "   ");
		assertEquals("请输入内容", click(a, R.id.tv_feed_back_sure));
		assertTrue(StubServer.table("feedbacks").isEmpty());
		type(a, R.id.et_feed_back, "希望增加夜间模式");
		assertEquals("感谢您的反馈", click(a, R.id.tv_feed_back_sure));
		assertEquals("1", StubServer.row("feedbacks", "feed_back_content", "希望增加夜间模式").get("user_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareToFriendRewardsAndShowsTheHint() throws Exception {
		login("1");
		ShareToFriendActivity a = AppRunner.launch(ShareToFriendActivity.class, new Intent());
		a.findViewById(R.id.tv_share_bottom).performClick();
		GridView grid = (GridView) shadowOf(a.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.gv_hh_share);
		grid.performItemClick(null, 2, 2);// QQ
		Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		AppRunner.settle();
		Intent hint = shadowOf(a).getNextStartedActivity();
		assertEquals(TMsgHintActivity.class.getName(), hint.getComponent().getClassName());
		assertEquals("125", StubServer.row("users", "user_id", "1").get("points"));
		Activity h = AppRunner.launch(TMsgHintActivity.class, hint);
		assertTrue(AppRunner.screen(h).contains("分享成功，获得积分奖励"));
	}

	@Test
	public void pushOfEachKindOpensTheHintOrPostsTheNotificationAndLeadsToItsScreen() throws Exception {
		login("1");
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Object[][] kinds = { { "0", "4", "0", SystemMessageDetailActivity.class }, { "15", "0", "0", PointRecordActivity.class },
				{ "5", "0", "2", TTopicInfoActivity.class }, { "6", "0", "0", IntegralExchangeActivity.class },
				{ "7", "0", "1", ShopOrderDetailsActivity.class }, { "13", "2", "0", SystemMessageDetailActivity.class },
				{ "14", "0", "1", TTopicInfoActivity.class } };
		for (Object[] k : kinds) {
			String json = "{\"id\":\"" + k[1] + "\",\"logid\":\"" + k[2] + "\",\"type\":\"" + k[0]
					+ "\",\"typeName\":\"通知\",\"content\":\"消息" + k[0] + "\"}";
			Intent push = new Intent(app, GeTuiReceiver.class).putExtra("action", 10001)
					.putExtra("payload", Base64.encode(json.getBytes("UTF-8"), 2));
			front(MainActivity.class);
			app.sendBroadcast(push);
			AppRunner.settle();
			Intent hint = shadowOf(app).getNextStartedActivity();
			Activity h = AppRunner.launch(TMsgHintActivity.class, hint);
			assertTrue(AppRunner.screen(h).contains("消息" + k[0]));
			front(TMsgHintActivity.class);
			h.findViewById(R.id.tv_msg_content).performClick();
			assertEquals(((Class<?>) k[3]).getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
			front(null);
			app.sendBroadcast(push);
			AppRunner.settle();
			Notification n = shadowOf(nm).getNotification(1);
			Intent target = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(((Class<?>) k[3]).getName(), target.getComponent().getClassName());
		}
	}

	@Test
	public void homeAdvertOpensItsPage() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		pager.getChildAt(0).performClick();// 春季健康节, type 0
		Activity a = AppRunner.follow(home);
		String url = shadowOf((WebView) a.findViewById(R.id.wv_ad_details)).getLastLoadedUrl();
		assertEquals("http://api.shop.example/getadvertdetail/1.html", url);
	}

	@Test
	public void testScreensOpen() throws Exception {
		TestLoginDialogActivity a = AppRunner.launch(TestLoginDialogActivity.class, new Intent());
		a.findViewById(R.id.tv_test_comments).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Activity ui = AppRunner.launch(TestUI.class, new Intent());
		assertTrue(ui.findViewById(R.id.pro) instanceof MyProgressBar);
	}

	@Test
	public void loginRefusesAnEmptyOrBadPhoneAndAWrongCode() throws Exception {
		TestLoginDialogActivity a = AppRunner.launch(TestLoginDialogActivity.class, new Intent());
		a.findViewById(R.id.tv_test_textview).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请输入手机号码", click(d, R.id.tv_sl_get_code));
		((EditText) d.findViewById(R.id.et_sl_tel)).setText("1234567");
		assertEquals("手机号码格式不正确", click(d, R.id.tv_sl_get_code));
		assertEquals(null, StubServer.code("1234567"));
		((EditText) d.findViewById(R.id.et_sl_tel)).setText("13900000005");
		click(d, R.id.tv_sl_get_code);
		String code = StubServer.code("13900000005");
		((EditText) d.findViewById(R.id.et_sl_code)).setText(code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", click(d, R.id.tv_sl_login));
		assertFalse(UserInfoUtils.isLogin(a));
		assertEquals(null, StubServer.row("users", "user_tel", "13900000005"));
		assertTrue(d.isShowing());
	}

	@Test
	public void registerRefusesUnequalPasswordsATakenPhoneAndABadInvite() throws Exception {
		RegisterActivity a = AppRunner.launch(RegisterActivity.class, new Intent());
		type(a, R.id.et_user_tel, "13800000001");
		assertEquals("请确认手机号已注册", click(a, R.id.tv_get_verify_code));
		type(a, R.id.et_user_tel, "13900000004");
		click(a, R.id.tv_get_verify_code);
		type(a, R.id.et_verify_code, StubServer.code("13900000004"));
		type(a, R.id.et_user_pwd, "abc123");
		type(a, R.id.et_sure_pwd, "abc124");
		((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
		assertEquals("两次输入的密码不一致", click(a, R.id.tv_register));
		type(a, R.id.et_sure_pwd, "abc123");
		type(a, R.id.et_invite_code, "MF9999");
		assertEquals("邀请码错误", click(a, R.id.tv_register));
		assertEquals(null, StubServer.row("users", "user_tel", "13900000004"));
	}

	@Test
	public void forgetPwdAndAlterPhoneRefuseAnUnknownPhoneAWrongPasswordAndATakenNumber() throws Exception {
		ForgetPwdActivity f = AppRunner.launch(ForgetPwdActivity.class, new Intent());
		type(f, R.id.et_phone, "13900000003");
		assertEquals("该手机号尚未注册", click(f, R.id.tv_sure));
		assertEquals(View.GONE, f.findViewById(R.id.ll_pwd).getVisibility());
		AlterPhoneActivity a = AppRunner.launch(AlterPhoneActivity.class, new Intent());
		type(a, R.id.et_alter_phone_old, "13800000002");
		type(a, R.id.et_alter_phone_pwd, "654321");
		type(a, R.id.et_alter_new_phone, "13800000001");
		click(a, R.id.tv_alter_phone_code);
		type(a, R.id.et_alter_phone_code, StubServer.code("13800000001"));
		assertEquals("用户登录信息有误，请重新登录", click(a, R.id.tv_alter_phone_sure));
		type(a, R.id.et_alter_phone_pwd, "123456");
		assertEquals("该手机号已被使用", click(a, R.id.tv_alter_phone_sure));
		assertEquals("13800000002", StubServer.row("users", "user_id", "2").get("user_tel"));
	}

	@Test
	public void profileAndRecordRefuseAnEmptyNickABadEmailAndABadCycleOrDate() throws Exception {
		login("1");
		UserDataActivity a = AppRunner.launch(UserDataActivity.class, new Intent());
		a.findViewById(R.id.ll_base_top_more).performClick();
		type(a, R.id.et_info_name, "");
		assertEquals("请输入昵称", click(a, R.id.bn_info_sure));
		type(a, R.id.et_info_name, "小米新");
		type(a, R.id.et_info_email, "not-an-email");
		assertEquals("邮箱格式不正确", click(a, R.id.bn_info_sure));
		assertEquals("小米", StubServer.row("users", "user_id", "1").get("nick_name"));
		RecordActivity r = AppRunner.launch(RecordActivity.class, new Intent().putExtra("is_center", true));
		type(r, R.id.et_menstruation_cycle, "12");
		r.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals("周期天数不正确，周期应在经期天数加8天至40天之间", click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure));
		type(r, R.id.et_menstruation_cycle, "30");
		((TextView) r.findViewById(R.id.tv_next_menstruation_start_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
		r.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals("所选日期不能晚于今天，请重新选择", click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure));
		assertEquals("28", StubServer.row("users", "user_id", "1").get("cycle"));
	}

	@Test
	public void joinsAreDeletedOnlyOnceCancelledAndThePublisherRefusesASignUp() throws Exception {
		login("2");
		MyMiFengwoActivity a = AppRunner.launch(MyMiFengwoActivity.class, new Intent().putExtra("posi", 2));
		assertEquals("活动未取消，不能删除", deleteRow(a, R.id.rb_join, "周末瑜伽课"));
		assertEquals("删除成功", deleteRow(a, R.id.rb_join, "清晨瑜伽（已取消）"));
		assertEquals("1", StubServer.row("activity_joins", "participation_id", "3").get("_deleted"));
		UserInfoActivity other = AppRunner.launch(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		other.findViewById(R.id.rb_sure_publish).performClick();
		assertEquals("对方未公开发布内容", ShadowToast.getTextOfLatestToast());
		login("1");
		PeopelManagerListActivity m = AppRunner.launch(PeopelManagerListActivity.class, new Intent().putExtra("id", "1"));
		assertEquals("取消成功", click(m, R.id.tv_cancel));
		assertEquals("1", StubServer.row("activity_joins", "participation_id", "1").get("status"));
		assertEquals("7", StubServer.row("activities", "activity_id", "1").get("already_count"));
		assertFalse(AppRunner.screen(m).contains("阿花"));
	}

	@Test
	public void aGiftMessageGivesItsPointsOnce() throws Exception {
		login("1");
		SystemMessageActivity a = AppRunner.launch(SystemMessageActivity.class, new Intent().putExtra("menu", true));
		tapRow(a, "你收到一份礼物");
		Activity d = AppRunner.follow(a);
		assertEquals("领取成功", click(d, R.id.tv_msg_receive));
		assertEquals("130", StubServer.row("users", "user_id", "1").get("points"));
		d = AppRunner.launch(SystemMessageDetailActivity.class, new Intent().putExtra("id", "2").putExtra("receive", true));
		assertEquals("您已经领取过了", click(d, R.id.tv_msg_receive));
		assertEquals("130", StubServer.row("users", "user_id", "1").get("points"));
	}

	/** Types into the screen's text box. */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view of the screen or dialog, waits for the app's threads and answers the latest toast. */
	private static String click(Object a, int id) {
		(a instanceof Dialog ? ((Dialog) a).findViewById(id) : ((Activity) a).findViewById(id)).performClick();
		AppRunner.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the user in the way LoginDialog stores a login. */
	private static void login(String uid) {
		Context c = RuntimeEnvironment.getApplication();
		new LoginInfoManager(c).insertUserID(uid);
		UserInfoUtils.saveUserInfo(c, ModelUtils.getModel("code", "result",
				NewLoginModel.class, NewWJHDataManager.getUserInfo(uid), true));
	}

	/**
	 * Opens the screen `from` started for a result, taps the first row given in its list (the next rows in the screens
	 * that one opens) and hands its result back.
	 */
	private static void pick(Activity from, int... rows) throws Exception {
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity picker = AppRunner.follow(from);
		ListView list = (ListView) picker.findViewById(R.id.lv_city);
		list.performItemClick(null, rows[0], rows[0]);
		AppRunner.settle();
		if (rows.length > 1) {
			pick(picker, Arrays.copyOfRange(rows, 1, rows.length));
		}
		ShadowActivity sp = shadowOf(picker);
		shadowOf(from).receiveResult(started, sp.getResultCode(), sp.getResultIntent());
	}

	/** Tells the activity manager which screen is on top of the front task: this app's one, or the launcher's (null). */
	private static void front(Class<?> top) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top != null ? new ComponentName(app, top)
				: new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** The view under root showing exactly this text (the first in layout order), or null. */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The list row showing this text. */
	private static View row(Activity a, String text) {
		View row = find(a.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the list row showing this text. */
	private static void tapRow(Activity a, String text) {
		View row = row(a, text);
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRunner.settle();
	}

	/** Opens the tab, swipes open the row showing the title, taps 删除 and confirms; answers the toast. */
	private static String deleteRow(Activity a, int tab, String title) {
		a.findViewById(tab).performClick();
		AppRunner.settle();
		find(row(a, title), "删除").performClick();
		return click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_sure);
	}
}
