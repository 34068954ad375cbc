/*
 * Collects a receive address (region, detail, consignee, phone, optional zip code, default flag)
 * and submits it either as a new address or as an update to an existing one, chosen by the "mark"
 * intent extra. The region is picked in AddressListActivity, and its result fills the three region
 * ids and the label; in edit mode the passed AddressModel pre-fills them instead. Saving validates
 * the form on the UI thread, calls ShopDataManager on a background thread, and posts the parsed
 * response code to the handler. The handler shows a toast for the outcome and, on code 100,
 * finishes with RESULT_OK so the caller can reload.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

/**
 * @Title: ShopAddEditAddressActivity.java
 * @Package com.albetia.mifenwonew
 * @Description: 添加/编辑收货地址页面
 */
public class ShopAddEditAddressActivity extends BaseActivity implements View.OnClickListener {
	// 选择地区
	private static final int GET_REGION_LIST = 0;
	// 添加收货地址
	private static final int ADD_RECEIVE_ADDRESS = 1;
	// 修改收货地址
	private static final int UPDATE_ADDRESS = 2;
	/**
	 * Region ids of the chosen region; empty until a region is picked or an edited address is
	 * loaded, and an empty district_id blocks saving.
	 */
	private String city_id = "";
	private String province_id = "";
	private String district_id = "";
	/**
	 * Address being edited, set only in edit mode; its address_id identifies the record sent on
	 * update.
	 */
	private AddressModel model;
	private CustomTextView chooseAddress;
	private CustomEditText detailsEditText;
	private CustomEditText nameEditText;
	private CustomEditText telEditText;
	private CustomEditText codeEditText;
	private CheckBox isDefaultCheckBox;
	private CustomTextView sureTextView;
	/**
	 * Receives results posted by the worker threads and handles them on the thread that created
	 * it; msg.what names the request and msg.arg1 carries the response code: -1 shows the network
	 * error, 100 success, 104 and 105 the phone and zip code errors, anything else a generic
	 * failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
			case ADD_RECEIVE_ADDRESS:
				// Re-enables the save button that addReceiveAddress disabled, so the user can
				// retry after any outcome other than success, where the screen closes.
				sureTextView.setEnabled(true);
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.adding_success);
					// RESULT_OK lets ShopAddressListActivity reload its list in onActivityResult.
					setResult(RESULT_OK);
					finish();
					break;
				case 104:
					showToast(R.string.phone_error);
					break;
				case 105:
					showToast(R.string.zip_code_error);
					break;
				default:
					showToast(R.string.adding_failed);
					break;
				}
				break;
			case UPDATE_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_success);
					setResult(RESULT_OK);
					finish();
					break;
				case 104:
					showToast(R.string.phone_error);
					break;
				case 105:
					showToast(R.string.zip_code_error);
					break;
				default:
					showToast(R.string.update_failed);
					break;
				}
				break;
			}
            }
        };
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_add_edit_address, null);
		chooseAddress = (CustomTextView) getView(view, R.id.tv_saea_choose_address);
		detailsEditText = (CustomEditText) getView(view, R.id.et_saea_details);
		nameEditText = (CustomEditText) getView(view, R.id.et_saea_consignee);
		telEditText = (CustomEditText) getView(view, R.id.et_saea_tel);
		codeEditText = (CustomEditText) getView(view, R.id.et_saea_zip_code);
		isDefaultCheckBox = (CheckBox) getView(view, R.id.ck_saea_default);
		sureTextView = (CustomTextView) getView(view, R.id.tv_saea_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		//判断是添加还是修改
		if (getIntent().getStringExtra("mark").equals("1")) {
			// Edit mode: the title changes and the serialized AddressModel sent by the list screen
			// pre-fills the form.
			backBaseTextView.setText(R.string.edit_receiver_address);
			model = (AddressModel) getIntent().getSerializableExtra("address_detials_model");
			if(model != null){
				setAddressInfo();
			}
			
		}else {
			backBaseTextView.setText(R.string.add_receiver_address);
		}
	}

	@Override
	protected void initListeners() {
		chooseAddress.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	/**
	 * 修改时，将需要修改的地址信息填充
	 */
	
