/*
 * Shows a grid of search keyword entries handed in through the fragment arguments and opens a
 * search result screen for the one tapped. initView inflates the layout and finds the grid,
 * initValues marks the first load as done, hides the ground layout and binds the "list" argument,
 * and initListeners wires item clicks. onItemClick reads the same list field that setGridViewData
 * fills.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.mifenwonew.NewSearchResultActivity;
import com.albetia.mifenwonew.adapter.NewSearchPartnerListFragmentAdapter;
import com.albetia.mifenwonew.model.NewSearchKeyWordListModel;
import com.calderio.app.R;

import java.util.List;

/**
 * 搜索小伙伴列表fragment
 */
public class NewSearchPartnerListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private NewSearchPartnerListFragmentAdapter adapter;
    List<NewSearchKeyWordListModel> list;

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.fragment_new_search_partner, null);
        gridView = (GridView) view.findViewById(R.id.gv_fnsp);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        onFirstLoadSuccess();
        groundLayout.setVisibility(View.GONE);
        setGridViewData();
    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(this);
    }

    private void setGridViewData() {
        // The "list" argument is cast without a check; when it is null or empty no adapter is set,
        // so the grid stays empty and no tap can reach onItemClick.
        list = (List<NewSearchKeyWordListModel>) getArguments().get("list");
        if (list != null && list.size() != 0) {
            adapter = new NewSearchPartnerListFragmentAdapter(context, list);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, NewSearchResultActivity.class);
        // position indexes list directly because the grid's adapter was built from this same list;
        // the tapped entry's merchant keyword is passed as the "key" extra.
        intent.putExtra("key", list.get(position).getMerchant_key_word());
        startActivity(intent);
    }

}
