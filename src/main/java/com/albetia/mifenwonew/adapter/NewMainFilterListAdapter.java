/*
 * Binds each BaseMainFilter to a row of item_new_main_string_list, reusing rows through a
 * ViewHolder stored in the view tag. Each row shows the filter's text and shows or hides a second
 * marker TextView according to isShow().
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.imp.BaseMainFilter;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 首页筛选列表适配器
 */

public class NewMainFilterListAdapter extends SimpleBaseAdapter<BaseMainFilter> {

    public NewMainFilterListAdapter(Context context, List<? extends BaseMainFilter> list) {
        // The unchecked cast lets callers pass a list of any BaseMainFilter subtype. The base
        // adapter then holds it as List<BaseMainFilter>.
        super(context, (List<BaseMainFilter>) list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up only when no recycled row is offered. Later
        // binds read the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_main_string_list, null);
            holder = new ViewHolder();
            holder.textView = getViewByID(convertView, R.id.tv_main_filter);
            holder.imageTextView = getViewByID(convertView, R.id.tv_main_filter_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseMainFilter model = list.get(position);
        holder.textView.setText(model.getText());
        if (model.isShow()) {
            holder.imageTextView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the marker's space, so the text stays in the same
            // place whether or not the marker shows.
            holder.imageTextView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        TextView imageTextView;
    }
}
