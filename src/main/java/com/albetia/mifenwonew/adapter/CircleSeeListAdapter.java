/*
 * Shows followed circles as rows of item_hot_topic, each with the circle's image and its name.
 * getView inflates the row and caches its views only when no row is recycled, then rebinds the
 * image and name for the given position.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.CircleListDbModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 *
 * <p>Description: 关注圈子的数据适配器</p>
 *
 */
public class CircleSeeListAdapter extends SimpleBaseAdapter<CircleListDbModel>{

    public CircleSeeListAdapter(Context context, List<CircleListDbModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hot_topic, null);
            viewHolder = new ViewHolder();
            viewHolder.topiImageView = (CircleImageView) getViewByID(convertView, R.id.img_topic);
            viewHolder.delImageView = (ImageView) getViewByID(convertView, R.id.img_del_see);
            viewHolder.topicNameTextView = (TextView) getViewByID(convertView, R.id.tv_topic_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CircleListDbModel model = list.get(position);
        // The shared loader is fetched from the same cache key for each row, with default_image as
        // the placeholder and isSaveFlow supplying the data-saving flag.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                .loadImage(R.drawable.default_image, model.getCircle_img(), viewHolder.topiImageView,UserInfoUtils.isSaveFlow(context));
        viewHolder.topicNameTextView.setText(model.getCircle_name());
        return convertView;
    }

    /**
     * Holder for the three child views looked up once per inflated row.
     */
    private class ViewHolder{

        ImageView delImageView;

        CircleImageView topiImageView;

        TextView topicNameTextView;
    }
}
