/*
 * Applies a SearchTask outcome on the handler's thread through the panel's shared fields. The
 * spinners are reset for every result. Code 1 merges the page into the adapter, and 2 shows a
 * network error toast. Code 3, an aborted request, only restores load-more when results remain.
 * freshSearch is cleared at the end in every case.
 */
package com.sylevo.reader.view;

import android.view.View;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

final class SearchResultCallback implements ResultCallback {
    private SearchPanel searchView;

    SearchResultCallback(SearchPanel searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        searchView.searchButton.setVisibility(View.VISIBLE);
        searchView.progressBar.setVisibility(View.GONE);
        searchView.loadMoreProgress.setVisibility(View.GONE);
        switch (result) {
            case 1:
                // A fresh search drops earlier items and rewrites the header with the search type
                // and total count. A load-more advances page instead, so the next load-more asks
                // for the page after it.
                if (searchView.freshSearch) {
                    searchView.adapter.clearItems();
                    String searchType = searchView.searchTypeSwitch.getIndex() == 0 ? "书名" : "作者";
                    searchView.headerView.setText(new StringBuilder().append("按").append(searchType).append("搜索共搜到")
                            .append(searchView.searchResult.getCount()).append("条结果").toString());
                    // With zero hits, the keyboard returns and the query is selected so it can be
                    // retyped.
                    if (searchView.searchResult.getCount() == 0) {
                        TextUtils.toggleKeyboard(searchView.activity);
                        searchView.searchInput.requestFocus();
                        searchView.searchInput.selectAll();
                    }
                } else {
                    searchView.page++;
                }
                if (searchView.searchResult.getCount() > 0) {
                    searchView.adapter.addItems(searchView.searchResult.getItems());
                }
                // getCount is taken as the total across pages. For example, a count of 45 with 20
                // rows loaded keeps load-more visible, while 45 of 45 hides it.
                if (searchView.searchResult.getCount() > searchView.adapter.getCount()) {
                    searchView.loadMoreView.setVisibility(View.VISIBLE);
                } else {
                    searchView.loadMoreView.setVisibility(View.GONE);
                }
                searchView.resultList.setVisibility(View.VISIBLE);
                searchView.adapter.notifyDataSetChanged();
                if (searchView.freshSearch) {
                    searchView.resultList.setSelection(0);
                }
                break;
            case 2:
                searchView.toast.cancel();
                searchView.toast.setText("网络异常,获取搜索结果失败,请检查网络设置.");
                searchView.toast.show();
                break;
            // Falls through to default, which does nothing more.
            case 3:
                if (searchView.searchResult != null && searchView.searchResult.getCount() > searchView.adapter.getCount()) {
                    searchView.loadMoreView.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
        // Reset for every outcome, so only a new submitSearch starts another fresh search.
        searchView.freshSearch = false;
    }
}
