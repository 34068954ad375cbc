/*
 * Shows one merchant's details. A background thread fetches the record for the "id" intent extra,
 * then the main-thread handler fills the photo gallery, name, rating and a bottom fragment pager.
 * The sticky scroll layout reports its offset so the top bar fades from translucent dark to white
 * and swaps its icon set; isWhite remembers which set is showing so that collect results pick
 * matching icons. Collect and share act only once a non-empty model is loaded. Collect posts its
 * result code back to the same handler, while share arms isFirst and shareState so that either
 * onShareFinishListener or the next onRestart opens the share hint screen.
 */
package com.albetia.mifenwonew;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.adapter.DetailFragAdapter;
import com.albetia.mifenwonew.adapter.NewBaseGalleryListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.fragment.NewBusinessInfoBottomFragment;
import com.albetia.mifenwonew.imp.OnScrollTopListener;
import com.albetia.mifenwonew.model.NewMerchanInfoModel;
import com.albetia.mifenwonew.model.NewMerchantGalleryListModel;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.mifenwonew.view.StickyNavLayout;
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
 *商家详情
 */
public class NewMerchantDetailActivity  extends HHShareActivity implements View.OnClickListener{
	private ViewPager statePager;
	private ViewPager galleryPager;
	private View topView;
	
	private TextView shareTextView,collectTextView,numTextView,nameTextView,scoreTextView,backTextView;
	private RatingBar ratingBar;
	private NewMerchanInfoModel model;
	/**
	 * Values for Message.what, telling the handler whether a reply comes from the merchant load or
	 * from the collect request.
	 */
	private final int GET_DATA = 0,COLLECT = 1;
	/**
	 * Total image count as text for the gallery counter; setTopImage only replaces it when there
	 * is more than one image.
	 */
	private String image_size = "1";
	private RelativeLayout topLayout;
	private TextView lineTextView;
	/**
	 * Becomes true only when the layout reports the full offset and false only at offset zero, so
	 * between the two ends it keeps its last value.
	 */
	private boolean isWhite = false;
	/**
	 * Last state reported by onShareFinishListener. It is set to -1 when a share starts and stays so until a report arrives, and
	 * onRestart treats 1 and 2 as not successful.
	 */
	private int shareState = -1;
	/**
	 * Set by shareMerchant and cleared by the first onRestart or by onShareFinishListener, so at
	 * most one of them shows the hint for each share.
	 */
	private boolean isFirst = false;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the first restart after a share is handled; clearing the flag first keeps later
		// restarts from showing the hint again.
		if(isFirst){
			isFirst = false;
			// Only share targets at click positions 0 or 1 count, and the hint is shown when no
			// failed or cancelled state has been reported, including when no report arrived at all
			// (state still -1).
			if((HHShareActivity.getShareClickPosition() == 0 || HHShareActivity.getShareClickPosition()== 1)
					&& shareState != SHARE_FAILED && shareState !=SHARE_CANCEL){
					ShareFinishListener.getInstance(context).shareSuccess();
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
		// The body and the top bar are inflated separately; the top bar is not part of this layout
		// and is attached over the body in initValues.
		View view = View.inflate(context, R.layout.activity_new_business_detail, null);
		statePager = getView(view, R.id.id_stickynavlayout_viewpager);
		galleryPager = getView(view, R.id.viewpager);
		numTextView = getView(view, R.id.tv_merchant_image_num);
		nameTextView = getView(view, R.id.tv_merchant_info_name);
		ratingBar = getView(view, R.id.rb_merchant_info_comment);
		scoreTextView = getView(view, R.id.tv_merchant_info_score);
		
		topView = View.inflate(context, R.layout.include_new_business_top, null);
		topLayout = getView(topView, R.id.rl_business_top);
		backTextView = getView(topView, R.id.tv_business_back);
		shareTextView = getView(topView, R.id.tv_business_share);
		collectTextView = getView(topView, R.id.tv_business_collect);
		lineTextView = getView(topView, R.id.tv_business_line);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The base title bar is emptied, and this screen's own top bar is placed in the body
		// layout instead.
		topBaseLayout.removeAllViews();
		addViewBelowHead(topView);
		StickyNavLayout layout = (StickyNavLayout) findViewById(R.id.snl_parent);
		// The sticky layout is given the top bar so it can report offsets against it, and those
		// offsets drive setTopView.
		layout.setDependView(topView);
		layout.setOnScrollListener(new OnScrollTopListener() {
			
			@Override
			public void OnScrollClick(int totalOffset, int topHeight) {
				setTopView(totalOffset, topHeight);
			}
		});
		// The load starts only after the scroll listener is in place, so the first offsets can
		// already recolour the bar.
		getMerchantInfo();
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The pager index is zero-based, so one is added; on the third of five images the
				// counter gets 3 and "5".
				numTextView.setText(String.format(getString(R.string.new_format_service_info_image_num), arg0+1, image_size));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_business_back:
			finish();
			break;
		case R.id.tv_business_collect:
			// Taps are ignored until a non-empty model has loaded, because collecting and sharing
			// both read the merchant id from it.
			if(model != null && !model.isEmpty()){
				if (UserInfoUtils.isLogin(context)) {
					collectMerchant();
				} else {
					LoginDialog.getInstance(context).showLoginDialog(null);
				}
			}
			break;
		case R.id.tv_business_share:
			if(model != null && !model.isEmpty()){
				shareMerchant();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called with each scroll offset; the background colour follows every offset, but the icons
	 * change only at the two ends.
	 */
	@SuppressLint("NewApi")
	private void setTopView(float totalOffset,int topHeight){
		Log.i("xiao", "setTopView=="+totalOffset+"=="+topHeight);
		ArgbEvaluator evaluator = new ArgbEvaluator();
		// The fraction totalOffset/topHeight blends from the translucent dark start colour to
		// opaque white; an offset of 50 out of 100 gives the colour halfway between them.
		int evalute = (Integer) evaluator.evaluate(totalOffset/topHeight, 0x59000000, 0xffffffff);
		topLayout.setBackgroundColor(evalute);
		// The divider line is hidden on every call and shown again only when the bar is fully
		// scrolled.
		lineTextView.setVisibility(View.GONE);
		
		// At offset zero, the light icons on the dark background are used and the title text is
		// cleared.
		if(totalOffset == 0){//在最上面的状态
			isWhite = false;
			backTextView.setText("");
			backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_selector_tv_back, 0, 0, 0);
			shareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_share, 0, 0, 0);
			// The model can still be null if scrolling happens before the load finishes, in which
			// case the collect icon is left unchanged.
			if(model != null){
				if(model.getIs_collect().equals("0")){
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect, 0, 0, 0);
				}else{
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect_click, 0, 0, 0);
				}
			}
		}else if(totalOffset == topHeight){
			isWhite = true;
			backTextView.setText(R.string.t_merchant_info);
			backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_tv_back, 0, 0, 0);
			shareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_share, 0, 0, 0);
			if(model != null){
				if(model.getIs_collect().equals("0")){
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect, 0, 0, 0);
				}else{
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect_click, 0, 0, 0);
				}
			}
			lineTextView.setVisibility(View.VISIBLE);
		}
	}
	
	private void shareMerchant(){
		// Arms the share tracking so that the outcome can be detected either by the share callback
		// or by returning to this screen.
		isFirst = true;
		shareState = -1;
		HHShareModel shareModel = new HHShareModel();
		List<NewMerchantGalleryListModel> galleryList = model.getMerchant_gallery();
		// The first gallery thumbnail is used as the share image; a merchant without a gallery
		// falls back to the bundled logo bitmap.
		if(galleryList != null && galleryList.size() > 0){
			shareModel.setImageUrl(galleryList.get(0).getMerchant_thumb_img());
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			if(bitmap != null){
				shareModel.setThumpBitmap(bitmap);
			}
		}
		shareModel.setTitle(model.getMerchant_name());
		shareModel.setDescription(getString(R.string.new_share_content));
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// A logged-out user is sent as "0", so the link always carries a uid value.
		if(TextUtils.isEmpty(user_id)){
			user_id = "0";
		}
		// Both the merchant id and the user id are passed through Base64Utils.encode with mode 1
		// before they go into the query string.
		shareModel.setLinkUrl("http://admin.merchant-share.example/Share/MerchantShare.aspx?id="+Base64Utils.encode(model.getMerchant_id(), 1)+"&uid="+Base64Utils.encode(user_id, 1));
		showShareWindow(shareModel);
	}
	
	private void getMerchantInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; any missing user id, latitude or longitude is replaced
				// by "0" before the request.
				String merchantID = getIntent().getStringExtra("id");
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if(TextUtils.isEmpty(user_id)){
					user_id = "0";
				}
				String lat = UserInfoUtils.getUserInfo(context, "la");
				if(TextUtils.isEmpty(lat)){
					lat = "0";
				}
				String lng = UserInfoUtils.getUserInfo(context, "lo");
				if(TextUtils.isEmpty(lng)){
					lng = "0";
				}
				String result = NewMainDataManager.getMerchantInfo(merchantID, user_id, lat, lng);
				Log.i("xiao", "result=="+result);
				// The parsed model is left null when parsing fails, and the handler turns that
				// into the load-failed state.
				model = ModelUtils.getModel("code", "result", NewMerchanInfoModel.class, result, true);
				// The handler reads the model on the main thread after this message, so the UI is
				// only filled after the field has been assigned.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}
	
	private void collectMerchant(){
		// The progress dialog is closed by the handler when the result message arrives.
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// The model is non-null here because onClick only calls this method after that
				// check.
				String merchant_id = model.getMerchant_id();
				String result = NewMainDataManager.collectMerchant(user_id, merchant_id);
				Log.i("xiao", "result=="+result);
				// The server's response code goes to the handler in arg1 to select the toast and
				// the icon change.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			// Every message closes the dialog, including GET_DATA, for which getMerchantInfo opens
			// none.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				// Three outcomes: a null model means the request or parsing failed, an empty model
				// means there is no data, and otherwise the screen is filled.
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						setTopImage();
						
						// The light icon set is chosen here because the bar starts at offset zero,
						// the state in which isWhite is false.
						if(model.getIs_collect().equals("0")){
							collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect, 0, 0, 0);
						}else{
							collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect_click, 0, 0, 0);
						}
						
						nameTextView.setText(model.getMerchant_name());
						// Only the value "1" adds the certification badge, with 20dp padding
						// between the name and the badge.
						if(model.getIs_certification().equals("1")){
							nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.t_certification_yes, 0);
							nameTextView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 20));
						}
						// A score that cannot be parsed shows as 0 on both the stars and the text.
						float score = WJHStr2NumUtils.getFloat(model.getAvg_score(), 0);
						ratingBar.setRating(score);
						scoreTextView.setText(String.format(getString(R.string.new_format_main_list_score), score));
						setFragment();
					}
				}
				break;
			case COLLECT:
				switch (msg.arg1) {
				// Code 100 counts as collected and 105 as un-collected; both update is_collect so
				// that later setTopView calls keep the right icon.
				case 100:
					TipUtils.showToast(context, R.string.collect_su);
					model.setIs_collect("1");
					// The filled icon is taken from the set that matches the bar's current colour.
					if(isWhite){
						collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect_click, 0, 0, 0);
					}else{
						collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect_click, 0, 0, 0);
					}
					break;
				case 105:
					TipUtils.showToast(context, R.string.collect_cancle_su);
					model.setIs_collect("0");
					if(isWhite){
						collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_new_collect, 0, 0, 0);
					}else{
						collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_collect, 0, 0, 0);
					}
					break;
				// Codes 101 and 104 only show a failure toast; -1 shows a network error, and any
				// other code shows the generic error.
				case 101:
					TipUtils.showToast(context, R.string.collect_fa);
					break;
				case 104:
					TipUtils.showToast(context, R.string.collect_cancle_fa);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The top bar is added to the body layout at full width and 50dp high.
	 */
	private void addViewBelowHead(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( 
				FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 50));
		bodyBaseLayout.addView(view, layoutParams);
	}
	
	/**
	 * A single bottom fragment gets the whole model as a Serializable argument; the tab titles
	 * come from a string array.
	 */
	protected void setFragment() {
		List<Fragment> mFragList = new ArrayList<Fragment>();

		NewBusinessInfoBottomFragment fragment = new NewBusinessInfoBottomFragment();
		Bundle warnBundle = new Bundle();
		warnBundle.putSerializable("model", model);
		fragment.setArguments(warnBundle);
		mFragList.add(fragment);
		
		List<String> titles = Arrays.asList(getResources().getStringArray(R.array.new_business_info_name));
		DetailFragAdapter adapter = new DetailFragAdapter( getSupportFragmentManager(), 
				mFragList, titles);
		statePager.setAdapter(adapter);
	}
	
	/**
	 * When images exist the gallery is half the screen width high, for example 540px on a
	 * 1080px-wide screen; otherwise it is a 50dp strip.
	 */
	private void setViewPagerHeight(boolean show){
		int width = ScreenUtils.getScreenWidth(context);
		int height;
		if(show){
			height = width/2;
		}else{
			height = DensityUtils.dip2px(context, 50);
		}
		
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
		galleryPager.setLayoutParams(params);
	}
	
	private void setTopImage(){
		List<NewMerchantGalleryListModel> galleryList = model.getMerchant_gallery();
		if(galleryList != null && galleryList.size()>0){
			galleryPager.setVisibility(View.VISIBLE);
			setViewPagerHeight(true);
			// With a single image the counter is hidden and image_size keeps its default "1".
			if(galleryList.size() == 1){
				numTextView.setVisibility(View.GONE);
			}else{
				image_size = new StringBuilder().append(galleryList.size()).toString();
				numTextView.setVisibility(View.VISIBLE);
				// The counter starts at page 1 here because no page-change event fires for the
				// first page.
				numTextView.setText(String.format(getString(R.string.new_format_service_info_image_num), "1", galleryList.size()));
			}
			galleryPager.setAdapter(new NewBaseGalleryListAdapter(context, galleryList));
		}else{
			setViewPagerHeight(false);
			galleryPager.setVisibility(View.INVISIBLE);
			numTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onShareFinishListener(int type, int state) {
		shareState = state;
		isFirst = false;
		switch (state) {
		// Only a success report opens the hint screen; every other state is just recorded.
		case SHARE_SUCCESS:
			ShareFinishListener.getInstance(context).shareSuccess();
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
	
	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		
		
	}

}
