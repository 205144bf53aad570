/*
 * On a click of the search-type switch, sets the input's hint from the switch index. Index 0
 * selects title search and any other index author search.
 */
package com.sylevo.reader.view;

import android.view.View;

final class SearchTypeClickListener implements View.OnClickListener {
    private SearchPanel searchView;

    SearchTypeClickListener(SearchPanel searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        if (searchView.searchTypeSwitch.getIndex() == 0) {
            searchView.searchInput.setHint("按书名搜索");
        } else {
            searchView.searchInput.setHint("按作者搜索");
        }
    }
}
