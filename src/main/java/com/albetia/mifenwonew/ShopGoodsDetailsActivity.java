/*
 * Shows a shop item's detail screen. It fetches the item on a worker thread, and a UI-thread
 * handler then fills the header image pager, the name and price labels, and a three-tab fragment
 * pager. From the screen the user can open a popup to pick an attribute and quantity and add the
 * item to the cart, buy at once, open the cart, or share. The model is written by the worker
 * thread before its message is sent and is read by the UI code after that. The loca, top_height
 * and pageHeight fields decide when the inner tab pager may scroll inside the outer
 * ObservableScrollView, and isFirst and shareState decide how a share result is handled when the
 * screen returns.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.adapter.ShopGoodsAttributeAdapter;
import com.albetia.mifenwonew.adapter.ShopGoodsDetailsAdvertAdapter;
import com.albetia.mifenwonew.adapter.ShopGoodsInfoTypeAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.fragment.ShopGoodsDetailsCommentFragment;
import com.albetia.mifenwonew.fragment.ShopGoodsParamFragment;
import com.albetia.mifenwonew.fragment.ShopImageAndTextFragment;
import com.albetia.mifenwonew.imp.ScrollViewListener;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.model.ShopGoodsDetailsModel;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.NoScrollViewPager;
import com.albetia.mifenwonew.view.ObservableScrollView;
import com.albetia.mifenwonew.view.ScrollTypeView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class ShopGoodsDetailsActivity extends HHShareActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		ScrollViewListener {
	/**
	 * Message.what values for worker-thread results: GET_GOODS_DETAILS for the detail load,
	 * ADD_SHOP_CAR for the add-to-cart request.
	 */
	private static final int GET_GOODS_DETAILS = 0;
	private static final int ADD_SHOP_CAR = 1;
	/** 广告头 */
	private ViewPager headViewPager;
	/**
	 * 圆形指示器
	 */
	private SelectCircleView circleView;
	/** 商品名称 */
	private CustomTextView nameTextView;
	/** 现价 */
	private CustomTextView salePriceTextView;
	/** 原价 */
	private CustomTextView markPriceTextView;
	/** 已售数量 */
	private CustomTextView numTextView;
	/** 查看购物车 */
	private CustomTextView seeCarTextView;
	/** 立即购买 */
	private CustomTextView buyAtOnceTextView;
	/** 添加到购物车 */
	private CustomTextView addShopCarTextView;
	/** 右边viewpager */
	private NoScrollViewPager typeViewPager;

	private ImageView backImageView;

	private CustomTextView shareCustomTextView;

	private LinearLayout bottom;

	private ScrollTypeView typeView;
	/**
	 * Tab fragments in the order image-and-text, parameters, comments; the index must match the
	 * title position that onTitleClicked casts against.
	 */
	private List<Fragment> list;

	/**
	 * Assigned by the getGoodsDetails worker thread and read by the UI code once the handler
	 * reports code 100.
	 */
	private ShopGoodsDetailsModel model;
	private ShopGoodsDetailsAdvertAdapter adapter;

	private ShopGoodsAttributeAdapter attributeAdapter;
	private ShopGoodsInfoTypeAdapter typeAdapter;
	/**
	 * Created on the first popup request and reused afterwards; the ADD_SHOP_CAR success branch
	 * dismisses it.
	 */
	private PopupWindow window;

	private ObservableScrollView scrollView;

	/**
	 * Attribute picked in the popup grid; it stays empty until a grid item is tapped, and
	 * addShopCar then falls back to the first attribute.
	 */
	private String attribute_name = "";
	private LinearLayout layout;
	/**
	 * pageHeight is the height given to the tab pager in addDataToView; top_height is the measured
	 * height of the content above the tabs, which onScrollChanged compares against.
	 */
	private int pageHeight = 0;
	private int top_height = 0;
	/**
	 * Set by setPagerHeight when the inner content is taller than the page (or height is -1); only
	 * then does onScrollChanged switch the pager's scrolling.
	 */
	private boolean loca = false;
	PointF downP = new PointF();
	PointF curP = new PointF();

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// In lock mode the inner pager scrolls only when the outer scroll rests exactly at
		// top_height; e.g. with top_height 600, y 600 enables it and y 599 disables it.
		if (loca){
			if(y == top_height ){
				Log.i("mifen","huadao=="+loca);
				typeViewPager.setScroll(true);
			}else{
				typeViewPager.setScroll(false);
			}
		}
	}

	/**
	 * 圆点和图片绑定
	 */
	@Override
	public void onPageSelected(int position) {
		// Position is zero-based and matches the radio button index added in setGoodDetailsValue.
		circleView.setSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Built on the UI thread, so worker results run there; every message first dismisses the
	 * progress dialog, and arg1 carries the response code (-1 network error, 100 success, anything
	 * else otherwise).
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_GOODS_DETAILS:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					// setGoodDetailsValue reads model, which the worker thread assigned before
					// posting this message.
					onFirstLoadSuccess();
					setGoodDetailsValue();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case ADD_SHOP_CAR:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_su);
					window.dismiss();
					// A local broadcast named "refresh_shop_car" lets receivers in this process
					// reload the cart after a successful add.
					Intent intent = new Intent("refresh_shop_car");
					LocalBroadcastManager.getInstance(context)
							.sendBroadcast(intent);
					break;
				// Code 103 is reported as insufficient stock.
				case 103:
					showToast(R.string.stock_num_less);
					break;
				default:
					showToast(R.string.add_fa);
					break;
				}
				break;
			}
		};
	};

	/**
	 * Set when share is tapped; onRestart consumes it once, and onShareFinishListener clears it so
	 * a reported result is not handled again on return.
	 */
	private boolean isFirst = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if(isFirst){
			isFirst = false ;
			// On return, share counts as a success when the clicked share position is 0 or 1 and
			// no failed or cancelled state was reported; the reset value -1 counts as success
			// here.
			if((getShareClickPosition() == 0||getShareClickPosition() == 1)&&(shareState !=SHARE_FAILED&&shareState !=SHARE_CANCEL)){
				ShareFinishListener.getInstance(context).shareSuccess();
				//推送一条信息
				PushModel pushModel = new PushModel();
				pushModel.setLogid("0");
				pushModel.setType("15");
				pushModel.setContent(getString(R.string.t_format_msg_share));
				Intent intent = new Intent(context, TMsgHintActivity.class);
				intent.putExtra("push", false);
				intent.putExtra("model", pushModel);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void initView() {
		// Looks up every view field used later by the listeners and value setters, then adds the
		// inflated view to the base container.
		View view = View.inflate(context, R.layout.activity_shop_goods_details, null);
		headViewPager = (ViewPager) getView(view, R.id.vp_sgd_head);
		circleView = (SelectCircleView) getView(view, R.id.scv_view_sgd);
		nameTextView = (CustomTextView) getView(view, R.id.tv_sgd_goods_name);
		salePriceTextView = (CustomTextView) getView(view, R.id.tv_sgd_sale_money);
		markPriceTextView = (CustomTextView) getView(view, R.id.tv_sgd_mark_price);
		numTextView = (CustomTextView) getView(view, R.id.tv_sgd_order_num);
		seeCarTextView = (CustomTextView) getView(view, R.id.tv_sgd_see_car);
		typeViewPager = (NoScrollViewPager) getView(view, R.id.vp_sgd);
		backImageView = (ImageView) getView(view, R.id.img_sgd_back);
		typeView = (ScrollTypeView) getView(view, R.id.pst_sgd);
		buyAtOnceTextView = (CustomTextView) getView(view, R.id.tv_sgd_buy_at_once);
		addShopCarTextView = (CustomTextView) getView(view, R.id.tv_sgd_add_shop_car);
		bottom = (LinearLayout) getView(view, R.id.ll_sgd_bottom);
		shareCustomTextView = (CustomTextView) getView(view, R.id.tv_asgd_share);
		scrollView = (ObservableScrollView) getView(view, R.id.osv_shop_detail);
		layout = (LinearLayout) getView(view, R.id.ll_shop_good_detail);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The inflated layout carries its own back and share controls, so the inherited header is
		// hidden.
		topHeaderLayout.setVisibility(View.GONE);
		// Swipe paging is off, so tabs change through the typeView titles.
		typeViewPager.setNoScroll(true);
		typeView.setTextColor(getResources().getColor(R.color.black_text),
				getResources().getColor(R.color.shop_type_underline));
		typeView.setPadding(15);
		// Starts the first load; the views are filled later from the handler.
		getGoodsDetails();
	}

	@Override
	protected void initListeners() {
		seeCarTextView.setOnClickListener(this);
		buyAtOnceTextView.setOnClickListener(this);
		addShopCarTextView.setOnClickListener(this);
		headViewPager.setOnPageChangeListener(this);
		backImageView.setOnClickListener(this);
		shareCustomTextView.setOnClickListener(this);
		scrollView.setScrollViewListener(this);

		typeView.setOnTitleClickListener(new ScrollTypeView.OnTitleClickListener() {

			@Override
			public void onTitleClicked(int position) {
				// Moves to the tapped tab and refreshes that fragment; the casts rely on the list
				// order built in addDataToView, and positions past 2 do nothing.
				typeViewPager.setCurrentItem(position, true);
				nameTextView.setFocusable(true);
				nameTextView.setFocusableInTouchMode(true);
				switch (position) {
				case 0:
					ShopImageAndTextFragment fragment = (ShopImageAndTextFragment) list
							.get(position);
					fragment.onRefresh();
					break;
				case 1:
					ShopGoodsParamFragment paramFragment = (ShopGoodsParamFragment) list
							.get(position);
					paramFragment.onRefresh();
					break;
				case 2:
					ShopGoodsDetailsCommentFragment fragment2 = (ShopGoodsDetailsCommentFragment) list
							.get(position);
					fragment2.onRefresh();
					break;
				}
			}
		});
	}

	@Override
	protected void onLoad() {
		// Reloads by running the same fetch as the first load.
		super.onLoad();
		getGoodsDetails();
	}

	private void getGoodsDetails() {
		// Read on the UI thread from the "goods_id" extra and captured for the worker thread.
		final String goods_id = getIntent().getStringExtra("goods_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.getShopGoodsDetails(goods_id);
				Log.i("mifen", "goods_id=="+goods_id+"==="+result);
				// The model is parsed from the "result" key and the code from the same response,
				// both before the message is sent, so the handler sees the new model.
				model = ModelUtils.getModel("code", "result", ShopGoodsDetailsModel.class, result,true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_GOODS_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setGoodDetailsValue() {
		circleView.setChildMargin(DensityUtils.dip2px(context, 10));
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 8));
		// The dots and header pager are set up only for a non-empty gallery; otherwise the header
		// pager gets no adapter.
		if (model.getGoodsgallerylist() != null && model.getGoodsgallerylist().size() != 0) {
			circleView.addRadioButtons(model.getGoodsgallerylist().size());
			circleView.setSelected(0);
			for (int i = 0; i < model.getGoodsgallerylist().size(); i++) {
				RadioButton radioButton = (RadioButton) circleView.getChildAt(i);
				radioButton.setBackgroundResource(R.drawable.selector_rb_viewpager);
			}
			int width = ScreenUtils.getScreenWidth(context);
			// The header is 3/5 of the screen width tall; e.g. a width of 1080 px gives a height
			// of 648 px.
			int height = ((width) * 3) / 5;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			headViewPager.setLayoutParams(params);
			adapter = new ShopGoodsDetailsAdvertAdapter(context, model.getGoodsgallerylist());
			headViewPager.setAdapter(adapter);
		}
		nameTextView.setText(model.getGoods_name());
		salePriceTextView.setText(model.getSale_price());
		markPriceTextView.setText(String.format(getString(R.string.mark_price), model.getMark_price()));
		// ORing in the strike-through flag keeps the paint's existing flags, such as
		// anti-aliasing.
		markPriceTextView.getPaint().setFlags(markPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		numTextView.setText(String.format(getString(R.string.month_sale_count), model.getOrder_num()));
		addDataToView();
	}

	private void addDataToView() {
		// The fragments are rebuilt on every successful load, and both tab adapters are replaced.
		list = new ArrayList<Fragment>();
		ShopImageAndTextFragment fragment2 = new ShopImageAndTextFragment(this);
		Bundle bundle2 = new Bundle();
		bundle2.putString("detail", model.getDetails());
		fragment2.setArguments(bundle2);

		ShopGoodsParamFragment fragment3 = new ShopGoodsParamFragment(this);
		Bundle bundle3 = new Bundle();
		bundle3.putString("detail", model.getGoods_parameters());
		fragment3.setArguments(bundle3);

		ShopGoodsDetailsCommentFragment fragment = new ShopGoodsDetailsCommentFragment(this);
		Bundle args = new Bundle();
		args.putString("goods_id", getIntent().getStringExtra("goods_id"));
		fragment.setArguments(args);

		list.add(0, fragment2);
		list.add(1, fragment3);
		list.add(2, fragment);
		String[] typeArray = getResources().getStringArray(R.array.goods_info_type);
		typeAdapter = new ShopGoodsInfoTypeAdapter(getSupportFragmentManager(), context, list, typeArray);

		// An offscreen limit equal to the fragment count (3) keeps all tabs alive while switching.
		typeViewPager.setOffscreenPageLimit(list.size());
		typeViewPager.setAdapter(typeAdapter);

		@SuppressWarnings("deprecation")
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		typeViewPager.setPageMargin(pageMargin);

		List<String> typeList = new ArrayList<String>();
		typeList.add(typeArray[0]);
		typeList.add(typeArray[1]);
		typeList.add(typeArray[2]);
		typeView.setBackgroundColor(getResources().getColor(R.color.shop_type_bg));
		typeView.addChildViews(typeList, typeList.size());
		//获取viewpager的高度
		bottom.measure(0, 0);
		int bot_height = bottom.getMeasuredHeight();
		typeView.measure(0, 0);
		int type_height = typeView.getMeasuredHeight();
		layout.measure(0, 0);
		int hf = ScreenUtils.getStatusBarHeight(context);
		int sh = ScreenUtils.getScreenHeight(context);
		top_height = layout.getMeasuredHeight();
		pageHeight = sh - bot_height - type_height-hf;
		int width = ScreenUtils.getScreenWidth(context);
		typeViewPager.setLayoutParams(new LinearLayout.LayoutParams(width, pageHeight));
		// The inner pager stays fixed until setPagerHeight allows it to scroll.
		typeViewPager.setScroll(false);
	}
	/**
	 * Height -1 forces lock mode and applies sc; otherwise content taller than pageHeight enters
	 * lock mode with sc, and shorter content disables scrolling; e.g. with pageHeight 1575, 2000
	 * locks and 1200 does not.
	 */
	public void setPagerHeight(boolean sc,int height){
		if(height == -1){
			loca = true;
			typeViewPager.setScroll(sc);
		}else{
			if(height>pageHeight){
				loca = true;
				typeViewPager.setScroll(sc);
			}else{
				loca = false;
				typeViewPager.setScroll(false);
			}
		}
		Log.i("mifen","sc---"+sc+"==="+height+"==="+loca);
	}
	public void setPagerHeight(boolean sc){
		// Applies sc directly and leaves loca unchanged.
		typeViewPager.setScroll(sc);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sgd_back:
			finish();
			break;
		case R.id.tv_sgd_add_shop_car:
			// Stock is compared as the string "0"; an out-of-stock item never opens the popup.
			if (model.getStock_num().equals("0")) {
				showToast(R.string.stock_num_less);
				break;
			}
			showChooseGoodsInfoPopupWindow();
			break;
		case R.id.tv_sgd_see_car:
			Intent intent = new Intent(this, ShopMainActivity.class);
			// The extra tells ShopMainActivity the request came from this screen.
			intent.putExtra("from_shop_goods_details", true);
			startActivity(intent);
			break;
		case R.id.tv_sgd_buy_at_once:
			Intent i = new Intent(this, ShopBuyAtOnceActivity.class);
			Bundle bundle = new Bundle();
			// Passes the whole loaded model, serialized under "goods_model".
			bundle.putSerializable("goods_model", model);
			i.putExtras(bundle);
			startActivity(i);
			break;
		case R.id.tv_asgd_share:
			// Sharing waits for a loaded model; isFirst and shareState are reset so onRestart can
			// judge the outcome when the screen returns.
			if(model!=null){
				isFirst = true;
				shareState = -1;
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(model.getGoods_name());
				shareModel.setDescription("http://api.shop.example/getgoodsdetail/"+model.getGoods_id()+".html");
				// The share image is the first gallery thumbnail, or the bundled share_logo bitmap
				// when the gallery is empty.
				if(model.getGoodsgallerylist() != null && model.getGoodsgallerylist().size() != 0){
					shareModel.setImageUrl(model.getGoodsgallerylist().get(0).getThumb_img());
				}else{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
					if(bitmap != null){
						shareModel.setThumpBitmap(bitmap);
					}
				}
				String userID = UserInfoUtils.getUserInfo(context,"user_id");
				// A missing user id is sent as "0" and then passed through
				// Base64Utils.encode(userID, 1) into the link.
				if(TextUtils.isEmpty(userID)){
					userID = "0";
				}
				shareModel.setLinkUrl("http://admin.shop.example/Share/GoodsShare.aspx?id="+model.getGoods_id()+"&uid="+Base64Utils.encode(userID, 1));
				showShareWindow(shareModel);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出选择商品信息对话框
	 */
	private void showChooseGoodsInfoPopupWindow() {
		// The window object is reused, but its content is inflated again each time, so the
		// quantity starts at "1" and the listeners bind to fresh views.
		if (window == null) {
			window = new PopupWindow(context);
		}
		window.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		window.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		View view = View.inflate(context, R.layout.window_shop_goods_details, null);
		final CustomTextView chooseClassifyTextView = (CustomTextView) getView(view, R.id.tv_wsgd_choose_classify);
		final CustomTextView addTextView = (CustomTextView) getView(view, R.id.tv_wsgd_add);
		final CustomTextView reduceTextView = (CustomTextView) getView(view, R.id.tv_wsgd_reduce);
		final EditText chooseNumEditText = (EditText) getView(view, R.id.et_wsgd_choose_num);
		ImageView dismissImageView = (ImageView) getView(view, R.id.img_wsgd_dismiss);
		AtMostGridView gridView = (AtMostGridView) getView(view, R.id.gv_wsgd);
		CustomTextView sureTextView = (CustomTextView) getView(view, R.id.tv_wsgd_sure);
		window.setContentView(view);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.black));
		window.setBackgroundDrawable(colorDrawable);
		window.showAtLocation(bottomBaseLayout, Gravity.BOTTOM, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
		// Set before the TextWatcher is attached, so this initial value skips the checks.
		chooseNumEditText.setText("1");
		if (model.getGoodsattributelist() != null && model.getGoodsattributelist().size() != 0) {
			attributeAdapter = new ShopGoodsAttributeAdapter(context, model.getGoodsattributelist());
			gridView.setAdapter(attributeAdapter);
		} else {
			// With no attributes the grid gets no adapter and the classify label is hidden, but
			// still takes up space.
			chooseClassifyTextView.setVisibility(View.INVISIBLE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the picked name for addShopCar and moves the adapter's highlight to this
				// position.
				attribute_name = model.getGoodsattributelist().get(position).getAttribute_name();
				attributeAdapter.setChoose_postion(position);
				attributeAdapter.notifyDataSetChanged();
			}
		});
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus is capped at the stock; e.g. with a stock of 5, tapping at 5 shows the
				// stock toast instead.
				int num = Integer.parseInt(chooseNumEditText.getText().toString().trim());
				if (num < Integer.parseInt(model.getStock_num()))
					chooseNumEditText.setText((num + 1) + "");
				else
					showToast(R.string.stock_num_less);
			}
		});
		reduceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(chooseNumEditText.getText().toString().trim());
				// Minus stops at 1; tapping at 1 shows the minimum-count toast.
				if (num > 1)
					chooseNumEditText.setText((num - 1) + "");
				else
					showToast(R.string.buy_count_less);
			}
		});
		chooseNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text becomes "1", one leading zero is dropped, and values over the stock
				// are clamped to it; setText triggers this watcher again, so "007" becomes "07"
				// and then "7".
				String num_str = chooseNumEditText.getText().toString().trim();
				if (TextUtils.isEmpty(num_str)) {
					chooseNumEditText.setText("1");
				} else {
					if (num_str.length() > 1 && num_str.startsWith("0")) {
						chooseNumEditText.setText(num_str.substring(1));
					}
					if (Integer.parseInt(chooseNumEditText.getText().toString().trim()) > Integer.parseInt(model.getStock_num())) {
						chooseNumEditText.setText(model.getStock_num());
						showToast(R.string.stock_num_less);
					}
				}
				// Puts the cursor at the end after any rewrite.
				chooseNumEditText.setSelection(chooseNumEditText.getText().toString().length());
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The quantity goes to the request as the trimmed text.
				addShopCar(chooseNumEditText.getText().toString().trim());
			}
		});
		dismissImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * 添加到购物车
	 */
	private void addShopCar(final String count) {

		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String goods_id = model.getGoods_id();
		// When no attribute was picked but attributes exist, the first one is used; with no
		// attributes the current value is sent unchanged.
		if (TextUtils.isEmpty(attribute_name) && model.getGoodsattributelist() != null
				&& model.getGoodsattributelist().size() != 0) {
			attribute_name = model.getGoodsattributelist().get(0).getAttribute_name();
		}
		// The handler dismisses this dialog when the result arrives.
		showProgressDialog(R.string.adding_shop_car);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.addShopCar(attribute_name, count,  goods_id, user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = ADD_SHOP_CAR;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {

	}

	/**
	 * Last state reported by onShareFinishListener; -1 means no report since the last share tap.
	 */
	private int shareState = -1;
	@Override
	protected void onShareFinishListener(int type, int state) {
		// Records the reported state and clears isFirst, so onRestart will not repeat the success
		// handling.
		shareState = state;
		isFirst =false;
		switch (state) {
			case SHARE_SUCCESS:
			ShareFinishListener.getInstance(context).shareSuccess();
			//推送一条信息
			PushModel pushModel = new PushModel();
			pushModel.setLogid("0");
			pushModel.setType("15");
			pushModel.setContent(getString(R.string.t_format_msg_share));
				Intent intent = new Intent(context, TMsgHintActivity.class);
				intent.putExtra("push", false);
				intent.putExtra("model", pushModel);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
