/*
 * Binds raffle list rows and runs a live countdown for each draw that has not ended yet. Each row
 * shows either points or price depending on the draw type, a banner image one third of the screen
 * width tall, and either the participation code or a join button that opens the join screen with
 * the row's model. Countdowns are kept in textviewMap, keyed by draw id. Each one holds a weak
 * reference to its row holder and a Timer that ticks every second, and posts text updates to the
 * row's view. The remaining-time view's tag holds the bound position, so a tick can tell whether a
 * recycled row still shows its draw.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ShopJoinRaffleActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.fragment.ShopRaffleFragment;
import com.albetia.mifenwonew.model.ShopRaffleModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽奖列表适配器
 */
public class ShopRaffleAdapter extends SimpleBaseAdapter<ShopRaffleModel> {
	private ShopRaffleFragment fragment;
	/**
	 * Maps each draw id to its running countdown, so there is at most one task per id; tasks
	 * remove themselves once their row is recycled to another position.
	 */
	private HashMap<String, TextViewTask> textviewMap = new HashMap<>();

	public ShopRaffleAdapter(Context context, List<ShopRaffleModel> list,
			ShopRaffleFragment fragment) {
		super(context, list);
		this.fragment=fragment;
	}

	/**
	 * Stops every countdown, for a list that leaves the screen.
	 */
	public void cancelTasks() {
		for (TextViewTask task : textviewMap.values()) {
			task.cancelTask();
		}
		textviewMap.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_raffle, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_isr);
			holder.remainTextView = getViewByID(convertView,
					R.id.tv_isr_remain_time);
			holder.joinTextView = getViewByID(convertView, R.id.tv_isr_join);
			holder.spendTextView = getViewByID(convertView, R.id.tv_isr_spend);
			holder.markTextView = getViewByID(convertView, R.id.tv_isr_mark);
			holder.partCodeTextView = getViewByID(convertView, R.id.tv_isr_part_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopRaffleModel model = list.get(position);
		// Type "0" shows the points cost and any other value shows the price; getType must not be
		// null here.
		if(model.getType().equals("0")){
			holder.markTextView.setText(context.getString(R.string.shop_integer));
			holder.spendTextView.setText(model.getPoints());
		}else{
			holder.markTextView.setText(context.getString(R.string.money));
			holder.spendTextView.setText(model.getPrice());
		}
		// 获取屏幕的宽度
		int width = ScreenUtils.getScreenWidth(context);
		// 计算图片的高度
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width / 3);
		// 设置图片的高度
		holder.imageView.setLayoutParams(lp);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getLotto_source_img(),
				holder.imageView, true);
		if(!TextUtils.isEmpty(model.getParticipate_code())){
			holder.partCodeTextView.setVisibility(View.VISIBLE);
			holder.joinTextView.setVisibility(View.GONE);
			holder.partCodeTextView.setText(model.getParticipate_code());
		}else{
			holder.partCodeTextView.setVisibility(View.GONE);
			holder.joinTextView.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so a recycled row opens the model at its
			// current position.
			holder.joinTextView.setOnClickListener(new JoinListener(position));
		}
		// 格式化结束时间
		Date formatDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", model.getLotto_end_time());
		// Stays 0 when the end time cannot be parsed, so no countdown is started for that row.
		int endTime=0;
		// Cleared first so a recycled row never keeps the previous draw's countdown when this draw
		// has ended or has no valid end time.
		holder.remainTextView.setText("");
		if (formatDate != null) {
			// 获取当前的毫秒数
			long currentT=System.currentTimeMillis();
			//获取当前时间与要达到的时间之差，转化成秒
			endTime = (int) ((formatDate.getTime() - currentT)/1000);
			if (endTime > 0) {
				int day=endTime/3600/24;
				int hour = (endTime - day * 3600*24) / 3600;
				int min = (endTime - day * 3600*24 - hour * 3600) / 60;
				int sec = endTime - day * 3600*24 - hour * 3600 - min * 60;

				String string = String.format(context.getString(R.string.group_by_time), day,
						hour, min, sec);

				holder.remainTextView.setText(Html.fromHtml(string));
			}
		}
		// 记录当前位置，倒计时任务据此判断该控件是否仍属于本条数据
		holder.remainTextView.setTag(position);
		// 根据id从hashmap里面取取值
		TextViewTask textViewTask = textviewMap.get(model.getLucky_draw_id());
		// When the existing task already holds this holder, it is left running and is not
		// restarted.
		if (textViewTask != null) {
			// 如果他的holder持有的不是当前的holder的话,那么久执行一系列的操作销毁该对象执行一系列的操作
			if (textViewTask.getHolder().get() != holder) {
				// 干掉这个TextViewTask对象
				textViewTask.cancelTask();
				// 从hashmap中移除
				textviewMap.remove(model.getLucky_draw_id());
				// 判断是否小于0如果小于0不用启动线程
				if (endTime > 0) {
					TextViewTask tvTask = new TextViewTask(endTime,
							holder, position);
					// 这个开启线程启动定时任务的方法千万不要放到构造方法里面
					textviewMap.put(model.getLucky_draw_id(), tvTask);
					tvTask.startChange();
				}
			}
		} else {
			// 判断是否小于0如果小于0不用启动线程
			if (endTime > 0) {
				TextViewTask tvTask = new TextViewTask(endTime,
						holder, position);
				// 这个开启线程启动定时任务的方法千万不要放到构造方法里面
				textviewMap.put(model.getLucky_draw_id(), tvTask);
				tvTask.startChange();
			}
		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and stored in its tag.
	 */
	private class ViewHolder {
		ImageView imageView;
		CustomTextView remainTextView, joinTextView, spendTextView,markTextView,partCodeTextView;
	}
	
	private class JoinListener implements View.OnClickListener {

		private int posi;

		public JoinListener(int posi) {
			this.posi = posi;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,ShopJoinRaffleActivity.class);
			Bundle bundle =new Bundle();
			// ShopRaffleModel must implement Serializable, or this cast throws.
			bundle.putSerializable("raffle_model", (Serializable) list.get(posi));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	/**
	 * One countdown for one draw. have_time is the number of seconds left and is decremented once
	 * per tick on the UI thread.
	 */
	private class TextViewTask {
		Timer timer;
		int position = 0;

		WeakReference<ViewHolder> textviewReference;

		int have_time;

		/**
		 * Creates the Timer but schedules nothing; startChange does that.
		 */
		public TextViewTask(int have_time, ViewHolder holder, int position) {
			this.have_time = have_time;
			textviewReference = new WeakReference<ViewHolder>(holder);
			this.timer = new Timer();
			this.position = position;
		}

		public WeakReference<ViewHolder> getHolder() {
			return textviewReference;
		}

		public void cancelTask() {
			resetTimer();
		}

		/**
		 * Setting the timer to null makes repeated cancels harmless and makes a later startChange
		 * a no-op.
		 */
		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public void startChange() {
			if (timer != null) {
				// First tick comes one second after the start, then every second on the Timer's
				// background thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						final ViewHolder holder = textviewReference.get();
						// The holder was garbage collected, so no view is left to update.
						if (holder == null) {
							resetTimer();
						} else {
							// View updates must run on the UI thread, so each tick is posted to
							// the row's view.
							holder.remainTextView.post(new Runnable() {
								@Override
								public void run() {
									int posi = (Integer) holder.remainTextView
											.getTag();
									// Decremented before the position check, so the count keeps
									// falling even on a tick that ends the task.
									have_time--;
									// A recycled view now shows another position: this countdown
									// stops, and getView starts a new one when the draw shows again.
									if (posi == position) {
										int day=have_time/3600/24;
										int hour = (have_time - day * 3600*24) / 3600;
										int min = (have_time - day * 3600*24 - hour * 3600) / 60;
										int sec = have_time - day * 3600*24 - hour * 3600 - min * 60;
										String time = String.format(context.getString(R.string.group_by_time), day,
												hour, min, sec);
										holder.remainTextView.setText(Html.fromHtml(time));
									} else {
										resetTimer();
										// Removes, through the values view, whichever map entry
										// points at this task.
										textviewMap.values().remove(TextViewTask.this);
									}
									// Stops after the tick that reaches zero, which has just shown
									// 0 days, hours, minutes and seconds.
									if (have_time == 0) {
										resetTimer();
									}
								}
							});
						}
					}
				}, 1000, 1000);
			}
		}
	}

}
