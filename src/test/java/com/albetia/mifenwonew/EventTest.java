package com.albetia.mifenwonew;

import static com.albetia.mifenwonew.CommunityTest.app;
import static com.albetia.mifenwonew.CommunityTest.click;
import static com.albetia.mifenwonew.CommunityTest.clickRow;
import static com.albetia.mifenwonew.CommunityTest.item;
import static com.albetia.mifenwonew.CommunityTest.items;
import static com.albetia.mifenwonew.CommunityTest.login;
import static com.albetia.mifenwonew.CommunityTest.next;
import static com.albetia.mifenwonew.CommunityTest.open;
import static com.albetia.mifenwonew.CommunityTest.text;
import static com.albetia.mifenwonew.CommunityTest.toast;
import static com.albetia.mifenwonew.CommunityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.fragment.NewCommunicationFragment;
import com.albetia.mifenwonew.fragment.TogetherFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Events: the list, an event (join, cancel, comment, share, map, report) and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** The text of the dialog shown last. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString();
	}

	static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
	}

	static Map<String, Object> joinOf(String event, String uid) {
		for (Map<String, Object> j : StubServer.table("activity_joins")) {
			if (event.equals(j.get("activity_id")) && uid.equals(j.get("user_id"))) {
				return j;
			}
		}
		return null;
	}

	@Test
	public void homeBroadcastShowsTheTogetherTab() {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		home.sendBroadcast(new Intent("exit").putExtra("which", 2));
		AppRunner.settle();
		assertTrue(((RadioButton) home.findViewById(R.id.rb_main_together)).isChecked());
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getSimpleName(), f instanceof NewCommunicationFragment, f.isVisible());
		}
		home.sendBroadcast(new Intent("exit"));
		AppRunner.settle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void eventListFiltersByClassAndOpensEvents() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TogetherFragment events = new TogetherFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, events).commitNow();
		AppRunner.settle();
		ListView list = (ListView) events.getView().findViewById(R.id.listview);
		// newest first; the cancelled one is not listed
		assertEquals(4, items(list));
		assertTrue(text(item(list, 0)).contains("产后恢复讲座"));
		click(events.getView().findViewById(R.id.tv_base_top_more));
		View filter = shadowOf(app()).getLatestPopupWindow().getContentView();
		click(filter.findViewById(R.id.tv_filter_class_all));
		clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color), 1);// 运动
		click(filter.findViewById(R.id.rb_event_sure));
		assertEquals(2, items(list));
		assertEquals("运动", ((TextView) events.getView().findViewById(R.id.tv_base_top_back)).getText().toString());
		clickRow(list, list.getHeaderViewsCount());
		Intent info = next(host);
		assertEquals(EventInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("id"));
		click(events.getView().findViewWithTag("publish"));
		assertEquals(EventPublishActivity.class.getName(), next(host).getComponent().getClassName());
		// the banner opens its advert page, which the server writes
		ViewPager banners = (ViewPager) events.getView().findViewById(R.id.viewpager);
		click((View) banners.getAdapter().instantiateItem(banners, 0));
		Intent ad = next(host);
		assertEquals(AdInfoActivity.class.getName(), ad.getComponent().getClassName());
		try (InputStream in = new URL(ad.getStringExtra("id")).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("周末一起做瑜伽"));
		}
	}

	@Test
	public void eventShowsItsDetailsSignUpsCommentsAndPictures() {
		login("1");
		EventInfoActivity event = open(EventInfoActivity.class, "id", "1");
		String screen = AppRunner.screen(event);
		assertTrue(screen, screen.contains("周末瑜伽课") && screen.contains("¥30") && screen.contains("天河体育中心东门")
				&& screen.contains("限20人") && screen.contains("已报名8人"));
		ListView list = (ListView) event.findViewById(R.id.rlv_event_reply);
		assertEquals(2, items(list));
		assertTrue(text(item(list, 1)).contains("需要自带瑜伽垫吗？"));
		AdapterView<?> joined = (AdapterView<?>) event.findViewById(R.id.gv_event_info_join_photo);
		assertEquals(1, joined.getAdapter().getCount());
		clickRow(joined, 0);
		assertEquals("2", next(event).getStringExtra("id"));
		clickRow((AdapterView<?>) event.findViewById(R.id.amlv_event_info_image), 0);
		Intent browse = next(event);
		assertEquals(ImageBrowerActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(StubServer.row("activities", "activity_id", "1").get("gallery"), browse.getStringArrayListExtra("big"));
	}

	@Test
	public void aMemberSignsUpForAnEventAndCancels() {
		login("1");
		EventInfoActivity event = open(EventInfoActivity.class, "id", "4");
		click(event.findViewById(R.id.ll_event_info_apply));
		assertEquals(event.getString(R.string.apply_su_hint), dialog());
		confirm();
		assertEquals("0", joinOf("4", "1").get("status"));
		assertEquals("41", StubServer.row("activities", "activity_id", "4").get("already_count"));
		assertEquals(event.getString(R.string.event_info_apply_yes), ((TextView) event.findViewById(R.id.tv_event_info_apply)).getText().toString());
		click(event.findViewById(R.id.ll_event_info_apply));
		assertEquals(event.getString(R.string.cancel_if), dialog());
		confirm();
		assertEquals(event.getString(R.string.cancel_su), toast());
		assertEquals("1", joinOf("4", "1").get("status"));
		assertEquals("40", StubServer.row("activities", "activity_id", "4").get("already_count"));
	}

	@Test
	public void anEventIsCommentedAndRepliedTo() {
		login("1");
		EventInfoActivity event = open(EventInfoActivity.class, "id", "1");
		int before = StubServer.table("activity_comments").size();
		click(event.findViewById(R.id.ll_event_info_reply));
		click(event.findViewById(R.id.tv_commmet));
		assertEquals(event.getString(R.string.input_comm_content), toast());
		type(event, R.id.et_comment, "我也去");
		click(event.findViewById(R.id.tv_commmet));
		assertEquals(event.getString(R.string.comment_su_point), dialog());
		// a reply to 阿花's question (now the second row)
		ListView list = (ListView) event.findViewById(R.id.rlv_event_reply);
		click(item(list, 2).findViewById(R.id.tv_comm_content));
		type(event, R.id.et_comment, "不用带");
		click(event.findViewById(R.id.tv_commmet));
		List<Map<String, Object>> comments = StubServer.table("activity_comments");
		assertEquals(before + 2, comments.size());
		assertEquals("我也去", comments.get(before).get("content"));
		Map<String, Object> reply = comments.get(before + 1);
		assertEquals("不用带", reply.get("content"));
		assertEquals("1", reply.get("post_id"));
		assertEquals("2", reply.get("puser_id"));
	}

	@Test
	public void anEventIsSharedShownOnTheMapAndReported() throws Exception {
		login("2");
		EventInfoActivity event = open(EventInfoActivity.class, "id", "3");
		click(event.findViewById(R.id.ll_event_info_share));
		assertTrue(CommunityTest.shared(event).contains("ActivityShare.aspx?id=3&uid="));
		click(event.findViewById(R.id.tv_event_info_address));
		Intent map = next(event);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("22.5170", map.getStringExtra("la"));
		assertEquals("113.9360", map.getStringExtra("lo"));
		assertEquals("孕妈下午茶", map.getStringExtra("title"));
		click(event.findViewById(R.id.tv_base_top_more));
		EventReportActivity report = (EventReportActivity) AppRunner.follow(event);
		type(report, R.id.et_event_report, "虚假活动");
		click(report.findViewById(R.id.tv_event_report_sure));
		assertEquals(report.getString(R.string.report_su), toast());
		Map<String, Object> row = StubServer.row("reports", "kind", "activity");
		assertEquals("3", row.get("key_id"));
		assertEquals("虚假活动", row.get("content"));
		assertEquals("2", row.get("user_id"));
	}

	/** Picks a time in the publish screen's time window: now, moved on by the given years. */
	static void pickTime(EventPublishActivity publish, int id, int years) {
		click(publish.findViewById(id));
		ViewGroup root = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		NumberPicker year = (NumberPicker) wheels.getChildAt(0);
		year.setValue(year.getValue() + years);
		click(((ViewGroup) root.getChildAt(0)).getChildAt(1));
	}

	/** Fills every field the publish screen asks for (class 瑜伽, two pictures, a place from the map). */
	static void fill(EventPublishActivity publish, String title) throws Exception {
		click(publish.findViewById(R.id.tv_filter_class_all));
		clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color), 0);// 运动
		click(publish.findViewById(R.id.tv_filter_class));
		clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color), 0);// 瑜伽
		type(publish, R.id.et_publish_title, title);
		type(publish, R.id.et_publish_details, "带上瑜伽垫");
		pickTime(publish, R.id.tv_event_publish_time_start, 1);
		pickTime(publish, R.id.tv_event_publish_time_end, 2);
		click(publish.findViewById(R.id.tv_event_publish_address));
		Intent map = next(publish);
		shadowOf(publish).receiveResult(map, Activity.RESULT_OK,
				new Intent().putExtra("address", "珠江公园").putExtra("la", 23.14).putExtra("lo", 113.36));
		type(publish, R.id.et_enent_publish_person_num, "12");
		type(publish, R.id.et_enent_publish_fees, "20");
		type(publish, R.id.et_event_publish_contact, "小米");
		type(publish, R.id.et_event_publish_contact_tell, "13800000001");
	}

	@Test
	public void anEventIsPublishedWithPicturesClassTimeAndPlace() throws Exception {
		login("1");
		EventPublishActivity publish = open(EventPublishActivity.class);
		fill(publish, "公园晨练");
		clickRow((AdapterView<?>) publish.findViewById(R.id.gv_event_publish), 0);
		CommunityTest.pickFromAlbum(publish, CommunityTest.picture("e1.png"), CommunityTest.picture("e2.png"));
		int before = StubServer.table("activities").size();
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.publish_su_hint), dialog());
		confirm();
		assertTrue(publish.isFinishing());
		Map<String, Object> a = StubServer.table("activities").get(before);
		assertEquals("公园晨练", a.get("activity_title"));
		assertEquals("11", a.get("activity_class_id"));
		assertEquals("珠江公园", a.get("address"));
		assertEquals("23.14", a.get("lat"));
		assertEquals("12", a.get("person_limit"));
		assertEquals(2, ((List<?>) a.get("gallery")).size());
		assertEquals("1", UserInfoUtils.getUserInfo(app(), "publish_su"));
	}

	@Test
	public void aPublishRebuiltByTheSystemKeepsItsPlace() throws Exception {
		login("1");
		ActivityController<EventPublishActivity> c = Robolectric.buildActivity(EventPublishActivity.class, new Intent()).setup();
		fill(c.get(), "公园晨练");
		EventPublishActivity publish = c.recreate().get();
		click(publish.findViewById(R.id.tv_filter_class));// the class list is fetched again
		ShadowDialog.getLatestDialog().dismiss();
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.publish_su_hint), dialog());
	}

	@Test
	public void publishingChecksTheFormAndRefusesARepeatedTitle() throws Exception {
		login("1");
		EventPublishActivity publish = open(EventPublishActivity.class);
		int before = StubServer.table("activities").size();
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.input_event_class), toast());
		fill(publish, "周末瑜伽课");
		pickTime(publish, R.id.tv_event_publish_time_start, -1);
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.input_event_time_now), toast());
		pickTime(publish, R.id.tv_event_publish_time_start, 3);
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.input_event_time_start_more), toast());
		pickTime(publish, R.id.tv_event_publish_time_start, 1);
		type(publish, R.id.et_enent_publish_person_num, "0");
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.event_publish_num_limit), toast());
		type(publish, R.id.et_enent_publish_person_num, "12");
		type(publish, R.id.et_event_publish_contact_tell, "14800000001");
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.phone_error), toast());
		// the server refuses a title the user published already
		type(publish, R.id.et_event_publish_contact_tell, "13800000001");
		click(publish.findViewById(R.id.rb_event_publish_sure));
		assertEquals(publish.getString(R.string.event_exit_have), toast());
		assertEquals(before, StubServer.table("activities").size());
	}

	@Test
	public void signUpsFollowTheEventsRules() {
		login("1");
		// full: refused before asking the server
		StubServer.row("activities", "activity_id", "4").put("already_count", "100");
		EventInfoActivity full = open(EventInfoActivity.class, "id", "4");
		click(full.findViewById(R.id.ll_event_info_apply));
		assertEquals(full.getString(R.string.apply_limit_max), toast());
		assertNull(joinOf("4", "1"));
		// over: the server refuses
		StubServer.row("activities", "activity_id", "4").put("already_count", "40");
		StubServer.row("activities", "activity_id", "4").put("end_time", "2025/01/01 10:00:00");
		click(open(EventInfoActivity.class, "id", "4").findViewById(R.id.ll_event_info_apply));
		assertEquals(full.getString(R.string.even_end), toast());
		assertNull(joinOf("4", "1"));
		// the publisher cannot cancel
		EventInfoActivity own = open(EventInfoActivity.class, "id", "1");
		click(own.findViewById(R.id.ll_event_info_apply));
		assertEquals(own.getString(R.string.publish_self_cancel_no), toast());
		// a cancelled event asks to leave
		EventInfoActivity cancelled = open(EventInfoActivity.class, "id", "5");
		assertEquals(cancelled.getString(R.string.activity_sure_cancel), dialog());
		confirm();
		assertTrue(cancelled.isFinishing());
		// a started event cannot be left any more
		new LoginInfoManager(app()).clear();
		login("2");
		StubServer.row("activities", "activity_id", "1").put("start_time", "2025/01/01 10:00:00");
		EventInfoActivity started = open(EventInfoActivity.class, "id", "1");
		click(started.findViewById(R.id.ll_event_info_apply));
		confirm();
		assertEquals(started.getString(R.string.cancel_no), toast());
		assertEquals("0", joinOf("1", "2").get("status"));
	}

	/** The publisher refuses two sign-ups, the second before the first is answered: both leave the list. */
	@Test
	public void thePublisherRefusesTwoSignUps() {
		login("1");
		Map<String, Object> j = new HashMap<String, Object>(joinOf("1", "2"));
		j.put("user_id", "3");
		StubServer.table("activity_joins").add(j);
		ListView list = (ListView) open(PeopelManagerListActivity.class, "id", "1").findViewById(R.id.listview);
		item(list, 0).findViewById(R.id.tv_cancel).performClick();
		item(list, 1).findViewById(R.id.tv_cancel).performClick();
		AppRunner.settle();
		assertEquals(0, items(list));
		assertEquals("1", joinOf("1", "3").get("status"));
	}

	@Test
	public void anEventIsReportedOncePerUser() {
		login("1");
		for (int i = 0; i < 2; i++) {
			EventReportActivity report = open(EventReportActivity.class, "id", "2");
			type(report, R.id.et_event_report, "时间不对");
			click(report.findViewById(R.id.tv_event_report_sure));
			assertEquals(report.getString(i == 0 ? R.string.report_su : R.string.report_re), toast());
		}
		assertEquals(1, StubServer.table("reports").size());
	}
}
