/*
 * Invite screen that shows the stored invite code and, on a button press, opens the base class's
 * share window. The share carries a title, a description, a logo thumbnail and a link that holds
 * the Base64-encoded user id. Success can be noticed on two paths: onShareFinishListener receives
 * a status, and onRestart runs when the user comes back to this screen. The isFirst flag is set by
 * the click and cleared by either path, so only one of them acts on a given share. Either path
 * tells ShareFinishListener about the success and opens TMsgHintActivity with a type "15"
 * PushModel.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.ShareFinishListener;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.calderio.app.R;

public class ShareToFriendActivity extends HHShareActivity implements
        OnClickListener {
    private final String tag = ShareToFriendActivity.class.getName();
    private TextView codeTextView, shareTextView;
    /**
     * This holds the last status from onShareFinishListener and stays -1 until the first callback.
     */
    private int shareState = -1;
    /**
     * The share button arms this flag, and it is consumed once, by onRestart or by the finish
     * callback.
     */
    private boolean isFirst = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // This path runs only if the finish callback has not cleared the flag since the click and
        // the clicked share target is position 0 or 1. shareState is then whatever an earlier
        // callback stored.
        if (isFirst) {
            isFirst = false;
            if (HHShareActivity.getShareClickPosition() == 0
                    || HHShareActivity.getShareClickPosition() == 1) {
                if (shareState == SHARE_SUCCESS) {
                    Log.i("xiao", "onRestart==");
                    ShareFinishListener.getInstance(context).shareSuccess();

                    PushModel pushModel = new PushModel();
                    pushModel.setLogid("0");
                    pushModel.setType("15");
                    pushModel.setContent(getString(R.string.t_format_msg_share));
                    Intent intent = new Intent(context, TMsgHintActivity.class);
                    intent.putExtra("push", false);
                    intent.putExtra("model", pushModel);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_share, null);
        codeTextView = getView(view, R.id.tv_share_request);
        shareTextView = getView(view, R.id.tv_share_bottom);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        backBaseTextView.setText(R.string.t_share_friend);
        codeTextView.setText(UserInfoUtils.getUserInfo(context, "invite_code"));
        onFirstLoadSuccess();

    }

    @Override
    protected void initListeners() {
        shareTextView.setOnClickListener(this);

    }

    @Override
    protected void onImageSelectFinish(String imagePath, Intent data) {

    }

    @Override
    protected void onShareFinishListener(int shareType, int resultStatus) {
        Log.i("xiao", "onShareFinishListener==" + resultStatus);
        shareState = resultStatus;
        // Clearing the flag here stops a later onRestart from handling the same share a second
        // time.
        isFirst = false;
        switch (resultStatus) {
        case SHARE_SUCCESS:
            ShareFinishListener.getInstance(context).shareSuccess();

            PushModel pushModel = new PushModel();
            pushModel.setLogid("0");
            pushModel.setType("15");
            pushModel.setContent(getString(R.string.t_format_msg_share));
            Intent intent = new Intent(context, TMsgHintActivity.class);
            intent.putExtra("push", false);
            intent.putExtra("model", pushModel);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_share_bottom:
            isFirst = true;
            HHShareModel shareModel = new HHShareModel();
            shareModel.setTitle(getString(R.string.share_title));
            shareModel.setDescription(getString(R.string.share_content));
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_logo);
            // decodeResource can return null, so the thumbnail is set only when decoding
            // succeeded.
            if (null != bitmap) {
                shareModel.setThumpBitmap(bitmap);
            }
            String userID = UserInfoUtils.getUserInfo(context, "user_id");
            // An empty user id is replaced by "0" so the link always carries a uid value.
            if (TextUtils.isEmpty(userID)) {
                userID = "0";
            }
            String shareUrl = "http://admin.example//Share/Download.html?uid="
                    + Base64Utils.encode(userID, 1);
            shareModel.setLinkUrl(shareUrl);
            showShareWindow(shareModel);
            break;

        default:
            break;
        }

    }

}
