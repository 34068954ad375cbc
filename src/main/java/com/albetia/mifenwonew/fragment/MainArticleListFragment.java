/*
 * Fills the shared paged-list base with the articles of one category, whose id comes from the
 * fragment arguments under "id". getDataList fetches one page for that category and user and maps
 * the server code to a list, an empty list or null. instanceAdapter wraps the rows in
 * ArticleListAdapter, and a tap opens ArticleInfoActivity with the row's fields. refresh switches
 * the category and reloads through onLoad.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.adapter.ArticleListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.model.ArticleListModel;
import com.albetia.mifenwonew.model.MainArticleModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页文章列表数据
 */
public class MainArticleListFragment extends BaseListViewFragment<ArticleListModel> implements AdapterView.OnItemClickListener {

	private String class_id = "";

	@Override
	protected void initValues() {
		super.initValues();
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		groundLayout.setVisibility(View.GONE);
		class_id = getArguments().getString("id");
		// The first load starts here, after class_id has been read from the arguments.
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ArticleListModel> getDataList(int pageIndex) {

		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// A missing user id is sent as "0", so the request still runs for a signed-out user.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		// 获取当前分类的文章列表
		String result = MainDataManager.getArticleList(pageIndex, class_id, "1", user_id);
		Log.i("xiao", "result==" + result);
		MainArticleModel model = ModelUtils.getModel("code", "result", MainArticleModel.class, result, true);
		// The code is also stored in the inherited code field.
		code = JsonParse.getResponceCode(result);
		// Code 100 returns the parsed article list, 101 returns an empty list meaning there are no
		// articles, and any other code returns null.
		if (code == 100 ) {
			return model.getArticle_list();
		} else if(code == 101){
			return new ArrayList<>();
		}else {
			return null;
		}
	}

	public void refresh(String classID) {
		// The category is changed before onLoad, so the reload fetches the new category's
		// articles.
		this.class_id = classID;
		onLoad();
	}

	@Override
	protected SimpleBaseAdapter<ArticleListModel> instanceAdapter(List<ArticleListModel> list) {
		return new ArticleListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header row only ends the refresh, and a tap on a data row maps to list index
		// position minus the header count, while footer taps do nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position < listView.getCount() - listView.getFooterViewsCount()) {
			ArticleListModel model = list.get(position - listView.getHeaderViewsCount());
			Intent intent = new Intent(context, ArticleInfoActivity.class);
			intent.putExtra("id", model.getArticle_id());
			intent.putExtra("title", model.getArticle_title());
			intent.putExtra("content", model.getShare_content());
			intent.putExtra("image", model.getArticle_thumb_img());
			intent.putExtra("is_collect", model.getIs_collect());
			intent.putExtra("is_praise", model.getIs_praise());
			intent.putExtra("num", model.getComment_num());
			context.startActivity(intent);
		}
	}

}
