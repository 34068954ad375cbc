package com.albetia.mifenwonew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.NewLoginModel;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.model.SystemMessageModel;
import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.mifenwonew.model.TMsgUserInfoModel;
import com.albetia.stubserver.StubServer;
import com.albetia.utils.tools.ModelUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data managers against the stub server, their answers read with JsonParse and ModelUtils as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@Test
	public void answerCodesAndResults() {
		String sign = MainDataManager.addSigninfo("1");
		assertEquals(100, JsonParse.getResponceCode(sign));
		long days = ChronoUnit.DAYS.between(LocalDate.parse("2025-01-10"), LocalDate.now()) + 1;
		assertEquals("" + days, JsonParse.getResult(sign, "result", "few_days", JsonParse.TYPE_INT));
		assertEquals("125", StubServer.row("users", "user_id", "1").get("points"));
		assertEquals(103, JsonParse.getResponceCode(MainDataManager.addSigninfo("1")));// 今天已签到
		assertEquals(104, JsonParse.getResponceCode(MainDataManager.getUserInfo("99")));
		Map<String, String> edit = new HashMap<String, String>();
		edit.put("user_id", "1");
		edit.put("nick_name", "小花?&+=/ 啊");// 参数按 UTF-8 编码后原样到达
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.editUserInfo(edit)));
		assertEquals("小花?&+=/ 啊", StubServer.row("users", "user_id", "1").get("nick_name"));
		StubServer.stop();
		try {
			assertEquals(-1, JsonParse.getResponceCode(MainDataManager.getUserInfo("1")));
		} finally {
			StubServer.start();
		}
	}

	/** The welcome window's answer (MainActivity, LoginDialog) and the home tab's merchants with their nested lists. */
	@Test
	public void modelsFromAnswers() {
		String msgs = TDataManager.getMainMsgList("1");
		TMsgUserInfoModel user = JsonParse.getModelValue(TMsgUserInfoModel.class, msgs, "userinfo");
		List<TMsgListModel> list = JsonParse.getModelListValue(TMsgListModel.class, msgs, "systemlist");
		assertEquals("小米", user.getNick_name());
		assertEquals("" + list.size(), user.getCount_not_read());
		int seen = 0;
		for (Map<String, Object> m : StubServer.table("messages")) {
			seen += "0".equals(m.get("user_id")) || "1".equals(m.get("user_id")) ? 1 : 0;
		}
		assertEquals(seen, list.size());
		assertNull(JsonParse.getModelValue(TMsgUserInfoModel.class, msgs, "systemlist"));
		assertNull(JsonParse.getModelListValue(TMsgListModel.class, msgs, "userinfo"));

		NewMainListModel home = ModelUtils.getModel("code", "result", NewMainListModel.class,
				TDataManager.getMainList(1, "", ""), true);
		assertEquals(StubServer.table("merchants").size(), home.getMerchant_list().size());
		assertEquals(StubServer.table("merchantclasses").size(), home.getMerchant_class_list().size());
		assertEquals(StubServer.table("merchants").get(0).get("merchant_name"),
				home.getMerchant_list().get(0).getMerchant_name());
		assertTrue(home.getAdvert_list().size() > 0);
	}

	/** LoginDialog's code and quick login; ForgetPwdActivity's check that the phone is registered. */
	@Test
	public void verifyCodeAndRegisteredPhone() {
		String tel = "13912345678";
		assertEquals(101, JsonParse.getResponceCode(UserDataManager.userTelConfirm(tel)));
		assertEquals(103, JsonParse.getResponceCode(UserDataManager.userTelConfirm("1380000")));
		assertEquals(100, JsonParse.getResponceCode(NewWJHDataManager.getCode("0", tel)));
		assertEquals(105, JsonParse.getResponceCode(NewWJHDataManager.getCode("0", tel)));// 发送间隔未到
		String code = StubServer.code(tel);
		String wrong = code.equals("000000") ? "000001" : "000000";
		assertEquals(105, JsonParse.getResponceCode(NewWJHDataManager.login("t", wrong, tel)));
		String login = NewWJHDataManager.login("t", code, tel);
		assertEquals(100, JsonParse.getResponceCode(login));
		NewLoginModel model = ModelUtils.getModel("code", "result", NewLoginModel.class, login, true);
		assertEquals(StubServer.row("users", "user_tel", tel).get("user_id"), model.getUser_id());
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.userTelConfirm(tel)));
		assertEquals(105, JsonParse.getResponceCode(NewWJHDataManager.login("t", code, tel)));// 验证码已用过
	}

	/** SystemMessageActivity's pages of 30: page 2 holds the rest, a page past the end is empty. */
	@Test
	public void listsPage() {
		for (int i = 0; i < 35; i++) {
			Map<String, Object> m = new HashMap<String, Object>(StubServer.table("messages").get(0));
			m.put("system_id", "" + (100 + i));
			m.put("user_id", "2");
			StubServer.table("messages").add(m);
		}
		int all = 0;
		for (Map<String, Object> m : StubServer.table("messages")) {
			all += "0".equals(m.get("user_id")) || "2".equals(m.get("user_id")) ? 1 : 0;
		}
		Set<String> ids = new HashSet<String>();
		for (int p = 1; p <= 3; p++) {
			List<SystemMessageModel> page = ModelUtils.getModelList("code", "result", SystemMessageModel.class,
					UserDataManager.getSystemMessage("" + p, "2"), true);
			assertEquals(Math.max(0, Math.min(30, all - 30 * (p - 1))), page.size());
			for (SystemMessageModel m : page) {
				assertTrue(ids.add(m.getSystem_id()));
			}
		}
		assertEquals(all, ids.size());
	}

	/** UserDataActivity's avatar: a multipart post (CustomMultipartEntity) with the file and the user. */
	@Test
	public void avatarUploadReachesTheServer() throws Exception {
		File photo = File.createTempFile("avatar", ".jpg");
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, 6, 7, 8 };
		Files.write(photo.toPath(), bytes);
		String json = UserDataManager.editUserPhoto(photo.getPath(), "1");
		assertEquals(100, JsonParse.getResponceCode(json));
		String url = JsonParse.getResult(json, "result", "user_image", JsonParse.TYPE_STRING);
		assertEquals(url, StubServer.row("users", "user_id", "1").get("user_image"));
		assertArrayEquals(bytes, new URL(url).openStream().readAllBytes());
	}
}
