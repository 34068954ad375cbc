/*
 * Binds each top-level comment of a topic to a reply row: avatar, nickname, level badge, time,
 * praise count, an image grid sized from the thumbnail's file name, a nested list of replies and
 * an optional merchant link. Tapping praise shows a progress dialog and calls the server on a new
 * thread; the result is posted to the handler, which runs on the thread that built the adapter,
 * dismisses the dialog and updates the row model and, if it still shows that row, the praise view.
 * Reply taps and taps on nested replies hand the comment id, the target user, and the nested list
 * and its adapter to the owning TopicInfoActivity. The row models in list are shared by getView,
 * the listeners and the handler, and each is found by position.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.TopicInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.TopicCommentGalleryListModel;
import com.albetia.mifenwonew.model.TopicCommentListModel;
import com.albetia.mifenwonew.model.TopicFirstCommentListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题评论列表适配器
 *
 */
public class TopicCommentListAdapter extends SimpleBaseAdapter<TopicCommentListModel> {
	/**
	 * Message.what value for praise results; the handler ignores any other what.
	 */
	private final int PRAISE = 1;
	private static TopicFirstCommListAdapter adapter;
	/**
	 * Owning screen, kept with its concrete type so listeners can call showSoftInputMode and
	 * changeIsChild on it.
	 */
	private TopicInfoActivity activity;

	public TopicCommentListAdapter(TopicInfoActivity context, List<TopicCommentListModel> list) {
		super(context, list);
		activity = context;
	}


