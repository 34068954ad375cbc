/*
 * Adds paged list loading on top of BaseFragment. A SwipeRefreshListView is placed in the content
 * container, each page is fetched on a background thread by the subclass's getDataList, and
 * results come back to the UI thread through a Handler. Page 1 replaces the list and adapter and
 * drives the base failure, no-data and success states, while later pages append to the same list.
 * Pull-to-refresh resets to page 1, the error view's retry reloads the current page, and reaching
 * the end of a full page of 30 items requests the next. loadId tags each request so that only the
 * newest response is applied.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewFragment<T> extends BaseFragment implements AbsListView.OnScrollListener,
        RefreshListView.OnRefreshListener {

    protected static final int GET_DATA_LIST = 0;
    protected SwipeRefreshListView listView;
    private View footerView;
    protected SimpleBaseAdapter<T> adapter;
    /**
     * Holds the most recently received page, or null when the fetch failed.
     */
    private List<T> tempList;
    protected List<T> list;
    /**
     * One-based index of the page being requested; later pages are appended to list.
     */
    protected int pageIndex = 1;
    /**
     * Size of the last page. A value of 30 means another page may follow; it is set to 0 while the
     * next page loads so that scrolling cannot trigger it twice.
     */
    protected int pageCount = 0;
    protected int visibleCount = 0;
    /**
     * When this equals 100001, the handler shows the failure view whatever the result was.
     */
    protected int code = 0;

    /**
     * The list layout goes into the base container; the footer is inflated once and later added or
     * removed depending on page size.
     */
    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.fragment_plastic_post, null);
        listView = (SwipeRefreshListView) view.findViewById(R.id.rlv_plastic_post);
        footerView = View.inflate(context, R.layout.footer_view, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
    }

    protected abstract List<T> getDataList(int pageIndex);

    protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

    /**
     * Incremented on the UI thread for each request; the handler drops any response whose tag is
     * older.
     */
    private int loadId = 0;

    protected void getDataListInThread() {
        // The page and tag are captured before the thread starts so that later changes to
        // pageIndex do not affect this request. For example, if a refresh (id 6) starts while page
        // 3 (id 5) is loading, the page 3 result arrives with arg1 5, which is not equal to 6, and
        // is dropped.
        final int index = pageIndex;
        final int id = ++loadId;
        new Thread(new Runnable() {

            public void run() {
                List<T> result = getDataList(index);
                handler.obtainMessage(GET_DATA_LIST, id, 0, result).sendToTarget();
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including stale ones, so the dialog opened for the next page
            // always closes.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_DATA_LIST:
                    if (msg.arg1 != loadId) {
                        break;
                    }
                    tempList = (List<T>) msg.obj;
                    pageCount = tempList == null ? 0 : tempList.size();
                    listView.onRefreshComplete();
                    // A short page, for example 12 items, means there is no next page, so the
                    // footer is removed.
                    if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);//移除底部提示
                    }
                    Log.i("9", "code==" + code);
                    if (code == 100001) {
                        onFirstLoadDataFailed();
                    } else {
                        // A null result means the fetch failed. On page 1 the error view is shown;
                        // on later pages only a toast appears.
                        if (tempList == null) {
                            if (pageIndex == 1) {
                                onFirstLoadDataFailed();
                            } else {
                                showToast(R.string.net_error);
                            }
                        } else if (tempList.size() == 0) {
                            // An empty first page still installs an empty adapter, which clears
                            // old rows, before showing the no-data view.
                            if (pageIndex == 1) {
                                list = new ArrayList<T>();
                                list.addAll(tempList);

                                adapter = instanceAdapter(list);
                                listView.setAdapter(adapter);
                                onFirstLoadNoData();
                            } else {
                                showToast(R.string.no_more_data);
                            }
                        } else {
                            if (pageIndex == 1) {//说明是第一次加载数据
                                onFirstLoadSuccess();
                                // The footer is added only after a full page, to signal that more
                                // items can be loaded.
                                if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(footerView);//添加底部图片提示
                                }
                                list = new ArrayList<T>();
                                list.addAll(tempList);
                                adapter = instanceAdapter(list);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages extend the existing list in place and refresh the
                                // same adapter.
                                list.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDataListInThread();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getDataListInThread();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires only when the last page was full, the last visible row is the adapter's last item,
        // and scrolling has stopped. For example, with 30 items and visibleCount 30, pageIndex
        // becomes 2.
        if (pageCount == 30 && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageIndex++;
            pageCount = 0;
            showProgressDialog();
            getDataListInThread();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Visible rows are counted without header and footer views. For example, first item 20, 12
        // visible, 1 header and 1 footer gives 20 + 12 - 1 - 1 = 30.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()- listView.getFooterViewsCount();
    }

}
