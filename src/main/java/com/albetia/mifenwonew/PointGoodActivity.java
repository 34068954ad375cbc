/*
 * Shows one product that can be bought with points. initValues hides the base header, reads the
 * "id" extra, sizes the image carousel and starts getData. getData runs the network call on a new
 * thread and posts the response code to handler. On code 100, handler fills in the name, point
 * cost, stock, carousel and the two detail tabs; on 101 it shows the no-data state, and on
 * anything else the failure state. model is written on the worker thread and read on the main
 * thread once the message arrives, and onClick and the tab listener expect model and fragments to
 * be set by then.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.FragmentAdapter;
import com.albetia.mifenwonew.adapter.GoodDetailAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.fragment.PointGoodDetailFragment;
import com.albetia.mifenwonew.fragment.PointGoodParaFragment;
import com.albetia.mifenwonew.model.PointGoodDetailModel;
import com.albetia.mifenwonew.model.ShopGoodsDetailsModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.NoScrollViewPager;
import com.albetia.mifenwonew.view.ScrollTypeView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class PointGoodActivity extends BaseDataActivity implements View.OnClickListener {

	/**
	 * Value of "what" that marks the fetch result posted from getData to handler.
	 */
	private final int GET_DATA = 1;
	private ImageView backImageView;
	private TextView backTextView;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	private TextView countTextView;
	private TextView mypointTextView;
	private TextView nameTextView;
	private TextView pointTextView;
	private ScrollTypeView typeView;
	private TextView exchageTextView;
	private NoScrollViewPager pager;
	private PointGoodDetailModel model;
	/**
	 * Product id taken from the launching Intent and passed as-is to UserDataManager.pointGood.
	 */
	private String id = "";
	/**
	 * Set only in setTypeView, so it is null until a successful load. Index 0 holds the detail
	 * fragment and index 1 the parameter fragment, which is the order the tab listener's casts
	 * depend on.
	 */
	List<Fragment> fragments;
	private RelativeLayout layout;
	/**
	 * Minimum height of the tab pager, computed in setData. It is 0 until then, so setPagerHeight
	 * simply uses the height it is given before that point.
	 */
	private int pageHeight = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_point_good, null);
		backImageView = getView(view, R.id.img_sgd_back);
		backTextView = getView(view, R.id.tv_point_back);
		viewPager = getView(view, R.id.viewpager);
		circleView = getView(view, R.id.scv_view_posi);
		nameTextView = getView(view, R.id.tv_point_detail_name);
		pointTextView = getView(view, R.id.tv_point_detail_integra);
		countTextView = getView(view, R.id.tv_detail_count);
		typeView = getView(view, R.id.stv_point_detail);
		pager = getView(view, R.id.nsvp_point_detail);
		mypointTextView = getView(view, R.id.tv_point_detail);
		exchageTextView = getView(view, R.id.tv_point_exc);
		layout = getView(view, R.id.rl_point_bottom);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The layout has its own back image, so the base header is hidden.
		topBaseLayout.setVisibility(View.GONE);
		backTextView.setVisibility(View.INVISIBLE);
		id = getIntent().getStringExtra("id");
		typeView.setPadding(15);
		pager.setNoScroll(true);
		// Sized before any data arrives, so the carousel keeps a fixed height whether or not
		// images load.
		setViewPagerHeight();
		getData();
	}

	@Override
	protected void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exchageTextView.setOnClickListener(this);

		typeView.setOnTitleClickListener(new ScrollTypeView.OnTitleClickListener() {

			@Override
			public void onTitleClicked(int index) {
				// Switches the tab pager with animation, then refreshes the fragment for that tab;
				// the casts assume the two-tab order built in setTypeView.
				pager.setCurrentItem(index, true);
				mypointTextView.setFocusable(true);
				mypointTextView.setFocusableInTouchMode(true);
				if (index == 0) {
					PointGoodDetailFragment fragment = (PointGoodDetailFragment) fragments
							.get(index);
					fragment.onRefresh();
				} else {
					PointGoodParaFragment fragment = (PointGoodParaFragment) fragments
							.get(index);
					fragment.onRefresh();
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dot indicator in step with the image shown.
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
		// Reloading sends the same request again for the stored id.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so coming back to this screen shows the currently stored balance.
		String string = UserInfoUtils.getUserInfo(context, "points");
		if (TextUtils.isEmpty(string)) {
			string = "0";
		}
		mypointTextView.setText(string);
		mypointTextView.setFocusable(true);
		mypointTextView.setFocusableInTouchMode(true);
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String jsonString = UserDataManager.pointGood(id);
				int code = JsonParse.getResponceCode(jsonString);

				// Only code 100 parses the model. Other codes leave model as it was (null on a
				// first load), and the handler then never calls setData.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							PointGoodDetailModel.class, jsonString, true);
				}
				// The response code travels in arg1 so that the main thread can choose which state
				// to show.
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it is tied to the
	 * main looper and handleMessage can safely touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = msg.arg1;
			switch (msg.what) {
			case GET_DATA:
				if (code == 100) {
					setData();
				} else if (code == 101) {
					onFirstLoadNoData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			}
		}
	};

	private void setData() {
		nameTextView.setText(model.getPoint_goods_name());
		pointTextView.setText(getString(R.string.shop_integer) + " "
				+ model.getPoint());
		countTextView.setText(getString(R.string.left_count) + " "
				+ model.getStock_num() + " " + getString(R.string.paper));
		// The carousel is built only when the gallery has at least one image.
		if (model.getGoodsgallerylist().size() > 0) {
			setTopImage();
		}
		setTypeView();
		String string = UserInfoUtils.getUserInfo(context, "points");
		if (TextUtils.isEmpty(string)) {
			string = "0";
		}
		mypointTextView.setText(string);
		// Measured with UNSPECIFIED to get natural heights before layout. For example, a 1920 px
		// screen with a 150 px bottom bar, 120 px tabs and a 75 px status bar gives pageHeight
		// 1920 − 150 − 120 − 75 = 1575.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		typeView.measure(w, h);
		int heightPixels = ScreenUtils.getStatusBarHeight(context);
		pageHeight = ScreenUtils.getScreenHeight(context)
				- layout.getMeasuredHeight() - typeView.getMeasuredHeight()
				- heightPixels;
	}

	private void setTopImage() {
		if (model.getGoodsgallerylist() != null && model.getGoodsgallerylist().size() > 0) {
			circleView.removeAllButtons();
			circleView.addRadioButtons(model.getGoodsgallerylist().size());
			for (int i = 0; i < model.getGoodsgallerylist().size(); i++) {
				RadioButton rb = (RadioButton) circleView.getChildAt(i);
				// Each indicator dot is 30×10 px with a 10 px gap on its right.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 10);
				lp.rightMargin = 10;
				rb.setLayoutParams(lp);
				rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
			}

			GoodDetailAdapter adapter = new GoodDetailAdapter(context,
					model.getGoodsgallerylist());
			viewPager.setAdapter(adapter);
		}
	}

	/**
	 * 图片区域的高度为屏幕宽度的一半
	 */
	private void setViewPagerHeight() {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// Uses integer division: a width of 1080 gives 540, and 1081 also gives 540.
		int height = screenWidth / 2 * 1;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				height));
	}

	private void setTypeView() {
		typeView.setBackgroundColor(getResources().getColor(R.color.background));
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.graphic_detail));
		list.add(getString(R.string.parameters));
		// Two tab titles, matching the two fragments added below in the same order.
		typeView.addChildViews(list, list.size());
		fragments = new ArrayList<Fragment>();
		PointGoodDetailFragment fragment = new PointGoodDetailFragment(this);
		Bundle b = new Bundle();
		// Both fragments read their text under the same key, "detail": this one gets the
		// description and the other gets the parameters.
		b.putString("detail", model.getDetails());
		fragment.setArguments(b);
		fragments.add(fragment);
		PointGoodParaFragment frag = new PointGoodParaFragment(this);
		Bundle bun = new Bundle();
		bun.putString("detail", model.getGoods_parameter());
		frag.setArguments(bun);
		fragments.add(frag);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// Keeps both tab fragments alive while switching between them.
		pager.setOffscreenPageLimit(2);
		// Reported only after the tabs and pager are in place, which is the last step of setData's
		// successful path.
		onFirstLoadSuccess();
	}

	/**
	 * Sets the tab pager height to the larger of h and pageHeight, so short content still fills
	 * the space above the bottom bar. For example, with pageHeight 1575, h = 800 gives 1575 and h
	 * = 2000 gives 2000.
	 */
	public void setPagerHeight(int h) {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		if (pageHeight > h) {
			pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
					pageHeight));
		} else {
			pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, h));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_point_exc:
			Log.i("mifen", "start");
			// Copies the points product into a regular goods model for the purchase screen. The
			// point cost goes into sale_price and the quantity is fixed at "1".
			ShopGoodsDetailsModel model2 = new ShopGoodsDetailsModel();
			model2.setBuy_num("1");
			model2.setDetails(model.getDetails());
			model2.setGoods_id(model.getPoint_goods_id());
			model2.setGoods_name(model.getPoint_goods_name());
			model2.setGoods_parameters(model.getGoods_parameter());
			model2.setGoodsgallerylist(model.getGoodsgallerylist());
			model2.setSale_price(model.getPoint());
			model2.setOrder_num(model.getOrder_num());
			model2.setStock_num(model.getStock_num());
			Intent intent = new Intent(context, ShopBuyPointActivity.class);
			intent.putExtra("goods_model", model2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
