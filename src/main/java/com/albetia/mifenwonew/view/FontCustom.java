package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Typeface;

public class FontCustom {
	static String fongUrl = "";
	static Typeface tf;
	static int tfIndex;

	public static Typeface setFont(Context context, int index){
		// tf is kept for the index it was loaded for; a call with another index loads that font.
		// An index other than 0, 2, 3 or 4 returns null and leaves the next call free to load.
		if (tf == null || tfIndex != index) {
			tf = null;
			tfIndex = index;
			switch (index) {
			case 0:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/INSTITUT.TTF");
				break;
			case 2:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/LANTINGFOUNDERBLACK.TTF");
				break;
			case 3:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTXIHJW.TTF");
				break;
			case 4:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/BALTRA.TTF");
				break;
			default:
				break;
			}
		} 
		return tf;

	}
}
