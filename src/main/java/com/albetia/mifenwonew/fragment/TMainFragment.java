/*
 * Shows the mall home page: a pull-to-refresh list of merchants under a header holding an
 * auto-cycling ad pager, a category grid and two promotion images, with a top bar for city, search
 * and favourites. getMainList fetches one page on a worker thread using the stored latitude and
 * longitude, leaves the parsed model, the page rows and the page size in fields, and posts
 * GET_DATA to handler. On the main thread, handler either rebuilds the header and list for page 1
 * or appends to the list for later pages. The loading flag, pageIndex, pageCount and visibleCount
 * together decide when the next page may be requested. Clicks open search, favourites, shop lists,
 * merchant details or service lists, and showMsgWindow builds a dimmed welcome popup of user info
 * and messages for GET_MSG results.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.IntegralExchangeActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.NewMyCollectListActivity;
import com.albetia.mifenwonew.NewSearchActivity;
import com.albetia.mifenwonew.PointRecordActivity;
import com.albetia.mifenwonew.ShopMainActivity;
import com.albetia.mifenwonew.SystemMessageDetailActivity;
import com.albetia.mifenwonew.TDiscountServiceListActivity;
import com.albetia.mifenwonew.TFreeServiceListActivity;
import com.albetia.mifenwonew.TShopListActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.NewMainAdListAdapter;
import com.albetia.mifenwonew.adapter.TMainClassListAdapter;
import com.albetia.mifenwonew.adapter.TMainWelcomListAdapter;
import com.albetia.mifenwonew.adapter.TShopListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.model.NewMainAdListModel;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.mifenwonew.model.TMsgUserInfoModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.NewUtils;
import com.albetia.mifenwonew.utils.PagerTask;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;
import com.albetia.utils.view.RoundImageView;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商城--头条
 */
