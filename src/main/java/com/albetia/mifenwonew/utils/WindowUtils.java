/*
 * Builds and shows three popup windows: a day-record menu dropped under an anchor view, a weight
 * entry sheet at the bottom of an activity, and a short list menu below a view. Each method
 * inflates its layout and wires click handlers. It then sets focus, outside-touch dismissal,
 * animation and position before showing the window. Record and weight choices pass the PopupWindow
 * to a caller-supplied listener, which decides when to close it; list choices close the window
 * first. Only the record menu keeps state across calls, in the static show flag.
 */
package com.albetia.mifenwonew.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.PublishItemAdapter;
import com.albetia.mifenwonew.imp.OnPublishItemClickListener;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * @类名 WindowUtils
 */
public class WindowUtils {
	/**
	 * True while a record menu opened by showWindow is up. The dismiss listener clears it, and a
	 * call made while it is true only clears it without showing anything.
	 */
	private static boolean show = false;

	/**
	 * Divides by the display density and rounds half up, e.g. 1080 px at density 3.0 gives 360 dp.
	 */
	public static int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * pregnant selects the icon set. can_come and can allow the first two entries to be recorded,
	 * and come and gone mark them as already recorded. listener gets a fixed code "1" to "8" per
	 * icon, together with the window.
	 */
	public static void showWindow(final View locaView, boolean pregnant,
			final boolean can,final boolean can_come,
			boolean come, boolean gone, final OnCalendarClickListener listener) {
		// A call while the menu is open leaves that window in place until it is dismissed, and
		// shows no new one.
		if (show) {
			show = false;
		} else {
			show = true;
			final Context context = locaView.getContext();
			final PopupWindow window = new PopupWindow(context);
			ScreenUtils.getScreenHeight(context);
			window.setWidth(LayoutParams.MATCH_PARENT);
			window.setHeight(LayoutParams.MATCH_PARENT);
			View view = View.inflate(context, R.layout.include_calendar_record,
					null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.ll_record_content);
			View view2 = view.findViewById(R.id.view_record_left);

			final ImageView comeImageView = (ImageView) view
					.findViewById(R.id.iv_record_come);
			final ImageView goneImageView = (ImageView) view
					.findViewById(R.id.iv_record_gone);
			ImageView loveImageView = (ImageView) view
					.findViewById(R.id.iv_record_love);
			ImageView weightImageView = (ImageView) view
					.findViewById(R.id.iv_record_weight);
			ImageView sprotImageView = (ImageView) view
					.findViewById(R.id.iv_record_sport);

			ImageView srckImageView = (ImageView) view
					.findViewById(R.id.iv_record_srck);
			ImageView checkImageView = (ImageView) view
					.findViewById(R.id.iv_record_check);
			ImageView quickImageView = (ImageView) view
					.findViewById(R.id.iv_record_quick);

			int[] location = new int[2];
			// 获取在整个屏幕内的绝对坐标
			locaView.getLocationOnScreen(location);
			int w = location[0];

			// Screen width and anchor x are both turned into dp before the 260 dp test. E.g. on a
			// 1080 px screen at density 3.0, an anchor at x=900 px gives 360-300=60 dp, which is
			// under 260, so the content is pinned to the right edge.
			int width = ScreenUtils.getScreenWidth(context);
			width = Px2Dp(context, width);
			int ww = Px2Dp(context, w);
			// 右侧空间不足时内容靠右显示，否则左侧留出与锚点等宽的空白
			if (width - ww < 260) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				layout.setLayoutParams(params);
			} else {
				// The spacer is sized in raw pixels from the anchor's screen x, not from the dp
				// value.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						w, w);
				view2.setLayoutParams(params);
			}

			FrameLayout frameLayout = (FrameLayout) view
					.findViewById(R.id.fl_record_ground);

			// Pregnant mode shows the love, weight, srck, check and quick icons. Otherwise come,
			// gone, love, weight and sport are shown, with love and weight switched to their
			// alternate images. Icons not set here keep the visibility given by the layout.
			if (pregnant) {
				loveImageView.setVisibility(View.VISIBLE);

				weightImageView.setVisibility(View.VISIBLE);
				srckImageView.setVisibility(View.VISIBLE);
				checkImageView.setVisibility(View.VISIBLE);
				quickImageView.setVisibility(View.VISIBLE);

			} else {
				loveImageView.setImageResource(R.drawable.calendar_plove);
				weightImageView
						.setImageResource(R.drawable.calendar_pweight);
				comeImageView.setVisibility(View.VISIBLE);
				goneImageView.setVisibility(View.VISIBLE);
				loveImageView.setVisibility(View.VISIBLE);
				weightImageView.setVisibility(View.VISIBLE);

				sprotImageView.setVisibility(View.VISIBLE);
			}

			// Clearing the flag here lets the next showWindow call open a menu again, however the
			// window was closed.
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					show = false;
				}
			});
			frameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});

			// An already recorded start switches to the filled icon and loses its handler, so it
			// cannot be picked again. Otherwise a tap sends "1" only when can_come allows it, and
			// shows the record_error toast when it does not.
			if (come) {
				comeImageView.setImageResource(R.drawable.record_come1);
				comeImageView.setOnClickListener(null);
			} else {
				comeImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (can_come) {
							listener.onRecordClick("1", window);

						} else {
							TipUtils.showToast(context, R.string.record_error);

						}

					}
				});
			}

			// Same rule for the end icon, gated by can and sending "2".
			if (gone) {
				goneImageView.setImageResource(R.drawable.record_gone1);
				goneImageView.setOnClickListener(null);
			} else {
				goneImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (can) {
							listener
									.onRecordClick("2", window);

						} else {
							TipUtils.showToast(context, R.string.record_error);

						}

					}
				});
			}

			// The remaining icons send their codes "3" to "8" with no flag check.
			loveImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("3", window);
				}
			});
			weightImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("4", window);
				}
			});
			sprotImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("5", window);
				}
			});
			srckImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("6", window);
				}
			});
			checkImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("7", window);
				}
			});
			quickImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRecordClick("8", window);
				}
			});
			window.setContentView(view);
			// Focusable plus outside-touchable, with a background drawable set, lets outside
			// touches and the back key dismiss the window, which fires the dismiss listener above.
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setAnimationStyle(R.style.anim_window_select);
			window.showAsDropDown(locaView);

		}

	}

	/**
	 * Does not read or set the show flag, so it opens regardless of the record menu.
	 */
	public static void showWeightMenu(final Activity activity,
			final OnCalendarClickListener listener) {

		final PopupWindow window = new PopupWindow(activity);
		int t = ScreenUtils.getScreenHeight(activity);
		int hf = ScreenUtils.getStatusBarHeight(activity);
		window.setWidth(LayoutParams.MATCH_PARENT);
		// Screen height minus status bar height, e.g. 1920-72=1848 px, so the sheet fills the area
		// below the status bar.
		window.setHeight(t - hf);
		View view = View.inflate(activity, R.layout.include_calendar_weight,
				null);
		final EditText editText = (EditText) view.findViewById(R.id.et_weight);
		CustomTextView button = (CustomTextView) view
				.findViewById(R.id.bn_weight_sure);
		FrameLayout frameLayout = (FrameLayout) view
				.findViewById(R.id.fl_weight_ground);

		window.setContentView(view);

		frameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed and only checked for being empty. It is handed on as a
				// string without parsing, and the window stays open for the listener to close.
				String weight = editText.getText().toString().trim();
				if (TextUtils.isEmpty(weight)) {
					TipUtils.showToast(activity, R.string.input_something);
				}else{
					listener.onWeightClick(weight, window);
				}
			}
		});

		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.share_menu_show);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Anchoring to the decor view with BOTTOM gravity puts the sheet against the bottom of the
		// screen.
		window.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示加入分类的弹窗
	 */
	public static void showPublishWindow(final View locationView,
			List<String> list, final OnPublishItemClickListener listener) {
		// A null list, or one with fewer than two entries, returns without showing anything.
		if (list == null || list.size() < 2) {
			return;
		}

		final Context context = locationView.getContext();
		final PopupWindow window = new PopupWindow(context);

		// 找出最长的一项并测量其文字宽度
		int posi = 0;
		// The strict less-than keeps the first of equally long items, e.g. for [ab, cd, e] posi
		// stays 0.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(posi).length() < list.get(i).length()) {
				posi = i;
			}
		}
		TextView testTextView = (TextView) View.inflate(context,
				R.layout.item_publish_select, null);
		TextPaint paint = testTextView.getPaint();
		paint.measureText(list.get(posi));
		// 弹框宽度为屏幕宽度的1/3
		window.setWidth(ScreenUtils.getScreenWidth(context) / 3);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		View view = View.inflate(context, R.layout.include_public_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		PublishItemAdapter adapter = new PublishItemAdapter(context, list, false);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The window is dismissed before the callback. A null listener just closes the
				// menu.
				window.dismiss();
				if (listener!=null) {
					listener.onPublishItemClick(position);
				}
			}
		});

		window.setContentView(view);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.anim_window_select);
		// The x offset is screen width minus window width, counted from the anchor's left edge.
		// E.g. on a 1080 px screen the window is 360 px wide and shifted 720 px, so an anchor at
		// x=0 puts it flush with the right edge. It sits 1 dp below the anchor.
		window.showAsDropDown(locationView, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));

	}

}
