/*
 * Supplies the rows of a merchant detail screen as one flat sequence: a header row, then free
 * offers, packages, amenities, service options, user comments and recommended merchants, with each
 * section mapped to one of seven view types by adding up the section list sizes. The constructor
 * builds the section lists from the passed model, showing at most three free, package or service
 * items and storing how many were held back. getView inflates or reuses a typed layout with a
 * holder and binds one item. One click listener class dispatches on view id. It either opens
 * another screen with the item's id, or re-runs the matching init method to expand that section to
 * its full list and then calls notifyDataSetChanged. Row positions captured at bind time are
 * turned back into list indexes by subtracting the sizes of earlier sections, so the section order
 * must be the same in every place that does this arithmetic.
 */
package com.albetia.mifenwonew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.MapActivity;
import com.albetia.mifenwonew.NewCommentListActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.NewServiceDetailActivity;
import com.albetia.mifenwonew.SystemMessageDetailActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.NewMerchanInfoModel;
import com.albetia.mifenwonew.model.NewMerchantFreeAndGroupModel;
import com.albetia.mifenwonew.model.NewMerchantMoreServiceListModel;
import com.albetia.mifenwonew.model.NewMerchantServiceListMdoel;
import com.albetia.mifenwonew.model.NewServiceCommentGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceCommentListModel;
import com.albetia.mifenwonew.model.TMerchantShopServerListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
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

/**
 * No single list backs the rows: a position is one header row followed by six sections in fixed
 * order. Every index lookup subtracts the sizes of the sections before it, so the order used in
 * getItemViewType, getView, OnSingleClickListener and ItemClickListener must stay identical.
 */
