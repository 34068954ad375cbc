/*
 * Shows a swipeable gallery of image URLs or local images passed in through the intent. The header
 * shows the position as "current/total", and a row of dots marks the current page. The intent
 * extras "small", "big", "posi" and "islocal" choose the lists, the start page and the adapter.
 * The header's more button saves the bitmap of the page currently on screen as a JPEG in the cache
 * folder and asks the media scanner to index it.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.mifenwonew.adapter.ImageBrowerAdapter;
import com.albetia.mifenwonew.adapter.ImageBrowerLocalAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.calderio.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片浏览器主页面
 * 
 */
public class ImageBrowerActivity extends BaseActivity {

	private ViewPager viewPager;
	private SelectCircleView circleView;//图片位置
	private List<String> smallList;//小图集合
	private List<String> bigList;//大图集合
	/**
	 * Index of the page to show first; initValues sets it from the intent and resets it to 0 if it
	 * is past the end of the list.
	 */
	private int position = -1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);// 图片集合
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		// The dots stay hidden unless there is more than one image.
		circleView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setBackgroundResource(R.drawable.main_top_bg);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		lineBaseTextView.setVisibility(View.GONE);
		position = getIntent().getIntExtra("posi", 0);
		smallList = getIntent().getStringArrayListExtra("small");
		bigList = getIntent().getStringArrayListExtra("big");
		if(smallList != null && smallList.size() !=0){
			// A list of large images is used only when it pairs one-to-one with the small list;
			// otherwise it is dropped and the adapter gets null.
			if(bigList == null || bigList.size() != smallList.size()){
				bigList = null;
			}
			if(position > smallList.size() - 1){
				position = 0;
			}
			//判断是否是本地图片
			boolean isLocal = getIntent().getBooleanExtra("islocal", false);
			if(isLocal){
				viewPager.setAdapter(new ImageBrowerLocalAdapter(this, smallList, bigList));
			}else{
				viewPager.setAdapter(new ImageBrowerAdapter(this, smallList,bigList));
			}
			// 设置位置点
			if (smallList.size() != 0 && smallList.size() > 1) {
				circleView.setVisibility(View.VISIBLE);
				circleView.addRadioButtons(smallList.size());
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The dot row is placed centred at the bottom of the frame, 10 dp above the edge.
			lp.bottomMargin = DensityUtils.dip2px(context, 10);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			circleView.setLayoutParams(lp);
			// 设置小圆点的宽度
			circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
			circleView.setSelected(position);
			viewPager.setCurrentItem(position);
			// The header shows a one-based position: opening at index 2 of 5 images gives the
			// values 3 and 5.
			String title = String.format(
					getString(R.string.image_brower), position + 1,
					smallList.size());
			backBaseTextView.setText(title);
		}else{
			// An empty or missing list still sets a header, showing 0 of 0, and no adapter is set.
			String title = String.format(
					getString(R.string.image_brower), 0,
					0);
			backBaseTextView.setText(title);
		}
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				circleView.setSelected(position);
				String title = String.format(
						getString(R.string.image_brower), position + 1,
						smallList.size());
				backBaseTextView.setText(title);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// 子视图可能不存在，此时按图片未加载处理
					ScaleImageView imageView = null;
					// The page in view is the ScaleImageView child whose left edge, minus the
					// pager's padding, equals the pager's scroll offset. Neighbouring pages that
					// are kept in memory are skipped this way.
					for (int i = 0; i < viewPager.getChildCount(); i++) {
						View child = viewPager.getChildAt(i);
						if (child instanceof ScaleImageView
								&& child.getLeft() - viewPager.getPaddingLeft() == viewPager.getScrollX()) {
							imageView = (ScaleImageView) child;
						}
					}
					// If no child matched, or the drawable is not yet set, the "image not loaded"
					// toast is shown and nothing is written.
					BitmapDrawable bd = imageView == null ? null : (BitmapDrawable)imageView.getDrawable();
					if (bd != null) {
						File f  = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if(!f.exists()){
							f.mkdirs();
						}
						// The name uses the current time in milliseconds, so each save makes a new
						// file and does not overwrite earlier ones.
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE
								+ System.currentTimeMillis() + ".jpg");
						FileOutputStream out = new FileOutputStream(file);
						// Full JPEG quality; the drawable's bitmap is compressed as it is, without
						// scaling.
						bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						//将图片刷新到文件夹 
						Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						intent.setData(uri);
						context.sendBroadcast(intent);
						String text = String.format(getString(R.string.save_tip), file.getAbsoluteFile());
						TipUtils.showToast(context, text);
					} else {
						TipUtils.showToast(context, R.string.image_not_load);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
