/*
 * Builds each row of a circle list, switching between two row layouts on even and odd positions
 * and tinting the row background in a cycle of eight colours. For each circle it shows an image, a
 * name and an abstract, plus an optional grid of child circles. The child grid is filled by
 * FirstCircleListAdapter. Tapping a child opens TopicListActivity for that child's circle id and
 * records the visit through CircleListSeeManager, a field that getView sets each time it runs.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.TopicListActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.db.CircleListSeeManager;
import com.albetia.mifenwonew.model.AllCircleListModel;
import com.albetia.mifenwonew.model.FirstCircleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

public class AllCircleListAdapter extends SimpleBaseAdapter<AllCircleListModel>{
    
    /**
     * Replaced by a new instance on every getView call; the click listeners read this field when
     * tapped, so they use whichever instance the latest bind created.
     */
    private CircleListSeeManager circleListSeeManager;

    /**
     * Row type for even positions, which use item_all_circle_list; TYPE_TWO is for odd positions,
     * which use item_all_circle_list_two.
     */
    public static final int TYPE_ONE = 0;

    public static final int TYPE_TWO = 1;

    
    public AllCircleListAdapter(Context context, List<AllCircleListModel> list) {
        super(context, list);
    }

    /**
     * Must match the two values getItemViewType returns, so the list keeps a separate recycle pool
     * per layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Alternates the layouts by row parity: position 4 gives TYPE_ONE and position 5 gives
        // TYPE_TWO.
        return position%2==0 ? TYPE_ONE : TYPE_TWO;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder = null;
        int type = getItemViewType(position);
        // A recycled view always comes from the same type's pool, so the holder in its tag belongs
        // to the matching layout; both layouts need the same five view ids.
        if (convertView==null) {
            switch (type) {
            case TYPE_ONE:
                convertView = View.inflate(context, R.layout.item_all_circle_list, null);
                holder = new ViewHolder();
                holder.topiImageView = getViewByID(convertView, R.id.img_topic);
                holder.topicNameTextView = getViewByID(convertView, R.id.tv_topic_name);
                holder.gridView = getViewByID(convertView, R.id.gv_new_see);
                holder.itemLayout = getViewByID(convertView, R.id.ll_item);
                holder.abstractTextView = getViewByID(convertView, R.id.tv_topic_abstract);
                convertView.setTag(holder);
                break;
            case TYPE_TWO:
                convertView = View.inflate(context, R.layout.item_all_circle_list_two, null);
                holder = new ViewHolder();
                holder.topiImageView = getViewByID(convertView, R.id.img_topic);
                holder.topicNameTextView = getViewByID(convertView, R.id.tv_topic_name);
                holder.gridView = getViewByID(convertView, R.id.gv_new_see);
                holder.itemLayout = getViewByID(convertView, R.id.ll_item);
                holder.abstractTextView = getViewByID(convertView, R.id.tv_topic_abstract);
                convertView.setTag(holder);
                break;
            default:
                break;
            }
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Background cycles every eight rows, e.g. position 13 gives 13 % 8 = 5 and circle_seven;
        // remainders 6 and 7 both use circle_eight.
        switch (position%8) {
        case 0:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_two));
            break;
        case 1:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_three));
            break;
        case 2:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_four));
            break;
        case 3:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_five));
            break;
        case 4:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_six));
            break;
        case 5:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_seven));
            break;
        case 6:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_eight));
            break;
        case 7:
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.circle_eight));
            break;

        default:
            break;
        }
        circleListSeeManager = new CircleListSeeManager(context);
        // Shows default_image until the circle image loads; the last argument is whatever
        // UserInfoUtils.isSaveFlow returns for this context.
        HHImageUtils
        .getInstance(ConstantParam.IMAGE_SAVE_CACHE)
        .loadImage(R.drawable.default_image,//加载默认图片
                list.get(position).getCircle_img(),//图片路径
                holder.topiImageView ,UserInfoUtils.isSaveFlow(context));
        holder.topicNameTextView.setText(list.get(position).getCircle_name());
        holder.abstractTextView.setText(list.get(position).getCircle_abstract());
        // An empty or null is_show value hides the child grid; any other value shows it and
        // rebinds it to this circle's children.
        if(TextUtils.isEmpty(list.get(position).getIs_show())){
            holder.gridView.setVisibility(View.GONE);
        }else {
            holder.gridView.setVisibility(View.VISIBLE);
            // Kept final so the click listener below can look up the tapped child by its grid
            // position.
            final List<FirstCircleListModel> childModels = list.get(position).getChildcirclelist();
            holder.gridView.setAdapter(new FirstCircleListAdapter(context, childModels));
            // The listener is replaced on every bind, so a recycled row opens children of the
            // circle it now shows rather than a previous one.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1,
                        long id) {
                    // Opens the child's topic list first, then stores the current user id with the
                    // child's id, name and image as a seen entry.
                    Intent intent = new Intent(context, TopicListActivity.class);
                    intent.putExtra("circle_id", childModels.get(position1).getCircle_id());
                    context.startActivity(intent);
                    circleListSeeManager.addSeeData(UserInfoUtils.
                            getUserInfo(context, "user_id"), childModels.get(position1).getCircle_id(), childModels.get(position1).getCircle_name(), childModels.get(position1).getCircle_img());
                }
            });
        }
        return convertView;
    }
    /**
     * Caches the five child views of either layout so getView does not search the view tree again
     * for recycled rows.
     */
    private class ViewHolder{
        CircleImageView topiImageView;
        CustomTextView topicNameTextView;
        CustomTextView abstractTextView;
        AtMostGridView gridView;
        RelativeLayout itemLayout;
    }
}
