/*
 * Shows the details of one order, either a normal shop order or a point-exchange order, chosen by
 * the boolean "point" intent extra. Every server call runs on a new worker thread, stores any
 * parsed result in the shared model field and posts a Message to handler, which runs on the main
 * thread and updates the views. Point-exchange details are converted into the same
 * ShopOrderDetailsModel, so setOrderDetailsInfo renders both kinds. The three action buttons
 * decide what a tap does by comparing their current label text, so the labels set in
 * setOrderDetailsInfo, handler and LocalReceiver also choose the action.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.ShopOrderDetailsAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.PointExchangeDetailModel;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.model.ShopOrderDetailsModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;

/**
 * 页面名称：订单详情
 */
public class ShopOrderDetailsActivity extends BaseDataActivity implements View.OnClickListener {
    /**
     * msg.what codes for the shop-order worker threads; handler switches on msg.what, so every
     * code here and below must stay distinct.
     */
    private static final int GET_ORDER_DETAILS = 0x00;
    private static final int CANCEL_ORDER = 0x01;
    private static final int REMIND_ORDER = 0x02;
    private static final int UPDATE_ORDER_STATE = 0x06;
    /**
     * msg.what codes used only by remind() for point-exchange requests.
     */
    private final int REMIND = 0x03;
    private final int SURE = 0x04;
    private final int DELETE = 0x05;
    /**
     * contacTextView, wuLiuTextView and sureOrderTextView act as buttons; onClick matches their
     * displayed text against string resources, so relabelling one of them changes which request a
     * tap sends.
     */
    private CustomTextView stateTextView, orderSnTextView, timeTextView, consigneeTextView, telTextView, addressTextView, contacTextView, wuLiuTextView, messageTextView, sendWayTextView, totalMoneyTextView, totalNumTextView, sureOrderTextView;
    private ListView listView;
    private View orderHeadView, orderFooterView;
    /**
     * Written by worker threads before they post to handler and read on the main thread
     * afterwards; it stays null until a details request has finished parsing.
     */
    private ShopOrderDetailsModel model;
    private ShopOrderDetailsAdapter adapter;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Read from the intent in initValues and again in onLoad; it picks the request, the label set,
     * the adapter mode and the activity opened when a goods row is tapped.
     */
    private boolean point = false;
    /**
     * Main-thread receiver for every worker result; msg.what names the request and msg.arg1
     * carries the parsed response code.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including the details load, which shows no progress dialog
            // of its own.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_ORDER_DETAILS:
                    // Code -1 is handled as a network failure and 100 as success; any other code
                    // counts as an empty result here and as a failed action in the branches below.
                    switch (msg.arg1) {
                        case -1:
                            onFirstLoadDataFailed();
                            break;
                        case 100:
                            onFirstLoadSuccess();
                            setOrderDetailsInfo();
                            break;
                        default:
                            onFirstLoadNoData();
                            break;
                    }
                    break;
                case CANCEL_ORDER:
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.cance_success);
                            // The screen closes after a cancel or delete instead of reloading the
                            // order.
                            finish();
                            break;
                        default:
                            showToast(R.string.cance_failed);
                            break;
                    }

                    break;
                case REMIND_ORDER:
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.reminding_success);
                            break;
                        default:
                            showToast(R.string.reminding_failed);
                            break;
                    }
                    break;
                case REMIND:
                    if (msg.arg1 == 100) {
                        // REMIND, SURE and DELETE come only from remind(), that is, from
                        // point-exchange actions.
                        TipUtils.showToast(context, R.string.hint_suc);
                    } else if (msg.arg1 == -1) {
                        TipUtils.showToast(context, R.string.net_error);
                    } else {
                        TipUtils.showToast(context, R.string.hint_fail);
                    }
                    break;
                case SURE:
                    if (msg.arg1 == 100) {
                        TipUtils.showToast(context, R.string.sure_suc);
                        // A confirmed point exchange is moved to state "2" (received) locally, and the view
                        // is redrawn from the model instead of fetched again.
                        model.setOrder_state("2");
                        setOrderDetailsInfo();
                    } else if (msg.arg1 == -1) {
                        TipUtils.showToast(context, R.string.net_error);
                    } else {
                        TipUtils.showToast(context, R.string.sure_fail);
                    }
                    break;
                case DELETE:
                    if (msg.arg1 == 100) {
                        TipUtils.showToast(context, R.string.del_success);
                        // Result code 111 reaches a caller that started this screen for a result,
                        // and is set before finish().
                        setResult(111);
                        finish();
                    } else if (msg.arg1 == -1) {
                        TipUtils.showToast(context, R.string.net_error);
                    } else {
                        TipUtils.showToast(context, R.string.del_failed);
                    }
                    break;
                case UPDATE_ORDER_STATE:
                    switch (msg.arg1) {
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        case 100:
                            // arg2 is the state that updateOrderState asked for (5 for a refund, 3
                            // for a confirmed receipt); the labels are changed in place to match
                            // cases 5 and 3 of setOrderDetailsInfo, and model.getOrder_state()
                            // keeps its old value.
                            if (msg.arg2 == 5) {
                                TipUtils.showToast(context, R.string.apply_success);
                                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.apply_back_money)));
                                contacTextView.setText(getString(R.string.contact_customer));
                                wuLiuTextView.setVisibility(View.GONE);
                                sureOrderTextView.setVisibility(View.GONE);
                            } else if (msg.arg2 == 3) {
                                showToast(R.string.sure_success);
                                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_accept)));
                                contacTextView.setText(getString(R.string.del_order));
                                wuLiuTextView.setText(getString(R.string.see_logistics));
                                sureOrderTextView.setVisibility(View.GONE);
                            }
                            break;
                        // A failure with an arg2 other than 5 or 3 shows no toast.
                        default:
                            if (msg.arg2 == 5) {
                                showToast(R.string.apply_failed);
                            } else if (msg.arg2 == 3) {
                                showToast(R.string.sure_failed);
                            }
                            break;
                    }
                    break;
            }
        }

    };
    private LinearLayout msgLayout;

    @Override
    protected void initView() {
        // The header and footer are inflated separately and only attached to the list in
        // setOrderDetailsInfo, once there are goods rows; the action buttons sit in the main
        // layout outside the list.
        View view = View.inflate(context, R.layout.activity_shop_order_details, null);
        orderHeadView = View.inflate(context, R.layout.head_shop_order_details, null);
        orderFooterView = View.inflate(context, R.layout.footer_shop_order_details, null);
        consigneeTextView = getView(orderHeadView, R.id.tv_isad_consignee);
        telTextView = getView(orderHeadView, R.id.tv_isad_tel);
        addressTextView = getView(orderHeadView, R.id.tv_isad_address);
        stateTextView = getView(orderHeadView, R.id.tv_sod_order_state);
        orderSnTextView = getView(orderHeadView, R.id.tv_sod_order_sn);
        timeTextView = getView(orderHeadView, R.id.tv_sod_order_time);
        contacTextView = getView(view, R.id.tv_sod_contact);
        wuLiuTextView = getView(view, R.id.tv_sod_wuliu);
        sureOrderTextView = getView(view, R.id.tv_sod_sure_state);
        messageTextView = getView(orderFooterView, R.id.tv_sod_message_seller);
        sendWayTextView = getView(orderFooterView, R.id.tv_sod_send_way);
        totalMoneyTextView = getView(orderFooterView, R.id.tv_sod_total_money);
        totalNumTextView = getView(orderFooterView, R.id.tv_sod_total_num);
        listView = getView(view, R.id.lv_sod);
        msgLayout = getView(orderFooterView, R.id.ll_sod_message_seller);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        // The extra defaults to false, so a missing "point" extra loads a shop order.
        point = getIntent().getBooleanExtra("point", false);
        if (point) {
            backBaseTextView.setText(R.string.point_detail);
            getPointOrderDetails();
        } else {
            backBaseTextView.setText(R.string.order_detail);
            // The white title, back icon and shop background are applied only to shop orders.
            backBaseTextView.setTextColor(getResources().getColor(R.color.white));
            backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
            topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
            // The comment-refresh receiver is registered only for shop orders, which is why
            // unRegisterLocalBroadcastReceiver checks for null.
            registerLocalBroadcastReceiver();
            getOrderDetails();
        }
    }

    @Override
    protected void initListeners() {
        contacTextView.setOnClickListener(this);
        wuLiuTextView.setOnClickListener(this);
        sureOrderTextView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows between the header and the footer are goods; with one header and three
                // goods, positions 1 to 3 are accepted and map to list indexes 0 to 2, while 0
                // (header) and 4 (footer) are ignored.
                if (position >= listView.getHeaderViewsCount() && position <= listView.getHeaderViewsCount() + adapter.getCount() - 1) {
                    String string = model.getGoodsdetaillist().get(position - listView.getHeaderViewsCount()).getGoods_id();
                    Intent intent;
                    // For point orders the row's goods_id holds the exchange_id copied in
                    // getPointOrderDetails, and it is passed as "id" to PointGoodActivity.
                    if (point) {
                        intent = new Intent(context, PointGoodActivity.class);
                        intent.putExtra("id", string);
                    } else {
                        intent = new Intent(context, ShopGoodsDetailsActivity.class);
                        intent.putExtra("goods_id", string);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        point = getIntent().getBooleanExtra("point", false);
        if (point) {
            backBaseTextView.setText(R.string.point_detail);
            getPointOrderDetails();
        } else {
            getOrderDetails();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops comment broadcasts from reaching the receiver after the
        // activity has been destroyed.
        unRegisterLocalBroadcastReceiver();
    }

    /**
     * 注册本地广播
     */
    private void registerLocalBroadcastReceiver() {
        // 初始化IntentFilter对象
        intentFilter = new IntentFilter();
        // 添加Action
        intentFilter.addAction("refresh_comment");
        // 创建本地广播接收者对象
        localReceiver = new LocalReceiver();
        // 获取LocalBroadcastManager实例对象
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // 注册本地广播
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * 取消注册广播
     */
    private void unRegisterLocalBroadcastReceiver() {
        // Both fields are set only by registerLocalBroadcastReceiver, so for point orders they are
        // null and nothing is unregistered.
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * 获取订单详情的方法
     */
    private void getOrderDetails() {
        // Every request method reads the same "order_id" extra instead of a stored field.
        final String order_id = getIntent().getStringExtra("order_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs off the main thread.
                String json = ShopDataManager.getShopOrderDetails(order_id);
                int code = JsonParse.getResponceCode(json);
                // The model is assigned before the message is sent, so the handler sees it when it
                // calls setOrderDetailsInfo on a code of 100.
                model = ModelUtils.getModel("code", "result", ShopOrderDetailsModel.class, json, true);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = GET_ORDER_DETAILS;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取积分订单详情
     */
    private void getPointOrderDetails() {
        final String order_id = getIntent().getStringExtra("order_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserDataManager.pointExchangeDetail(order_id);
                Log.i("mifen", "res--" + json);
                int code = JsonParse.getResponceCode(json);
                // Only a code of 100 builds a new model; otherwise model keeps whatever it held
                // and the handler takes the failure or no-data path.
                if (code == 100) {
                    PointExchangeDetailModel pmodel = ModelUtils.getModel("code", "result", PointExchangeDetailModel.class, json, true);
                    // The exchanged item becomes a single goods row with count "1", its price set
                    // to the point value and its goods_id set to the exchange_id.
                    ShopCarModel model2 = new ShopCarModel();
                    model2.setCount("1");
                    model2.setGoods_img(pmodel.getPoint_goods_img());
                    model2.setGoods_name(pmodel.getPoint_goods_name());
                    model2.setGoods_id(pmodel.getExchange_id());
                    model2.setGoods_price(pmodel.getPoint());
                    ArrayList<ShopCarModel> list = new ArrayList<ShopCarModel>();
                    list.add(model2);
                    model = new ShopOrderDetailsModel();
                    model.setGoodsdetaillist(list);
                    model.setActual_pay_price(pmodel.getPoint());
                    model.setAddress_detail(pmodel.getAddress_detail());
                    model.setConsignee(pmodel.getConsignee());
                    model.setConsignee_phone(pmodel.getConsignee_phone());
                    model.setGoods_count("1");
                    model.setGoods_total_fees(pmodel.getPoint());
                    // A logistics cost of "0.00" makes setOrderDetailsInfo show free shipping, and
                    // the empty order_sn and memo belong to views that are hidden for point
                    // orders.
                    model.setLogistics_cost("0.00");
                    model.setMemo("");
                    model.setOrder_generate_time(pmodel.getExchange_time());
                    model.setOrder_id(pmodel.getExchange_id());
                    model.setOrder_sn("");
                    // The exchange state drives the point branches of the switch in
                    // setOrderDetailsInfo and the request chosen by remind().
                    model.setOrder_state(pmodel.getState());
                    model.setPoints(pmodel.getPoint());
                    model.setLogistics_company(pmodel.getLogistics_company());
                    model.setLogistics_sn(pmodel.getLogistics_sn());
                    model.setLogistics_tel(pmodel.getLogistics_tel());
                }
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = GET_ORDER_DETAILS;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 设置订单详情信息
     */
    private void setOrderDetailsInfo() {
        // Header and footer are attached only when there are goods, and the header-count check
        // stops a second render, for example after a SURE result, from adding them twice.
        if (model.getGoodsdetaillist() != null && model.getGoodsdetaillist().size() != 0) {
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(orderHeadView);
                listView.addFooterView(orderFooterView);
            }
            // A new adapter is built on each render so that it receives the current order state
            // and point flag.
            adapter = new ShopOrderDetailsAdapter(context, model.getGoodsdetaillist(), model.getOrder_id(), model.getOrder_state(), point);
            listView.setAdapter(adapter);
        }
        consigneeTextView.setText(String.format(getString(R.string.consignee_format), model.getConsignee()));
        telTextView.setText(model.getConsignee_phone());
        addressTextView.setText(model.getAddress_detail());
        messageTextView.setText(model.getMemo());
        // Point totals are shown as the raw value, while shop totals go through money_format.
        if (point) {
            totalMoneyTextView.setText(model.getActual_pay_price());
        } else {
            totalMoneyTextView.setText(String.format(getString(R.string.money_format), model.getActual_pay_price()));
        }
        totalNumTextView.setText(String.format(getString(R.string.how_total_num), model.getGoods_count()));
        orderSnTextView.setText(String.format(getString(R.string.order_sn_format), model.getOrder_sn()));
        timeTextView.setText(String.format(getString(R.string.order_time_format), model.getOrder_generate_time()));
        // Only the exact string "0.00" counts as free shipping; any other cost shows the
        // twenty_yuan text, not the value from the model.
        if (model.getLogistics_cost().equals("0.00")) {
            sendWayTextView.setText(getString(R.string.free_shipping));
        } else {
            sendWayTextView.setText(getString(R.string.twenty_yuan));
        }
        if (point) {
            orderSnTextView.setVisibility(View.INVISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
        // The state string is parsed as a number, and states 0 to 2 mean different things for
        // point and shop orders; a state outside 0 to 6 leaves the status and button labels
        // unchanged.
        switch (Integer.parseInt(model.getOrder_state())) {
            case 0:// 待支付
                Log.i("mifen", "m==" + model.getOrder_state());
                if (point) {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.wait_send)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    // INVISIBLE keeps the button's space in the bar, whereas GONE in the later
                    // cases removes it.
                    wuLiuTextView.setVisibility(View.INVISIBLE);
                    sureOrderTextView.setText(getString(R.string.hint_order));
                } else {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.wait_pay)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    wuLiuTextView.setText(getString(R.string.cancel_order));
                    sureOrderTextView.setText(getString(R.string.go_pay));
                }
                break;
            case 1:// 待发货
                if (point) {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_send)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    // Set back to VISIBLE because an earlier render in state 0 or 2 may have
                    // hidden this same view.
                    wuLiuTextView.setVisibility(View.VISIBLE);
                    wuLiuTextView.setText(getString(R.string.see_logistics));
                    sureOrderTextView.setText(getString(R.string.sure_order));
                } else {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.wait_send)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    wuLiuTextView.setText(getString(R.string.apply_back_money));
                    sureOrderTextView.setText(getString(R.string.hint_order));
                }
                break;
            case 2:// 配送中
                if (point) {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_accept)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    wuLiuTextView.setVisibility(View.INVISIBLE);
                    // In point state 2 the right button reads del, and onClick routes state "2"
                    // through a confirmation dialog to delExchange.
                    sureOrderTextView.setText(getString(R.string.del));
                } else {
                    stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_send)));
                    contacTextView.setText(getString(R.string.contact_customer));
                    wuLiuTextView.setText(getString(R.string.see_logistics));
                    sureOrderTextView.setText(getString(R.string.sure_order));
                }
                break;
            case 3:// 已确认收货
                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_accept)));
                contacTextView.setText(getString(R.string.del_order));
                wuLiuTextView.setText(getString(R.string.see_logistics));
                // The button is removed entirely once receipt is confirmed.
                sureOrderTextView.setVisibility(View.GONE);
                break;
            case 4:// 已评价
                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_ping_jia)));
                contacTextView.setText(getString(R.string.del_order));
                wuLiuTextView.setText(getString(R.string.see_logistics));
                sureOrderTextView.setText(getString(R.string.yet_ping_jia));
                break;
            case 5:// 申请退款
                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.apply_back_money)));
                contacTextView.setText(getString(R.string.contact_customer));
                wuLiuTextView.setVisibility(View.GONE);
                sureOrderTextView.setVisibility(View.GONE);
                break;
            case 6:// 已退款
                stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_back_money)));
                contacTextView.setText(getString(R.string.contact_customer));
                wuLiuTextView.setVisibility(View.GONE);
                sureOrderTextView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 取消订单的方法
     */
    private void cancelOrder(int type) {
        // The type only chooses the progress text (0 cancel, 1 delete); both send the same
        // cancelOrder request and end in the CANCEL_ORDER branch.
        final String order_id = getIntent().getStringExtra("order_id");
        if (type == 0) {
            showProgressDialog(R.string.cancing_order);
        } else {
            showProgressDialog(R.string.deling_order);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ShopDataManager.cancelOrder(order_id);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = CANCEL_ORDER;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 提醒发货的方法
     */
    private void remindOrder() {
        // Shows its own progress dialog, which the handler dismisses when REMIND_ORDER arrives.
        final String order_id = getIntent().getStringExtra("order_id");
        showProgressDialog(R.string.reminding_order);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ShopDataManager.remindOrder(order_id);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = REMIND_ORDER;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 接收评价广播的内部类
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "posi" extra (0 when absent) marks that goods row as commented, and
            // the list is rebuilt; once no row has is_comment "0", the screen switches to the same
            // labels as state 4.
            int posi = intent.getIntExtra("posi", 0);
            model.getGoodsdetaillist().get(posi).setIs_comment("1");
            // Passing false for the point flag matches the registration rule, since this receiver
            // is registered only for shop orders.
            adapter = new ShopOrderDetailsAdapter(context, model.getGoodsdetaillist(), model.getOrder_id(), model.getOrder_state(), false);
            listView.setAdapter(adapter);
            for (int i = 0; i < model.getGoodsdetaillist().size(); i++) {
                // Uses an exact string match, so only rows whose value is "0" keep the order from
                // counting as fully commented.
                if (model.getGoodsdetaillist().get(i).getIs_comment().equals("0")) {
                    return;
                }
            }
            stateTextView.setText(String.format(getString(R.string.order_state_format), getString(R.string.yet_ping_jia)));
            sureOrderTextView.setVisibility(View.VISIBLE);
            contacTextView.setText(getString(R.string.del_order));
            wuLiuTextView.setText(getString(R.string.see_logistics));
            sureOrderTextView.setText(getString(R.string.yet_ping_jia));
        }

    }

    /**
     * The refund dialog is sized to the screen width minus 30dp (on a 1080px screen at density 3
     * that gives 1080 - 90 = 990px); confirming with a reason starts the state-5 update.
     */
    private void showBackMoneyDialog() {
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_input_info, null);
        final EditText reasonEditText = ViewHelper.getView(view, R.id.et_back_reason);
        CustomTextView cancelTextView = ViewHelper.getView(view, R.id.tv_back_cancel);
        CustomTextView sureTextView = ViewHelper.getView(view, R.id.tv_back_sure);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(params);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed, so a reason made only of spaces is rejected with a toast
                // and the dialog stays open.
                if (TextUtils.isEmpty(reasonEditText.getText().toString().trim())) {
                    TipUtils.showToast(context, R.string.input_back_reason);
                } else {
                    dialog.dismiss();
                    updateOrderState(reasonEditText.getText().toString().trim(), 5);
                }

            }
        });
        dialog.show();
    }

    /**
     * Dispatches first on the tapped view's id, then on that button's current label text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sod_contact:
                String str_contact = contacTextView.getText().toString().trim();
                // The contact_customer label only shows the shouhou message; both dialog buttons
                // just dismiss it.
                if (str_contact.equals(getString(R.string.contact_customer))) {
                    DialogUtils.showOptionDialog(context, context.getString(R.string.shouhou), new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, false);
                } else if (str_contact.equals(getString(R.string.del_order))) {
                    DialogUtils.showOptionDialog(context, context.getString(R.string.sure_delete_order), new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            // Deleting an order uses cancelOrder with type 1, which changes only
                            // the progress text.
                            cancelOrder(1);
                            dialog.dismiss();
                        }
                    }, new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                break;
            case R.id.tv_sod_wuliu:
                String str_wuliu = wuLiuTextView.getText().toString().trim();
                // The cancel_order label asks with the sure_delete_order message and then sends
                // cancelOrder with type 0.
                if (str_wuliu.equals(getString(R.string.cancel_order))) {
                    DialogUtils.showOptionDialog(context, context.getString(R.string.sure_delete_order), new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            cancelOrder(0);
                            dialog.dismiss();
                        }
                    }, new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, true);
                } else if (str_wuliu.equals(getString(R.string.apply_back_money))) {
                    // 申请退款
                    showBackMoneyDialog();
                } else if (str_wuliu.equals(context.getString(R.string.see_logistics))) {
                    // wuliu_format receives the tracking number, the company and the phone number
                    // in that order.
                    String wuliu_info = String.format(context.getString(R.string.wuliu_format), model.getLogistics_sn(), model.getLogistics_company(), model.getLogistics_tel());
                    DialogUtils.showOptionDialog(context, context.getString(R.string.wuliu_info), wuliu_info, new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, new OnOptionDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, false);
                }
                break;
            case R.id.tv_sod_sure_state:
                // Point orders are routed by the model's state, not by the label: state "2" asks
                // for confirmation first, and any other state calls remind() directly.
                if (point) {
                    if (model.getOrder_state().equals("2")) {
                        showDialog(model.getOrder_id(), model.getOrder_state());
                    } else {
                        remind(model.getOrder_id(), model.getOrder_state());
                    }
                } else {
                    String sure_str = sureOrderTextView.getText().toString().trim();
                    if (sure_str.equals(context.getString(R.string.go_pay))) {
                        // Both price and totalMoney are set to actual_pay_price, and name is taken
                        // from the first goods row, which exists whenever this label is shown
                        // after a normal load.
                        Intent intent = new Intent(context, NewOrderPayActivity.class);
                        intent.putExtra("orderSn", model.getOrder_sn());
                        intent.putExtra("price", model.getActual_pay_price());
                        intent.putExtra("totalMoney", model.getActual_pay_price());
                        intent.putExtra("orderId", model.getOrder_id());
                        intent.putExtra("name", model.getGoodsdetaillist().get(0).getGoods_name());
                        intent.putExtra("fromOldPay", true);
                        startActivity(intent);
                    } else if (sure_str.equals(context.getString(R.string.hint_order))) {
                        // The hint_order label sends the shop reminder request.
                        remindOrder();
                    } else if (sure_str.equals(context.getString(R.string.sure_order))) {
                        DialogUtils.showOptionDialog(context, context.getString(R.string.are_you_sure_order), new OnOptionDialogClickListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                // Confirming receipt sends an empty reason, which updateOrderState
                                // allows for any state other than 5.
                                updateOrderState("", 3);
                                dialog.dismiss();
                            }
                        }, new OnOptionDialogClickListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }, true);
                    }
                }

                break;
        }
    }

    /**
     * 修改订单状态的方法
     */
    private void updateOrderState(final String refund_reason, final int order_state) {
        // State 5 needs a non-empty reason and shows its own progress text; state 3 shows another,
        // and other states start the request without a dialog.
        if (order_state == 5) {
            if (TextUtils.isEmpty(refund_reason)) {
                showToast(R.string.refund_reason_not_null);
                return;
            }
            showProgressDialog(R.string.appling_back_money);
        } else if (order_state == 3) {
            showProgressDialog(R.string.suring_order);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The state is sent as its decimal string, for example 5 becomes "5", and the
                // order id is read from model on the worker thread.
                String result = ShopDataManager.updateOrderState(refund_reason, order_state + "", model.getOrder_id());
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                // arg2 tells the handler which state was requested, so it can pick the matching
                // labels and toasts.
                msg.arg2 = order_state;
                msg.what = UPDATE_ORDER_STATE;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 积分订单
     *
     * @param id
     */
    private void showDialog(final String id, final String state) {
        // Shows the make_delete prompt, and confirming it passes the same id and state to
        // remind().
        DialogUtils.showOptionDialog(context, context.getString(R.string.make_delete), new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                remind(id, state);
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
     * Sends the point-exchange request that matches the state: "0" sends remindExchange as REMIND,
     * "1" sends sureExchange as SURE, and "2" sends delExchange as DELETE; the handler shows the
     * matching toast.
     */
    private void remind(final String id, final String state) {
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = "";
                Message msg = new Message();
                if (state.equals("0")) {
                    json = UserDataManager.remindExchange(id);
                    msg.what = REMIND;
                } else if (state.equals("1")) {
                    json = UserDataManager.sureExchange(id);
                    msg.what = SURE;
                } else if (state.equals("2")) {
                    json = UserDataManager.delExchange(id);
                    msg.what = DELETE;
                }

                // The response code is parsed the same way in every branch and carried to the
                // handler in arg1.
                int code = JsonParse.getResponceCode(json);
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

}
