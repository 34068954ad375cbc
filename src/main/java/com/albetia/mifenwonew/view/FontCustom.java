package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Typeface;

public class FontCustom {
	static String fongUrl = "";
	static Typeface tf;

	public static Typeface setFont(Context context, int index){
		// Only the first load sets tf; later calls return it whatever index they pass. An index
		// other than 0, 2, 3 or 4 returns null and leaves the next call free to load.
		if (tf == null) {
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
