/*
 * Shows one topic with its paged comments and lets the user reply, attach images, collect, praise,
 * report, share and re-sort the comments. Every server call runs on a new background thread. Each
 * thread writes shared fields (model, topModels, tempList, pageCount) and posts a result code to
 * the main-thread handler, which builds or extends the comment adapter and updates the views.
 * Replies go either to the topic or, after showSoftInputMode and changeIsChild are called from
 * elsewhere, to an existing comment. On success the handler inserts the new reply locally. A
 * "topic_info" broadcast, pull-to-refresh or a new sort order restarts loading at page 1.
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

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.adapter.EventPhotoListAdapter;
import com.albetia.mifenwonew.adapter.TTopicInfoListAdapter;
import com.albetia.mifenwonew.adapter.TopicFirstCommListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.imp.OnPublishItemClickListener;
import com.albetia.mifenwonew.model.CommentResultModel;
import com.albetia.mifenwonew.model.PushModel;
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
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情页
 */
public class TTopicInfoActivity extends HHShareActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,RefreshListView.OnRefreshListener{
	//帖子评论列表
	private RefreshListView chatListView;
	//评论 区域
	private EditText replyContentEditText;
	private TextView addTextView;
	/**
	 * bottomLayout and replyTopicLayout are shown alternately: the bottom action bar while idle,
	 * and the reply input while is_reply is true.
	 */
	private LinearLayout bottomLayout,replyTopicLayout;
	//已收藏文字提示
	private CheckBox collectBox;
	//分享布局
	private LinearLayout shareLayout;
	//回复布局
	private LinearLayout replyLayout;
	//回复列表数据
	private List<TopicCommentListModel> tempList;
	/**
	 * Comments gathered across pages. It is replaced on a page-1 load, appended to on later pages
	 * and handed to the model through setTopiccomment.
	 */
	private ArrayList<TopicCommentListModel> commentListModels;
	/**
	 * Attached only after a page returns exactly 30 comments, and removed whenever a page returns
	 * fewer.
	 */
	private View footerView;
	private TTopicInfoListAdapter commentAdapter;
	//帖子详情实体类
	private TopicInfoModel model;
	//帖子头部信息
	private List<TopicDetailTopModel> topModels;
	/**
	 * The four constants are the msg.what values the worker threads post to the handler.
	 */
	private final int GET_TOPIC_INFO=1;
	/**
	 * The sort mode sent with each load. The menu sets it to position + 1, so the three entries
	 * give "1", "2" and "3". After a successful reply, "2" puts the new comment first, "3" puts it
	 * first only for the topic author, and any other value appends it.
	 */
	private String order_mark = "2";
	//帖子ID
	private String topic_id = "";
	//收藏
	private final int COLLECT = 2;
	//点赞
	private final int PRAISE = 3;
	//回复
	private final int ADD_COMM = 4;
	//是否回复状态
	private boolean is_reply = false;
	//是否已经赞了
	private boolean is_praise;
	//被回复人的用户ID
	private String puser_id = "0";
	//被回复人的评论ID/子回复的父ID
	private String post_id = "0";
	//被回复人的用户昵称
	private String pnick_name = "";
	//格式化自回复头部信息
	private String base_name = "";
	//false为帖子的评论  true为评论的子评论 
	private boolean is_child= false;
	//帖子一级评论列表
	private AtMostListView firstListView;
	//子评论数据
	private List<TopicFirstCommentListModel> childList;
	//适配器
	private TopicFirstCommListAdapter childAdapter;
	//加载更多时所请求的页面
	private int pageIndex = 1;
	//帖子评论数据集合长度
	private int pageCount = 0;
	//当前可见的最后一条评论位置
	private int visibleCount = 0;
	//图片展示adapter
	private EventPhotoListAdapter adapter;
	// 选择回复图片区域
	private AtMostGridView replyGridView;
	/**
	 * Reply image paths. The literal entry "image" is a placeholder that the grid shows as the add
	 * entry; it opens the picker when tapped and is skipped when uploading.
	 */
	private List<String> imageList;
	private List<SystemPhotoModel> selectList;
	/**
	 * The filter and receiver are registered in initValues and unregistered in onDestroy.
	 */
	private IntentFilter filter;
	private ExitReceiver receiver;
	
