/*
 * Binds each shopping-cart entry to a row with a selection checkbox, image, name, price, optional
 * attribute line and a quantity area, and keeps a running count of selected rows. Ticking or
 * unticking a row flips the model's flag between "1" and "0" and reports a signed money and
 * quantity delta to the fragment, marking the case where every row is selected. Tapping the
 * quantity area opens a dialog whose plus, minus and typed input are kept between 1 and the stock
 * number. Confirming sends the new count from a background thread, and a Handler on the main
 * thread then applies the reply to the model, the row text and, for selected rows, the fragment's
 * totals.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.fragment.ShopCarListFragment;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 购物车Adapter
 * 
 */
public class ShopCarAdapter extends SimpleBaseAdapter<ShopCarModel> {

	// 选中的数量
	private int choose_count = 0;

	// 选择改变时，改变底部总价格的接口
	private ShopCarListFragment fragment;

	/**
	 * The fragment receives every money and count change, so it must outlive this adapter's rows.
	 */
	public ShopCarAdapter(Context context, List<ShopCarModel> list,ShopCarListFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	public int getChoose_count() {
		return choose_count;
	}

	/**
	 * The checkbox listener only moves the counter by one per click, so the owner uses this to
	 * resynchronise it after changing many rows at once.
	 */
	public void setChoose_count(int choose_count) {
		this.choose_count = choose_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated and its children looked up only when
		// convertView is null, and later binds reuse the holder stored as the tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_shop_car_fragment, null);
			viewHolder = new ViewHolder();
			viewHolder.isChooseCheckBox = (CheckBox) getViewByID(convertView,
					R.id.cb_isc_choose);
			viewHolder.goodsImageView = (RoundImageView) getViewByID(convertView,
					R.id.img_isc_goods);
			viewHolder.nameTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_isc_goods_name);
			viewHolder.priceTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_isc_goods_price);
			viewHolder.numTextView = (CustomTextView) getViewByID(convertView,
					R.id.et_isc_goods_count);
			viewHolder.changeNumLayout = (LinearLayout) getViewByID(convertView,
					R.id.ll_isc_change_num);
			viewHolder.classifyTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_isc_goods_classify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		final ShopCarModel model = list.get(position);
		// 判断是否选中，来确定CheckBox的状态
		if (model.getIsChooseIgnore().equals("1")) {
			// The checkbox is set from the model on every bind, because a recycled view still
			// shows the previous row's state.
			viewHolder.isChooseCheckBox.setChecked(true);
		} else {
			viewHolder.isChooseCheckBox.setChecked(false);
		}
		// Both listeners are replaced on each bind so that a recycled row acts on the model now at
		// this position, not the one it showed before.
		viewHolder.changeNumLayout
				.setOnClickListener(new ChangeGoodsNumListener(model,
						viewHolder.numTextView));
		viewHolder.isChooseCheckBox.setOnClickListener(new ChooseChangeListener(
				model));
		viewHolder.numTextView.setText(model.getCount());
		viewHolder.priceTextView.setText(String.format(
				context.getString(R.string.how_money), model.getGoods_price()));
		viewHolder.nameTextView.setText(model.getGoods_name());

