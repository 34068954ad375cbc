/*
 * Binds each topic post row: author avatar, nickname, level, title, time, optional content text,
 * reply and visit counts, and a grid of post images. The grid layout depends on how many images
 * the post has. With one image, it is sized from a "WxH" suffix in the thumbnail file name, scaled
 * to half the screen width. With more images it uses three columns across most of the screen
 * width. Tapping an image opens ImageBrowerActivity with the post's full image lists and the
 * tapped index, and tapping the avatar opens UserInfoActivity for the author.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TopicGalleryListModel;
import com.albetia.mifenwonew.model.TopicListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllTopicListAdapter extends SimpleBaseAdapter<TopicListModel> {

	public AllTopicListAdapter(Context context, List<TopicListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because it is reused inside the bind that follows; it comes from the tag when the
		// row is recycled.
		final AllListViewHolder allListHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.t_item_topic_list,
					null);// 初始化item布局
			allListHolder = new AllListViewHolder();
			// 初始化各个组件
			allListHolder.userImageView = getViewByID(convertView,
					R.id.img_user_photo);
			allListHolder.nickNameTextView = getViewByID(convertView,
					R.id.tv_nick_name);
			allListHolder.topicTitleTextView = getViewByID(convertView,
					R.id.tv_topic_list_title);
			allListHolder.timeTextView = getViewByID(convertView,
					R.id.tv_publish_time);
			allListHolder.contentTextView = getViewByID(convertView,
					R.id.tv_topic_list_content);
			allListHolder.gridView = getViewByID(convertView,
					R.id.gv_topic_photo);
			allListHolder.replyTextView = getViewByID(convertView,
					R.id.tv_topic_list_replay);
			allListHolder.agreeTextView = getViewByID(convertView,
					R.id.tv_topic_list_agree);
			allListHolder.levelTextView = getViewByID(convertView,
					R.id.tv_topic_list_level);
			convertView.setTag(allListHolder);
		} else {
			allListHolder = (AllListViewHolder) convertView.getTag();
		}

		// Final so the image and avatar click listeners can read this row's post when tapped.
		final TopicListModel model = list.get(position);

		// Only the placeholder drawable depends on login state; the same avatar URL is loaded
		// either way.
		if (UserInfoUtils.isLogin(context)) {
			// 加载用户头像
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.login_head, model.getUser_image(),
							allListHolder.userImageView,
							UserInfoUtils.isSaveFlow(context));
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.new_found_login_no,
							model.getUser_image(), allListHolder.userImageView,
							UserInfoUtils.isSaveFlow(context));
		}
		// 加载用户昵称
		allListHolder.nickNameTextView.setText(model.getNick_name());
		// 加载 等级
		allListHolder.levelTextView.setText("V" + model.getUser_level() + " "
				+ model.getLevel_name());
		// 加载帖子标题
		allListHolder.topicTitleTextView.setText(model.getTopic_title());
		// 加载发布帖子时间
		allListHolder.timeTextView.setText(model.getPublish_time());

		if (TextUtils.isEmpty(model.getTopic_content())) {
			// 加载帖子内容,如果内容为空,则隐藏帖子内容
			allListHolder.contentTextView.setVisibility(View.GONE);
		} else {
			allListHolder.contentTextView.setVisibility(View.VISIBLE);
			allListHolder.contentTextView.setText(model.getTopic_content());
		}
		// 加载回复人数
		allListHolder.replyTextView.setText(model.getComment_count());
		// 加载浏览数
		allListHolder.agreeTextView.setText(model.getVisit_count());
		// getTopic_gallery must return a list, not null; an empty list hides the grid.
		if (model.getTopic_gallery().size() == 0) {
			// 如果集合为零，表示没有有图片，则隐藏图片
			allListHolder.gridView.setVisibility(View.GONE);
		} else {// 如果集合不为零，则将图片展示出来
			if (model.getTopic_gallery().size() == 1) {// 如果图片数量为1
				allListHolder.gridView.setVisibility(View.VISIBLE);
				float ration = 1;
				int image_width = 0, image_height = 0;

				String topic_thumb_img = model.getTopic_gallery().get(0)
						.getTopic_thumb_img();

				// A split on "_" yields an empty array only when the name consists entirely of
				// underscores, which sends the code to the fixed-width branch.
				String temp[] = topic_thumb_img.split("_");
				LinearLayout.LayoutParams params;
				// 文件名形如 xxx_xxx_400x300.jpg，从中解析图片宽高
				if (temp.length > 0) {
					// Worked example: "a_b_400x300.jpg" leaves "400x300.jpg", then "400x300" and
					// "jpg", then "400" and "300", so width 400 and height 300; a name without
					// that shape leaves both at 0.
					temp = temp[temp.length - 1].split("\\.");

					if (temp.length == 2) {
						temp = temp[0].split("x");
						if (temp.length == 2) {
							// A part that is not a decimal number in int range leaves both
							// sizes at 0.
							try {
								if (!TextUtils.isEmpty(temp[0])) {
									image_width = Integer.valueOf(temp[0]);
								}
								if (!TextUtils.isEmpty(temp[1])) {
									image_height = Integer.valueOf(temp[1]);
								}
							} catch (NumberFormatException e) {
								image_width = 0;
								image_height = 0;
							}
						}

					}

					// The ratio is only computed when both sizes are positive, avoiding a divide
					// by zero; otherwise it stays 1, which yields a square of half the screen
					// width.
					if (image_width > 0 && image_height > 0) {
						ration = Float.valueOf(image_width + "")
								/ Float.valueOf(image_height + "");
					}

					// Portrait or square: height is fixed at half the screen width and width
					// follows the ratio, e.g. 300x400 on a 1080 px screen gives height 540 and
					// width 405.
					if (image_width <= image_height) {// 图片的高度大于宽度
						image_height = ScreenUtils.getScreenWidth(context) / 2;
						image_width = (int) (image_height * ration);
					} else {
						// Landscape: width is fixed at half the screen width, e.g. 400x300 on 1080
						// px gives width 540 and height (int)(540 / 1.333) = 405.
						image_width = ScreenUtils.getScreenWidth(context) / 2;
						image_height = (int) (image_width / ration);
					}

					params = new LinearLayout.LayoutParams(image_width,
							image_height);
				} else {
					// Integer division runs left to right, e.g. 1080 px minus 270 px for 90dp
					// gives 810, then 270, then 90, times 5 gives 450.
					int width = (ScreenUtils.getScreenWidth(context) 
							- DensityUtils.dip2px(context, 90)) / 3 / 3 * 5;
					params = new LinearLayout.LayoutParams(
							width, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				// Both branches keep a 10dp margin on every side of the single-image grid.
				int padding = DensityUtils.dip2px(context, 10);
				params.setMargins(padding, padding, padding, padding);
				allListHolder.gridView.setLayoutParams(params);
				// 设置gridview显示为一列
				allListHolder.gridView.setNumColumns(1);
				allListHolder.gridView.setAdapter(new TTopicListGridViewAdapter(
						context, model.getTopic_gallery()));

			} else {
				// With two or more images the grid spans the screen minus 70dp and its height
				// wraps its rows.
				int width = ScreenUtils.getScreenWidth(context)
						- DensityUtils.dip2px(context, 70);
				allListHolder.gridView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = DensityUtils.dip2px(context, 10);
				params.setMargins(padding, padding, padding, padding);
				// 通过多参数设置布局显示的格式,它可以设置布局的 宽，高，也可以指定margin等
				allListHolder.gridView.setLayoutParams(params);
				// 设置gridview显示为3列
				allListHolder.gridView.setNumColumns(3);
				allListHolder.gridView
						.setAdapter(new TTopicListGridViewAdapter(context,
								model.getTopic_gallery()));
			}
		}
		// 图片的点击事件，点击图片，打开图片浏览页面
		allListHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<String> bigList = new ArrayList<String>();
				List<String> smallList = new ArrayList<String>();
				List<TopicGalleryListModel> imageModels;
				imageModels = model.getTopic_gallery();
				for (int i = 0; i < imageModels.size(); i++) {
					bigList.add(imageModels.get(i).getTopic_big_img());
					// The "small" list carries each image's source URL and the "big" list carries
					// its big image URL.
					smallList.add(imageModels.get(i).getTopic_source_img());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// ArrayList is Serializable, so the cast lets the lists travel through putExtra.
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});

		// Sends the post author's user id as "id" to the profile screen.
		allListHolder.userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", model.getUser_id());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip the id lookups.
	 */
	public class AllListViewHolder {// 声明组件
		CircleImageView userImageView;//用户头像
		TextView nickNameTextView;//用户昵称
		TextView levelTextView;//用户等级、
		CustomTextView topicTitleTextView;//话题标题
		TextView timeTextView;//创建时间
		TextView contentTextView;//内容
		AtMostGridView gridView;
		TextView replyTextView;//回复数量
		TextView agreeTextView;// 浏览数量

	}
}