	/**
	 * Receives results from addTopicPraise: arg1 is the response code, arg2 the row position and
	 * obj the praise TextView that was tapped. The progress dialog is dismissed for every message
	 * before the code is examined.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
				case PRAISE:
					TextView praiseTextView = (TextView) msg.obj;
					switch (msg.arg1) {
						// -1 is shown as a network error; any code not listed here falls to the
						// generic error toast.
						case -1:
							TipUtils.showToast(context, R.string.net_error);
							break;
						case 100:
							TipUtils.showToast(context, R.string.praise_su);

							// The new count comes from the row's model. The view is updated only
							// while it still shows that row, e.g. a count of "12" becomes 13 in
							// both places.
							int praiseNum = Integer.parseInt(list.get(msg.arg2).getPraise_count().trim()) + 1;
							// The tag is the row position set in getView, so a recycled view that
							// now shows another row has a different tag and is left untouched.
							if (Integer.valueOf(msg.arg2).equals(praiseTextView.getTag())) {
								praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
								praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
								praiseTextView.setText(praiseNum + "");
							}

							// The model is updated even when the view was recycled, so the next
							// getView for this row shows the new count and state.
							list.get(msg.arg2).setPraise_count(praiseNum + "");
							list.get(msg.arg2).setIs_praise("1");
							break;
						case 101:
							TipUtils.showToast(context, R.string.praise_fa);
							break;
						case 104:
							TipUtils.showToast(context, R.string.praise_cancle_fa);
							break;
						case 105:
							TipUtils.showToast(context, R.string.praise_cancle_su);

							// Cancelling reverses the praise: a count of 13 becomes 12, the icon
							// and color return to the unpraised look, and is_praise becomes "0".
							praiseNum = Integer.parseInt(list.get(msg.arg2).getPraise_count().trim()) - 1;
							if (Integer.valueOf(msg.arg2).equals(praiseTextView.getTag())) {
								praiseTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
								praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
								praiseTextView.setText(praiseNum + "");
							}

							list.get(msg.arg2).setPraise_count(praiseNum + "");
							list.get(msg.arg2).setIs_praise("0");
							break;
						default:
							TipUtils.showToast(context, R.string.net_contact_error);
							break;
					}
					break;
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.t_item_topic_reply_list, null);

			viewHolder.userImageView = getViewByID(convertView, R.id.img_user_photo);
			viewHolder.nickNameTextView = getViewByID(convertView, R.id.tv_nick_name);
			viewHolder.contentTextView = getViewByID(convertView, R.id.tv_topic_reply_content);
			viewHolder.levelTextView = getViewByID(convertView, R.id.tv_user_level);
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_reply_time);
			//评论图片
			viewHolder.gridView = getViewByID(convertView, R.id.gv_topic_photo);
			viewHolder.replyTextView = getViewByID(convertView, R.id.tv_topic_reply);
			viewHolder.praiseTextView = getViewByID(convertView, R.id.tv_topic_reply_agree);
			//层主列表
			viewHolder.listView = getViewByID(convertView, R.id.lv_topic_reply);
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_merchant_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicCommentListModel model = list.get(position);

		// The placeholder avatar depends on whether the current user is logged in; the last
		// argument passes the data-saving setting to the loader.
		if (UserInfoUtils.isLogin(activity)) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.login_head, model.getUser_image(),
					viewHolder.userImageView, UserInfoUtils.isSaveFlow(context));
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.new_found_login_no, model.getUser_image(),
					viewHolder.userImageView, UserInfoUtils.isSaveFlow(context));
		}

		viewHolder.nickNameTextView.setText(model.getNick_name());
		viewHolder.contentTextView.setText(model.getContent());
		viewHolder.timeTextView.setText(model.getAdd_time());

		// A level that cannot be parsed is treated as level 1. Levels outside 1 to 10 show no
		// image.
		switch (WJHStr2NumUtils.getInt(model.getUser_level(),1)) {
			case 1:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_1);
				break;
			case 2:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_2);
				break;
			case 3:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_3);
				break;
			case 4:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_4);
				break;
			case 5:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_5);
				break;
			case 6:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_6);
				break;
			case 7:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_7);
				break;
			case 8:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_8);
				break;
			case 9:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_9);
				break;
			case 10:
				viewHolder.levelTextView.setImageResource(R.drawable.t_use_level_10);
				break;
			default:
				viewHolder.levelTextView.setImageDrawable(null);
				break;
		}

		// Any value other than "1" counts as not praised. Color and icon are set in both branches
		// because a recycled view may still carry another row's state.
		if (model.getIs_praise().equals("1")) {
			viewHolder.praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
			viewHolder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
		} else {
			viewHolder.praiseTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
			viewHolder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
		}
		viewHolder.praiseTextView.setText(model.getPraise_count());

		// A new listener per bind captures the current position; the tag lets the handler check
		// later that the view still shows that position.
		viewHolder.praiseTextView.setOnClickListener(new PraiseListener(position, viewHolder.praiseTextView));
		viewHolder.praiseTextView.setTag(position);

		if (list.get(position).getCommentgallery().size() == 0) {
			viewHolder.gridView.setVisibility(View.GONE);
		} else {
			if (list.get(position).getCommentgallery().size() == 1) {
				int width;
				viewHolder.gridView.setVisibility(View.VISIBLE);
				// The thumbnail URL is read as ending in _WIDTHxHEIGHT.ext, e.g. a name ending
				// _300x600.jpg gives width 300 and height 600; any other shape, or a non-numeric
				// part, leaves both at 0.
				String[] first = model.getCommentgallery().get(0).getComment_thumb_img().split("_");

				int image_width = 0;
				int image_height = 0;
				float ratio = 1;
				LinearLayout.LayoutParams params;
				if (first.length > 0) {
					String second = first[first.length - 1];
					String[] w_h = second.split("\\.");
					if (w_h.length == 2) {
						String[] third = w_h[0].split("x");
						if (third.length == 2) {
							try {
								if (!TextUtils.isEmpty(third[0])) {
									image_width = Integer.valueOf(third[0]);
								}
								if (!TextUtils.isEmpty(third[1])) {
									image_height = Integer.valueOf(third[1]);
								}
							} catch (NumberFormatException e) {
								image_width = 0;
								image_height = 0;
							}
						}
					}
					// The ratio stays 1 unless both sizes parsed, so an unknown size is drawn as a
					// square.
					if (image_width > 0 && image_height > 0) {
						ratio = Float.valueOf(image_width + "") / Float.valueOf(image_height + "");
					}
					// Tall, square and unknown images (0 <= 0) take half the screen width as
					// height: on a 1080 screen, 300x600 gives ratio 0.5, height 540, width 270.
					// Wide images take half the screen width as width: 600x300 gives width 540,
					// height 270.
					if (image_width <= image_height) {
						int height = ScreenUtils.getScreenWidth(context) / 2;
						width = (int) (height * ratio);
						params = new LinearLayout.LayoutParams(width, height);
					} else {
						width = ScreenUtils.getScreenWidth(context) / 2;
						int height = (int) (width / ratio);
						params = new LinearLayout.LayoutParams(width, height);
					}
				} else {
					// Used only when splitting yields no parts: integer division of the screen
					// width less 110dp, by 3 and by 3, times 5, e.g. 750 becomes 83 * 5 = 415,
					// with height wrapping content.
					width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 110)) / 3 / 3 * 5;
					params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				int padding = DensityUtils.dip2px(context, 10);
				params.setMargins(0, padding, 0, 0);
				viewHolder.gridView.setLayoutParams(params);
				viewHolder.gridView.setNumColumns(1);
				viewHolder.gridView.setAdapter(new TopicCommGalleryListAdapter(context, list.get(position).getCommentgallery()));
			} else {
				// Several images share a three-column grid as wide as the screen less 100dp, with
				// height wrapping content.
				viewHolder.gridView.setVisibility(View.VISIBLE);
				int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 100);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.gridView.setLayoutParams(params);
				viewHolder.gridView.setNumColumns(3);
				viewHolder.gridView.setAdapter(new TopicCommGalleryListAdapter(context, list.get(position).getCommentgallery()));
			}
		}

		//item的点击事件
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds parallel thumbnail and full-size URL lists from the whole gallery and
				// opens the browser at the tapped index; this position is the grid index,
				// shadowing the row position.
				List<String> bigList = new ArrayList<String>();
				List<String> smallList = new ArrayList<String>();
				List<TopicCommentGalleryListModel> imageModels = model.getCommentgallery();
				for (int i = 0; i < imageModels.size(); i++) {
					bigList.add(imageModels.get(i).getComment_big_img());
					smallList.add(imageModels.get(i).getComment_thumb_img());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});

		// A new nested adapter is made on every bind, so the list view never keeps another row's
		// replies.
		final List<TopicFirstCommentListModel> firstModels = list.get(position).getFirstcommentlist();
		final TopicFirstCommListAdapter firstAdapter = new TopicFirstCommListAdapter(context, firstModels);
		viewHolder.listView.setAdapter(firstAdapter);
		// With no nested replies the list is hidden and keeps its earlier click listener.
		if (firstModels.size() == 0) {
			viewHolder.listView.setVisibility(View.GONE);
		} else {
			viewHolder.listView.setVisibility(View.VISIBLE);

			viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SystemUtils.Keyboard(context);
					// The reply still targets this top-level comment but is addressed to the
					// tapped nested reply's author.
					activity.showSoftInputMode(model.getComment_id(), firstModels.get(position).getUser_id(), firstModels.get(position).getNick_name());
					activity.changeIsChild(true, firstModels, firstAdapter);
				}
			});
		}

		// A merchant id of "0" or empty hides the name but keeps its space, since INVISIBLE is
		// used rather than GONE.
		if (model.getMerchant_id().equals("0") || TextUtils.isEmpty(model.getMerchant_id())) {
			viewHolder.nameTextView.setVisibility(View.INVISIBLE);

		} else {
			viewHolder.nameTextView.setVisibility(View.VISIBLE);

			viewHolder.nameTextView.setText(model.getMerchant_name());
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shape_topic_merchant_name, 0, 0, 0);
			viewHolder.nameTextView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
			viewHolder.nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewMerchantDetailActivity.class);
					// The merchant id is read from list at tap time, using the row position
					// captured when the row was bound.
					intent.putExtra("id", list.get(position).getMerchant_id());
					context.startActivity(intent);
				}
			});
		}

		// The reply button gets this row's nested list view, models and adapter, which are passed
		// on to the activity when tapped.
		ReplyListener rListener = new ReplyListener(position, viewHolder.listView, firstModels, firstAdapter);
		viewHolder.replyTextView.setOnClickListener(rListener);
		viewHolder.userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", model.getUser_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}


	private class ViewHolder {
		CircleImageView userImageView;// 用户头像部分
		TextView nickNameTextView, nameTextView;// 用户昵称，品牌店铺
		TextView contentTextView, replyTextView;//评论内容、回复
		ImageView levelTextView;// 用户等级
		TextView praiseTextView;// 评论赞
		TextView timeTextView;// 评论时间
		AtMostGridView gridView;// 评论中图片列表
		AtMostListView listView;// 评论层主列表
	}

	/**
	 * 点赞监听
	 */
	public class PraiseListener implements View.OnClickListener {
		/**
		 * Row position and praise view captured at bind time and passed to addTopicPraise.
		 */
		private int posi;
		private TextView praiseTextView;

