/*
 * Shows one circle's topics: a header with the circle's picture, name, summary, today and total
 * topic counts and a pinned-topic list, followed by a paged list of all topics with
 * pull-to-refresh and a hot/new sort popup. getAllTopicList captures the current page, order and a
 * new request number, then fetches and parses on a background thread and posts the model to
 * handler. handler drops replies whose number is not the latest, fills the header on page 1 and
 * hands the rows to setTopicListData, which replaces the list on page 1 and appends on later
 * pages. Stopping a scroll at the bottom loads the next page when the last page held 30 items and
 * no request is pending. Returning from the publish screen with result 112 reloads page 1.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.AllTopicListAdapter;
import com.albetia.mifenwonew.adapter.TopTopicListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.AllTopicListModel;
import com.albetia.mifenwonew.model.TopTopicListModel;
import com.albetia.mifenwonew.model.TopicListInfoModel;
import com.albetia.mifenwonew.model.TopicListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页面
 */
public class TopicListActivity extends BaseDataActivity implements AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
    /**
     * Sent unchanged as the order parameter; in this class only the popup sets it, to "1" or "2".
     */
    private String order_mark = "0";// 0：全部，1 最热，2 最新
    /**
     * Read from the "circle_id" intent extra in initValues, then passed to the fetch and to the
     * publish screen.
     */
    private String circle_id = "";
    // 分页
    private int pageIndex = 1;
    /**
     * Size of the last accepted page. 30 counts as a full page, meaning more may exist; it gates
     * the loading footer and the next-page load.
     */
    private int pageCount = 0;
    /**
     * Number of topic rows up to the last visible one, updated in onScroll and compared with the
     * adapter count.
     */
    private int visibleCount = 0;
    // 请求码
    private final int GET_TOPIC_LIST;
    private RefreshListView listView;
    private HHImageUtils photoImageUtils;
    private TopTopicListAdapter topTopicListAdapter;
    private AtMostListView topTopicListView;
    private AllTopicListAdapter allTopicListAdapter;
    // 全部话题
    private View headView;
    private View footerView;
    private CircleImageView topicImageView;
    private CustomTextView nameTextView, infoTextView, todayTextView, historyTextView, hotOrderTextView, newOrderTextView, allTextView;
    // 头部弹出框
    private PopupWindow popupWindow;
    // 话题对象及集合
    private AllTopicListModel model;
    // 头部对象集合
    private List<TopicListInfoModel> topicListInfoModel;
    private List<TopTopicListModel> topTopicListModels;
    /**
     * topicListModels backs allTopicListAdapter and holds every row shown; tempList holds only the
     * latest page.
     */
    private List<TopicListModel> topicListModels, tempList;
    // 无更多数据
    private View noMoreFooterView;
    private int lvIndex = 0;
    // 最近一次请求的编号，旧请求的结果被忽略
    private int requestId = 0;
    // 是否有请求正在进行
    private boolean loading = false;

    public TopicListActivity() {
        // Must stay equal to the literal 1 that handler matches on.
        GET_TOPIC_LIST = 1;
    }

    /**
     * Receives results from the worker thread in getAllTopicList. model, tempList and pageCount
     * are written here from the message, and only for the latest request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped for every reply, including stale ones that are then
            // ignored.
            listView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    // Stale reply. Example: page 2 is loading as request 2 when the user picks
                    // "hot", which sends request 3; reply 2 is dropped and loading stays true
                    // until reply 3 arrives.
                    if (msg.arg1 != requestId) {
                        break;
                    }
                    loading = false;
                    // A failed fetch posts null; pageCount is then left at its previous value.
                    model = (AllTopicListModel) msg.obj;
                    if (model != null) {
                        if (pageIndex == 1) {
                            topicListInfoModel = model.getCircleinfolist();
                        }
                        tempList = model.getTopiclist();
                        pageCount = tempList == null ? 0 : tempList.size();
                        Log.i("chh", "pageCount===" + pageCount);
                    }
                    // 隐藏底部视图
                    if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    // 判断数据是否为空
                    if (model == null) {
                        if (pageIndex == 1) {
                            // 数据为空或者加载失败
                            onFirstLoadDataFailed();
                        } else {
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        if (model.isEmpty()) {
                            if (pageIndex == 1) {
                                onFirstLoadNoData();
                            } else {
                                if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(footerView);
                                }
                                showToast(R.string.topic_list_no_more_data);
                            }
                        } else {
                            // On page 1 the header is filled before the rows, because setTopData
                            // also takes topicListModels from the model.
                            onFirstLoadSuccess();
                            if (pageIndex == 1) {
                                setTopData();
                            }
                            setTopicListData();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // The header view is added in initView, before setTopicListData sets any adapter.
        View view = View.inflate(context, R.layout.activity_topic_list, null);
        listView = (RefreshListView) getView(view, R.id.listview);
        headView = View.inflate(context, R.layout.item_head_topic_list_top, null);
        footerView = View.inflate(context, R.layout.footer_view, null);
        topicImageView = (CircleImageView) getView(headView, R.id.img_topic);
        nameTextView = (CustomTextView) getView(headView, R.id.tv_topic_name);
        infoTextView = (CustomTextView) getView(headView, R.id.tv_topic_abstract);
        todayTextView = (CustomTextView) getView(headView, R.id.tv_today_topic);
        historyTextView = (CustomTextView) getView(headView, R.id.tv_history_topic);
        topTopicListView = (AtMostListView) getView(headView, R.id.lv_topic_list);
        listView.addHeaderView(headView);
        // Added only from onScrollStateChanged, once the user reaches the end and nothing more
        // loads.
        noMoreFooterView = View.inflate(context, R.layout.item_no_more_footer_view, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        listView.setDividerHeight(0);
        backBaseTextView.setText(R.string.topic_info);
        moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_tv_event_publish, 0);
        lineBaseTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int pad = DensityUtils.dip2px(context, 10);
        lp.setMargins(pad, 0, pad, 0);
        CustomTextView orderTextView = new CustomTextView(context);
        orderTextView.setLayoutParams(lp);
        orderTextView.setBackgroundResource(R.drawable.hot_order);
        // The tag is how onClick tells this sort button from every other clickable view.
        orderTextView.setTag("order");
        orderTextView.setOnClickListener(this);
        orderTextView.setVisibility(View.VISIBLE);
        moreBaseLayout.addView(orderTextView);
        circle_id = getIntent().getStringExtra("circle_id");
        photoImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
        // First load, with page 1 and order "0".
        getAllTopicList();
    }

    @Override
    protected void initListeners() {
        moreBaseTextView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        topTopicListView.setOnItemClickListener(this);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Reloads using the current page index and order.
        getAllTopicList();
    }

    @Override
    public void onRefresh() {
        // Only the page resets; the chosen order is kept.
        pageIndex = 1;
        getAllTopicList();
    }

    public void getAllTopicList() {
        // Page, order and request number are copied before the thread starts, so later taps cannot
        // change this request, and requestId already marks it as the latest.
        final int requestPage = pageIndex;
        final String requestOrder = order_mark;
        final int id = ++requestId;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserInfo(context, "user_id");
                if (TextUtils.isEmpty(user_id)) {
                    // Not-logged-in users are sent as user "0".
                    user_id = "0";
                }
                String result = MiFengWoDataManager.getAllTopicList(user_id, requestOrder, circle_id, requestPage);
                AllTopicListModel resultModel = ModelUtils.getModel("code", "result", AllTopicListModel.class, result, true);
                Log.i("chh", "alltopiclist result ===" + result);
                Log.i("chh", "order_mark===" + requestOrder);
                // arg1 carries the request number that handler checks; the model may be null if
                // parsing fails.
                handler.sendMessage(handler.obtainMessage(GET_TOPIC_LIST, id, 0, resultModel));
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("chh", "执行 ===" );
        Log.i("chh", "pageCount12===" + pageCount);
        Log.i("chh", "PAGE_SIZE===30");
        Log.i("chh", "visibleCount===" + (allTopicListAdapter == null ? 0 : allTopicListAdapter.getCount()));
        switch (scrollState) {
            //当屏幕拖动结束时
            case SCROLL_STATE_IDLE:
                // 判断是否是最后一个Item，不是最后一个不加载
                if (pageCount == 30 && !loading && allTopicListAdapter != null && visibleCount == allTopicListAdapter.getCount()) {
                    // 当前页数据已满时加载下一页数据
                    pageIndex++;
                    getAllTopicList();
                } else {
                    //lvIndex为开始拖动时最后一个可见item的位置
                    int scrolled = view.getLastVisiblePosition();
                    // The "no more" footer is added only when the list's last row is showing, no
                    // footer is attached, and the view did not move up since the drag began.
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1 && listView.getFooterViewsCount() == 0 && scrolled >= lvIndex) {
                        listView.addFooterView(noMoreFooterView);
                    }
                }
                break;
            //当拖动时
            case SCROLL_STATE_TOUCH_SCROLL:
                // Remembers where the drag started so a drag upward does not add the "no more"
                // footer.
                lvIndex = listView.getLastVisiblePosition();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Example: first visible 22, 10 visible, 1 header and 1 footer gives 22 + 10 - 1 - 1 = 30.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();// 可见的数量
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, TTopicInfoActivity.class);
        switch (parent.getId()) {
            case R.id.lv_topic_list:
                // The pinned list has no header, so the position indexes the model list directly.
                intent.putExtra("topic_id", topTopicListModels.get(position).getTopic_id());
                break;
            // 全部话题
            case R.id.listview:
                // Example: with 1 header and 30 topics the valid positions are 1 to 30; position 0
                // (header) or 31 (a footer) returns early, and position 5 maps to topic index 4.
                if (position < listView.getHeaderViewsCount() || position > topicListModels.size() - 1 + listView.getHeaderViewsCount()) {
                    listView.onRefreshComplete();
                    return;
                } else {
                    position = position - listView.getHeaderViewsCount();
                    intent.putExtra("topic_id", topicListModels.get(position).getTopic_id());
                    break;
                }
            default:
                // Any other list still starts the detail screen, with no topic_id extra.
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        //只有排序按钮设置了tag，其他视图的tag为空
        if (v.getTag() == null) {
            switch (v.getId()) {
                // 热门话题
                case R.id.tv_hot_order:
                    order_mark = "1";
                    pageIndex = 1;
                    // The popup exists here, because these two views only live inside it.
                    popupWindow.dismiss();
                    showToast(R.string.loadding);
                    getAllTopicList();
                    break;
                // 最新话题
                case R.id.tv_new_order:
                    order_mark = "2";
                    pageIndex = 1;
                    popupWindow.dismiss();
                    showToast(R.string.loadding);
                    getAllTopicList();
                    break;
                case R.id.tv_base_top_more:
                    // Logged-out users get the login dialog; otherwise the publish screen opens,
                    // and onActivityResult looks at its result code.
                    if (!UserInfoUtils.isLogin(context)) {
                        LoginDialog.getInstance(context).showLoginDialog(null);
                    } else {
                        Intent intent = new Intent(context, PublishTpoicActivity.class);
                        intent.putExtra("circle_id", circle_id);
                        startActivityForResult(intent, 111);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showOrderDialog();
        }
    }

    /**
     * 显示排序的弹出框
     */
    public void showOrderDialog() {
        // A new content view is inflated on every call while the popup itself is created once, so
        // the two sort fields always point at the latest content.
        View orderView = View.inflate(context, R.layout.dialog_topic_list_order, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(orderView);
        }
        hotOrderTextView = (CustomTextView) ViewHelper.getView(orderView, R.id.tv_hot_order);
        newOrderTextView = (CustomTextView) ViewHelper.getView(orderView, R.id.tv_new_order);
        LinearLayout linearLayout = (LinearLayout) ViewHelper.getView(orderView, R.id.ll_order);
        // The popup is a third of the screen wide and shifted so its right edge meets the
        // screen's. Example: 1080px gives width 360 and x offset 720.
        int width = ScreenUtils.getScreenWidth(context) / 3;
        popupWindow.setContentView(orderView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(R.color.window_selector_background);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // A non-null background lets setOutsideTouchable close the popup when the user touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) - width, 0);
        popupWindow.setAnimationStyle(R.style.anim_window_select);
        hotOrderTextView.setOnClickListener(this);
        newOrderTextView.setOnClickListener(this);
        // Tapping the ll_order container closes the popup without changing the order.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setTopData() {
        // Only the first circle-info entry fills the header.
        topicListInfoModel = model.getCircleinfolist();
        if (topicListInfoModel != null && topicListInfoModel.size() > 0) {
            Log.i("chh", "图片==" + topicListInfoModel.get(0).getCircle_img());
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, topicListInfoModel.get(0).getCircle_img(), topicImageView,
                    UserInfoUtils.isSaveFlow(context));
            Log.i("chh", "topicImage ==" + topicListInfoModel.get(0).getCircle_img());
            nameTextView.setText(topicListInfoModel.get(0).getCircle_name());
            infoTextView.setText(topicListInfoModel.get(0).getCircle_abstract());
            todayTextView.setText(String.format(getString(R.string.today_topic), topicListInfoModel.get(0).getToday_topic()));
            historyTextView.setText(String.format(getString(R.string.history_topic), topicListInfoModel.get(0).getTotal_topic()));
        }
        topTopicListModels = model.getToptopiclist();
        if (topTopicListModels != null && topTopicListModels.size() != 0) {
            topTopicListAdapter = new TopTopicListAdapter(context, topTopicListModels);
            topTopicListView.setAdapter(topTopicListAdapter);
        }
        // Points at the model's list for now; setTopicListData replaces it on page 1.
        topicListModels = model.getTopiclist();
    }

    public void setTopicListData() {

        // A short page means there is nothing more, so the loading footer is removed.
        if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        // A null page list on page 1 shows an empty adapter; on later pages only the footer is
        // removed.
        if (tempList == null) {
            if (pageIndex == 1) {
                allTopicListAdapter = new AllTopicListAdapter(context, new ArrayList<TopicListModel>());
                listView.setAdapter(allTopicListAdapter);
            } else {
                listView.removeFooterView(footerView);
            }
        } else if (tempList.size() == 0) {
            if (pageIndex == 1) {
                topicListModels = new ArrayList<>();
                allTopicListAdapter = new AllTopicListAdapter(context, topicListModels);
                listView.setAdapter(allTopicListAdapter);
            } else {
                showToast(R.string.topic_list_no_more_data);
            }
        } else {
            Log.i("chh", "size==" + tempList.size());
            if (pageIndex == 1) {
                onFirstLoadSuccess();
                // A full first page gets the loading footer, but only if no footer is attached
                // yet.
                if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                // Rows are copied into a new list, so appending later pages does not change the
                // model's own list.
                topicListModels = new ArrayList<>();
                topicListModels.addAll(tempList);
                allTopicListAdapter = new AllTopicListAdapter(context, topicListModels);
                listView.setAdapter(allTopicListAdapter);
            } else {
                // Later pages are appended to the same list, and the existing adapter is told to
                // redraw.
                topicListModels.addAll(tempList);
                allTopicListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 112, compared against the code only, reloads from page 1 with the current order.
        if (resultCode == 112) {
            onRefresh();
        }
    }
}
