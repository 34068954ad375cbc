/*
 * Shows the user's collected articles and topics in a pull-to-refresh list that loads 30 rows per
 * page and gives each row a swipe-out delete button. Each fetch runs on a new thread that writes
 * collectTempList and pageCount and then posts GET_COLLECT_LIST to the handler. On the main thread
 * the handler rebuilds the list and adapter when pageIndex is 1, appends otherwise, and adds or
 * removes the footer. A delete goes from the swipe menu to a confirm dialog, then to a background
 * request, and ends in a DEL_COLLECT message that removes the row. The loading flag is set when a
 * fetch starts and cleared in the handler, and both the refresh path and the next-page path check
 * it.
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

import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.CollectTopicListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.CollectTopicListModel;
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

public class CollectTopicListFragment extends HHBaseDataFragment
		implements
			RefreshListView.OnRefreshListener,
			AbsListView.OnScrollListener,
			AdapterView.OnItemClickListener {

	/**
	 * Swipe-menu list with pull-to-refresh; its header views are counted when list positions are
	 * mapped to data rows.
	 */
	private SwipeRefreshListView		listView;
	/**
	 * Rows the adapter shows. A first page replaces it with a new list, later pages append to it,
	 * and deletes remove from it; it stays null until a first page loads with rows.
	 */
	private List<CollectTopicListModel>	collectTopicListModels;
	private CollectTopicListAdapter		collectTopicListAdapter;
	private final int					GET_COLLECT_LIST	= 1;
	/**
	 * One-based page number sent to the server; the handler checks it to decide between rebuilding
	 * the list and appending to it.
	 */
	private int							pageIndex			= 1;
	/**
	 * pageCount is the row count of the last fetched page, 0 when parsing failed, and 30 means
	 * more pages may follow. visibleCount is the count of data rows up to the last visible one,
	 * set by onScroll.
	 */
	private int							pageCount			= 0, visibleCount = 0;
	private final int					DEL_COLLECT			= 2;
	private View						footerView;
	/**
	 * Written by the worker thread and read by the handler. Null marks a failed load and an empty
	 * list marks no data.
	 */
	private List<CollectTopicListModel>	collectTempList;
	private boolean						loading				= false;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState2) {
		View view = View.inflate(context, R.layout.fragment_my_mefengwo_publish, null);
		listView = (SwipeRefreshListView) getView(view, R.id.lv_my_mifengwo);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		// Every row gets the same single red delete item, 90dp wide.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return true;
			}
		});
		// First load, with pageIndex still at its initial 1.
		getCollectTopicList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				showDeleteDialog(collectTopicListModels.get(position).getKey_id(), position);
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Drops header rows. Example: with one header, list position 1 is data row 0; taps on the
		// header or footer fall outside the range and are ignored.
		int posi = position - listView.getHeaderViewsCount();
		if (posi < 0 || posi >= collectTopicListModels.size()) {
			return;
		}
		// Mark "0" opens the article screen with the row's fields as extras, mark "1" is a topic,
		// and any other mark does nothing.
		if (collectTopicListModels.get(posi).getMark().equals("0")) {// 文章
			CollectTopicListModel model = collectTopicListModels.get(posi);
			// 跳转至文章内容
			Intent intent = new Intent(context, ArticleInfoActivity.class);
			intent.putExtra("id", model.getKey_id());
			intent.putExtra("title", model.getTitle());
			intent.putExtra("content", model.getContent());
			intent.putExtra("image", model.getCover_image());
			intent.putExtra("is_collect", model.getIs_collect());
			intent.putExtra("is_praise", model.getIs_praise());
			intent.putExtra("num", model.getComment_num());
			startActivity(intent);
		} else if (collectTopicListModels.get(posi).getMark().equals("1")) {// 话题

			// A topic with is_del "0" opens by its id; any other value only shows a toast.
			if (collectTopicListModels.get(posi).getIs_del().equals("0")) {
				Intent intent = new Intent(context, TTopicInfoActivity.class);
				intent.putExtra("topic_id", collectTopicListModels.get(posi).getKey_id());
				startActivity(intent);
			} else {
				TipUtils.showToast(context, R.string.topic_sure_cancel);
			}
		}
	}

	@Override
	protected void onReloadData() {
		// Refetches with pageIndex as it currently stands.
		getCollectTopicList();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only if no load is running, the last page was full (30 rows), the last visible row is
		// the last data row, and scrolling has stopped. pageIndex is raised before the fetch so
		// the handler appends instead of rebuilding.
		if (!loading && pageCount == 30 && visibleCount == collectTopicListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex += 1;
			getCollectTopicList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible 5, 10 visible, one header and one footer gives 5 + 10 - 1 - 1 =
		// 13, which matches an adapter holding 13 rows when the last data row is on screen.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// A fetch is already running, so the spinner is closed at once instead of starting a
		// second request.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		// Back to page 1 so the handler rebuilds the list instead of appending.
		pageIndex = 1;
		getCollectTopicList();
	}

	/** 展示删除对话框 */
	private void showDeleteDialog(final String key_id, final int posi) {
		// The confirm button deletes and then dismisses; the other button only dismisses.
		DialogUtils.showOptionDialog(context, getString(R.string.make_delete), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View button) {
				delCollectTopic(key_id, posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View button) {
				dialog.dismiss();
			}
		}, true);
	}

	/** 删除收藏的文章或话题 */
	public void delCollectTopic(final String key_id, final int posi) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The model is taken before the thread starts, so the request and the handler both use the
		// row picked at tap time.
		final CollectTopicListModel model = collectTopicListModels.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The mark is read from the list when the request is sent. The model travels back in
				// obj so the handler removes the same row.
				String result = NewCommentDataManager.delCollectTopic(model.getMark(), key_id, user_id);
				Log.i("chh", "del result===" + result);
				// The handler shows a toast for 100 (deleted), 101 (failed) and -1 (network
				// error); any other code does nothing visible.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_COLLECT;
				msg.arg1 = code;
				msg.arg2 = posi;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void getCollectTopicList() {
		// Cleared only in the handler's GET_COLLECT_LIST case.
		loading = true;
		new Thread(new Runnable() {
			// Read when the Runnable is built, on the calling thread.
			final String	user_id	= UserInfoUtils.getUserInfo(context, "user_id");

			@Override
			public void run() {
				// pageIndex is read here on the worker thread, after any increment made by the
				// scroll listener.
				String result = NewCommentDataManager.getCollectTopicList(user_id, pageIndex);
				Log.i("chh", "collect_list ===" + result);
				collectTempList = ModelUtils.getModelList("code", "result", CollectTopicListModel.class, result, true);
				pageCount = collectTempList == null ? 0 : collectTempList.size();
				handler.sendEmptyMessage(GET_COLLECT_LIST);
			}
		}).start();
	}

	/**
	 * Built with the default constructor, so handleMessage runs on the looper of the thread that
	 * creates the fragment, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler() {
								public void handleMessage(android.os.Message msg) {
									// Ends the refresh spinner for every message, deletes
									// included.
									listView.onRefreshComplete();
									switch (msg.what) {
										case GET_COLLECT_LIST :
											loading = false;
											// A page shorter than 30 rows means no further pages.
											// Example: 12 rows removes the footer, and the scroll
											// listener stops paging because pageCount is not 30.
											if (pageCount != 30) {
												if (listView.getFooterViewsCount() > 0) {
													listView.removeFooterView(footerView);
												}
											}
											if (collectTempList == null) {
												if (pageIndex == 1) {
													onFirstLoadDataFailed();
												} else {
													// A failed later page drops the footer. pageIndex
													// keeps its raised value, and since pageCount is now
													// 0, paging stops until a refresh.
													listView.removeFooterView(footerView);
												}
											} else if (collectTempList.size() == 0) {
												if (pageIndex == 1) {
													onFirstLoadNoData();
												} else {
													TipUtils.showToast(context, R.string.no_data);
												}
											} else {
												if (pageIndex == 1) {
													onFirstLoadSuccess();
													// A fresh list and adapter replace whatever rows
													// were shown before.
													collectTopicListModels = new ArrayList<CollectTopicListModel>();
													collectTopicListModels.addAll(collectTempList);
													collectTopicListAdapter = new CollectTopicListAdapter(context, collectTopicListModels);
													// The footer is added only for a full first page and
													// only once.
													if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
														listView.addFooterView(footerView);
													}
													listView.setAdapter(collectTopicListAdapter);
												} else {
													// The adapter holds this same list, so a notify is
													// enough for later pages.
													collectTopicListModels.addAll(collectTempList);
													collectTopicListAdapter.notifyDataSetChanged();
												}
											}
											break;
										case DEL_COLLECT :
											switch (msg.arg1) {
												case 100 :
													TipUtils.showToast(context, R.string.del_success);
													// Removes the row by the model sent with the delete
													// request. When the list becomes empty, the no-data
													// view replaces it.
													collectTopicListModels.remove(msg.obj);
													int size = collectTopicListModels.size();
													if (size > 0) {
														collectTopicListAdapter.notifyDataSetChanged();
													} else {
														onFirstLoadNoData();
													}
													break;
												case 101 :
													TipUtils.showToast(context, R.string.del_failed);
													break;
												case -1 :
													TipUtils.showToast(context, R.string.net_error);
													break;
											}
											break;
									}
								}
							};

}
