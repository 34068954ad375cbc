package com.albetia.mifenwonew;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.calderio.app.R;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What MerchantTest and ServiceOrderTest do on the screens: log in, click, read list rows, popups and dialogs. */
final class ServiceScreens {

	private ServiceScreens() {
	}

	/** Logs user 1 in the way the login dialog stores it. */
	static void login() {
		new LoginInfoManager(RuntimeEnvironment.getApplication()).insertUserID("1");
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "user_id", "1");
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "user_tel", "13800000001");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRunner.settle();
	}

	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		AppRunner.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A view of the popup window shown last. */
	static View popup(int id) {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Confirms the option dialog shown last. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		AppRunner.settle();
	}

	/** The text of every row the list's adapter makes, the rows off screen too. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/** The position in the list of the row that shows this text. */
	static int position(ListView list, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			text(list.getAdapter().getView(i, null, list), sb);
			if (sb.indexOf(shown) >= 0) {
				return i;
			}
		}
		throw new AssertionError(shown + " not in " + rows(list));
	}

	/** The row the list's adapter makes that shows this text. */
	static View row(ListView list, String shown) {
		return list.getAdapter().getView(position(list, shown), null, list);
	}

	/** Clicks the view under root that shows exactly this text. */
	static void clickText(View root, String shown) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		AppRunner.settle();
	}

	private static void text(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			text(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
