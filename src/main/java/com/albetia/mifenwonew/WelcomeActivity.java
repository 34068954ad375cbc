package com.albetia.mifenwonew;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.mifenwonew.db.SystemSetManager;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动时的引导页：左右滑动的引导图片，最后一页点击按钮后记录已经启动过并进入主界面
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	/** 前几页的引导图片，最后一页的图片在item_welcome_last中 */
	private static final int[] GUIDE_IMAGES = { R.drawable.new_yindao1, R.drawable.new_yindao2,
			R.drawable.new_yindao3 };

	private ViewPager viewPager;
	private View startView;
	private List<View> pages;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_welcome, null);
		viewPager = getView(view, R.id.viewpager);
		addViewToContainer(view);
		pages = new ArrayList<View>();
		for (int imageID : GUIDE_IMAGES) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imageID);
			pages.add(imageView);
		}
		View lastView = View.inflate(context, R.layout.item_welcome_last, null);
		startView = getView(lastView, R.id.tv_start_login);
		pages.add(lastView);
	}

	@Override
	protected void initValues() {
		// 引导页不显示标题栏
		topHeaderLayout.setVisibility(View.GONE);
		viewPager.setAdapter(new GuidePagerAdapter(context, pages));
	}

	@Override
	protected void initListeners() {
		startView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_start_login) {
			// 记录已经启动过，以后启动时直接进入主界面
			new SystemSetManager(context).setFirstLaunch("1");
			startActivity(new Intent(context, MainActivity.class));
			finish();
		}
	}

	/**
	 * 引导页的适配器，页面是事先创建好的
	 */
	private static class GuidePagerAdapter extends SimplePagerAdapter<View> {

		GuidePagerAdapter(Context context, List<View> pages) {
			super(context, pages);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view);
			return view;
		}
	}
}