	/**
	 * Reports a share as successful when the user comes back after starting one. isFirst is set
	 * when sharing starts and cleared here or in onShareFinishListener, so only the first of the
	 * two to run shows the hint.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isFirst) {
			isFirst = false;
			// Only share channels at positions 0 and 1 are counted here.
			if (HHShareActivity.getShareClickPosition()==0||HHShareActivity.getShareClickPosition()==1) {
				// shareState is reset to -1 when sharing starts, so any state other than failed or
				// cancelled, including no callback at all, counts as success.
				if (shareState != SHARE_FAILED&&shareState!=SHARE_CANCEL) {
					ShareFinishListener.getInstance(context).shareSuccess();
					PushModel pushModel = new PushModel();		
					pushModel.setLogid("0");	
					pushModel.setType("15");	
					pushModel.setContent(getString(R.string.t_format_msg_share));	
					Intent intent = new Intent(context,TMsgHintActivity.class);	
					intent.putExtra("push", false);	
					intent.putExtra("model", pushModel);	
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * On a "topic_info" broadcast, reloads from the first page with the current sort order.
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			pageIndex = 1;
			onLoad();// 收到广播后重新加载数据
		}
	}
	/**
	 * Inflates the page and finds its views. The footer is inflated here but added to the list
	 * only once a full page of comments arrives.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_topic_info, null);
		footerView = View.inflate(context, R.layout.footer_view, null);
		chatListView = getView(view,R.id.lv_topic_info_reply);
		bottomLayout = getView(view,R.id.ll_topic_bottom);
		shareLayout = getView(view,R.id.ll_topic_info_share);
		replyLayout = getView(view,R.id.ll_topic_info_reply);
		collectBox = getView(view,R.id.cb_topic_info_collect);
		replyTopicLayout = getView(view,R.id.ll_comment);
		addTextView = getView(view, R.id.tv_add_photo);
		replyContentEditText = getView(view,R.id.et_comm_content);
		sureReplyTextView = getView(view,R.id.tv_send);
		replyGridView = getView(view, R.id.gv_photo);
		chatListView.setDivider(null);
		addViewToContainer(view);
	}
	//发送按钮
	private TextView sureReplyTextView;
	/**
	 * Reads topic_id from the intent and starts the first load at once. It also creates the image
	 * cache directory, prepares a timestamped savePath and seeds the grid with only the
	 * placeholder.
	 */
	@Override
	protected void initValues() {
		lineBaseTextView.setVisibility(View.GONE);//去除分割线
		base_name = getString(R.string.comm_reply_other_base);
		backBaseTextView.setText(R.string.title_topic_info);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_order, 0);
		moreBaseLayout.setPadding(0, 0, DensityUtils.dip2px(context, 10), 0);
		topic_id = getIntent().getStringExtra("topic_id");
		getTopicInfo();
		File f = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if(!f.exists()){
			f.mkdirs();
		}
		// The path is timestamped so that each new capture gets its own file name; it is
		// regenerated after every selection.
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		imageList = new ArrayList<String>();
		imageList.add("image");
		adapter = new EventPhotoListAdapter(context, imageList);
		replyGridView.setAdapter(adapter);
		filter = new IntentFilter();// 注册广播接收者
		filter.addAction("topic_info");
		receiver = new ExitReceiver();
		this.registerReceiver(receiver, filter);
	}
	/**
	 * Reloads with the current pageIndex and order_mark.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getTopicInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);// 销毁广播接收者
	}
	/**
	 * True only between tapping share and the first of onRestart or onShareFinishListener.
	 */
	private boolean isFirst = false;
	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		collectBox.setOnClickListener(this);
		replyGridView.setOnItemClickListener(this);
		addTextView.setOnClickListener(this);
		sureReplyTextView.setOnClickListener(this);
		chatListView.setOnRefreshListener(this);
		// Touching the list while replying closes the reply panel and keyboard. Returning false
		// lets the list still scroll and handle clicks.
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (is_reply) {
					SystemUtils.hideSystemKeyBoard(context, replyContentEditText);
					replyTopicLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					replyGridView.setVisibility(View.GONE);
					is_reply = false;
				}
				return false;
			}
		});
	}
	/**
	 * Pull-to-refresh reloads page 1. The handler calls onRefreshComplete for every message it
	 * receives.
	 */
	@Override
	public void onRefresh() {
		pageIndex=1;
		getTopicInfo();
	}
	/**
	 * Handles two kinds of result. A null imageUri means a picker result with a list under
	 * "select_photos"; otherwise imageUri is a single image.
	 */
	@Override
	protected void onImageSelectFinish(String imageUri, Intent data) {
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()+".jpg";
		Log.i("dev_b", "onImageSelectFinish==" + (imageUri==null ? 0 : imageUri));
		if (imageUri == null) {
			selectList = (List<SystemPhotoModel>) data.getSerializableExtra("select_photos");
			if (selectList != null) {
				// The placeholder at index 0 is dropped only when the sizes sum to 2. For example,
				// ["image"] plus one pick gives [p1], while ["image"] plus two picks gives
				// ["image", p1, p2].
				if (imageList.size() + selectList.size() == 2) {
					imageList.remove(0);
				}
				List<String> filePathList = new ArrayList<String>();
				for (int i = 0; i < selectList.size(); i++) {
					filePathList.add(selectList.get(i).getFilePath());
				}
				imageList.addAll(filePathList);
				adapter.notifyDataSetChanged();
			}
		}else{
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()+".jpg";
			// When the list holds one entry, that entry is replaced. For example, ["image"]
			// becomes [uri].
			if (imageList.size() == 1) {
				imageList.remove(0);
			}
			imageList.add(imageUri);
			adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * A tap on the placeholder opens the picker; a tap on a chosen image opens the delete/view
	 * dialog for that position.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (arg0 == replyGridView) {
			if (imageList.get(position).equals("image")) {
				// 选择图片
				showSelectPhotoWindow(false);
			} else {
				// 点击已选图片后弹出操作对话框
				showImageDialog(position);
			}
		}
	}
	/**
	 * Requests the next page only when the last page was full (30 items), the last visible comment
	 * is the adapter's last item and scrolling has stopped. pageCount is zeroed at once so that
	 * more idle events ask for nothing until the response sets it again.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pageCount == 30 && visibleCount==commentAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
			Log.i("dev_a", "zhixing add");
			pageCount = 0;
			pageIndex++;
			getTopicInfo();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		chatListView.setFirstVisibleItem(firstVisibleItem);
		// Removes header and footer rows so the value counts comment rows. For example, first 25
		// plus 7 visible minus 1 header minus 1 footer gives 30.
		visibleCount = firstVisibleItem+visibleItemCount-chatListView.getHeaderViewsCount()-chatListView.getFooterViewsCount();
	}
	/**
	 * Dispatches clicks by view id. The ids for the top area, user photo, praise and report are
	 * not set in initListeners, so they arrive here only from views where other code registers
	 * this activity as the listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_topic_info_share:
			// Sharing needs a loaded model. Title, description, topic id and link all come from
			// the first header entry.
			if (model != null && !model.isEmpty()) {
				isFirst = true;
				shareState = -1;
				List<TopicGalleryListModel> imageModels = model.getTopicgallery();
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(topModels.get(0).getTopic_title());
				// The description is limited to 25 characters; for example, a 40-character content
				// is cut to characters 0–24.
				if (topModels.get(0).getTopic_content().length() > 25) {
					shareModel.setDescription(topModels.get(0).getTopic_content().substring(0, 25));
				} else {
					shareModel.setDescription(topModels.get(0).getTopic_content());
				}
				// Uses the first gallery thumbnail when there is one; otherwise it uses the
				// bundled logo bitmap.
				if (imageModels != null && imageModels.size() > 0) {
					shareModel.setImageUrl(imageModels.get(0).getTopic_thumb_img());
				} else {
					Bitmap thumpBm = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
					if (thumpBm != null) {
						shareModel.setThumpBitmap(thumpBm);						
					}
				}
				// A user who is not logged in is sent as "0"; the id is encoded with Base64Utils
				// before it goes into the link.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				shareModel.setLinkUrl("http://admin.share-host.example/Share/TopicShare.aspx?id="+topModels.get(0).getTopic_id()+"&uid="+Base64Utils.encode(user_id, 1));				
				showShareWindow(shareModel);				
			}
			break;
		// A reply to the topic needs a login. Clearing imageList also removes the placeholder; the
		// add-photo button puts it back when it shows the grid.
		case R.id.ll_topic_info_reply:
			//判断用户是否登陆，未登录则显示登录弹窗
			if (!UserInfoUtils.isLogin(context)) {
				LoginDialog.getInstance(context).showLoginDialog(null);
				return;
			}
			showSoftInputWindow();
			imageList.clear();
			break;
			//提交帖子收藏信息
		case R.id.cb_topic_info_collect:
			// The CheckBox has already toggled by the time onClick runs, so for a user who is not
			// logged in it is flipped back before the login dialog appears.
			if (!UserInfoUtils.isLogin(context)) {
				if (collectBox.isChecked()) {
					collectBox.setChecked(false);
				} else {
					collectBox.setChecked(true);					
				}
				LoginDialog.getInstance(context).showLoginDialog(null);
				return;
			}else{
				// The checked state after the click picks the progress text. The handler later
				// keeps or reverts the box depending on the server code.
				if (collectBox.isChecked()) {
					//收藏
					showProgressDialog(R.string.collect_wait);
				}else{
					//取消收藏
					showProgressDialog(R.string.collect_cancel_wait);
				}
				addTopicCollect();
			}
			break;
			//添加图片
		case R.id.tv_add_photo:
			// Toggles the image grid. Each time the grid is shown, earlier picks are discarded and
			// only the placeholder remains.
			if (replyGridView.getVisibility() == View.VISIBLE) {
				replyGridView.setVisibility(View.GONE);
			} else {
				replyGridView.setVisibility(View.VISIBLE);
				imageList.clear();
				imageList.add("image");
				adapter.notifyDataSetChanged();
			}
			break;
			//发送回复
		case R.id.tv_send:
			// Content that is empty or whitespace-only is rejected before any request.
			if (TextUtils.isEmpty(replyContentEditText.getText().toString().trim())) {
				showToast(R.string.input_comm_content);
				return;
			}
			addTopicComment();
			break;
		// The chosen position becomes order_mark, and the list reloads from page 1.
		case R.id.tv_base_top_more:
			List<String> moreList = new ArrayList<String>();
			moreList.add(getString(R.string.hot_reply_order));
			moreList.add(getString(R.string.new_reply_order));
			moreList.add(getString(R.string.only_host));
			WindowUtils.showPublishWindow(topBaseLayout, moreList, new OnPublishItemClickListener() {
				
				@Override
				public void onPublishItemClick(int position) {
					pageIndex = 1;
					showProgressDialog(R.string.loadding);
					order_mark = (position+1)+"";
					getTopicInfo();
				}
			});
			break;
			//回复点击后，点击除ListView以外的区域可取消
		case R.id.ll_topic_info_top:
			if (is_reply) {
				SystemUtils.hideSystemKeyBoard(context, replyContentEditText);
				replyTopicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				replyGridView.setVisibility(View.GONE);
				is_reply = false;
			}
			break;
			//跳转到个人信息
		case R.id.img_user_photo:
			Intent userInfoIntent = new Intent(context,UserInfoActivity.class);
			// Opens the profile of the topic author, taken from the first header entry.
			userInfoIntent.putExtra("id", topModels.get(0).getUser_id());
			startActivity(userInfoIntent);
			break;
			//表示点赞，提交点赞状态
		case R.id.tv_topic_info_praise:
			if (!UserInfoUtils.isLogin(context)) {
				LoginDialog.getInstance(context).showLoginDialog(null);
				return;
			}
			addTopicPraise();
			break;
		case R.id.tv_topic_info_report:
			if (!UserInfoUtils.isLogin(context)) {
				LoginDialog.getInstance(context).showLoginDialog(null);
				return;
			}
			Intent intent = new Intent(context, EventReportActivity.class);
			intent.putExtra("is_topic_info", true);
			intent.putExtra("topic_id", topModels.get(0).getTopic_id());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//回复
	private void showSoftInputWindow() {
		post_id = "0";
		puser_id = "0";
		pnick_name = "";
		is_child = false;
		is_reply = true;
		bottomLayout.setVisibility(View.GONE);
		replyTopicLayout.setVisibility(View.VISIBLE);
		addTextView.setVisibility(View.VISIBLE);
		replyContentEditText.requestFocus();
		SystemUtils.Keyboard(context);
		replyContentEditText.setHint(R.string.input_comment_hint);
	}
	//回复子回复
	public void showSoftInputMode(String post_id,String puser_id,String pnick_name){
		is_child = true;
		this.pnick_name = pnick_name;
		this.post_id = post_id;
		this.puser_id = puser_id;
		is_reply = true;
		bottomLayout.setVisibility(View.GONE);
		replyTopicLayout.setVisibility(View.VISIBLE);
		addTextView.setVisibility(View.GONE);
		replyContentEditText.requestFocus();
		replyContentEditText.setHint(base_name+this.pnick_name);
	}
	/**
	 * Hands over the child list, adapter and list view that the handler appends to when a child
	 * reply succeeds. The handler uses firstListView only when childAdapter is null, so that case
	 * needs this four-argument form.
	 */
	public void changeIsChild(boolean change , List<TopicFirstCommentListModel> list , TopicFirstCommListAdapter firstCommListAdapter,AtMostListView listView){
		this.firstListView = listView;
		this.is_child = change;
		this.childList = list;
		this.childAdapter = firstCommListAdapter;
	}
	/**
	 * Sets the same state as the four-argument form but leaves firstListView as it was.
	 */
	public void changeIsChild(boolean change , List<TopicFirstCommentListModel> list , TopicFirstCommListAdapter firstCommListAdapter){
		this.is_child = change;
		this.childList = list;
		this.childAdapter = firstCommListAdapter;
	}
	//提交回复
	public void addTopicComment(){
		showProgressDialog(R.string.adding_comment);
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String content = replyContentEditText.getText().toString().trim();
		final List<String> photoList = new ArrayList<String>();
		if (imageList.size() > 0) {
			// Every entry except the placeholder is sent.
			for (String path : imageList) {
				if (!path.equals("image")) {
					photoList.add(path);
				}
			}
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MiFengWoDataManager.addTopicComment(puser_id, content, post_id, topic_id, user_id, photoList);
				int code = JsonParse.getResponceCode(Base64Utils.decode(result, 2));
				String comment_id="";
				if (code == 100) {
					//解析成功
					CommentResultModel model = ModelUtils.getModel("code", "result", CommentResultModel.class, Base64Utils.decode(result, 2), true);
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
	 * The handler is created as a field, so it handles messages on the thread that builds the
	 * activity (the main thread). Every message first dismisses the progress dialog and ends the
	 * refresh.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			chatListView.onRefreshComplete();
			switch (msg.what) {
			case GET_TOPIC_INFO:
				// For loading, 100 means data, 101 means no data, -1 means failure, and 103 shows
				// a dialog whose first button closes this screen.
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					// The footer is removed whenever the page was not full, whichever page it was.
					if (pageCount != 30) {
						if (chatListView.getFooterViewsCount() > 0) {
							chatListView.removeFooterView(footerView);
						}
					}
					// Page 1 rebuilds the list and adapter from scratch, so a refresh or re-sort
					// replaces earlier pages.
					if (pageIndex == 1) {// 如果是第一次加载评论数据集合大于0，再按照是否大于30,添加/移除 底部视图
						if (tempList.size() == 0) {
							showToast(R.string.no_comment_info);
						} else {
							// 只有,评论数据集合满30条,才添加底部视图	
							if (pageCount == 30 && chatListView.getFooterViewsCount() == 0) {
								chatListView.addFooterView(footerView);
							}
						}
						commentListModels = new ArrayList<TopicCommentListModel>();
						commentListModels.addAll(tempList);
						model.setTopiccomment(commentListModels);
						commentAdapter = new TTopicInfoListAdapter(TTopicInfoActivity.this, model);
						chatListView.setAdapter(commentAdapter);
					} else {
						if (tempList.size() == 0) {
							showToast(R.string.no_more_data);
						} else {
							commentListModels.addAll(tempList);
							model.setTopiccomment(commentListModels);
							commentAdapter.notifyDataSetChanged();
						}
					}
					break;
					//第一条无数据 
				case 101:
					// No data on page 1 is reported through onFirstLoadNoData; on later pages it
					// only drops the footer and shows a toast.
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						if (pageCount != 30) {
							if (chatListView.getFooterViewsCount() > 0) {
								chatListView.removeFooterView(footerView);
							}
						}
						showToast(R.string.no_more_data);
					}
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				case 103:
					// The confirm button dismisses the dialog and finishes the activity. The other
					// button does nothing.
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
					},false);
					break;
				default:
					break;
				}
				break;
				//收藏
			case COLLECT:
				// 100 confirms collecting and 105 confirms cancelling. Codes 104, -1 and any other
				// code restore the box and label to their state before the click. For example, a
				// box checked by the user with a -1 reply ends unchecked and labelled "collect".
				switch (msg.arg1) {
				case 100:
					showToast(R.string.collect_su);	
					collectBox.setText(getString(R.string.collected));
					break;
				case 104:
					showToast(R.string.collect_cancle_fa);
					//将复选框恢复为操作前的状态
					if (collectBox.isChecked()) {
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					}else{
						collectBox.setText(getString(R.string.collected));
						collectBox.setChecked(true);	
					}
					break;
				case 105:
					showToast(R.string.collect_cancle_su);	
					collectBox.setText(getString(R.string.collect));
					break;
				case -1:
					showToast(R.string.net_error);
					//将复选框恢复为操作前的状态
					if (collectBox.isChecked()) {						
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					}else{
						collectBox.setChecked(true);
						collectBox.setText(getString(R.string.collected));
					}
					break;
				default:
					showToast(R.string.collect_fa);	
					//将复选框恢复为操作前的状态
					if (collectBox.isChecked()) {
						collectBox.setChecked(false);
						collectBox.setText(getString(R.string.collect));
					}else{
						collectBox.setChecked(true);
						collectBox.setText(getString(R.string.collected));
					}
					break;
				}
				break;
			case ADD_COMM:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				// On success it shows a local hint message, then inserts the reply locally so that
				// it appears without a reload.
				case 100:
					showToast(R.string.comment_su);
					PushModel pushModel = new PushModel();
					pushModel.setLogid(topic_id);	
					pushModel.setType("5");	
					pushModel.setContent(getString(R.string.t_format_msg_replay));	
					Intent intent = new Intent(context,TMsgHintActivity.class);	
					intent.putExtra("push", false);	
					intent.putExtra("model", pushModel);	
					startActivity(intent);
					String comment_id = (String)msg.obj;
					//回复成功后,判断is_child的值,为false表示是帖子的评论为true表示是评论的子评论.
					if (is_child) {
						TopicFirstCommentListModel firstCommentListModel = new TopicFirstCommentListModel();
						firstCommentListModel.setComment_id(comment_id);
						firstCommentListModel.setNick_name(UserInfoUtils.getUserInfo(context, "nick_name"));
						firstCommentListModel.setUser_id(UserInfoUtils.getUserInfo(context, "user_id"));
						firstCommentListModel.setContent(replyContentEditText.getText().toString());
						firstCommentListModel.setPnick_name(pnick_name);
						firstCommentListModel.setPuser_id(puser_id);
						firstCommentListModel.setPost_id(comment_id);
						Log.i("dev_a", "childAdapter=="+childAdapter);
						if (childAdapter == null) {
							childList = new ArrayList<TopicFirstCommentListModel>();
							childList.add(firstCommentListModel);
							childAdapter = new TopicFirstCommListAdapter(context, childList);
							firstListView.setAdapter(childAdapter);
						} else {
							childList.add(firstCommentListModel);
							childAdapter.notifyDataSetChanged();
						}
						// Later replies default to the topic until showSoftInputMode is called
						// again.
						is_child = false;
					} else {
						// The top-level reply is filled from stored user info and starts with zero
						// praise and a fixed time label.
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
						commentListModel.setAdd_time(getString(R.string.t_topic_time));
						commentListModel.setFirstcommentlist(new ArrayList<TopicFirstCommentListModel>());
						ArrayList<TopicCommentGalleryListModel> addList = new ArrayList<TopicCommentGalleryListModel>();
						// At most one image is shown locally: the first entry, and only when it is
						// not the placeholder. Its path fills three of the gallery fields.
						if (imageList.size() > 0) {
							if (!imageList.get(0).equals("image")) {
								addList.add(new TopicCommentGalleryListModel(imageList.get(0),imageList.get(0),imageList.get(0),""));
							}
						}

						commentListModel.setCommentgallery(addList);
						// Builds the list and adapter if no page has loaded yet; otherwise it
						// places the comment according to order_mark.
						if (commentAdapter == null) {//刷新适配器评论
							commentListModels = new ArrayList<TopicCommentListModel>();
							commentListModels.add(commentListModel);
							model.setTopiccomment(commentListModels);
							commentAdapter = new TTopicInfoListAdapter(TTopicInfoActivity.this, model);
							chatListView.setAdapter(commentAdapter);
						} else {
							if (order_mark.equals("2")) {
								commentListModels.add(0 , commentListModel);
							}else if(order_mark.equals("3")){
								String user_id = UserInfoUtils.getUserInfo(context, "user_id");
								String puser_id = topModels.get(0).getUser_id();
								if (user_id.equals(puser_id)) {
								    commentListModels.add(0 , commentListModel);							
								}
							}else{
								commentListModels.add(commentListModel);
							}
							model.setTopiccomment(commentListModels);
							commentAdapter.notifyDataSetChanged();
						}
					}
					
					
					// Clears the input and restores the idle layout, after both branches have read
					// the text.
					is_reply = false;
					replyContentEditText.setText("");
					bottomLayout.setVisibility(View.VISIBLE);
					replyTopicLayout.setVisibility(View.GONE);
					replyGridView.setVisibility(View.GONE);
					break;
					
				default:
					showToast(R.string.comment_fa);
					break;
				}
				break;
			}
			}
	};
	//获取帖子详情数据
	public void getTopicInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = MiFengWoDataManager.topicInfo(user_id,order_mark, topic_id, pageIndex);
				model = ModelUtils.getModel("code", "result", TopicInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("dev_a", "topicinfo result ==="+result);
				if (model != null) {
					if (pageIndex == 1) {
						//保存帖子头部信息
						topModels = model.getTopicinfolist();
					}
					//保存帖子评论数据
					tempList = model.getTopiccomment();
					if (tempList == null) {
						tempList = new ArrayList<TopicCommentListModel>();
					}
					pageCount = tempList == null ? 0 : tempList.size();	
					Log.i("test", "pageCount is =="+pageCount);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_TOPIC_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	//点赞事件处理
	private void addTopicPraise(){
		if (is_praise) {
			showProgressDialog(R.string.praise_cancel_wait);
		} else {
			showProgressDialog(R.string.praise_wait);
		}
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MiFengWoDataManager.addTopicPraise(topModels.get(0).getTopic_id(), user_id, "0");
				int code = JsonParse.getResponceCode(result);
				Log.i("dev_a", "praise result==="+result);
				Message msg = handler.obtainMessage();
				msg.what = PRAISE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	//收藏事件处理
	private void addTopicCollect(){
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
	// 点击已选图片后弹出删除/查看大图对话框
		private void showImageDialog(final int position) {
			final Dialog dialog = new Dialog(TTopicInfoActivity.this, R.style.albetia_dialog);
			dialog.setCancelable(false);
			View view = View.inflate(TTopicInfoActivity.this, R.layout.dialog_goods_image, null);
			dialog.setContentView(view);
			WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
			windowParams.width = ScreenUtils.getScreenWidth(TTopicInfoActivity.this) - DensityUtils.dip2px(TTopicInfoActivity.this, 30);
			dialog.getWindow().setAttributes(windowParams);
			TextView updateTextView = ViewHelper.getView(view, R.id.tv_user_image);
			TextView bigPhotoTextView = ViewHelper.getView(view, R.id.tv_user_big);
			TextView canceTextView = ViewHelper.getView(view, R.id.tv_user_cancel);
			updateTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 删除选中的图片,并在第一张位置添加选择图片的入口
					imageList.remove(position);
					if (imageList.isEmpty() || !imageList.get(0).equals("image")) {
						imageList.add(0, "image");
					}
					adapter.notifyDataSetChanged();
				}
			});
			bigPhotoTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					List<String> smallList = new ArrayList<String>();
					List<String> bigList = new ArrayList<String>();
					// The placeholder is removed from the browsed lists and the position moves
					// back by one. For example, ["image", p1, p2] at position 2 opens p2 at index
					// 1.
					if (imageList.get(0).equals("image")) {
						List<String> tempPathList = new ArrayList<String>();
						for (int i = 1; i < imageList.size(); i++) {
							tempPathList.add(imageList.get(i));
						}
						smallList.addAll(tempPathList);
						bigList.addAll(tempPathList);
					}else{
						smallList.addAll(imageList);
						bigList.addAll(imageList);
					}
					Intent browerIntent = new Intent(context, ImageBrowerActivity.class);
					browerIntent.putExtra("small", (Serializable)smallList);
					browerIntent.putExtra("big", (Serializable)bigList);
					if (imageList.get(0).equals("image")) {
						browerIntent.putExtra("posi", position-1);
					} else {
						browerIntent.putExtra("posi", position);
					}
					startActivity(browerIntent);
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
		/**
		 * -1 means no share result has come in yet.
		 */
		private int shareState = -1;
		@Override
		protected void onShareFinishListener(int id, int state) {
			shareState = state;
			isFirst = false;
			switch (state) {
			case SHARE_SUCCESS:// 调用于分享成功
				ShareFinishListener.getInstance(context).shareSuccess();
				PushModel pushModel = new PushModel();		
				pushModel.setLogid("0");	
				pushModel.setType("15");	
				pushModel.setContent(getString(R.string.t_format_msg_share));	
				Intent intent = new Intent(context,TMsgHintActivity.class);	
				intent.putExtra("push", false);	
				intent.putExtra("model", pushModel);	
				startActivity(intent);	
				break;
			default:
				break;
			}
		}

}
