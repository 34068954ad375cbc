package com.albetia.mifenwonew.constant;

/**
 * 偏好设置的文件名和键；与 UserInfoUtils 中的同名常量取值相同，指向同一份数据
 */
public class SharedContents {

	/** 偏好设置文件名 */
	public static final String CONFIG_NAME = "MiFenWo";

	public static final String FIRST = "first";
	public static final String USER_ID = "user_id";
	public static final String USER_BIRTHDAY = "birthday";
	public static final String FEW_DAYS = "few_days";
	public static final String IS_PUBLIC = "is_public";
	public static final String REDUCING_TYPE = "reducing_type";
	public static final String USER_IMAGE = "user_image";
	public static final String BLOOD_TYPE = "blood_type";
	public static final String NICK_NAME = "nick_name";
	public static final String USER_AGE = "user_age";
	public static final String USER_EMAIL = "user_email";
	public static final String HEIGHT = "height";
	public static final String WEIGHT = "weight";
	public static final String CONSTELLATION = "constellation";
	public static final String EMIPRICAL_VALUE = "empirical_value";
	public static final String POINTS = "points";
	public static final String IS_PREGNANT = "is_pregnant";
	public static final String MENSTRUATION_END_TIME = "menstruation_end_time";
	public static final String PREGNANT_TIME = "pregnant_time";
	public static final String PRE_DATE = "pre_date";
	public static final String LAST_MENTSTRUATION = "last_menstruation_time";
	public static final String CYCLE = "cycle";
	public static final String MENTSTRUATION_DAYS = "menstruation_days";
	public static final String USER_LEVEL = "user_level";
	public static final String NEXT_EMPIRICAL_VALUE = "next_empirical_value";
	public static final String UPDATE_RECODE = "update_record";

}
