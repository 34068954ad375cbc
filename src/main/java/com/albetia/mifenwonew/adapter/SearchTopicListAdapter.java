/*
 * Binds topic search results to list rows: avatar, nickname, title, publish time, body text,
 * comment and praise counts, and a nested grid of the topic's gallery images. Each getView call
 * reuses or builds a ViewHolder, fills the row from the model at that position and attaches fresh
 * listeners. Tapping a grid image opens ImageBrowerActivity with the whole gallery and the tapped
 * index. Tapping the avatar opens UserInfoActivity for the topic's author.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.SearchTopicListModel;
import com.albetia.mifenwonew.model.TopicGalleryListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchTopicListAdapter extends SimpleBaseAdapter<SearchTopicListModel> {

    public SearchTopicListAdapter(Context context, List<SearchTopicListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // No recycled row is available, so a new one is inflated and its child views are looked up
        // once and cached in the tag. Recycled rows take the else branch and reuse the cached
        // holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_topic_list, null);
            holder = new ViewHolder();
            holder.userImageView = (CircleImageView) getViewByID(convertView, R.id.img_user_photo);
            holder.nickNameTextView = (TextView) getViewByID(convertView, R.id.tv_nick_name);
            holder.topicTitleTextView = (CustomTextView) getViewByID(convertView, R.id.tv_topic_list_title);
            holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_publish_time);
            holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_topic_list_content);
            holder.gridView = (GridView) getViewByID(convertView, R.id.gv_topic_photo);
            holder.replyTextView = (TextView) getViewByID(convertView, R.id.tv_topic_list_replay);
            holder.agreeTextView = (TextView) getViewByID(convertView, R.id.tv_topic_list_agree);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the grid click listener below can still read this row's gallery when a
        // tap arrives later.
        final SearchTopicListModel model = list.get(position);
        //加载图片
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getUser_image(), holder.userImageView, UserInfoUtils.isSaveFlow(context));
        //昵称
        holder.nickNameTextView.setText(model.getNick_name());
        //标题
        holder.topicTitleTextView.setText(model.getTopic_title());
        //发布时间
        holder.timeTextView.setText(model.getPublish_time());
        //内容
        holder.contentTextView.setText(model.getTopic_content());
        //评论数
        holder.replyTextView.setText(model.getComment_count());
        //赞数
        holder.agreeTextView.setText(model.getPraise_count());
        //gridview
        holder.gridView.setAdapter(new TopicListGridViewAdapter(context, model.getTopic_gallery()));
        // The grid adapter and the listener are replaced on every bind. A recycled row may still
        // hold the previous topic's images and listener, and replacing both ties taps to the
        // current model.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside this method, position is the tapped grid cell, which shadows the row
                // position. Both lists are filled in gallery order, so index i refers to the same
                // image in each. For example, with a three-image gallery and the second image
                // tapped, small and big each hold three URLs and posi is 1.
                List<String> bigList = new ArrayList<String>();
                List<String> smallList = new ArrayList<String>();
                List<TopicGalleryListModel> models = model.getTopic_gallery();
                for (int i = 0; i < models.size(); i++) {
                    bigList.add(models.get(i).getTopic_big_img());
                    smallList.add(models.get(i).getTopic_source_img());
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                // The cast to Serializable lets putExtra store the ArrayList. The started activity
                // receives the data under the keys small, big and posi.
                intent.putExtra("small", (Serializable) smallList);
                intent.putExtra("big", (Serializable) bigList);
                intent.putExtra("posi", position);
                context.startActivity(intent);
            }
        });

        //图像点击事件
        holder.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This position is the outer row index, captured as a final parameter. The
                // author's user id is passed under the key id.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("id", list.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView does not look them up again each time a row is
     * recycled.
     */
    public class ViewHolder {
        CircleImageView userImageView;
        TextView nickNameTextView, timeTextView, contentTextView, replyTextView, agreeTextView;
        CustomTextView topicTitleTextView;
        GridView gridView;
    }
}
