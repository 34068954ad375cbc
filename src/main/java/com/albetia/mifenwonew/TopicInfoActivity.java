/*
 * Shows one topic's detail screen: a header with the author, text, pictures, praise count and
 * collect state, above a paged, pull-to-refresh comment list, with a bottom bar for sharing,
 * collecting, praising, reporting and replying. Each server call runs on a new worker thread that
 * posts a Message to the single `handler`, with the action in `what` and the server code in
 * `arg1`, and the handler updates the views on the main thread. getTopicInfo drives loading from
 * pageIndex, order_mark and topic_id: page 1 rebuilds the header and the comment adapter, and
 * later pages append. Reply targets are held in fields that showSoftInputWindow sets for a
 * top-level comment and showSoftInputMode or changeIsChild set for a nested reply, and the
 * ADD_COMM result reads them back. A broadcast with action "topic_info" resets to page 1 and
 * reloads.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.adapter.EventPhotoListAdapter;
import com.albetia.mifenwonew.adapter.TopicCommentListAdapter;
import com.albetia.mifenwonew.adapter.TopicFirstCommListAdapter;
import com.albetia.mifenwonew.adapter.TopicInfoPhotoListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.imp.OnPublishItemClickListener;
import com.albetia.mifenwonew.model.CommentResultModel;
import com.albetia.mifenwonew.model.TopicCommentGalleryListModel;
import com.albetia.mifenwonew.model.TopicCommentListModel;
import com.albetia.mifenwonew.model.TopicDetailTopModel;
import com.albetia.mifenwonew.model.TopicFirstCommentListModel;
import com.albetia.mifenwonew.model.TopicGalleryListModel;
import com.albetia.mifenwonew.model.TopicInfoModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WindowUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint warning for the non-static anonymous Handler held in `handler`, which keeps
 * a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TopicInfoActivity extends HHShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	/**
	 * The four action codes let handleMessage tell which worker posted a result; each worker puts
	 * the server response code in arg1.
	 */
	private final int GET_TOPIC_INFO = 1;

	private final int COLLECT = 2;

	private final int PRAISE = 3;

	private final int ADD_COMM = 4;

	private RefreshListView chatListView;// 评论列表

	private TextView fromSourceTextView, titleTextView, nickNameTextView, timeTextView, levelTextView, contentTextView, reportTextView, praiseTextView, noReplyTextView;

	private LinearLayout topLayout, shareLayout, replyLayout, replyTopicLayout;// 顶部布局、分享布局、回复布局、回复容器

	private LinearLayout bottomLayout;// 底部布局

	private TextView addTextView;// 添加图片按钮

	private CircleImageView circleImageView;// 用户头像

	private AtMostListView gridView, firstListView;// 主题图片列表、子评论列表

	private AtMostGridView replyGridView;// 回复图片列表

	private View headerView, footerView;

	/**
	 * Last parsed response, replaced on every load that returns a model, later pages included; the
	 * topic gallery for image browsing and sharing is read from it.
	 */
	private TopicInfoModel model;

	private EventPhotoListAdapter adapter;

	private TopicInfoPhotoListAdapter topicPhotoAdapter;

	private TopicCommentListAdapter commListAdapter;

	private TopicFirstCommListAdapter childAdapter;

	/**
	 * Photo paths for the reply being written, where the literal "image" is the add-photo cell of
	 * the reply grid; addTopicComment skips that entry when uploading.
	 */
	private List<String> imageList;// 图片集合

	/**
	 * Set only when page 1 loads; index 0 is the topic itself and is read by the share, report,
	 * praise, collect and avatar actions, so those need a finished page-1 load.
	 */
	private List<TopicDetailTopModel> topModels;

	/**
	 * Backs commListAdapter; a page-1 load replaces both the list and the adapter, and later pages
	 * append to the same list.
	 */
	private List<TopicCommentListModel> commentListModels;// 主题评论集合

	/**
	 * Nested replies of the comment currently being answered, handed in through changeIsChild; a
	 * successful nested reply is appended here.
	 */
	private List<TopicFirstCommentListModel> childList;

	/**
	 * Sort mode sent with every topicInfo request; the sort menu stores position + 1, so picking
	 * the third entry gives "3". With the starting value "2", a new top-level comment is inserted
	 * at the top of the list.
	 */
	private String order_mark = "2";

	/**
	 * Changed only by praise results (true after code 100, false after 105); addTopicPraise uses
	 * it to choose the wait message.
	 */
	private boolean is_praise;// 是否点赞

	private EditText replyContentEditText;// 评论编辑框

	private CheckBox collectBox;// 收藏按钮

	/**
	 * Filled from the "topic_id" intent extra in initValues and sent with each detail and comment
	 * request.
	 */
	private String topic_id = "";// 主题id

	private IntentFilter filter;

	/**
	 * Registered in initValues and unregistered in onDestroy.
	 */
	private ExitReceiver receiver;

	/** 是否正在回复 */
	private boolean is_reply = false;

	/** 回复用户的id */
	private String puser_id = "0";

	/** 回复的评论id */
	private String post_id = "0";

	/** 回复用户的名称 */
	private String pnick_name = "";

	/**
	 * Prefix read from resources in initValues; showSoftInputMode puts it before the replied
	 * user's name in the input hint.
	 */
	private String base_name = "";

	/** 是否是子评论 */
	private boolean is_child = false;

	/** 上次选择图片的返回值 */
	private List<SystemPhotoModel> selectList;

	/** 页码 */
	private int pageIndex = 1, pageCount = 0;

	/** 可见条目 */
	private int visibleCount = 0;

	/**
	 * After a share started from the share button (which sets isFirst), returning here reports
	 * success through ShareFinishListener once, when the base class reports share click position 0
	 * or 1; clearing isFirst keeps later restarts from reporting again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isFirst) {
			isFirst = false;
			if (HHShareActivity.getShareClickPosition() == 0 || HHShareActivity.getShareClickPosition() == 1) {
				if (shareState != SHARE_FAILED || shareState != SHARE_CANCEL) {
					ShareFinishListener.getInstance(context).shareSuccess();
				}
			}
		}
	}

	@Override
	protected void initView() {
		// The header is inflated on its own and attached to the list only in setValueByModel, so
		// its child views are looked up here before it has a parent; the footer is attached only
		// when a full page of comments arrives.
		View contentView = View.inflate(context, R.layout.activity_topic_info, null);
		headerView = View.inflate(context, R.layout.item_head_topic_info_top, null);// 头部view
		footerView = View.inflate(context, R.layout.footer_view, null);// 脚部view
		fromSourceTextView = getView(headerView, R.id.tv_from_source);// 来源名称
		titleTextView = getView(headerView, R.id.tv_topic_title);// 主题标题
		circleImageView = getView(headerView, R.id.img_user_photo);// 用户头像
		nickNameTextView = getView(headerView, R.id.tv_nick_name);// 用户昵称
		timeTextView = getView(headerView, R.id.tv_publish_time);// 时间
		levelTextView = getView(headerView, R.id.tv_user_level);// 用户等级
		contentTextView = getView(headerView, R.id.tv_topic_info_content);// 主题内容
		gridView = getView(headerView, R.id.amlv_topic_info_image);// 主题图片
		reportTextView = getView(headerView, R.id.tv_topic_info_report);// 举报
		praiseTextView = getView(headerView, R.id.tv_topic_info_praise);// 点赞
		topLayout = getView(headerView, R.id.ll_topic_info_top);// 头部布局
		noReplyTextView = getView(headerView, R.id.tv_topic_no_reply);// 无评论信息

		chatListView = getView(contentView, R.id.lv_topic_info_reply);// 聊天内容
		bottomLayout = getView(contentView, R.id.ll_topic_bottom);// 底部布局
		shareLayout = getView(contentView, R.id.ll_topic_info_share);// 分享布局
		replyLayout = getView(contentView, R.id.ll_topic_info_reply);// 回复布局
		collectBox = getView(contentView, R.id.cb_topic_info_collect);// 收藏
		replyTopicLayout = getView(contentView, R.id.ll_comment);// 评论布局
		addTextView = getView(contentView, R.id.tv_add_photo);// 添加图片
		replyContentEditText = getView(contentView, R.id.et_comm_content);// 评论内容
		sureReplyTextView = getView(contentView, R.id.tv_send);// 确认回复
		replyGridView = getView(contentView, R.id.gv_photo);// 回复的发布图片

		addViewToContainer(contentView);
	}

	/**
	 * The detail request starts here, but its result is handled later by a message on the main
	 * thread, so the reply grid adapter and receiver below are in place before the handler runs.
	 */
	@Override
	protected void initValues() {
		// 隐藏顶部分割线
		lineBaseTextView.setVisibility(View.GONE);
		base_name = getString(R.string.comm_reply_other_base);
		backBaseTextView.setText(R.string.title_topic_info);
		// 显示排序按钮
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_order, 0);
		moreBaseLayout.setPadding(0, 0, DensityUtils.dip2px(context, 10), 0);
		// 获取传过来的id
		topic_id = getIntent().getStringExtra("topic_id");
		// 请求主题详情
		getTopicInfo();
		// Makes sure the cache folder exists before savePath names a new .jpg file inside it,
		// named by the current time in milliseconds.
		File cacheFiles = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!cacheFiles.exists())
			cacheFiles.mkdirs();
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";

		// The reply grid starts with only the "image" placeholder, so it shows just the add-photo
		// cell.
		imageList = new ArrayList<String>();
		imageList.add("image");
		adapter = new EventPhotoListAdapter(context, imageList);
		replyGridView.setAdapter(adapter);

		// Lets other screens force a reload by sending a "topic_info" broadcast; the matching
		// unregisterReceiver is in onDestroy.
		filter = new IntentFilter();
		filter.addAction("topic_info");
		receiver = new ExitReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getTopicInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void initListeners() {
		circleImageView.setOnClickListener(this);// 用户头像
		topLayout.setOnClickListener(this);// 顶部布局
		moreBaseTextView.setOnClickListener(this);
		reportTextView.setOnClickListener(this);
		praiseTextView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		collectBox.setOnClickListener(this);

		gridView.setOnItemClickListener(this);// 主题图片
		replyGridView.setOnItemClickListener(this);
		addTextView.setOnClickListener(this);
		sureReplyTextView.setOnClickListener(this);
		chatListView.setOnRefreshListener(this);// 下拉刷新
		chatListView.setOnScrollListener(this);// 上拉加载、滚动监听
		// Any touch on the comment list closes the keyboard and reply panel and brings back the
		// bottom bar; returning false leaves the touch to the list, so it still scrolls and
		// handles its own clicks.
		chatListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SystemUtils.hideSystemKeyBoard(context, replyContentEditText);
				bottomLayout.setVisibility(View.VISIBLE);
				replyTopicLayout.setVisibility(View.GONE);
				replyGridView.setVisibility(View.GONE);
				return false;
			}
		});

	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		Log.i("xiao", "onImageSelectFinish==" + (path == null ? 0 : path));
		if (path == null) {
			selectList = (List<SystemPhotoModel>) data.getSerializableExtra("select_photos");
			if (selectList != null) {
				// Removes the placeholder only when it is alone and exactly one photo was picked
				// (1 + 1 = 2), leaving [photo]; picking two gives 1 + 2 = 3, so the placeholder
				// stays: ["image", p1, p2].
				if (imageList.size() + selectList.size() == 2) {
					imageList.remove(0);
				}
				List<String> photoList = new ArrayList<String>();
				for (int i = 0; i < selectList.size(); i++) {
					photoList.add(selectList.get(i).getFilePath());
				}
				imageList.addAll(photoList);
				adapter.notifyDataSetChanged();
			} else {
				return;
			}
		} else {
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			// A one-entry list (the placeholder or a single photo) is replaced by the new path;
			// longer lists just get the path appended.
			if (imageList.size() == 1) {
				imageList.remove(0);
			}
			imageList.add(path);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A tap on a topic picture opens the image browser with the gallery's big and source image
		// lists and the tapped index.
		if (adapterView == gridView) {
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			List<TopicGalleryListModel> imageModels = model.getTopicgallery();
			for (int i = 0; i < imageModels.size(); i++) {
				bigList.add(imageModels.get(i).getTopic_big_img());
				smallList.add(imageModels.get(i).getTopic_source_img());
			}
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("small", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			intent.putExtra("posi", position);
			startActivity(intent);
		} else if (adapterView == replyGridView) {
			// In the reply grid the placeholder cell opens the photo picker, and any real photo
			// opens the modify/view dialog.
			if (imageList.get(position).equals("image")) {
				showSelectPhotoWindow(false);
			} else {
				showImageDialog(position);
			}
		}
	}

	/** 下拉刷新监听 */
	@Override
	public void onRefresh() {
		// Going back to page 1 makes the handler rebuild the header, the adapter and the footer.
		pageIndex = 1;
		getTopicInfo();
	}

	/** 上拉加载 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断最后一条可见 即listview滚动到最底部 状态为0
		if (pageCount == 30 && visibleCount == commListAdapter.getCount() && scrollState == 0) {
			Log.i("chh", "zhixing add");
			// The next page is requested only when the last page held exactly 30 comments, the
			// visible range reaches the last adapter item and scrolling has stopped (state 0 is
			// SCROLL_STATE_IDLE). With 30 comments loaded and the last one shown, visibleCount
			// equals 30, so page 2 is fetched.
			pageIndex += 1;
			getTopicInfo();
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible position to chatListView, then counts how far the view reaches
		// in comment items only. For example, first item 20 with 12 items visible, one header and
		// one footer gives 20 + 12 - 1 - 1 = 30.
		chatListView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - chatListView.getHeaderViewsCount() - chatListView.getFooterViewsCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_topic_info_share:
			if (!UserInfoUtils.isLogin(context)) {// 没有登录状态下显示登录提示框
				LoginDialog.getInstance(context).showLoginDialog(null);
				break;
			}
			// Sharing needs a loaded model; the description is cut to the first 25 characters, so
			// 40 characters of content become 25. The first gallery thumbnail is used as the
			// image, or the bundled logo bitmap when the topic has no pictures.
			if (model != null && !model.isEmpty()) {
				isFirst = true;
				List<TopicGalleryListModel> imageModels = model.getTopicgallery();// 图片集合
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(topModels.get(0).getTopic_title());
				if (topModels.get(0).getTopic_content().length() > 25)
					shareModel.setDescription(topModels.get(0).getTopic_content().substring(0, 25));
				else
					shareModel.setDescription(topModels.get(0).getTopic_content());
				if (imageModels != null && imageModels.size() > 0) {
					shareModel.setImageUrl(imageModels.get(0).getTopic_thumb_img());
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
					if (bitmap != null) {
						shareModel.setThumpBitmap(bitmap);
					}
				}
				// The share link carries the topic id and the user id Base64-encoded without
				// padding; isFirst, set above, makes onRestart report the share on return.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// 分享地址
				shareModel.setLinkUrl("http://admin.topics.example/Share/TopicShare.aspx?id=" + topModels.get(0).getTopic_id() + "&uid=" + Base64Utils.encode(user_id, Base64.NO_PADDING));
				showShareWindow(shareModel);
			}
			break;
		case R.id.ll_topic_info_reply:// 回复
			if (!UserInfoUtils.isLogin(context)) {// 没有登录状态下显示登录提示框
				LoginDialog.getInstance(context).showLoginDialog(null);
				break;
			}
			// Opens a top-level reply and empties imageList, so the reply grid stays empty until
			// the add-photo button puts the placeholder back.
			showSoftInputWindow();
			imageList.clear();
			break;
		case R.id.cb_topic_info_collect:// 收藏
			// The CheckBox has already toggled itself by the time onClick runs, so a user who is
			// not logged in gets the toggle reverted.
			if (!UserInfoUtils.isLogin(context)) {// 没有登录状态下显示登录提示框
				if (collectBox.isChecked()) {
					collectBox.setChecked(false);
				} else {
					collectBox.setChecked(true);
				}
				LoginDialog.getInstance(context).showLoginDialog(null);
				break;
			}
			// The checked state after the click picks the wait message; the same collect request
			// is sent either way, and the handler reverts the box on failure.
			if (collectBox.isChecked()) {// 已经收藏
				showProgressDialog(R.string.collect_wait);
			} else {
				showProgressDialog(R.string.collect_cancel_wait);
			}
			addTopicCollect();
			break;
		case R.id.tv_add_photo:
			// Toggles the reply grid; showing it resets the list to only the placeholder, dropping
			// photos picked earlier.
			if (replyGridView.getVisibility() == View.VISIBLE) {
				replyGridView.setVisibility(View.GONE);
			} else {
				replyGridView.setVisibility(View.VISIBLE);
				imageList.clear();
				imageList.add("image");
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_send:
			// Content that is empty after trimming is rejected before any request is made.
			if (TextUtils.isEmpty(replyContentEditText.getText().toString().trim())) {
				showToast(R.string.input_comm_content);
				break;
			}
			addTopicComment();
			break;
		case R.id.tv_base_top_more:
			List<String> moreList = new ArrayList<String>();
			moreList.add(getString(R.string.hot_reply_order));
			moreList.add(getString(R.string.new_reply_order));
			moreList.add(getString(R.string.only_host));
			// The sort menu restarts from page 1 under the new order_mark.
			WindowUtils.showPublishWindow(topBaseLayout, moreList, new OnPublishItemClickListener() {

				@Override
				public void onPublishItemClick(int position) {
					pageIndex = 1;
					showProgressDialog(R.string.loadding);
					order_mark = (position + 1) + "";// 1热门回复,2最新回复,3只看楼主
					getTopicInfo();
				}
			});
			break;
		case R.id.ll_topic_info_top:// 顶部布局
			// A tap on the topic header closes the reply panel only while a reply is in progress.
			if (is_reply) {
				SystemUtils.hideSystemKeyBoard(context, replyContentEditText);
				replyTopicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				replyGridView.setVisibility(View.GONE);
				is_reply = false;
			}
			break;
		case R.id.img_user_photo:// 跳转用户资料界面
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra("id", topModels.get(0).getUser_id());
			startActivity(intent);
			break;
		case R.id.tv_topic_info_praise:// 点赞
			if (!UserInfoUtils.isLogin(context)) {// 没有登录状态下显示登录提示框
				LoginDialog.getInstance(context).showLoginDialog(null);
				break;
			}
			addTopicPraise();
			break;
		case R.id.tv_topic_info_report:// 举报
			if (!UserInfoUtils.isLogin(context)) {// 没有登录状态下显示登录提示框
				LoginDialog.getInstance(context).showLoginDialog(null);
				break;
			}
			Intent reportIntent = new Intent(context, EventReportActivity.class);
			reportIntent.putExtra("is_topic_info", true);
			reportIntent.putExtra("topic_id", topModels.get(0).getTopic_id());
			startActivity(reportIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示输入法
	 */

	public void showSoftInputMode(String comm_id, String id, String name) {
		is_child = true;
		pnick_name = name;
		post_id = comm_id;
		puser_id = id;
		is_reply = true;
		bottomLayout.setVisibility(View.GONE);
		replyTopicLayout.setVisibility(View.VISIBLE);
		addTextView.setVisibility(View.GONE);
		replyContentEditText.requestFocus();
		replyContentEditText.setHint(base_name + pnick_name);
	}

	/**
	 * Setting post_id and puser_id to "0" marks a top-level comment on the topic; is_child is left
	 * as it is.
	 */
	private void showSoftInputWindow() {
		post_id = "0";
		puser_id = "0";
		pnick_name = "";

		is_reply = true;
		bottomLayout.setVisibility(View.GONE);
		replyTopicLayout.setVisibility(View.VISIBLE);
		addTextView.setVisibility(View.VISIBLE);
		replyContentEditText.requestFocus();
		SystemUtils.Keyboard(context);
		replyContentEditText.setHint(R.string.input_comment_hint);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result closes the progress dialog and ends the refresh animation first,
			// whatever action it belongs to.
			dismissProgressDialog();
			chatListView.onRefreshComplete();
			switch (msg.what) {
			case GET_TOPIC_INFO:// 主题详情
				switch (msg.arg1) {
				case 100:// 获取成功
					model = (TopicInfoModel) msg.obj;
					onFirstLoadSuccess();
					// Later pages leave the header alone and only add comments.
					if (pageIndex == 1) {
						setValueByModel();// 显示数据
					}
					setTopicReplyDate();
					Log.i("chh", "commList ==" + commentListModels.size());
					commListAdapter.notifyDataSetChanged();
					break;
				case -1:
					onFirstLoadDataFailed();// 获取失败
					break;
				case 101:// 暂无数据
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {

						// Page 1 with no data uses the base class's empty state; a later empty
						// page removes the footer when the last page was not full.
						if (pageCount != 30 && chatListView.getFooterViewsCount() > 0) {
							chatListView.removeFooterView(footerView);
						}

						showToast(R.string.no_more_data);
					}
					break;
				case 103:// 显示对话框
					// Confirming this dialog closes the screen; the other button does nothing, and
					// setCancelable-style dismissal is turned off by the false argument.
					DialogUtils.showOptionDialog(context, getString(R.string.topic_sure_cancel), new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							finish();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
						}
					}, false);
				default:
					break;
				}
				break;
			case COLLECT:
				switch (msg.arg1) {

				// Code 100 means the topic is now collected and 105 means the collection was
				// removed; every other code reverts the box the click had already toggled.
				case 100:
					showToast(R.string.collect_su);
					collectBox.setText(getString(R.string.collected));
					break;
				case -1:
					showToast(R.string.net_error);
					if (collectBox.isChecked()) {
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					} else {
						collectBox.setChecked(true);
						collectBox.setText(getString(R.string.collected));
					}
					break;
				case 105:
					showToast(R.string.collect_cancle_su);
					collectBox.setText(getString(R.string.collect));
					break;
				case 104:
					showToast(R.string.collect_cancle_fa);
					if (collectBox.isChecked()) {
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					} else {
						collectBox.setChecked(true);
						collectBox.setText(getString(R.string.collected));
					}
					break;
				default:
					showToast(R.string.collect_fa);
					if (collectBox.isChecked()) {
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					} else {
						collectBox.setChecked(true);
						collectBox.setText(getString(R.string.collected));
					}
					break;
				}
				break;
			case PRAISE:// 点赞
				switch (msg.arg1) {

				case 100:
					showToast(R.string.praise_su);
					// The count is read back from the view and changed by one, so "12" becomes
					// "13" on code 100 and "11" on code 105; a non-numeric text would throw here.
					int num_praise_su = Integer.parseInt(praiseTextView.getText().toString().trim()) + 1;
					praiseTextView.setText(new StringBuilder().append(num_praise_su).toString());

					praiseTextView.setTextColor(getResources().getColor(R.color.blue));
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
					is_praise = true;
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 105:
					showToast(R.string.praise_cancle_su);
					int num_praise_cancle = Integer.parseInt(praiseTextView.getText().toString().trim()) - 1;
					praiseTextView.setText(new StringBuilder().append(num_praise_cancle).toString());

					praiseTextView.setTextColor(getResources().getColor(R.color.gray_text));
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
					is_praise = false;
					break;
				case 104:
					showToast(R.string.praise_cancle_fa);
					break;
				default:
					showToast(R.string.praise_fa);
					break;
				}
				break;
			case ADD_COMM:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.comment_su);
					// The new comment id comes from the worker; the local model is built from
					// stored user info and the edit text, which is still holding the sent content
					// until it is cleared below.
					String comment_id = (String) msg.obj;
					noReplyTextView.setText(R.string.topic_all_reply);
					if (is_child) {
						TopicFirstCommentListModel firstModel = new TopicFirstCommentListModel();
						firstModel.setComment_id(comment_id);
						firstModel.setNick_name(UserInfoUtils.getUserInfo(context, "nick_name"));
						firstModel.setUser_id(UserInfoUtils.getUserInfo(context, "user_id"));
						firstModel.setContent(replyContentEditText.getText().toString());
						firstModel.setPnick_name(pnick_name);
						firstModel.setPuser_id(puser_id);
						firstModel.setPost_id(comment_id);

						Log.i("chh", "childAdapter==" + childAdapter);

						// With no nested adapter yet, a new list and adapter go on firstListView,
						// which only the four-argument changeIsChild sets.
						if (childAdapter == null) {
							childList = new ArrayList<TopicFirstCommentListModel>();
							childList.add(firstModel);
							childAdapter = new TopicFirstCommListAdapter(context, childList);
							firstListView.setAdapter(childAdapter);
						} else {
							childList.add(firstModel);
							childAdapter.notifyDataSetChanged();
						}
						is_child = false;
					} else {
						Log.i("test_chh", "is not");
						// A top-level comment is shown at once without reloading: it starts with
						// no praise and no replies, and its time is formatted locally.
						TopicCommentListModel commentListModel = new TopicCommentListModel();
						commentListModel.setComment_id(comment_id);
						commentListModel.setMerchant_id(UserInfoUtils.getUserInfo(context, "merchant_id"));
						commentListModel.setMerchant_name(UserInfoUtils.getUserInfo(context, "merchant_name"));
						commentListModel.setLevel_name(UserInfoUtils.getUserInfo(context, "user_level"));
						commentListModel.setUser_level(UserInfoUtils.getUserInfo(context, "user_level_no"));
						commentListModel.setNick_name(UserInfoUtils.getUserInfo(context, "nick_name"));
						commentListModel.setUser_id(UserInfoUtils.getUserInfo(context, "user_id"));
						commentListModel.setUser_image(UserInfoUtils.getUserInfo(context, "user_image"));
						commentListModel.setContent(replyContentEditText.getText().toString());
						commentListModel.setIs_praise("0");
						commentListModel.setPraise_count("0");
						Date date = new Date(System.currentTimeMillis());
						String time = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", date);
						commentListModel.setAdd_time(time);
						commentListModel.setFirstcommentlist(new ArrayList<TopicFirstCommentListModel>());
						ArrayList<TopicCommentGalleryListModel> addList = new ArrayList<TopicCommentGalleryListModel>();
						// Only the first picked photo is shown on the new comment, using its local
						// path for all three image fields.
						if (imageList.size() > 0) {
							if (!imageList.get(0).equals("image")) {
								addList.add(new TopicCommentGalleryListModel(imageList.get(0), imageList.get(0), imageList.get(0), ""));
							}
						}
						commentListModel.setCommentgallery(addList);
						if (commListAdapter == null) {
							commentListModels = new ArrayList<TopicCommentListModel>();
							commentListModels.add(commentListModel);
							commListAdapter = new TopicCommentListAdapter(TopicInfoActivity.this, commentListModels);
							chatListView.setAdapter(commListAdapter);

						} else {
							// Placement follows the sort mode: "2" puts it first; "3" adds it
							// first only when the current user wrote the topic; any other value,
							// such as "1", appends it at the end.
							if (order_mark.equals("2")) {
								commentListModels.add(0, commentListModel);
							} else if (order_mark.equals("3")) {
								String user_id = UserInfoUtils.getUserInfo(context, "user_id");
								String puser_id = topModels.get(0).getUser_id();
								if (user_id.equals(puser_id)) {
									commentListModels.add(0, commentListModel);
								}
							} else {
								commentListModels.add(commentListModel);
							}

							commListAdapter.notifyDataSetChanged();
						}
					}
					// Clears the reply state and text and restores the bottom bar, so the next
					// reply starts from empty.
					is_reply = false;
					replyContentEditText.setText("");

					bottomLayout.setVisibility(View.VISIBLE);
					replyTopicLayout.setVisibility(View.GONE);
					replyGridView.setVisibility(View.GONE);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.comment_fa);
					break;
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Records the nested reply list, adapter and list view that a later successful reply must
	 * update; the three-argument form below keeps the previous firstListView.
	 */
	public void changeIsChild(boolean change, List<TopicFirstCommentListModel> child_list, TopicFirstCommListAdapter adapter, AtMostListView listView) {
		firstListView = listView;
		is_child = change;
		childList = child_list;
		childAdapter = adapter;
	}

	public void changeIsChild(boolean change, List<TopicFirstCommentListModel> child_list, TopicFirstCommListAdapter adapter) {
		is_child = change;
		childList = child_list;
		childAdapter = adapter;
	}

	public void addTopicComment() {
		showProgressDialog(R.string.adding_comment);
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Content and photo paths are captured on the main thread before the worker starts, so the
		// worker reads no views; puser_id, post_id and topic_id are read from the fields when the
		// worker runs.
		final String content = replyContentEditText.getText().toString().trim();
		final List<String> photoList = new ArrayList<String>();
		// Every real photo path is uploaded; the "image" placeholder is skipped.
		for (int i = 0; i < imageList.size(); i++) {
			if (!imageList.get(i).equals("image")) {
				photoList.add(imageList.get(i));
			}
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MiFengWoDataManager.addTopicComment(puser_id, content, post_id, topic_id, user_id, photoList);
				// This response is Base64-decoded with NO_WRAP before its code is parsed, unlike
				// the other requests here, which parse the raw result.
				int code = JsonParse.getResponceCode(Base64Utils.decode(result, Base64.NO_WRAP));
				Log.i("chh", "add_comm result ===" + Base64Utils.decode(result, Base64.NO_WRAP));
				String comment_id = "";
				// The comment id is parsed only for code 100; any other code sends an empty id.
				if (code == 100) {
					CommentResultModel model = ModelUtils.getModel("code", "result", CommentResultModel.class, Base64Utils.decode(result, Base64.NO_WRAP), true);
					comment_id = model.getComment_id();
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
	 * 主题详情
	 */
	public void getTopicInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");// 用户id
				// A user who is not logged in is sent as "0".
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = MiFengWoDataManager.topicInfo(user_id, order_mark, topic_id, pageIndex);
				// topModels, tempList and pageCount are written on this worker thread and read on
				// the main thread when the handler runs; the parsed model is passed in the message.
				TopicInfoModel infoModel = ModelUtils.getModel("code", "result", TopicInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "topicinfo result ===" + result);
				Log.i("chh", "order_mark is ==" + order_mark);
				// When parsing fails, topModels, tempList and pageCount keep their previous values
				// and only the code is posted. pageCount becomes this page's comment count, or 0
				// when the list is null.
				if (infoModel != null) {
					if (pageIndex == 1) {
						topModels = infoModel.getTopicinfolist();
					}
					tempList = infoModel.getTopiccomment();
					pageCount = tempList == null ? 0 : tempList.size();
					Log.i("test", "pageCount is ==" + pageCount);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_TOPIC_INFO;
				msg.arg1 = code;
				msg.obj = infoModel;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 点赞
	 */
	private void addTopicPraise() {

		// The dialog text follows is_praise, but the request is the same either way; the handler
		// reads code 100 as praised and 105 as the praise removed.
		if (is_praise) {
			showProgressDialog(R.string.praise_cancel_wait);
		} else {
			showProgressDialog(R.string.praise_wait);
		}

		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");// 用户id
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MiFengWoDataManager.addTopicPraise(topModels.get(0).getTopic_id(), user_id, "0");
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "praise result===" + result);
				Message msg = handler.obtainMessage();
				msg.what = PRAISE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 收藏
	 */
	private void addTopicCollect() {
		// One request serves both collect and uncollect; the handler reads code 100 as collected
		// and 105 as removed.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MiFengWoDataManager.addTopicCollect(user_id, topModels.get(0).getTopic_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 回复图片的操作弹窗
	 * 
	 * @param position
	 */
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_goods_image, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog is as wide as the screen minus 30 dp.
		lp.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(lp);
		TextView updateTextView = ViewHelper.getView(view, R.id.tv_user_image);// 修改
		TextView bigPhotoTextView = ViewHelper.getView(view, R.id.tv_user_big);// 查看大图
		TextView canceTextView = ViewHelper.getView(view, R.id.tv_user_cancel);// 取消
		updateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// "Modify" drops the chosen photo and puts the placeholder back at the front when it
				// is missing, so tapping it reopens the picker.
				imageList.remove(position);
				if (!imageList.contains("image"))
					imageList.add(0, "image");
				adapter.notifyDataSetChanged();
			}
		});
		bigPhotoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				// The image browser gets the list without the placeholder, so the index moves back
				// by one: in ["image", a, b], tapping position 2 opens [a, b] at index 1.
				if (imageList.get(0).equals("image")) {
					List<String> tempList = new ArrayList<String>();
					for (int i = 1; i < imageList.size(); i++) {
						tempList.add(imageList.get(i));
					}
					smallList.addAll(tempList);
					bigList.addAll(tempList);
				} else {
					smallList.addAll(imageList);
					bigList.addAll(imageList);
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				if (imageList.get(0).equals("image")) {
					intent.putExtra("posi", position - 1);
				} else
					intent.putExtra("posi", position);
				startActivity(intent);
			}
		});
		canceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private TextView sureReplyTextView;

	/** 根据Model设值 */
	private void setValueByModel() {
		// Removing the header before adding it again keeps repeated page-1 loads from stacking
		// headers; a response without topic data leaves the header off.
		chatListView.removeHeaderView(headerView);
		if (topModels != null && topModels.size() > 0) {
			Log.i("chh", "chh zhixing 111===");
			chatListView.addHeaderView(headerView);
			fromSourceTextView.setText(String.format(getString(R.string.from_source), topModels.get(0).getCircle_name()));
			titleTextView.setText(topModels.get(0).getTopic_title());
			if (UserInfoUtils.isLogin(context)) {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.login_head, topModels.get(0).getUser_image(), circleImageView, UserInfoUtils.isSaveFlow(context));
			} else {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.new_found_login_no, topModels.get(0).getUser_image(), circleImageView, UserInfoUtils.isSaveFlow(context));
			}

			nickNameTextView.setText(topModels.get(0).getNick_name());
			timeTextView.setText(topModels.get(0).getPublish_time());
			// The level reads "V", the level number, a space and the level name, for example "V3"
			// followed by the name.
			levelTextView.setText("V" + topModels.get(0).getUser_level() + " " + topModels.get(0).getLevel_name());
		if (TextUtils.isEmpty(topModels.get(0).getTopic_content())) {
			contentTextView.setVisibility(View.GONE);
		}else {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(topModels.get(0).getTopic_content());
		}
			// Praise appearance and count, and the collect box, are set from the server's "1"/"0"
			// flags each time page 1 loads.
			if (topModels.get(0).getIs_praise().equals("1")) {
				praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
				praiseTextView.setTextColor(getResources().getColor(R.color.blue));
			} else {
				praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
				praiseTextView.setTextColor(getResources().getColor(R.color.gray_text));
			}

			praiseTextView.setText(topModels.get(0).getPraise_count());

			if (topModels.get(0).getIs_collect().equals("0")) {
				collectBox.setChecked(false);
				collectBox.setText(getString(R.string.collect));
			} else {
				collectBox.setChecked(true);
				collectBox.setText(getString(R.string.collected));
			}
		}
		// Topic pictures are shown with their big image URLs; a topic without pictures hides the
		// grid.
		List<TopicGalleryListModel> imageModels = model.getTopicgallery();
		if (imageModels != null && imageModels.size() > 0) {
			List<String> imageList = new ArrayList<String>();
			for (int i = 0; i < imageModels.size(); i++) {
				imageList.add(imageModels.get(i).getTopic_big_img());
			}
			topicPhotoAdapter = new TopicInfoPhotoListAdapter(context, imageList);
			gridView.setAdapter(topicPhotoAdapter);
		} else {
			gridView.setVisibility(View.GONE);
		}

		commentListModels = model.getTopiccomment();
	}

	/** 评论值 */
	private List<TopicCommentListModel> tempList;

	/** 处理主题评论值 */
	private void setTopicReplyDate() {
		// A page shorter than 30 means there are no more pages, so the load-more footer is
		// removed.
		if (pageCount != 30 && chatListView.getFooterViewsCount() > 0) {
			chatListView.removeFooterView(footerView);
		}

		// A null comment list on page 1 still sets an empty adapter so later code has one; on
		// later pages nothing changes.
		if (tempList == null) {
			if (pageIndex == 1) {
				commentListModels = new ArrayList<TopicCommentListModel>();
				commListAdapter = new TopicCommentListAdapter(TopicInfoActivity.this, commentListModels);
				chatListView.setAdapter(commListAdapter);
			}
		} else {
			// An empty page 1 shows the no-reply label and an empty adapter; an empty later page
			// only shows a toast.
			if (tempList.size() == 0) {
				showToast(R.string.no_comment_info);
				noReplyTextView.setText(R.string.topic_no_reply);
				if (pageIndex == 1) {
					commentListModels = new ArrayList<TopicCommentListModel>();
					commListAdapter = new TopicCommentListAdapter(TopicInfoActivity.this, commentListModels);
					chatListView.setAdapter(commListAdapter);
				} else {
					showToast(R.string.no_more_data);
				}
			} else {
				noReplyTextView.setText(R.string.topic_all_reply);
				if (pageIndex == 1) {
					// Page 1 adds the footer only for a full page and copies tempList into a new
					// list and adapter; later pages append. Pages of 30, 30 and 12 end with 72
					// items and the footer removed at page 3.
					if (pageCount == 30 && chatListView.getFooterViewsCount() == 0) {
						chatListView.addFooterView(footerView);
					}
					commentListModels = new ArrayList<TopicCommentListModel>();
					commentListModels.addAll(tempList);
					commListAdapter = new TopicCommentListAdapter(TopicInfoActivity.this, commentListModels);
					chatListView.setAdapter(commListAdapter);
				} else {
					commentListModels.addAll(tempList);
					commListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Set when the share window opens from the share button and cleared on the first onRestart
	 * afterwards.
	 */
	private boolean isFirst = false;

	/** 分享状态 */
	private int shareState = 0;

	@Override
	protected void onShareFinishListener(int shareType, int resultStatus) {
		switch (resultStatus) {
		// Only result status 0 counts as a finished share.
		case SHARE_SUCCESS:
			ShareFinishListener.getInstance(context).shareSuccess();
			break;

		default:
			break;
		}
	}

	/**
	 * A "topic_info" broadcast resets to page 1 and reloads everything through onLoad.
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			pageIndex = 1;
			onLoad();
		}
	}

}