public class TMainFragment extends HHBaseDataFragment implements
		RefreshListView.OnRefreshListener, OnScrollListener,
		OnItemClickListener, OnClickListener, OnCheckedChangeListener {
	private final String tag = TMainFragment.class.getName();
	/**
	 * Values of msg.what that handleMessage switches on.
	 */
	private final int GET_DATA = 0, GET_MSG = 2;// 获取数据
	private EditText searchEditText;// 搜索框
	private View searchView;
	private RefreshListView listView;
	private View footerView;
	// 定义headerView组件
	private View headerView;
	private ViewPager adPager;// 图片
	private SelectCircleView posiCircleView;// 广告图片标记
	private RadioGroup firstGroup, secondGroup;// 分类按钮
	private RadioButton allButton, firstButton, secondButton, thirdButton,
			fourthButton, fifthButton, sixthButton, seventhButton;
	private PopupWindow popupWindow;// 模糊PopupWindow
	private TextView cityTextView, collectTextView;// 城市，收藏
	private RoundImageView freeShareImageView, dailyDiscountImageView;// 免费分享，每日优惠
	/**
	 * pageIndex is the 1-based page to fetch next; pageCount is the size of the last page
	 * received, where 30 marks a full page; visibleCount is the data-row count up to the last
	 * visible row, with header and footer rows left out.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * Set by getMainList before its thread starts and cleared only while handling GET_DATA, so
	 * paging and refresh cannot start a second request meanwhile.
	 */
	private boolean loading = false;// 是否正在加载
	private TShopListAdapter adapter;
	private NewMainListModel model;
	/**
	 * Carries the last fetched page from the worker thread to handler.
	 */
	private List<NewMainDataListModel> tempList;// 临时变量,先取出数据
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged shows
	 * new rows; a new list and adapter are made only for page 1.
	 */
	private List<NewMainDataListModel> list;// 为保证Adapter中的list是一个变量,所以定义一个全局变量
	private PagerTask pagerTask;// 图片任务
	private List<NewMainClassListModel> classListModels;

	// 九宫格分类
	private AtMostGridView classGridView;
	// 欢迎信息
	private CircleImageView photoImageView;
	private TextView nameTextView, rankTextView, levelTextView;
	private View msgView;
	private TextView dayTextView, awardTextView, sureTextView;
	private ListView msgListView;
	private TMsgUserInfoModel msgModel;
	private List<TMsgListModel> msgList;
	/**
	 * Calling clearCheck on the other group fires onCheckedChanged again; while this is true, that
	 * nested call does nothing, so it cannot clear the group just checked.
	 */
	private boolean changeGroup = false;// 是否改变

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		// 说明：初始化控件
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		// 根据资源xml文件初始化
		// 初始化控件--ListView
		listView = getView(view, R.id.listview);
		// 初始化
		footerView = View.inflate(context, R.layout.item_footer, null);
		// The search bar is not part of the list; initValues places it in the base top area.
		searchView = View.inflate(context, R.layout.t_main_top_oper, null);
		cityTextView = getView(searchView, R.id.tv_main_city);
		searchEditText = getView(searchView, R.id.et_main_search_content);
		collectTextView = getView(searchView, R.id.tv_main_collect);
		headerView = View.inflate(context, R.layout.t_item_main_top, null);
		adPager = getView(headerView, R.id.viewpager);
		posiCircleView = getView(headerView, R.id.scv_view_posi);
		classGridView = getView(headerView, R.id.gv_main_class);
		freeShareImageView = getView(headerView, R.id.iv_free_share);
		dailyDiscountImageView = getView(headerView, R.id.iv_daily_discount);
		// 将布局文件添加到基类容器
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		NewUtils.addTopView(context, topBaseLayout, searchView);
		// With no stored city name the default city string is shown.
		if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "city_name")))
			cityTextView.setText(getString(R.string.t_default_city));
		else
			cityTextView.setText(UserInfoUtils.getUserInfo(context, "city_name"));
		listView.setDivider(null);
		// The header is added before handler sets any adapter, so its positions come before the
		// merchant rows in onItemClick.
		listView.addHeaderView(headerView);
		// First load: pageIndex is still 1, so handler will build the header and a fresh list.
		getMainList();
	}

	@Override
	protected void initListeners() {
		// 搜索的
		searchEditText.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		// 分类
		classGridView.setOnItemClickListener(this);
		freeShareImageView.setOnClickListener(this);
		dailyDiscountImageView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// Keeps the dot indicator on the same index as the shown ad page.
		adPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				posiCircleView.setSelected(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Retries with the current pageIndex, which is still 1 after a failed first load.
	 */
	@Override
	protected void onReloadData() {
		// 重试
		getMainList();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck reports checkedId -1, which this test also skips.
		if (group != null && checkedId > -1 && !changeGroup) {
			if (group == firstGroup) {
				changeGroup = true;
				secondGroup.clearCheck();
				changeGroup = false;
			} else if (group == secondGroup) {
				changeGroup = true;
				firstGroup.clearCheck();
				changeGroup = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each category button maps to a fixed class id, passed on as a string; the "all" button
		// sends -1.
		switch (v.getId()) {
		case R.id.rb_class_all:
			chooseClass(-1);
			break;
		case R.id.rb_class_cosmetology:
			chooseClass(1);
			break;
		case R.id.rb_class_plastic:
			chooseClass(2);
			break;
		case R.id.rb_class_yoga:
			chooseClass(3);
			break;
		case R.id.rb_class_thin:
			chooseClass(4);
			break;
		case R.id.rb_class_hair:
			chooseClass(5);
			break;
		case R.id.rb_class_manicure:
			chooseClass(6);
			break;
		case R.id.rb_class_parenting:
			chooseClass(7);
			break;
		case R.id.et_main_search_content:
			// 点击了搜索框
			Intent intent = new Intent(context, NewSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_collect:
			// Favourites need a login; without one the login dialog is shown instead.
			if (UserInfoUtils.isLogin(context)) {
				Intent i = new Intent(context, NewMyCollectListActivity.class);
				startActivity(i);
			} else
				LoginDialog.getInstance(context).showLoginDialog(null);
			break;
		case R.id.iv_free_share:
			Intent i = new Intent(context, TFreeServiceListActivity.class);
			startActivity(i);
			break;
		case R.id.iv_daily_discount:
			i = new Intent(context, TDiscountServiceListActivity.class);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions index classListModels directly, which setBaseInfo fills from the same
		// data as the grid adapter.
		if (parent.equals(classGridView)) {
			Intent i = new Intent(context, TShopListActivity.class);
			i.putExtra("class_id", classListModels.get(position)
					.getMerchant_class_id());
			startActivity(i);
			return;
		}
		// Position 0 only ends any refresh state and opens nothing.
		if (position == 0) {
			listView.onRefreshComplete();
		} else if (position >= listView.getHeaderViewsCount()
				&& position < list.size() + listView.getHeaderViewsCount()) {
			// 点击了某一个【界面跳转】
			Intent intent = new Intent(context, NewMerchantDetailActivity.class);
			// Rows are shifted by the header count: with 2 headers and 30 rows, positions 2 to 31
			// map to list indices 0 to 29, and the footer position fails the range test.
			intent.putExtra("id",
					list.get(position - listView.getHeaderViewsCount())
							.getMerchant_id());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部且停止时加载下一页
		if (pageCount == 30 && !loading) {
			// Equal counts mean the last data row is on screen. Example: 30 rows, firstVisibleItem
			// 25, 8 visible, 2 headers, 1 footer gives 25 + 8 - 2 - 1 = 30, so page 2 is requested
			// once scrolling stops.
			if (adapter.getCount() == visibleCount
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				pageIndex++;
				getMainList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// RefreshListView is given the first visible position on every scroll.
		listView.setFirstVisibleItem(firstVisibleItem);
		// VisibleCount保存的是当前可显示多少条数据
		visibleCount = firstVisibleItem + (visibleItemCount)
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// A refresh during a load just closes the indicator; the pending result will still arrive.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		// Back to page 1 so handler rebuilds the header and replaces the list.
		pageIndex = 1;
		getMainList();
	}

	/**
	 * 获取主页列表
	 */
	private void getMainList() {
		// Set before the thread starts so scroll or refresh callbacks that arrive before the
		// result see a load in progress.
		loading = true;
		new Thread(new Runnable() {
			// Latitude and longitude are read when the Runnable is built, on the calling thread,
			// not inside run.
			String lat = UserInfoUtils.getUserInfo(context, "la");
			String lng = UserInfoUtils.getUserInfo(context, "lo");

			@Override
			public void run() {
				String result = TDataManager.getMainList(pageIndex, lat, lng);
				Log.i(tag, "getMainList==" + result);
				// A null model here is what handler treats as a failed load.
				model = ModelUtils.getModel("code", "result",
						NewMainListModel.class, result, true);
				if (model != null) {
					tempList = model.getMerchant_list();
					// A missing merchant list counts as an empty page, so no further paging is
					// offered.
					pageCount = tempList == null ? 0 : tempList.size();
				}
				// GET_DATA is posted whether or not parsing worked, so loading is always cleared
				// afterwards.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and is the one
	 * place these results reach the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			// Any refresh indicator is closed for every message type.
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA:
				loading = false;
				// A short page removes the footer so no loading row stays at the end.
				if (pageCount != 30) {
					// 当前的数据不足一页
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				if (model == null) {
					// Failure on page 1 shows the base failed state; on a later page pageIndex is
					// rolled back so the next idle scroll retries the same page.
					if (pageIndex == 1)
						onFirstLoadDataFailed();
					else {
						// 加载更多失败
						pageIndex--;
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					onFirstLoadSuccess();
					// Page 1 refreshes the header, adds the footer only for a full page, and gives
					// the list view a new list and adapter.
					if (pageIndex == 1) {
						setBaseInfo();
						// 加载到第一页
						if (pageCount == 30
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<NewMainDataListModel>();

						if (tempList != null)
							list.addAll(tempList);
						adapter = new TShopListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						// Later pages are appended to the shared list, keeping earlier rows.
						if (tempList != null)
							list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_MSG:
				// arg1 100 marks success; the popup appears only if there is user info or at least
				// one message.
				if (msg.arg1 == 100) {
					// 成功
					if (!msgModel.isEmpty() || msgList.size() > 0)
						showMsgWindow();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 设置图片高度
	 */
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// The ad pager keeps an 18:5 ratio, divided first: width 1080 gives 1080 / 18 * 5 = 300,
		// while 1000 gives 55 * 5 = 275 because of integer truncation.
		int height = width / 18 * 5;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		adPager.setLayoutParams(params);
		// 领取免费分享和每日优惠--根据屏幕比例
		width = (width - DensityUtils.dip2px(context, 30)) / 2;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,
				height);
		freeShareImageView.setLayoutParams(p);
		freeShareImageView.setScaleType(ScaleType.CENTER_CROP);
		freeShareImageView.setImageResource(R.drawable.t_free_share);
		p = new LinearLayout.LayoutParams(width, height);
		p.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
		dailyDiscountImageView.setLayoutParams(p);
		dailyDiscountImageView.setScaleType(ScaleType.CENTER_CROP);
		dailyDiscountImageView.setImageResource(R.drawable.t_daily_discount);
	}

	/**
	 * 设置基本信息
	 */
	private void setBaseInfo() {
		// 设置图片高度
		setViewPagerHeight();
		// 获取广告图片列表
		List<NewMainAdListModel> adList = model.getAdvert_list();
		if (adList != null && adList.size() > 0) {
			// A single ad shows no indicator and starts no cycling task.
			if (adList.size() == 1) {
				// 图片个数为1不显示标记
				posiCircleView.setVisibility(View.GONE);
			} else {
				posiCircleView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = DensityUtils.dip2px(context, 10);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				posiCircleView.setLayoutParams(params);
				posiCircleView.removeAllButtons();
				posiCircleView.addRadioButtons(adList.size());
				int size = 0;
				if (adList != null) {
					size = adList.size();
				}
				// The previous cycling task is cancelled first, so a refresh does not leave two
				// tasks turning the same pager.
				if (pagerTask != null) {
					pagerTask.cancelTask();
				}
				pagerTask = new PagerTask(size, adPager);
				pagerTask.startChange();
			}
			adPager.setAdapter(new NewMainAdListAdapter(context, adList));
		} else {
			// With no ads, a single placeholder entry whose big image is the string "image" is
			// given to the pager instead.
			posiCircleView.setVisibility(View.GONE);
			adList = new ArrayList<NewMainAdListModel>();
			NewMainAdListModel model = new NewMainAdListModel();
			model.setBig_image("image");
			adList.add(model);
			adPager.setAdapter(new NewMainAdListAdapter(context, adList));
		}
		// 分类
		classListModels = model.getMerchant_class_list();
		if (classListModels != null && classListModels.size() > 0) {
			classGridView.setAdapter(new TMainClassListAdapter(context,
					classListModels));
		}
	}

	@Override
	public void onDestroy() {
		// Stops the ad cycling task when the fragment is destroyed.
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
		super.onDestroy();
	}

	/**
	 * 跳转店铺列表
	 */
	private void chooseClass(int posi) {
		Intent intent = new Intent(context, TShopListActivity.class);
		// The id travels as a string, e.g. -1 becomes "-1".
		intent.putExtra("class_id", posi + "");
		startActivity(intent);
	}

	/**
	 * 显示消息提示的窗体
	 */
	private void showMsgWindow() {
		// The popup and its views are built once and reused; later calls only refresh the shown
		// values and list.
		if (popupWindow == null) {
			// 找到窗体布局
			View view = View.inflate(context, R.layout.t_main_welcom_list, null);
			popupWindow = new PopupWindow(view);
			photoImageView = getView(view, R.id.iv_msg_user);
			nameTextView = getView(view, R.id.tv_msg_name);
			levelTextView = getView(view, R.id.tv_msg_level);
			rankTextView = getView(view, R.id.tv_msg_rank);
			msgListView = getView(view, R.id.lv_msg_list);
			sureTextView = getView(view, R.id.tv_msg_sure);
			// 之后是消息副标题
			msgView = View.inflate(context, R.layout.t_header_main_msg_top, null);
			dayTextView = getView(msgView, R.id.tv_msg_day);
			awardTextView = getView(msgView, R.id.tv_msg_award);
			// 点击了确定
			sureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// 设置item
			msgListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 获取当前点击的position
							TMsgListModel msg = msgList.get(position
									- msgListView.getHeaderViewsCount());
							Intent intent = null;
							// 根据消息类型跳转
							int type = WJHStr2NumUtils.getInt(msg.getType(), -1);
							switch (type) {
							case 0:
								intent = new Intent(context,
										SystemMessageDetailActivity.class);
								intent.putExtra("id", msg.getSystem_id());
								startActivity(intent);
								break;
							case 5:
							case 15:
								// 跳转积分明细页面
								intent = new Intent(context,
										PointRecordActivity.class);
								startActivity(intent);
								break;
							case 6:
								intent = new Intent(context,
										IntegralExchangeActivity.class);
								startActivity(intent);
								break;
							case 7:
								intent = new Intent(context,
										ShopMainActivity.class);
								intent.putExtra("posi", 3);
								startActivity(intent);
								break;
							case 10:
							case 13:
							case 18:
							case 8:
								intent = new Intent(context,
										SystemMessageDetailActivity.class);// 跳转详情
								intent.putExtra("id", msg.getSystem_id());
								// Only type 13 also passes the receive flag to the detail page.
								if (type == 13)
									intent.putExtra("receive", true);
								startActivity(intent);
								break;
							case 14:
								intent = new Intent(context,
										TTopicInfoActivity.class);// 跳转帖子详情
								intent.putExtra("topic_id", msg.getLogo_id());
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					});
			popupWindow.setContentView(view);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			int width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 20);
			popupWindow.setWidth(width);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Restores full window alpha, which showMsgWindow lowers before showing the popup.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					android.view.WindowManager.LayoutParams params = getActivity()
							.getWindow().getAttributes();
					params.alpha = 1f;
					getActivity().getWindow().setAttributes(params);
				}
			});
		}
		// 设置可见组件值
		if (!msgModel.isEmpty()) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.new_found_login_no,
							msgModel.getUser_image(), photoImageView,
							UserInfoUtils.isSaveFlow(context));
			nameTextView.setText(msgModel.getNick_name());
			levelTextView.setText(msgModel.getLevel_name());
			rankTextView.setText(msgModel.getTop_rank());
			awardTextView.setText(msgModel.getReward_point());
		}
		// The header is removed before being added again so repeated shows keep just one.
		if (msgListView.getHeaderViewsCount() > 0)
			msgListView.removeHeaderView(msgView);
		// 设置消息列表内容
		msgListView.addHeaderView(msgView);
		// 添加了子标题
		dayTextView.setText(msgModel.getFew_days());
		awardTextView.setText("30");
		TMainWelcomListAdapter adapter = new TMainWelcomListAdapter(context,
				msgList, msgModel.getCount_not_read());
		msgListView.setAdapter(adapter);
		android.view.WindowManager.LayoutParams params = getActivity()
				.getWindow().getAttributes();
		// Dims the activity window to 0.4 while the popup is shown; the dismiss listener sets it
		// back to 1.
		params.alpha = 0.4f;
		params.horizontalMargin = 40.0f;
		getActivity().getWindow().setAttributes(params);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
}
