/*
 * Shows a header with a timed image carousel and an unread badge above a circle list, and pages
 * that list 30 items at a time. communication() fetches a page on a worker thread, stores it in
 * tempList and pageCount, and hands the parsed model to the main-thread handler. The handler
 * resolves failure and empty cases, then setValu either rebuilds the list and carousel for page 1
 * or appends later pages. Scrolling to the footer while idle, after a full page, requests the next
 * page, and isLoading blocks overlapping requests. PagerTask advances the carousel on a Timer
 * until onDestroyView or a page-1 reload cancels it.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mifenwonew.ArticleListActivity;
import com.albetia.mifenwonew.MyMiFengwoActivity;
import com.albetia.mifenwonew.TopicListActivity;
import com.albetia.mifenwonew.adapter.NewCommunicationArticleListAdapter;
import com.albetia.mifenwonew.adapter.NewCommunicationCircelListAdapter;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewCommunicationArticleListModel;
import com.albetia.mifenwonew.model.NewCommunicationCircleListModel;
import com.albetia.mifenwonew.model.NewCommunicationModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 新版交流界面
 */

public class NewCommunicationFragment extends HHBaseDataFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ViewPager viewPager;

    private ListView listView;//圈子列表
    private LinearLayout moreLayout;//更多推荐布局
    private LinearLayout topicLayout;//我的布局
    private TextView unreadTextView;//未读数
    private SelectCircleView posiCircleView;//小点
    private NewCommunicationCircelListAdapter adapter;
    private View footerView, headerView;

    /**
     * Accumulated rows backing adapter; created on the first successful page 1 and appended to
     * afterwards, while tempList holds only the page most recently fetched by the worker thread.
     */
    private List<NewCommunicationCircleListModel> list;
    private List<NewCommunicationCircleListModel> tempList;

    /**
     * Message.what value the handler switches on for a finished communication() request.
     */
    private final int COMMUNICATION = 0;

    /**
     * One-based page requested next; incremented before a load-more and decremented again if that
     * request fails, so the next scroll retries it.
     */
    private int pageIndex = 1;
    /**
     * Size of the last fetched page; exactly 30 is read as a full page that may have more after
     * it, which keeps the footer and allows load-more.
     */
    private int pageCount = 0;
    /**
     * Data rows up to the last visible position, header and footer excluded, recomputed in
     * onScroll and compared to adapter.getCount() to detect the list end.
     */
    private int visibleCount = 0;//可见的item数量
    /**
     * True while a request started by communication() has not yet been handled.
     */
    private boolean isLoading = false;

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_new_communication, null);
        footerView = View.inflate(context, R.layout.item_footer, null);
        headerView = View.inflate(context, R.layout.item_new_communication_header, null);
        unreadTextView = (TextView) getView(headerView, R.id.tv_communication_unread);
        viewPager = (ViewPager) getView(headerView, R.id.viewpager);
        posiCircleView = (SelectCircleView) getView(headerView, R.id.scv_view_posi);
        moreLayout = (LinearLayout) getView(headerView, R.id.ll_recommend_more);
        topicLayout = (LinearLayout) getView(headerView, R.id.ll_communication_my);
        listView = (ListView) getView(view, R.id.lv_communication);
        // Carousel height is two fifths of the screen width, e.g. 1080 px wide gives 1080*2/5 =
        // 432 px.
        int width = ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,width*2/5);
        viewPager.setLayoutParams(fl);
        containerBaseLayout.addView(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.communication);
        topBaseLayout.setVisibility(View.GONE);
        // The header is added before any setAdapter call in setValu, and it shifts every list
        // position by getHeaderViewsCount() in the click and scroll handlers.
        listView.addHeaderView(headerView);
        backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Starts the first request, with pageIndex still 1.
        communication();
    }

    @Override
    protected void initListeners() {
        moreLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot in step with the carousel page, whether the page was
                // swiped or advanced by PagerTask.
                posiCircleView.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        String unread = UserInfoUtils.getUserInfo(context, "is_no_read");
        // The badge is shown only for a stored value that is neither empty nor "0", and it is
        // refreshed each time the fragment resumes.
        if (!TextUtils.isEmpty(unread)&&!unread.equals("0")) {
            unreadTextView.setVisibility(View.VISIBLE);
            unreadTextView.setText(unread);
        } else {
            unreadTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the carousel timer so it no longer posts page changes to the pager of a destroyed
        // view.
        if (pagerTask!=null) {
            pagerTask.cancelTask();
        }
    }

    @Override
    protected void onReloadData() {
        // Retries with the current pageIndex, which the handler has already rolled back after a
        // failed load-more.
        communication();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend_more:
                Intent intent = new Intent(context, ArticleListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_communication_my:
                boolean isLogin = UserInfoUtils.isLogin(context);
                // Logged-out users get the login dialog with no follow-up callback, so they must
                // tap again after logging in.
                if (!isLogin) {
                    LoginDialog.getInstance(context).showLoginDialog(null);
                } else {
                    Intent myIntent=new Intent(context, MyMiFengwoActivity.class);
                    startActivity(myIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only data rows open a circle; with 1 header and 30 items, positions 1..30 map to indices
        // 0..29, while the header at 0 and the footer at 31 are ignored.
        if (position>=listView.getHeaderViewsCount()&&position<=list.size()+listView.getHeaderViewsCount()-1) {
            int posi=position-listView.getHeaderViewsCount();
            Intent topicListIntent=new Intent(context,TopicListActivity.class);
            topicListIntent.putExtra("circle_id",list.get(posi).getCircle_id());
            startActivity(topicListIntent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs an idle list, no request in flight, a full last page and the end reached; e.g. 30
        // items, 1 header and the footer on screen give 32 - 1 - 1 = 30 = getCount().
        if (!isLoading&&pageCount==30&&visibleCount==adapter.getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageIndex++;
            communication();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // firstVisibleItem + visibleItemCount is one past the last visible position, and
        // subtracting header and footer counts turns it into a data-row count.
        visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
    }

    /**
     * 加载交流界面数据
     */
    private void communication(){
        // Set on the calling thread before the worker starts, so a second idle scroll cannot start
        // an overlapping request.
        isLoading=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id=UserInfoUtils.getUserInfo(context,"user_id");
                // Missing user id and state are both sent as "0".
                if (TextUtils.isEmpty(user_id)){
                    user_id="0";
                }
                String user_state = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_STATE);
                if (TextUtils.isEmpty(user_state)) {
                    user_state = "0";
                }
                // Blocking network call, which is why communication() runs on a separate thread.
                String result=NewWJHDataManager.communication(pageIndex,user_state,user_id);
                Log.i("devlog","result=="+result);
                NewCommunicationModel model= ModelUtils.getModel("code","result",NewCommunicationModel.class,result,true);
                // A null model leaves tempList and pageCount at their previous values; the handler
                // then treats the request as failed.
                if (model!=null){
                    tempList=model.getCircle_list();
                    pageCount=tempList==null?0:tempList.size();
                }
                // Results go through the handler so that every view update happens on the main
                // thread.
                Message msg=handler.obtainMessage();
                msg.what=COMMUNICATION;
                msg.obj=model;
                handler.sendMessage(msg);

            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COMMUNICATION:
                    NewCommunicationModel model=(NewCommunicationModel)msg.obj;
                    // Cleared before the branches, so any outcome, even a failure, allows the next
                    // load.
                    isLoading=false;
                    if (model==null){
                        // A failed later page shows a toast and keeps the loaded rows; a failed
                        // first page goes to the base fragment's failure state.
                        if (pageIndex>1){
                            pageIndex--;
                            TipUtils.showToast(context, R.string.net_error);
                        }else {
                            onFirstLoadDataFailed();
                        }
                    }else {
                        if (model.isEmpty()){
                            if (pageIndex==1){
                                onFirstLoadNoData();
                            }else {
                                // An empty later page removes the footer unless the previous page
                                // count was exactly 30.
                                if (pageCount!=30&&listView.getFooterViewsCount()>0) {
                                    listView.removeFooterView(footerView);
                                }
                                TipUtils.showToast(context,R.string.no_more_data);
                            }
                        }else {
                            // Any non-empty model counts as success, and setValu then checks the
                            // circle list itself.
                            onFirstLoadSuccess();
                            setValu(model);
                        }
                    }
                    break;
            }
        }
    };

    private void setValu(NewCommunicationModel model) {
        // A page shorter than 30 means nothing follows, so the footer comes off and
        // onScrollStateChanged stops paging.
        if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);//没有更多去除footerView;
        }
        // The model is present but has no circle list.
        if (tempList == null) {//网络错误
            TipUtils.showToast(context, R.string.net_error);
        } else if (tempList.size() == 0) {//无数据
            if (pageIndex == 1) {
                TipUtils.showToast(context, R.string.no_data);
            } else {
                TipUtils.showToast(context, R.string.no_more_data);
            }
        } else if (pageIndex == 1) {//圈子列表

            // The footer is added only for a full first page, and it is what lets the end-of-list
            // check in onScrollStateChanged match.
            if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            // Page 1 replaces the list and the adapter, so a reload discards earlier pages.
            list = new ArrayList<>();
            list.addAll(tempList);
            adapter = new NewCommunicationCircelListAdapter(context, list);
            listView.setAdapter(adapter);
        } else {//圈子列表
            // Later pages append to the same list and only notify the existing adapter.
            list.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
        // The carousel is built only on page 1; later pages leave it as it was.
        if (pageIndex==1) {
            List<NewCommunicationArticleListModel> imageList = model.getArticle_list();
            // With no articles, one placeholder item is shown so the pager is never empty.
            if (imageList==null||imageList.size() == 0) {
                imageList=new ArrayList<>();
                NewCommunicationArticleListModel newCommunicationArticleListModel=new NewCommunicationArticleListModel();
                newCommunicationArticleListModel.setArticle_source_img("image");
                imageList.add(newCommunicationArticleListModel);
            }
            // A single image hides the dots and starts no new timer.
            if (imageList.size()==1){
                posiCircleView.setVisibility(View.GONE);
            }else {
                posiCircleView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin= DensityUtils.dip2px(context,10);
                lp.gravity= Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                posiCircleView.setLayoutParams(lp);
                posiCircleView.removeAllButtons();
                // One dot per image, placed 10 dp above the bottom centre of the carousel.
                posiCircleView.addRadioButtons(imageList.size());
                int imageCount=imageList==null?0:imageList.size();
                // Any earlier timer is cancelled first, so repeated page-1 loads never leave two
                // timers advancing the pager.
                if (pagerTask!=null){
                    pagerTask.cancelTask();
                }
                pagerTask=new PagerTask(imageCount,viewPager);
                pagerTask.startChange();
            }
            NewCommunicationArticleListAdapter pagerAdapter=new NewCommunicationArticleListAdapter(context,imageList);
            viewPager.setAdapter(pagerAdapter);
        }

    }

    /**
     * Current carousel timer; replaced on each page-1 load with several images and cancelled in
     * onDestroyView.
     */
    private PagerTask pagerTask;

    /**
     * 实现轮播的定时任务，以弱引用持有ViewPager
     */
    private class PagerTask{
        /**
         * The pager is held weakly, so the timer thread does not keep a discarded view alive.
         */
        WeakReference<ViewPager> pagerReference;
        int count;
        /**
         * Becomes null once cancelled, which makes startChange and further cancels do nothing.
         */
        Timer timer;

        public WeakReference<ViewPager> getPager(){
            return pagerReference;
        }

        public PagerTask(int count,ViewPager pager){
            this.count=count;
            this.pagerReference=new WeakReference<>(pager);
            timer=new Timer();
        }

        public void startChange(){
            if (timer!=null){
                // First advance after 1000 ms, then one every 3000 ms, on the Timer's own thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        final ViewPager viewPager=pagerReference.get();
                        // Once the pager has been collected the timer stops itself.
                        if (viewPager==null){
                            resetTimer();
                        }else {
                            // setCurrentItem must run on the UI thread, so the change is posted to
                            // the pager.
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // With count 4, item 3 moves to (3+1)%4 = 0, so the carousel
                                    // loops back to the start.
                                    int position=(viewPager.getCurrentItem()+1)%count;//取余，实现循环
                                    viewPager.setCurrentItem(position);
                                }
                            });
                        }
                    }
                },1000,3000);
            }

        }
        public void cancelTask(){
            resetTimer();
        }

        private void resetTimer(){
            if (timer!=null){
                timer.cancel();
                timer=null;
            }
        }
    }
}
