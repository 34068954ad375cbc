/*
 * Shows the user's shopping cart as a swipe-to-delete list and keeps a running total of the money
 * and item count of the checked rows. Loading and deleting run the server call on a new thread,
 * which posts a Message to the handler; the handler then updates the list, adapter and totals on
 * the thread that created it. The shared list and the totalMoney/totalNum sums are changed from
 * several places. The adapter can move the sums through the two public set methods, because it
 * gets this fragment as a constructor argument. A local broadcast resets the sums and reloads the
 * cart, and the pay button passes the checked rows on to checkout.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.albetia.mifenwonew.ShopCarListPayActivity;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopCarAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:购物车列表界面
 */
public class ShopCarListFragment extends HHBaseDataFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 表示获取购物车列表的请求
	 */
	private static final int GET_SHOP_CAR_LIST = 0;
	/**
	 * 表示删除购物车的请求
	 */
	private static final int DELETE_SHOP_CAR = 1;
	/**
	 * 列表布局
	 */
	private SwipeRefreshListView listView;
	/**
	 * 适配器
	 */
	private ShopCarAdapter adapter;
	/**
	 * 列表数据集合
	 */
	private List<ShopCarModel> list;
	/**
	 * 总金额，总数量，支付按钮
	 */
	private CustomTextView totalMoneyTextView, totalNumTextView, payTextView;
	/**
	 * 全选复选框
	 */
	private CheckBox chooseCheckBox;
	/**
	 * 集合总金额，总数量
	 */
	private float totalMoney = 0.00f;
	/**
	 * Running sums for the checked rows. They only change by adding deltas in the two set methods,
	 * or by being reset to zero in chooseAllShopCar and in the receiver.
	 */
	private int totalNum = 0;
	/**
	 * 广播过滤器
	 */
	private IntentFilter intentFilter;
	/**
	 * 本地广播管理器
	 */
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * 广播接收者
	 */
	private LocalReceiver localReceiver;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The root is inflated without a parent and handed to the base container, so layout params
		// come from that container.
		View view = View.inflate(context, R.layout.fragment_shop_car_list, null);
		listView = (SwipeRefreshListView) getView(view, R.id.lv_scl);
		totalMoneyTextView = (CustomTextView) getView(view, R.id.tv_scl_money_total);
		totalNumTextView = (CustomTextView) getView(view, R.id.tv_scl_total_num);
		chooseCheckBox = (CheckBox) getView(view, R.id.ck_scl_choose_all);
		payTextView = (CustomTextView) getView(view, R.id.tv_scl_pay);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.shop_car);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		// The first load starts before the receiver is registered, so a refresh broadcast sent
		// during that window is not received.
		getShopCarList();
		// 注册广播接收者
		registerLocalBroadcastReceiver();

	}

	@Override
	protected void initListeners() {
		chooseCheckBox.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		backBaseTextView.setOnClickListener(this);
		// 为菜单创建器指定创建方法
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public boolean create(SwipeMenu menu, final int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// 菜单项的背景颜色
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				// 菜单项的大小
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				// 菜单项的标题
				deleteItem.setTitle(R.string.del);
				// 菜单字体的大小
				deleteItem.setTitleSize(18);
				// 菜单字体的颜色
				deleteItem.setTitleColor(Color.WHITE);
				// 将此菜单项放到菜单上
				menu.addMenuItem(deleteItem);
				// Returning true gives every row the same single red delete item, 90dp wide,
				// whatever its position.
				return true;
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// A deletion only starts here; the row stays in the list until the handler gets a
				// success code.
				deleteShopCar(position);
				return false;
			}
		});

	}

	@Override
	protected void onReloadData() {
		// Unlike the broadcast path, this reload does not zero the sums first.
		getShopCarList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initValues; the null check covers a fragment destroyed
		// before initValues ran.
		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerLocalBroadcastReceiver() {
		// 初始化过滤器
		intentFilter = new IntentFilter();
		// 添加过滤的广播
		intentFilter.addAction("refresh_shop_car");
		// 初始化本地广播接收者
		localReceiver = new LocalReceiver();
		// 获取本地广播管理器
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		// 注册广播
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);

	}

	/**
	 * 反注册广播接收者
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// 判断广播管理器和广播接收者是否为空
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}

	}

	/**
	 * 广播接收者内部类
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 重新获得数据
			totalMoney = 0.00f;
			totalNum = 0;
			// The sums are zeroed first because the load handler adds to the current totals and
			// does not overwrite them.
			getShopCarList();
		}
	}

	/**
	 * Adds signed deltas to both sums and redraws them: money with two decimals, count through the
	 * total_num format string. It leaves the select-all box as it is.
	 */
	public void setTotalMoneyAndNum(float money, int num) {
		totalMoney = totalMoney + money;
		totalNum = totalNum + num;
		String num_str = String.format(getString(R.string.total_num), totalNum
				+ "");
		String total_money = WJHFormatUtils.setDecimalCount(totalMoney, 2);
		totalMoneyTextView.setText(total_money);
		totalNumTextView.setText(num_str);

	}

	/**
	 * Does the same as setTotalMoneyAndNum, then also sets the select-all box to flag. Passing
	 * zero deltas just redraws the totals and the box.
	 */
	public void setToatlMoneyAndNum(float money, int num, Boolean flag) {
		totalMoney = totalMoney + money;
		totalNum = totalNum + num;
		String num_str = String.format(getString(R.string.total_num), totalNum
				+ "");
		String total_money_str = WJHFormatUtils
				.setDecimalCount(totalMoney, 2);
		totalMoneyTextView.setText(total_money_str);
		totalNumTextView.setText(num_str);
		chooseCheckBox.setChecked(flag);
	}

	/**
	 * 获取购物列表
	 */
	private void getShopCarList() {
		// user_id is read on the calling thread and captured as final, because the worker thread
		// only sees that copy.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.getShopCarList(user_id);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				// list is replaced on the worker thread before the message is sent, so the
				// handler's adapter picks up the new rows.
				list = ModelUtils.getModelList("code", "result",
						ShopCarModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_SHOP_CAR_LIST;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 删除购物车
	 * 
	 * @param position
	 *            要删除的表项
	 */
	private void deleteShopCar(final int position) {
		// The model is read before the thread starts, so the handler gets the row that was swiped
		// even if list changes meanwhile.
		final ShopCarModel model = list.get(position);
		final String shop_car_id = model.getShop_car_id();
		showProgressDialog(R.string.deleting_shoping_car);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.deleteShopCar(shop_car_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				// The row travels in obj so the handler removes that row from list once the server
				// answers, wherever it stands by then.
				msg.arg2 = position;
				msg.obj = model;
				msg.what = DELETE_SHOP_CAR;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 选择所有购物车项
	 */
	private void chooseAllShopCar() {
		// 设置总金额和总数量
		totalMoney = 0.0f;
		// Both sums are cleared and then rebuilt from the full list (or left at zero), so earlier
		// per-row changes cannot double count.
		totalNum = 0;
		
		// 全选
		if (chooseCheckBox.isChecked()) {
			// 定义变化的总金额
			float change_money = 0.0f;
			// 定义变化的数量
			int change_num = 0;
			for (int i = 0; i < list.size(); i++) {

				// 获得数据
				String goods_price_str = list.get(i).getGoods_price();
				String goods_num_str = list.get(i).getCount();
				if (TextUtils.isEmpty(goods_price_str)
						|| TextUtils.isEmpty(goods_num_str)) {
					return;
				}
				list.get(i).setIsChooseIgnore("1");
				 
				float goods_price = Float.parseFloat(goods_price_str);
				int goods_num = Integer.parseInt(goods_num_str);
				// For example, rows priced "2.5" × count "2" and "10" × "1" give change_money 15
				// and change_num 3.
				change_money = change_money + goods_num * goods_price;
				change_num = change_num + goods_num;
				// 改变可视中的Item项
				 change(listView.getHeaderViewsCount() + i, true);
			}
			// Sets the adapter's checked count to every row, which the delete handler later
			// compares with list.size().
			adapter.setChoose_count(list.size());
			setToatlMoneyAndNum(change_money, change_num, true);
		} else {
			// 循环设置'0'
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsChooseIgnore("0");
				change(listView.getHeaderViewsCount() + i, false);
			}
			adapter.setChoose_count(0);
			setToatlMoneyAndNum(0.0f, 0, false);
		}
	}

	/**
	 * 在可见的列表中刷新复选框
	 * 
	 * @param position
	 * @param isChecked
	 */
	private void change(int position, boolean isChecked) {
		// 列表起始可见item索引
		int first = listView.getFirstVisiblePosition();
		// 换算成可见子视图中的索引
		position -= first;
		// The adapter position is turned into a child index. With 1 header, i=3 and first visible
		// 2, the index is 2; it is only updated if that child is on screen. Rows off screen show
		// the flag stored in the model once the adapter redraws them.
		if (position >= 0 && position < listView.getChildCount()) {
			CheckBox checkBox = (CheckBox) listView.getChildAt(position)
					.findViewById(R.id.cb_isc_choose);
			checkBox.setChecked(isChecked);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到商品详情
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			// With 1 header and 5 rows, positions 1 to 5 are accepted and become list indexes 0 to
			// 4; header and footer taps are ignored.
			position = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, ShopGoodsDetailsActivity.class);
			intent.putExtra("goods_id", list.get(position).getGoods_id());
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_scl_choose_all:
			chooseAllShopCar();
			break;
		case R.id.tv_scl_pay:
			
			List<ShopCarModel> carList = new ArrayList<ShopCarModel>();
			String shop_car_ids = "";
			for (int i = 0; i < list.size(); i++) {
				// Only rows whose flag is "1" go to checkout, and their shop_car_id values are
				// joined with "|".
				if (list.get(i).getIsChooseIgnore().equals("1")) {
					carList.add(list.get(i));
					shop_car_ids = shop_car_ids + list.get(i).getShop_car_id()
							+ "|";
				}
			}
			if (carList.size() == 0) {
				TipUtils.showToast(context, R.string.choose_pay_goods);
				return;
			}
			Intent intent = new Intent(context, ShopCarListPayActivity.class);
			intent.putExtra("list", (Serializable) carList);
			intent.putExtra("total_money", totalMoney);
			intent.putExtra("total_num", totalNum);
			// The trailing bar is cut off, so ids "12" and "15" are sent as "12|15". The empty
			// check above ensures there is at least one character to cut.
			intent.putExtra("shop_car_ids",
					shop_car_ids.substring(0, shop_car_ids.length() - 1));
			startActivity(intent);
			break;
		case R.id.tv_base_top_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Gets both kinds of server results and uses what to choose between them and arg1 for the
	 * response code: 100 is success, -1 is failure, and any other code means no data (load) or a
	 * failed delete.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dismiss call runs for load results too, although only deletion shows a progress
			// dialog.
			dismissProgressDialog();
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			// 获取购物车列表结果
			case GET_SHOP_CAR_LIST:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					adapter = new ShopCarAdapter(context, list,
							ShopCarListFragment.this);
					// A new adapter is built around the new list object for each successful load,
					// so the adapter and the fragment share the same rows.
					listView.setAdapter(adapter);
					//这里的逻辑应该是显示TextView中的商品数量和金额
					setToatlMoneyAndNum(0.0f, 0, false);
					break;
				case -1:
					onFirstLoadDataFailed();
					break;

				default:
					onFirstLoadNoData();
					break;
				}

				break;
			// 删除购物车
			case DELETE_SHOP_CAR:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.del_success);
					// 更改总金额和总数量
					ShopCarModel carModel = (ShopCarModel) msg.obj;

					// Only a checked row contributes to the sums, so only then are its price ×
					// count and its count subtracted.
					if (carModel.getIsChooseIgnore().equals("1")) {
						float money = Float.parseFloat(carModel
								.getGoods_price())
								* Integer.parseInt(carModel.getCount());
						// The select-all box stays on only if every row was checked and others
						// remain. For example, with 3 rows all checked, deleting one keeps it on;
						// deleting the only row turns it off.
						if (list.size() != 1
								&& adapter.getChoose_count() == list.size()  ) {
							setToatlMoneyAndNum(-money,
									-Integer.parseInt(carModel
											.getCount()), true);
						} else {
							setToatlMoneyAndNum(-money,
									-Integer.parseInt(carModel
											.getCount()), false);
						}
						// 数量减-1
						adapter.setChoose_count(adapter.getChoose_count() - 1);
						// 删除表项数据
						list.remove(msg.obj);
						// 刷新数据
						adapter.notifyDataSetChanged();
					} else {
						// 删除表项数据
						list.remove(msg.obj);
						adapter.notifyDataSetChanged();
						// Removing an unchecked row can leave only checked rows. For example, with
						// 3 rows and 2 checked, deleting the unchecked one gives 2 == 2, so the
						// box is turned on without changing the sums.
						if(adapter.getChoose_count() == list.size()){
							setToatlMoneyAndNum(0.0f, 0, true);
						}
					}

					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.del_failed);
					break;
				}
				break;
			}

		};
	};

}
