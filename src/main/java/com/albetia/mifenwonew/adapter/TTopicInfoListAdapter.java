/*
 * Builds the rows of a topic detail list: one header row with the author and text, one row per
 * topic image, a bar with report and praise buttons and a reply summary, then one row per comment.
 * The row kind is derived from the position alone by getItemViewType. getView inflates each row,
 * caches its holder in the view tag and binds it through the setBase* methods and setCommentInfo.
 * Praise taps run a blocking request on a new thread and post the result code to the handler,
 * which updates the text view and the shared infoList or commentList entry. Reply taps hand the
 * target comment to the hosting TTopicInfoActivity.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.EventReportActivity;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.TopicCommentGalleryListModel;
import com.albetia.mifenwonew.model.TopicCommentListModel;
import com.albetia.mifenwonew.model.TopicDetailTopModel;
import com.albetia.mifenwonew.model.TopicFirstCommentListModel;
import com.albetia.mifenwonew.model.TopicGalleryListModel;
import com.albetia.mifenwonew.model.TopicInfoModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound to a TTopicInfoActivity rather than a plain Context because the reply handlers call that
 * activity's showSoftInputMode and changeIsChild.
 */
public class TTopicInfoListAdapter extends BaseAdapter {

	/**
	 * Values for Message.what that tell the handler whether a result belongs to a comment praise
	 * (PRAISE) or to the topic praise (TOPIC_PRAISE).
	 */
	private final int PRAISE = 4, TOPIC_PRAISE = 5;
	/**
	 * Row kinds are header, topic image, bottom bar and comment. They must stay within 0 to
	 * getViewTypeCount() - 1, because ListView uses them as indexes into its recycler.
	 */
	private final int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3;

	/**
	 * Only the first entry is read. It supplies the header, the bottom bar and the topic id used
	 * for report and praise.
	 */
	private List<TopicDetailTopModel> infoList;

	/**
	 * One row per entry, placed right after the header.
	 */
	private List<TopicGalleryListModel> galleryList;

	/**
	 * One row per entry, after the bottom bar. Praise results edit these entries in place, so a
	 * later rebind shows the new count.
	 */
	private List<TopicCommentListModel> commentList;

	private HHImageUtils imageUtils;
	private TTopicInfoActivity context;

	private static TopicFirstCommListAdapter adapter;

	/**
	 * Keeps the lists returned by the model's getters. getCount calls size() on the gallery and
	 * comment lists, so both must be non-null.
	 */
	public TTopicInfoListAdapter(TTopicInfoActivity context, TopicInfoModel model) {
		this.context = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		this.infoList = model.getTopicinfolist();
		this.galleryList = model.getTopicgallery();
		this.commentList = model.getTopiccomment();
	}

