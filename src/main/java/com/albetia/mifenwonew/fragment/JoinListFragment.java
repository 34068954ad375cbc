/*
 * Lists the activities the current user has joined, page by page, and lets a row be deleted by
 * swiping it. Each fetch runs on a new thread that sends the requested page, the row count and the
 * parsed list to the handler. On the main thread, the handler drops replies for pages that are no
 * longer current, builds a fresh list and adapter for page 1, and appends later pages. Scrolling
 * to the end of a full page of 30 rows asks for the next page, while pull-to-refresh, onResume and
 * reload reset to page 1. A swipe delete goes through a confirm dialog and a background request,
 * and the same handler turns the server code into a toast and a row removal.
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

import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.adapter.JoinListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.JoinListModel;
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

/**
 * 我的米蜂窝界面中参加的活动布局页面
 */
public class JoinListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private final int GET_JOIN_LIST = 1;// 获取我的参加活动列表
	/**
	 * pageIndex is the page last requested, and pageCount is the size of the last page received,
	 * where 30 means more may follow. visibleCount is the index just past the last visible data
	 * row, set in onScroll.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	private SwipeRefreshListView  listView;
	private View footerView;
	private JoinListAdapter joinListAdapter;
	/**
	 * joinListModels backs the adapter and is replaced on each page-1 load, while joinTempList
	 * holds only the latest reply.
	 */
	private List<JoinListModel> joinListModels, joinTempList;
	private final int  DEL_JOIN_ACTIVITY=2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_JOIN_LIST:
					// arg1 is the page that was requested; a reply for a page no longer current is dropped.
					if (msg.arg1 != pageIndex) {
						break;
					}
					joinTempList = (List<JoinListModel>) msg.obj;
					pageCount = msg.arg2;
					listView.onRefreshComplete();
					// Any reply that is not a full page of 30 removes the load-more footer,
					// including a failed one counted as 0, so 12 rows on page 3 ends paging.
					if (pageCount!=30&&listView.getFooterViewsCount()>0) {//隐藏底部
						listView.removeFooterView(footerView);
					}
					if (joinTempList == null) {// 有异常
						// A null list means the fetch or parse failed: on page 1 the whole screen
						// shows the error state, and on a later page only the footer is removed.
						if (pageIndex == 1) {
							onFirstLoadDataFailed();
						} else {
							listView.removeFooterView(footerView);
						}
					} else if (joinTempList.size() == 0) {
						// An empty page 1 shows the empty state, while an empty later page keeps
						// the rows already shown and only shows a toast.
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_data);
						}
					} else {
						if (pageIndex == 1) {
							onFirstLoadSuccess();
							// Page 1 builds a new list and adapter, so a refresh drops every
							// earlier row instead of appending to them.
							joinListModels = new ArrayList<>();
							joinListModels.addAll(joinTempList);
							joinListAdapter = new JoinListAdapter(context, joinListModels);
							// The footer is added only when page 1 came back full, and it is added
							// before setAdapter is called.
							if (pageCount == 30 && listView.getFooterViewsCount() == 0) {//显示底部
								listView.addFooterView(footerView);
							}
							
							listView.setAdapter(joinListAdapter);
						} else {
							// Later pages extend the list that the current adapter already holds.
							joinListModels.addAll(joinTempList);
							joinListAdapter.notifyDataSetChanged();
						}
					}
					break;
					case DEL_JOIN_ACTIVITY:
						switch (msg.arg1) {
							case -1:
								TipUtils.showToast(context, R.string.net_error);
								break;
							case 100:
								TipUtils.showToast(context, R.string.del_success);
								// obj is the activity id of the deleted row, and the row is looked up by it.
								String delId = (String) msg.obj;
								// Removes only the first row whose id matches, not the row at
								// arg2, so a reload between the request and the reply cannot
								// remove a different activity.
								for (int i = 0; i < joinListModels.size(); i++) {
									if (delId != null && delId.equals(joinListModels.get(i).getActivity_id())) {
										joinListModels.remove(i);
										break;
									}
								}
								int size = joinListModels.size();
								if (size > 0) {
									joinListAdapter.notifyDataSetChanged();
								}else {
									// Deleting the last row switches to the empty state rather
									// than leaving an empty list.
									onFirstLoadNoData();
								}
								break;
							case 101:
								TipUtils.showToast(context,R.string.del_failed);
								break;
							case 104:
								TipUtils.showToast(context,R.string.not_cancel_activity_not_del);
								break;
							default:
								break;
						}
						break;
				default:
					break;
			}
		}
	};
	

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_my_mefengwo_publish, null);
		listView = getView(view, R.id.lv_my_mifengwo);
		footerView = View.inflate(context, R.layout.footer_view, null);//加载布局
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		
		// Gives each row one red delete button, 90 dp wide, with a white title of size 18; clicks
		// on it arrive in the menu listener set in initListeners.
		listView.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public boolean create(SwipeMenu menu,int posi) {
               
            	// create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                deleteItem.setTitle(R.string.del);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
                return true;
            }
        });
		
		
		getJoinList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				// The menu position indexes joinListModels directly, without the header offset
				// used in onItemClick, and nothing is deleted until the dialog is confirmed.
				showDeleteDialog(joinListModels.get(position).getActivity_id(), position);
				
				return false;
			}
		});
	
	}

	@Override
	protected void onReloadData() {
		getJoinList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, which replaces the list.
		pageIndex = 1;
		getJoinList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header rows, so with one header, list position 1 is row 0; taps on the
		// header or footer fall outside the range and are ignored.
		int posi = position - listView.getHeaderViewsCount();
		if (posi < 0 || posi >= joinListModels.size()) {
			return;
		}
		String isDel = joinListModels.get(posi).getIs_del();
		// An is_del of "0" opens the event detail with the activity id, and any other value only
		// shows a toast saying the activity was cancelled.
		if (isDel.equals("0")) {
			//活动没取消时
			Intent intent = new Intent(context, EventInfoActivity.class);
			intent.putExtra("id", joinListModels.get(posi).getActivity_id());
			startActivity(intent);
		}else {
			//活动已取消
			TipUtils.showToast(context,R.string.activity_sure_cancel);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 加载更多
		if (pageCount == 30 && visibleCount == joinListAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// pageCount is cleared before the request so that further idle events at the bottom
			// cannot send the same page again, and the reply sets it back.
			pageCount = 0;
			pageIndex++;
			getJoinList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// With firstVisibleItem 25, 7 visible items, one header and one footer, this gives 30,
		// which matches an adapter of 30 rows and lets onScrollStateChanged load the next page.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1, and the handler ends the refresh animation when the
		// reply arrives.
		pageIndex = 1;
		getJoinList();
	}

	/**
	 * 删除提示框
	 * @param activity_id
	 */
	private void showDeleteDialog(final String activity_id, final int posi){
		// The first listener confirms and starts the delete request, and the second only closes
		// the dialog.
		DialogUtils.showOptionDialog(context, getString(R.string.make_delete),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						delJoinActivity(activity_id,posi);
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
	 * 删除参加活动列表数据
	 * @param activity_id
	 */
	public void delJoinActivity(final String activity_id, final int posi){
		// The user id is read on the calling thread before the request thread starts.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MiFengWoDataManager.delJoinActivity(user_id, activity_id);
				Log.i("chh", "del result==="+result);
				// The raw reply is turned into the server code that the handler switches on.
				int  code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what= DEL_JOIN_ACTIVITY;
				// arg1 carries the server code (-1, 100, 101, 104), arg2 the row position and obj
				// the activity id of the row to remove.
				msg.arg1= code;
				msg.arg2 = posi;
				msg.obj = activity_id;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 获取参加的活动列表
	 */
	public void getJoinList() {
		new Thread(new Runnable() {
			// Both fields are set when the Runnable is built on the calling thread, so page stays
			// fixed at the pageIndex of request time even if pageIndex changes before the reply,
			// and the handler compares it to spot stale replies.
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			final int page = pageIndex;

			@Override
			public void run() {
				String result = MiFengWoDataManager.getJoinActivityList(user_id, page);
				Log.i("chh", "join_list ===" + result);
				// The page, its size and the list travel in the message and are stored by the handler.
				List<JoinListModel> list = ModelUtils.getModelList("code", "result", JoinListModel.class, result, true);
				// A failed fetch gives a pageCount of 0, which keeps "load more" off.
				handler.sendMessage(handler.obtainMessage(GET_JOIN_LIST, page, list == null ? 0 : list.size(), list));
			}
		}).start();
	}
}
