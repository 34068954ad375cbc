/*
 * Shows the special-sale goods as one tab page of the shop screen and opens the goods detail
 * screen when a row is tapped. A background thread fetches the hot goods list, stores it in
 * tempList and signals the handler. On the main thread the handler maps null to failed and empty
 * to no data; otherwise it copies the items into list and attaches a new adapter. Item clicks look
 * up the goods id in list, the same list the adapter is built from.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopSpecialSaleAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopAdvertAndSpecialModel;
import com.albetia.mifenwonew.model.ShopSpecialSaleModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class TShopSpecialSaleFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener{
    private ListView listView;
    /**
     * Written by the worker thread and read by the handler; null means the fetch did not return
     * code 100.
     */
    private List<ShopSpecialSaleModel> tempList;
    /**
     * Main-thread copy of the last good result; it backs both the adapter and the click lookup.
     */
    private List<ShopSpecialSaleModel> list;
    private ShopSpecialSaleAdapter adapter;
    private static final int GET_SPECIAL_SALE = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SPECIAL_SALE:
                    if (tempList == null) {
                        onFirstLoadDataFailed();
                    } else if (tempList.size() == 0) {
                        onFirstLoadNoData();
                    } else {
                        onFirstLoadSuccess();
                        // Each successful load replaces both list and adapter rather than
                        // appending, so a reload shows only the newest result.
                        list=new ArrayList<ShopSpecialSaleModel>();
                        list.addAll(tempList);

                        adapter = new ShopSpecialSaleAdapter(context,
                                list);
                        listView.setAdapter(adapter);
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
                R.layout.t_fragment_shop_special_sale, null);
        listView = getView(view,
                R.id.id_stickynavlayout_innerscrollview);

        addViewToContainer(view);

    }

    @Override
    protected void initValues() {
        // This page sits as a tab inside TShopFragment, so its own header is hidden.
        topHeaderLayout.setVisibility(View.GONE);
        getSpecialSaleList();

    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onReloadData() {
        getSpecialSaleList();
    }

    private void getSpecialSaleList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // TShopFragment calls the same method with "0" for adverts and goods classes; here
                // the hot goods list is read.
                String jsonString = ShopDataManager.getHotGoodsList(1, "1");

                Log.i("xiao", "result=="+jsonString);
                int code = JsonParse.getResponceCode(jsonString);
                ShopAdvertAndSpecialModel model=ModelUtils.getModel("code", "result",
                        ShopAdvertAndSpecialModel.class, jsonString, true);
                // Only code 100 counts as success. Any other code sets tempList to null, which the
                // handler shows as a failed load; the model is read only in the success branch.
                if(code==100){
                    tempList=model.getHotgoodslist();
                }else {
                    tempList=null;
                }
                handler.sendEmptyMessage(GET_SPECIAL_SALE);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("mifen","on item");
        Intent intent=new Intent(context, ShopGoodsDetailsActivity.class);
        // position indexes list directly because the adapter was built on that same list.
        intent.putExtra("goods_id",
                list.get(position).getGoods_id());
        startActivity(intent);
        Log.i("mifen","start activit");
    }
}
