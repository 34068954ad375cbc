/*
 * Binds ArticleListModel items to rows of the item_main_article layout, showing a thumbnail,
 * title, comment count, praise count and publish time. getView follows the holder pattern: it
 * inflates the row and looks up its views only when no row is recycled. On reuse it resets the
 * thumbnail to the placeholder before binding the new item.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ArticleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 文章列表适配器
 *
 */
public class ArticleListAdapter extends SimpleBaseAdapter<ArticleListModel> {

    public ArticleListAdapter(Context context, List<ArticleListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_main_article, null);
            holder = new ViewHolder();
            holder.imageView = (RoundImageView) getViewByID(convertView, R.id.iv_article_image);
            holder.nameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_article_title);
            holder.commTextView = (CustomTextView) getViewByID(convertView, R.id.tv_article_comm_num);
            holder.praiseTextView = (CustomTextView) getViewByID(convertView, R.id.tv_article_praise_num);
            holder.dateTextView = (CustomTextView) getViewByID(convertView, R.id.tv_article_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous item's picture so a recycled row shows the placeholder instead
            // of a stale thumbnail while the new one loads.
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        ArticleListModel model = list.get(position);
        // An empty or null thumbnail URL sets the placeholder as the background and skips the
        // loader. Otherwise the loader fetches the URL, with default_image as its placeholder and
        // the data-saving flag from UserInfoUtils.
        if (TextUtils.isEmpty(model.getArticle_thumb_img())){
            holder.imageView.setBackgroundResource(R.drawable.default_image);
        }else {
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                    .loadImage(R.drawable.default_image, model.getArticle_thumb_img(), holder.imageView,UserInfoUtils.isSaveFlow(context));
        }
        // Title, counts and publish time are copied straight from the model with no formatting.
        holder.nameTextView.setText(model.getArticle_title());
        holder.commTextView.setText(model.getComment_num());
        holder.praiseTextView.setText(model.getPraise_num());
        holder.dateTextView.setText(model.getPublish_time());
        return convertView;
    }

    /**
     * Caches the five child views so recycled rows skip the id lookups.
     */
    private class ViewHolder {
        RoundImageView imageView;
        CustomTextView nameTextView;
        CustomTextView commTextView;
        CustomTextView praiseTextView;
        CustomTextView dateTextView;
    }
}
