/*
 * Binds CollectTopicListModel entries to rows of item_my_mifengwo_collect_topic_list, showing a
 * cover image, title, content, source name and collect time. getView reuses recycled rows through
 * the ViewHolder stored in the view tag and rebinds all five views for every position, so nothing
 * from a previous item remains once binding finishes.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.CollectTopicListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 *
 * <p>Description: 收藏列表适配器</p>
 *
 */
public class CollectTopicListAdapter extends SimpleBaseAdapter<CollectTopicListModel>{

    public CollectTopicListAdapter(Context context, List<CollectTopicListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_my_mifengwo_collect_topic_list,null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) getViewByID(convertView,R.id.img_collect);
            viewHolder.titleTextView = (TextView) getViewByID(convertView,R.id.tv_collect_title);
            viewHolder.contentTextView = (TextView) getViewByID(convertView,R.id.tv_collect_content);
            viewHolder.fromSourceTextView = (TextView) getViewByID(convertView,R.id.tv_form_source);
            viewHolder.collectTimeTextView = (TextView) getViewByID(convertView,R.id.tv_collect_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectTopicListModel listModel = list.get(position);
        // The cover is loaded through the shared cache loader, with default_image as the
        // placeholder and the data-saving flag from UserInfoUtils.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                .loadImage(R.drawable.default_image, listModel.getCover_image(), viewHolder.imageView,UserInfoUtils.isSaveFlow(context));
        viewHolder.titleTextView.setText(listModel.getTitle());
        viewHolder.contentTextView.setText(listModel.getContent());
        // The source name and collect time are each inserted into their own string resource,
        // from_source and collect_time, with String.format. Each value fills the placeholder in
        // its resource, so the surrounding wording comes from resources rather than from the
        // model.
        viewHolder.fromSourceTextView.setText(String.format(context.getString(R.string.from_source),listModel.getSource_name()));
        viewHolder.collectTimeTextView.setText(String.format(context.getString(R.string.collect_time),listModel.getCollect_time()));
        return convertView;
    }

    /**
     * Holder for the five child views looked up once per inflated row.
     */
    private class ViewHolder{

        ImageView imageView;

        TextView titleTextView;

        TextView contentTextView;

        TextView fromSourceTextView;

        TextView collectTimeTextView;

    }
}
