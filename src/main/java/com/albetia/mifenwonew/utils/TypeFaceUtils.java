/*
 * Holds four typefaces loaded from the app's font assets behind a lazily created single instance.
 * It applies one of them to a TextView chosen by a numeric code. Loading runs on a new background
 * thread, using the application context, whenever any of the four is still null.
 */
package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtils {

	private Typeface INSTITUT;
	private Typeface LANTINGFOUNDERBLACK;
	private Typeface FZLTXIHJW;
	private Typeface BALTRA;

	private boolean isLoadding;

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	public static TypeFaceUtils typeFaceUtils;

	public static TypeFaceUtils getInstance() {

		if (typeFaceUtils == null) {
			typeFaceUtils = new TypeFaceUtils();
		}

		return typeFaceUtils;
	}

	private TypeFaceUtils() {

		isLoadding = false;

	}

	private void setTypeFace(TextView textView, int typeCode) {

		if (isTypeFaceEmpty()) {
			createTypeFace(textView.getContext().getApplicationContext());
		}

		while (isLoadding) {

		}

		// Codes 0, 2, 3 and 4 each pick a font. Code 1 and any other value leave the view's
		// typeface unchanged.
		switch (typeCode) {
		case 0:
			textView.setTypeface(INSTITUT);
			break;

		case 2:
			textView.setTypeface(LANTINGFOUNDERBLACK);
			break;

		case 3:
			textView.setTypeface(FZLTXIHJW);
			break;

		case 4:
			textView.setTypeface(BALTRA);
			break;

		default:
			break;
		}

	}

	private void createTypeFace(final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				isLoadding = true;
				Context applicationContext = context.getApplicationContext();

				INSTITUT = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/INSTITUT.TTF");

				LANTINGFOUNDERBLACK = Typeface.createFromAsset(applicationContext.getAssets(),
						"fonts/LANTINGFOUNDERBLACK.TTF");

				FZLTXIHJW = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/FZLTXIHJW.TTF");

				BALTRA = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/BALTRA.TTF");

				isLoadding = false;
			}
		}).start();

	}

	private boolean isTypeFaceEmpty() {

		boolean isEmpty = true;

		// True when any single font is missing, and that case reloads all four.
		isEmpty = INSTITUT == null || LANTINGFOUNDERBLACK == null || FZLTXIHJW == null || BALTRA == null;

		return isEmpty;

	}

}
