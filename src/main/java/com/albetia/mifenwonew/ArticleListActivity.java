/*
 * Shows an article list in a fragment and a right-side drawer of article categories that filters
 * it. Each resume, a worker thread fetches page 1 of the list for the current class_id, sending
 * the stored user id and user state, or "0" when blank. Only the category list is posted back to
 * the handler. setClassData puts an "all" entry (id "-1") at the front of that list and binds it
 * to the drawer. Picking an entry stores its id in class_id, refreshes the fragment with it and
 * closes the drawer.
 */
package com.albetia.mifenwonew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.mifenwonew.adapter.ArticleClassListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.fragment.MainArticleListFragment;
import com.albetia.mifenwonew.model.ArticleClassListModel;
import com.albetia.mifenwonew.model.MainArticleModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类 文章列表
 * 
 */
public class ArticleListActivity extends BaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int GET_DATA = 0;
	private DrawerLayout mDrawerLayout;
	private MainArticleListFragment fragment;
	/**
	 * Starts as "-1", the same id setClassData gives the "all" entry, and is replaced by the
	 * chosen category id in onItemClick.
	 */
	private String class_id = "-1";
	private ListView classListView;
	private List<ArticleClassListModel> classListModels;
	private MainArticleModel model;
	/**
	 * Runs on the main thread and receives the category list built in getArticleList, which
	 * setClassData then changes in place by inserting the "all" entry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				classListModels = (List<ArticleClassListModel>) msg.obj;
				setClassData();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View layout = View.inflate(context, R.layout.activity_article_list,
				null);
		mDrawerLayout = (DrawerLayout) getView(layout, R.id.dl_article);
		classListView = (ListView) getView(layout, R.id.lv_right_drawer);
		addViewToContainer(layout);
		// The main layout is shown at once, since only the drawer contents depend on the network
		// reply.
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.article_list);
		moreBaseTextView
				.setBackgroundResource(R.drawable.selector_tv_article_list);
		moreBaseLayout.setPadding(DensityUtils.dip2px(context, 10), 0,
				DensityUtils.dip2px(context, 10), 0);
		// Kept hidden until setClassData runs, so the drawer toggle cannot be pressed before a
		// category list has arrived.
		moreBaseTextView.setVisibility(View.INVISIBLE);
		fragment = new MainArticleListFragment();
		Bundle bundle = new Bundle();
		// The fragment reads its starting category from the "id" argument; later changes go
		// through fragment.refresh instead.
		bundle.putString("id", class_id);
		fragment.setArguments(bundle);
		// 配置Fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, fragment).commit();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		classListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume rebuilds the drawer list and adds a fresh "all" entry each
		// time.
		getArticleList();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getArticleList();
	}

	private void getArticleList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String rCode = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_STATE);
				if(TextUtils.isEmpty(rCode)){
					rCode = "0";
				}
				String result = NewCommentDataManager.getArticleList(1,
						class_id,rCode,user_id);
				Log.i("xiao", "user_id ==" + user_id);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				List<ArticleClassListModel> classList;
				// Only code 100 is parsed into a model; any other code gives an empty list, so the
				// drawer ends up holding only the "all" entry.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							MainArticleModel.class, result, true);
					classList = model.getArticle_class_list();
				}else{
					classList = new ArrayList<ArticleClassListModel>();
				}
				// The list travels with this message; classListModels is assigned on the main
				// thread when it arrives.
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				msg.obj = classList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// 接口失败时只有“全部”一项
			if( classListModels.size() == 1)
			{
				TipUtils.showToast(context, R.string.net_contact_error);
				break;
			}
			if (mDrawerLayout.isDrawerOpen(classListView)) {
				mDrawerLayout.closeDrawer(classListView);
			} else {
				mDrawerLayout.openDrawer(classListView);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes classListModels directly because the adapter was built from this same
		// list, with "all" at position 0.
		class_id = classListModels.get(position).getArticle_class_id();
		fragment.refresh(class_id);
		classListView.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(classListView);
	}

	private void setClassData() {
		moreBaseTextView.setVisibility(View.VISIBLE);
		ArticleClassListModel model = new ArticleClassListModel();
		model.setArticle_class_id("-1");
		model.setArticle_class_name(getString(R.string.all));
		// Inserting at index 0 shifts every server category down by one position in the drawer.
		classListModels.add(0, model);
		classListView.setAdapter(new ArticleClassListAdapter(context,
				classListModels));
	}
}
