/*
 * Shows the user's profile summary and a menu of entries that open other screens. onResume reads
 * the stored user info and switches between a logged-in view, with avatar, name, level, points and
 * experience, and a logged-out view showing a login prompt. Most menu taps pass through
 * getLoginState, which lets navigation proceed only for a logged-in user and otherwise opens the
 * login dialog. The login dialog's success callback calls onResume again so the header refreshes
 * without leaving the fragment. The about and share entries open their screens without a login
 * check.
 */
package com.albetia.mifenwonew.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.AboutActivity;
import com.albetia.mifenwonew.IntegralExchangeActivity;
import com.albetia.mifenwonew.NewMyOrderListActivity;
import com.albetia.mifenwonew.PointRecordActivity;
import com.albetia.mifenwonew.RecordActivity;
import com.albetia.mifenwonew.SetActivity;
import com.albetia.mifenwonew.ShareToFriendActivity;
import com.albetia.mifenwonew.ShopAddressListActivity;
import com.albetia.mifenwonew.ShopMainActivity;
import com.albetia.mifenwonew.SystemMessageActivity;
import com.albetia.mifenwonew.UserDataActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

/**
 * Description: 新版发现界面
 */

public class NewFoundFragment extends HHBaseFragment implements View.OnClickListener {

    /**
     * Header labels are filled in onResume from stored user info; the remaining ones are menu
     * entries handled in onClick.
     */
    private TextView nameTextView,//姓名
            lvTextView,//等级
            integralTextView,//用户积分
            exchangeTextView,//积分兑换
            experienceTextView,//经验值
            shopTextView,//韩国购物
            addrTextView,//地址
            aboutTextView,//关于蜜蜂窝
            messageTextView,//消息栏
            shareTextView,//推荐给朋友
            myOrderTextView,//我的订单
            loginTextView;
    private ImageView setImageView;//齿轮
    /**
     * Avatar; tapping it opens the user data screen once logged in.
     */
    private CircleImageView imageView;

    /**
     * Shared image loader obtained in initValues and used by onResume to load the avatar, so
     * initValues must run before the first onResume.
     */
    private HHImageUtils imageUtils;

