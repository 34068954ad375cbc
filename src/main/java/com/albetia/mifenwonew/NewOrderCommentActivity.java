/*
 * Collects a star rating, optional text and up to five photos, then posts them as a comment for
 * the order whose id arrives in the "orderId" intent extra. The list field holds photo paths plus
 * a trailing "add" marker while fewer than five photos exist, and the horizontal adapter renders
 * that same list. The image callback, the delete action in the photo dialog and state restore all
 * edit this list in place. Submission runs on a worker thread and hands the response code to the
 * handler on the main thread, which shows the outcome and may close the screen.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.NewWriteCommentImageAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.HorizontalListView;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发表评论页面
 * <p>
 * 功能：发表评论
 */
public class NewOrderCommentActivity extends BaseImageActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RatingBar ratingBar;
    private TextView scoreTextView, submiTextView;
    private EditText contentEditText;
    private HorizontalListView horizontalListView;
    /**
     * Photo paths shown in the strip; the literal "add" entry is a marker cell that opens the
     * picker, kept last while there is room.
     */
    private ArrayList<String> list;
    private List<SystemPhotoModel> selectList;
    private NewWriteCommentImageAdapter adapter;
    /**
     * Message code the worker thread uses to report a submit result to the handler.
     */
    private final static int PUBLISH_COMMENT = 0x000;

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_new_order_comment, null);
        ratingBar = (RatingBar) getView(view, R.id.rat_noc);
        scoreTextView = (TextView) getView(view, R.id.tv_noc_score);
        contentEditText = (EditText) getView(view, R.id.et_noc_comment);
        horizontalListView = (HorizontalListView) getView(view, R.id.hlv_noc_comment_image);
        submiTextView = (TextView) getView(view, R.id.tv_noc_submit);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        onFirstLoadSuccess();
        backBaseTextView.setText(R.string.write_comment);
        list = new ArrayList<String>();
        // Starts with only the marker, so the strip first shows just the add cell.
        list.add(0, "add");
        adapter = new NewWriteCommentImageAdapter(context, list);
        horizontalListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        horizontalListView.setOnItemClickListener(this);
        submiTextView.setOnClickListener(this);
    }

    @Override
    protected void onImageSelectFinish(String camemraPath, Intent intent) {
        //来自于拍照或者相机/直接call，返回的路径
        if (camemraPath == null) {
            selectList = (List<SystemPhotoModel>) intent.getSerializableExtra("select_photos");
            if (selectList != null) {
                // A full gallery pick drops the marker first. Example: ["add"] plus 5 picks makes
                // 6, so the marker goes and the 5 paths are inserted at index 0; ["a","b","add"]
                // plus 2 makes 5, so the marker stays.
                if (list.size() + selectList.size() == 6) {
                    list.remove(list.size() - 1);
                }
                List<String> picList = new ArrayList<String>();
                //形成一个简单的数据
                for (int i = 0; i < selectList.size(); i++) {
                    picList.add(selectList.get(i).getFilePath());
                }
                // New paths go in front of the marker if it is still present, otherwise at the
                // end.
                list.addAll(list.contains("add") ? list.size() - 1 : list.size(), picList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Prepares a fresh timestamped cache path for the next camera capture.
            savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
            // Four photos plus the marker means this capture reaches the limit, so the marker is
            // removed.
            if (list.size() == 5) {
                list.remove(list.size() - 1);
            }
            // The captured path is inserted ahead of the current last entry, which is the marker
            // while room remains.
            list.add(list.size() - 1, camemraPath);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same list is stored under two keys; restore reads only "pathList".
        outState.putStringArrayList("pathList", list);
        outState.putSerializable("list", list);
        outState.putString("content", contentEditText.getText().toString());
        outState.putFloat("score", ratingBar.getRating());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring replaces the list reference, so the adapter below must be rebuilt around the
        // new list.
        list = (ArrayList<String>) savedInstanceState.getSerializable("pathList");
        Log.i("wu", "list size is ==" + list.size());
        contentEditText.setText(savedInstanceState.getString("content"));
        // Falls back to five stars when no score was saved.
        ratingBar.setRating(savedInstanceState.getFloat("score", 5));
        Log.i("wu", "zhixing onRestoreInstanceState");
        adapter = new NewWriteCommentImageAdapter(context, list);
        horizontalListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the submit view is routed here; other ids are ignored.
            case R.id.tv_noc_submit:
                //提交
                submitComment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list.get(position).equals("add")) {
            savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
            // The picker limit is the free slots: with ["a","b","add"] that is 5 - 3 + 1 = 3.
            showSelectPhotoWindow(false, false, 5 - list.size() + 1);
        } else {
            showImageDialog(position);
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        String content = contentEditText.getText().toString().trim();
        // Blank text is replaced by a stock phrase chosen from the rating, e.g. 4.5 gives very
        // satisfied, 3.5 not bad, 2 not satisfied.
        if (TextUtils.isEmpty(content)) {
            if (ratingBar.getRating() >= 4) {
                content = getString(R.string.very_satisfied);
            } else if (ratingBar.getRating() >= 3 && ratingBar.getRating() < 4) {
                content = getString(R.string.not_bad);
            } else if (ratingBar.getRating() < 3) {
                content = getString(R.string.not_satisfied);
            }
        }
        // Values are copied into finals here, before the thread starts, because the worker reads
        // them.
        final String commentContent = content;
        final String userId = UserInfoUtils.getUserInfo(context, "user_id");
        final String score = String.valueOf(ratingBar.getRating());
        final String serviceId = getIntent().getStringExtra("orderId");
        // The progress dialog stays up until the handler receives the result.
        showProgressDialog(R.string.common_submiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole list is passed, including the "add" marker when it is present.
                String json = NewWJHDataManager.commentServiceOrder(list, score, commentContent, serviceId, userId);
                // The response is Base64-decoded before the code is read; the code travels in
                // arg1.
                int code = JsonParse.getResponceCode(Base64Utils.decode(json, 2));
                Log.i("wu", "code ==" + code);
                Message msg = handler.obtainMessage();
                msg.what = PUBLISH_COMMENT;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch so every outcome, including errors, closes the progress
            // dialog.
            dismissProgressDialog();
            switch (msg.what) {
                case PUBLISH_COMMENT:
                    switch (msg.arg1) {
                        // -1 means a network failure, 100 success; any other code is reported as a
                        // failed submit.
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.common_submit_success);
                            // When opened from a detail screen the caller receives RESULT_OK so it
                            // can react; otherwise the screen just closes.
                            if (getIntent().getBooleanExtra("is_from_detail", false)) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                finish();
                            }
                            break;
                        default:
                            showToast(R.string.common_submit_failed);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 大图
     *
     * @param position
     */
    private void showImageDialog(final int position) {
        // Dialog for a tapped photo offering delete, full-size view or cancel; position indexes
        // the list, which here points at a photo since the marker is handled elsewhere.
        final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
        dialog.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_goods_image, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is the screen width minus 30dp converted to pixels.
        attributes.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
        dialog.getWindow().setAttributes(attributes);
        TextView updateTextView = (TextView) ViewHelper.getView(view, R.id.tv_user_image);
        TextView bigPhotoTextView = (TextView) ViewHelper.getView(view, R.id.tv_user_big);
        TextView canceTextView = (TextView) ViewHelper.getView(view, R.id.tv_user_cancel);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deleting from a full strip restores the marker: five photos become four, and
                // "add" is appended so more can be picked.
                list.remove(position);
                if (list.size() == 4 && !list.get(list.size() - 1).equals("add")) {
                    list.add("add");
                }
                adapter.notifyDataSetChanged();
            }
        });
        bigPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<String> smallList = new ArrayList<String>();
                List<String> bigList = new ArrayList<String>();
                // The marker is stripped so the browser receives only real photo paths, and
                // position still matches because the marker is last.
                if (list.get(list.size() - 1).equals("add")) {
                    List<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < list.size() - 1; i++) {
                        tempList.add(list.get(i));
                    }
                    smallList.addAll(tempList);
                    bigList.addAll(tempList);
                } else {
                    smallList.addAll(list);
                    bigList.addAll(list);
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                // Small and big lists are identical because only local file paths are available.
                intent.putExtra("small", (Serializable) smallList);
                intent.putExtra("big", (Serializable) bigList);
                intent.putExtra("posi", position);
                context.startActivity(intent);
            }
        });
        canceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
