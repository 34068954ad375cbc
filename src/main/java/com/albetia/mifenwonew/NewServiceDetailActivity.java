/*
 * Shows the details of one service. A background thread fetches the service using the intent's
 * "id", the stored user id and the stored coordinates, parses the reply into model and posts
 * GET_DATA. The main-thread handler then fills the gallery pager, the name, the prices, the
 * collect icon and the bottom fragment pager. Collecting follows the same thread-then-handler
 * path, with the server's response code deciding the toast and the icon. The buy button picks an
 * order screen from the login state and the service type. Sharing sets isFirst and shareState so
 * that onRestart can show the share hint page when no finishing callback arrived.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.adapter.DetailFragAdapter;
import com.albetia.mifenwonew.adapter.NewBaseGalleryListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.fragment.NewServiceInfoBottomFragment;
import com.albetia.mifenwonew.model.NewServiceGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务商项目
 */
public class NewServiceDetailActivity extends HHShareActivity implements View.OnClickListener {
	/**
	 * Message codes that tell the handler which worker thread posted: GET_DATA from
	 * getServiceInfo, COLLECT from collectService.
	 */
	private final int GET_DATA = 0;
	private final int COLLECT = 1;
	private TextView numTextView, nameTextView, priceTextView, originalTextView, buyTextView, collectTextView;
	private ViewPager statePager, viewPager;
	private NewServiceInfoModel model;
	/**
	 * The total shown in the image counter; it stays "1" unless setTopImage finds more than one
	 * gallery image.
	 */
	private String image_size = "1";
	// 分享弹出窗分享的状态
	private int shareState = -1;
	/**
	 * True only between shareService and either onShareFinishListener or the next onRestart, so
	 * that the share hint is shown at most once per share.
	 */
	private boolean isFirst = false;
	/**
	 * The handler is built while the activity is constructed, so it runs on the main thread;
	 * worker threads only post to it, and every view change for fetched data happens here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:// 获取服务详情
				// A null model means the fetch or the parse failed and an empty one means there is
				// no service; only a non-empty model reaches the view binding below.
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						setTopImage();
						// An is_collect of "0" shows the plain icon, and any other value shows the
						// clicked icon.
						if (model.getIs_collect().equals("0")) {
							collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect, 0, 0, 0);
						} else {
							collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect_click, 0, 0, 0);
						}
						nameTextView.setText(model.getService_name());
						// The free type shows the free label, the experience button text and
						// 18-size text; every other type shows the formatted price at size 20.
						if (model.getService_type().equals("0")) { // 免费体验
							priceTextView.setText(getString(R.string.new_format_business_info_group_price_free));
							buyTextView.setText(R.string.new_buy_experience);
							priceTextView.setTextSize(18);
						} else {
							priceTextView.setText(String.format(getString(R.string.new_format_business_info_group_price), model.getService_price()));
							buyTextView.setText(R.string.new_buy_go);
							priceTextView.setTextSize(20);
						}
						originalTextView.setText(String.format(getString(R.string.new_format_business_info_group_price), model.getService_mark_price()));
						// ORing the strike-through flag into the current flags keeps the paint's
						// other flags set.
						originalTextView.getPaint().setFlags(originalTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
						// The bottom fragment is built only here, after a successful load, because
						// it receives the loaded model in its arguments.
						setFragment();
					}
				}
				break;
			case COLLECT:// 收藏
				// arg1 is the response code parsed in collectService; only the two success codes
				// change the icon, so after a failure the icon keeps the last confirmed state.
				switch (msg.arg1) {
				case 100:// 收藏成功
					TipUtils.showToast(context, R.string.collect_su);
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect_click, 0, 0, 0);
					break;
				case 105:// 取消收藏成功
					TipUtils.showToast(context, R.string.collect_cancle_su);
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect, 0, 0, 0);
					break;
				case 101:// 收藏失败
					TipUtils.showToast(context, R.string.collect_fa);
					break;
				case 104:// 取消收藏失败
					TipUtils.showToast(context, R.string.collect_cancle_fa);
					break;
				case -1:// 没有网络
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:// 数据异常
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// isFirst is still true here only if the share callback never cleared it, which is the
		// case of returning from a share target with no reported result.
		if (isFirst) {
			isFirst = false;
			// 分享
			if (HHShareActivity.getShareClickPosition() == 0 || HHShareActivity.getShareClickPosition() == 1) {
				// shareState is still the -1 set by shareService when no callback came, so this
				// repeats the success handling of onShareFinishListener: the share-success notice
				// and the hint page.
				if (shareState != SHARE_SUCCESS && shareState != SHARE_CANCEL) {
					ShareFinishListener.getInstance(context).shareSuccess();
					PushModel pushModel = new PushModel();
					pushModel.setLogid("0");
					pushModel.setType("15");
					pushModel.setContent(getString(R.string.t_format_msg_share));
					Intent intent = new Intent(context, TMsgHintActivity.class);// 分享提示页
					intent.putExtra("push", false);
					intent.putExtra("model", pushModel);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void initView() {
		// The collect view is not in this layout; setTopView creates it in code.
		View view = View.inflate(context, R.layout.activity_new_service_detail, null);
		statePager = getView(view, R.id.id_stickynavlayout_viewpager);
		viewPager = getView(view, R.id.viewpager);
		numTextView = getView(view, R.id.tv_service_image_num);
		nameTextView = getView(view, R.id.tv_service_name);
		priceTextView = getView(view, R.id.tv_service_price);
		originalTextView = getView(view, R.id.tv_service_price_original);
		buyTextView = getView(view, R.id.tv_service_buy);
		addViewToContainer(view); // 添加
	}

	@Override
	protected void initValues() {
		setTopView();
		// setTopView must run before the fetch, because the GET_DATA handling sets the icon on
		// collectTextView, which setTopView creates.
		getServiceInfo(); // 获取服务商详情
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Reload fetches the whole detail again through the same thread and handler path.
		getServiceInfo(); // 获取服务商详情
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		buyTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The page index is zero-based, so with five images the third page passes 3 and
				// "5" to the counter format.
				numTextView.setText(String.format(getString(R.string.new_format_service_info_image_num), position + 1, image_size));
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The collect view is made in code with no id, so its "collect" tag identifies it before
		// the id switch.
		if ("collect".equals(v.getTag())) {// 收藏
			// Taps are ignored until a non-empty model has loaded.
			if (model != null && !model.isEmpty()) {
				if (UserInfoUtils.isLogin(context)) {
					collectService(); // 收藏服务商
				} else {
					LoginDialog.getInstance(context).showLoginDialog(null);
				}
			}
		} else {
			switch (v.getId()) {
			case R.id.tv_service_buy:// 购买体验
				// When logged out, a free service goes to the free order screen that needs no
				// login and a paid one asks the user to log in. When logged in, a free service
				// already ordered (is_order "1") only shows a toast.
				if (!UserInfoUtils.isLogin(context)) {
					if ("0".equals(model.getService_type())) { // 免费体验
						intent = new Intent(context, NewOrderSureFreeNoLoginActivity.class);
					} else {
						LoginDialog.getInstance(context).showLoginDialog(null);
					}
				} else {
					if ("0".equals(model.getService_type())) { // 免费体验
						if ("1".equals(model.getIs_order())) {
							TipUtils.showToast(context, R.string.can_not_repeat_experience);
						} else {
							intent = new Intent(context, NewOrderSureFreeLoginActivity.class);
						}
					} else {
						intent = new Intent(context, NewOrderSureGroupLoginActivity.class);
					}
				}
				// intent stays null whenever a login dialog or a toast was shown instead, so
				// nothing is started in those cases.
				if (intent != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.tv_base_top_more:
				if (model != null && !model.isEmpty()) {
					shareService();
				}
				break;
			default:
				break;
			}
		}
	}

	private void shareService() {
		// Setting isFirst and resetting shareState lets onRestart tell whether a share callback
		// arrived after this window opened.
		isFirst = true;
		shareState = -1;
		HHShareModel shareModel = new HHShareModel();
		List<NewServiceGalleryListModel> galleryList = model.getService_gallery();
		// The share uses the first gallery image's thumbnail, or the bundled logo bitmap when
		// there is no gallery.
		if (galleryList != null && galleryList.size() > 0) {
			shareModel.setImageUrl(galleryList.get(0).getThumbImage());
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			if (bitmap != null) {
				shareModel.setThumpBitmap(bitmap);
			}
		}
		shareModel.setTitle(model.getService_name());
		shareModel.setDescription(getString(R.string.new_share_content));
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// A logged-out user is sent as "0". Both ids are passed through Base64Utils.encode before
		// they are added to the link.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		shareModel.setLinkUrl("http://admin.example/Share/ServiceShare.aspx?id=" + Base64Utils.encode(model.getService_id(), 1) + "&uid=" + Base64Utils.encode(user_id, 1));
		showShareWindow(shareModel);
	}

	private void setTopView() {
		backBaseTextView.setText(getString(R.string.new_seivice_info));
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_share, 0, 0, 0);
		collectTextView = new TextView(context);
		// A 10dp margin on each side keeps the collect icon apart from the share icon in the same
		// top-bar layout.
		int padding = DensityUtils.dip2px(context, 10);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(padding, 0, padding, 0);
		collectTextView.setLayoutParams(lParams);
		collectTextView.setTag("collect");
		collectTextView.setOnClickListener(this);
		collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect, 0, 0, 0);
		moreBaseLayout.addView(collectTextView);
	}

	/**
	 * 设置详情的界面
	 */
	protected void setFragment() {
		// The adapter gets one fragment carrying the model, with its titles from the string array
		// resource.
		List<Fragment> mFragList = new ArrayList<Fragment>();
		NewServiceInfoBottomFragment honorFragment = new NewServiceInfoBottomFragment();
		Bundle warnBundle = new Bundle();
		warnBundle.putSerializable("model", model);
		honorFragment.setArguments(warnBundle);
		mFragList.add(honorFragment);
		List<String> titles = Arrays.asList(getResources().getStringArray(R.array.new_business_info_name));
		DetailFragAdapter adapter = new DetailFragAdapter(getSupportFragmentManager(), mFragList, titles);
		statePager.setAdapter(adapter);
	}

