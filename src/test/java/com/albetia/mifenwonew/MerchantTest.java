package com.albetia.mifenwonew;

import static com.albetia.mifenwonew.ServiceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mifenwonew.db.SearchListManager;
import com.albetia.stubserver.StubServer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.calderio.app.R;

import java.util.Arrays;
import java.util.HashMap;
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

/** Merchants and services: the lists, their details, collecting, sharing, search, collections and the map. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** The list of the collection tab (0 merchants, 1 services). */
	private static ListView collectList(NewMyCollectListActivity a, int tab) {
		return (ListView) a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rlv_plastic_post);
	}

	/** Whether user 1 has collected this merchant or service on the server. */
	private static boolean marked(String kind, String id) {
		for (Map<String, Object> m : StubServer.table("marks")) {
			if (kind.equals(m.get("kind")) && id.equals(m.get("key_id")) && "1".equals(m.get("user_id"))) {
				return true;
			}
		}
		return false;
	}

	/** Shares by the share window's QQ item and answers the share screen with success. */
	private static void shareByQQ(Activity a) {
		clickItem((AdapterView<?>) popup(R.id.gv_hh_share), 2);
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		Shadows.shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		AppRunner.settle();
	}

	@Test
	public void homeClassOpensItsMerchantsAndTheFiltersNarrowThem() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		clickItem((AdapterView<?>) home.findViewById(R.id.gv_main_class), 0);
		TShopListActivity shops = (TShopListActivity) AppRunner.follow(home);
		String screen = AppRunner.screen(shops);
		assertTrue(screen, screen.contains("丽人美容会所") && screen.contains("南山美肤坊") && !screen.contains("本草养生馆"));
		// without the server the list fails to load, and its class bar then waits for the classes
		StubServer.stop();
		click(AppRunner.launch(TShopListActivity.class, shops.getIntent()), R.id.ll_filter_class);
		StubServer.start();
		// 分类：养生
		click(shops, R.id.ll_filter_class);
		clickItem((AdapterView<?>) popup(R.id.lv_main_filter), 1);
		screen = AppRunner.screen(shops);
		assertTrue(screen, screen.contains("本草养生馆") && !screen.contains("丽人美容会所"));
		// 筛选：免费
		click(shops, R.id.ll_filter_filter);
		popup(R.id.ll_filter_free).performClick();
		popup(R.id.tv_filter_sure).performClick();
		AppRunner.settle();
		assertTrue(AppRunner.screen(shops).contains("暂无"));
	}

	@Test
	public void merchantListLoadsTheNextPageAtItsEnd() throws Exception {
		List<Map<String, Object>> merchants = StubServer.table("merchants");
		for (int i = 0; i < 33; i++) {
			Map<String, Object> m = new HashMap<String, Object>(merchants.get(0));
			m.put("merchant_id", "" + (100 + i));
			m.put("merchant_name", "分店" + i);
			merchants.add(m);
		}
		TShopListActivity shops = AppRunner.launch(TShopListActivity.class, new Intent().putExtra("class_id", "1"));
		ListView list = (ListView) shops.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertEquals(30, list.getAdapter().getCount() - list.getFooterViewsCount());
		shops.onScroll(list, 0, 31, 31);
		shops.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(35, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void merchantOpensWithItsServicesCommentsAndPhotosIsCollectedAndShared() throws Exception {
		login();
		TShopListActivity shops = AppRunner.launch(TShopListActivity.class, new Intent().putExtra("class_id", "1"));
		clickItem((AdapterView<?>) shops.findViewById(R.id.id_stickynavlayout_innerscrollview), 0);
		Activity detail = AppRunner.follow(shops);
		assertTrue(detail instanceof NewMerchantDetailActivity);
		assertEquals("1/2", text(detail, R.id.tv_merchant_image_num));
		String rows = rows((ListView) detail.findViewById(R.id.id_stickynavlayout_innerscrollview));
		assertTrue(rows, rows.contains("面部补水体验") && rows.contains("美白护理套餐") && rows.contains("服务很好，皮肤亮了不少"));
		click(detail, R.id.tv_business_collect);
		assertEquals(detail.getString(R.string.collect_su), ShadowToast.getTextOfLatestToast());
		assertTrue(marked("merchant", "1"));
		click(detail, R.id.tv_business_collect);
		assertEquals(detail.getString(R.string.collect_cancle_su), ShadowToast.getTextOfLatestToast());
		assertFalse(marked("merchant", "1"));
		click(detail, R.id.tv_business_share);
		shareByQQ(detail);
		assertEquals(TMsgHintActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("分享奖励", StubServer.table("point_records").get(StubServer.table("point_records").size() - 1).get("reason"));
	}

	@Test
	public void serviceOpensFromItsMerchantIsCollectedSharedAndListsItsComments() throws Exception {
		login();
		Activity merchant = AppRunner.launch(NewMerchantDetailActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) merchant.findViewById(R.id.id_stickynavlayout_innerscrollview);
		row(list, "美白护理套餐").findViewById(R.id.ll_business_group).performClick();
		Activity service = AppRunner.follow(merchant);
		assertTrue(service instanceof NewServiceDetailActivity);
		assertEquals("美白护理套餐", text(service, R.id.tv_service_name));
		View collect = service.findViewById(R.id.tv_base_top_more).getRootView().findViewWithTag("collect");
		collect.performClick();
		AppRunner.settle();
		assertEquals(service.getString(R.string.collect_cancle_su), ShadowToast.getTextOfLatestToast());
		assertFalse(marked("service", "2"));
		collect.performClick();
		AppRunner.settle();
		assertTrue(marked("service", "2"));
		click(service, R.id.tv_base_top_more);
		shareByQQ(service);
		assertEquals(TMsgHintActivity.class.getName(), Shadows.shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		list = (ListView) service.findViewById(R.id.id_stickynavlayout_innerscrollview);
		row(list, "服务很好").findViewById(R.id.tv_business_info_comm_hint).performClick();
		Activity comments = AppRunner.follow(service);
		String screen = AppRunner.screen(comments);
		assertTrue(screen, screen.contains("全部评价(1)") && screen.contains("有图评价(1)") && screen.contains("阿花"));
	}

	@Test
	public void freeAndDailyDiscountListsOpenTheirServices() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		click(home, R.id.iv_free_share);
		Activity free = AppRunner.follow(home);
		ListView list = (ListView) free.findViewById(R.id.listview);
		String rows = rows(list);
		assertTrue(rows, rows.contains("面部补水体验") && rows.contains("瑜伽体验课") && !rows.contains("美白护理套餐"));
		clickItem(list, list.getHeaderViewsCount());
		assertEquals("1", Shadows.shadowOf(free).getNextStartedActivity().getStringExtra("id"));
		login();
		row(list, "瑜伽体验课").findViewById(R.id.tv_free_rob).performClick();
		Activity order = AppRunner.follow(free);
		assertEquals("瑜伽体验课", text(order, R.id.tv_sfl_service_name));
		click(home, R.id.iv_daily_discount);
		Activity discount = AppRunner.follow(home);
		list = (ListView) discount.findViewById(R.id.listview);
		rows = rows(list);
		assertTrue(rows, rows.contains("美白护理套餐") && rows.contains("5.0折") && !rows.contains("面部补水体验"));
		View cell = ((ViewGroup) row(list, "艾灸调理")).getChildAt(1);
		cell.performClick();
		Intent open = Shadows.shadowOf(discount).getNextStartedActivity();
		assertEquals(NewServiceDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
		cell.findViewById(R.id.tv_discount_buy).performClick();
		order = AppRunner.follow(discount);
		assertEquals("59.00元", text(order, R.id.tv_sgl_total_money));
	}

	@Test
	public void searchKeepsItsHistoryAndShowsMerchantsAndServices() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		click(home, R.id.et_main_search_content);
		Activity search = AppRunner.follow(home);
		clickItem((AdapterView<?>) search.findViewById(R.id.gv_fnsp), 1);
		assertEquals("艾灸", Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("key"));
		((TextView) search.findViewById(R.id.et_search_content)).setText("  美 ");
		click(search, R.id.tv_search);
		Activity result = AppRunner.follow(search);
		String screen = AppRunner.screen(result);
		assertTrue(screen, screen.contains("丽人美容会所") && screen.contains("南山美肤坊") && !screen.contains("本草养生馆"));
		((CompoundButton) result.findViewById(R.id.cb_ansr)).setChecked(false);
		AppRunner.settle();
		screen = AppRunner.screen(result);
		assertTrue(screen, screen.contains("美白护理套餐") && screen.contains("纯色美甲") && !screen.contains("艾灸调理"));
		((TextView) result.findViewById(R.id.et_search_content)).setText("艾灸");
		click(result, R.id.tv_search);
		screen = AppRunner.screen(result);
		assertTrue(screen, screen.contains("艾灸调理") && !screen.contains("纯色美甲"));
		// 再次打开搜索：历史记录里有这次的关键字，清除后没有了
		search = AppRunner.launch(NewSearchActivity.class, new Intent());
		assertEquals("美", ((AdapterView<?>) search.findViewById(R.id.lv_history)).getAdapter().getItem(0));
		click(search, R.id.ll_search_clear);
		assertEquals(View.GONE, search.findViewById(R.id.lv_history).getVisibility());
		assertEquals(search.getString(R.string.new_search_data_no), text(search, R.id.tv_search_hint));
		assertEquals(View.GONE, AppRunner.launch(NewSearchActivity.class, new Intent()).findViewById(R.id.lv_history).getVisibility());
	}

	/** NewSearchActivity's history: a keyword searched again moves to the top instead of showing twice. */
	@Test
	public void historyKeepsEachKeywordOnceNewestFirstAndClears() {
		SearchListManager manager = new SearchListManager(RuntimeEnvironment.getApplication());
		manager.insert("yoga");
		manager.insert("hair");
		manager.insert("yoga");
		assertEquals(Arrays.asList("yoga", "hair"), manager.getHistoryList());
		assertEquals(2, manager.clear());
		assertTrue(manager.getHistoryList().isEmpty());
	}

	@Test
	public void collectionsAskForLoginThenListBothKindsAndUncollect() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		click(home, R.id.tv_main_collect);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		login();
		click(home, R.id.tv_main_collect);
		NewMyCollectListActivity collect = (NewMyCollectListActivity) AppRunner.follow(home);
		clickText(row(collectList(collect, 0), "本草养生馆"), collect.getString(R.string.del));
		confirm();
		assertEquals(collect.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		assertFalse(marked("merchant", "2"));
		((CompoundButton) collect.findViewById(R.id.rb_collect)).setChecked(false);
		AppRunner.settle();
		String screen = AppRunner.screen(collect);
		assertTrue(screen, screen.contains("美白护理套餐") && !screen.contains("本草养生馆"));
		clickText(row(collectList(collect, 1), "美白护理套餐"), collect.getString(R.string.del));
		confirm();
		assertFalse(marked("service", "2"));
	}

	/** The map's one marker and its centre are at this place. */
	private static void assertPlace(Activity map, double lat, double lng) {
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baidu.getOverlays().size());
		assertEquals(lat, ((MarkerOptions) baidu.getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(lng, baidu.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void merchantDetailSurvivesRecreation() throws Exception {
		ActivityController<NewMerchantDetailActivity> c = Robolectric.buildActivity(NewMerchantDetailActivity.class,
				new Intent().putExtra("id", "1")).setup();
		AppRunner.settle();
		Activity merchant = c.recreate().get();// as on a rotation: the list is made again from the kept merchant
		AppRunner.settle();
		assertTrue(AppRunner.screen(merchant).contains("美白护理套餐"));
	}

	@Test
	public void mapShowsTheMerchantsPlace() throws Exception {
		Activity merchant = AppRunner.launch(NewMerchantDetailActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) merchant.findViewById(R.id.id_stickynavlayout_innerscrollview);
		row(list, "天河路100号").findViewById(R.id.ll_business_info_address).performClick();
		Activity map = AppRunner.follow(merchant);
		assertTrue(AppRunner.screen(map).contains("丽人美容会所"));
		assertPlace(map, 23.1320, 113.3270);
	}

	@Test
	public void selectPositionTakesAPlaceTheSearchFinds() throws Exception {
		System.setProperty("location.latitude", "23.1300");
		System.setProperty("location.longitude", "113.3200");
		System.setProperty("location.city", "广州市");
		System.setProperty("location.address", "天河路1号");
		System.setProperty("poi.places", "天河城|天河路208号|广州市|23.1325|113.3230;正佳广场|天河路228号|广州市|23.1318|113.3268");
		try {
			AppRunner.settle();// the application's own first fix, taken at its start, is in
			Activity map = AppRunner.launch(MapActivity.class, new Intent().putExtra("is_publish", true));
			assertEquals("天河路1号", text(map, R.id.tv_map_address));
			click(map, R.id.tv_map_address);
			Intent pick = Shadows.shadowOf(map).peekNextStartedActivity();
			Activity select = AppRunner.follow(map);
			((TextView) select.findViewById(R.id.et_position_search)).setText("正佳");
			AppRunner.settle();
			ListView places = (ListView) select.findViewById(R.id.lv_position);
			assertEquals(1, places.getAdapter().getCount());
			clickItem(places, 0);
			assertTrue(select.isFinishing());
			Shadows.shadowOf(map).receiveResult(pick, Activity.RESULT_OK,
					Shadows.shadowOf(select).getResultIntent());
			assertEquals("天河路228号", text(map, R.id.tv_map_address));
			assertPlace(map, 23.1318, 113.3268);
			click(map, R.id.tv_base_top_more);
			assertEquals(23.1318, Shadows.shadowOf(map).getResultIntent().getDoubleExtra("la", 0), 1e-9);
		} finally {
			for (String key : new String[] { "location.latitude", "location.longitude", "location.city", "location.address", "poi.places" }) {
				System.clearProperty(key);
			}
		}
	}

	@Test
	public void collectingAndBuyingAskForALoginAndUnknownOrBlankFindNothing() throws Exception {
		int marks = StubServer.table("marks").size();
		Activity merchant = AppRunner.launch(NewMerchantDetailActivity.class, new Intent().putExtra("id", "1"));
		click(merchant, R.id.tv_business_collect);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(marks, StubServer.table("marks").size());
		Activity service = AppRunner.launch(NewServiceDetailActivity.class, new Intent().putExtra("id", "2"));
		ShadowDialog.getLatestDialog().dismiss();
		click(service, R.id.tv_service_buy);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Shadows.shadowOf(service).getNextStartedActivity());
		Activity unknown = AppRunner.launch(NewMerchantDetailActivity.class, new Intent().putExtra("id", "99"));
		assertTrue(AppRunner.screen(unknown).contains(unknown.getString(R.string.no_data)));
		Activity search = AppRunner.launch(NewSearchActivity.class, new Intent());
		((TextView) search.findViewById(R.id.et_search_content)).setText("   ");
		click(search, R.id.tv_search);
		assertNull(Shadows.shadowOf(search).getNextStartedActivity());
	}
}
