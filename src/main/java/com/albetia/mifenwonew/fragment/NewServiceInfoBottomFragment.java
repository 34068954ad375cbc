/*
 * Shows the bill lines of a service order in a list in the bottom part of an order detail screen.
 * initView inflates the layout and finds the list, then initValues reads the serialized
 * NewServiceInfoModel from the "model" argument and hands it whole to NewServiceInfoAdapter.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.NewServiceInfoAdapter;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.calderio.app.R;

/**
 * 服务订单详情底部模块
 */
public class NewServiceInfoBottomFragment extends HHBaseFragment {

    private ListView listView;//用于展示账单信息
    private NewServiceInfoModel model;//页面数据源

    @Override
    protected void initView(LayoutInflater arg0, Bundle arg1) {
        View view = View.inflate(context, R.layout.frag_business_info_bottom, null);
        listView = getView(view, R.id.id_stickynavlayout_innerscrollview);//找到账单的listview
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        listView.setDivider(null);
        topBaseLayout.setVisibility(View.GONE);//隐藏头部加载布局
        // Whoever creates this fragment must put a NewServiceInfoModel under "model", since the
        // value is cast and given to the adapter as is.
        model = (NewServiceInfoModel) getArguments().getSerializable("model");//获取传递的序列化数据
        listView.setAdapter(new NewServiceInfoAdapter(context, model));//设置适配器
    }

    @Override
    protected void initListeners() {

    }

}
