/*
 * Shows one article as a two-page ViewPager: a details fragment and a reply list. It loads the
 * article on a background thread and lets a logged-in user comment on it, praise it, collect it or
 * share it. Every network call runs on its own Thread and posts a Message to the handler, tagged
 * ADD_COMM, COLLECT, PRAISE or GET_DATA. On the UI thread the handler closes the progress dialog
 * and updates is_collect, is_praise, the reply target and the input box. The popup menu reads
 * is_collect and is_praise, so its icons show the last handled reply. The public hindData sets the
 * reply target that the next comment post uses.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.fragment.ArticleInfoFragment;
import com.albetia.mifenwonew.fragment.ArticleReplyListFragment;
import com.albetia.mifenwonew.model.ArticleCommListModel;
import com.albetia.mifenwonew.model.ArticleInfoModel;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章详情
 *
 */
public class ArticleInfoActivity extends HHShareActivity implements View.OnClickListener {
	/*************************** views ****************************************/
	private CustomTextView collectTextView, praiseTextView, shareTextView, comm_numTextView;
	/**
	 * Send button; a click posts the trimmed text of contentEditText.
	 */
	private CustomTextView commTextView;
	private EditText contentEditText;
	private ViewPager viewPager;
	/**
	 * Created on the first showMoreWindow call and reused afterwards; the share, collect and
	 * praise branches of onClick dismiss it.
	 */
	private PopupWindow window;
	/************************** datas ********************************************/
	private String TAG = ArticleInfoActivity.class.getName();
	/**
	 * Values of Message.what, which the handler uses to tell the four background results apart.
	 */
	private final int ADD_COMM = 0, COLLECT = 1, PRAISE = 2, GET_DATA = 3;
	private List<Fragment> fragments;
	/**
	 * Article id from the intent extra "id". It is sent with every request, put into the share
	 * link and stored on locally built comment models.
	 */
	private String id = "";
	/**
	 * puser_id "0" means no reply target. The clear branch of hindData and a successful comment
	 * reset puser_id, but neither resets post_id or puser_content.
	 */
	private String base_name = "", hint_content = "", puser_id = "0",
			puser_name = "", puser_content = "", post_id = "0";
	/**
	 * Last state passed to onShareFinishListener, or -1 if none has arrived yet.
	 */
	private int shareState=-1;
	/**
	 * Set from the loaded model in setCollectData, then changed only by server reply codes in the
	 * handler.
	 */
	private boolean is_collect, is_praise;
	/**
	 * Null until a GET_DATA reply with code 100. It is written on the worker thread and read on
	 * the UI thread after the message arrives.
	 */
	private ArticleInfoModel model;
	private ArticleReplyListFragment replyFragment;
	/**
	 * Set true by a share click and cleared by onShareFinishListener or onRestart, so onRestart
	 * acts at most once per share click.
	 */
	private boolean isFirst=false;
	/************************* method ******************************************/

