/*
 * Hub screen for the constellation and blood-type features: a square advert carousel on top and
 * four entries that open other screens. initValues hides the base title bar, sizes the pager to a
 * square as wide as the screen, and starts a worker that fetches adverts with getAd("3"). The
 * handler always marks the first load successful and then calls setTopImage. setTopImage fills the
 * pager and builds page dots, or with no adverts shows a fixed square image instead. A response
 * code of -1 also shows a network-error toast, and page changes move the selected dot in
 * circleView.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.ShopAdvertAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.ShopAdvertModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.List;

/**
 * 星座选配
 */
public class ConstellationBloodActivity extends BaseDataActivity implements View.OnClickListener {
	private TextView backTextView;
	private ViewPager viewPager;
	private ImageView imageView;
	private SelectCircleView circleView;
	private TextView conNatureTextView;
	private TextView conPairTextView;
	private TextView bloodNatureTextView;
	private TextView bloodPairTextView;
	
	/**轮播图片*/
	private List<ShopAdvertModel> list;
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_constellation, null);
		backTextView = (TextView) getView(view, R.id.tv_con_back);
		viewPager = (ViewPager) getView(view, R.id.viewpager);
		circleView = (SelectCircleView) getView(view, R.id.scv_view_posi);
		conNatureTextView = (TextView) getView(view, R.id.tv_con_nature);
		conPairTextView = (TextView) getView(view, R.id.tv_con_pair);
		bloodNatureTextView = (TextView) getView(view, R.id.tv_blood_nature);
		bloodPairTextView = (TextView) getView(view, R.id.tv_blood_pair);
		imageView = (ImageView) getView(view, R.id.iv_nature_defailt);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The layout brings its own back control, tv_con_back, which simply finishes the activity.
		topBaseLayout.setVisibility(View.GONE);
		setViewPagerHeight();
		getData();
	}

	@Override
	protected void initListeners() {
		conNatureTextView.setOnClickListener(this);
		conPairTextView.setOnClickListener(this);
		bloodNatureTextView.setOnClickListener(this);
		bloodPairTextView.setOnClickListener(this);
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dot indicator in step with the pager. The page index matches the child
				// index of the radio buttons added in setTopImage.
				circleView.setSelected(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	
	}
	
	
    @Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}

	@Override
	public void onClick(View v) {
		// Each of the four views wired to this listener in initListeners matches a case, so a real
		// intent reaches startActivity for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_con_nature:
			intent = new Intent(context,ConstellationActivity.class);
			intent.putExtra("nature", true);
			break;
		case R.id.tv_con_pair:
			intent = new Intent(context,
					ConstellationPairActivity.class);
			// Both pairing entries open the same screen and differ only in the "mark" extra, "1"
			// here and "0" for blood pairing.
			intent.putExtra("mark", "1");
			break;
		case R.id.tv_blood_nature:
			intent = new Intent(context,
					BloodNatureActivity.class);
			break;
		case R.id.tv_blood_pair:
			intent = new Intent(context,
					ConstellationPairActivity.class);
			intent.putExtra("mark", "0");
			break;
		}
		startActivity(intent);
	}

	private final int GET_DATA = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = msg.arg1;

			switch (msg.what) {
			case GET_DATA:
				// Success is reported before the code is checked. A failed fetch still shows the
				// page, and because list stays null, setTopImage falls back to the default image.
				onFirstLoadSuccess();
				setTopImage();
				if(code == 100){
					
				}else if(code == -1){
					// -1 is the only code that produces a user message; other codes besides 100
					// are silent.
					TipUtils.showToast(context, R.string.net_error);
				}else{
					
				}
				break;
			}
		}
	};

	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				String json = UserDataManager.getAd("3");
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							ShopAdvertModel.class, json, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setTopImage() {
		if (list != null && list.size() > 0) {
			// With a single advert no dots are built, so the indicator appears only when there are
			// at least two pages.
			if (list.size() > 1) {
				circleView
						.removeAllButtons();
				circleView.addRadioButtons(list.size());
				for (int i = 0; i < list.size(); i++) {
					RadioButton rb = (RadioButton) circleView
							.getChildAt(i);
					// Sizes are raw pixels: each dot is 30 by 10 with a 10-pixel gap after it. For
					// example, 3 adverts give 3 dots taking 3 × (30 + 10) = 120 pixels.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 10);
					lp.rightMargin = 10;
					rb.setLayoutParams(lp);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
			}
			ShopAdvertAdapter adapter = new ShopAdvertAdapter(context, list);
			viewPager.setAdapter(adapter);
		} else {
			// The fallback image takes the same square as the pager, for example 1080 by 1080 on a
			// 1080-pixel-wide screen. The pager is hidden so only the image shows.
			int width = ScreenUtils.getScreenWidth(context);
			int height = width;
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			imageView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		}
	}

	/** 设置viewPager的布局参数 */
	private void setViewPagerHeight() {
		// Height equals width, so a 720-pixel-wide screen gives a 720 by 720 carousel.
		int width = ScreenUtils.getScreenWidth(context);
		int height = width;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	
	
}
