/*
 * Renders the activities the current user has joined and lets them cancel a join or phone the
 * publisher. getView picks a status label and which action views to show from the item's is_del
 * flag, its start and end times compared with the clock, and its numeric state. A click on the
 * action view goes through CancelListener to a confirm dialog and then cancelJoin. cancelJoin
 * makes the request on a worker thread and posts the result to the handler. The handler writes the
 * new state into the same model object and refreshes the list.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.JoinListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.Date;
import java.util.List;

public class JoinListAdapter extends SimpleBaseAdapter<JoinListModel> {
    public JoinListAdapter(Context context, List<JoinListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard view-holder reuse: child views are looked up once per inflated row and kept in
        // the tag, so recycled rows skip the findViewById cost.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_mifengwo_join_list, null);
            viewHolder = new ViewHolder();
            viewHolder.nickNameTextView = (CustomTextView) getViewByID(convertView,R.id.tv_publish_nick_name);
            viewHolder.stateTextView = (CustomTextView) getViewByID(convertView,R.id.tv_publish_state);
            viewHolder.cancelTextView = (CustomTextView) getViewByID(convertView, R.id.tv_join_cancel);
            viewHolder.titleTextView =(CustomTextView) getViewByID(convertView,R.id.tv_join_title);
            viewHolder.timeTextView =(CustomTextView) getViewByID(convertView,R.id.tv_remain_time);
            viewHolder.phoneTextView =(CustomTextView) getViewByID(convertView,R.id.tv_phone);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Recycled rows keep the visibility and listeners from their last item, so every branch
        // below sets the views it relies on.
        JoinListModel model = list.get(position);
        viewHolder.nickNameTextView.setText(model.getPublish_user_name());
        viewHolder.titleTextView.setText(model.getActivity_title());
        viewHolder.timeTextView.setText(model.getDistance_start_time());
        // A deleted item shows the cancelled label and hides the countdown, cancel and phone
        // views, whatever its times or state.
        if (model.getIs_del().equals("1")){
            viewHolder.stateTextView.setBackgroundResource(R.drawable.sure_past);
            viewHolder.stateTextView.setText(R.string.sure_cancel);
            viewHolder.cancelTextView.setVisibility(View.GONE);
            viewHolder.timeTextView.setVisibility(View.GONE);
            viewHolder.phoneTextView.setVisibility(View.GONE);
        }else {

            String start_time = model.getStart_time();
            String end_time = model.getEnd_time();
            // Both times must be in the pattern yyyy-MM-dd HH:mm:ss; the two differences below are
            // computed in whole seconds from them.
            Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", start_time);
            Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", end_time);
            //activity结束的剩余时间
            int remianEndTime = (int)((endDate.getTime() - System.currentTimeMillis())/1000);
            //activity开始后已过去的时间（负数表示未开始）
            int remianStartTime = (int)((System.currentTimeMillis() - startDate.getTime())/1000);
            // Worked example: an end 90 s from now and a start 60 s ago give remianEndTime 90 and
            // remianStartTime 60, which is the in-progress branch. A start 60 s ahead gives
            // remianStartTime -60, which is the not-started branch.
            if(remianEndTime < 0){
                //活动已结束
                viewHolder.stateTextView.setBackgroundResource(R.drawable.sure_past);
                viewHolder.stateTextView.setText(R.string.event_end);
                viewHolder.timeTextView.setVisibility(View.GONE);
                viewHolder.cancelTextView.setVisibility(View.GONE);
                viewHolder.phoneTextView.setVisibility(View.GONE);
            }else if(remianEndTime>0&&remianStartTime>0){
                //活动进行中
                viewHolder.stateTextView.setBackgroundResource(R.drawable.sure_join_bg);
                viewHolder.stateTextView.setText(R.string.sure_start);
                viewHolder.timeTextView.setVisibility(View.GONE);
                viewHolder.cancelTextView.setVisibility(View.GONE);
                viewHolder.phoneTextView.setVisibility(View.GONE);
            }else if(remianStartTime < 0){
                //活动未开始
                viewHolder.stateTextView.setBackgroundResource(R.drawable.join_sure);
                viewHolder.stateTextView.setText(R.string.event_no_start);
                viewHolder.timeTextView.setVisibility(View.VISIBLE);
                // Only a not-yet-started activity exposes actions; the numeric state picks the
                // text and whether the phone view is shown.
                int state = Integer.parseInt(model.getState());
                switch (state) {
                    // State 0: the user is still joined, so the action view offers cancelling and
                    // the phone view is hidden.
                    case 0:
                        viewHolder.cancelTextView.setText(R.string.cancel_join);
                        viewHolder.phoneTextView.setVisibility(View.GONE);
                        viewHolder.cancelTextView.setVisibility(View.VISIBLE);
                        viewHolder.cancelTextView.setOnClickListener(new CancelListener(position));
                        break;
                    // State 1: the text set last is the one shown, so the view reads as joining
                    // again.
                    case 1:
                        viewHolder.cancelTextView.setText(R.string.sure_cancel);
                        viewHolder.cancelTextView.setOnClickListener(new CancelListener(position));
                        viewHolder.cancelTextView.setVisibility(View.VISIBLE);
                        viewHolder.cancelTextView.setText(R.string.again_join);
                        viewHolder.phoneTextView.setVisibility(View.GONE);
                        break;
                    // State 2 shows the cancel-reason text and also exposes the phone view, which
                    // uses the same listener class.
                    case 2:
                        viewHolder.cancelTextView.setText(R.string.cause_cancel);
                        viewHolder.cancelTextView.setVisibility(View.VISIBLE);
                        viewHolder.cancelTextView.setOnClickListener(new CancelListener(position));
                        viewHolder.phoneTextView.setVisibility(View.VISIBLE);
                        viewHolder.phoneTextView.setOnClickListener(new CancelListener(position));
                        break;
                    // State 3 offers joining again and also shows the phone view.
                    case 3:
                        viewHolder.cancelTextView.setText(R.string.again_join);
                        viewHolder.cancelTextView.setOnClickListener(new CancelListener(position));
                        viewHolder.cancelTextView.setVisibility(View.VISIBLE);
                        viewHolder.phoneTextView.setVisibility(View.VISIBLE);
                        viewHolder.phoneTextView.setOnClickListener(new CancelListener(position));
                        break;
                    default:
                        break;
                }
            }


        }


        return convertView;
    }



    public class ViewHolder {
        CustomTextView nickNameTextView,stateTextView,cancelTextView,titleTextView,timeTextView,phoneTextView;
    }
    /**
     * One listener class serves both the cancel view and the phone view; it keeps only the row
     * position and reads the model from the list on each click, so it sees the state as it is at
     * click time.
     */
    private class CancelListener implements View.OnClickListener{
        private int position;
        public CancelListener(int posi) {
            position = posi;
        }

        @Override
        public void onClick(View v) {
            JoinListModel model = list.get(position);
            // The branch is chosen by the id of the clicked view, not by the listener instance.
            switch (v.getId()){
                case R.id.tv_join_cancel://取消or再次参加
                    int state = 0;
                    //得到当前状态值，状态为空时按0处理
                    if (!TextUtils.isEmpty(model.getState())){
                         state = Integer.valueOf(model.getState());
                    }
                    // Only states 0 and 2 open a confirm dialog. Any other state makes the click
                    // do nothing here.
                    switch (state){
                        case 0:
                            DialogUtils.showOptionDialog(context,
                                    context.getString(R.string.sure_cancel_join),
                                    new OnOptionDialogClickListener() {
                                        @Override
                                        public void onClick(Dialog arg0, View arg1) {
                                            arg0.dismiss();
                                            JoinListModel model = list.get(position);
                                            // From state 0 the request sends "1"; on success the
                                            // handler stores "1" as the model's state.
                                            cancelJoin("1", model,position);
                                        }
                                    }, new OnOptionDialogClickListener() {
                                        @Override
                                        public void onClick(Dialog arg0, View arg1) {
                                            arg0.dismiss();
                                        }
                                    }, true);
                            break;
                        case 2:
                            DialogUtils.showOptionDialog(context,
                                    context.getString(R.string.sure_cancel_join),
                                    new OnOptionDialogClickListener() {
                                        @Override
                                        public void onClick(Dialog arg0, View arg1) {
                                            arg0.dismiss();
                                            JoinListModel model = list.get(position);
                                            // From state 2 the request sends "3", which becomes
                                            // the model's state on success.
                                            cancelJoin("3", model,position);
                                        }
                                    }, new OnOptionDialogClickListener() {
                                        @Override
                                        public void onClick(Dialog arg0, View arg1) {
                                            arg0.dismiss();
                                        }
                                    }, true);
                            break;
                    }
                    break;
                case R.id.tv_phone://拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent.setData(Uri.parse("tel:"+model.getContact_tel()));
                    context.startActivity(intent);
                    break;
            }
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. Results
     * from cancelJoin's worker thread are therefore applied there, where list and view updates may
     * run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The progress dialog opened by cancelJoin is closed first, whatever the outcome.
            TipUtils.dismissProgressDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int code = msg.arg1;
                    JoinListModel model = (JoinListModel) msg.obj;
                    switch (code) {
                        // Code 100 means success and -1 means a network failure; any other code is
                        // reported as a failed cancel.
                        case 100:
                            TipUtils.showToast(context, R.string.cancel_su);
                            // arg2 carries the state sent in the request, for example 1 after
                            // cancelling from state 0, so the row is drawn with that state on the
                            // next refresh.
                            model.setState(msg.arg2+"");
                            //刷新列表
                            notifyDataSetChanged();
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.cancel_fa);
                            break;
                    }
                    break;
            }
        };
    };
    /**
     * Shows a progress dialog, runs the request off the calling thread and posts one message that
     * carries the response code, the requested state and the model. The posi argument is not used.
     */
    public void cancelJoin(final String state, final JoinListModel model, int posi) {
        TipUtils.showProgressDialog(context, R.string.canceling);
        // The user id is read before the thread starts, on the calling thread.
        final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = MiFengWoDataManager.cancelJoin(state,model.getActivity_id(),user_id);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                // state must be a numeric string here; the callers pass "1" or "3".
                msg.arg2 = Integer.valueOf(state);
                msg.obj = model;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
