/*
 * Shows a paged list of goods matching the keyword and class id passed in the launching intent,
 * and opens the goods detail page when a row is tapped. getDataList fetches and parses one page
 * for a given page index, instanceAdapter wraps the rows in a ShopSearchGoodsListAdapter, and the
 * click handler reads the inherited `list` of loaded rows.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.adapter.ShopSearchGoodsListAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopSeachModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 分类商品
 *
 */
public class ShopGoodsListActivity extends BaseListViewActivity<ShopSeachModel> implements AdapterView.OnItemClickListener {
	
	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		// The title extra is optional; when it is missing or empty the header text is left as it
		// was.
		if (!TextUtils.isEmpty(title)) {
			backBaseTextView.setText(title);
		}
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ShopSeachModel> getDataList(int pageIndex) {
		Class<ShopSeachModel> modelClass = ShopSeachModel.class;
		// Both extras are read again for every page, so each page repeats the same search; either
		// may be null if the caller did not supply it.
		String key_word = getIntent().getStringExtra("key_word");
		String class_id = getIntent().getStringExtra("class_id");
		String result = ShopDataManager.getSearchGoodsList(pageIndex, key_word, class_id);
		List<ShopSeachModel> searchList = ModelUtils.getModelList("code", "result", modelClass, result, true);
		return searchList;
	}

	@Override
	protected SimpleBaseAdapter<ShopSeachModel> instanceAdapter(List<ShopSeachModel> goodsList) {
		return new ShopSearchGoodsListAdapter(context, goodsList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views take the first ListView positions, so they are subtracted to get the index
		// into list; with one header, tapping position 1 gives index 0.
		int posi = position - listView.getHeaderViewsCount();
		// Ignores taps on headers and anything past the last row; with 1 header and 5 rows only
		// positions 1 to 5 open details, so a footer at position 6 does nothing.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			Intent intent = new Intent(this, ShopGoodsDetailsActivity.class);
			intent.putExtra("goods_id", list.get(posi).getGoods_id());
			startActivity(intent);
		}
	}

}
