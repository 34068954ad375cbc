package com.albetia.mifenwonew;

import static com.albetia.mifenwonew.ServiceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Service orders: free experiences with and without a login, group orders, paying, my orders, their details and comments. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** The service's detail screen, its buy button pressed: the order screen it opens. */
	private static Activity buy(String serviceId) throws Exception {
		Activity service = AppRunner.launch(NewServiceDetailActivity.class, new Intent().putExtra("id", serviceId));
		click(service, R.id.tv_service_buy);
		return AppRunner.follow(service);
	}

	/** The order list of a tab of my orders (0 all, 1 waiting for payment, 2 waiting to be used, 3 refunds). */
	private static ListView orders(NewMyOrderListActivity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_order_state);
		return (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rlv_plastic_post);
	}

	private static void assertToast(Activity a, int text) {
		assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** The last service order the server holds. */
	private static Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = StubServer.table("service_orders");
		return orders.get(orders.size() - 1);
	}

	@Test
	public void freeExperienceLoggedInEndsOnTheOrderTheServerMade() throws Exception {
		login();
		Activity order = buy("1");
		assertTrue(order instanceof NewOrderSureFreeLoginActivity);
		assertEquals("138****0001", text(order, R.id.tv_sfl_current_tel));
		click(order, R.id.tv_sfl_submit);
		assertEquals(order.getString(R.string.order_success), ShadowToast.getTextOfLatestToast());
		Activity finish = AppRunner.follow(order);
		Map<String, Object> made = lastOrder();
		assertEquals("1", made.get("service_id"));
		assertEquals("1", made.get("user_id"));
		assertEquals("1", made.get("service_order_state"));
		String pwd = (String) ((List<Map<String, Object>>) made.get("pwds")).get(0).get("service_pwd");
		String screen = AppRunner.screen(finish);
		assertTrue(screen, screen.contains("免费") && screen.contains(pwd.substring(0, 4) + " " + pwd.substring(4, 8) + " " + pwd.substring(8)));
	}

	@Test
	public void freeExperienceWithoutLoginTakesAnSmsCode() throws Exception {
		Activity order = buy("4");
		assertTrue(order instanceof NewOrderSureFreeNoLoginActivity);
		((TextView) order.findViewById(R.id.et_sl_tel)).setText("13900000009");
		click(order, R.id.tv_sl_get_code);
		assertEquals(order.getString(R.string.get_verify_code_su), ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.et_sl_code)).setText(StubServer.code("13900000009"));
		click(order, R.id.tv_sl_submit);
		assertEquals(order.getString(R.string.order_success), ShadowToast.getTextOfLatestToast());
		Activity finish = AppRunner.follow(order);
		assertTrue(finish instanceof TOrderPayFinishActivity);
		Map<String, Object> user = StubServer.row("users", "user_tel", "13900000009");
		assertEquals(user.get("user_id"), lastOrder().get("user_id"));
		assertEquals("4", lastOrder().get("service_id"));
		assertEquals(user.get("user_id"), UserInfoUtils.getUserInfo(order, "user_id"));
	}

	@Test
	public void groupOrderWithPointsIsPaidThroughTheStandInsAndStaysUnpaid() throws Exception {
		login();
		Activity order = buy("2");
		assertTrue(order instanceof NewOrderSureGroupLoginActivity);
		assertEquals("当前积分120", text(order, R.id.tv_sgl_current_integral));
		click(order, R.id.img_sgl_num_add);
		((TextView) order.findViewById(R.id.et_sgl_use_point)).setText("100");
		assertEquals("198.00元", text(order, R.id.tv_sgl_total_money));
		click(order, R.id.tv_sgl_sumbit_order);
		Map<String, Object> made = lastOrder();
		assertEquals("0", made.get("service_order_state"));
		assertEquals("197.00", made.get("pay_amount"));
		assertEquals("20", StubServer.row("users", "user_id", "1").get("points"));
		Activity pay = AppRunner.follow(order);
		assertTrue(pay instanceof NewOrderPayActivity);
		String screen = AppRunner.screen(pay);
		assertTrue(screen, screen.contains("¥198.00") && screen.contains("¥197.00") && !screen.contains("¥¥"));
		// 支付宝没有付款：留在支付页；微信没有付款：提示失败
		click(pay, R.id.tv_sure);
		assertFalse(pay.isFinishing());
		assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
		click(pay, R.id.rb_weixin_pay);
		click(pay, R.id.tv_sure);
		assertEquals(pay.getString(R.string.wx_pay_fa), ShadowToast.getTextOfLatestToast());
		assertEquals("0", made.get("service_order_state"));
		// 付款成功（只有测试能让支付替身这样回答）
		System.setProperty("stub.pay.result", "paid");
		try {
			click(pay, R.id.rb_alipay_pay);
			click(pay, R.id.tv_sure);
		} finally {
			System.clearProperty("stub.pay.result");
		}
		assertEquals(pay.getString(R.string.pay_succes), ShadowToast.getTextOfLatestToast());
		Intent finish = Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(TOrderPayFinishActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals(made.get("service_order_id"), finish.getStringExtra("orderId"));
		// a pay page that was closed no longer listens for the payment's result
		Intent paid = new Intent("pay_state_success");
		int listening = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(paid).size();
		Robolectric.buildActivity(NewOrderPayActivity.class, pay.getIntent()).setup().pause().stop().destroy();
		assertEquals(listening, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(paid).size());
	}

	@Test
	public void payScreenStaysOnAnUnpaidAnswerAndOpensTheOrderOnAPaidOne() throws Exception {
		Intent intent = new Intent().putExtra("order_name", "面膜").putExtra("order_sn", "G0001").putExtra("order_moeny", "58.00")
				.putExtra("order_id", "1");
		PayActivity pay = AppRunner.launch(PayActivity.class, intent);
		assertEquals("58.00", text(pay, R.id.tv_pay_money));
		click(pay, R.id.tv_pay_sure);
		assertFalse(pay.isFinishing());
		System.setProperty("stub.pay.result", "paid");
		try {
			click(pay, R.id.tv_pay_sure);
		} finally {
			System.clearProperty("stub.pay.result");
		}
		assertTrue(pay.isFinishing());
		assertEquals("1", Shadows.shadowOf(pay).getNextStartedActivity().getStringExtra("order_id"));
	}

	@Test
	public void myOrdersListByStateOpenTheirDetailsAndAreCancelledOrRefunded() throws Exception {
		login();
		NewMyOrderListActivity mine = AppRunner.launch(NewMyOrderListActivity.class, new Intent());
		String all = rows(orders(mine, 0));
		assertTrue(all, all.contains("纯色美甲") && all.contains("瑜伽体验课") && all.contains("艾灸调理") && all.contains("美白护理套餐"));
		String waitPay = rows(orders(mine, 1));
		assertTrue(waitPay, waitPay.contains("艾灸调理") && !waitPay.contains("纯色美甲"));
		assertFalse(rows(orders(mine, 3)).contains("数量"));
		// 待付款的订单：详情里去付款，列表里取消
		ListView list = orders(mine, 1);
		list.performItemClick(null, position(list, "艾灸调理"), 0);
		Activity details = AppRunner.follow(mine);
		click(details, R.id.tv_fo_wait_pay_sure);
		Intent pay = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(NewOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("59.00", pay.getStringExtra("price"));
		assertEquals("S202504200003", pay.getStringExtra("orderSn"));
		clickText(row(list, "艾灸调理"), mine.getString(R.string.del));
		confirm();
		assertEquals(mine.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.row("service_orders", "service_order_id", "3").containsKey("_cancelled"));
		// 待消费的订单：详情里申请退款
		list = orders(mine, 2);
		list.performItemClick(null, position(list, "纯色美甲"), 0);
		details = AppRunner.follow(mine);
		assertEquals("5", details.getIntent().getStringExtra("orderId"));
		assertTrue(AppRunner.screen(details).contains("8099 8877 6655"));
		click(details, R.id.tv_fo_wait_consume_back_money);
		confirm();
		assertEquals(details.getString(R.string.common_apply_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.row("service_orders", "service_order_id", "5").get("refund_state"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_fo_already_back_money).getVisibility());
	}

	@Test
	public void orderIsCommentedWithAPhoto() throws Exception {
		login();
		NewMyOrderListActivity mine = AppRunner.launch(NewMyOrderListActivity.class, new Intent());
		ListView list = orders(mine, 0);
		clickText(row(list, "美白护理套餐"), mine.getString(R.string.go_comment));
		Activity comment = AppRunner.follow(mine);
		// 拍一张照片
		((AdapterView<?>) comment.findViewById(R.id.hlv_noc_comment_image)).performItemClick(null, 0, 0);
		popup(R.id.tv_window_camera).performClick();
		Intent camera = Shadows.shadowOf(comment).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		((TextView) comment.findViewById(R.id.et_noc_comment)).setText("很满意");
		click(comment, R.id.tv_noc_submit);
		assertEquals(comment.getString(R.string.common_submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		Map<String, Object> made = StubServer.row("service_comments", "service_order_id", "1");
		assertEquals("很满意", made.get("comment_content"));
		assertEquals("5", made.get("score"));
		assertEquals(1, ((List<?>) made.get("gallery")).size());
		assertEquals("3", StubServer.row("service_orders", "service_order_id", "1").get("service_order_state"));
	}

	@Test
	public void aCommentKeepsEveryPicturePickedInTwoGoes() throws Exception {
		login();
		Activity comment = AppRunner.launch(NewOrderCommentActivity.class, new Intent().putExtra("orderId", "1"));
		AdapterView<?> strip = (AdapterView<?>) comment.findViewById(R.id.hlv_noc_comment_image);
		clickItem(strip, 0);
		CommunityTest.pickFromAlbum(comment, CommunityTest.picture("c1.png"), CommunityTest.picture("c2.png"));
		clickItem(strip, strip.getAdapter().getCount() - 1);// the add cell, last
		CommunityTest.pickFromAlbum(comment, CommunityTest.picture("c3.png"), CommunityTest.picture("c4.png"), CommunityTest.picture("c5.png"));
		click(comment, R.id.tv_noc_submit);
		assertEquals(5, ((List<?>) StubServer.row("service_comments", "service_order_id", "1").get("gallery")).size());
	}

	@Test
	public void freeExperienceIsTakenOncePerUserAndNeedsAPhoneAndTheRightCode() throws Exception {
		login();
		Activity service = AppRunner.launch(NewServiceDetailActivity.class, new Intent().putExtra("id", "4"));
		click(service, R.id.tv_service_buy);// 已经体验过
		assertToast(service, R.string.can_not_repeat_experience);
		assertNull(Shadows.shadowOf(service).getNextStartedActivity());
		Activity order = buy("1");
		click(order, R.id.rb_sfl_other_tel);
		click(order, R.id.tv_sfl_submit);
		assertToast(order, R.string.input_user_tel);
		((TextView) order.findViewById(R.id.et_sfl_other_tel)).setText("1380000");
		click(order, R.id.tv_sfl_submit);
		assertToast(order, R.string.phone_format);
		((TextView) order.findViewById(R.id.et_sfl_other_tel)).setText("13900000008");
		click(order, R.id.tv_sfl_submit);
		int count = StubServer.table("service_orders").size();
		click(order, R.id.tv_sfl_submit);// 服务器：107 重复体验
		assertToast(order, R.string.can_not_repeat_experience);
		assertEquals(count, StubServer.table("service_orders").size());
		// 没有登录：这个号码体验过了（104），验证码不对（105）
		new LoginInfoManager(order).clear();
		order = buy("4");
		((TextView) order.findViewById(R.id.et_sl_tel)).setText("13800000001");
		click(order, R.id.tv_sl_get_code);
		assertToast(order, R.string.can_not_repeat_experience);
		((TextView) order.findViewById(R.id.et_sl_tel)).setText("13900000007");
		click(order, R.id.tv_sl_submit);
		assertToast(order, R.string.input_verify_code);
		click(order, R.id.tv_sl_get_code);
		((TextView) order.findViewById(R.id.et_sl_code)).setText(StubServer.code("13900000007") + "1");
		click(order, R.id.tv_sl_submit);
		assertToast(order, R.string.code_error);
		assertEquals(count, StubServer.table("service_orders").size());
	}

	@Test
	public void usedOrdersAreNotRefundedOrDeletedAndACommentNeedsAnOrderWaitingForIt() throws Exception {
		login();
		((Map<String, Object>) ((List<?>) StubServer.row("service_orders", "service_order_id", "5").get("pwds")).get(0)).put("is_used", "1");
		Activity details = AppRunner.launch(NewOrderDetailsActivity.class, new Intent().putExtra("orderId", "5"));
		click(details, R.id.tv_fo_wait_consume_back_money);
		confirm();
		assertToast(details, R.string.order_is_using);
		assertEquals("0", StubServer.row("service_orders", "service_order_id", "5").get("refund_state"));
		NewMyOrderListActivity mine = AppRunner.launch(NewMyOrderListActivity.class, new Intent());
		ListView list = orders(mine, 2);
		clickText(row(list, "纯色美甲"), mine.getString(R.string.del));
		assertToast(mine, R.string.not_delete);
		// 空的评价用评分对应的文字；已经评价过的订单不能再评价
		Intent intent = new Intent().putExtra("orderId", "1");
		Activity comment = AppRunner.launch(NewOrderCommentActivity.class, intent);
		click(comment, R.id.tv_noc_submit);
		assertEquals("非常满意", StubServer.row("service_comments", "service_order_id", "1").get("comment_content"));
		comment = AppRunner.launch(NewOrderCommentActivity.class, intent);
		click(comment, R.id.tv_noc_submit);
		assertToast(comment, R.string.common_submit_failed);
		assertFalse(comment.isFinishing());
	}

	@Test
	public void groupOrderKeepsOneAtLeastAndUsesNoMorePointsThanHeldOnAServiceBoughtOnce() throws Exception {
		login();
		Activity order = buy("5");
		click(order, R.id.img_sgl_num_reduce);
		assertToast(order, R.string.buy_count_less);
		((TextView) order.findViewById(R.id.et_sgl_use_point)).setText("500");
		assertEquals("120", text(order, R.id.et_sgl_use_point));
		click(order, R.id.tv_sgl_sumbit_order);
		assertEquals("297.80", lastOrder().get("pay_amount"));
		int count = StubServer.table("service_orders").size();
		click(order, R.id.tv_sgl_sumbit_order);// 服务器：103 积分不够了
		assertToast(order, R.string.integer_less);
		((TextView) order.findViewById(R.id.et_sgl_use_point)).setText("0");
		click(order, R.id.tv_sgl_sumbit_order);// 服务器：104 不能重复购买
		assertToast(order, R.string.can_not_repeat_experience);
		assertEquals(count, StubServer.table("service_orders").size());
	}
}
