package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.fragment.ArticleReplyListFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The community: circles, topics (lists, search, detail, reply, praise, collect, share, report, publish) and articles. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs a user in the way LoginDialog stores a login: the id in the login table and the user info. */
	static void login(String uid) {
		new LoginInfoManager(app()).insertUserID(uid);
		UserInfoUtils.saveUserInfo(app(), "user_id", uid);
	}

	static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(app(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return AppRunner.launch(cls, intent);
	}

	static void click(View v) {
		v.performClick();
		AppRunner.settle();
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.settle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of a view and the views inside it. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The row of a list the adapter builds for this position (rows off screen included). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The adapter row of a list at this data position (after the list's headers). */
	static View item(ListView list, int i) {
		return row(list, list.getHeaderViewsCount() + i);
	}

	static int items(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// ---------------------------------------------------------------- circles and topic lists

	@Test
	public void communityTabOpensACircleWithItsTopics() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		((RadioButton) home.findViewById(R.id.rb_main_together)).setChecked(true);
		AppRunner.settle();
		ListView circles = (ListView) home.findViewById(R.id.lv_communication);
		clickRow(circles, circles.getHeaderViewsCount());
		Activity topics = AppRunner.follow(home);
		String screen = AppRunner.screen(topics);
		String cid = topics.getIntent().getStringExtra("circle_id");
		Map<String, Object> circle = StubServer.row("circles", "circle_id", cid);
		assertTrue(screen, screen.contains((String) circle.get("circle_name")));
		// every listed row is a checked topic of this circle
		ListView list = (ListView) topics.findViewById(R.id.listview);
		int shown = 0;
		for (Map<String, Object> t : StubServer.table("topics")) {
			if (cid.equals(t.get("circle_id")) && "1".equals(t.get("is_check"))) {
				shown++;
			}
		}
		assertEquals(shown, items(list));
		clickRow(list, list.getHeaderViewsCount());
		assertEquals(TTopicInfoActivity.class.getName(), next(topics).getComponent().getClassName());
	}

	@Test
	public void allCirclesUnfoldIntoCirclesThatOpenTheirTopics() {
		AllCircleListActivity all = open(AllCircleListActivity.class);
		ListView groups = (ListView) all.findViewById(R.id.lv_all_circle_list);
		assertEquals(StubServer.table("circlegroups").size(), groups.getAdapter().getCount());
		clickRow(groups, 0);
		AdapterView<?> children = (AdapterView<?>) row(groups, 0).findViewById(R.id.gv_new_see);
		assertEquals(View.VISIBLE, children.getVisibility());
		clickRow(children, 0);
		Intent intent = next(all);
		assertEquals(TopicListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", StubServer.row("circles", "circle_id", intent.getStringExtra("circle_id")).get("group_id"));
	}

	@Test
	public void topicSearchFindsTopicsByKeyWord() {
		SearchTopicListActivity search = open(SearchTopicListActivity.class);
		click(search.findViewById(R.id.img_shop_search));
		assertEquals(search.getString(R.string.input_search_key), toast());
		type(search, R.id.et_shop_search, "经期");
		click(search.findViewById(R.id.img_shop_search));
		String screen = AppRunner.screen(search);
		assertTrue(screen, screen.contains("经期可以运动吗"));
		ListView list = (ListView) search.findViewById(R.id.rlv_goods_search);
		assertEquals(1, items(list));
		clickRow(list, list.getHeaderViewsCount());
		assertEquals("1", next(search).getStringExtra("topic_id"));
	}

	// ---------------------------------------------------------------- a topic

	static void addComments(String topic, int n) {
		for (int i = 0; i < n; i++) {
			Map<String, Object> c = new HashMap<String, Object>();
			c.put("comment_id", "" + (100 + i));
			c.put("topic_id", topic);
			c.put("user_id", "2");
			c.put("content", "第" + i + "楼");
			c.put("puser_id", "0");
			c.put("post_id", "0");
			c.put("gallery", new ArrayList<Object>());
			c.put("add_time", "2025-05-01 10:00:00");
			StubServer.table("topic_comments").add(c);
		}
	}

	@Test
	public void topicShowsItsPostsAndRepliesPageByPage() {
		addComments("1", 31);
		TTopicInfoActivity topic = open(TTopicInfoActivity.class, "topic_id", "1");
		ListView list = (ListView) topic.findViewById(R.id.lv_topic_info_reply);
		// the header, one picture, the bottom bar and the first 30 of 32 posts
		assertEquals(1 + 1 + 1 + 30, items(list));
		String first = AppRunner.screen(topic);
		assertTrue(first, first.contains("经期可以运动吗"));
		topic.onScroll(list, 0, list.getHeaderViewsCount() + items(list) + list.getFooterViewsCount(), list.getCount());
		topic.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(1 + 1 + 1 + 32, items(list));
		// the seeded post comes last (newest first) with its reply under it
		View post = item(list, items(list) - 1);
		assertTrue(text(post), text(post).contains("经期最好别做剧烈运动，散步可以"));
		ListView replies = (ListView) post.findViewById(R.id.lv_topic_reply);
		assertTrue(text(row(replies, 0)).contains("谢谢提醒"));
	}

	/** A picture file in the app's cache, as the album hands one back. */
	static File picture(String name) throws IOException {
		File f = new File(app().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	/** Picks these pictures in the album through BaseImageActivity's photo window. */
	static void pickFromAlbum(Activity a, File... files) {
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		w.getContentView().findViewById(R.id.tv_window_album).performClick();
		Intent pick = next(a);
		boolean many = pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		assertEquals(many ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK, pick.getAction());
		Intent data = new Intent();
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
		for (int i = 1; i < files.length; i++) {
			clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
		}
		data.setClipData(clip);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
		AppRunner.settle();
	}

	/** The text a share sends (the chooser the activity started last). */
	static String shared(Activity a) {
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static Map<String, Object> lastComment() {
		List<Map<String, Object>> t = StubServer.table("topic_comments");
		return t.get(t.size() - 1);
	}

	@Test
	public void replyingToATopicAndToAPostStoresTheReply() throws Exception {
		login("1");
		TTopicInfoActivity topic = open(TTopicInfoActivity.class, "topic_id", "3");
		int before = StubServer.table("topic_comments").size();
		click(topic.findViewById(R.id.ll_topic_info_reply));
		click(topic.findViewById(R.id.tv_send));
		assertEquals(topic.getString(R.string.input_comm_content), toast());
		assertEquals(before, StubServer.table("topic_comments").size());
		// a reply with a picture
		click(topic.findViewById(R.id.tv_add_photo));
		ListView list = (ListView) topic.findViewById(R.id.lv_topic_info_reply);
		clickRow((AdapterView<?>) topic.findViewById(R.id.gv_photo), 0);
		pickFromAlbum(topic, picture("r1.png"));
		type(topic, R.id.et_comm_content, "鱼和豆腐都不错");
		click(topic.findViewById(R.id.tv_send));
		assertEquals(topic.getString(R.string.comment_su), toast());
		Map<String, Object> c = lastComment();
		assertEquals("鱼和豆腐都不错", c.get("content"));
		assertEquals("1", c.get("user_id"));
		assertEquals(1, ((List<?>) c.get("gallery")).size());
		// a reply to the first post (the seeded one by 小米)
		View post = item(list, 2 + 1);
		click(post.findViewById(R.id.tv_topic_reply));
		type(topic, R.id.et_comm_content, "谢谢");
		click(topic.findViewById(R.id.tv_send));
		c = lastComment();
		assertEquals("谢谢", c.get("content"));
		assertEquals("3", c.get("post_id"));
		assertEquals("1", c.get("puser_id"));
	}

	@Test
	public void praiseAndCollectToggleOnTheServer() {
		login("1");
		TTopicInfoActivity topic = open(TTopicInfoActivity.class, "topic_id", "1");
		ListView list = (ListView) topic.findViewById(R.id.lv_topic_info_reply);
		TextView praise = (TextView) item(list, 2).findViewById(R.id.tv_topic_info_praise);
		assertEquals("1", praise.getText().toString());
		click(praise);
		assertEquals(topic.getString(R.string.praise_su), toast());
		assertEquals("2", praise.getText().toString());
		// bound again, as after a scroll
		assertEquals("2", ((TextView) item(list, 2).findViewById(R.id.tv_topic_info_praise)).getText().toString());
		click(praise);
		assertEquals(topic.getString(R.string.praise_cancle_su), toast());
		assertEquals("1", praise.getText().toString());
		CheckBox collect = (CheckBox) topic.findViewById(R.id.cb_topic_info_collect);
		click(collect);
		assertEquals(topic.getString(R.string.collect_su), toast());
		assertTrue(marked("topic", "1", "1"));
		click(collect);
		assertEquals(topic.getString(R.string.collect_cancle_su), toast());
		assertFalse(marked("topic", "1", "1"));
	}

	static boolean marked(String kind, String id, String uid) {
		for (Map<String, Object> m : StubServer.table("marks")) {
			if (kind.equals(m.get("kind")) && id.equals(m.get("key_id")) && uid.equals(m.get("user_id"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void topicIsSharedReportedAndOpensMembersAndPictures() throws Exception {
		login("1");
		TTopicInfoActivity topic = open(TTopicInfoActivity.class, "topic_id", "1");
		click(topic.findViewById(R.id.ll_topic_info_share));
		AdapterView<?> targets = (AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_hh_share);
		clickRow(targets, 0);
		assertTrue(shared(topic).contains("TopicShare.aspx?id=1&uid="));
		ListView list = (ListView) topic.findViewById(R.id.lv_topic_info_reply);
		View post = item(list, 3);
		// the poster's picture opens the member, the post's picture the browser
		click(post.findViewById(R.id.img_user_photo));
		Intent member = next(topic);
		assertEquals(UserInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals("2", member.getStringExtra("id"));
		clickRow((AdapterView<?>) post.findViewById(R.id.gv_topic_photo), 0);
		Activity browser = AppRunner.follow(topic);
		assertTrue(AppRunner.screen(browser), AppRunner.screen(browser).contains("1/1"));
		// report: empty text refused, then stored once
		click(item(list, 2).findViewById(R.id.tv_topic_info_report));
		Activity report = AppRunner.follow(topic);
		click(report.findViewById(R.id.tv_event_report_sure));
		assertEquals(report.getString(R.string.empty_report_content), toast());
		type(report, R.id.et_event_report, "广告");
		click(report.findViewById(R.id.tv_event_report_sure));
		assertEquals(report.getString(R.string.report_su), toast());
		assertTrue(report.isFinishing());
		assertEquals("广告", StubServer.row("reports", "kind", "topic").get("content"));
	}

	@Test
	public void topicInfoScreenShowsTheTopicAndItsPictures() throws Exception {
		login("1");
		TopicInfoActivity topic = open(TopicInfoActivity.class, "topic_id", "3");
		String screen = AppRunner.screen(topic);
		assertTrue(screen, screen.contains("孕中期吃什么") && screen.contains("孕妈圈"));
		// user 1 collected topic 3 already: the box says so, and a tap takes it back
		CheckBox collect = (CheckBox) topic.findViewById(R.id.cb_topic_info_collect);
		assertTrue(collect.isChecked());
		click(collect);
		assertEquals(topic.getString(R.string.collect_cancle_su), toast());
		assertFalse(marked("topic", "3", "1"));
		click(topic.findViewById(R.id.tv_topic_info_praise));
		assertEquals("1", ((TextView) topic.findViewById(R.id.tv_topic_info_praise)).getText().toString());
		assertTrue(marked("praise_topic", "3", "1"));
		click(topic.findViewById(R.id.ll_topic_info_reply));
		type(topic, R.id.et_comm_content, "多喝汤");
		click(topic.findViewById(R.id.tv_send));
		assertEquals("多喝汤", lastComment().get("content"));
		// topic 1 has a picture: a tap on it opens the browser
		TopicInfoActivity withPicture = open(TopicInfoActivity.class, "topic_id", "1");
		clickRow((AdapterView<?>) withPicture.findViewById(R.id.amlv_topic_info_image), 0);
		Intent browse = next(withPicture);
		assertEquals(ImageBrowerActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(StubServer.row("topics", "topic_id", "1").get("gallery"), browse.getStringArrayListExtra("big"));
	}

	// ---------------------------------------------------------------- publish a topic

	@Test
	public void aTopicIsPublishedWithPicturesFromItsCircle() throws Exception {
		login("1");
		TopicListActivity topics = open(TopicListActivity.class, "circle_id", "2");
		click(topics.findViewById(R.id.tv_base_top_more));
		ShadowActivity.IntentForResult forResult = shadowOf(topics).getNextStartedActivityForResult();
		PublishTpoicActivity publish = AppRunner.launch(PublishTpoicActivity.class, forResult.intent);
		click(publish.findViewById(R.id.tv_publish));
		assertEquals(publish.getString(R.string.input_topic_title_empty), toast());
		type(publish, R.id.et_publish_title, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		click(publish.findViewById(R.id.tv_publish));
		assertEquals(publish.getString(R.string.topic_title_max), toast());
		int before = StubServer.table("topics").size();
		clickRow((AdapterView<?>) publish.findViewById(R.id.gv_publish_topic_img), 0);
		pickFromAlbum(publish, picture("p1.png"), picture("p2.png"));
		type(publish, R.id.et_publish_title, "孕期水肿怎么办");
		type(publish, R.id.et_publish_details, "脚肿得厉害");
		click(publish.findViewById(R.id.tv_publish));
		assertEquals(publish.getString(R.string.publish_su), toast());
		assertEquals(112, shadowOf(publish).getResultCode());
		assertTrue(publish.isFinishing());
		Map<String, Object> t = StubServer.table("topics").get(before);
		assertEquals("孕期水肿怎么办", t.get("title"));
		assertEquals("脚肿得厉害", t.get("content"));
		assertEquals("2", t.get("circle_id"));
		assertEquals(2, ((List<?>) t.get("gallery")).size());
		// back in the circle, the list shows the new topic first
		shadowOf(topics).receiveResult(forResult.intent, 112, null);
		AppRunner.settle();
		assertTrue(text(item((ListView) topics.findViewById(R.id.listview), 0)).contains("孕期水肿怎么办"));
	}

	// ---------------------------------------------------------------- articles

	@Test
	public void articleListFiltersByTheClassPickedInItsDrawer() {
		ArticleListActivity articles = open(ArticleListActivity.class);
		ListView list = (ListView) articles.findViewById(R.id.rlv_plastic_post);
		assertEquals(3, items(list));
		click(articles.findViewById(R.id.tv_base_top_more));
		DrawerLayout drawer = (DrawerLayout) articles.findViewById(R.id.dl_article);
		ListView classes = (ListView) articles.findViewById(R.id.lv_right_drawer);
		for (int i = 0; i < 20; i++) {// the drawer slides in as it is drawn
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(classes));
		// 全部, 经期, 孕期, 产后
		assertEquals(4, classes.getAdapter().getCount());
		clickRow(classes, 2);
		assertEquals(1, items(list));
		assertTrue(text(item(list, 0)).contains("孕期运动建议"));
		clickRow(list, list.getHeaderViewsCount());
		Intent info = next(articles);
		assertEquals(ArticleInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("id"));
	}

	@Test
	public void articleShowsItsContentAndCommentsPageByPage() throws Exception {
		login("1");
		for (int i = 0; i < 31; i++) {
			StubServer.table("article_comments").add(new HashMap<String, Object>(Map.of("comment_id", "" + (10 + i),
					"article_id", "1", "user_id", "2", "content", "评论" + i, "puser_id", "0", "post_id", "0", "add_time", "2025-04-03 09:00:00")));
		}
		ArticleInfoActivity article = open(ArticleInfoActivity.class, "id", "1");
		String url = shadowOf((WebView) article.findViewById(R.id.wv_ad_details)).getLastLoadedUrl();
		assertEquals("http://api.app.example/getarticileinfo/1/1.html", url);
		((ViewPager) article.findViewById(R.id.vp_article_info)).setCurrentItem(1);
		AppRunner.settle();
		ArticleReplyListFragment replies = null;
		for (Fragment f : article.getSupportFragmentManager().getFragments()) {
			replies = f instanceof ArticleReplyListFragment ? (ArticleReplyListFragment) f : replies;
		}
		ListView list = (ListView) replies.getView().findViewById(R.id.listview);
		assertEquals(30, items(list));
		replies.onScroll(list, 0, list.getHeaderViewsCount() + 30 + list.getFooterViewsCount(), list.getCount());
		replies.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(32, items(list));
		assertTrue(text(item(list, 31)).contains("很实用"));
		// back on the screen: the first page again, the second not added a second time
		replies.onResume();
		AppRunner.settle();
		assertEquals(30, items(list));
		// left while the first page reloads: the late page is dropped
		ActivityController<ArticleInfoActivity> left = Robolectric.buildActivity(ArticleInfoActivity.class,
				new Intent(app(), ArticleInfoActivity.class).putExtra("id", "1")).setup();
		AppRunner.settle();
		for (Fragment f : left.get().getSupportFragmentManager().getFragments()) {
			replies = f instanceof ArticleReplyListFragment ? (ArticleReplyListFragment) f : replies;
		}
		replies.onRefresh();
		left.pause().stop().destroy();
		AppRunner.settle();
	}

	@Test
	public void anArticleThatFailsToLoadOffersNoMenuAfterASwipe() {
		login("1");
		ArticleInfoActivity article = open(ArticleInfoActivity.class, "id", "99");
		ViewPager pager = (ViewPager) article.findViewById(R.id.vp_article_info);
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		AppRunner.settle();
		assertFalse(article.getWindow().getDecorView().findViewWithTag("comm").isShown());
	}

	@Test
	public void articleIsCommentedPraisedCollectedAndShared() {
		login("1");
		ArticleInfoActivity article = open(ArticleInfoActivity.class, "id", "1");
		click(article.findViewById(R.id.tv_commmet));
		assertEquals(article.getString(R.string.input_comm_content), toast());
		type(article, R.id.et_comment, "收藏了");
		click(article.findViewById(R.id.tv_commmet));
		assertEquals(article.getString(R.string.comment_su), toast());
		List<Map<String, Object>> comments = StubServer.table("article_comments");
		assertEquals("收藏了", comments.get(comments.size() - 1).get("content"));
		View more = article.getWindow().getDecorView().findViewWithTag("comm");
		click(more);
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_article_info_praise));
		assertEquals(article.getString(R.string.praise_su), toast());
		assertTrue(marked("praise_article", "1", "1"));
		click(more);
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_article_info_collect));
		assertEquals(article.getString(R.string.collect_su), toast());
		assertTrue(marked("article", "1", "1"));
		click(more);
		TextView collect = (TextView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_article_info_collect);
		assertEquals(article.getString(R.string.collected), collect.getText().toString());
		click(collect);
		assertEquals(article.getString(R.string.collect_cancle_su), toast());
		assertFalse(marked("article", "1", "1"));
		click(more);
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_article_info_share));
		assertTrue(shared(article).contains("ArticleShare.aspx?id=1&uid="));
	}

	// ---------------------------------------------------------------- rules and error paths

	/** Whether the login dialog is up (and closes it). */
	static boolean loginAsked() {
		Dialog d = ShadowDialog.getLatestDialog();
		boolean asked = d != null && d.isShowing() && d.findViewById(R.id.tv_sl_login) != null;
		if (d != null) {
			d.dismiss();
		}
		return asked;
	}

	@Test
	public void guestsMustLogInToReplyPraiseCollectOrComment() {
		TTopicInfoActivity topic = open(TTopicInfoActivity.class, "topic_id", "1");
		click(topic.findViewById(R.id.ll_topic_info_reply));
		assertTrue(loginAsked());
		CheckBox collect = (CheckBox) topic.findViewById(R.id.cb_topic_info_collect);
		click(collect);
		assertTrue(loginAsked());
		assertFalse(collect.isChecked());
		click(item((ListView) topic.findViewById(R.id.lv_topic_info_reply), 2).findViewById(R.id.tv_topic_info_praise));
		assertTrue(loginAsked());
		ArticleInfoActivity article = open(ArticleInfoActivity.class, "id", "1");
		type(article, R.id.et_comment, "好");
		click(article.findViewById(R.id.tv_commmet));
		assertTrue(loginAsked());
		assertEquals(1, StubServer.table("article_comments").size());
		assertEquals(5, StubServer.table("marks").size());
	}

	@Test
	public void aTopicAwaitingReviewOpensForItsAuthorOnly() {
		login("2");
		TTopicInfoActivity other = open(TTopicInfoActivity.class, "topic_id", "4");
		Dialog gone = ShadowDialog.getLatestDialog();
		assertEquals(other.getString(R.string.topic_sure_cancel),
				((TextView) gone.findViewById(R.id.tv_dialog_msg)).getText().toString());
		click(gone.findViewById(R.id.tv_dialog_sure));
		assertTrue(other.isFinishing());
		new LoginInfoManager(app()).clear();
		login("1");
		String screen = AppRunner.screen(open(TTopicInfoActivity.class, "topic_id", "4"));
		assertTrue(screen, screen.contains("红枣银耳汤做法"));
	}

	@Test
	public void aTopicIsReportedOncePerUser() {
		login("1");
		for (int i = 0; i < 2; i++) {
			EventReportActivity report = AppRunner.launch(EventReportActivity.class,
					new Intent().putExtra("is_topic_info", true).putExtra("topic_id", "5"));
			type(report, R.id.et_event_report, "引战");
			click(report.findViewById(R.id.tv_event_report_sure));
			assertEquals(report.getString(i == 0 ? R.string.report_su : R.string.re_report_topic), toast());
		}
		assertEquals(1, StubServer.table("reports").size());
	}
}