	/**
	 * 获取服务商详情
	 */
	private void getServiceInfo() {
		// The network call runs on a new thread. A missing user id, latitude or longitude is sent
		// as "0".
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serviceID = getIntent().getStringExtra("id");
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String lat = UserInfoUtils.getUserInfo(context, "la");
				if (TextUtils.isEmpty(lat)) {
					lat = "0";
				}
				String lng = UserInfoUtils.getUserInfo(context, "lo");
				if (TextUtils.isEmpty(lng)) {
					lng = "0";
				}
				String result = NewMainDataManager.getServiceInfo(serviceID, user_id, lat, lng);
				Log.i("xiao", "result==" + result);
				// model is assigned on this thread before the message is sent, so the handler
				// reads the new value once GET_DATA arrives.
				model = ModelUtils.getModel("code", "result", NewServiceInfoModel.class, result, true);
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 收藏服务商
	 */
	private void collectService() {
		// The same request can come back with either the collect codes or the cancel codes, so the
		// server's reply decides whether the service was added or removed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String service_id = model.getService_id();
				String result = NewMainDataManager.collectService(user_id, service_id);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// The pager keeps a 2:1 shape; for example, a 1080-pixel screen width gives a height of
		// 540.
		int height = width / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	private void setTopImage() {
		List<NewServiceGalleryListModel> galleryList = model.getService_gallery();
		if (galleryList != null && galleryList.size() > 0) {
			setViewPagerHeight();
			// A single image hides the counter. With more images, image_size is updated and the
			// counter starts at the first image.
			if (galleryList.size() == 1) {
				numTextView.setVisibility(View.GONE);
			} else {
				image_size = galleryList.size() + "";
				numTextView.setVisibility(View.VISIBLE);
				numTextView.setText(String.format(getString(R.string.new_format_service_info_image_num), "1", galleryList.size()));
			}
			viewPager.setAdapter(new NewBaseGalleryListAdapter(context, galleryList));
		} else {
			numTextView.setVisibility(View.GONE);
			// With no gallery, a one-item list whose big image is set to "image" still gives the
			// pager one page, with the counter hidden.
			List<NewServiceGalleryListModel> galleryList1 = new ArrayList<NewServiceGalleryListModel>();
			NewServiceGalleryListModel model = new NewServiceGalleryListModel();
			model.setService_big_img("image");
			galleryList1.add(model);
			viewPager.setAdapter(new NewBaseGalleryListAdapter(context, galleryList1));
		}
	}

	/**
	 * 分享弹出窗监听
	 * 
	 * @param type
	 *            分享的类型
	 * @param state
	 *            分享状态
	 */
	@Override
	protected void onShareFinishListener(int type, int state) {
		// Clearing isFirst keeps onRestart from repeating the hint once this callback has reported
		// a result. Only SHARE_SUCCESS shows the hint page.
		shareState = state;
		isFirst = false;
		switch (state) {
		case SHARE_SUCCESS:
			ShareFinishListener.getInstance(context).shareSuccess();
			PushModel pushModel = new PushModel();
			pushModel.setLogid("0");
			pushModel.setType("15");
			pushModel.setContent(getString(R.string.t_format_msg_share));
			Intent intent = new Intent(context, TMsgHintActivity.class);// 分享提示页
			intent.putExtra("push", false);
			intent.putExtra("model", pushModel);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
	}
}
