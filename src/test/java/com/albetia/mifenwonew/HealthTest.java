package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.CalendarAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.fragment.TMainBoxListFragment;
import com.albetia.mifenwonew.model.CalendarDaysModel;
import com.albetia.mifenwonew.model.CalendarModel;
import com.albetia.mifenwonew.model.NewLoginModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WindowUtils;
import com.albetia.stubserver.StubServer;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The health tools: cycle calendar, weight trend, slimming plan, constellation and blood type. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	private static final String XIAOMI = "13800000001";// user 1: 28-day cycle, period began 12 days ago
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		StubServer.reset();
		// the calendar's record window keeps whether it is up in a static flag: a window an earlier test left open
		// would make the next tap only close it
		Field show = WindowUtils.class.getDeclaredField("show");
		show.setAccessible(true);
		show.setBoolean(null, false);
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	/** Logs in by SMS code through the app's calls, storing the login as LoginDialog does. */
	private void login(String tel) {
		NewWJHDataManager.getCode("0", tel);
		String json = NewWJHDataManager.login("", StubServer.code(tel), tel);
		NewLoginModel user = ModelUtils.getModel("code", "result", NewLoginModel.class, json, true);
		new LoginInfoManager(context).insertUserID(user.getUser_id());
		UserInfoUtils.saveUserInfo(context, user);
	}

	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T t = (T) f.get(o);
		return t;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View popup(int id) {
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w.getContentView().findViewById(id);
	}

	private static Map<String, Object> record(String uid, String day) {
		for (Map<String, Object> r : StubServer.table("records")) {
			if (uid.equals(r.get("user_id")) && day.equals(r.get("record_time"))) {
				return r;
			}
		}
		return null;
	}

	private int todayCell(NewCalendarActivity a) throws Exception {
		CalendarAdapter adapter = field(a, "adapter");
		for (int i = 0; i < adapter.daysModels.size(); i++) {
			if (adapter.daysModels.get(i).isToday()) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a day of the calendar grid. */
	private static void tapDay(NewCalendarActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.amgv_cale_calendar);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		AppRunner.settle();
	}

	/** The box tab's first row: a user with no cycle yet records it first, one with a cycle gets the calendar. */
	@Test
	public void boxTabOpensTheCalendarOnceTheCycleIsKnown() throws Exception {
		for (String tel : new String[] { "13900000009", XIAOMI }) {
			login(tel);
			MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
			((RadioButton) home.findViewById(R.id.rb_main_nest)).setChecked(true);
			AppRunner.settle();
			ListView rows = null;
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				rows = f instanceof TMainBoxListFragment ? (ListView) f.getView().findViewById(R.id.listview) : rows;
			}
			int first = rows.getHeaderViewsCount();// 我的状态
			rows.performItemClick(null, first, first);
			Class<?> next = tel.equals(XIAOMI) ? NewCalendarActivity.class : RecordActivity.class;
			assertEquals(next.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Past her due date the box tab shows breastfeeding and keeps that stage for the other screens. */
	@Test
	public void boxTabKeepsTheBreastfeedingStage() {
		StubServer.row("users", "user_id", "2").put("pre_date", LocalDate.now().minusDays(1).toString());
		login("13800000002");
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		((RadioButton) home.findViewById(R.id.rb_main_nest)).setChecked(true);
		AppRunner.settle();
		assertEquals("7", UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_STATE));
	}

	/** A cycle user with no stored cycle length gets the safe days. */
	@Test
	public void boxTabTakesAnEmptyCycle() {
		StubServer.row("users", "user_id", "1").put("cycle", "");
		login(XIAOMI);
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		((RadioButton) home.findViewById(R.id.rb_main_nest)).setChecked(true);
		AppRunner.settle();
		assertEquals("4", UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_STATE));
	}

	@Test
	public void calendarShowsTheCycleAndRecordsADay() throws Exception {
		login(XIAOMI);
		NewCalendarActivity a = AppRunner.launch(NewCalendarActivity.class, new Intent(context, NewCalendarActivity.class));
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "年" + String.format("%02d", today.getMonthValue()) + "月", text(a, R.id.tv_cale_month));
		// the user's period began 12 days ago (28-day cycle, 5 days): today is in the ovulation days, the tip is the server's
		assertEquals("今天是排卵期（未记录）", text(a, R.id.tv_cale_today_type));
		assertEquals("排卵期是受孕的好时机。", text(a, R.id.tv_cale_health));

		CalendarAdapter adapter = field(a, "adapter");
		int cell = todayCell(a);
		tapDay(a, cell);
		popup(R.id.iv_record_love).performClick();
		AppRunner.settle();
		assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", record("1", today.toString()).get("is_make_love"));
		assertEquals("1", adapter.daysModels.get(cell).getModel().getIs_make_love());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cale_record_love).getVisibility());
		popup(R.id.fl_record_ground).performClick();

		tapDay(a, cell);
		popup(R.id.iv_record_weight).performClick();
		((EditText) popup(R.id.et_weight)).setText("52.5");
		popup(R.id.bn_weight_sure).performClick();
		AppRunner.settle();
		assertEquals("52.50", record("1", today.toString()).get("weight"));
		assertEquals("体重  52.5kg", text(a, R.id.tv_cale_record_weight));

		// months move: back one, the grid and the header follow
		a.findViewById(R.id.iv_cale_last).performClick();
		AppRunner.settle();
		LocalDate before = today.minusMonths(1);
		assertEquals(before.getYear() + "年" + String.format("%02d", before.getMonthValue()) + "月", text(a, R.id.tv_cale_month));
		assertEquals("" + before.getMonthValue(), ((CalendarAdapter) field(a, "adapter")).getShowMonth());
		for (int i = 0; i < 3; i++) {// it stops three months back
			a.findViewById(R.id.iv_cale_last).performClick();
			AppRunner.settle();
		}
		assertEquals("" + today.minusMonths(3).getMonthValue(), ((CalendarAdapter) field(a, "adapter")).getShowMonth());
	}

	@Test
	public void calendarRecordsAPeriodStart() throws Exception {
		// a period began 25 days ago and nothing is recorded since: today may start the next one
		String today = LocalDate.now().toString();
		StubServer.row("users", "user_id", "1").put("last_menstruation_time", LocalDate.now().minusDays(25).toString());
		StubServer.table("records").removeIf(r -> "1".equals(r.get("user_id")));
		login(XIAOMI);
		NewCalendarActivity a = AppRunner.launch(NewCalendarActivity.class, new Intent(context, NewCalendarActivity.class));
		tapDay(a, todayCell(a));
		popup(R.id.iv_record_come).performClick();
		AppRunner.settle();
		assertEquals("1", record("1", today).get("is_menstruation_start"));
		assertEquals(today, StubServer.row("users", "user_id", "1").get("last_menstruation_time"));
		// the cycle just seen (25 days) is kept, and the reloaded month starts a period today
		assertEquals("25", UserInfoUtils.getUserInfo(context, "cycle"));
		assertEquals(0, UserInfoUtils.getGapCount(today, UserInfoUtils.getUserInfo(context, "last_menstruation_time")));
		assertEquals("今天是月经期", text(a, R.id.tv_cale_today_type));
		assertEquals("经期注意保暖，少吃生冷食物。", text(a, R.id.tv_cale_health));
	}

	/** What a day may take: the screen's period rules, future days, and the server's weight range. */
	@Test
	public void calendarRefusesWhatTheDayCannotTake() throws Exception {
		login(XIAOMI);// period began 12 days ago, ended 8 days ago
		NewCalendarActivity a = AppRunner.launch(NewCalendarActivity.class, new Intent(context, NewCalendarActivity.class));
		int cell = todayCell(a);
		String today = LocalDate.now().toString();
		tapDay(a, cell);
		UserInfoUtils.saveUserInfo(context, "user_id", "99");// a user the server does not know: 101
		popup(R.id.iv_record_love).performClick();// on a day with nothing recorded yet
		AppRunner.settle();
		assertEquals("记录失败", ShadowToast.getTextOfLatestToast());
		UserInfoUtils.saveUserInfo(context, "user_id", "1");
		popup(R.id.iv_record_come).performClick();// 8 days after the last end: too soon for a new start
		assertEquals("记录数据有误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		popup(R.id.iv_record_gone).performClick();// 12 days after the start: too late for its end
		assertEquals("记录数据有误", ShadowToast.getTextOfLatestToast());
		popup(R.id.iv_record_weight).performClick();
		((EditText) popup(R.id.et_weight)).setText("500");
		popup(R.id.bn_weight_sure).performClick();
		AppRunner.settle();
		assertEquals("记录数据有误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, record("1", today));
		assertEquals("50.00", StubServer.row("users", "user_id", "1").get("weight"));
		popup(R.id.fl_weight_ground).performClick();

		a.findViewById(R.id.iv_cale_next).performClick();// next month: every day is still to come
		AppRunner.settle();
		PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapDay(a, 10);
		assertTrue(shown == Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	private static XYSeries chart(Activity a) throws Exception {
		FrameLayout frame = (FrameLayout) a.findViewById(R.id.fl_trend);
		XYMultipleSeriesDataset data = field(frame.getChildAt(frame.getChildCount() - 1), "dataset");
		return data.getSeriesAt(0);
	}

	@Test
	public void weightTrendDrawsTheMonthsRecords() throws Exception {
		login(XIAOMI);// 162 cm; 51 kg eight days ago, 50 kg yesterday; exercise on both days
		Intent weight = new Intent(context, WeightTrendActivity.class).putExtra("weight", true);
		WeightTrendActivity a = AppRunner.launch(WeightTrendActivity.class, weight);
		assertEquals("19.05", text(a, R.id.tv_trend_bmi));// the latest weight over the height squared
		XYSeries s = chart(a);
		// x: the day in the last 30 (+2), newest record first
		assertEquals("30.0 50.0 23.0 51.0", s.getX(0) + " " + s.getY(0) + " " + s.getX(1) + " " + s.getY(1));
		a = AppRunner.launch(WeightTrendActivity.class, new Intent(context, WeightTrendActivity.class).putExtra("weight", false));
		s = chart(a);
		// ten weeks, oldest first: the days with exercise in each
		assertEquals(10, s.getItemCount());
		assertEquals("2.0 0.0 11.0 1.0 1.0", s.getX(0) + " " + s.getY(0) + " " + s.getX(9) + " " + s.getY(9) + " " + s.getY(8));
	}

	private static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		AppRunner.settle();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString();
	}

	@Test
	public void slimmingPlanIsChangedCancelledAndStarted() throws Exception {
		SlimmingPlanActivity a = AppRunner.launch(SlimmingPlanActivity.class, new Intent(context, SlimmingPlanActivity.class));
		a.findViewById(R.id.rl_plan_two).performClick();// a guest is asked to log in
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_sl_tel) != null);
		login(XIAOMI);// on plan 2
		a = AppRunner.launch(SlimmingPlanActivity.class, new Intent(context, SlimmingPlanActivity.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_plan_two).getVisibility());
		Map<String, Object> u = StubServer.row("users", "user_id", "1");
		a.findViewById(R.id.rl_plan_three).performClick();
		assertEquals("确定要更换瘦身计划吗？", dialogText());
		dialogButton(R.id.tv_dialog_cancel);// 今天开始
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", u.get("reducing_type"));
		assertEquals(LocalDate.now().toString(), u.get("_reduce_start"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_plan_three).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_plan_two).getVisibility());

		a.findViewById(R.id.rl_plan_three).performClick();// the plan on: cancel it
		assertEquals("确定要放弃当前的瘦身计划吗？", dialogText());
		dialogButton(R.id.tv_dialog_sure);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", u.get("reducing_type"));
		assertEquals("0", UserInfoUtils.getUserInfo(context, "reducing_type"));
		assertEquals(View.GONE, a.findViewById(R.id.iv_plan_three).getVisibility());

		a.findViewById(R.id.rl_plan_one).performClick();// no plan: start one, tomorrow
		assertEquals("确定开始这个瘦身计划吗？", dialogText());
		dialogButton(R.id.tv_dialog_sure);
		assertEquals("1", u.get("reducing_type"));
		assertEquals(LocalDate.now().plusDays(1).toString(), u.get("_reduce_start"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_plan_one).getVisibility());
	}

	/** Picks the row of a picker that the pair screen opened, and hands its result back. */
	private static void pick(Activity pair, int row) throws Exception {
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(pair).getNextStartedActivityForResult();
		Activity picker = AppRunner.launch(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class),
				asked.intent);
		ListView list = (ListView) picker.findViewById(R.id.lv_city);
		list.performItemClick(null, row, row);
		assertTrue(picker.isFinishing());
		Shadows.shadowOf(pair).receiveResult(asked.intent, Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
	}

	@Test
	public void constellationAndBloodTypeTools() throws Exception {
		ConstellationBloodActivity home = AppRunner.launch(ConstellationBloodActivity.class,
				new Intent(context, ConstellationBloodActivity.class));
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(1, ads.getAdapter().getCount());// the server's adverts of place 3

		home.findViewById(R.id.tv_con_nature).performClick();
		ConstellationActivity nature = (ConstellationActivity) AppRunner.follow(home);
		ListView list = (ListView) nature.findViewById(R.id.lv_city);
		assertEquals(12, list.getAdapter().getCount());
		View leo = list.getAdapter().getView(4, null, list);
		leo.findViewById(R.id.rl_nature).performClick();
		assertEquals("狮子座 自信大方，乐于助人", ((TextView) leo.findViewById(R.id.tv_constellation)).getText() + " "
				+ ((TextView) leo.findViewById(R.id.tv_nature)).getText());
		assertEquals(View.VISIBLE, leo.findViewById(R.id.tv_nature).getVisibility());

		home.findViewById(R.id.tv_blood_nature).performClick();
		Activity blood = AppRunner.follow(home);
		assertEquals("O型 自信果断，富有活力", text(blood, R.id.tv_blood_o_name) + " " + text(blood, R.id.tv_blood_o_nature));

		home.findViewById(R.id.tv_con_pair).performClick();
		Activity pair = AppRunner.follow(home);
		((EditText) pair.findViewById(R.id.et_pair_man)).setText("小明");
		pair.findViewById(R.id.tv_pair_fate).performClick();// her name empty
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) pair.findViewById(R.id.et_pair_woman)).setText("小红");
		pair.findViewById(R.id.tv_pair_fate).performClick();// no constellation yet
		assertEquals("请选择星座", ShadowToast.getTextOfLatestToast());
		pair.findViewById(R.id.tv_pair_man).performClick();
		pick(pair, 4);// 狮子座
		pair.findViewById(R.id.tv_pair_woman).performClick();
		pick(pair, 0);// 白羊座
		assertEquals("狮子座", text(pair, R.id.tv_pair_man));
		pair.findViewById(R.id.tv_pair_fate).performClick();
		Activity page = AppRunner.follow(pair);
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_msg_message)).getLastLoadedUrl();
		assertEquals("http://api.service-host.example/getpairing/5/1/1.html", url);

		home.findViewById(R.id.tv_blood_pair).performClick();
		pair = AppRunner.follow(home);
		pair.findViewById(R.id.tv_pair_man).performClick();
		pick(pair, 3);
		assertEquals("O型", text(pair, R.id.tv_pair_man));
	}

	private CalendarAdapter month(int jumpMonth, int year, int month, CalendarModel model) {
		return new CalendarAdapter(context, context.getResources(), jumpMonth, 0, year, month, 15, model);
	}

	private static String days(CalendarAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (CalendarDaysModel d : adapter.daysModels) {
			sb.append(d.getDay()).append(d.isMonth() ? " " : "' ");
		}
		return sb.toString().trim();
	}

	/** The month grid: weeks from Sunday, the days before the 1st from the month before, six rows when needed. */
	@Test
	public void calendarGridArithmetic() {
		UserInfoUtils.saveUserInfo(context, "is_pregnant", "0");
		CalendarAdapter feb = month(0, 2024, 2, new CalendarModel());// a leap February from a Thursday
		assertEquals(35, feb.getCount());
		assertTrue(days(feb), days(feb).startsWith("28' 29' 30' 31' 1 2 "));
		assertTrue(days(feb), days(feb).endsWith(" 28 29 null' null'"));
		assertTrue(days(month(0, 2023, 3, new CalendarModel())).startsWith("26' 27' 28' 1 "));
		assertTrue(days(month(0, 2027, 1, new CalendarModel())).startsWith("27' 28' 29' 30' 31' 1 "));
		CalendarAdapter aug = month(0, 2026, 8, new CalendarModel());// 31 days from a Saturday: six rows
		assertEquals(42, aug.getCount());
		assertEquals("31", aug.daysModels.get(36).getDay());
		// moving months from the current one, across years
		String[][] steps = { { "2026", "11", "3", "2027-2" }, { "2026", "1", "-1", "2025-12" }, { "2026", "12", "12", "2027-12" } };
		for (String[] s : steps) {
			CalendarAdapter c = month(Integer.parseInt(s[2]), Integer.parseInt(s[0]), Integer.parseInt(s[1]), new CalendarModel());
			assertEquals(s[3], c.getShowYear() + "-" + c.getShowMonth());
		}
	}

	/** Phases of a past month from the server's calendar (28-day cycle): 7 start, 5 period, 8 its end, 6 ovulation, 0 safe. */
	@Test
	public void cyclePhasesFollowTheRecords() {
		login(XIAOMI);
		// nothing recorded: the start the user set gives the month its phases (5 days from her setting)
		StubServer.table("records").clear();
		StubServer.row("users", "user_id", "1").put("last_menstruation_time", "2024-02-05");
		CalendarModel set = ModelUtils.getModel("code", "result", CalendarModel.class, UserDataManager.getCaledar("1", "", "2024-2"), true);
		CalendarAdapter feb = month(0, 2024, 2, set);
		String states = "";
		for (int day : new int[] { 1, 5, 6, 9, 29 }) {
			states += feb.daysModels.get(3 + day).getState();
		}
		assertEquals("107580", states);
		// recorded periods in January and February
		String[][] marks = { { "1", "2024-01-10" }, { "2", "2024-01-14" }, { "1", "2024-02-07" }, { "2", "2024-02-11" } };
		for (String[] m : marks) {
			assertEquals(100, JsonParse.getResponceCode(UserDataManager.record("1", m[0], m[1], "0.00")));
		}
		CalendarModel model = ModelUtils.getModel("code", "result", CalendarModel.class, UserDataManager.getCaledar("1", "", "2024-2"), true);
		feb = month(0, 2024, 2, model);
		states = "";
		for (int day : new int[] { 1, 3, 7, 8, 11, 12, 15, 29 }) {
			states += feb.daysModels.get(3 + day).getState();
		}
		assertEquals("60758066", states);
		assertEquals("1", feb.daysModels.get(3 + 7).getModel().getIs_menstruation_start());
		assertEquals("1", feb.daysModels.get(3 + 11).getModel().getIs_menstruation_end());
	}

	/** Pregnancy phases by the day of the 280: early to day 84, middle to 196, late to 280, then lactation. */
	@Test
	public void pregnancyPhasesCountTheDays() throws Exception {
		login("13800000002");
		UserInfoUtils.saveUserInfo(context, "pre_date", "2024-08-15");// 196 days after 1 February
		CalendarAdapter feb = month(0, 2024, 2, new CalendarModel());
		assertEquals("12", feb.daysModels.get(4).getState() + feb.daysModels.get(5).getState());
		UserInfoUtils.saveUserInfo(context, "pre_date", "2024-02-10");
		feb = month(0, 2024, 2, new CalendarModel());
		assertEquals("39", feb.daysModels.get(13).getState() + feb.daysModels.get(14).getState());
		// no due date: counted from a week before the period's end (7 March 2024, so 29 February)
		UserInfoUtils.saveUserInfo(context, "pre_date", "");
		UserInfoUtils.saveUserInfo(context, "menstruation_end_time", "2024-03-07");
		CalendarAdapter may = month(0, 2024, 5, new CalendarModel());// 1 May is a Wednesday
		assertEquals("12", may.daysModels.get(2 + 23).getState() + may.daysModels.get(2 + 24).getState());
		// the screen asks the server for the tips of the same phase
		NewCalendarActivity a = AppRunner.launch(NewCalendarActivity.class, new Intent(context, NewCalendarActivity.class));
		Method type = NewCalendarActivity.class.getDeclaredMethod("getType", String.class);
		type.setAccessible(true);
		assertEquals("12", type.invoke(a, "2024-05-23") + "" + type.invoke(a, "2024-05-24"));
	}
}