	@Override
	protected void onRestart() {
		super.onRestart();
		// shareState is set only in onShareFinishListener, which also clears isFirst. So this
		// branch needs a SHARE_SUCCESS stored by an earlier callback, followed by a new share
		// click that set isFirst again.
		if(isFirst){
			isFirst=false;
			
			// 根据返回值显示不同的界面UI
			if((HHShareActivity.getShareClickPosition()==0||HHShareActivity.getShareClickPosition()==1)&&shareState==SHARE_SUCCESS){
				Log.i("xiao","onRestart==");
				ShareFinishListener.getInstance(context).shareSuccess();
				// Builds the same hint as onShareFinishListener and opens TMsgHintActivity with
				// push set to false.
				PushModel pushModel=new PushModel();
				pushModel.setLogid("0");
				pushModel.setType("15");
				pushModel.setContent(getString(R.string.t_format_msg_share));
				Intent intent=new Intent(context,TMsgHintActivity.class);
				intent.putExtra("push", false);
				intent.putExtra("model", pushModel);
				startActivity(intent);
			}
		}
	}
	@Override
	protected void onImageSelectFinish(String path, Intent data) {
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_article_details, null);
		viewPager = getView(view, R.id.vp_article_info);
		contentEditText = getView(view, R.id.et_comment);
		commTextView = getView(view, R.id.tv_commmet);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Called before the article fetch is even started.
		onFirstLoadSuccess();
		// Null if the extra is missing; getData passes it on unchanged.
		id = getIntent().getStringExtra("id");
		topBaseLayout.setVisibility(View.VISIBLE);
		topHeaderLayout.setBackgroundResource(R.color.white);
		backBaseTextView.setText(R.string.article_details);
		base_name = getString(R.string.comm_reply_other_base);
		hint_content = getString(R.string.input_comment_hint);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_back_click, 0, 0, 0);
		moreBaseTextView.setTextSize(14);
		moreBaseTextView.setBackgroundResource(R.drawable.article_info_comm_bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves 30dp before and 20dp after the icon added next to the comment-count text in the
		// top bar.
		lp.setMargins(DensityUtils.dip2px(context, 30), 0, DensityUtils.dip2px(context, 20), 0);
		comm_numTextView = new CustomTextView(context);
		comm_numTextView.setLayoutParams(lp);
		comm_numTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_tv_article_info_more, 0, 0, 0);
		// The "comm" tag sends clicks to the popup branch of onClick; untagged views are
		// dispatched by id instead.
		comm_numTextView.setTag("comm");
		moreBaseLayout.addView(comm_numTextView);
		// Stays INVISIBLE, keeping its space but taking no clicks, until setCollectData makes it
		// VISIBLE.
		moreBaseLayout.setVisibility(View.INVISIBLE);
		// The fragments are created before the fetch starts.
		initViewPager();
		getData();
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		commTextView.setOnClickListener(this);
		comm_numTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 is the details and page 1 the replies. The top-bar actions show only on
				// page 0, and only once the model has loaded.
				if (position == 0) {
					backBaseTextView.setText(R.string.article_details);
					moreBaseLayout.setVisibility(model != null ? View.VISIBLE : View.INVISIBLE);
				} else {
					backBaseTextView.setText(R.string.comm_list);
					moreBaseLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				// A guest, with no stored user_id, fetches as user "0".
				if (TextUtils.isEmpty(uid)) {
					uid = "0";
				}
				String result = MainDataManager.getArticleInfo(uid, id);
				Log.i("xiao","result=="+result);
				int code = JsonParse.getResponceCode(result);
				// On any code other than 100 the model is left unchanged, so it stays null on a
				// failed first load. The code still reaches the handler through arg1.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							ArticleInfoModel.class, result, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the reply page returns to the details page instead of closing. Returning true
		// consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getCurrentItem() == 1) {
				viewPager.setCurrentItem(0);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Tagged views are checked first; only untagged ones are matched by id.
		if (v.getTag() == null) {
			switch (v.getId()) {
			case R.id.tv_base_top_back:
				if (viewPager.getCurrentItem() == 1) {
					viewPager.setCurrentItem(0);
				} else {
					finish();
				}
				break;
			case R.id.tv_base_top_more:
				viewPager.setCurrentItem(1);
				break;
			case R.id.tv_commmet:
				// The user must be logged in; a trimmed empty input shows a toast and sends
				// nothing.
				if (UserInfoUtils.isLogin(context)) {
					if (TextUtils.isEmpty(contentEditText.getText().toString()
							.trim())) {
						TipUtils.showToast(context, R.string.input_comm_content);
					} else {
						addArticleComm();
					}
				} else {
					LoginDialog.getInstance(context).showLoginDialog(null);
				}
				break;
			case R.id.tv_article_info_share:
				// Flags the share so onRestart can react when the activity comes back to the
				// foreground.
				isFirst=true;
				HHShareModel shareModel = new HHShareModel();
				// Reads model directly. This item sits in the popup, which opens only from
				// moreBaseLayout, and that layout is visible only after the model has loaded.
				shareModel.setTitle(model.getArticle_title());
				shareModel.setDescription(model.getShare_content());
				// Uses the article thumbnail URL if there is one; otherwise it uses the bundled
				// share_logo bitmap.
				if (!TextUtils.isEmpty(model.getArticle_thumb_img())) {
					shareModel.setImageUrl(model.getArticle_thumb_img());
				}else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.share_logo);
					if (bitmap != null) {
						shareModel.setThumpBitmap(bitmap);
					}
				}
				// The link carries the article id and the current user id, passed through
				// Base64Utils.encode.
				shareModel.setLinkUrl("http://admin.share-host.example/Share/ArticleShare.aspx?id="
						+ id
						+ "&uid="
						+ Base64Utils.encode(
						UserInfoUtils.getUserInfo(context, "user_id"), 1));
				ShareUtils.getInstance().showShareWindow(this, shareModel);
				window.dismiss();
				break;
			case R.id.tv_article_info_collect:
				window.dismiss();
				addArticleCollect();
				break;
			case R.id.tv_article_info_praise:
				window.dismiss();
				addArticlePraise();
				break;
			default:
				break;
			}
		} else if (v.getTag().equals("comm")) {
			if (UserInfoUtils.isLogin(context)) {
				showMoreWindow(is_collect, is_praise);
			} else {
				LoginDialog.getInstance(context).showLoginDialog(null);
			}
		}
	}

	private void showMoreWindow(boolean is_collect, boolean is_praise) {
		// Built only once; later calls only refresh the collect and praise icons before showing
		// it.
		if (window == null) {
			View view = View.inflate(context, R.layout.include_article_info_more, null);
			window = new PopupWindow(context);
			// 初始化控件
			shareTextView=ViewHelper.getView(view, R.id.tv_article_info_share);
			collectTextView=ViewHelper.getView(view, R.id.tv_article_info_collect);
			praiseTextView=ViewHelper.getView(view, R.id.tv_article_info_praise);
			shareTextView.setOnClickListener(this);
			collectTextView.setOnClickListener(this);
			praiseTextView.setOnClickListener(this);
			window.setContentView(view);
			// A square a third of the screen wide, plus 10dp of height. For example, a 1080px-wide
			// screen gives 360px wide and 360px + 10dp high.
			window.setWidth(ScreenUtils.getScreenWidth(context) / 3);
			window.setHeight(ScreenUtils.getScreenWidth(context) / 3
					+ DensityUtils.dip2px(context, 10));
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setAnimationStyle(R.style.anim_window_select);
		}
		// Collect changes both its text and its icon; praise changes only its icon.
		if(is_collect){
			collectTextView.setText(R.string.collected);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_info_collect_click,0,0,0);
		}else{
			collectTextView.setText(R.string.collect);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_info_collect,0,0,0);
		}
		if(is_praise){
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_info_praise_click,0,0,0);
		}else{
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_info_praise,0,0,0);
		}
		// An x offset of screen width minus popup width (1080 − 360 = 720 in the example above)
		// puts the popup's right edge at the screen edge when the top bar starts at x = 0. It
		// shows 1dp below the bar.
		window.showAsDropDown(topBaseLayout,ScreenUtils.getScreenWidth(context)-window.getWidth(), DensityUtils.dip2px(context, 1));
	}

	/**
	 * 添加评论
	 */
	private void addArticleComm() {
		// Both values are read on the UI thread before the worker starts; the worker uses these
		// final copies.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String content = contentEditText.getText().toString().trim();
		showProgressDialog(R.string.comm_add_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends the current reply target. puser_id "0" means a top-level comment, and
				// post_id is whatever hindData last stored.
				String result = MainDataManager.addArticleComm(user_id, id,
						content, puser_id, post_id);
				int code = JsonParse.getResponceCode(result);
				String comment_id = "";
				// comment_id is parsed only on success; on failure an empty string travels in
				// msg.obj.
				if (code == 100) {
					comment_id = JsonParse.getResult(result, "result",
							"comment_id", 2);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMM;
				msg.arg1 = code;
				msg.obj = comment_id;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 添加点赞
	 */
	private void addArticlePraise() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The same call is used to praise and to unpraise. is_praise only chooses the dialog text;
		// the reply code decides the new state.
		if (is_praise) {
			showProgressDialog(R.string.praise_cancel_wait);
		} else {
			showProgressDialog(R.string.praise_wait);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.addArticlePraise(user_id, id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = PRAISE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 添加收藏
	 */
	private void addArticleCollect() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Mirrors addArticlePraise: one call for both directions, and the reply code sets
		// is_collect.
		if (is_collect) {
			showProgressDialog(R.string.collect_cancel_wait);
		} else {
			showProgressDialog(R.string.collect_wait);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.addArticleCollect(user_id, id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including GET_DATA, which was sent without a progress
			// dialog.
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_COMM:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					// Builds the new comment locally from the current time and user info instead
					// of reloading the list. The content is read from the box again here, before
					// it is cleared below.
					Date date = new Date(System.currentTimeMillis());
					String time = FormatUtils.getFormatDateString(
							"yyyy/MM/dd HH:mm:ss", date);
					ArticleCommListModel commModel = new ArticleCommListModel();
					commModel.setAdd_time(time);
					commModel.setArticle_id(id);
					commModel.setComment_id((String) msg.obj);
					commModel
							.setContent(contentEditText.getText().toString());
					commModel.setNick_name(UserInfoUtils.getUserInfo(context,
							"nick_name"));
					commModel.setPuser_id(puser_id);
					commModel.setPuser_name(puser_name);
					commModel.setPuser_content(puser_content);
					commModel.setUser_id(UserInfoUtils.getUserInfo(context,
							"user_id"));
					commModel.setUser_image(UserInfoUtils.getUserInfo(context,
							"user_image"));
					replyFragment.notifyData(commModel);
					// Drops the reply target so the next comment is top-level again; puser_content
					// and post_id keep their values.
					puser_id = "0";
					puser_name = "";
					contentEditText.setText("");
					contentEditText.setHint(hint_content);
					break;
				// -1 means a network error and 100001 a contact error; any other code counts as a
				// failed comment.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;
			case PRAISE:
				switch (msg.arg1) {
				// Code 100 marks the article as praised and 105 as unpraised. 101 and 104 are
				// failure toasts, -1 is a network error and anything else shows the contact error.
				case 100:
					TipUtils.showToast(context, R.string.praise_su);
					is_praise = true;
					break;
				case 105:
					TipUtils.showToast(context, R.string.praise_cancle_su);
					is_praise = false;
					break;
				case 101:
					TipUtils.showToast(context, R.string.praise_fa);
					break;
				case 104:
					TipUtils.showToast(context, R.string.praise_cancle_fa);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				}
				break;
			case COLLECT:
				switch (msg.arg1) {
				// For collect, code 100 sets is_collect to false and 105 sets it true. 101 and 104
				// show failure toasts, and -1 and other codes are handled as in the praise branch.
				case 101:
					TipUtils.showToast(context, R.string.collect_cancle_fa);
					break;
				case 100:
					TipUtils.showToast(context, R.string.collect_cancle_su);
					is_collect = false;
					break;
				case 105:
					TipUtils.showToast(context, R.string.collect_su);
					is_collect = true;
					break;
				case 104:
					TipUtils.showToast(context, R.string.collect_fa);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				}
				break;
			case GET_DATA:
				// 加载失败时没有详情数据
				if (model != null) {
					setCollectData();
				}
				break;
			}
		};
	};

	private void initViewPager() {
		// Order is fixed: index 0 is the details and index 1 the replies. onKeyDown, onClick and
		// onPageSelected depend on these indices.
		fragments = new ArrayList<>();
		ArticleInfoFragment infoFragment = new ArticleInfoFragment();
		replyFragment = new ArticleReplyListFragment();
		fragments.add(infoFragment);
		fragments.add(replyFragment);
		viewPager.setAdapter(new ArticleAdapter(getSupportFragmentManager(),
				fragments));
	}

	/**
	 * With is_clear true it drops puser_id, restores the default hint and empties the box. With
	 * is_clear false it stores the target comment id, user id, name and text, and sets the hint to
	 * base_name followed by the name.
	 */
	public void hindData(String comm_id, String id, String name, String comm,
			boolean is_clear) {
		if (is_clear) {
			puser_id = "0";
			contentEditText.setHint(hint_content);
			contentEditText.setText("");
		} else {
			post_id = comm_id;
			puser_id = id;
			puser_name = name;
			puser_content = comm;
			contentEditText.setHint(base_name + puser_name);
		}
	}

	/**
	 * Serves the activity's fixed fragment list by position; the count is the list size, so two
	 * pages here.
	 */
	private class ArticleAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public ArticleAdapter(FragmentManager fm) {
			super(fm);
		}

		public ArticleAdapter(FragmentManager supportFragmentManager,
				List<Fragment> fragments) {
			super(supportFragmentManager);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * The value "0" means false and any other string means true. Both getters must be non-null,
	 * because equals is called on them. It also reveals the top-bar actions and fills in the
	 * comment count through the comm_reply_num format.
	 */
	public void setCollectData() {
		if (model.getIs_collect().equals("0")) {
			is_collect = false;
		} else {
			is_collect = true;
		}
		if (model.getIs_praise().equals("0")) {
			is_praise = false;
		} else {
			is_praise = true;
		}
		moreBaseLayout.setVisibility(View.VISIBLE);
		moreBaseTextView.setText(String.format(
				getString(R.string.comm_reply_num), model.getComment_num()));
	}

	/**
	 * 分享完成之后调用该方法
	 * @param type  
	 * @param state 分享回调（0表示分享成功）
	 */
	@Override
	protected void onShareFinishListener(int type, int state) {
		// Stores the state for onRestart and clears isFirst so onRestart will not react to this
		// share again. Only SHARE_SUCCESS notifies ShareFinishListener and opens the hint screen.
		shareState=state;
		isFirst=false;
		switch (state) {
		case SHARE_SUCCESS:
			ShareFinishListener.getInstance(context).shareSuccess();
			PushModel pushModel=new PushModel();
			pushModel.setLogid("0");
			pushModel.setType("15");
			pushModel.setContent(getString(R.string.t_format_msg_share));
			Intent intent=new Intent(context,TMsgHintActivity.class);
			intent.putExtra("push", false);
			intent.putExtra("model", pushModel);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
