/*
 * Builds the shop screen: a header carousel of advert images above a tab strip whose first page is
 * a special-sale list and whose other pages each show one goods class. initValues and onReloadData
 * start a background thread that fetches shop data, parses it into the shared model field and
 * posts the response code to the handler. On the main thread the handler picks the failed, empty
 * or success state, then fills the carousel and the tabs from that model. The carousel advances on
 * its own through a PagerTask timer, which is replaced on each refresh and cancelled when the view
 * is destroyed, and each page change moves the selected dot in circleView.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.ShopSearchGoodsListActivity;
import com.albetia.mifenwonew.adapter.ShopAdvertAdapter;
import com.albetia.mifenwonew.adapter.TTabStripAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopAdvertAndSpecialModel;
import com.albetia.mifenwonew.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TShopFragment extends HHBaseDataFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    // 广告列表ViewPager
    private ViewPager headViewPager;
    /**
     * Dot indicator with one radio button per advert; its selection follows headViewPager through
     * onPageSelected.
     */
    private SelectCircleView circleView;
    /**
     * Auto-scroll timer for headViewPager; setHeadAdvertValue cancels the old task before it makes
     * a new one, so at most one timer drives the pager.
     */
    private PagerTask pagerTask;
    private static final int GET_ADVERT_LIST = 0;
    // 定义上端图片的model
    private ShopAdvertAndSpecialModel model;

    private PagerSlidingTabStrip mPagerIndecator;
    private ViewPager mFragViewPager;
    /**
     * Reused across refreshes: addDataToView clears it instead of making a new list, so a reload
     * rebuilds the tabs in the same list object.
     */
    private List<Fragment> mFragList = null;

    /**
     * Runs the fetch result on the main thread, where arg1 holds the response code: -1 is a
     * failure, 100 is success, and any other code counts as no data. The getView check drops a
     * result that arrives after the view is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case GET_ADVERT_LIST:// 处理广告和专页数据
                    switch (msg.arg1) {
                        case -1:
                            onFirstLoadDataFailed();
                            break;
                        case 100:
                            onFirstLoadSuccess();
                            // The carousel and the tabs are filled separately. A response with
                            // adverts but no goods classes fills only the header, and the reverse
                            // fills only the tabs; an empty list leaves the earlier content as it
                            // was.
                            if (model.getAdvert_list() != null&& model.getAdvert_list().size() != 0) {
                                setHeadAdvertValue();
                            }
                            if(model.getGoodsclasslist() !=null&&model.getGoodsclasslist().size() != 0){
                                addDataToView();
                            }

                            break;
                        default:
                            onFirstLoadNoData();
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.activity_t_shop_main, null);
        headViewPager = getView(view, R.id.vp_shop_head);
        circleView = getView(view, R.id.scv_view_shop);

        mPagerIndecator = getView(view, R.id.id_stickynavlayout_indicator);
        mFragViewPager = getView(view,
                R.id.id_stickynavlayout_viewpager);
        addViewToContainer(view);

    }

    @Override
    protected void initValues() {
        // 设置界面头的背景，文字颜色，置左返回文字，置右搜索图标
        topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
        backBaseTextView.setText(R.string.koarn_shop);
        backBaseTextView.setTextColor(getResources().getColor(R.color.white));
        backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.t_shop_back, 0, 0, 0);
        moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.search, 0);
        // The first fetch starts here, after the header is styled; onReloadData repeats the same
        // call.
        getTopAdvertList();
    }



    /**
     * The back text and the search icon share onClick, which tells them apart by view id.
     */
    @Override
    protected void initListeners() {
        headViewPager.setOnPageChangeListener(this);
        backBaseTextView.setOnClickListener(this);
        moreBaseTextView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 让搜索按钮可以获得焦点
        moreBaseTextView.setFocusable(true);
        moreBaseTextView.setFocusableInTouchMode(true);

    }

    @Override
    protected void onReloadData() {
        getTopAdvertList();
    }

    /**
     * 重写，保证当前fragment被销毁时可以取消pagertask的定时器
     */
    @Override
    public void onDestroyView() {
        // Cancelling here stops timer ticks from posting page changes once the view is gone. A
        // later cancel is harmless because resetTimer checks for null.
        super.onDestroyView();
        if (pagerTask != null) {
            pagerTask.cancelTask();
        }
    }
    /**
     * 功能:展示主界面数据
     */
    private void addDataToView(){
        // titles is filled in step with mFragList, so index i of each list describes the same tab.
        List<String> titles = new ArrayList<String>();

        if(mFragList == null){
            mFragList = new ArrayList<Fragment>();
        }else{
            mFragList.clear();
        }

        // Tab 0 is always the special-sale page, and goods class k (counted from 0) goes to index
        // k+1. For example, two classes give three tabs: special sale, class 0 and class 1.
        mFragList.add(0, new TShopSpecialSaleFragment());
        titles.add(0, getString(R.string.special_sale));
        for (int i = 1; i <=model.getGoodsclasslist().size(); i++) {
            TShopTypeFragment fragment=new TShopTypeFragment();
            Bundle bundle=new Bundle();
            // Each class page gets its id under "goods_class_id", which TShopTypeFragment reads in
            // getShopTypeList to fetch its goods.
            bundle.putString("goods_class_id",model.getGoodsclasslist().get(i-1).getGoods_class_id());
            fragment.setArguments(bundle);
            mFragList.add(i, fragment);
            titles.add(i, model.getGoodsclasslist().get(i-1)
                    .getGoods_class_name());
        }

        // The child fragment manager is used because the tab fragments live inside this fragment,
        // not directly in the activity.
        TTabStripAdapter adapter = new TTabStripAdapter(getChildFragmentManager(),
                mFragList, titles);
        mFragViewPager.setAdapter(adapter);

        mPagerIndecator.setViewPager(mFragViewPager);
        mPagerIndecator.setIndicatorHeight(5);
        mPagerIndecator.setIndicatorColorResource(R.color.red);
        mPagerIndecator.setTextColorResource(R.color.black_text);
        mPagerIndecator.setSelectedTextColorResource(R.color.red);

    }

    /**
     * 功能:获取上面广告图片的数据
     */
    private void getTopAdvertList() {
        // The network call runs off the main thread. The model field is written here before the
        // message is sent, and the handler reads it only after the message arrives.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // TShopSpecialSaleFragment calls the same method with "1" and reads the hot goods
                // list from the same model type.
                String json = ShopDataManager.getHotGoodsList(1, "0");
                model = ModelUtils.getModel("code", "result",
                        ShopAdvertAndSpecialModel.class, json, true);
                // The code is parsed apart from the model and the handler branches on the code
                // alone, so its success branch reads model without a null check.
                int code = JsonParse.getResponceCode(json);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = GET_ADVERT_LIST;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 功能:设置上面的图片广告的数据
     */
    private void setHeadAdvertValue() {
        // 定义广告图获取实际大小，并给上面的广告图赋值
        int width = ScreenUtils.getScreenWidth(context);
        // The banner is half as tall as it is wide, so a 1080 px wide screen gives a 1080×540
        // pager.
        int height = width / 2;

        // 设置圆点指示器
        circleView
                .setChildMargin(DensityUtils.dip2px(context, 10.0F));
        // Sizes are converted from dp: 10 dp between dots and 8 dp per dot, matching the screen
        // density.
        circleView
                .setChildCircleWidth(DensityUtils.dip2px(context, 8.0F));
        // 首先移除所有的RadioButton（如果有）
        circleView.removeAllButtons();
        if (model.getAdvert_list() != null && model.getAdvert_list().size() != 0) {
            // Dots are drawn only for two or more adverts. A single advert gets no indicator but
            // still gets a timer with count 1, which keeps returning to position 0.
            if (model.getAdvert_list().size() > 1) {
                circleView.addRadioButtons(model.getAdvert_list().size());
                circleView.setSelected(0);
                for (int i = 0; i < model.getAdvert_list().size(); i++) {
                    ((RadioButton) circleView.getChildAt(i))
                            .setBackgroundResource(R.drawable.selector_rb_viewpager);
                }
            }
            // 设置广告ViewPager的大小
            headViewPager
                    .setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            // 根据需要生成的imageview的个数创建PagerTask
            int pagerCount = 0;
            if(model.getAdvert_list() != null){
                pagerCount = model.getAdvert_list().size();
            }
            // Cancelling the previous task stops timers from stacking up after repeated reloads.
            if(pagerTask!=null){
                pagerTask.cancelTask();
            }
            // The count is fixed here and must equal the adapter's item count so the wrap-around
            // lands on the first advert.
            pagerTask = new PagerTask(pagerCount, headViewPager);
            pagerTask.startChange();
            // The adapter is set right after the timer starts. The first tick comes 1000 ms later,
            // so the pager already has its pages by then.
            ShopAdvertAdapter adapter = new ShopAdvertAdapter(context,
                    model.getAdvert_list());
            headViewPager.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左上角带返回键的控制跳转
            case R.id.tv_base_top_back:
                // Back ends the whole hosting activity rather than just leaving this fragment.
                getActivity().finish();
                break;
            case R.id.tv_base_top_more:
                Intent intentType = new Intent(getActivity(),
                        ShopSearchGoodsListActivity.class);
                intentType.putExtra("class_id", "0");
                startActivity(intentType);
                break;
            default:
                break;
        }
    }

    /**
     * 功能:自定义PagerTask来改变viewpager的显示
     */
    private class PagerTask {
        Timer timer;
        int count;
        WeakReference<ViewPager> pagerReference;

        public void startChange() {
            if (timer != null) {
                // The first tick comes after 1000 ms and then one every 3000 ms, all on the
                // Timer's own background thread.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        final ViewPager viewPager = pagerReference.get();
                        if (viewPager == null) {
                            // When the pager has been garbage collected, the task stops its own
                            // timer.
                            resetTimer();
                        } else {
                            // Timer ticks run off the main thread, so the page change is posted to
                            // the pager's UI thread.
                            viewPager.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The modulo wraps the last page back to the first: with count
                                    // 3 the pages go 0→1→2→0.
                                    int position = (viewPager.getCurrentItem() + 1)
                                            % count;
                                    viewPager.setCurrentItem(position);
                                }
                            });
                        }
                    }
                }, 1000, 3000);
            }
        }

        public WeakReference<ViewPager> getPager() {
            return pagerReference;
        }

        public PagerTask(int count, ViewPager viewPager) {
            super();
            this.count = count;
            this.pagerReference = new WeakReference<ViewPager>(viewPager);
            // The timer is created in the constructor so startChange can be called right after
            // construction.
            timer = new Timer();
        }

        public void cancelTask() {
            resetTimer();
        }

        /**
         * Clearing the field makes a repeat cancel harmless and turns any later startChange into a
         * no-op.
         */
        private void resetTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the dot selection in step with the carousel, including changes made by the timer
     * through setCurrentItem.
     */
    @Override
    public void onPageSelected(int position) {
        circleView.setSelected(position);
    }
}