	private  void setAddressInfo(){
		// The region label is the province, city and district names joined with no separator.
		chooseAddress.setText(model.getProvince_name()+model.getCity_name()+model.getDistrict_name());
		detailsEditText.setText(model.getAddress_detail());
		telEditText.setText(model.getTel());
		nameEditText.setText(model.getConsignee());
		codeEditText.setText(model.getZip_code());
		// Only "1" checks the default box; any other value leaves it unchecked.
		if(model.getIs_default().equals("1")){//是否是默认地址
			isDefaultCheckBox.setChecked(true);
		}else {
			isDefaultCheckBox.setChecked(false);
		}
		// Copying the stored ids lets an edited address be saved without re-picking its region.
		city_id = model.getCity_id();
		province_id = model.getProvince_id();
		district_id = model.getDistrict_id();
	};
	/**
	 * 添加收货地址
	 */
	private void addReceiveAddress() {
		// Validation order is region, detail, consignee, phone; the first empty field shows its
		// toast and aborts, and the zip code may stay empty.
		if (TextUtils.isEmpty(district_id)) {
			showToast(R.string.choose_address);
			return;
		}
		final String address_detail = detailsEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address_detail)) {
			showToast(R.string.input_address_details);
			return;
		}
		final String consignee = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			showToast(R.string.input_consignee);
			return;
		}
		final String tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_tel);
			return;
		}
		final String zip_code = codeEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Default flag as sent to the server: "1" for default, "0" otherwise.
		final String is_default = isDefaultCheckBox.isChecked()?"1":"0";
		// Disabled before the request starts so a second tap cannot submit the same address twice
		// while it is in flight.
		sureTextView.setEnabled(false);
		// The network call runs off the UI thread; only the handler touches the views afterwards.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ShopDataManager.addReceivedAddress(is_default, zip_code, tel, address_detail, 
						district_id, city_id, province_id, "1", consignee, user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = ADD_RECEIVE_ADDRESS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 *  修改地址
	 */
	private void updateReceiveAddress() {
		if (TextUtils.isEmpty(district_id)) {
			showToast(R.string.choose_address);
			return;
		}
		final String address_detail = detailsEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address_detail)) {
			showToast(R.string.input_address_details);
			return;
		}
		final String consignee = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			showToast(R.string.input_consignee);
			return;
		}
		final String tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_tel);
			return;
		}
		final String zip_code = codeEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");// 用户id
		final String is_default;
		if(isDefaultCheckBox.isChecked()){
			is_default = "1";// 1表示默认地址
		}else {
			is_default = "0";
		}
		
		// The handler dismisses this dialog whatever the result.
		showProgressDialog(R.string.updating_receive_address);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends the edited record's address_id so the server updates that entry.
				String result = ShopDataManager.updateReceiveAddress(user_id, consignee, "1", province_id, city_id, district_id, 
						address_detail, tel, zip_code, is_default, model.getAddress_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_ADDRESS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the region picker overwrites the ids and label; cancelling keeps
		// the previous selection.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_REGION_LIST:
				//选择地址成功
				//保存区域id
				province_id  = data.getStringExtra("province_id");
				district_id = data.getStringExtra("district_id");//区域id
				city_id = data.getStringExtra("city_id");//城市id
				//显示地址名称
				String address_name = data.getStringExtra("address_name");
				chooseAddress.setText(address_name);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_saea_choose_address://选择地址
			Intent intent = new Intent(ShopAddEditAddressActivity.this, AddressListActivity.class);
			startActivityForResult(intent, GET_REGION_LIST);
			break;
		case R.id.tv_saea_sure://保存地址
			// Adds only when "mark" is "0"; every other value takes the update path.
			boolean flag = getIntent().getStringExtra("mark").equals("0");//true为添加，false为修改
			
			if (flag) {
				addReceiveAddress();
			}else {
				updateReceiveAddress();
			}
				break;

		}
	}

}
