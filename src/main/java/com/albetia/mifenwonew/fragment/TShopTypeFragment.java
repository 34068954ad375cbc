/*
 * Lists the goods of one goods class inside a tab of the shop screen, using the class id passed in
 * its arguments. getShopTypeList fetches on a background thread into tempList, and the handler
 * shows the result on the main thread. The handler uses pageIndex to tell a first page from later
 * ones. A problem on the first page switches the base fragment to its failed or empty state, while
 * a later page only shows a toast and is appended to the list. pageIndex is never changed from 1,
 * so each load replaces the list.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.ShopTypeAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopTypeModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class TShopTypeFragment extends HHBaseDataFragment {
    private ListView listView;
    /**
     * Page 1 is the first page; every branch in the handler depends on this value.
     */
    private int pageIndex = 1;
    private int pageCount = 0;
    private int visibleCount = 0;
    /**
     * Written by the worker thread: null is shown as a failed load, and an empty list as no data.
     */
    private List<ShopTypeModel> tempList;
    private List<ShopTypeModel> list;
    private ShopTypeAdapter adapter;
    private static final int GET_TYPE_LIST = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TYPE_LIST:
                    if (tempList == null) {
                        // For example, a failed first load shows the failed state, while a failed
                        // page 2 would leave the list and only show the network-error toast.
                        if (pageIndex == 1) {
                            onFirstLoadDataFailed();
                        } else {
                            TipUtils.showToast(context, R.string.net_error);
                        }
                    } else if (tempList.size() == 0) {
                        if (pageIndex == 1) {
                            onFirstLoadNoData();
                        } else {
                            TipUtils.showToast(context, R.string.no_more_data);
                        }
                    } else {
                        onFirstLoadSuccess();
                        // A first page builds a new list and adapter. A later page adds to list
                        // and notifies the adapter, which must already exist from a first page.
                        if (pageIndex == 1) {
                            list = new ArrayList<ShopTypeModel>();
                            list.addAll(tempList);

                            adapter = new ShopTypeAdapter(context,
                                    list);
                            listView.setAdapter(adapter);
                        } else {
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context,
                R.layout.t_fragment_shop_type, null);
        listView = getView(view,
                R.id.id_stickynavlayout_innerscrollview);
        addViewToContainer(view);

    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);
        getShopTypeList();

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onReloadData() {
        getShopTypeList();
    }

    private void getShopTypeList() {
        // The arguments must contain "goods_class_id", which TShopFragment sets when it builds the
        // tabs. The id is read before the thread starts so the worker gets a final copy.
        Bundle bundle = this.getArguments();
        final String goods_class_id = bundle.getString("goods_class_id");
        new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonString = ShopDataManager
                        .getSecondShopGoodsList(goods_class_id);
                // The parsed list goes straight into tempList; a null result is shown as failure
                // by the handler.
                tempList = ModelUtils.getModelList("code", "result", ShopTypeModel.class, jsonString, true);
                pageCount = tempList == null?0:tempList.size();
                handler.sendEmptyMessage(GET_TYPE_LIST);
            }
        }).start();
    }


}