		// Both branches set visibility because a recycled row may arrive with either state; GONE
		// keeps an empty attribute line from taking space.
		if (!TextUtils.isEmpty(model.getGoods_attribute())) {
			String attribute_str = String.format(context.getString(R.string.goods_attribute), model.getGoods_attribute());
			viewHolder.classifyTextView.setVisibility(View.VISIBLE);
			viewHolder.classifyTextView.setText(attribute_str);
		} else {
			viewHolder.classifyTextView.setVisibility(View.GONE);
		}

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getGoods_img(),
				viewHolder.goodsImageView, true);
		return convertView;
	}

	/**
	 * Caches one row's child views so that getView does not look them up again.
	 */
	private class ViewHolder {
		CheckBox isChooseCheckBox;
		RoundImageView goodsImageView;
		CustomTextView nameTextView, priceTextView, numTextView,classifyTextView;
		LinearLayout changeNumLayout;
	}

	/**
	 * 改变选择触发事件
	 * 
	 * 
	 */
	private class ChooseChangeListener implements View.OnClickListener {

		private ShopCarModel model;

		public ChooseChangeListener(ShopCarModel model) {
			this.model = model;
		}

		/**
		 * The checkbox has already toggled when this runs. Example: price "12.5" and count "2"
		 * give money 25.0; ticking sends (25.0, 2, allSelected) and unticking sends (-25.0, -2,
		 * false), so the fragment receives a delta, not a total.
		 */
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.isChecked()) {
				// 把isChoose字段设置为1
				model.setIsChooseIgnore("1");
				// 选中后改变总价格，并把按钮设置为选中
				float money = Float.parseFloat(model.getGoods_price())
						* Integer.parseInt(model.getCount());
				// The counter is raised before the comparison, so the click that selects the last
				// unselected row sees choose_count equal to list.size() and passes true.
				choose_count++;

				if (choose_count == list.size()) {
					// 如果相等，说明全部选中了，调用全选方法
					fragment.setToatlMoneyAndNum(money,
							Integer.parseInt(model.getCount()), true);
				} else {
					// 不相等，就调用普通方法
					fragment.setToatlMoneyAndNum(money,
							Integer.parseInt(model.getCount()), false);
				}
			} else {
				// 把isChoose字段设置为0
				model.setIsChooseIgnore("0");
				// 取消后改变总价格
				float money = Float.parseFloat(model.getGoods_price())
						* Integer.parseInt(model.getCount());
				// Unticking can never leave every row selected, so false is always passed here.
				choose_count--;
				fragment.setToatlMoneyAndNum(-money,
						-Integer.parseInt(model.getCount()), false);
			}
		}
	}

	/**
	 * 修改商品数量监听器
	 * 
	 * 
	 */
	private class ChangeGoodsNumListener implements View.OnClickListener {

		// 显示商品数量的TextView
		private TextView numTextView;
		// 点击修改数量时候显示数量的dialog
		private Dialog dialog;

		// 要修改的购物车商品数对象
		private ShopCarModel model;

		// 更新数量
		private static final int UPDATE_GOODS_NUM = 0;

		/**
		 * Keeps the model and the row's count view so that a successful update can refresh both.
		 */
		public ChangeGoodsNumListener(ShopCarModel model, TextView numTextView) {
			this.model = model;
			this.numTextView = numTextView;
		}

		@Override
		public void onClick(View v) {
			// The dialog opens only for the change-number layout; clicks from any other id do
			// nothing.
			switch (v.getId()) {
			case R.id.ll_isc_change_num:
				// 点击修改数量时候显示数量的dialog
				showChooseGoodsNumDialog();
				break;
			default:
				break;
			}
		}

		/**
		 * 显示选择数量对话框
		 */
		private void showChooseGoodsNumDialog() {
			// A new Dialog is built on every click and stored in the field, so the cancel button
			// and the Handler dismiss the one currently shown.
			dialog = new Dialog(context, R.style.choose_num_dialog);
			View view = View
					.inflate(context, R.layout.dialog_choose_num, null);
			dialog.setContentView(view);
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			// The dialog size is fixed at 220 by 150 dp, converted to pixels for the screen
			// density.
			attributes.width = DensityUtils.dip2px(context, 220);
			attributes.height = DensityUtils.dip2px(context, 150);
			dialog.getWindow().setAttributes(attributes);

			// 添加点击事件
			TextView addTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_add);
			TextView reduceTextView = (TextView) ViewHelper.getView(view,
					R.id.tv_dialog_reduce);
			TextView sureTextView = (TextView) ViewHelper.getView(view,
					R.id.tv_dialog_choose_sure);
			TextView cancelTextView = (TextView) ViewHelper.getView(view,
					R.id.tv_dialog_choose_cancel);
			final EditText chooseNumEditText = (EditText) ViewHelper.getView(view,
					R.id.et_dialog_choose_num);
			chooseNumEditText.setText(model.getCount());

			addTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(chooseNumEditText.getText()
							.toString().trim());
					// Plus stops at the stock number: with stock 5 and 5 shown, a toast appears
					// instead of 6.
					if (num < Integer.parseInt(model.getStock_num())) {
						chooseNumEditText.setText((num + 1) + "");
					}else {
						TipUtils.showToast(context, R.string.stock_num_less);
					}
				}
			});
			reduceTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(chooseNumEditText.getText()
							.toString().trim());
					// Minus stops at 1; pressing it at 1 only shows a toast.
					if (num > 1) {
						chooseNumEditText.setText((num - 1) + "");
					}else {
						TipUtils.showToast(context, R.string.buy_count_less);
					}
				}
			});
			// 限制输入内容
			chooseNumEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Keeps the field non-empty and no greater than stock. Empty text becomes "1", and
				// a value above stock, such as "9" with stock 5, becomes "5". Each setText runs
				// this watcher again on the new text, so leading zeros are dropped one per pass:
				// "007" becomes "07" and then "7".
				@Override
				public void afterTextChanged(Editable s) {
					String num_str = chooseNumEditText.getText().toString()
							.trim();
					if (TextUtils.isEmpty(num_str)) {
						chooseNumEditText.setText("1");
					} else {
						if (num_str.length() > 1 && num_str.startsWith("0")) {
							num_str = num_str.substring(1);
							chooseNumEditText.setText(num_str);
						}
						if (Integer.parseInt(chooseNumEditText.getText()
								.toString().trim()) > Integer.parseInt(model
								.getStock_num())) {
							chooseNumEditText.setText(model.getStock_num());
						}
					}
				}
			});
			// Confirm leaves the dialog open; the Handler closes it once the server replies.
			sureTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateShopCarCount(chooseNumEditText.getText().toString()
							.trim());
				}
			});
			cancelTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		/**
		 * 更新购物车数量
		 * 
		 * @param count
		 *            商品数量
		 */
		private void updateShopCarCount(final String count) {
			// The id is read before the worker starts. The progress dialog opened here is closed
			// by the Handler.
			final String shop_car_id = model.getShop_car_id();
			TipUtils.showProgressDialog(context, R.string.updating);
			// The network call runs off the main thread. The Message carries the result code and
			// the requested count back to the Handler, which runs on the main thread where getView
			// creates this listener.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = ShopDataManager.updateShopCarCount(
							shop_car_id, count);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// 新的数量
					msg.arg2 = Integer.parseInt(count);
					msg.what = UPDATE_GOODS_NUM;
					handler.sendMessage(msg);
				}
			}).start();
		}

		// 更新数量的handler
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is closed for every message, and the count dialog for every
				// update reply, whatever the result code.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case UPDATE_GOODS_NUM:
					dialog.dismiss();
					switch (msg.arg1) {
					// -1 is shown as a network error and 100 as success; any other code shows the
					// edit-failed toast.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					case 100:
						TipUtils.showToast(context, R.string.edit_suc);
						// 修改总价格
						if (model.getIsChooseIgnore().equals("1")) {
							// 如果是选中了的才修改总价格
							int change_count = msg.arg2
									- Integer.parseInt(model.getCount());
							// The delta is taken before setCount replaces the old count. Going
							// from "3" to 5 at price "10" gives change_count 2 and money 20.0.
							// Unselected rows skip this, since the checkbox listener added only
							// selected rows to the totals.
							float money = Float.parseFloat(model
									.getGoods_price()) * change_count;
							fragment.setTotalMoneyAndNum(money, change_count);
						}
						// The model and the visible count are updated only after the delta, so
						// that both show the confirmed number.
						model.setCount(msg.arg2 + "");
						numTextView.setText(msg.arg2 + "");
						break;
					default:
						TipUtils.showToast(context, R.string.edit_fail);
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	}
}
