/*
 * Builds each row of an article's comment list from ArticleCommListModel items, using one layout
 * with two sections and choosing the section by whether the comment's user_id matches the stored
 * current user id. getView inflates item_base_comm_list only when no recycled row is given, caches
 * its child views in a ViewHolder, then for each position hides one section and fills the other
 * with avatar, name, content and a two-part date. An avatar tap in either section opens
 * UserInfoActivity with the commenter's id. A content tap differs: on the user's own comment it
 * shows a toast, and on anyone else's it calls back into the owning ArticleInfoActivity.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ArticleCommListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 文章评论列表适配器
 *
 */
public class ArticleCommListAdapter extends SimpleBaseAdapter<ArticleCommListModel> {
    /**
     * Kept with its concrete activity type, apart from the base class context, so click handlers
     * can call hindData on it and pass it to isSaveFlow.
     */
    private ArticleInfoActivity activity;
    private HHImageUtils imageUtils;

    public ArticleCommListAdapter(ArticleInfoActivity context, List<ArticleCommListModel> list) {
        super(context, list);
        activity = context;
        // One loader instance keyed by the image cache constant, fetched once here rather than on
        // every getView call.
        imageUtils=HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child is looked up once. A recycled row gets its ViewHolder back from the tag,
        // which is why setTag must run before the row is returned.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_base_comm_list, null);
            holder = new ViewHolder();
            //其他评论人
            holder.friendLayout = (LinearLayout) getViewByID(convertView, R.id.ll_comm_friend);
            holder.friendImageView = (CircleImageView) getViewByID(convertView, R.id.iv_comm_friend_photo);
            holder.f_nameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_friend_name);
            holder.f_contentTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_friend_content);
            holder.f_dateTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_friend_date);
            //当前用户
            holder.userLayout = (LinearLayout) getViewByID(convertView, R.id.ll_comm_user);
            holder.userImageView = (CircleImageView) getViewByID(convertView, R.id.iv_comm_user_photo);
            holder.u_nameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_user_name);
            holder.u_contentTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_user_content);
            holder.u_dateTextView = (CustomTextView) getViewByID(convertView, R.id.tv_comm_user_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final because the anonymous click listeners below capture it. Each rebinding of a
        // recycled row installs new listeners that replace the old ones, so a tap always acts on
        // the item now shown.
        final ArticleCommListModel model = list.get(position);
        // Read on every getView call, so a change of logged-in user shows up on the next redraw of
        // a row.
        String current_userid=UserInfoUtils.getUserInfo(context,"user_id");
        // Both date parts come from the same add_time parsed with the pattern yyyy/MM/dd HH:mm:ss.
        // The first keeps the month and day (MM-dd), the second the hour and minute (HH:mm), and
        // both are later joined through the comm_list_br format.
        String date_top = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "MM-dd", model.getAdd_time());
        String date_bottom = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "HH:mm", model.getAdd_time());
        // equals is called on the model's user id, so that id must not be null. A current id that
        // matches no commenter sends every row to the other-user section.
        if (model.getUser_id().equals(current_userid)) {
            // Both sections live in one inflated layout, so each branch sets the visibility of
            // both. Without that, a recycled row could still show the section its previous item
            // left visible.
            holder.friendLayout.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.VISIBLE);
            imageUtils.loadImage(R.drawable.default_address,model.getUser_image(),holder.userImageView,UserInfoUtils.isSaveFlow(activity));
            holder.userImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, UserInfoActivity.class);
                    intent.putExtra("id",model.getUser_id());
                    context.startActivity(intent);
                }
            });
            // Without a parent user name the row shows only the nick name. With one,
            // comm_reply_other_format is filled with the nick name and then the parent name, and
            // the result goes through Html.fromHtml so that markup in the string resource is
            // rendered.
            if (TextUtils.isEmpty(model.getPuser_name()) ) {
                holder.u_nameTextView.setText(model.getNick_name());
            } else {
                String name = String.format(context.getString(R.string.comm_reply_other_format), model.getNick_name(), model.getPuser_name());
                holder.u_nameTextView.setText(Html.fromHtml(name));
            }
            holder.u_contentTextView.setText(model.getContent());
            holder.u_dateTextView.setText(String.format(context.getString(R.string.comm_list_br), date_top, date_bottom));
            // Tapping one's own comment only shows the comm_reply_self toast and opens nothing
            // else.
            holder.u_contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipUtils.showToast(context,R.string.comm_reply_self);
                }
            });
        } else {
            holder.userLayout.setVisibility(View.GONE);
            holder.friendLayout.setVisibility(View.VISIBLE);
            // Same load as in the user branch, but into the other-user avatar, with
            // default_address as the placeholder and the data-saving flag read from the activity.
            imageUtils.loadImage(R.drawable.default_address,model.getUser_image(),holder.friendImageView,UserInfoUtils.isSaveFlow(activity));
            holder.friendImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, UserInfoActivity.class);
                    intent.putExtra("id",model.getUser_id());
                    context.startActivity(intent);
                }
            });
            if (TextUtils.isEmpty(model.getPuser_name()) ) {
                holder.f_nameTextView.setText(model.getNick_name());
            } else {
                String name = String.format(context.getString(R.string.comm_reply_other_format), model.getNick_name(), model.getPuser_name());
                holder.f_nameTextView.setText(Html.fromHtml(name));
            }
            holder.f_contentTextView.setText(model.getContent());
            holder.f_dateTextView.setText(String.format(context.getString(R.string.comm_list_br), date_top, date_bottom));
            // Tapping someone else's comment calls SystemUtils.Keyboard, then passes the comment
            // id, author id, nick name and content to hindData with false.
            holder.f_contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.Keyboard(context);
                    activity.hindData(model.getComment_id(),model.getUser_id(),model.getNick_name(),model.getContent(),false);
                }
            });
        }
        return convertView;
    }


    /**
     * Holds the ten child views of both sections, five per section, looked up once for each
     * inflated row.
     */
    private class ViewHolder {
        private LinearLayout friendLayout;
        private CircleImageView friendImageView;
        private CustomTextView f_nameTextView;
        private CustomTextView f_contentTextView;
        private CustomTextView f_dateTextView;
        private LinearLayout userLayout;
        private CircleImageView userImageView;
        private CustomTextView u_nameTextView;
        private CustomTextView u_contentTextView;
        private CustomTextView u_dateTextView;
    }
}
