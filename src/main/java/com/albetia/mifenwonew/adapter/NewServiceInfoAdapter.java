/*
 * Builds one scrolling list for a single service detail model out of five kinds of rows, in this
 * order: a header with merchant info, one row per service content item, one row per purchase note,
 * one row per comment, and an empty footer. The constructor flags the first and last entries of
 * the content and note lists, so getView can show section headings and the trailing summary just
 * once. getItemViewType maps a position to its section from the three list sizes. getView inflates
 * or reuses a row of that type, caches its child views in a holder kept as the tag, then binds
 * data and click listeners.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.NewCommentListActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewServiceBuyListModel;
import com.albetia.mifenwonew.model.NewServiceCommentGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceCommentListModel;
import com.albetia.mifenwonew.model.NewServiceContentListModel;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewServiceInfoAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to 4 because
	 * getViewTypeCount reports 5 and the list uses them to pick recycle pools.
	 */
	private final int TYPE_0 = 0;

	private final int TYPE_1 = 1;
	private final int TYPE_2 = 2;
	private final int TYPE_3 = 3;
	private final int TYPE_4 = 4;
	private Context context;
	private HHImageUtils imageUtils;
	/**
	 * serviceList and buyList start as empty lists and are replaced by the model's own lists when
	 * those are non-empty, so the flags set in the constructor are written into the model's items.
	 */
	private List<NewServiceContentListModel> serviceList;
	private List<NewServiceBuyListModel> buyList;
	private List<NewServiceCommentListModel> commentList;
	private NewServiceInfoModel model;

	public NewServiceInfoAdapter(Context context, NewServiceInfoModel model) {
		this.context = context;
		this.model = model;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);

		List<NewServiceContentListModel> serviceModels = model
				.getService_content_list();
		serviceList = new ArrayList<NewServiceContentListModel>();
		// Only the first content item shows the section heading and only the last shows the price
		// and note block; with one item, both flags land on the same entry.
		if (serviceModels.size() > 0) {
			serviceModels.get(0).setShowTopIgnore(true);
			serviceModels.get(serviceModels.size() - 1)
					.setShowBottomIgnore(true);
			serviceList = serviceModels;
		}

		List<NewServiceBuyListModel> buyModels = model.getBuy_notes_list();
		buyList = new ArrayList<NewServiceBuyListModel>();
		// Purchase notes get only a top flag, so the heading appears above the first note and no
		// note carries a trailing block.
		if (buyModels.size() > 0) {
			buyModels.get(0).setShowTopIgnore(true);
			buyList = buyModels;
		}

		// Comments are used as returned, without a replacement list.
		commentList = model.getService_comment_list();
	}

	@Override
	public int getCount() {
		// The 2 counts the header row and the footer row; for example, 3 content items, 2 notes
		// and 4 comments give 11 rows.
		return serviceList.size() + 2 + buyList.size() + commentList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; rows are bound straight from the section lists inside
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 content items, 2 notes and 4 comments, position 0 is the header, 1 to 3 content,
		// 4 to 5 notes, 6 to 9 comments and 10 the footer; the last else is only reached for
		// positions beyond getCount.
		if (position == 0) {
			return TYPE_0;
		} else if (position < serviceList.size() + 1) {
			return TYPE_1;
		} else if (position < serviceList.size() + buyList.size() + 1) {
			return TYPE_2;
		} else if (position < serviceList.size() + buyList.size()
				+ commentList.size() + 1) {
			return TYPE_3;
		} else if (position < serviceList.size() + buyList.size()
				+ commentList.size() + 2) {
			return TYPE_4;
		} else {
			return TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of TYPE_ values so each layout gets its own recycle pool and a
		// reused convertView always carries the holder class the casts below expect.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopViewHolder topHolder = null;// 类型0
		ServiceViewHolder serviceHolder = null;// 类型1
		BuyViewHolder buyHolder = null;// 类型2
		CommentViewHolder commentHolder = null;// 类型3
		int type = getItemViewType(position);
		// A new row is inflated from the layout for its type, and its child views are looked up
		// once into a holder stored as the tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				convertView = View.inflate(context,
						R.layout.item_new_service_info_base, null);
				break;
			case TYPE_1:
				convertView = View.inflate(context,
						R.layout.item_new_service_info_service, null);
				break;
			case TYPE_2:
				convertView = View.inflate(context,
						R.layout.item_new_service_info_buy, null);
				break;
			case TYPE_3:
				convertView = View.inflate(context,
						R.layout.item_new_merchant_info_comment_list, null);
				break;
			case TYPE_4:
				convertView = View.inflate(context,
						R.layout.item_new_service_info_bottom, null);
				break;
			}
			switch (type) {
			case TYPE_0:
				topHolder = new TopViewHolder();
				topHolder.experienceTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_experience);
				topHolder.appointmentTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_appointment);
				topHolder.visitTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_visit);
				topHolder.saleTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_sale_num);
				topHolder.merchantLayout = ViewHelper.getView(convertView,
						R.id.ll_service_info_merchant);
				topHolder.imageView = ViewHelper.getView(convertView,
						R.id.iv_service_info_image);
				topHolder.nameTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_merchant_name);
				topHolder.addressTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_merchant_address);
				topHolder.distanceTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_merchant_distance);
				convertView.setTag(topHolder);
				break;
			case TYPE_1:
				serviceHolder = new ServiceViewHolder();
				serviceHolder.service_hintTextView = ViewHelper.getView(
						convertView, R.id.tv_service_info_service_hint);
				serviceHolder.service_titleTextView = ViewHelper.getView(
						convertView, R.id.tv_service_info_service_name);
				serviceHolder.service_numTextView = ViewHelper.getView(
						convertView, R.id.tv_service_info_service_num);
				serviceHolder.service_moreLayout = ViewHelper.getView(
						convertView, R.id.ll_service_info_service_bottom);
				serviceHolder.service_valueTextView = ViewHelper.getView(
						convertView, R.id.tv_service_info_service_value);
				serviceHolder.service_introductionTextView = ViewHelper
						.getView(convertView,
								R.id.tv_service_info_service_instruction);
				convertView.setTag(serviceHolder);
				break;
			case TYPE_2:
				buyHolder = new BuyViewHolder();
				buyHolder.buy_hintTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_buy_hint);
				buyHolder.buy_titleTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_buy_title);
				buyHolder.buy_contentTextView = ViewHelper.getView(convertView,
						R.id.tv_service_info_buy_content);
				convertView.setTag(buyHolder);
				break;
			case TYPE_3:
				commentHolder = new CommentViewHolder();
				commentHolder.comment_hintTextView = ViewHelper.getView(
						convertView, R.id.tv_business_info_comm_hint);
				commentHolder.comment_circleImageView = ViewHelper.getView(
						convertView, R.id.iv_business_comm_image);
				commentHolder.comment_titleTextView = ViewHelper.getView(
						convertView, R.id.tv_business_comm_name);
				commentHolder.comment_timeTextView = ViewHelper.getView(
						convertView, R.id.tv_business_comm_time);
				commentHolder.comment_ratingBar = ViewHelper.getView(
						convertView, R.id.rb_business_comment);
				commentHolder.comment_contentTextView = ViewHelper.getView(
						convertView, R.id.tv_business_comm_content);
				commentHolder.comment_galleryGridView = ViewHelper.getView(
						convertView, R.id.gv_business_gallery);
				convertView.setTag(commentHolder);
				break;
			case TYPE_4:
				BottomViewHolder bottomHolder = new BottomViewHolder();
				convertView.setTag(bottomHolder);
				break;
			}
		} else {
			// A recycled row already carries the holder created for the same type, so only the tag
			// is read back.
			switch (type) {
			case TYPE_0:
				topHolder = (TopViewHolder) convertView.getTag();
				break;
			case TYPE_1:
				serviceHolder = (ServiceViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				buyHolder = (BuyViewHolder) convertView.getTag();
				break;
			case TYPE_3:
				commentHolder = (CommentViewHolder) convertView.getTag();
				// The avatar is reset to the placeholder before the new image is requested, so a
				// recycled row does not keep the previous comment's picture.
				commentHolder.comment_circleImageView
						.setImageResource(R.drawable.default_image);
				break;
			case TYPE_4:
				BottomViewHolder tag = (BottomViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_0:
			setBaseInfo(topHolder, model);
			break;
		case TYPE_1:
			// Content items start at position 1 because position 0 is the header.
			NewServiceContentListModel contentListModel = serviceList
					.get(position - 1);
			// Visibility is set in both branches because a recycled row would otherwise keep the
			// heading state of the item it showed before.
			if (contentListModel.isShowTopIgnore()) {
				serviceHolder.service_hintTextView.setVisibility(View.VISIBLE);
			} else {
				serviceHolder.service_hintTextView.setVisibility(View.GONE);
			}
			serviceHolder.service_titleTextView
					.setText(contentListModel.getService_item_name());
			serviceHolder.service_numTextView.setText(String.format(
					context.getString(R.string.new_format_service_info_times),
					contentListModel.getTimes()));
			// Only the last content item shows the value and introduction block, and that block is
			// filled from the service model, not from the item.
			if (contentListModel.isShowBottomIgnore()) {
				serviceHolder.service_moreLayout.setVisibility(View.VISIBLE);
				serviceHolder.service_valueTextView.setText(String.format(
						context.getString(R.string.new_format_service_info_value),
						model.getService_mark_price()));
				serviceHolder.service_introductionTextView.setText(model.getService_note());
			} else {
				serviceHolder.service_moreLayout.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			// Subtracting the content count and the header gives the note index; with 3 content
			// items, position 4 maps to note 0.
			NewServiceBuyListModel buyListModel = buyList.get(position
					- serviceList.size() - 1);
			if (buyListModel.isShowTopIgnore()) {
				buyHolder.buy_hintTextView.setVisibility(View.VISIBLE);
			} else {
				buyHolder.buy_hintTextView.setVisibility(View.GONE);
			}
			buyHolder.buy_titleTextView.setText(buyListModel.getTitle());
			buyHolder.buy_contentTextView.setText(buyListModel
					.getNotes_content());
			break;
		case TYPE_3:
			// The comment index skips the header, content and notes; with 3 content items and 2
			// notes, position 6 maps to comment 0.
			NewServiceCommentListModel commentListModel = commentList
					.get(position - serviceList.size() - buyList.size() - 1);
			imageUtils.loadImage(R.drawable.default_image,
					commentListModel.getUser_image(),
					commentHolder.comment_circleImageView, true);
			// Every comment row sets the total comment count on its hint and makes the hint open
			// the full comment list.
			commentHolder.comment_hintTextView.setText(String.format(
					context.getString(R.string.new_format_business_info_comm),
					model.getComment_count()));
			commentHolder.comment_hintTextView
					.setOnClickListener(new OnSingleClickListener(model));
			commentHolder.comment_titleTextView.setText(commentListModel
					.getNick_name());
			// add_time is reformatted through FormatUtils using the two date patterns given.
			String time = FormatUtils.getFormatDateString(
					"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd",
					commentListModel.getAdd_time());
			commentHolder.comment_timeTextView.setText(time);

			commentHolder.comment_ratingBar.setRating(WJHStr2NumUtils.getFloat(
					commentListModel.getScore(), 0.0f));

			commentHolder.comment_contentTextView.setText(commentListModel
					.getComment_content());

			List<NewServiceCommentGalleryListModel> galleryList = commentListModel
					.getComment_gallery();
			// The grid is shown only when the comment has pictures, and a fresh photo adapter is
			// set on each bind because rows are recycled between comments.
			if (galleryList != null && galleryList.size() > 0) {
				commentHolder.comment_galleryGridView
						.setVisibility(View.VISIBLE);
				commentHolder.comment_galleryGridView
						.setAdapter(new NewMerchantCommentPhotoListAdapter(
								context, galleryList));
			} else {
				commentHolder.comment_galleryGridView.setVisibility(View.GONE);
			}
			// The listener keeps this row's list position so the tapped comment can be found again
			// when one of its pictures is clicked.
			commentHolder.comment_galleryGridView
					.setOnItemClickListener(new ItemClickListener(position));
			break;
		case TYPE_4:
			break;
		}
		return convertView;
	}

	/**
	 * 设置基本信息
	 * 
	 */
	private void setBaseInfo(TopViewHolder holder, NewServiceInfoModel infoModel) {
		// 设置是否可以预约
		if (infoModel.getIs_not_book().equals("1")) {
			// The appointment label shows only when is_not_book equals "1"; the value must be
			// non-null because equals is called on it, and the same holds for is_visit and
			// service_type below.
			holder.appointmentTextView.setVisibility(View.VISIBLE);
		} else {
			holder.appointmentTextView.setVisibility(View.GONE);
		}
		// 设置是否上门服务
		if (infoModel.getIs_visit().equals("1")) {
			holder.visitTextView.setVisibility(View.VISIBLE);
		} else {
			holder.visitTextView.setVisibility(View.GONE);
		}

		// 设置是体验券还是售价
		if (infoModel.getService_type().equals("0")) {
			// Service type "0" uses the experience wording for the sale count, and any other value
			// uses the normal sale wording.
			holder.saleTextView.setText(String.format(
					context.getString(R.string.new_format_service_info_experience),
					infoModel.getSale_num()));
		} else {
			holder.saleTextView.setText(String.format(
					context.getString(R.string.new_format_service_info_sale),
					infoModel.getSale_num()));
		}
		imageUtils.loadImage(R.drawable.default_image_big,
				infoModel.getMerchant_img(), holder.imageView, true);
		holder.nameTextView.setText(model.getMerchant_name());
		holder.addressTextView.setText(infoModel.getLcation_address());
		// A stored "la" or "lo" of "0" is treated as no location, so the distance is shown only
		// when both differ from "0", and the location error text is shown otherwise.
		String la = UserInfoUtils.getUserInfo(context,"la");
		String lo = UserInfoUtils.getUserInfo(context,"lo");
		if(!"0".equals(la)&&!"0".equals(lo)){
			holder.distanceTextView.setText(infoModel.getDistance());
		}else {
			holder.distanceTextView.setText(R.string.location_error);
		}
		// Clicking the merchant block opens that merchant's detail page.
		holder.merchantLayout.setOnClickListener(new OnSingleClickListener(
				infoModel));
	}

	/**
	 * One click handler serves both the comment hint and the merchant block by switching on the
	 * clicked view's id; any other id does nothing.
	 */
	private class OnSingleClickListener implements View.OnClickListener {
		private NewServiceInfoModel infoModel;
		public OnSingleClickListener(NewServiceInfoModel model) {
			this.infoModel = model;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tv_business_info_comm_hint:
				intent = new Intent(context, NewCommentListActivity.class);
				// The comment list receives the service id and the type "1", taken from the
				// adapter's model rather than the stored infoModel.
				intent.putExtra("id", model.getService_id());
				intent.putExtra("type", "1");
				context.startActivity(intent);
				break;
			case R.id.ll_service_info_merchant:
				Intent merchantIntent=new Intent(context, NewMerchantDetailActivity.class);
				merchantIntent.putExtra("id", infoModel.getMerchant_id());
				context.startActivity(merchantIntent);
				break;
			}
		}
	}

	/** 顶部 **/
	public class TopViewHolder {
		TextView experienceTextView; // 体验卷
		TextView appointmentTextView; // 可预约
		TextView visitTextView; // 上门服务
		TextView saleTextView;// 售卖量
		// 商家布局
		LinearLayout merchantLayout;
		RoundImageView imageView;
		TextView nameTextView;
		TextView addressTextView; // 地址
		TextView distanceTextView;// 距离
	}

	/**
	 * Views of one content row; service_moreLayout holds the value and introduction that only the
	 * last item shows.
	 */
	public class ServiceViewHolder {
		TextView service_hintTextView;
		TextView service_titleTextView;
		TextView service_numTextView;
		LinearLayout service_moreLayout;
		TextView service_valueTextView;
		TextView service_introductionTextView;
	}

	/**
	 * Views of one purchase note row; buy_hintTextView is the section heading shown on the first
	 * note.
	 */
	public class BuyViewHolder {
		TextView buy_hintTextView;
		TextView buy_titleTextView;
		TextView buy_contentTextView;
	}

	/**
	 * Views of one comment row, whose gallery grid gets a new adapter on each bind.
	 */
	public class CommentViewHolder {
		// 查看全部
		TextView comment_hintTextView;
		CircleImageView comment_circleImageView;
		TextView comment_titleTextView;
		TextView comment_timeTextView;
		RatingBar comment_ratingBar; // 分数
		TextView comment_contentTextView;
		AtMostGridView comment_galleryGridView; // 评论图片
	}

	/**
	 * The footer binds no data, so its holder has no fields and only marks a footer view's tag.
	 */
	public class BottomViewHolder {

	}
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		private int posi;

		public ItemClickListener(int position) {
			this.posi = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			// posi is the list row position, so removing the header, content and note rows gives
			// the comment index, using the same arithmetic as getView.
			List<NewServiceCommentGalleryListModel> imageModels = commentList.get(posi - 1
					- serviceList.size() - buyList.size()).getComment_gallery();
			// Builds parallel lists where index i holds the big and source image of gallery entry
			// i, so one tapped position addresses both.
			for (int i = 0; i < imageModels.size(); i++) {
				bigList.add(imageModels.get(i).getBig_img());
				smallList.add(imageModels.get(i).getSource_img());
			}
			Intent intent = new Intent(context,
					ImageBrowerActivity.class);
			intent.putExtra("small",
					(Serializable) smallList);
			intent.putExtra("big",
					(Serializable) bigList);
			// This position is the tapped picture's index in the grid, passed so the viewer can
			// start there.
			intent.putExtra("posi", position);
			context.startActivity(intent);

		}
	}
}
