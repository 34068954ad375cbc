package com.albetia.mifenwonew.test;

import android.app.Activity;
import android.os.Bundle;

import com.albetia.mifenwonew.view.MyProgressBar;
import com.calderio.app.R;

public class TestUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test);
		MyProgressBar pro = (MyProgressBar) this.findViewById(R.id.pro);
		// Max is set before progress, so 50 shows as half of 100.
		pro.setMax(100);
		pro.setProgress(50);
		
	}
}