	@Override
	public int getCount() {
		// The header and bottom bar rows are counted even when infoList is empty. For example, 3
		// images and 5 comments give 3 + 2 + 5 = 10 rows.
		return galleryList.size() + 2 + commentList.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object is exposed, and getItemId simply returns the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Layout by position, for example with 2 images and 3 comments: 0 is the header, 1 to 2
		// are images, 3 is the bottom bar and 4 to 6 are comments. A position outside getCount()
		// falls back to TYPE_1.
		int type = TYPE_1;
		if (position == 0) {
			type = TYPE_0;
		} else if (position >= 1 && position < 1 + galleryList.size()) {
			type = TYPE_1;
		} else if (position >= 1 + galleryList.size() && position < 2 + galleryList.size()) {
			type = TYPE_2;
		} else if (position >= 2 + galleryList.size() && position < 2 + galleryList.size() + commentList.size()) {
			type = TYPE_3;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of TYPE_ values. ListView then only passes back a convertView
		// inflated for the same type, which keeps the tag casts in getView valid.
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopViewHolder topHolder = null;
		GalleryViewHolder galleryHolder = null;
		BottomViewHolder bottomHolder = null;
		CommentViewHolder commentHolder = null;
		final int type = getItemViewType(position);
		// A new row is inflated with a null parent. Its child views are looked up once and kept in
		// a holder, which is set as the view's tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				convertView = View.inflate(context, R.layout.t_item_head_topic_info_top, null);
				break;
			case TYPE_1:
				convertView = View.inflate(context, R.layout.item_topic_info_photo_list, null);
				break;
			case TYPE_2:
				convertView = View.inflate(context, R.layout.t_item_head_topic_info_bottom, null);
				break;
			case TYPE_3:
				convertView = View.inflate(context, R.layout.t_item_topic_reply_list, null);
				break;
			}
			switch (type) {
			case TYPE_0:
				topHolder = new TopViewHolder();
				topHolder.circleImageView = (CircleImageView) ViewHelper.getView(convertView, R.id.img_user_photo);
				topHolder.nickNameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_nick_name);
				topHolder.timeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_publish_time);
				topHolder.levelTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_user_level);
				topHolder.titleTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_title);
				topHolder.contentTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_info_content);
				convertView.setTag(topHolder);
				break;
			case TYPE_1:
				galleryHolder = new GalleryViewHolder();
				galleryHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_topic_info_photo);
				convertView.setTag(galleryHolder);
				break;
			case TYPE_2:
				bottomHolder = new BottomViewHolder();
				bottomHolder.reportTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_info_report);
				bottomHolder.praiseTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_info_praise);
				bottomHolder.noReplyTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_no_reply);
				convertView.setTag(bottomHolder);
				break;
			case TYPE_3:
				commentHolder = new CommentViewHolder();
				commentHolder.userImageView = (CircleImageView) ViewHelper.getView(convertView, R.id.img_user_photo);
				commentHolder.nickNameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_nick_name);
				commentHolder.contentTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_reply_content);
				commentHolder.levelTextView = (ImageView) ViewHelper.getView(convertView, R.id.tv_user_level);
				commentHolder.timeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_reply_time);
				commentHolder.gridView = (AtMostGridView) ViewHelper.getView(convertView, R.id.gv_topic_photo);
				commentHolder.replyTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_reply);
				commentHolder.praiseTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_topic_reply_agree);
				commentHolder.listView = (AtMostListView) ViewHelper.getView(convertView, R.id.lv_topic_reply);
				commentHolder.nameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_merchant_name);
				convertView.setTag(commentHolder);
				break;
			}
		} else {
			// For a recycled row, the holder stored at inflation is reused. The cast holds only
			// because convertView comes from a row of the same type.
			switch (type) {
			case TYPE_0:
				topHolder = (TopViewHolder) convertView.getTag();
				break;
			case TYPE_1:
				galleryHolder = (GalleryViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				bottomHolder = (BottomViewHolder) convertView.getTag();
				break;
			case TYPE_3:
				commentHolder = (CommentViewHolder) convertView.getTag();
				break;
			}
		}
		// The header and the bottom bar both read infoList.get(0). Image and comment rows pass the
		// raw position and map it to a list index themselves.
		switch (type) {
		case TYPE_0:
			if (infoList != null && infoList.size() > 0) {
				setBaseTopInfo(topHolder, infoList.get(0));
			}
			break;
		case TYPE_1:
			if (galleryList != null && galleryList.size() > 0) {
				setBaseGalleryInfo(galleryHolder, position);
			}
			break;
		case TYPE_2:
			if (infoList != null && infoList.size() > 0) {
				setBaseBottomInfo(bottomHolder, infoList.get(0));
			}
			break;
		case TYPE_3:
			if (commentList != null && commentList.size() > 0) {
				setCommentInfo(commentHolder, position);
			}
			break;
		}
		return convertView;
	}

	private void setBaseTopInfo(TopViewHolder holder, TopicDetailTopModel infoModel) {
		// The image URL is the same in both branches; only the placeholder drawable changes with
		// login state.
		if (UserInfoUtils.isLogin(context)) {
			imageUtils.loadImage(R.drawable.login_head, infoModel.getUser_image(), holder.circleImageView,
					UserInfoUtils.isSaveFlow(context));
		} else {
			imageUtils.loadImage(R.drawable.new_found_login_no, infoModel.getUser_image(), holder.circleImageView,
					UserInfoUtils.isSaveFlow(context));
		}
		holder.nickNameTextView.setText(infoModel.getNick_name());
		holder.timeTextView.setText(infoModel.getPublish_time());
		// Shown as "V", the level, a space and the level name. For example, level 3 gives "V3 "
		// followed by the name.
		holder.levelTextView.setText("V" + infoModel.getUser_level() + " " + infoModel.getLevel_name());
		holder.titleTextView.setText(infoModel.getTopic_title());
		// Empty or null content hides the text view. VISIBLE is set back explicitly because the
		// row may be a recycled view that was hidden earlier.
		if (TextUtils.isEmpty(infoModel.getTopic_content())) {
			holder.contentTextView.setVisibility(View.GONE);
		} else {
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setText(infoModel.getTopic_content());
		}
	}

	private void setBaseGalleryInfo(GalleryViewHolder holder, int position) {
		// Row 0 is the header, so image rows start at position 1 and map to galleryList index
		// position - 1.
		TopicGalleryListModel galleryModel = galleryList.get(position - 1);
		// The image size is read from the file name. The code takes the part after the last
		// underscore, splits it at the dot into exactly two parts, then splits the first part at
		// "x". For example, "a_640x480.jpg" gives "640x480.jpg", then "640x480", then width 640
		// and height 480. Any other shape, or a non-number, leaves both at 0.
		String[] underline = galleryModel.getTopic_big_img().split("_");
		int image_width = 0;
		int image_height = 0;
		if (underline.length > 0) {
			String[] w_h = underline[underline.length - 1].split("\\.");
			if (w_h.length == 2) {
				String[] ratio = w_h[0].split("x");
				if (ratio.length == 2) {
					try {
						if (!TextUtils.isEmpty(ratio[0]))
							image_width = Integer.valueOf(ratio[0]);
						if (!TextUtils.isEmpty(ratio[1]))
							image_height = Integer.valueOf(ratio[1]);
					} catch (NumberFormatException e) {
						image_width = 0;
						image_height = 0;
					}
				}
			}
		}
		// The target width is the screen width minus 20 dp.
		int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
		LinearLayout.LayoutParams ll = null;
		// An unknown size gives a square; otherwise the height keeps the image's aspect ratio. For
		// example, width 1020 px and a 640x480 image give ratio 1.333 and height (int)(1020 /
		// 1.333) = 765.
		if (image_width == 0 || image_height == 0) {
			ll = new LinearLayout.LayoutParams(width, width);
		} else {
			float index = (float) image_width / image_height;
			int height = (int) (width / index);
			ll = new LinearLayout.LayoutParams(width, height);
		}
		holder.imageView.setLayoutParams(ll);
		// CENTER_CROP fills the computed box even when the loaded image's real size differs from
		// the parsed one.
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(R.drawable.t_default_image_big, galleryModel.getTopic_big_img(), holder.imageView,
				UserInfoUtils.isSaveFlow(context));
	}

	private void setBaseBottomInfo(BottomViewHolder holder, TopicDetailTopModel infoModel) {
		// An is_praise of "1" marks the topic as praised: blue text and the clicked icon. Any
		// other value gives gray text and the plain icon. getIs_praise() must not return null
		// here.
		if (infoModel.getIs_praise().equals("1")) {
			holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
			holder.praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
			holder.praiseTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
		}

		// The count is shown as the model's string. The handler later parses this displayed text
		// for the topic, so it must hold a plain integer.
		holder.praiseTextView.setText(infoModel.getPraise_count());
		// The praise listener carries the view so the handler can update it. The report listener
		// needs no view, so it gets null.
		holder.praiseTextView.setOnClickListener(new OnSingleItemClickListener(holder.praiseTextView));

		holder.reportTextView.setOnClickListener(new OnSingleItemClickListener(null));
		// The reply summary label depends only on whether any comment exists.
		if (commentList != null && commentList.size() > 0) {
			holder.noReplyTextView.setText(R.string.topic_all_reply);
		} else {
			holder.noReplyTextView.setText(R.string.topic_no_reply);
		}
	}

	@SuppressWarnings("deprecation")
	private void setCommentInfo(CommentViewHolder holder, final int position) {
		// posi counts the rows ahead of the first comment: header and bottom bar (always present,
		// as in getCount) plus one row per gallery image. position - posi is then the
		// index into commentList, which the praise and reply listeners also use.
		int posi = 2;
		if (infoList != null && infoList.size() > 0) {
			posi = 2;
		}
		if (galleryList != null && galleryList.size() > 0) {
			posi += galleryList.size();
		}
		// For example, 2 images put the first comment at row 4, so row 6 reads commentList index
		// 2.
		final TopicCommentListModel model = commentList.get(position - posi);
		if (UserInfoUtils.isLogin(context)) {
			imageUtils.loadImage(R.drawable.login_head, model.getUser_image(), holder.userImageView,
					UserInfoUtils.isSaveFlow(context));
		} else {
			imageUtils.loadImage(R.drawable.new_found_login_no, model.getUser_image(), holder.userImageView,
					UserInfoUtils.isSaveFlow(context));
		}

		holder.nickNameTextView.setText(model.getNick_name());
		holder.contentTextView.setText(model.getContent());
		holder.timeTextView.setText(model.getAdd_time());

		int level = WJHStr2NumUtils.getInt(model.getUser_level(), 1);
		// Only levels 1 to 10 have icons. Any other value shows no icon.
		switch (level) {
		case 1:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_1);
			break;
		case 2:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_2);
			break;
		case 3:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_3);
			break;
		case 4:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_4);
			break;
		case 5:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_5);
			break;
		case 6:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_6);
			break;
		case 7:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_7);
			break;
		case 8:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_8);
			break;
		case 9:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_9);
			break;
		case 10:
			holder.levelTextView.setImageResource(R.drawable.t_use_level_10);
			break;
		default:
			holder.levelTextView.setImageDrawable(null);
			break;
		}
		if (model.getIs_praise().equals("1")) {
			holder.praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
		} else {
			holder.praiseTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
		}
		holder.praiseTextView.setText(model.getPraise_count());
		// Both the listener and the tag carry the comment index. The handler compares its index
		// with this tag, so a view recycled to another comment in the meantime is not updated.
		holder.praiseTextView.setOnClickListener(new PraiseListener(position - posi, holder.praiseTextView));
		holder.praiseTextView.setTag(position - posi);
		// The image area depends on the count. None hides the grid. One image is sized from its
		// thumbnail name in a single column. Two or more use three columns across the screen width
		// minus 100 dp, with the height taken from the content.
		if (model.getCommentgallery().size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		} else if (model.getCommentgallery().size() == 1) {
			holder.gridView.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = null;
			// Same name parsing as setBaseGalleryInfo, applied here to the thumbnail name.
			String thumbImg = model.getCommentgallery().get(0).getComment_thumb_img();
			String[] underline = thumbImg.split("_");
			int image_width = 0;
			int image_height = 0;
			if (underline.length > 0) {
				String s = underline[underline.length - 1];
				String[] w_h = s.split("\\.");
				if (w_h.length == 2) {
					String[] ratio = w_h[0].split("x");
					if (ratio.length == 2) {
						try {
							if (!TextUtils.isEmpty(ratio[0]))
								image_width = Integer.valueOf(ratio[0]);
							if (!TextUtils.isEmpty(ratio[1]))
								image_height = Integer.valueOf(ratio[1]);
						} catch (NumberFormatException e) {
							image_width = 0;
							image_height = 0;
						}
					}
				}
				int width, height;
				// The aspect ratio r stays 1 when either size is unknown.
				float r = 1.0f;
				if (image_width > 0 && image_height > 0) {
					r = Float.valueOf(image_width + "") / Float.valueOf(image_height + "");
				}
				// Landscape images get half the screen width as their width; all others get it as
				// their height. On a 1080 px screen, 800x400 gives r 2 and 540x270, 400x800 gives
				// r 0.5 and 270x540, and an unknown size gives 540x540.
				if (image_width > image_height) {
					width = ScreenUtils.getScreenWidth(context) / 2;
					height = (int) (width / r);
				} else {
					height = ScreenUtils.getScreenWidth(context) / 2;
					width = (int) (height * r);
				}
				params = new LinearLayout.LayoutParams(width, height);
			} else {
				// Integer division is applied in order. With 750 px left after subtracting 110 dp,
				// 750 / 3 / 3 = 83, and 83 times 5 = 415.
				int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 110)) / 3 / 3 * 5;
				params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			// Only the single-image case sets a 10 dp top margin; the multi-image params have
			// none.
			params.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
			holder.gridView.setLayoutParams(params);
			holder.gridView.setNumColumns(1);
			// A new gallery adapter is created on every bind, so a recycled grid shows this
			// comment's images.
			holder.gridView.setAdapter(new TopicCommGalleryListAdapter(context, model.getCommentgallery()));
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gridView.setLayoutParams(params);
			holder.gridView.setNumColumns(3);
			holder.gridView.setAdapter(new TopicCommGalleryListAdapter(context, model.getCommentgallery()));
		}

		// Opens the image browser at the tapped index, passing parallel lists of big and thumbnail
		// URLs for all of this comment's images. ArrayList is Serializable, which this putExtra
		// overload needs.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

		// The replies under the comment get a fresh adapter on each bind. Both reply paths hand
		// this same list and adapter object to the activity.
		final List<TopicFirstCommentListModel> firstModels = model.getFirstcommentlist();
		final TopicFirstCommListAdapter replyAdapter = new TopicFirstCommListAdapter(context, firstModels);
		holder.listView.setAdapter(replyAdapter);
		if (firstModels.size() == 0) {
			holder.listView.setVisibility(View.GONE);
		} else {
			holder.listView.setVisibility(View.VISIBLE);

			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a reply targets that reply's author. The comment id stays this
					// comment's, while the user id and nickname come from the tapped reply.
					SystemUtils.Keyboard(context);
					context.showSoftInputMode(model.getComment_id(), firstModels.get(position).getUser_id(), firstModels
							.get(position).getNick_name());
					context.changeIsChild(true, firstModels, replyAdapter);
				}
			});
		}

		// A merchant id of "0" or empty means no merchant. INVISIBLE keeps the label's space in
		// the layout, unlike GONE. equals is called first, so getMerchant_id() must not return
		// null.
		if (model.getMerchant_id().equals("0") || TextUtils.isEmpty(model.getMerchant_id())) {
			holder.nameTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.nameTextView.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(model.getMerchant_name());
			holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shape_topic_merchant_name, 0, 0, 0);
			holder.nameTextView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
			holder.nameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewMerchantDetailActivity.class);
					intent.putExtra("id", model.getMerchant_id());
					context.startActivity(intent);
				}
			});
		}
		// The reply button targets the comment's own author and also passes the reply list view to
		// the activity.
		ReplyListener rListener = new ReplyListener(position - posi, holder.listView, firstModels, replyAdapter);
		holder.replyTextView.setOnClickListener(rListener);
		holder.userImageView.setOnClickListener(new View.OnClickListener() {// 点击用户头像
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", model.getUser_id());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Holders cache a row's child views so binding skips repeated lookups. Each holder is stored
	 * as the row view's tag.
	 */
	public class TopViewHolder {
		CircleImageView circleImageView;

		TextView nickNameTextView;

		TextView timeTextView;
		TextView levelTextView;
		TextView titleTextView;
		TextView contentTextView;
	}

	public class GalleryViewHolder {
		ImageView imageView;
	}

	public class BottomViewHolder {
		TextView reportTextView;
		TextView praiseTextView;
		TextView noReplyTextView;
	}

	public class CommentViewHolder {
		CircleImageView userImageView;
		TextView nickNameTextView;
		TextView contentTextView;
		/**
		 * Holds the level icon set by setCommentInfo.
		 */
		ImageView levelTextView;
		TextView nameTextView;
		TextView timeTextView;
		AtMostGridView gridView;
		TextView replyTextView;
		TextView praiseTextView;
		AtMostListView listView;
	}

	/**
	 * Handles both bottom bar buttons and branches on the clicked view's id. praiseTextView is
	 * null for the report button, whose branch does not read it.
	 */
	public class OnSingleItemClickListener implements View.OnClickListener {
		private TextView praiseTextView;
		public OnSingleItemClickListener(TextView textView){
			this.praiseTextView = textView;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_topic_info_report:// 举报

				// Report and praise both require login. Without it, the login dialog is shown and
				// nothing is sent.
				if (UserInfoUtils.isLogin(context)) {
					Intent intent = new Intent(context, EventReportActivity.class);
					// The report screen gets this flag and the topic id from infoList's first
					// entry.
					intent.putExtra("is_topic_info", true);
					intent.putExtra("topic_id", infoList.get(0).getTopic_id());
					context.startActivity(intent);
				} else {
					LoginDialog.getInstance(context).showLoginDialog(null);
				}

				break;
			case R.id.tv_topic_info_praise:// 点赞
				if (UserInfoUtils.isLogin(context)) {
					addTopicPraise(praiseTextView);
				} else {
					LoginDialog.getInstance(context).showLoginDialog(null);
				}
				break;
			}
		}
	}

	/**
	 * The request carries no add or cancel flag. The progress text is chosen from the current
	 * is_praise, and the handler decides the outcome from the returned code.
	 */
	private void addTopicPraise(TextView textView) {
		if (infoList.get(0).getIs_praise().equals("1")) {
			TipUtils.showProgressDialog(context, R.string.praise_cancel_wait);
		} else {
			TipUtils.showProgressDialog(context, R.string.praise_wait);
		}
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final TextView praiseTextView = textView;
		// The request blocks, so it runs on a new thread. The result reaches the view only through
		// the handler, not from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result =
						MiFengWoDataManager.addTopicPraise(infoList.get(0).getTopic_id(), user_id, "0");
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "praise result===" + result);
				// obtainMessage sets this handler as the target, so sendMessage delivers the
				// message to it.
				Message msg = handler.obtainMessage();
				msg.what = TOPIC_PRAISE;
				msg.arg1 = code;
				msg.obj = praiseTextView;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Bound per comment row with the comment index and that row's reply list, list view and
	 * adapter.
	 */
	public class ReplyListener implements View.OnClickListener {
		private int position;
		private AtMostListView listView;
		private List<TopicFirstCommentListModel> firstModels;
		private TopicFirstCommListAdapter adapter;

		public ReplyListener(int position, AtMostListView listView,
				List<TopicFirstCommentListModel> firstModels, TopicFirstCommListAdapter adapter) {
			this.position = position;
			this.listView = listView;
			this.firstModels = firstModels;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_topic_reply:
				SystemUtils.Keyboard(context);
				// Unlike a tap on a reply, this targets the comment's author, and the list view is
				// passed to the activity as a fourth argument.
				context.changeIsChild(true, firstModels, adapter, listView);
				context.showSoftInputMode(commentList.get(position).getComment_id(), commentList
						.get(position).getUser_id(), commentList.get(position).getNick_name());
				break;
			}
		}
	}

	/**
	 * Per-row listener holding the comment index and its praise view.
	 */
	public class PraiseListener implements View.OnClickListener {
		private int posi;
		private TextView praiseTextView;

		public PraiseListener(int posi, TextView textView) {
			this.posi = posi;
			this.praiseTextView = textView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_topic_reply_agree:// 点赞
				addTopicPraise(posi, praiseTextView);
				break;
			}
		}
	}

	/**
	 * Comment version of addTopicPraise. The dialog text now depends on the comment's is_praise,
	 * and the comment index travels in arg2 so the handler can update that entry.
	 */
	private void addTopicPraise(final int position, TextView praiseTextView) {
		if (commentList.get(position).getIs_praise().equals("1")) {
			TipUtils.showProgressDialog(context, R.string.praise_cancel_wait);
		} else {
			TipUtils.showProgressDialog(context, R.string.praise_wait);
		}
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final TextView textView = praiseTextView;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result =
						MiFengWoDataManager.addTopicPraise(commentList.get(position).getComment_id(),
								user_id, "1");
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = PRAISE;
				msg.arg1 = code;
				msg.arg2 = position;
				msg.obj = textView;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TipUtils.dismissProgressDialog();
			TextView praiseTextView = (TextView) msg.obj;
			switch (msg.what) {
			case PRAISE:
				switch (msg.arg1) {
				// -1 is shown as a network error, 100 as a successful praise, 101 as a failed
				// praise, 105 as a successful cancel and 104 as a failed cancel. Any other code
				// shows a connection error.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.praise_su);
					// The new count comes from the comment's model, which must parse as an integer:
					// "12" becomes "13". The view is updated only while it still shows that comment.
					int praiseNum = Integer.parseInt(commentList.get(msg.arg2).getPraise_count().trim()) + 1;
					if (Integer.valueOf(msg.arg2).equals(praiseTextView.getTag())) {
						praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
						praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
						praiseTextView.setText(praiseNum + "");
					}
					// The model is updated even when the tag check fails, so the next bind of that
					// comment shows the new state.
					commentList.get(msg.arg2).setPraise_count(praiseNum + "");
					commentList.get(msg.arg2).setIs_praise("1");
					break;
				case 101:
					TipUtils.showToast(context, R.string.praise_fa);
					break;
				case 105:
					TipUtils.showToast(context, R.string.praise_cancle_su);
					// Cancelling lowers the comment's count by one, e.g. "13" becomes "12", and
					// marks the comment as not praised.
					int praiseNum2 =
							Integer.parseInt(commentList.get(msg.arg2).getPraise_count().trim()) - 1;
					if (Integer.valueOf(msg.arg2).equals(praiseTextView.getTag())) {
						praiseTextView
								.setTextColor(context.getResources().getColor(R.color.gray_text));
						praiseTextView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.topic_list_agree, 0, 0, 0);
						praiseTextView.setText(praiseNum2 + "");
					}
					commentList.get(msg.arg2).setPraise_count(praiseNum2 + "");
					commentList.get(msg.arg2).setIs_praise("0");
					break;
				case 104:
					TipUtils.showToast(context, R.string.praise_cancle_fa);
					break;
				default:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				}
				break;
			case TOPIC_PRAISE:
				// Same codes as above, but the default shows the praise-failed text. There is only
				// one bottom bar, so no tag check is made.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.praise_su);
					// For the topic, the displayed count changes, and the count and is_praise are
					// stored on the first infoList entry.
					int num_praise = Integer.parseInt(praiseTextView.getText().toString().trim()) + 1;
					// The new count above is parsed from the displayed text rather than the model,
					// so "7" becomes "8". The text must hold a plain integer.
					praiseTextView.setText(num_praise + "");
					infoList.get(0).setPraise_count(num_praise + "");
					praiseTextView.setTextColor(context.getResources().getColor(R.color.blue));
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_praise_click, 0, 0, 0);
					infoList.get(0).setIs_praise("1");
					break;
				case 105:
					TipUtils.showToast(context, R.string.praise_cancle_su);
					// Cancelling mirrors the praise case: the displayed count drops by one, so "8"
					// becomes "7", and is_praise becomes "0".
					int num_praise2 = Integer.parseInt(praiseTextView.getText().toString().trim()) - 1;
					praiseTextView.setText(num_praise2 + "");
					infoList.get(0).setPraise_count(num_praise2 + "");
					praiseTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_list_agree, 0, 0, 0);
					infoList.get(0).setIs_praise("0");
					break;
				case 104:
					TipUtils.showToast(context, R.string.praise_cancle_fa);
					break;
				default:
					TipUtils.showToast(context, R.string.praise_fa);
					break;
				}
			}
		}
	};
}
