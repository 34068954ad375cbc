package com.albetia.mifenwonew;

import static com.albetia.mifenwonew.ShopTest.click;
import static com.albetia.mifenwonew.ShopTest.fragment;
import static com.albetia.mifenwonew.ShopTest.row;
import static com.albetia.mifenwonew.ShopTest.sure;
import static com.albetia.mifenwonew.ShopTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mifenwonew.fragment.ExchageBabyFragment;
import com.albetia.mifenwonew.fragment.MyExchageFragment;
import com.albetia.mifenwonew.fragment.ShopRaffleFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Points: the exchange shop, my exchanges, the record and the rules; raffles. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
		loginWithPoints("1", "120");
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** A login as LoginDialog stores it, with the user's points as the server has them. */
	static void loginWithPoints(String uid, String points) {
		ShopTest.login(uid);
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "points", points);
		StubServer.row("users", "user_id", uid).put("points", points);
	}

	static ListView list(android.support.v4.app.Fragment f) {
		return (ListView) f.getView().findViewById(R.id.rlv_plastic_post);
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void exchangeShopListsGoodsMyExchangesAndRules() throws Exception {
		IntegralExchangeActivity exchange = AppRunner.launch(IntegralExchangeActivity.class, new Intent());
		assertTrue(AppRunner.screen(exchange).contains("120"));
		assertEquals(2, rows(list(fragment(exchange, ExchageBabyFragment.class))));// three goods, two a row
		ListView mine = list(fragment(exchange, MyExchageFragment.class));
		assertEquals(2, rows(mine));
		String first = AppRunner.screen(exchange);
		assertTrue(first, first.contains("保温杯") && first.contains("瑜伽垫") && first.contains("补水面膜一片"));
		// the rules (publishing an event left out) with today's progress
		click(exchange, R.id.ll_base_top_more);
		Activity rules = AppRunner.follow(exchange);
		ListView ruleList = (ListView) rules.findViewById(R.id.srlv_base);
		assertEquals(7, rows(ruleList));
		String screen = AppRunner.screen(rules);
		assertTrue(screen, screen.contains("每日签到") && screen.contains("0/3") && !screen.contains("发布活动"));
	}

	@Test
	public void pointGoodExchangedThenInTheRecord() throws Exception {
		loginWithPoints("1", "600");
		IntegralExchangeActivity exchange = AppRunner.launch(IntegralExchangeActivity.class, new Intent());
		ListView goods = list(fragment(exchange, ExchageBabyFragment.class));
		row(goods, goods.getHeaderViewsCount()).findViewById(R.id.ll_point_left).performClick();
		Activity good = AppRunner.follow(exchange);
		String screen = AppRunner.screen(good);
		assertTrue(screen, screen.contains("保温杯") && screen.contains("500") && screen.contains("容量：350ml"));
		assertEquals(1, ((ViewPager) good.findViewById(R.id.viewpager)).getAdapter().getCount());// its one picture
		click(good, R.id.tv_point_exc);
		Activity buy = AppRunner.follow(good);
		assertTrue(AppRunner.screen(buy).contains("天河路1号"));
		click(buy, R.id.tv_point_add);
		sure();
		assertEquals(buy.getString(R.string.dhcg), toast());
		Map<String, Object> row = ShopTest.last("exchanges");
		assertEquals("1/0/9", row.get("point_goods_id") + "/" + row.get("state") + "/"
				+ StubServer.row("pointgoods", "point_goods_id", "1").get("stock_num"));
		assertEquals("100/100", StubServer.row("users", "user_id", "1").get("points") + "/"
				+ UserInfoUtils.getUserInfo(buy, "points"));
		// the record
		exchange.findViewById(R.id.tv_integral_details).performClick();
		Activity record = AppRunner.follow(exchange);
		screen = AppRunner.screen(record);
		assertTrue(screen, screen.contains("-500") && screen.contains("积分兑换：保温杯") && screen.contains("100"));
	}

	@Test
	public void exchangeDetailsRemindConfirmAndDelete() throws Exception {
		IntegralExchangeActivity exchange = AppRunner.launch(IntegralExchangeActivity.class, new Intent().putExtra("posi", 1));
		ListView mine = list(fragment(exchange, MyExchageFragment.class));
		// not sent yet: remind
		ShopTest.clickItem(mine, mine.getHeaderViewsCount());
		Activity details = AppRunner.follow(exchange);
		assertTrue(AppRunner.screen(details).contains("瑜伽垫"));
		click(details, R.id.tv_sod_sure_state);
		assertEquals(details.getString(R.string.hint_suc), toast());
		assertEquals("1", StubServer.row("exchanges", "exchange_id", "2").get("_reminds"));
		// sent: confirm the receipt, then delete it
		ShopTest.clickItem(mine, mine.getHeaderViewsCount() + 1);
		details = AppRunner.follow(exchange);
		click(details, R.id.tv_sod_sure_state);
		assertEquals("2", StubServer.row("exchanges", "exchange_id", "1").get("state"));
		String screen = AppRunner.screen(details);
		assertTrue(screen, screen.contains(details.getString(R.string.yet_accept)));
		click(details, R.id.tv_sod_sure_state);
		sure();
		assertEquals("1", StubServer.row("exchanges", "exchange_id", "1").get("_deleted"));
		assertTrue(details.isFinishing());
		ShopTest.returnResult(exchange, details);
		assertEquals(1, rows(mine));
	}

	/** Opens a point good as the goods list does and asks to exchange it: the toast it ends on. */
	static String exchange(String id) throws Exception {
		PointGoodActivity good = AppRunner.launch(PointGoodActivity.class, new Intent().putExtra("id", id));
		click(good, R.id.tv_point_exc);
		Activity buy = AppRunner.follow(good);
		click(buy, R.id.tv_point_add);
		sure();
		return toast();
	}

	@Test
	public void exchangeRefusals() throws Exception {
		Activity a = AppRunner.launch(IntegralExchangeActivity.class, new Intent());
		assertEquals(a.getString(R.string.integer_less), exchange("1"));// 500 points, 120 held
		assertEquals(a.getString(R.string.stock_num_less), exchange("2"));// sold out
		assertEquals(a.getString(R.string.gspydhg), exchange("3"));// exchanged before
		assertEquals(2, StubServer.table("exchanges").size());
		assertEquals("120", StubServer.row("users", "user_id", "1").get("points"));
	}

	/** The raffle list that the shop's 积分夺宝 button shows. */
	static ListView raffles(FragmentActivity shop) {
		click(shop, R.id.rb_sm_raffle);
		return list(fragment(shop, ShopRaffleFragment.class));
	}

	static ShopMainActivity shop() {
		return AppRunner.launch(ShopMainActivity.class, new Intent());
	}

	/** Joins the draw of this raffle list row: the join screen's toast, or the screen it went on to. */
	static Activity join(FragmentActivity host, ListView list, int row) throws Exception {
		row(list, list.getHeaderViewsCount() + row).findViewById(R.id.tv_isr_join).performClick();
		Activity join = AppRunner.follow(host);
		click(join, R.id.tv_sjr_sure_raffle);
		return join;
	}

	@Test
	public void rafflesJoinForPointsOrPayAndTheRecord() throws Exception {
		FragmentActivity host = shop();
		ListView list = raffles(host);
		assertEquals(2, rows(list));// the ended draw is left out
		Activity join = join(host, list, 0);
		assertTrue(AppRunner.screen(join).contains("每人限参与一次"));
		assertEquals(join.getString(R.string.raffle_success), toast());
		Map<String, Object> joined = ShopTest.last("luckyjoins");
		assertEquals(8, ((String) joined.get("participate_code")).length());
		assertEquals("70", StubServer.row("users", "user_id", "1").get("points"));
		// the draw paid in money goes on to the payment, which the stand-in leaves unpaid
		Activity pay = AppRunner.follow(join(host, list, 1));
		assertTrue(AppRunner.screen(pay).contains("1.00"));
		click(pay, R.id.tv_sure);
		assertEquals(null, Shadows.shadowOf(pay).getNextStartedActivity());
		assertEquals("", ShopTest.last("luckyjoins").get("participate_code"));
		// the record page
		host = shop();
		list = raffles(host);
		assertEquals(joined.get("participate_code"), ((TextView) row(list, list.getHeaderViewsCount())
				.findViewById(R.id.tv_isr_part_code)).getText().toString());
		fragment(host, ShopRaffleFragment.class).getView().findViewById(R.id.tv_base_top_more).performClick();
		Activity record = AppRunner.follow(host);
		String url = Shadows.shadowOf((WebView) record.findViewById(R.id.wv_fsiat)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("夺宝规则"));
		}
	}

	@Test
	public void raffleRefusals() throws Exception {
		FragmentActivity host = shop();
		ListView list = raffles(host);
		Intent joinDraw = join(host, list, 0).getIntent();
		// joined once already
		click(AppRunner.launch(ShopJoinRaffleActivity.class, joinDraw), R.id.tv_sjr_sure_raffle);
		assertEquals(host.getString(R.string.yet_raffle), toast());
		// too few points
		loginWithPoints("1", "20");
		StubServer.table("luckyjoins").clear();
		click(AppRunner.launch(ShopJoinRaffleActivity.class, joinDraw), R.id.tv_sjr_sure_raffle);
		assertEquals(host.getString(R.string.integer_less), toast());
		// no address
		ShopTest.login("2");
		click(AppRunner.launch(ShopJoinRaffleActivity.class, joinDraw), R.id.tv_sjr_sure_raffle);
		assertEquals(host.getString(R.string.choose_address), toast());
		assertTrue(StubServer.table("luckyjoins").isEmpty());
	}
}
