/*
 * Shows constellations as expandable rows. The name, image and date range are always visible, and
 * the character text appears only when the model's show flag is "1". getView sets the text's
 * visibility and the arrow icon from that flag. The row's click listener flips the flag on the
 * model and updates the same two views at once, so the expanded state lives in the list data and
 * survives scrolling and view recycling.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ConstellationListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 *
 * <p>Description: 星座属性适配器</p>
 *
 */
public class ConstellationNatureAdapter extends SimpleBaseAdapter<ConstellationListModel>{

    /**
     * One loader instance fetched in the constructor and reused for every row.
     */
    private HHImageUtils imageUtils;
    public ConstellationNatureAdapter(Context context, List<ConstellationListModel> list) {
        super(context, list);
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_con_nature, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) getViewByID(convertView,R.id.iv_nature);
            viewHolder.layout = (RelativeLayout) getViewByID(convertView,R.id.rl_nature);
            viewHolder.conTextView = (TextView) getViewByID(convertView,R.id.tv_constellation);
            viewHolder.natureTextView = (TextView) getViewByID(convertView,R.id.tv_nature);
            viewHolder.timeTextView = (TextView) getViewByID(convertView,R.id.tv_constellation_time);
            viewHolder.rightImageView = (ImageView) getViewByID(convertView,R.id.iv_cn_right);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConstellationListModel model = list.get(position);
        viewHolder.conTextView.setText(model.getConstellation_name());
        viewHolder.natureTextView.setText(model.getCharacter());
        imageUtils.loadImage(R.drawable.default_image,model.getConstellation_image(),viewHolder.imageView,UserInfoUtils.isSaveFlow(context));
        //为1时显示星座性格
        if (model.getShow().equals("1")){
            viewHolder.natureTextView.setVisibility(View.VISIBLE);
            viewHolder.rightImageView.setImageResource(R.drawable.to_down);
        }else {
            viewHolder.natureTextView.setVisibility(View.GONE);
            viewHolder.rightImageView.setImageResource(R.drawable.right_arrow);
        }
        viewHolder.timeTextView.setText(model.getConstellation_time());
        // Copied into finals for the listener. Every bind installs a new listener on the reused
        // layout, so the captured views and model always belong to the item now shown.
        final TextView textView = viewHolder.natureTextView;
        final ImageView imageView = viewHolder.rightImageView;
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, show "1" becomes "0", which hides the text and shows right_arrow,
                // and any other value becomes "1", which shows the text and to_down. The views are
                // changed directly rather than through a data-set refresh.
                if (model.getShow().equals("1")){
                    model.setShow("0");
                    textView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.right_arrow);
                }else {
                    model.setShow("1");
                    textView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.to_down);
                }
            }
        });

        return convertView;
    }

    /**
     * Holder for the six child views, looked up once per inflated row.
     */
    private class ViewHolder{

        ImageView imageView;

        RelativeLayout layout;

        TextView conTextView;

        TextView natureTextView;

        TextView timeTextView;

        ImageView rightImageView;
    }
}
