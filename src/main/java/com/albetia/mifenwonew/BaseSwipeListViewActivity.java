/*
 * Base for swipe-menu list screens with pull-to-refresh and paging by 30 rows. The "menu" intent
 * extra adds a red delete swipe item to every row. The "next" extra turns on scroll paging and the
 * footer. getDataListInThread calls the subclass's getDataList on a worker thread, storing the
 * result in tempList and its size in pageCount, then signals the handler. The handler picks its
 * outcome from the status in code, not from the list. Page 1 replaces the list and adapter; later
 * pages are appended.
 */
package com.albetia.mifenwonew;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有侧滑和刷新功能的列表页面
 * <p>
 * <b>使用注意</b>：getDataList方法中，第一页加载时请清空集合，否则将造成重用问题！
 *
 *
 * @param <T>
 *            用来指定列表页面所用的实体类
 */
public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

    private static final String tag = BaseListViewActivity.class.getName();
    protected int pageIndex = 1;
    private View footerView;
    protected SwipeRefreshListView listView;
    protected SimpleBaseAdapter<T> adapter;
    protected List<T> list;

    protected int pageCount = 0;

    private List<T> tempList;

    protected int visibleCount = 0;

    //是否添加删除功能，默认false
    private boolean isAddDeleteMenu = false;
    //是否请求下一页
    private boolean nextPage = false;
    //返回的状态码
    protected int code =0;


    @Override
    protected void initView() {

        View layout = View.inflate(context, R.layout.activity_base_swipe_listview, null);
        listView = (SwipeRefreshListView) getView(layout, R.id.srlv_base);
        footerView = View.inflate(context, R.layout.item_footer, null);
        addViewToContainer(layout);

    }

    @Override
    protected void initValues() {
        isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
        nextPage = getIntent().getBooleanExtra("next", false);
        //判断需要增加删除功能时
        if (isAddDeleteMenu) {
            // The creator adds one delete item, 90dp wide, with an 18 size white title. Returning
            // true adds the menu for every position.
            listView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public boolean create(SwipeMenu menu, int posi) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    // The background colour is built from RGB components 0xF9, 0x3F, 0x25.
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                    deleteItem.setTitle(R.string.del);
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                    return true;
                }
            });
        }

        getDataListInThread();
    }

    @Override
    protected void initListeners() {
        // Without the "next" extra the scroll listener is never attached, so onScrollStateChanged
        // never runs and only the first page is shown.
        if (nextPage) {
            listView.setOnScrollListener(this);
        }

        listView.setOnRefreshListener(this);


    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getDataListInThread();
    }

    /**
     * 在子线程中获取当前页的数据
     */
    protected void getDataListInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // tempList and pageCount are written on the worker thread before the message is
                // sent. Requests carry no id, so if two overlap, the last write wins.
                tempList = getDataList(pageIndex);
                pageCount = tempList == null ? 0 : tempList.size();
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    // 移除底部的布局
                    if (pageCount != 30
                            && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    if (code == -1) {// 接口获取失败
                        if (pageIndex == 1) {// 第一次加载失败
                            onFirstLoadDataFailed();
                        } else {// 加载更多失败
                            showToast(R.string.net_error);
                        }
                    } else if (code == 100001) {
                        onFirstLoadDataFailed();
                    } else if (code == 101) {// 接口成功无数据
                        if (pageIndex == 1) {// 第一次加载无数据
                            // On page 1, status 101 shows the failure view with the no-data text
                            // in place of rows.
                            onFirstLoadDataFailed(getString(R.string.no_data), 0);
                        } else {// 再次加载无数据
                            showToast(R.string.no_more_data);
                        }
                    } else if (code == 100) {// 接口成功有数据
                        onFirstLoadSuccess();
                        if (pageIndex == 1) {// 第一页
                            // The footer also requires nextPage, so screens without paging never
                            // show it.
                            if (pageCount == 30
                                    && listView.getFooterViewsCount() == 0 && nextPage) {
                                listView.addFooterView(footerView);
                            }
                            list = new ArrayList<T>();
                            // tempList is read here when code is 100, so any reply with code 100
                            // must also supply a non-null list.
                            list.addAll(tempList);
                            adapter = instanceAdapter(list);
                            listView.setAdapter(adapter);
                        } else {// 追加下一页数据
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 请在子线程中获取数据
     * <p>
     * <b>Title：</b>getDataList
     * </p>
     * <p>
     * <b>Description：</b>该方法必须在子线程中使用
     * </p>
     *
     * @param page 获取第几页
     * @return 注意return null与return 空集合的区别，null代表接口请求失败，空集合代表请求成功，无数据
     */
    protected abstract List<T> getDataList(int page);

    /**
     * 初始化所用的adapter
     *
     * @param list
     * @return
     */
    protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDataListInThread();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
        LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
        // The next page is requested only after a full page of 30, with the last data row on
        // screen and scrolling stopped.
        if (pageCount == 30 && adapter.getCount() == visibleCount
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageIndex++;
            showProgressDialog();
            getDataListInThread();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Position just past the last visible data row, with header and footer rows removed. When
        // it equals the adapter count, the list is at its end.
        visibleCount = firstVisibleItem + visibleItemCount
                - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }
}