    private final int GET_DATA = 0;

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The whole layout goes into the base fragment's container through addViewToContainer.
        View view = View.inflate(context, R.layout.frag_new_found, null);
        imageView = (CircleImageView) view.findViewById(R.id.civ_found_head);
        nameTextView = (TextView) getView(view, R.id.tv_found_name);
        lvTextView = (TextView) getView(view, R.id.tv_found_lv);
        integralTextView = (TextView) getView(view, R.id.tv_found_integral);
        exchangeTextView = (TextView) getView(view, R.id.tv_found_exchange);
        experienceTextView = (TextView) getView(view, R.id.tv_found_experience);
        shopTextView = (TextView) getView(view, R.id.tv_found_korea_shop);
        addrTextView = (TextView) getView(view, R.id.tv_found_address);
        aboutTextView = (TextView) getView(view, R.id.tv_found_about);
        messageTextView = (TextView) getView(view, R.id.tv_found_message);
        setImageView = (ImageView) view.findViewById(R.id.iv_found_set);
        shareTextView = (TextView) getView(view, R.id.tv_found_share);
        myOrderTextView = (TextView) getView(view, R.id.tv_my_order);
        loginTextView = (TextView) getView(view, R.id.tv_found_login);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        // The base fragment's own top header is hidden, since this layout supplies its own.
        topHeaderLayout.setVisibility(View.GONE);
        //图片加载工具
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
        // The share entry is forced visible here.
        shareTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        setImageView.setOnClickListener(this);
        messageTextView.setOnClickListener(this);
        exchangeTextView.setOnClickListener(this);
        shopTextView.setOnClickListener(this);
        aboutTextView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        integralTextView.setOnClickListener(this);
        addrTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        myOrderTextView.setOnClickListener(this);
        // The login entry opens the dialog directly, and a successful login re-runs onResume to
        // swap the header to the logged-in view.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.getInstance(context).showLoginDialog(new OnFinishClickListener() {
                    @Override
                    public void OnFinishClick(boolean isLogin) {
                        if (isLogin) {
                            if (isLogin) {
                                onResume();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked on every resume, so a login or logout elsewhere shows up when the
        // fragment returns.
        boolean isLogin = UserInfoUtils.isLogin(context);
        if (isLogin) {
            loginTextView.setVisibility(View.GONE);
            String img = UserInfoUtils.getUserInfo(context, "user_image");
            if (UserInfoUtils.isLogin(context)) {
                // Loads the stored avatar URL with a default placeholder drawable, passing the
                // user's save-flow setting to the loader.
                imageUtils.loadImage(R.drawable.login_head,img,imageView,UserInfoUtils.isSaveFlow(context));
            } else {
                imageUtils.loadImage(R.drawable.new_found_login_no,img,imageView,
                        UserInfoUtils.isSaveFlow(context));
            }
            nameTextView.setVisibility(View.VISIBLE);
            String nick = UserInfoUtils.getUserInfo(context, "nick_name");
            // An empty nickname falls back to the tourist string resource.
            if (TextUtils.isEmpty(nick)) {
                nick = getString(R.string.tourist);
            }
            nameTextView.setText(nick);

            lvTextView.setVisibility(View.VISIBLE);
            String lvNo = UserInfoUtils.getUserInfo(context, "user_level_no");
            String lvName = UserInfoUtils.getUserInfo(context, "user_level");
            // Level text is "V" + number + name, e.g. "3" and "Gold" give "V3Gold"; only when both
            // are empty is the fixed fallback used.
            String lv = "V" + lvNo + lvName;
            if (TextUtils.isEmpty(lvNo) && TextUtils.isEmpty(lvName)) {
                lv = "V0答应";
            }
            lvTextView.setText(lv);

            integralTextView.setVisibility(View.VISIBLE);
            // Points are appended to the localized label.
            integralTextView.setText(getString(R.string.integral) + UserInfoUtils.getUserInfo(context, "points"));

            experienceTextView.setVisibility(View.VISIBLE);
            // Experience reads as label + current + "/" + next, e.g. 120 and 500 give "…120/500".
            experienceTextView.setText(getString(R.string.experience) +
                            UserInfoUtils.getUserInfo(context, "empirical_value") +
                            "/" + UserInfoUtils.getUserInfo(context, "next_empirical_value")
            );
        } else {
            // Logged out: the profile rows are hidden and only the login prompt shows.
            loginTextView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.GONE);
            lvTextView.setVisibility(View.GONE);
            integralTextView.setVisibility(View.GONE);
            experienceTextView.setVisibility(View.GONE);
            if (UserInfoUtils.isLogin(context)) {
                // The stored URL is not loaded here; a bundled drawable is set instead.
                imageView.setImageResource(R.drawable.login_head);
            } else {
                imageView.setImageResource(R.drawable.new_found_login_no);
            }
        }
    }

    /**
     * 判断是否登录，未登录时弹出登录框
     *
     * @return 已登录返回true
     */
    private boolean getLoginState() {
        // Returns true only if already logged in; when the dialog is shown it returns false at
        // once, so the tapped screen does not open even after a successful login.
        boolean isLogin = false;
        if (UserInfoUtils.isLogin(context)) {
            isLogin = true;
        } else {
            LoginDialog.getInstance(context).showLoginDialog(new OnFinishClickListener() {
                        @Override
                        public void OnFinishClick(boolean isLogin) {
                            // A successful login from the dialog refreshes the header via
                            // onResume.
                            if (isLogin) {
                                onResume();
                            }
                        }
                    }
            );
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {
        // Each case assigns intent before use, so the variable is shared across cases.
        Intent intent;
        switch (v.getId()) {
            case R.id.civ_found_head:
                if (getLoginState()) {
                    intent = new Intent(context, UserDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_found_integral:
                if (getLoginState()) {
                    intent = new Intent(context, PointRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_found_set:
                if (getLoginState()) {
                    intent = new Intent(context, SetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_found_message:
                if (getLoginState()) {
                    intent = new Intent(context, SystemMessageActivity.class);
                    intent.putExtra("menu",true);
                    intent.putExtra("next",true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_order:
                if (getLoginState()) {
                    intent = new Intent(context, NewMyOrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_found_exchange:
                if (getLoginState()) {
                    intent = new Intent(context, IntegralExchangeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_found_korea_shop:
                //韩国购物
                if (getLoginState()) {
                    // With save-flow on and getConnectedType returning false, a confirmation
                    // dialog is shown first, and only its first button opens the shop.
                    if (UserInfoUtils.isSaveFlow(context) && !UserInfoUtils.getConnectedType(context)) {
                        DialogUtils.showOptionDialog(context, getString(R.string.no_wifi), new OnOptionDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                Intent intent = new Intent(context, ShopMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }, new OnOptionDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        }, true);
                    } else {
                        // Otherwise the shop opens directly.
                        intent = new Intent(context, ShopMainActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_found_address:
                //地址
                if (getLoginState()) {
                    intent = new Intent(context, ShopAddressListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_found_about:
                //关于蜜蜂窝
                intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_found_share:
                //分享给好友
                intent = new Intent(context, ShareToFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_found_model:
                //我的机型
                if (getLoginState()) {
                    // Opens the record screen with is_center set, after the login check.
                    intent = new Intent(context, RecordActivity.class);
                    intent.putExtra("is_center", true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
