/*
 * Keeps user profile strings in one private preferences file. Values are read with an empty-string
 * default and written either one key at a time or by copying a model's non-empty fields through
 * reflection. A single editor, created in the constructor, is reused for every write, and each
 * save path calls commit(), which writes synchronously. resetUserInfo blanks a fixed list of
 * profile keys instead of deleting them.
 */
package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.mifenwonew.constant.SharedContents;
import com.albetia.mifenwonew.model.MainUserInfoModel;
import com.albetia.mifenwonew.model.NewLoginModel;

import java.lang.reflect.Field;

public class SharedManager {

	private SharedPreferences preferences;
	/**
	 * One editor serves every write of this instance, so pending puts from any method are flushed
	 * by whichever commit runs next.
	 */
	private SharedPreferences.Editor editor;
	private Context mContext;
	@SuppressWarnings("unused")
	private String tag = SharedManager.class.getName();

	public SharedManager(Context context) {
		this.mContext = context;
		preferences = mContext.getSharedPreferences(SharedContents.CONFIG_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getUserInfo(String key) {
		// Returns "" both for an absent key and for one blanked by resetUserInfo, so callers
		// cannot tell the two apart.
		return preferences.getString(key, "");
	}

	public void saveUserInfo(String key, String value) {
		editor.putString(key, value).commit();
	}

	/**
	 * Each declared field becomes a key equal to the field name, holding its toString value. Null
	 * or empty fields are skipped, so values stored earlier under those names survive.
	 */
	public void saveUserInfo(MainUserInfoModel model) {

		if (model != null) {

			Field[] field = model.getClass().getDeclaredFields();

			try {

				for (Field f : field) {
					f.setAccessible(true);
					if (f.get(model) != null && !TextUtils.isEmpty(f.get(model).toString())) {
						editor.putString(f.getName(), f.get(model).toString());
					}

				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				// Committing in finally means fields copied before an exception are still saved,
				// while fields after it are not.
				editor.commit();

			}

		}

	}

	/**
	 * Same reflective copy as the overload above, applied to the login model's declared fields.
	 */
	public void saveUserInfo(NewLoginModel model) {

		if (model != null) {

			Field[] field = model.getClass().getDeclaredFields();

			try {

				for (Field f : field) {
					// the model's fields are private, so access has to be opened first
					f.setAccessible(true);
					if (f.get(model) != null && !TextUtils.isEmpty(f.get(model).toString())) {
						editor.putString(f.getName(), f.get(model).toString());
					}

				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				editor.commit();

			}

		}

	}

	public String getUserID() {

		return preferences.getString(SharedContents.USER_ID, "");

	}

	public String getFirstLaunch() {

		return preferences.getString(SharedContents.FIRST, "");

	}

	/**
	 * Keys are set to "" instead of being removed, which the getters here report the same as
	 * absent. Keys outside this list, such as the first-launch flag, keep their values.
	 */
	public void resetUserInfo() {

		editor.putString(SharedContents.USER_BIRTHDAY, "");
		editor.putString(SharedContents.FEW_DAYS, "");
		editor.putString(SharedContents.IS_PUBLIC, "");
		editor.putString(SharedContents.REDUCING_TYPE, "");
		editor.putString(SharedContents.USER_ID, "");
		editor.putString(SharedContents.USER_IMAGE, "");
		editor.putString(SharedContents.BLOOD_TYPE, "");
		editor.putString(SharedContents.NICK_NAME, "");
		editor.putString(SharedContents.USER_AGE, "");
		editor.putString(SharedContents.USER_EMAIL, "");
		editor.putString(SharedContents.HEIGHT, "");
		editor.putString(SharedContents.WEIGHT, "");
		editor.putString(SharedContents.CONSTELLATION, "");
		editor.putString(SharedContents.EMIPRICAL_VALUE, "");
		editor.putString(SharedContents.POINTS, "");
		editor.putString(SharedContents.IS_PREGNANT, "");
		editor.putString(SharedContents.MENSTRUATION_END_TIME, "");
		editor.putString(SharedContents.PREGNANT_TIME, "");
		editor.putString(SharedContents.PRE_DATE, "");
		editor.putString(SharedContents.LAST_MENTSTRUATION, "");
		editor.putString(SharedContents.CYCLE, "");
		editor.putString(SharedContents.MENTSTRUATION_DAYS, "");
		editor.putString(SharedContents.USER_LEVEL, "");
		editor.putString(SharedContents.NEXT_EMPIRICAL_VALUE, "");
		editor.putString(SharedContents.UPDATE_RECODE, "");
		editor.commit();
	}

}
