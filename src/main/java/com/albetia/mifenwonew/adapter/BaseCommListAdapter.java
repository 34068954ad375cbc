/*
 * Lists BaseComment items for an article using two row layouts. Rows whose parent user id equals
 * the current user's id use item_comm_list_user, and all others use item_comm_list_friend. The
 * current id is read once in the constructor and drives getItemViewType, and getView uses that
 * type both to pick the layout and to choose what a tap on the content does. Each row shows an
 * avatar, a name (or a reply-format name rendered as HTML), the content and a two-part date, and
 * tapping the avatar opens UserInfoActivity with the commenter's id.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.BaseComment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

public class BaseCommListAdapter extends BaseAdapter {
    /**
     * Refers to the same ArticleInfoActivity as activity. This field serves inflation, string
     * lookups and starting activities, while activity serves the hindData call.
     */
    private Context context;
    private List<BaseComment> list;
    private ArticleInfoActivity activity;
    /**
     * Row type values returned by getItemViewType. The list's view recycling needs them to lie
     * between 0 and getViewTypeCount minus one.
     */
    private final int TYPE_1=0;
    private final int TYPE_2=1;
    /**
     * Set once in the constructor, so this adapter does not see a later change of logged-in user
     * until a new one is built.
     */
    private String current_userid="";
    private HHImageUtils imageUtils;

    public BaseCommListAdapter( ArticleInfoActivity context, List<BaseComment> list) {
        this.context = context;
        this.list = list;
        activity=context;
        imageUtils=HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
        current_userid= UserInfoUtils.getUserInfo(context,"user_id");
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison uses the comment's parent user id, not its author's id, so a comment
        // whose PUserID equals current_userid becomes TYPE_2 even when someone else wrote it.
        // getPUserID must not return null, since equals is called on it.
        if (list.get(position).getPUserID().equals(current_userid)){
            return TYPE_2;
        }else {
            return TYPE_1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed before the branch because it both selects the layout to inflate and is captured
        // by the content click listener. The list hands back recycled views per view type, so a
        // reused view already matches this type.
        final int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = View.inflate(context, R.layout.item_comm_list_friend, null);
                    break;
                case TYPE_2:
                    convertView = View.inflate(context, R.layout.item_comm_list_user, null);
                    break;
            }
            // Both layouts must define the same four ids, because the holder looks them up the
            // same way whatever the type.
            holder = new ViewHolder();
            holder.imageView = (CircleImageView) ViewHelper.getView(convertView, R.id.iv_comm_photo);
            holder.nameTextView = (CustomTextView) ViewHelper.getView(convertView, R.id.tv_comm_name);
            holder.contentTextView = (CustomTextView) ViewHelper.getView(convertView, R.id.tv_comm_content);
            holder.dateTextView = (CustomTextView) ViewHelper.getView(convertView, R.id.tv_comm_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Resets a recycled avatar to the placeholder so the previous comment's picture does
            // not linger while the new one loads.
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        final BaseComment model = list.get(position);
        // default_address is the placeholder shown while the avatar loads, and the last argument
        // is the data-saving flag.
        imageUtils.loadImage(R.drawable.default_address,model.getUserImage(),holder.imageView, UserInfoUtils.isSaveFlow(context));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, UserInfoActivity.class);
                intent.putExtra("id",model.getUserID());
                context.startActivity(intent);
            }
        });
        // An empty parent name shows only the author name. Otherwise comm_reply_other_format takes
        // the author name and then the parent name, and is rendered as HTML.
        if (TextUtils.isEmpty(model.getPUserName()) ) {
            holder.nameTextView.setText(model.getUserName());
        }else {
            String name = String.format(context.getString(R.string.comm_reply_other_format), model.getUserName(),model.getPUserName());
            holder.nameTextView.setText(Html.fromHtml(name));
        }
        holder.contentTextView.setText(model.getCommentContent());
        // Both strings come from the same comment time in yyyy/MM/dd HH:mm:ss form, giving
        // month-day on top and hour-minute below, joined by the comm_list_br format.
        String date_top = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "MM-dd", model.getCommentTime());
        String date_bottom = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "HH:mm", model.getCommentTime());
        holder.dateTextView.setText(String.format(context.getString(R.string.comm_list_br), date_top, date_bottom));
        // TYPE_2 rows (replies to the current user) call SystemUtils.Keyboard and pass the comment
        // id, UserID, UserName and content to hindData with false. TYPE_1 rows only show the
        // comm_reply_self toast.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==TYPE_2){
                    SystemUtils.Keyboard(context);
                    activity.hindData(model.getCommentID(),model.getUserID(),model.getUserName(), model.getCommentContent(),false);
                }else {
                    TipUtils.showToast(context,R.string.comm_reply_self);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the four child views that both row layouts share.
     */
    private class ViewHolder {
        private CircleImageView imageView;
        private CustomTextView nameTextView;
        private CustomTextView contentTextView;
        private CustomTextView dateTextView;
    }
}
