/*
 * Shows the current user's replied topics as a paged, pull-to-refresh list whose rows can be
 * swiped to delete. getReplyList runs the request on a worker thread, stores the parsed page in
 * replyTempList and its size in pageCount, then posts GET_REPLY_LIST so the handler builds or
 * extends the adapter on the UI thread. A page of exactly 30 rows is read as "more may follow":
 * the footer is kept and an idle scroll to the bottom loads the next page. Deleting goes through a
 * confirmation dialog, a background call, and a DEL_REPLY message carrying the response code and
 * the row.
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
import com.albetia.mifenwonew.adapter.ReplyTopicListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.ReplyTopicListModel;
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
 * 描述：我回复的话题列表
 */
public class ReplyListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * replyTopicListModels backs the adapter and grows page by page; replyTempList holds only the
     * latest page, written by the worker thread and read by the handler.
     */
    private List<ReplyTopicListModel> replyTopicListModels, replyTempList;

    private ReplyTopicListAdapter replyTopicListAdapter;

    private SwipeRefreshListView listView;

    private View footerView;

    private final int GET_REPLY_LIST = 1;

    /**
     * One-based page sent to the server; the value 1 makes the handler replace the list instead of
     * appending to it.
     */
    private int pageIndex = 1;

    /**
     * Size of the last page received; 30 marks a full page, and 0 also blocks further paging while
     * a request is pending.
     */
    private int pageCount = 0;

    /**
     * Count of data rows up to the last visible one, header and footer excluded, compared against
     * the adapter count to detect the bottom.
     */
    private int visibleCount = 0;

    private final int DEL_REPLY = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_REPLY_LIST:
                    listView.onRefreshComplete();
                    // A short page means nothing more to fetch, so the footer goes; for example a
                    // 12-row page sets pageCount to 12 and removes it.
                    if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    // Null means the request or parsing failed: page 1 shows the failure state,
                    // later pages only drop the footer.
                    if (replyTempList == null) {
                        if (pageIndex == 1) {
                            onFirstLoadDataFailed();
                        } else {
                            listView.removeFooterView(footerView);
                        }
                        return;
                    }
                    // An empty first page shows the empty state; an empty later page only shows a
                    // toast and keeps the rows already loaded.
                    if (replyTempList.size() == 0) {
                        if (pageIndex == 1) {
                            onFirstLoadNoData();
                        } else {
                            TipUtils.showToast(context, R.string.no_data);
                        }
                        return;
                    }
                    if (pageIndex == 1) {
                        // 首次加载
                        onFirstLoadSuccess();
                        // A fresh list is built so a refresh discards old rows and later fetches,
                        // which replace replyTempList, do not affect the accumulated data.
                        replyTopicListModels = new ArrayList<ReplyTopicListModel>();
                        replyTopicListModels.addAll(replyTempList);
                        replyTopicListAdapter = new ReplyTopicListAdapter(context, replyTopicListModels);
                        if (pageCount == 30) {
                            // The footer is added only when the first page is full and only once,
                            // since refreshes reach this branch again.
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                        }
                        listView.setAdapter(replyTopicListAdapter);
                    } else {
                        // Later pages are appended to the same list the adapter already holds.
                        replyTopicListModels.addAll(replyTempList);
                        replyTopicListAdapter.notifyDataSetChanged();
                    }
                    break;
                case DEL_REPLY:
                    // arg1 is the response code: -1 network error, 100 deleted, 101 failed, 104
                    // not the user's topic; other codes do nothing.
                    int result = msg.arg1;
                    switch (result) {
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        case 100:
                            TipUtils.showToast(context, R.string.del_success);
                            // obj holds the row captured when the delete was sent, and it is
                            // removed by object, not by index.
                            replyTopicListModels.remove(msg.obj);

                            // Deleting the last remaining row switches to the empty state instead
                            // of showing an empty list.
                            int count = replyTopicListModels.size();
                            if (count > 0) {
                                replyTopicListAdapter.notifyDataSetChanged();
                            } else {
                                onFirstLoadNoData();
                            }
                            break;
                        case 101:
                            TipUtils.showToast(context, R.string.del_failed);
                            break;
                        case 104:
                            TipUtils.showToast(context, R.string.not_my_topic_not_del);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void initView(LayoutInflater arg0, Bundle arg1) {
        View contentView = View.inflate(context, R.layout.fragment_my_mefengwo_publish, null);
        listView = (SwipeRefreshListView) getView(contentView, R.id.lv_my_mifengwo);
        // The footer is inflated once and the same view is added and removed as paging state
        // changes.
        footerView = View.inflate(context, R.layout.footer_view, null);
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);

        // Every row gets the same single 90dp red delete item.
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
                return false;
            }
        });

        // The first load starts here with pageIndex still 1.
        getReplyList();
    }

    @Override
    protected void initListeners() {
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position indexes the data list directly, without the header adjustment
                // made in onItemClick.
                showDeleteDialog(replyTopicListModels.get(position).getComment_id(), position);
                return false;
            }
        });
    }

    @Override
    protected void onReloadData() {
        getReplyList();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler rebuild the list and adapter instead of appending.
        pageIndex = 1;
        getReplyList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only after a full page, with the last row visible, once scrolling
        // stops; e.g. 30 rows loaded and visibleCount 30 makes pageIndex 2.
        if (pageCount == 30) {
            if (visibleCount == replyTopicListAdapter.getCount()) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageIndex += 1;
                    // Cleared until the response arrives so that no second request starts meanwhile.
                    pageCount = 0;
                    getReplyList();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Example: firstVisibleItem 21 and 11 visible items with one header and one footer give 21
        // + 11 - 1 - 1 = 30, matching 30 loaded rows.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Converts the list position to a data index; taps on the header or footer fall outside
        // the range and are ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0 || position >= replyTopicListModels.size()) {
            return;
        }
        String is_del = replyTopicListModels.get(position).getIs_del();
        // A value of "0" opens the topic detail with its topic_id; any other value only shows a
        // toast.
        if (is_del.equals("0")) {
            Intent intent = new Intent(context, TTopicInfoActivity.class);
            intent.putExtra("topic_id", replyTopicListModels.get(position).getTopic_id());
            startActivity(intent);
        } else {
            TipUtils.showToast(context, R.string.topic_sure_cancel);
        }
    }

    /**
     * Confirming runs the delete and closes the dialog; the other button only closes it.
     */
    private void showDeleteDialog(final String key_id, final int posi) {
        DialogUtils.showOptionDialog(context, getString(R.string.make_delete), new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                delReplyTopic(key_id, posi);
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
     * 删除我回复的话题
     */
    public void delReplyTopic(final String comment_id, final int posi) {
        final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
        // The row object is captured on the UI thread now, so the handler removes this exact row
        // even if positions shift before the response arrives.
        final ReplyTopicListModel model = replyTopicListModels.get(posi);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Blocking network call, kept off the UI thread.
                String result = NewCommentDataManager.delReply(comment_id, user_id);
                Log.i("chh", "del result===" + result);
                Log.i("chh", "comment_id ===" + comment_id);
                Log.i("chh", "user_id ===" + user_id);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = DEL_REPLY;
                msg.arg1 = code;
                // The position travels in arg2, but the handler removes by the object in obj.
                msg.arg2 = posi;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取我回复的话题
     */
    public void getReplyList() {
        new Thread(new Runnable() {
            // The user id is read when the Runnable is created, on the calling thread, not inside
            // run.
            final String user_id = UserInfoUtils.getUserInfo(context, "user_id");

            @Override
            public void run() {
                // pageIndex is read when the worker runs, so it reflects the value set by
                // onRefresh or onScrollStateChanged.
                String result = NewCommentDataManager.getNewReplyTopicList(user_id, pageIndex + "");
                Log.i("chh", "reply_list ===" + result);
                replyTempList = ModelUtils.getModelList("code", "result", ReplyTopicListModel.class, result, true);
                // pageCount is set before the message is sent so the handler sees the new page
                // size.
                pageCount = replyTempList == null ? 0 : replyTempList.size();
                handler.sendEmptyMessage(GET_REPLY_LIST);
            }
        }).start();
    }
}
