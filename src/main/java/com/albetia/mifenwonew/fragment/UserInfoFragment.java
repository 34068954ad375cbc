/*
 * Loads a user's profile for the "id" argument and shows city, age, height, weight, constellation
 * and blood type. It also passes the public flag, image, nickname and level up to the hosting
 * UserInfoActivity. The fetch runs on a background thread from initValues, from every onResume and
 * from onReloadData. It stores the parsed model in a field and posts a message, and the handler
 * then picks the failed, empty or success state by checking that model.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.model.MainUserInfoModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

public class UserInfoFragment extends HHBaseDataFragment {

    private TextView cityTextView;// 居住的城市
    private TextView ageTextView;// 年龄
    private TextView heightTextView;// 身高
    private TextView weightTextView;// 体重
    private TextView constellationTextView;// 星座
    private TextView bloodTypeTextView;// 血型
    private final int GET_USER_INFO = 1;
    /**
     * Written by the worker thread before the message is sent, and read by the handler and
     * setValueByModel on the main thread.
     */
    private MainUserInfoModel model;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A result that arrives after the fragment has left its activity is dropped.
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case GET_USER_INFO:
                    // null means the response could not be parsed into a model; isEmpty shows the
                    // no-data state instead of blank fields.
                    if (model == null) {
                        onFirstLoadDataFailed();
                    } else if (model.isEmpty()) {
                        onFirstLoadNoData();
                    } else {
                        onFirstLoadSuccess();
                        setValueByModel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_user_info, null);

        cityTextView = getView(view, R.id.tv_user_city);
        ageTextView = getView(view, R.id.tv_user_age);
        heightTextView = getView(view, R.id.tv_user_height);
        weightTextView = getView(view, R.id.tv_user_weight);
        constellationTextView = getView(view, R.id.tv_user_constellation);
        bloodTypeTextView = getView(view, R.id.tv_user_blood_type);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);
        getUserInfo();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so coming back from another screen refreshes the profile
        // shown.
        getUserInfo();
    }

    @Override
    protected void onReloadData() {
        getUserInfo();

    }

    /**
     * * @Title: setValueByModel
     *
     * @return void
     * @Description: 设置数据
     */

    public void setValueByModel() {
        // Each string resource is a format pattern filled with one model value. This must run on
        // the main thread and needs the hosting activity to be a UserInfoActivity because of the
        // cast below.
        cityTextView.setText(String.format(getString(R.string.user_city),
                model.getCity_name()));
        ageTextView.setText(String.format(getString(R.string.user_age),
                model.getUser_age()));
        heightTextView.setText(String.format(getString(R.string.user_height),
                model.getHeight()));
        weightTextView.setText(String.format(getString(R.string.user_weight),
                model.getWeight()));
        constellationTextView.setText(String.format(
                getString(R.string.user_constellation), model.getConstellation()));
        bloodTypeTextView.setText(String.format(
                getString(R.string.user_blood_type), model.getBlood_type()));
        // 把用户的公开状态、头像、昵称和等级传给所在的Activity
        ((UserInfoActivity) getActivity()).setData(
                model.getIs_public(),
                model.getUser_image()
                , model.getNick_name(),
                model.getUser_level());
        Log.i("chh", "city  ===" + model.getCity_name());

    }

    /**
     * * @Title: getUserInfo
     *
     * @return void
     * @Description: 获取用户的基本信息
     */

    public void getUserInfo() {
        Bundle bundle = this.getArguments();
        // The arguments must contain "id". It is read on the calling thread, so the worker gets a
        // final copy.
        final String user_id = bundle.getString("id");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The same response text is used twice: getModel builds the model from it and
                // getResponceCode reads its code, which travels in arg1.
                String result = MainDataManager.getUserInfo(user_id);
                model = ModelUtils.getModel("code", "result",
                        MainUserInfoModel.class, result, true);
                int code = JsonParse.getResponceCode(result);
                Log.i("chh", "get_info result ===" + result);
                Log.i("chh", "user_id  ===" + user_id);
                Message msg = handler.obtainMessage();
                msg.what = GET_USER_INFO;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
