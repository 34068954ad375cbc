/*
 * Lists the current user's published topics page by page, opens a topic on tap and deletes one
 * through a swipe menu after confirmation. getPublishList fetches a page on a worker thread into
 * publishTempList and pageCount, then posts GET_PUBLISH_LIST; the handler, running on the thread
 * that created the fragment, either replaces the rows (page 1) or appends them. A page of exactly
 * 30 rows counts as full: it keeps the footer, and stopping the scroll at its end loads the next
 * index. delPublishTopic runs on a thread and posts DEL_PUBLISH_TOPIC carrying the response code
 * and the row to remove.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.PublishListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.PublishListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class PublishListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private SwipeRefreshListView listView;

	private final int GET_PUBLISH_LIST = 1;

	private PublishListAdapter publishListAdapter;

	private View footerView;

	/**
	 * Rows backing the adapter: recreated for page 1, appended to for later pages, and rows are
	 * removed from it after a delete.
	 */
	private List<PublishListModel> publishListModel;

	/**
	 * Last fetched page, written by the worker thread and read by the handler, which treats null
	 * and empty differently.
	 */
	private List<PublishListModel> publishTempList;

	/** 记录当前页索引 */
	private int pageIndex = 1;

	/** 一次网络请求得到的数据总数 */
	private int pageCount = 0;

	/** 得到当前页面中List集合可效条数 */
	private int visibleCount = 0;

	private final int DEL_PUBLISH_TOPIC = 2;

	// 得到正在以什么形式(滚动到底)滚动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page loads only when the last fetch returned exactly 30 rows, the last visible
		// data row equals the adapter count, and scrolling has stopped. After a full page 1,
		// showing row 30 and idling sets pageIndex to 2. Resetting pageCount first stops further
		// idle events from starting another request before the result arrives.
		if (pageCount == 30 && visibleCount == publishListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getPublishList();
		}
	}

	// 当item滚动时回调
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Subtracts header and footer counts so the value compares with the adapter count; first
		// 25, 6 visible, 1 header and 1 footer give 29.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The refresh indicator is ended for every message, delete results included.
			listView.onRefreshComplete();
			switch (msg.what) {
				case GET_PUBLISH_LIST:
					// 判断当前请求中数据总条数是不是还有下一页
					if (pageCount != 30) {
						// 移除尾布局
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerView);
						}
					}

					// A null page on page 1 shows the failed state, while on later pages it only
					// drops the footer and keeps the rows already shown.
					if (publishTempList == null) {
						if (pageIndex == 1) {
							onFirstLoadDataFailed();
						} else {
							listView.removeFooterView(footerView);
						}
					} else if (publishTempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_data);
						}
					} else {
						//获取到数据
						onFirstLoadSuccess();
						// The creator is set again on each successful page; it adds one red delete
						// item the first time a menu is built and only retitles that item
						// afterwards, returning true only when it added one.
						listView.setMenuCreator(new SwipeMenuCreator() {
							@Override
							public boolean create(SwipeMenu menu, int position) {
								Log.i("chh","position is =="+position);
								List<SwipeMenuItem> menuItems = menu.getMenuItems();
								if (menuItems.size() == 0) {
									SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
									deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
									deleteItem.setWidth(DensityUtils.dip2px(context, 90));
									deleteItem.setTitle(R.string.del);
									deleteItem.setTitleSize(18);
									deleteItem.setTitleColor(Color.WHITE);
									menu.addMenuItem(deleteItem);
									return true;
								} else {
									SwipeMenuItem swipeMenuItem = menuItems.get(0);
									swipeMenuItem.setTitle(R.string.del);
									return  false;
								}
							}
						});

						if (pageIndex == 1) {

							// Page 1 starts a new list and adapter, so a pull-to-refresh drops
							// every page loaded before.
							publishListModel =new ArrayList<>();

							publishListModel.addAll(publishTempList);

							publishListAdapter = new PublishListAdapter(context, publishListModel);
							// 设置第一页时，添加尾布局
							if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							listView.setAdapter(publishListAdapter);
						} else {

							publishListModel.addAll(publishTempList);
							publishListAdapter.notifyDataSetChanged();
						}
					}
					break;
				case DEL_PUBLISH_TOPIC:
					// arg1 is the server code parsed in delPublishTopic; -1 is shown as a network
					// error.
					switch (msg.arg1) {
						case -1:
							TipUtils.showToast(context, R.string.net_error);
							break;
						case 100:
							TipUtils.showToast(context, R.string.del_success);

							// obj is the row captured when the delete was sent, and it is
							// removed by object, not by index.
							publishListModel.remove(msg.obj);

							int size = publishListModel.size();

							// Removing the last row switches to the no-data state instead of an
							// empty list.
							if (size > 0) {
								publishListAdapter.notifyDataSetChanged();
							} else {
								onFirstLoadNoData();
							}
							UserInfoUtils.saveUserInfo(context, "update_record",  "1");
							break;
						case 101:   //删除失败
							TipUtils.showToast(context, R.string.del_failed);
							break;
						case 104:   //不能取消活动
							TipUtils.showToast(context, R.string.not_cancel_activity);
							break;
					}
					break;
			}
		}

	};

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		View view = View.inflate(context, R.layout.fragment_my_mefengwo_publish, null);
		listView = (SwipeRefreshListView) getView(view, R.id.lv_my_mifengwo);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getPublishList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

				Log.i("test","menu title is:"+menu.getMenuItem(0).getTitle());

				// The topic id and the row position are taken here and carried through the
				// confirmation dialog into delPublishTopic.
				String key_id = publishListModel.get(position).getTopic_id();

				showDeleteDialog(key_id,position);
				return false;
			}
		});

	}

	@Override
	protected void onReloadData() {

		getPublishList();
	}

	// 下拉加载,刷新数据
	@Override
	public void onRefresh() {
		pageIndex = 1;

		getPublishList();
	}

	// item点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions count header views, so they are range-checked and shifted; with one
		// header and 10 rows, positions 1 to 10 pass and position 1 maps to row 0.
		if (position >= listView.getHeaderViewsCount() && position <= (publishListModel.size() + 1) - listView.getHeaderViewsCount()) {

			int posi = position - listView.getHeaderViewsCount();
			
			Intent intent = new Intent(context,TTopicInfoActivity.class);

			intent.putExtra("topic_id",publishListModel.get (posi).getTopic_id());

			startActivity(intent);

		}
	}
	/**
	 * 弹出删除话题对话框
	 */
	private void showDeleteDialog(final String key_id, final int posi) {

		String del = getString(R.string.make_delete);
		// The first listener starts the delete and closes the dialog; the second only closes it.
		DialogUtils.showOptionDialog(context, del, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				delPublishTopic(key_id,posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 删除topic
	 * @param key_id
	 * @param posi
     */
	public void delPublishTopic(final String key_id,final int posi){
		// The row object is captured before the thread starts, so the handler removes this exact
		// row even if positions have shifted by then.
		final PublishListModel model = publishListModel.get(posi);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The topic id captured when the delete menu was tapped is sent.
				String result =  NewCommentDataManager.delPublishTopic(key_id);
				Log.i("chh","del result==="+result);

				// The code goes in arg1 and picks the toast in the handler; arg2 holds the
				// position, which the handler does not read.
				int code = JsonParse.getResponceCode(result);

				Message msg = handler.obtainMessage();
				msg.what = DEL_PUBLISH_TOPIC;
				msg.arg1 =code;
				msg.arg2 = posi;
				msg.obj = model;

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取topic列表
	 */
	public void getPublishList() {
		new Thread(new Runnable() {

			// user_id is read when the Runnable is created, on the calling thread, before the
			// worker starts.
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");

			@Override
			public void run() {

				// pageIndex is read when the worker runs, so it uses whatever value onRefresh or
				// the scroll listener last set.
				String result =  NewCommentDataManager.getPublishList("0",user_id,pageIndex);
				Log.i("chh","publish_list ==="+result);
				publishTempList = ModelUtils.getModelList("code","result",PublishListModel.class,result, true);

				// A null page counts as 0 rows, so the handler treats it as the last page;
				// pageCount is stored before the message is sent so the handler sees it.
				pageCount = publishTempList == null ? 0 :publishTempList.size();
				handler.sendEmptyMessage(GET_PUBLISH_LIST);
			}
		}).start();

	}
}
