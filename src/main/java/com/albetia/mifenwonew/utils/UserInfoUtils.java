/*
 * Defines the key names used in the "MiFenWo" preferences file, plus static helpers that read,
 * write and blank those profile values directly or through SharedManager, LoginInfoManager and
 * SystemSetManager. Login data arrives through saveUserInfoByLogIn, which writes only non-empty
 * arguments in one commit. The stored "cycle" and "menstruation_days" values later serve
 * getUserState as fallbacks. getUserState turns the day gap measured by getGapCount into a short
 * numeric state code. Another helper reports whether the active network is Wi-Fi.
 */
package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.db.SystemSetManager;
import com.albetia.mifenwonew.model.MainUserInfoModel;
import com.albetia.mifenwonew.model.NewLoginModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoUtils {


	private static final String CONFIG_NAME = "MiFenWo";
	public final static String FIRST = "first";
	public final static String USER_ID = "user_id";
	public final static String USER_BIRTHDAY = "birthday";
	public final static String USER_TEL = "user_tel";
	public final static String FEW_DAYS = "few_days";
	public final static String IS_PUBLIC = "is_public";
	/**
	 * REDUCIHNG_TYPE and REDUCING_TYPE hold the same string, so both address one stored value.
	 */
	public final static String REDUCIHNG_TYPE = "reducing_type";
	public final static String REDUCING_TYPE = "reducing_type";
	public final static String USER_IMAGE = "user_image";
	public final static String NICK_NAME = "nick_name";
	public final static String USER_EMAIL = "user_email";
	public final static String HEIGHT = "height";
	public final static String WEIGHT = "weight";
	public final static String BLOOD_TYPE = "blood_type";
	public final static String IS_RECORD = "is_record";
	public final static String PUBLIC = "public_record";
	public final static String UNREAD = "is_no_read";
	public final static String UPDATE_RECODE = "update_record";
	public static final String INVITE_CODE = "invite_code";
	public final static String USER_AGE ="user_age";
	public final static String CONSTELLATION = "constellation";
	public final static String EMIPRICAL_VALUE="empirical_value";
	public final static String POINTS = "points";
	public final static String IS_PREGNANT="is_pregnant";
	public final static String MENSTRUATION_END_TIME="menstruation_end_time";
	public final static String PREGNANT_TIME="pregnant_time";
	public final static String PRE_DATE="pre_date";
	public final static String LAST_MENTSTRUATION="last_menstruation_time";
	public final static String CYCLE="cycle";
	public final static String MENTSTRUATION_DAYS="menstruation_days";
	public final static String USER_LEVEL="user_level";
	public final static String USER_LEVEL_NO="user_level_no";
	public final static String NEXT_EMPIRICAL_VALUE="next_empirical_value";

	public final static String CONSTELLATION_ID="constellation_id";
	public final static String BLOOD_ID="blood_id";
	
	public final static String CITY_NAME="city_name";
	public final static String CITY_ID="city_id";
	public final static String MERCHANT_ID="merchant_id";
	public final static String MERCHANT_NAME = "merchant_name";
	
	public final static String LO = "lo";
	public final static String LA = "la";
	
	public final static String DEVICE_TOKEN = "device_token";
	public final static String SAVE_FLOW = "save_flow";
	
	public final static String SOUND = "sound";
	public final static String SHOCK = "shock";
	public final static String PUSH = "push";
	
	public final static String BEGIN_TIME = "lactation_begin_time";
	public final static String PUBLISH_SU = "publish_su";
	
	public static String USER_STATE = "user_state";

	/**
	 * Opens the file named by CONFIG_NAME, written out here as a literal, and is reopened on every
	 * call rather than cached.
	 */
	public static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences("MiFenWo", Context.MODE_PRIVATE);
	}
	private static SharedPreferences.Editor getEditor(Context context)
	{
		return getSharedPreferences(context).edit();
	}
	/**
	 * 判断用户是否登录
	 * @return
	 */
	public static boolean isLogin(Context context) {
		LoginInfoManager lm = new LoginInfoManager(context);
		String uid = lm.getUserID();
		// TextUtils.isEmpty treats a null id and an empty id alike, so both count as logged out.
		return !TextUtils.isEmpty(uid);
	}
	/**
	 * 判断是否第一次启动
	 */
	public static boolean isWelcome(Context context)
	{
		SystemSetManager systemSetManager=new SystemSetManager(context);
		String isFirst = systemSetManager.getFirstLaunch();
		
		// Any value other than "1" counts as a first launch.
		return !isFirst.equals("1");
	}
	/**
	 * 判断是否省流量模式
	 * @param context
	 * @return
	 */
	public static boolean isSaveFlow(Context context)
	{
		// Saving mode is on by default: an absent key reads as "", which differs from "0", so only
		// an explicit "0" turns it off.
		return !getSharedPreferences(context).getString(UserInfoUtils.SAVE_FLOW, "").equals("0");
	}

	/**
	 * 判断当前的网络类型
	 * 
	 * @return 当前网络为wifi时返回true
	 */
	public static boolean getConnectedType(Context context) {
		boolean type = false;// 返回类型 , true为wifi模式 , false为其他
								// --- 所有的其他模式 , 都视作为 非wifi状态
		if (context == null) {
			return type;
		}
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not available, leaves the result false.
		if (mNetworkInfo != null) {
			if (mNetworkInfo.isAvailable()) {
				if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					type = true;
				} else {
					type = false;
				}
			}
		}

		return type;
	}

	/**
	 * Each of these wrappers builds a fresh SharedManager per call, so it shares no editor with
	 * other instances.
	 */
	public static void saveUserInfo(Context context, MainUserInfoModel model) {

		SharedManager sharedManager = new SharedManager(context);
		sharedManager.saveUserInfo(model);

	}

	public static void saveUserInfo(Context context, NewLoginModel model) {

		SharedManager sharedManager = new SharedManager(context);
		sharedManager.saveUserInfo(model);

	}

	public static String getUserInfo(Context context, String key) {

		SharedManager sharedManager = new SharedManager(context);
		return sharedManager.getUserInfo(key);

	}

	public static void saveUserInfo(Context context, String key, String value) {

		SharedManager sharedManager = new SharedManager(context);
		sharedManager.saveUserInfo(key, value);

	}

	/**
	 * Writes each non-empty argument under its key in a single commit. Null or empty arguments are
	 * skipped, so the previously stored value stays. Most literal keys match the constants above;
	 * for example, "birthday" is USER_BIRTHDAY.
	 */
	public static void saveUserInfoByLogIn(Context context, String birthday, String user_tel, String few_days, String is_public,
			String reducing_type, String user_id,String nick_name,String user_image,String user_age,String user_email,String height,String weight,String constellation,String blood_type
			,String empirical_value,String points,String is_pregnant,String menstruation_end_time,String pregnant_time,String pre_date,
			String last_menstruation_time,String cycle,String menstruation_days,String user_level,String next_empirical_value,String begin_time
			,String icode,String unread,String merchant_id,String merchant_name,String user_level_no) {
		
		SharedPreferences sp = context.getSharedPreferences("MiFenWo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();

		if (!TextUtils.isEmpty(birthday)) {
			spEd.putString("birthday", birthday);
		}
		if (!TextUtils.isEmpty(user_tel)) {
			spEd.putString("user_tel", user_tel);
		}
		if (!TextUtils.isEmpty(few_days)) {
			spEd.putString("few_days", few_days);
		}
		if (!TextUtils.isEmpty(is_public)) {
			spEd.putString("is_public", is_public);
		}
		if (!TextUtils.isEmpty(reducing_type)) {
			spEd.putString("reducing_type", reducing_type);
		}
		if (!TextUtils.isEmpty(user_id)) {
			spEd.putString("user_id", user_id);
		}
		if (!TextUtils.isEmpty(nick_name)) {
			spEd.putString("nick_name", nick_name);
		}
		
		if (!TextUtils.isEmpty(user_image)) {
			spEd.putString("user_image", user_image);
		}
		if (!TextUtils.isEmpty(user_age)) {
			spEd.putString("user_age", user_age);
		}
		if (!TextUtils.isEmpty(user_email)) {
			spEd.putString("user_email", user_email);
		}
		if (!TextUtils.isEmpty(height)) {
			spEd.putString("height", height);
		}
		if (!TextUtils.isEmpty(weight)) {
			spEd.putString("weight", weight);
		}
		if (!TextUtils.isEmpty(constellation)) {
			spEd.putString("constellation", constellation);
		}
		if (!TextUtils.isEmpty(blood_type)) {
			spEd.putString("blood_type", blood_type);
		}
		
		if (!TextUtils.isEmpty(empirical_value)) {
			spEd.putString("empirical_value", empirical_value);
		}
		
		if (!TextUtils.isEmpty(points)) {
			spEd.putString("points", points);
		}
		if (!TextUtils.isEmpty(is_pregnant)) {
			spEd.putString("is_pregnant", is_pregnant);
		}
		if (!TextUtils.isEmpty(menstruation_end_time)) {
			spEd.putString("menstruation_end_time", menstruation_end_time);
		}
		if (!TextUtils.isEmpty(pregnant_time)) {
			spEd.putString("pregnant_time", pregnant_time);
		}
		if (!TextUtils.isEmpty(pre_date)) {
			spEd.putString("pre_date", pre_date);
		}
		if (!TextUtils.isEmpty(last_menstruation_time)) {
			spEd.putString("last_menstruation_time", last_menstruation_time);
		}
		if (!TextUtils.isEmpty(cycle)) {
			spEd.putString("cycle", cycle);
		}
		if (!TextUtils.isEmpty(menstruation_days)) {
			spEd.putString("menstruation_days", menstruation_days);
		}
		if (!TextUtils.isEmpty(user_level)) {
			spEd.putString("user_level", user_level);
		}
		
		if (!TextUtils.isEmpty(next_empirical_value)) {
			spEd.putString("next_empirical_value", next_empirical_value);
		}
		if (!TextUtils.isEmpty(begin_time)) {
			// begin_time, icode and unread are stored under keys that differ from their argument
			// names: lactation_begin_time, invite_code and is_no_read.
			spEd.putString(UserInfoUtils.BEGIN_TIME, begin_time);
		}
		if (!TextUtils.isEmpty(icode)) {
			spEd.putString(UserInfoUtils.INVITE_CODE, icode);
		}
		//未读系统消息
		
		if (!TextUtils.isEmpty(unread)) {
			spEd.putString(UserInfoUtils.UNREAD, unread);
		}
		if(!TextUtils.isEmpty(merchant_id)){
			spEd.putString("merchant_id", merchant_id);
		}
		if(!TextUtils.isEmpty(merchant_name)){
			spEd.putString("merchant_name", merchant_name);
		}
		if(!TextUtils.isEmpty(user_level_no)){
			spEd.putString("user_level_no", user_level_no);
		}
		

		// 保存
		spEd.commit();

	}
	
	/***
	 * 
	 * @param context
	 * @param label 重置对应的UserInfo里的信息
	 */
	public static void resetUserInfo(Context context,String label)
	{
		// Sets the key to "" rather than removing it, so later reads with a "" default see the
		// same value as for a missing key.
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putString(label, "");
		spEd.commit();
	}

	public static void resetUserInfo(Context context) {

		SharedManager sharedManager = new SharedManager(context);
		// Blanks the profile keys handled by SharedManager, then clears the login record kept by
		// LoginInfoManager, which is what isLogin reads.
		sharedManager.resetUserInfo();
		LoginInfoManager loginInfoManager=new LoginInfoManager(context);
		loginInfoManager.clear();
	}
	
	/**
	 * Returns "10" when lastMstime is empty or later than today. It returns "7" on day 0 of a
	 * cycle. Otherwise it returns "5", "8", "0" or "6" depending on where the day falls relative
	 * to duration and cycle. When no band matches, it returns "".
	 */
	public static String	getUserState(Context context, String today, String lastMstime,int cycle,int duration) {
		
		int m;
		int n;
		
		String state="";
		
		if(TextUtils.isEmpty(lastMstime)){
			//无月经的时候
			state="10";
		}else{
			// d is the number of whole days from lastMstime to today. It is negative when
			// lastMstime is later.
			int d=getGapCount(lastMstime, today);
			
			if(cycle==0&&!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "cycle"))){
				// A zero cycle falls back to the stored "cycle" value minus one, and a zero
				// duration falls back to the stored "menstruation_days". A non-numeric stored
				// value makes Integer.valueOf throw NumberFormatException.
				cycle=Integer.valueOf(UserInfoUtils.getUserInfo(context, "cycle"))-1;
			}
			if(duration==0&&!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "menstruation_days"))){
				duration=Integer.valueOf(UserInfoUtils.getUserInfo(context, "menstruation_days"));
			}
			
			if(cycle!=0){
				// m counts the full cycles passed and stays 0 when cycle is 0, so the modulo below
				// is only reached with a non-zero cycle.
				m=d/cycle;
			}else{
				m=0;
			}
			
			if(d>0){
				if(m>=1){
					// n is the day within the current cycle. Example with cycle 28 and duration 5:
					// d 33 gives n 5, equal to duration, so "8". d 40 gives n 12, which lies above
					// 8 and below 24, so "6". d 56 gives n 0, so "7".
					n=d%cycle;
					if(n==0){
						state="7";
					}else if(n<duration){
						state="5";
					}else if(n==duration){
						state="8";
					}else if(n>duration+0&&n<=duration+3){
						// The three days after duration and the last four days before the next
						// cycle both map to "0".
						state="0";
					}else if(n>duration+3&&n<cycle-4){
						state="6";
					}else if(n>=cycle-4&&n<cycle){
						state="0";
					}
				}else {
					// Here the checks are separate ifs, so when bands overlap the last match wins.
					// For example, with cycle 6, duration 5 and n 3, "5" is replaced by "0"
					// because 3 is at least cycle-4, which is 2. With cycle 0, any n of duration+4
					// or more matches nothing and leaves "".
					n=d;
					if(n<duration){
						state="5";
					}
					if(n==duration){
						state="8";
					}
					if(n>duration+0&&n<=duration+3){
						state="0";
					}
					if(n>duration+3&&n<cycle-4){
						state="6";
					}
					if(n>=cycle-4&&n<cycle){
						state="0";
					}
				}
			}else{
				// A gap of 0 days gives "7". A negative gap gives "10", the same code as having no
				// lastMstime.
				if(d==0){
					state="7";
				}else{
					state="10";
				}
			}
			
		}
		return state;
	}
	
	/**
	 * Returns the number of whole days from startDate to endDate, both in "yyyy-MM-dd" form. The
	 * result is negative when endDate is earlier.
	 */
	public static int getGapCount(String startDate, String endDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = new Date();
		java.util.Date mydate = new Date();
		
		try {
			// If startDate fails to parse, the exception also skips the second parse, so both
			// dates stay at the current time and the result is 0. If only endDate fails, the count
			// runs up to today.
			date = sdf.parse(startDate);
			mydate = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		// Truncating both calendars to midnight makes the time of day irrelevant, so only calendar
		// days are compared.
		cd.set(Calendar.HOUR_OF_DAY, 0);//一天中的小时 （0-23）  
		cd.set(Calendar.MINUTE, 0);//分  
		cd.set(Calendar.SECOND, 0);//秒  
		cd.set(Calendar.MILLISECOND, 0);//毫秒  
		
		
		Calendar cd2 = Calendar.getInstance();
		cd2.setTime(mydate);
		cd2.set(Calendar.HOUR_OF_DAY, 0);//一天中的小时 （0-23）  
		cd2.set(Calendar.MINUTE, 0);//分  
		cd2.set(Calendar.SECOND, 0);//秒  
		cd2.set(Calendar.MILLISECOND, 0);//毫秒  
		
		
		
		long l = cd2.getTime().getTime() - cd.getTime().getTime();
		// Dividing the millisecond difference between the two midnights by the 86,400,000 ms in a
		// day turns it into days.
		int day = (int) (l / (24 * 60 * 60 * 1000));

		// 以上得到的就是差的天数
		return day;

	}

}
