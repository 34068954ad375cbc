/*
 * Shows a paged list of merchants: the signed-in user's saved merchants, or the results of a
 * merchant search when the fragment is created with a non-empty "key" argument. Both requests
 * carry the stored longitude and latitude. searchKeys selects the mode; it is set in initValues,
 * can be replaced by getSearchUserList, and is read by getDataList and instanceAdapter. In
 * saved-merchants mode each row gets a swipe delete button. Confirming the dialog makes delCollect
 * send the request on a worker thread, and the handler then removes the row or shows a toast on
 * the fragment's thread.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.adapter.NewCollectUserListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.NewCollectUserListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 商家收藏列表界面
 */
public class NewCollectUserListFragment extends BaseListViewFragment<NewCollectUserListModel> implements
        AdapterView.OnItemClickListener
{
    /**
     * Search text, where empty means saved-merchants mode; it is also handed to each adapter that
     * instanceAdapter builds.
     */
    private String searchKeys = "";
    /**
     * The what code for a finished delete request; the handler ignores every other what value.
     */
    private static final int DEL_COLLECT = 0x0;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment, and handleMessage runs there, not on the worker thread from
     * delCollect.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The refresh indicator is stopped for every message, whatever its codes are.
            listView.onRefreshComplete();
            switch (msg.what)
            {
                case DEL_COLLECT:
                    // arg1 is the code parsed in delCollect: 105 removes the row and shows the
                    // success toast, 104 and -1 only show a toast, and other codes do nothing.
                    switch (msg.arg1)
                    {
                        case 105:
                            TipUtils.showToast(context, R.string.del_success);
                            // obj is the row captured when the delete was confirmed, and it is
                            // removed by object, not by index.
                            list.remove(msg.obj);
                            // After the last row is removed, onFirstLoadNoData is called in place
                            // of notifying the adapter.
                            int size = list.size();
                            if (size > 0)
                            {
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                onFirstLoadNoData();
                            }
                            break;
                        case 104:
                            TipUtils.showToast(context, R.string.del_failed);
                            break;
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 重写initValues
     */
    @Override
    protected void initValues()
    {
        super.initValues();
        listView.setBackgroundResource(R.color.white);
        // Rows are separated by a 1-pixel line in the background colour.
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.background)));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        groundLayout.setVisibility(View.GONE);
        // A missing arguments bundle and an empty "key" value both leave searchKeys empty, which
        // selects saved-merchants mode.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("key")))
        {
            searchKeys = getArguments().getString("key");
        }
        else
        {
            searchKeys = "";
        }
        // The swipe delete menu is attached only in saved-merchants mode and is decided once here,
        // so switching modes later through getSearchUserList does not change it.
        if (TextUtils.isEmpty(searchKeys))
        {

            SwipeMenuCreator creator = new SwipeMenuCreator()
            {

                @Override
                public boolean create(SwipeMenu menu, int posi)
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    // The 90 dp item width is converted to pixels for the device's screen density.
                    deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                    deleteItem.setTitle(R.string.del);
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                    return true;
                }
            };
            listView.setMenuCreator(creator);
        }
        // The first page is requested right after the views and the menu are set up.
        getDataListInThread();
    }

    /**
     * 重写onLoad
     */
    @Override
    protected void onLoad()
    {
        super.onLoad();
        getDataListInThread();
    }

    /**
     * 重写onResume
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Each return to the foreground restarts at page 1 and fetches again.
        pageIndex = 1;
        getDataListInThread();
    }

    /**
     * 重写initListeners
     */
    @Override
    protected void initListeners()
    {
        super.initListeners();
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // The swipe position indexes list directly, and that row's merchant id is passed
                // to the confirmation dialog.
                showDeleteDialog(list.get(position).getMerchant_id(), position);
                return false;
            }
        });
    }

    /**
     * 重写点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Header and footer positions are ignored. For example, with 1 header and 4 rows,
        // positions 1 to 4 pass, and position 2 opens list item 1.
        if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount())
        {
            int posi = position - listView.getHeaderViewsCount();
            Intent intent = new Intent(context, NewMerchantDetailActivity.class);
            // The merchant detail screen receives the merchant id under the "id" extra.
            intent.putExtra("id", list.get(posi).getMerchant_id());
            startActivity(intent);
        }
    }

    /**
     * 重写getDataList
     */
    @Override
    protected List<NewCollectUserListModel> getDataList(int pageIndex)
    {
        // Longitude and latitude come from stored user info and are sent with both kinds of
        // request; when either one is empty it is sent as "0".
        String lo = UserInfoUtils.getUserInfo(context, "lo");
        if (TextUtils.isEmpty(lo))
        {
            lo = "0";
        }
        String la = UserInfoUtils.getUserInfo(context, "la");
        if (TextUtils.isEmpty(la))
        {
            la = "0";
        }

        String result;
        // Saved-merchants mode also needs the stored user_id; search mode sends the search text
        // instead.
        if (TextUtils.isEmpty(searchKeys))
        {
            String user_id = UserInfoUtils.getUserInfo(context, "user_id");
            result = NewCommentDataManager.getBusinessCollectList(lo, la, user_id, pageIndex);
            Log.i("chh", "u_collect result ==" + result);
        }
        else
        {
            result = NewWJHDataManager.searchMerchantList(lo, la, pageIndex, searchKeys);
        }
        // Both responses are parsed alike, with the status read from "code" and the rows from
        // "result".
        List<NewCollectUserListModel> collectListModels = ModelUtils.getModelList("code", "result",
                NewCollectUserListModel.class, result, true);
        return collectListModels;
    }

    /**
     * 重写instanceAdapter
     */
    @Override
    protected SimpleBaseAdapter<NewCollectUserListModel> instanceAdapter(List<NewCollectUserListModel> list)
    {
        return new NewCollectUserListAdapter(context, list,searchKeys);
    }

    /**
     * Only the confirming button calls delCollect; both buttons close the dialog.
     */
    private void showDeleteDialog(final String merchant_id, final int posi)
    {
        DialogUtils.showOptionDialog(context, getString(R.string.make_delete), new OnOptionDialogClickListener()
        {

            @Override
            public void onClick(Dialog optionDialog, View v)
            {
                delCollect(merchant_id, posi);
                optionDialog.dismiss();
            }
        }, new OnOptionDialogClickListener()
        {

            @Override
            public void onClick(Dialog optionDialog, View v)
            {
                optionDialog.dismiss();
            }
        }, true);
    }

    public void delCollect(final String merchant_id, final int posi)
    {
        // The row is taken on the calling thread before the worker starts. The worker sends the
        // merchant id with the stored user_id, parses the response code, and posts the code and
        // this row to handler.
        final NewCollectUserListModel model = list.get(posi);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String user_id = UserInfoUtils.getUserInfo(context, "user_id");
                String result = NewMainDataManager.collectMerchant(user_id, merchant_id);
                int code = JsonParse.getResponceCode(result);
                Log.i("chh","del_u_collect ==="+result);
                Message msg = handler.obtainMessage();
                msg.what = DEL_COLLECT;
                msg.arg1 = code;
                msg.arg2 = posi;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Replaces the search text and reloads from page 1 through onLoad.
     */
    public void getSearchUserList(String searchKeys)
    {
        this.searchKeys = searchKeys;
        pageIndex = 1;
        onLoad();
    }

}