public class NewMerchantInfoAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Holds one of two things: a new list with the first three service options, or the model's own
	 * list (when there are three or fewer, or after expansion). In the second case flag changes on
	 * its items also change the model's items.
	 */
	private List<NewMerchantServiceListMdoel> serviceList;
	private List<NewServiceCommentListModel> commentList;
	/**
	 * Built by initShopServiceList from fields on the model; each entry carries only a display
	 * name and a header flag.
	 */
	private List<TMerchantShopServerListModel> shopServerList;
	/**
	 * freeList starts as an empty list and stays empty when the model has no free services.
	 * groupList is recreated on every initGroupList call.
	 */
	private List<NewMerchantFreeAndGroupModel> freeList,groupList;
	/**
	 * After the constructor this list holds at least one entry, because a placeholder is added
	 * when the model supplies none.
	 */
	private List<NewMerchantMoreServiceListModel> moreList;
	private NewMerchanInfoModel model;
	/**
	 * The values 0 to 6 follow the section order: header, free, package, amenity, service,
	 * comment, recommendation. getViewTypeCount returns 7 to match, since view types must lie
	 * between 0 and count minus 1.
	 */
	private final int TYPE_0 = 0,TYPE_1 = 1,TYPE_2 = 2,TYPE_3 = 3,TYPE_4 = 4,TYPE_5 = 5,TYPE_6 = 6;
	private HHImageUtils imageUtils;
	
	/**
	 * The free, group and service lists are built from the flags on the passed model, and those
	 * flags are flipped on the same object. They are set back first, so every adapter built from
	 * one model starts collapsed.
	 */
	public NewMerchantInfoAdapter(Context context, NewMerchanInfoModel model) {
		this.context = context;
		this.model = model;
		// Each init method below clears its flag after reading it as true. A later call from a
		// "more" click therefore finds it false and takes the expanding branch.
		model.setShowFreeMoreIgnore(true);
		model.setShowGroupMoreIgnore(true);
		model.setShowServiceMoreIgnore(true);
		freeList = new ArrayList<NewMerchantFreeAndGroupModel>();
		//设置免费列表 如果超过三个显示更多
		initFreeList(model);
		//设置套餐信息
		initGroupList(model);
		//设置商户设施信息
		shopServerList = new ArrayList<TMerchantShopServerListModel>();
		initShopServiceList(model);

		//商户服务选项
		serviceList = new ArrayList<NewMerchantServiceListMdoel>();
		initServiceList(model);
		
		// This is the model's list itself, not a copy, and getCount and getItemViewType read its
		// size directly.
		commentList = model.getService_comment_list();
		moreList = model.getGuessyoulikelist();
		//展示更多商家列表
		if(moreList!=null&&moreList.size()>0){
			moreList.get(0).setShowTopIgnore(true);
			if(!TextUtils.isEmpty(model.getDetail_url())){
				moreList.get(0).setShowIntroduceIgnore(true);
			}
		}else {
			// With no recommendations, one empty item stands in so the introduce link can still
			// get a row. Its hide-bottom flag makes getView skip the recommendation block for it.
			// When the model's list is empty but not null, this item is added to the model's own
			// list.
			NewMerchantMoreServiceListModel moreServiceListModel = new NewMerchantMoreServiceListModel();
			if(!TextUtils.isEmpty(model.getDetail_url())){
				moreServiceListModel.setShowIntroduceIgnore(true);
			}
			moreServiceListModel.setHideBottomIgnore(true);
			if(moreList==null){
				moreList = new ArrayList<NewMerchantMoreServiceListModel>();
			}
			moreList.add(moreServiceListModel);
		}
		// One shared loader set up with the app's image cache constant, used for every image bound
		// in getView.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		
	}

	@Override
	public int getCount() {
		// One header row plus every section size. Example: 3 free, 2 packages, 1 amenity, 0
		// services, 2 comments and 1 recommendation give 10 rows.
		return 1+freeList.size()+groupList.size()+shopServerList.size()+serviceList.size()+commentList.size()+moreList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from the section lists in getView, so no row object is returned
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 7;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starting at TYPE_1 covers positions 1 to freeList.size(), which no branch below tests
		// explicitly.
		int type = TYPE_1;
		if(position==0){
			type = TYPE_0;
		}else if(position>=1 + freeList.size()){
			if(position<1 +freeList.size()+groupList.size()){
				type = TYPE_2;
			}else if(position<1 +freeList.size()+groupList.size()+shopServerList.size()){
				type = TYPE_3;
			}else if(position<1 +freeList.size()+groupList.size()+shopServerList.size()+serviceList.size()){
				type = TYPE_4;
			}else if (position<1 +freeList.size()+groupList.size()+shopServerList.size()+serviceList.size()+commentList.size()) {
				type = TYPE_5;
			}else if(position<1 +freeList.size()+groupList.size()+shopServerList.size()+serviceList.size()+commentList.size()
					+moreList.size()){
				type = TYPE_6;
			}
		}
		return type;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type gets set. The others stay null, and the binding
		// switch for that type never touches them.
		TopViewHolder topHolder = null;
		FreeViewHolder freeHolder =null;
		GroupViewHolder groupHolder = null;
		ServiceViewHolder serviceHolder = null;
		ShopViewHolder shopHolder = null;
		CommentViewHolder commentHolder = null;
		MoreViewHolder moreHolder = null;
		int type = getItemViewType(position);
		// Because getItemViewType and getViewTypeCount are implemented, a recycled convertView
		// comes from a row of the same type, which is what makes the tag casts in the reuse branch
		// valid.
		if(convertView == null){
			switch (type) {
			case TYPE_0://顶部区域
				convertView = View.inflate(context, R.layout.item_new_merchant_info_top, null);
				break;
			case TYPE_1://免费区域
				convertView = View.inflate(context, R.layout.item_new_merchant_info_free, null);
				break;
			case TYPE_2://套餐区域
				convertView = View.inflate(context, R.layout.item_new_merchant_info_group, null);
				break;
			case TYPE_3://服务设施
				convertView = View.inflate(context, R.layout.t_item_merchant_info_service, null);
				break;
			case TYPE_4://商家服务选项
				convertView = View.inflate(context, R.layout.item_new_merchant_info_service, null);
				break;
			case TYPE_5://用户评论
				convertView = View.inflate(context, R.layout.item_new_merchant_info_comment_list, null);
				break;
			case TYPE_6://猜你喜欢
				convertView = View.inflate(context, R.layout.item_new_merchant_info_more, null);
				break;

			default:
				break;
			}
			// Each holder looks up its views once and is stored as the view's tag, so rebinding a
			// reused row needs no further lookups.
			switch (type) {
			case TYPE_0:
				topHolder = new TopViewHolder();
				topHolder.addressLayout = ViewHelper.getView(convertView, R.id.ll_business_info_address);
				topHolder.addressTextView = ViewHelper.getView(convertView, R.id.tv_business_info_address);
				topHolder.distanceTextView = ViewHelper.getView(convertView, R.id.tv_business_info_distance);
				topHolder.phoneTextView = ViewHelper.getView(convertView, R.id.tv_business_info_phone);
				topHolder.callTextView = ViewHelper.getView(convertView, R.id.tv_business_info_call);

				convertView.setTag(topHolder);
				break;
			case TYPE_1:
				freeHolder = new FreeViewHolder();
				freeHolder.free_hintTextView = ViewHelper.getView(convertView, R.id.tv_business_info_free_hint);
				freeHolder.freeLayout = ViewHelper.getView(convertView, R.id.ll_business_free);
				freeHolder.free_roundImageView = ViewHelper.getView(convertView, R.id.iv_business_free_image);
				freeHolder.free_titleTextView = ViewHelper.getView(convertView, R.id.tv_business_free_name);
				freeHolder.free_priceTextView = ViewHelper.getView(convertView, R.id.tv_business_free_price);
				freeHolder.free_numTextView = ViewHelper.getView(convertView, R.id.tv_business_free_num);
				freeHolder.free_moreLayout = ViewHelper.getView(convertView, R.id.ll_business_info_free_more);
				freeHolder.free_moreTextView = ViewHelper.getView(convertView, R.id.tv_business_info_free_more);
				convertView.setTag(freeHolder);
				break;
			case TYPE_2:
				groupHolder = new GroupViewHolder();
				groupHolder.group_hintTextView = ViewHelper.getView(convertView, R.id.tv_business_info_group_hint);
				groupHolder.groupLayout = ViewHelper.getView(convertView, R.id.ll_business_group);
				groupHolder.group_roundImageView = ViewHelper.getView(convertView, R.id.iv_business_group_image);
				groupHolder.group_titleTextView = ViewHelper.getView(convertView, R.id.tv_business_group_name);
				groupHolder.group_price_marketTextView = ViewHelper.getView(convertView, R.id.tv_business_group_price_original);
				groupHolder.group_priceTextView = ViewHelper.getView(convertView, R.id.tv_business_group_price);
				groupHolder.group_saleTextView = ViewHelper.getView(convertView, R.id.tv_business_group_num);
				groupHolder.group_moreLayout = ViewHelper.getView(convertView, R.id.ll_business_info_group_more);
				groupHolder.group_moreTextView = ViewHelper.getView(convertView, R.id.tv_business_info_group_more);
				convertView.setTag(groupHolder);
				break;
			case TYPE_3:
				shopHolder = new ShopViewHolder();
				shopHolder.shop_hintTextView = ViewHelper.getView(convertView, R.id.tv_shop_service_hint);
				shopHolder.shop_titleTextView = ViewHelper.getView(convertView, R.id.tv_shop_service_name);
				convertView.setTag(shopHolder);
				break;
			case TYPE_4:
				serviceHolder = new ServiceViewHolder();
				serviceHolder.service_hintTextView = ViewHelper.getView(convertView, R.id.tv_business_info_service_hint);
				serviceHolder.service_titleTextView = ViewHelper.getView(convertView, R.id.tv_business_service_name);
				serviceHolder.service_priceTextView = ViewHelper.getView(convertView, R.id.tv_business_service_price);
				serviceHolder.service_moreLayout = ViewHelper.getView(convertView, R.id.ll_business_service_more);
				serviceHolder.service_moreTextView = ViewHelper.getView(convertView, R.id.tv_business_service_more);
				convertView.setTag(serviceHolder);
				break;
			case TYPE_5:
				commentHolder = new CommentViewHolder();
				commentHolder.comment_hintTextView = ViewHelper.getView(convertView, R.id.tv_business_info_comm_hint);
				commentHolder.comment_circleImageView = ViewHelper.getView(convertView, R.id.iv_business_comm_image);
				commentHolder.comment_titleTextView = ViewHelper.getView(convertView, R.id.tv_business_comm_name);
				commentHolder.comment_timeTextView = ViewHelper.getView(convertView, R.id.tv_business_comm_time);
				commentHolder.comment_ratingBar = ViewHelper.getView(convertView, R.id.rb_business_comment);
				commentHolder.comment_contentTextView = ViewHelper.getView(convertView, R.id.tv_business_comm_content);
				commentHolder.comment_galleryGridView = ViewHelper.getView(convertView, R.id.gv_business_gallery);
				convertView.setTag(commentHolder);
				break;
			case TYPE_6:
				moreHolder = new MoreViewHolder();
				moreHolder.introduceTextView = ViewHelper.getView(convertView, R.id.tv_business_info_introduce_hint);
				moreHolder.more_bottomLayout = ViewHelper.getView(convertView, R.id.ll_business_info_more_bottom);
				moreHolder.more_hintTextView = ViewHelper.getView(convertView, R.id.tv_business_info_more_hint);
				moreHolder.moreLayout = ViewHelper.getView(convertView, R.id.ll_business_more);
				moreHolder.more_roundImageView = ViewHelper.getView(convertView, R.id.iv_business_more_image);
				moreHolder.more_titleTextView = ViewHelper.getView(convertView, R.id.tv_business_more_name);
				moreHolder.more_nameTextView = ViewHelper.getView(convertView, R.id.tv_business_more_service_name);
				moreHolder.more_price_marketTextView = ViewHelper.getView(convertView, R.id.tv_business_more_price_original);
				moreHolder.more_priceTextView = ViewHelper.getView(convertView, R.id.tv_business_more_price);
				moreHolder.more_saleTextView = ViewHelper.getView(convertView, R.id.tv_business_more_num);
				convertView.setTag(moreHolder);
				break;

			default:
				break;
			}
		}else {
			switch (type) {
			case TYPE_0:
				topHolder = (TopViewHolder) convertView.getTag();
				break;
			case TYPE_1:
				freeHolder = (FreeViewHolder) convertView.getTag();
				// Reused image views are reset to the default drawable before the next load
				// starts, so a picture from an earlier row does not show while the new one loads.
				freeHolder.free_roundImageView.setImageResource(R.drawable.default_image);
				break;
			case TYPE_2:
				groupHolder = (GroupViewHolder) convertView.getTag();
				groupHolder.group_roundImageView.setImageResource(R.drawable.default_image);
				break;
			case TYPE_3:
				shopHolder = (ShopViewHolder) convertView.getTag();
				break;
			case TYPE_4:
				serviceHolder = (ServiceViewHolder) convertView.getTag();
				break;
			case TYPE_5:
				commentHolder = (CommentViewHolder) convertView.getTag();
				commentHolder.comment_circleImageView.setImageResource(R.drawable.default_image);
				break;
			case TYPE_6:
				moreHolder = (MoreViewHolder) convertView.getTag();
				moreHolder.more_roundImageView.setImageResource(R.drawable.default_image);
				break;

			default:
				break;
			}
		}
		switch (type) {
		case TYPE_0:
			setBaseInfo(topHolder,model);
			break;
		case TYPE_1:
			// Free items start right after the header, so the list index is the position minus 1.
			NewMerchantFreeAndGroupModel freeModel = freeList.get(position-1);
			// initFreeList sets the top flag on the first item only, so the heading with the total
			// free count appears once per section.
			if(freeModel.isShowTopIgnore()){
				freeHolder.free_hintTextView.setVisibility(View.VISIBLE);
				freeHolder.free_hintTextView.setText(String.format(context.getString(R.string.new_format_business_info_free), model.getFree_count()));
			}else {
				freeHolder.free_hintTextView.setVisibility(View.GONE);
			}
			// The listener gets the absolute position and recomputes the list index when clicked.
			freeHolder.freeLayout.setOnClickListener(new OnSingleClickListener(position, model));
			imageUtils.loadImage(R.drawable.default_image_big, freeModel.getService_img(), freeHolder.free_roundImageView, true);
			freeHolder.free_titleTextView.setText(freeModel.getService_name());
			freeHolder.free_priceTextView.setText(String.format(context.getString(R.string.new_format_business_info_free_price),
					freeModel.getService_mark_price()));
			//已领取
			freeHolder.free_numTextView.setText(String.format(context.getString(R.string.new_format_business_info_free_num),
					freeModel.getSale_num()));
			// The bottom flag is set only on the third item while the section is collapsed. It
			// shows the "more" row with the hidden-item count that initFreeList stored in
			// free_moreIgnore, and clicking that row expands the section.
			if(freeModel.isShowBottomIgnore()){
				freeHolder.free_moreLayout.setVisibility(View.VISIBLE);
				freeHolder.free_moreLayout.setOnClickListener(new OnSingleClickListener(position, model));
				freeHolder.free_moreTextView.setText(String.format(context.getString(R.string.new_format_business_info_service_free), model.getFree_moreIgnore()));
			}else {
				freeHolder.free_moreLayout.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			// Subtract the header and the free section. With 3 free items, position 4 maps to
			// package index 0.
			NewMerchantFreeAndGroupModel groupModel = groupList.get(position-freeList.size()-1);
			if(groupModel.isShowTopIgnore()){
				groupHolder.group_hintTextView.setVisibility(View.VISIBLE);
				groupHolder.group_hintTextView.setText(String.format(context.getString(R.string.new_format_business_info_group), model.getGroup_count()));
			}else {
				groupHolder.group_hintTextView.setVisibility(View.GONE);
			}
			groupHolder.groupLayout.setOnClickListener(new OnSingleClickListener(position, model));
			imageUtils.loadImage(R.drawable.default_image_big, groupModel.getService_img(), groupHolder.group_roundImageView, true);
			groupHolder.group_titleTextView.setText(groupModel.getService_name());
			groupHolder.group_price_marketTextView.setText(String.format(context.getString(R.string.new_format_business_info_group_price),
					groupModel.getService_mark_price()));
			groupHolder.group_priceTextView.setText(String.format(context.getString(R.string.new_format_business_info_group_price),
					groupModel.getService_price()));
			// OR-ing the strike-through flag into the existing paint flags keeps the other flags.
			// It changes nothing when a reused view already has it.
			groupHolder.group_price_marketTextView.getPaint().setFlags(groupHolder.group_price_marketTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			groupHolder.group_saleTextView.setText(String.format(context.getString(R.string.new_format_service_info_sale), groupModel.getSale_num()));
			if(groupModel.isShowBottomIgnore()){
				groupHolder.group_moreLayout.setVisibility(View.VISIBLE);
				groupHolder.group_moreLayout.setOnClickListener(new OnSingleClickListener(position, model));
				groupHolder.group_moreTextView.setText(String.format(context.getString(R.string.new_format_business_info_group_more),
						model.getGroup_moreIgnore()));
			}else {
				groupHolder.group_moreLayout.setVisibility(View.GONE);
			}
			break;
		case TYPE_3:
			// Amenity rows get no listener; only the heading on the first row and the name are
			// bound.
			TMerchantShopServerListModel shopServerListModel = shopServerList.get(position-freeList.size()-groupList.size()-1);
			if(shopServerListModel.isShowTop()){
				shopHolder.shop_hintTextView.setVisibility(View.VISIBLE);
				shopHolder.shop_hintTextView.setText(context.getString(R.string.t_shop_service));
			}else {
				shopHolder.shop_hintTextView.setVisibility(View.GONE);
			}
			shopHolder.shop_titleTextView.setText(shopServerListModel.getName());
			break;
		case TYPE_4:
			// Subtract the header plus the free, package and amenity sections to reach the service
			// index.
			NewMerchantServiceListMdoel serviceMdoel = serviceList.get(position-freeList.size()-groupList.size()-shopServerList.size()-1);
			if(serviceMdoel.isShowTopIgnore()){
				serviceHolder.service_hintTextView.setVisibility(View.VISIBLE);
				serviceHolder.service_hintTextView.setText(String.format(context.getString(R.string.new_format_business_info_service), model.getService_list_count()));
			}else {
				serviceHolder.service_hintTextView.setVisibility(View.GONE);
			}
			serviceHolder.service_titleTextView.setText(serviceMdoel.getService_name());
			serviceHolder.service_priceTextView.setText(String.format(context.getString(R.string.new_format_business_info_service_price),
					serviceMdoel.getService_price()));
			// As with free items, the "more" row appears only on the third visible option while
			// the section is collapsed.
			if(serviceMdoel.isShowBottomIgnore()){
				serviceHolder.service_moreLayout.setVisibility(View.VISIBLE);
				serviceHolder.service_moreLayout.setOnClickListener(new OnSingleClickListener(position, model));
				serviceHolder.service_moreTextView.setText(String.format(context.getString(R.string.new_format_business_info_service_more), model.getService_moreIgnore()));
			}else {
				serviceHolder.service_moreLayout.setVisibility(View.GONE);
			}
			break;
		case TYPE_5:
			// Subtract the header and the four sections before comments.
			NewServiceCommentListModel commentModel = commentList.get(position-freeList.size()-groupList.size()-shopServerList.size()-serviceList.size()-1);
			imageUtils.loadImage(R.drawable.default_image, commentModel.getUser_image(), commentHolder.comment_circleImageView, true);
			// Unlike the other sections there is no top-flag check here. Every comment row gets
			// the heading text and the listener that opens the merchant's full comment list.
			commentHolder.comment_hintTextView.setText(String.format(context.getString(R.string.new_format_business_info_comm),
					model.getComment_count()));
			// 进入全部评论
			commentHolder.comment_hintTextView.setOnClickListener(new OnSingleClickListener(position, model));
			commentHolder.comment_titleTextView.setText(commentModel.getNick_name());
			// The two pattern strings and the comment's add_time are passed to FormatUtils, and
			// the result is shown as is.
			String time = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss",
					"yyyy-MM-dd", commentModel.getAdd_time());
			commentHolder.comment_timeTextView.setText(time);
			commentHolder.comment_ratingBar.setRating(WJHStr2NumUtils.getFloat(commentModel.getScore(), 0));
			commentHolder.comment_contentTextView.setText(commentModel.getComment_content());
			List<NewServiceCommentGalleryListModel> galleryList = commentModel.getComment_gallery();
			// A new photo adapter is built on every bind; comments without photos hide the grid.
			if(galleryList!=null&&galleryList.size()>0){
				commentHolder.comment_galleryGridView.setVisibility(View.VISIBLE);
				commentHolder.comment_galleryGridView.setAdapter(new NewMerchantCommentPhotoListAdapter(context, galleryList));
			}else {
				commentHolder.comment_galleryGridView.setVisibility(View.GONE);
			}
			// The listener is set even when the grid is hidden. It keeps this row's position so
			// the comment can be found again on a tap.
			commentHolder.comment_galleryGridView.setOnItemClickListener(new ItemClickListener(position));
			break;
		case TYPE_6:
			// Subtract the header and all five earlier sections. With the getCount example,
			// position 9 gives index 0.
			NewMerchantMoreServiceListModel moreModel = moreList.get(position-freeList.size()-groupList.size()-shopServerList.size()-serviceList.size()-commentList.size()-1);
			// 商家介绍
			if(moreModel.isShowIntroduceIgnore()){
				moreHolder.introduceTextView.setVisibility(View.VISIBLE);
				moreHolder.introduceTextView.setOnClickListener(new OnSingleClickListener(position, model));
			}else {
				moreHolder.introduceTextView.setVisibility(View.GONE);
			}

			// The placeholder has no merchant data, so this break skips every binding below for
			// it.
			if(moreModel.isHideBottomIgnore()){
				moreHolder.more_bottomLayout.setVisibility(View.GONE);
				break;
			}else {
				moreHolder.more_bottomLayout.setVisibility(View.VISIBLE);

			}
			if(moreModel.isShowTopIgnore()){
				moreHolder.more_hintTextView.setVisibility(View.VISIBLE);
				moreHolder.more_hintTextView.setText(context.getString(R.string.new_business_info_service_more));
			}else {
				moreHolder.more_hintTextView.setVisibility(View.GONE);
			}
			moreHolder.moreLayout.setOnClickListener(new OnSingleClickListener(position, model));
			imageUtils.loadImage(R.drawable.default_image_big, moreModel.getService_img(), moreHolder.more_roundImageView, true);
			moreHolder.more_titleTextView.setText(moreModel.getMerchant_name());
			moreHolder.more_nameTextView.setText(moreModel.getService_name());
			moreHolder.more_price_marketTextView.setText(String.format(context.getString(R.string.new_format_business_info_group_price),
					moreModel.getService_mark_price()));
			moreHolder.more_price_marketTextView.getPaint().setFlags(moreHolder.more_price_marketTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			Log.i("xiao", "type=="+moreModel.getService_type());
			// A service type of "0" shows the free-price string in place of a price; any other
			// type shows the formatted service_price.
			if(moreModel.getService_type().equals("0")){
				moreHolder.more_priceTextView.setText(context.getString(R.string.new_format_business_info_group_price_free));
			}else {
				moreHolder.more_priceTextView.setText(String.format(context.getString(R.string.new_format_business_info_group_price),
						moreModel.getService_price()));
			}
			// 距离
			String la = UserInfoUtils.getUserInfo(context, "la");
			String lo = UserInfoUtils.getUserInfo(context, "lo");
			if(!"0".equals(la)&&!"0".equals(lo)){
				moreHolder.more_saleTextView.setText(moreModel.getDistance());
			}else {
				moreHolder.more_saleTextView.setText(R.string.location_error);
			}
			break;

		default:
			break;
		}
		return convertView;
	}
	//商户头部信息
	private void setBaseInfo(TopViewHolder holder,NewMerchanInfoModel model) {
		// Position 0 is passed because header clicks are dispatched by view id alone and never
		// read the position.
		holder.addressLayout.setOnClickListener(new OnSingleClickListener(0, model));
		holder.addressTextView.setText(model.getMerchant_address());
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		if(!"0".equals(la)&&!"0".equals(lo)){
			holder.distanceTextView.setText(model.getDistance());
		}else {
			holder.distanceTextView.setText(R.string.location_error);
		}
		// The call view does not dial directly; its listener opens showTelDialog with the merchant
		// number.
		holder.phoneTextView.setText(String.format(context.getString(R.string.new_format_business_info_phone), model.getMerchant_tel()));
		holder.callTextView.setOnClickListener(new OnSingleClickListener(0, model));
	}
	//初始化免费数据
	private void initFreeList(NewMerchanInfoModel model) {
		// The model flag picks the branch: true builds the collapsed section, and false means a
		// "more" click is asking for the full list.
		if(model.isShowFreeMoreIgnore()){
			// Cleared before building, so the next call, from the "more" click, goes to the
			// expanding branch.
			this.model.setShowFreeMoreIgnore(false);
			List<NewMerchantFreeAndGroupModel> freeModels = model.getFree_service_list();
			if(freeModels!=null&&freeModels.size()>0){
				// With more than three items, only the first three are added to freeList. They are
				// the model's own item objects, so setting their flags also changes the model's
				// items.
				if(freeModels.size()>3){
					NewMerchantFreeAndGroupModel freeModel;
					for (int i = 0; i < 3; i++) {
						freeModel = new NewMerchantFreeAndGroupModel();
						// The newly created object is replaced at once by the model's item.
						freeModel = freeModels.get(i);
						freeList.add(freeModel);
					}
					freeList.get(0).setShowTopIgnore(true);
					freeList.get(2).setShowBottomIgnore(true);
					// The hidden count is stored as a string on the model for the "more" row text;
					// for 5 items this stores "2".
					this.model.setFree_moreIgnore(freeModels.size()-3+"");
				}else {
					// With one to three items, freeList becomes the model's list itself and no
					// bottom flag is set, so no "more" row appears.
					freeModels.get(0).setShowTopIgnore(true);
					freeList = freeModels;
				}
			}
		}else {
			// Expanding: the flag returns to true and the full model list replaces the three-item
			// list. The third item now sits in the middle of the section, so its bottom flag is
			// cleared to hide the "more" row.
			this.model.setShowFreeMoreIgnore(true);
			freeList = this.model.getFree_service_list();
			freeList.get(2).setShowBottomIgnore(false);
		}
	}
	//初始化套餐
	private void initGroupList(NewMerchanInfoModel model) {
		// Unlike initFreeList, this starts from a fresh empty list each call, so a model with no
		// packages yields an empty section.
		groupList = new ArrayList<NewMerchantFreeAndGroupModel>();
		Log.i("initGroupList", "initGroupList=="+this.model.isShowGroupMoreIgnore()+"=="+model.isShowGroupMoreIgnore());
		if(model.isShowGroupMoreIgnore()){
			this.model.setShowGroupMoreIgnore(false);
			List<NewMerchantFreeAndGroupModel> groupModels = model.getGroup_service_list();
			if(groupModels!=null&&groupModels.size()>0){
				if(groupModels.size()<=3){
					groupList = groupModels;
					groupList.get(0).setShowTopIgnore(true);
				}else if(groupModels.size()>3){
					Log.i("initGroupList", "initGroupList==");
					NewMerchantFreeAndGroupModel groupModel;
					for (int i = 0; i < 3; i++) {
						groupModel = new NewMerchantFreeAndGroupModel();
						groupModel = groupModels.get(i);
						// The flags are set inside the loop here rather than after it, with the
						// same effect as in the free and service lists.
						if(i==0){
							groupModel.setShowTopIgnore(true);
						}else if(i==2){
							groupModel.setShowBottomIgnore(true);
						}
						groupList.add(groupModel);
					}
					// The hidden package count goes into group_moreIgnore for the "more" row text.
					this.model.setGroup_moreIgnore(groupModels.size()-3+"");
				}
			}
		}else {
			// Expanding branch: the full model list replaces the three visible packages, and the
			// "more" row is hidden by clearing the third item's bottom flag.
			this.model.setShowGroupMoreIgnore(true);
			groupList = this.model.getGroup_service_list();
			groupList.get(2).setShowBottomIgnore(false);
		}
	}
	//初始化商家设施信息
	private void initShopServiceList(NewMerchanInfoModel model) {
		// Each amenity field equal to "1" adds one display-only row named by a string resource.
		// The order of these checks is the display order.
		if(model.getIs_free_park().equals("1")){
			TMerchantShopServerListModel shopServerListModel = new TMerchantShopServerListModel();
			shopServerListModel.setName(context.getString(R.string.new_park_free));
			shopServerList.add(shopServerListModel);
		}
		if(model.getIs_have_wifi().equals("1")){
			TMerchantShopServerListModel shopServerListModel = new TMerchantShopServerListModel();
			shopServerListModel.setName(context.getString(R.string.new_wifi_free));
			shopServerList.add(shopServerListModel);
		}
		// This test uses free_count rather than a yes/no field: any value other than "0" adds the
		// sharing row.
		if(!model.getFree_count().equals("0")){
			TMerchantShopServerListModel shopServerListModel = new TMerchantShopServerListModel();
			shopServerListModel.setName(context.getString(R.string.new_share_free));
			shopServerList.add(shopServerListModel);
		}
		if (model.getIs_single_room_service().equals("1")) {
			TMerchantShopServerListModel shopServerListModel = new TMerchantShopServerListModel();
			shopServerListModel.setName(context.getString(R.string.new_house_single));
			shopServerList.add(shopServerListModel);
		}
		// Only the first amenity row gets the heading.
		if(shopServerList!=null&&shopServerList.size()>0){
			shopServerList.get(0).setShowTop(true);
		}
	}
	//初始化商家服务选项
	private void initServiceList(NewMerchanInfoModel model) {
		// Same collapse-then-expand scheme as initFreeList, applied to service options, with the
		// hidden count stored in service_moreIgnore.
		if(model.isShowServiceMoreIgnore()){
			this.model.setShowServiceMoreIgnore(false);
			List<NewMerchantServiceListMdoel> serviceMdoels = model.getService_list();
			if(serviceMdoels!=null&&serviceMdoels.size()>0){
				if(serviceMdoels.size()>3){
					NewMerchantServiceListMdoel serviceMdoel;
					for (int i = 0; i < 3; i++) {
						serviceMdoel = new NewMerchantServiceListMdoel();
						serviceMdoel = serviceMdoels.get(i);
						serviceList.add(serviceMdoel);
					}
					serviceList.get(0).setShowTopIgnore(true);
					serviceList.get(2).setShowBottomIgnore(true);
					this.model.setService_moreIgnore(serviceMdoels.size()-3+"");
				}else {
					serviceList = serviceMdoels;
					serviceList.get(0).setShowTopIgnore(true);
				}
			}
		}else {
			// Expanding branch: the full service list replaces the three visible options, and the
			// third item's "more" row is hidden.
			this.model.setShowServiceMoreIgnore(true);
			serviceList = this.model.getService_list();
			serviceList.get(2).setShowBottomIgnore(false);
		}
	}
	/*-------------顶部区域布局---------------*/
	public class TopViewHolder {
		LinearLayout addressLayout;
		TextView addressTextView;
		TextView distanceTextView;
		TextView phoneTextView;
		TextView callTextView;
		AtMostGridView gridView;
	}
	/*-----------免费所需布局--------------*/
	public class FreeViewHolder {
		TextView free_hintTextView;
		LinearLayout freeLayout;
		RoundImageView free_roundImageView;
		TextView free_titleTextView;
		TextView free_priceTextView;//原价
		TextView free_numTextView;
		LinearLayout free_moreLayout;
		TextView free_moreTextView;
	}
	/*--------------套餐所需布局-----------------*/
	public class GroupViewHolder{
		TextView group_hintTextView;
		LinearLayout groupLayout;
		RoundImageView group_roundImageView;
		TextView group_titleTextView;
		TextView group_price_marketTextView;
		TextView group_priceTextView;//现价
		TextView group_saleTextView;
		LinearLayout group_moreLayout;
		TextView group_moreTextView;
	}
	/*-----------------服务布局----------------*/
	public class ShopViewHolder{
		TextView shop_hintTextView;
		TextView shop_titleTextView;
	}
	public class ServiceViewHolder{
		TextView service_hintTextView;
		TextView service_titleTextView;
		TextView service_priceTextView;
		LinearLayout service_moreLayout;
		TextView service_moreTextView;
	}
	/*-----------------评论布局----------------*/
	public class CommentViewHolder{
		TextView comment_hintTextView;
		CircleImageView comment_circleImageView;
		TextView comment_titleTextView;
		TextView comment_timeTextView;
		RatingBar comment_ratingBar;
		TextView comment_contentTextView;
		AtMostGridView comment_galleryGridView;
	}
	/*--------------更多布局--------------*/
	public class MoreViewHolder{
		TextView introduceTextView;
		LinearLayout more_bottomLayout;
		TextView more_hintTextView;
		LinearLayout moreLayout;
		RoundImageView more_roundImageView;
		TextView more_titleTextView;
		TextView more_nameTextView;
		TextView more_price_marketTextView;
		TextView more_priceTextView;
		TextView more_saleTextView;
		LinearLayout more_moreLayout;
		TextView more_moreTextView;
	}
	
	/**
	 * One listener type serves every clickable view. The view id chooses the action, and the
	 * stored position is turned back into a list index with the same subtractions getView uses.
	 */
	private class OnSingleClickListener implements View.OnClickListener{

		private int position;
		private NewMerchanInfoModel infoModel;

		public OnSingleClickListener(int posi,NewMerchanInfoModel model) {
			position = posi;
			infoModel = model;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_business_info_address:
				Intent mapIntent = new Intent(context, MapActivity.class);
				mapIntent.putExtra("la", infoModel.getLat());
				mapIntent.putExtra("lo", infoModel.getLng());
				mapIntent.putExtra("title", infoModel.getMerchant_name());
				context.startActivity(mapIntent);
				break;
			case R.id.tv_business_info_call:
				// Reads the adapter's model field; infoModel is that same object in every listener
				// created in this adapter.
				showTelDialog(model.getMerchant_tel());
				break;
			case R.id.tv_business_info_comm_hint:
				Intent commIntent = new Intent(context, NewCommentListActivity.class);
				commIntent.putExtra("id", model.getMerchant_id());
				commIntent.putExtra("type", "0");
				context.startActivity(commIntent);
				break;
			case R.id.ll_business_free:
				Intent freeIntent = new Intent(context, NewServiceDetailActivity.class);
				// Position minus 1 gives the free-list index, as in getView.
				freeIntent.putExtra("id", freeList.get(this.position-1).getService_id());
				context.startActivity(freeIntent);
				break;
			case R.id.ll_business_info_free_more:
				// While the free flag is false this takes the expanding branch.
				// notifyDataSetChanged then has the view call getCount and getView again with the
				// larger section.
				initFreeList(infoModel);
				notifyDataSetChanged();
				break;
			case R.id.ll_business_group:
				Intent groupIntent = new Intent(context, NewServiceDetailActivity.class);
				// Subtract the header and the free section, matching the package lookup in
				// getView.
				groupIntent.putExtra("id", groupList.get(position-freeList.size()-1).getService_id());
				context.startActivity(groupIntent);
				break;
			case R.id.ll_business_info_group_more:
				initGroupList(infoModel);
				notifyDataSetChanged();
				break;
			case R.id.tv_business_info_introduce_hint:
				Intent urlIntent = new Intent(context, SystemMessageDetailActivity.class);
				urlIntent.putExtra("url", model.getDetail_url());
				urlIntent.putExtra("title", model.getMerchant_name());
				urlIntent.putExtra("is_new", true);
				context.startActivity(urlIntent);
				break;
			case R.id.ll_business_more:
				Intent moreIntent = new Intent(context, NewMerchantDetailActivity.class);
				// Subtract the header and all five earlier sections to find the recommended
				// merchant's id.
				moreIntent.putExtra("id", moreList.get(position-freeList.size()-groupList.size()-shopServerList.size()
						-serviceList.size()-commentList.size()-1).getMerchant_id());
				context.startActivity(moreIntent);
				break;
			case R.id.ll_business_service_more:
				// Like the free and package cases, this expands the service section and then
				// refreshes every row.
				initServiceList(infoModel);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Shows a confirmation dialog with the formatted number. The first listener dismisses it and
	 * opens the dialer through ACTION_DIAL with a tel: URI, which fills in the number without
	 * placing the call; the second listener only dismisses.
	 */
	private void showTelDialog(final String tel) {
		String msg = String.format(context.getString(R.string.new_format_tel), tel);
		OnOptionDialogClickListener lc = new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
				context.startActivity(intent);
			}
		};
		OnOptionDialogClickListener cc = new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		};
		DialogUtils.showOptionDialog(context, msg, lc, cc, true);
	}

	/**
	 * Opens the image viewer for a photo tapped in a comment's gallery grid.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{
		private int posi;

		public ItemClickListener(int position) {
			posi = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			// posi is the adapter row captured at bind time. Subtracting the header and the
			// earlier section sizes gives the comment index, while the click's own position is the
			// tapped photo within that comment.
			List<NewServiceCommentGalleryListModel> imageModels = commentList.get(posi - 1 - freeList.size()
					- groupList.size() - shopServerList.size() - serviceList.size())
					.getComment_gallery();
			// Both lists keep gallery order, so the tapped photo position points to the same
			// picture in each.
			for (int i = 0; i < imageModels.size(); i++) {
				bigList.add(imageModels.get(i).getBig_img());
				smallList.add(imageModels.get(i).getSource_img());
			}

			Intent intent = new Intent(context, ImageBrowerActivity.class);
			// ArrayList implements Serializable, which makes this cast valid for the extras.
			intent.putExtra("small", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			intent.putExtra("posi", position);
			context.startActivity(intent);
		}
	}
}
