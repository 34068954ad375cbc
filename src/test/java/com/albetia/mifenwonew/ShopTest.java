package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.fragment.ShopCarListFragment;
import com.albetia.mifenwonew.fragment.ShopGoodsDetailsCommentFragment;
import com.albetia.mifenwonew.fragment.ShopOrderTypeFragment;
import com.albetia.mifenwonew.fragment.TShopFragment;
import com.albetia.mifenwonew.fragment.TShopSpecialSaleFragment;
import com.albetia.mifenwonew.fragment.TShopTypeFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop: goods, cart, orders and addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
		login("1");
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** Stores a login as LoginDialog does: the id in the login table, the user's fields in the preferences. */
	static void login(String uid) {
		new LoginInfoManager(RuntimeEnvironment.getApplication()).insertUserID(uid);
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "user_id", uid);
	}

	/** The first fragment of this class, searched through the nested fragment managers. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(List<Fragment> in, Class<T> cls) {
		for (Fragment f : in) {
			T found = f.getClass() == cls ? (T) f : fragment(f.getChildFragmentManager().getFragments(), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		return fragment(a.getSupportFragmentManager().getFragments(), cls);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRunner.settle();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void clickItem(ListView list, int position) {
		list.performItemClick(null, position, 0);
		AppRunner.settle();
	}

	static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static int rows(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void shopHomeListsHotGoodsTypesAndSearches() throws Exception {
		ShopMainActivity shop = AppRunner.launch(ShopMainActivity.class, new Intent());
		String screen = AppRunner.screen(shop);
		assertTrue(screen, screen.contains("美妆护肤") && screen.contains("营养保健") && screen.contains("母婴用品"));
		ListView hot = (ListView) fragment(shop, TShopSpecialSaleFragment.class).getView()
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertEquals(3, rows(hot));// the goods marked hot
		// a type's row: its more opens the type's goods
		ListView types = (ListView) fragment(shop, TShopTypeFragment.class).getView()
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		row(types, 0).findViewById(R.id.tv_istf_more).performClick();
		Activity goods = AppRunner.follow(shop);
		screen = AppRunner.screen(goods);
		assertTrue(screen, screen.contains("面膜") && screen.contains("玻尿酸补水面膜") && screen.contains("夜间修护面膜"));
		assertTrue(screen, !screen.contains("保湿乳液"));
		// search from the title bar
		fragment(shop, TShopFragment.class).getView().findViewById(R.id.tv_base_top_more).performClick();
		Activity search = AppRunner.follow(shop);
		((EditText) search.findViewById(R.id.et_shop_search)).setText("面膜");
		click(search, R.id.img_shop_search);
		screen = AppRunner.screen(search);
		assertTrue(screen, screen.contains("玻尿酸补水面膜") && screen.contains("夜间修护面膜") && !screen.contains("保湿乳液"));
	}

	@Test
	public void goodsDetailsShowsTabsSharesAndAddsToCart() throws Exception {
		Intent open = new Intent().putExtra("goods_id", "1");
		ShopGoodsDetailsActivity details = AppRunner.launch(ShopGoodsDetailsActivity.class, open);
		String screen = AppRunner.screen(details);
		assertTrue(screen, screen.contains("玻尿酸补水面膜") && screen.contains("59.00") && screen.contains("230")
				&& screen.contains("产地：韩国"));
		assertEquals(2, rows(((PullToRefreshListView) fragment(details, ShopGoodsDetailsCommentFragment.class).getView()
				.findViewById(R.id.lv_post_detail)).getRefreshableView()));
		// add to the cart: the second attribute, three of them
		click(details, R.id.tv_sgd_add_shop_car);
		View window = popup();
		AdapterView<?> attrs = (AdapterView<?>) window.findViewById(R.id.gv_wsgd);
		attrs.performItemClick(null, 1, 0);
		window.findViewById(R.id.tv_wsgd_add).performClick();
		window.findViewById(R.id.tv_wsgd_add).performClick();
		window.findViewById(R.id.tv_wsgd_sure).performClick();
		AppRunner.settle();
		assertEquals(details.getString(R.string.add_su), ShadowToast.getTextOfLatestToast());
		Map<String, Object> line = StubServer.table("shopcars").get(2);
		assertEquals("1/10片装/3", line.get("goods_id") + "/" + line.get("goods_attribute") + "/" + line.get("count"));
		// share to QQ: the share reward
		click(details, R.id.tv_asgd_share);
		AdapterView<?> ways = (AdapterView<?>) popup()
				.findViewById(R.id.gv_hh_share);
		ways.performItemClick(null, HHShareActivity.SHARE_QQ, 0);
		Intent chooser = Shadows.shadowOf(details).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, null);
		AppRunner.settle();
		assertEquals("7", StubServer.row("point_records", "user_id", "1").get("type"));
	}

	@Test
	public void goodsDetailsTabsSurviveRecreation() throws Exception {
		Intent open = new Intent().putExtra("goods_id", "1");
		ActivityController<ShopGoodsDetailsActivity> c = Robolectric.buildActivity(ShopGoodsDetailsActivity.class, open).setup();
		AppRunner.settle();
		ShopGoodsDetailsActivity details = c.recreate().get();// as on a rotation: the tabs are made again
		AppRunner.settle();
		assertTrue(AppRunner.screen(details).contains("产地：韩国"));
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
	}

	/** The sure button of the latest DialogUtils option dialog. */
	static void sure() {
		dialog().findViewById(R.id.tv_dialog_sure).performClick();
		AppRunner.settle();
	}

	@Test
	public void cartChangesDeletesChoosesAndOrdersUnpaid() throws Exception {
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "points", "120");
		ShopMainActivity shop = AppRunner.launch(ShopMainActivity.class,
				new Intent().putExtra("from_shop_goods_details", true));
		ShopCarListFragment cart = fragment(shop, ShopCarListFragment.class);
		ListView list = (ListView) cart.getView().findViewById(R.id.lv_scl);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the count of the mask (second row) from 2 to 3
		View mask = row(list, list.getHeaderViewsCount() + 1);
		mask.findViewById(R.id.ll_isc_change_num).performClick();
		dialog().findViewById(R.id.tv_dialog_add).performClick();
		dialog().findViewById(R.id.tv_dialog_choose_sure).performClick();
		AppRunner.settle();
		assertEquals("3", StubServer.row("shopcars", "shop_car_id", "1").get("count"));
		// delete the vitamins (first row) from its swipe menu
		ViewGroup first = (ViewGroup) row(list, list.getHeaderViewsCount());
		((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
		AppRunner.settle();
		assertEquals(null, StubServer.row("shopcars", "shop_car_id", "2"));
		// choose all, then pay
		click(shop, R.id.ck_scl_choose_all);
		assertEquals("177.00", ((TextView) shop.findViewById(R.id.tv_scl_money_total)).getText().toString());
		click(shop, R.id.tv_scl_pay);
		Activity confirm = AppRunner.follow(shop);
		String screen = AppRunner.screen(confirm);
		assertTrue(screen, screen.contains("天河路1号") && screen.contains("RMB177.00"));
		// points typed, then the use-points box ticked and unticked: none are used
		type(confirm, R.id.et_clp_use_integer, "100");
		click(confirm, R.id.ck_clp_use_integer);
		click(confirm, R.id.ck_clp_use_integer);
		click(confirm, R.id.tv_clp_add_order);
		sure();
		Map<String, Object> order = last("orders");
		assertEquals("0/177.00", order.get("order_state") + "/" + order.get("actual_pay_price"));
		assertTrue(StubServer.table("shopcars").isEmpty());
		// payment: the stand-in answers unpaid, the screen stays
		Activity pay = AppRunner.follow(confirm);
		click(pay, R.id.tv_sure);
		assertEquals(null, Shadows.shadowOf(pay).getNextStartedActivity());
		assertEquals("0", order.get("order_state"));
	}

	@Test
	public void twoQuickDeletesEachRemoveTheirOwnRow() throws Exception {
		ShopMainActivity shop = AppRunner.launch(ShopMainActivity.class,
				new Intent().putExtra("from_shop_goods_details", true));
		ListView list = (ListView) fragment(shop, ShopCarListFragment.class).getView().findViewById(R.id.lv_scl);
		ViewGroup first = (ViewGroup) row(list, list.getHeaderViewsCount());
		ViewGroup second = (ViewGroup) row(list, list.getHeaderViewsCount() + 1);
		((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
		while (AppRunner.workersAlive()) {// the first answer waits on the main thread
			Thread.sleep(10);
		}
		((ViewGroup) second.getChildAt(1)).getChildAt(0).performClick();
		AppRunner.settle();
		assertTrue(StubServer.table("shopcars").isEmpty());
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void buyAtOnceEndsOnPaymentThenTheOrderDetails() throws Exception {
		ShopGoodsDetailsActivity details = AppRunner.launch(ShopGoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "2"));
		click(details, R.id.tv_sgd_buy_at_once);
		Activity buy = AppRunner.follow(details);
		click(buy, R.id.tv_bao_add_goods);
		String screen = AppRunner.screen(buy);
		assertTrue(screen, screen.contains("保湿乳液") && screen.contains("天河路1号") && screen.contains("RMB258.00"));
		click(buy, R.id.tv_bao_add_order);
		sure();
		Map<String, Object> order = last("orders");
		assertEquals("0/258.00/100ml", order.get("order_state") + "/" + order.get("actual_pay_price") + "/"
				+ ((List<Map<String, Object>>) order.get("lines")).get(0).get("goods_attribute"));
		Activity pay = AppRunner.follow(buy);
		System.setProperty("stub.pay.result", "paid");
		try {
			click(pay, R.id.tv_sure);
		} finally {
			System.clearProperty("stub.pay.result");
		}
		Activity shown = AppRunner.follow(pay);
		screen = AppRunner.screen(shown);
		assertTrue(screen, shown instanceof ShopOrderDetailsActivity && screen.contains((String) order.get("order_sn")));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Hands the result the started activity set back to the one that started it for a result. */
	static void returnResult(Activity from, Activity started) {
		Intent asked = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(from).receiveResult(asked, Shadows.shadowOf(started).getResultCode(),
				Shadows.shadowOf(started).getResultIntent());
		AppRunner.settle();
	}

	/** Adds an address as the list's add button does: region 北京/北京市/海淀区 from the region list. */
	static Activity addAddressForm(Activity addresses) throws Exception {
		click(addresses, R.id.tv_base_top_more);
		Activity form = AppRunner.follow(addresses);
		click(form, R.id.tv_saea_choose_address);
		Activity regions = AppRunner.follow(form);
		ListView list = (ListView) regions.findViewById(R.id.listview);
		for (int pick : new int[] { 1, 1, 2 }) {
			clickItem(list, pick);
		}
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(regions).getResultCode(), Shadows.shadowOf(regions).getResultIntent());
		return form;
	}

	@Test
	public void addressesListAddEditSetDefaultAndDelete() throws Exception {
		ShopAddressListActivity addresses = AppRunner.launch(ShopAddressListActivity.class, new Intent());
		ListView list = (ListView) addresses.findViewById(R.id.lv_sal);
		int head = list.getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getCount() - head - list.getFooterViewsCount());
		// add
		Activity form = addAddressForm(addresses);
		assertTrue(AppRunner.screen(form).contains("北京北京市海淀区"));
		type(form, R.id.et_saea_details, "中关村1号");
		type(form, R.id.et_saea_consignee, "小王");
		type(form, R.id.et_saea_tel, "13900000003");
		click(form, R.id.tv_saea_sure);
		Map<String, Object> added = StubServer.row("addresses", "address_detail", "中关村1号");
		assertEquals("小王/212/0", added.get("consignee") + "/" + added.get("district_id") + "/" + added.get("is_default"));
		returnResult(addresses, form);
		assertEquals(3, list.getAdapter().getCount() - head - list.getFooterViewsCount());
		// edit the second address
		clickItem(list, head + 1);
		Activity edit = AppRunner.follow(addresses);
		assertTrue(AppRunner.screen(edit).contains("小米妈妈"));
		type(edit, R.id.et_saea_details, "人民路10号");
		click(edit, R.id.tv_saea_sure);
		assertEquals("人民路10号", StubServer.row("addresses", "address_id", "2").get("address_detail"));
		// make it the default, then delete the first row (the old default)
		row(list, head + 1).findViewById(R.id.tv_isra_default).performClick();
		AppRunner.settle();
		assertEquals("0/1", StubServer.row("addresses", "address_id", "1").get("is_default") + "/"
				+ StubServer.row("addresses", "address_id", "2").get("is_default"));
		((ViewGroup) ((ViewGroup) row(list, head)).getChildAt(1)).getChildAt(0).performClick();
		AppRunner.settle();
		assertEquals(null, StubServer.row("addresses", "address_id", "1"));
	}

	static Map<String, Object> last(String table) {
		List<Map<String, Object>> rows = StubServer.table(table);
		return rows.get(rows.size() - 1);
	}

	static ShopOrderDetailsActivity order(String id) {
		return AppRunner.launch(ShopOrderDetailsActivity.class, new Intent().putExtra("order_id", id));
	}

	@Test
	public void ordersTabAndEachStateOfTheOrderDetails() throws Exception {
		ShopMainActivity shop = AppRunner.launch(ShopMainActivity.class, new Intent().putExtra("posi", 3));
		ListView all = (ListView) fragment(shop, ShopOrderTypeFragment.class).getView().findViewById(R.id.rlv_plastic_post);
		assertEquals(4, all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());
		clickItem(all, all.getHeaderViewsCount());
		assertEquals("4", Shadows.shadowOf(shop).getNextStartedActivity().getStringExtra("order_id"));
		// waiting for payment: cancel, the stock comes back
		ShopOrderDetailsActivity details = order("2");
		assertTrue(AppRunner.screen(details).contains("G202504250002"));
		click(details, R.id.tv_sod_wuliu);
		sure();
		assertEquals("1/21", StubServer.row("orders", "order_id", "2").get("_deleted") + "/"
				+ StubServer.row("goods", "goods_id", "2").get("stock_num"));
		// paid: remind the shipping
		details = order("4");
		click(details, R.id.tv_sod_sure_state);
		assertEquals(details.getString(R.string.reminding_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.row("orders", "order_id", "4").get("_reminds"));
		// shipped: confirm the receipt
		details = order("3");
		click(details, R.id.tv_sod_sure_state);
		sure();
		assertEquals("3", StubServer.row("orders", "order_id", "3").get("order_state"));
		// received: delete
		details = order("1");
		click(details, R.id.tv_sod_contact);
		sure();
		assertEquals("1", StubServer.row("orders", "order_id", "1").get("_deleted"));
		// a shipped point exchange: confirm the receipt, the goods list keeps one head
		details = AppRunner.launch(ShopOrderDetailsActivity.class,
				new Intent().putExtra("order_id", "1").putExtra("point", true));
		click(details, R.id.tv_sod_sure_state);
		assertEquals(1, ((ListView) details.findViewById(R.id.lv_sod)).getHeaderViewsCount());
	}

	@Test
	public void orderPushSwitchesTheStoppedShopToItsOrders() throws Exception {
		ActivityController<ShopMainActivity> shop = Robolectric.buildActivity(ShopMainActivity.class,
				new Intent().putExtra("posi", 3)).setup();
		click(shop.get(), R.id.rb_sm_shop);
		shop.pause().stop();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("shop_order").putExtra("posi", 3));
		AppRunner.settle();
		assertTrue(((RadioButton) shop.get().findViewById(R.id.rb_sm_my_order)).isChecked());
	}

	@Test
	public void goodsCommentWithAPhotoEndsTheOrder() throws Exception {
		ShopOrderDetailsActivity details = order("1");
		ListView goods = (ListView) details.findViewById(R.id.lv_sod);
		row(goods, goods.getHeaderViewsCount()).findViewById(R.id.tv_goods_comment).performClick();
		ShopPublishCommentActivity comment = (ShopPublishCommentActivity) AppRunner.follow(details);
		// a photo from the album
		click(comment, R.id.img_pc_take_picture);
		popup().findViewById(R.id.tv_window_album).performClick();
		File photo = new File(comment.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent picked = Shadows.shadowOf(comment).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(comment).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRunner.settle();
		((RatingBar) comment.findViewById(R.id.rb_pc_level)).setRating(4);
		type(comment, R.id.et_pc_content, "敷完很水润");
		click(comment, R.id.tv_pc_publish);
		Map<String, Object> row = last("goods_comments");
		assertEquals("1/4/敷完很水润/1", row.get("goods_id") + "/" + row.get("score") + "/" + row.get("content") + "/"
				+ ((List<?>) row.get("gallery")).size());
		assertEquals("4", StubServer.row("orders", "order_id", "1").get("order_state"));
		assertTrue(AppRunner.screen(details).contains(details.getString(R.string.yet_ping_jia)));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void stockAndChoiceRefusals() throws Exception {
		// sold out: no chooser
		ShopGoodsDetailsActivity details = AppRunner.launch(ShopGoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "4"));
		click(details, R.id.tv_sgd_add_shop_car);
		assertEquals(details.getString(R.string.stock_num_less), toast());
		// more than the stock with what the cart holds already: the server refuses (103)
		details = AppRunner.launch(ShopGoodsDetailsActivity.class, new Intent().putExtra("goods_id", "1"));
		click(details, R.id.tv_sgd_add_shop_car);
		((EditText) popup().findViewById(R.id.et_wsgd_choose_num)).setText("99");
		popup().findViewById(R.id.tv_wsgd_sure).performClick();
		AppRunner.settle();
		assertEquals(details.getString(R.string.stock_num_less), toast());
		assertEquals("2", StubServer.row("shopcars", "shop_car_id", "1").get("count"));
		// paying with nothing chosen
		ShopMainActivity shop = AppRunner.launch(ShopMainActivity.class,
				new Intent().putExtra("from_shop_goods_details", true));
		click(shop, R.id.tv_scl_pay);
		assertEquals(shop.getString(R.string.choose_pay_goods), toast());
		assertEquals(null, Shadows.shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void addressFormRefusals() throws Exception {
		ShopAddressListActivity addresses = AppRunner.launch(ShopAddressListActivity.class, new Intent());
		click(addresses, R.id.tv_base_top_more);
		Activity form = AppRunner.follow(addresses);
		click(form, R.id.tv_saea_sure);
		assertEquals(form.getString(R.string.choose_address), toast());
		form = addAddressForm(addresses);
		String[][] steps = { { "", "", "", "", "input_address_details" }, { "中关村1号", "", "", "", "input_consignee" },
				{ "中关村1号", "小王", "", "", "input_tel" }, { "中关村1号", "小王", "12345", "", "phone_error" },
				{ "中关村1号", "小王", "13900000003", "1000", "zip_code_error" } };
		int[] fields = { R.id.et_saea_details, R.id.et_saea_consignee, R.id.et_saea_tel, R.id.et_saea_zip_code };
		for (String[] step : steps) {
			for (int k = 0; k < fields.length; k++) {
				type(form, fields[k], step[k]);
			}
			click(form, R.id.tv_saea_sure);
			assertEquals(step[4], form.getString(form.getResources().getIdentifier(step[4], "string",
					form.getPackageName())), toast());
		}
		assertEquals(2, StubServer.table("addresses").size());
	}

	@Test
	public void orderRefusals() throws Exception {
		// without an address nothing is ordered
		login("2");
		ShopGoodsDetailsActivity details = AppRunner.launch(ShopGoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "2"));
		click(details, R.id.tv_sgd_buy_at_once);
		Activity buy = AppRunner.follow(details);
		assertTrue(buy.findViewById(R.id.tv_bao_choose_address).isShown());
		click(buy, R.id.tv_bao_add_order);
		assertEquals(buy.getString(R.string.choose_address), toast());
		assertEquals(4, StubServer.table("orders").size());
		// a refund needs its reason
		login("1");
		ShopOrderDetailsActivity paid = order("4");
		click(paid, R.id.tv_sod_wuliu);
		dialog().findViewById(R.id.tv_back_sure).performClick();
		assertEquals(paid.getString(R.string.input_back_reason), toast());
		((EditText) dialog().findViewById(R.id.et_back_reason)).setText("不想要了");
		dialog().findViewById(R.id.tv_back_sure).performClick();
		AppRunner.settle();
		assertEquals("5/不想要了", StubServer.row("orders", "order_id", "4").get("order_state") + "/"
				+ StubServer.row("orders", "order_id", "4").get("refund_reason"));
		// a comment needs its text
		ShopOrderDetailsActivity received = order("1");
		ListView goods = (ListView) received.findViewById(R.id.lv_sod);
		row(goods, goods.getHeaderViewsCount()).findViewById(R.id.tv_goods_comment).performClick();
		Activity comment = AppRunner.follow(received);
		click(comment, R.id.tv_pc_publish);
		assertEquals(comment.getString(R.string.input_publish_content), toast());
		assertEquals(2, StubServer.table("goods_comments").size());
	}
}