		public PraiseListener(int posi, TextView praiseTextView) {
			super();
			this.posi = posi;
			this.praiseTextView = praiseTextView;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the tapped view has the praise view's id.
			switch (v.getId()) {
				case R.id.tv_topic_reply_agree:
					addTopicPraise(posi, praiseTextView);
					break;
			}
		}
	}

	/**
	 * 添加话题点赞
	 */
	private void addTopicPraise(final int position, final TextView praiseTextView) {
		// Only the dialog text depends on the current state; the same request is sent either way,
		// and the handler tells praise from cancel by the response code.
		if (list.get(position).getIs_praise().equals("1")) {
			TipUtils.showProgressDialog(context, R.string.praise_cancel_wait);
		} else {
			TipUtils.showProgressDialog(context, R.string.praise_wait);
		}

		// The user id is read on the calling thread before the worker starts.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the main thread; code, position and view are posted
				// back so all UI changes run on the handler's thread.
				String result = MiFengWoDataManager.addTopicPraise(list.get(position).getComment_id(), user_id, "1");
				int code = JsonParse.getResponceCode(result);

				Message msg = handler.obtainMessage();
				msg.what = PRAISE;
				msg.arg1 = code;
				msg.arg2 = position;
				msg.obj = praiseTextView;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 评论监听
	 */
	public class ReplyListener implements View.OnClickListener {
		private int position;
		private AtMostListView listView;
		private List<TopicFirstCommentListModel> firstModels;
		private TopicFirstCommListAdapter adapter;

		public ReplyListener(int position, AtMostListView listView, List<TopicFirstCommentListModel> firstModels, TopicFirstCommListAdapter firstAdapter) {
			super();
			this.position = position;
			this.listView = listView;
			this.firstModels = firstModels;
			this.adapter = firstAdapter;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Hands the nested models, adapter and list view to the activity, then opens input
				// addressed to this top-level comment's author.
				case R.id.tv_topic_reply:
					SystemUtils.Keyboard(context);
					activity.changeIsChild(true, firstModels, adapter, listView);
					activity.showSoftInputMode(list.get(position).getComment_id(), list.get(position).getUser_id(), list.get(position).getNick_name());
					break;
			}
		}
	}

}
