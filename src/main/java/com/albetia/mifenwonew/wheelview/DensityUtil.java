package com.albetia.mifenwonew.wheelview;

import android.content.Context;

import com.albetia.utils.tools.DensityUtils;

/**
 * 尺寸换算，同DensityUtils
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dip2px(context, dpValue);
	}
}
