/*
 * Lower pane of a merchant detail screen: it reads a serialized merchant model from the fragment
 * arguments and lists its details through NewMerchantInfoAdapter in a divider-free ListView, with
 * the base top bar hidden. onClick starts a phone call to the merchant's number.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.NewMerchantInfoAdapter;
import com.albetia.mifenwonew.model.NewMerchanInfoModel;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.calderio.app.R;

/**
 * @类说明：新的商家详情下方fragment
 */
public class NewBusinessInfoBottomFragment extends HHBaseFragment implements
		View.OnClickListener {

	private ListView listView;
	private NewMerchanInfoModel model;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_business_info_bottom,
				null);
		listView = getView(view, R.id.id_stickynavlayout_innerscrollview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		listView.setDivider(null);
		// The fragment has to be created with arguments holding a serializable merchant under
		// "model"; onClick also uses it.
		model = (NewMerchanInfoModel) getArguments().getSerializable("model");
		listView.setAdapter(new NewMerchantInfoAdapter(context, model));
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_business_info_call:
			// ACTION_CALL places the call directly rather than opening the dialer, and it needs
			// the CALL_PHONE permission.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + model.getMerchant_tel()));
			startActivity(intent);
			break;
		}
	}
}
