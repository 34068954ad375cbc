/*
 * Replaces every child of the layout with the given view. That view is full width, and its height
 * comes from the dimen resource height_base_top, which is looked up by name at run time.
 */
package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.albetia.utils.tools.SystemUtils;

public class NewUtils {

	/**
	 * 添加标题
	 */
	public static void addTopView(Context context, LinearLayout layout,
			View view) {
		layout.removeAllViews();
		int topHeightID = SystemUtils.getResourceID(context,
				"height_base_top", "dimen");
		layout.addView(view, LayoutParams.MATCH_PARENT, context
				.getResources().getDimensionPixelSize(topHeightID));
	}
}
