/*
 * Places a free-experience order for a user who is not logged in. initValues picks one of two
 * service models from the "model" extra according to the isFree flag and displays it. submitOrder
 * validates a phone number, sends the order on a background thread and posts the response code to
 * the handler. The handler closes the progress dialog and maps each code to a toast; on success it
 * opens the finish page with the returned order id. The radio group only toggles the visibility of
 * the other-phone field, and submitOrder reads the checked button itself.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewServiceGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.mifenwonew.model.NewSubmitOrder;
import com.albetia.mifenwonew.model.TFreeListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.mifenwonew.view.MyRadioGroup;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

/**
 * @ClassName: NewOrderSureFreeLoginActivity 
 * @Description: (未登录时领取免费体验) 
 */
public class NewOrderSureFreeLoginActivity extends BaseActivity implements View.OnClickListener,MyRadioGroup.OnCheckedChangeListener {
	private TextView submitTextView,currentTelTextView,serviceNameTextView,servicePriceTextView;
	private MyRadioGroup radioGroup;
	private EditText otherTelEditText;
	private RoundImageView serviceImageView ;
	/**
	 * This is the what value of the only message the handler acts on.
	 */
	private static final int SUBMIT_ORDER = 0;
	private NewServiceInfoModel model;
	/**
	 * The submit thread writes this before sending its message, and the handler then reads the new
	 * order id from it.
	 */
	private NewSubmitOrder orderModel;
	private TFreeListModel freeModel;
	/**
	 * Selects whether freeModel or model is in use; the other one stays null.
	 */
	private boolean isFree=false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This runs before the switch, so the dialog closes for every code, including -1.
			dismissProgressDialog();
			switch (msg.what) {
			case SUBMIT_ORDER:
				switch (msg.arg1) {
				// arg1 holds the code from JsonParse.getResponceCode. Each listed code has its own
				// toast, and any other value falls to the generic failure toast.
				case -1:
					showToast(R.string.net_error);
					break;
				case 104:
					showToast(R.string.tel_error);
					break;
				case 107:
					showToast(R.string.can_not_repeat_experience);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				case 103:
					showToast(R.string.integer_less);
					break;
				case 100:
					showToast(R.string.order_success);
					// These are the same extras that NewOrderPayActivity sends, but with mark 0
					// instead of 2.
					Intent intent = new Intent(context, TOrderPayFinishActivity.class);
					intent.putExtra("orderId", orderModel.getService_order_id());
					intent.putExtra("fromPay", true);
					intent.putExtra("mark", 0);
					startActivity(intent);
					break;
				default:
					showToast(R.string.order_failed);
					break;
				}
				break;
			}
		};
	};
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_sure_free_login, null);
		submitTextView = (TextView) getView(view, R.id.tv_sfl_submit);
		radioGroup = (MyRadioGroup) getView(view, R.id.rg_sfl);
		otherTelEditText = (EditText) getView(view, R.id.et_sfl_other_tel);
		currentTelTextView = (TextView) getView(view, R.id.tv_sfl_current_tel);
		serviceImageView = (RoundImageView) getView(view, R.id.img_sfl_service);
		serviceNameTextView = (TextView) getView(view, R.id.tv_sfl_service_name);
		servicePriceTextView = (TextView) getView(view, R.id.tv_sfl_service_price);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {

		backBaseTextView.setText(R.string.submit_order);
		// Both branches read the same "model" extra but cast it to different types, so isFree must
		// match what the sender stored, or the cast throws ClassCastException.
		isFree=getIntent().getBooleanExtra("isFree", false);
		if (isFree) {
			freeModel=(TFreeListModel) getIntent().getSerializableExtra("model");
			if (freeModel!=null) {
				setOrderInfo();
			}
		}else {
			model = (NewServiceInfoModel) getIntent().getSerializableExtra("model");
			if (model != null) {
				setOrderInfo();			
			}
		}
		String tel = UserInfoUtils.getUserInfo(context, "user_tel");
		if (!TextUtils.isEmpty(tel)) {
			if (WJHFormatUtils.isTel(tel)) {
				// Keeps the first three and last four characters. For example, 12345678901 passes
				// 123 and 8901 to the format string. This runs only once isTel has accepted the
				// number.
				String contact = String.format(getString(R.string.format_contact), tel.substring(0,3),tel.substring(tel.length() - 4, tel.length()));
				currentTelTextView.setText(contact);
			}
		}
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sfl_submit:
				submitOrder();
				break;
		}
	}
	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_sfl_current_tel:
			otherTelEditText.setVisibility(View.GONE);
			break;
		case R.id.rb_sfl_other_tel:
			otherTelEditText.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void submitOrder(){
		// Without the selected model there is no service id to send, so the tap is ignored without
		// a message.
		if (isFree ? freeModel == null : model == null) {
			return;
		}
		final String userId = UserInfoUtils.getUserInfo(context, "user_id");
		String tel;
		// Any state other than the current-phone button, including nothing checked, reads the
		// typed number.
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sfl_current_tel) {
			tel = UserInfoUtils.getUserInfo(context,
					"user_tel");
		} else {
			tel = otherTelEditText.getText().toString().trim();
		}
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_user_tel);
			return;
		} else if (!WJHFormatUtils.isTel(tel)) {
			showToast(R.string.phone_format);
			return;
		} else {
			// contact is copied into a final local so the anonymous Runnable can capture it.
			final String contact = tel;
			showProgressDialog(R.string.adding_order);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The request and the parsing run off the main thread; the result reaches the
					// UI only through the handler message.
					String result = NewWJHDataManager.submitFreeNoLoginOrder(isFree?freeModel.getService_id():model.getService_id(), "", contact, userId);
					int code = JsonParse.getResponceCode(result);
					orderModel = ModelUtils.getModel("code", "result",
							NewSubmitOrder.class, result, true);
					Message msg2 = handler.obtainMessage();
					msg2.arg1 = code;
					msg2.what = SUBMIT_ORDER;
					handler.sendMessage(msg2);
				}
			}).start();
		}
	}
	private void setOrderInfo(){
		if (isFree) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image, freeModel.getService_image(), serviceImageView);
			serviceNameTextView.setText(freeModel.getService_name());
			servicePriceTextView.setText(String.format(
					getString(R.string.format_money),
					freeModel.getService_mark_price()));
		}else {
			// The non-free model shows the first gallery image only when the gallery is non-empty.
			// Otherwise the image view keeps its current content.
			if (model.getService_gallery()!=null && model.getService_gallery().size()!=0) {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
						R.drawable.default_image, ((NewServiceGalleryListModel) model.getService_gallery().get(0)).getSourceImage(), serviceImageView);
			}
			serviceNameTextView.setText(model.getService_name());
			servicePriceTextView.setText(String.format(
					getString(R.string.format_money),
					model.getService_mark_price()));
		}
		// setFlags replaces the paint's existing flags, leaving only strike-through and
		// anti-aliasing.
		servicePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
	}
}
