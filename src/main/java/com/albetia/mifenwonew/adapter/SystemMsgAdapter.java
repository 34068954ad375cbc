/*
 * Binds system messages into rows showing a title, a shortened time, the content and a type icon.
 * The message's type string drives two separate choices: a fixed set of types limits the content
 * to one line, and its parsed integer value selects one of four icons. Rows are reused through a
 * holder kept in the view's tag.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.SystemMessageModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 *消息列表数据显示
 */
public class SystemMsgAdapter extends SimpleBaseAdapter<SystemMessageModel> {

    public SystemMsgAdapter(Context context, List<SystemMessageModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_system_msg, null);
            holder = new ViewHolder();
            holder.titleTextView = getViewByID(convertView,R.id.tv_system_msg_title);
            holder.timeTextView = getViewByID(convertView,R.id.tv_system_msg_time);
            holder.contentTextView = getViewByID(convertView,R.id.tv_system_msg_content);
            holder.imageView = getViewByID(convertView,R.id.civ_system_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMessageModel model = list.get(position);
        holder.titleTextView.setText(model.getTitle());
        String time = model.getAdd_time();
        // Shows only the characters at indexes 5 through 15 of add_time, eleven in all; add_time
        // needs at least 16 characters or substring throws, and a null value also fails here.
        holder.timeTextView.setText(time.substring(5, 16));

        // Types "0", "13" and "15" collapse the content to one line, and all other types allow up
        // to 100 lines. Both branches set the value because a recycled row keeps the previous max
        // line count. A null type throws here.
        if ( model.getType().equals("0") || model.getType().equals("13") || model.getType().equals("15")){
            holder.contentTextView.setMaxLines(1);
        }else{
            holder.contentTextView.setMaxLines(100);
        }

        holder.contentTextView.setText(model.getContent());
        // Stays 0 when the type string is not a plain integer, so such messages fall through to
        // the default icon.
        int type = 0;
        try {
            type = Integer.parseInt(model.getType());
        } catch (Exception e) {
            // 类型无法解析时使用默认图标
        }
        // huo_dong is used for 1 to 4, 9, 11 and 12; hua_ti for 5, 8, 10 and 14; shang_cheng for 6
        // and 7. Every other value, including 0, 13 and 15, gets xi_tong.
        switch (type) {

            case 1:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 2:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 3:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 4:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 5:
                holder.imageView.setImageResource(R.drawable.hua_ti);
                break;
            case 7:
                holder.imageView.setImageResource(R.drawable.shang_cheng);
                break;
            case 6:
                holder.imageView.setImageResource(R.drawable.shang_cheng);
                break;
            case 8:
                holder.imageView.setImageResource(R.drawable.hua_ti);
                break;
            case 9:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 10:
                holder.imageView.setImageResource(R.drawable.hua_ti);
                break;

            case 11:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;

            case 12:
                holder.imageView.setImageResource(R.drawable.huo_dong);
                break;
            case 14:
                holder.imageView.setImageResource(R.drawable.hua_ti);
                break;

            default:
                holder.imageView.setImageResource(R.drawable.xi_tong);
                break;
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private class ViewHolder {

        private TextView titleTextView,timeTextView,contentTextView;
        private CircleImageView imageView;
    }
}
