/*
 * Binds loaded search hits to result rows. Each row is inflated once through the panel's inflater,
 * and its text views are kept in a SearchResultHolder set as the view tag, so recycled rows only
 * rebind.
 */
package com.sylevo.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylevo.reader.R;
import com.sylevo.reader.model.Category;
import com.sylevo.reader.proto.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Book items (search hits) across pages. addItems appends and clearItems empties the list on a fresh
 * search.
 */
final class SearchResultAdapter extends BaseAdapter {
	/**
	 * Untyped list whose elements getView casts to proto Book, so only Book objects may be added.
	 */
	private List items = new ArrayList();
    private SearchPanel searchView;

    SearchResultAdapter(SearchPanel searchView) {
        this.searchView = searchView;
    }

	public void clearItems() {
		if (items.size() > 0) {
			items.clear();
		}
	} 

	public void addItems(List items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions; the tapped book is identified by the holder's bookId instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SearchResultHolder holder = null;
		if (convertView == null) {
			view = searchView.inflater.inflate(R.layout.search_list_item, null);
			holder = new SearchResultHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.tvBookName);
			holder.authorView = (TextView) view.findViewById(R.id.tvAuthor);
			holder.categoryView = (TextView) view.findViewById(R.id.tvCategory);
			holder.wordCountView = (TextView) view.findViewById(R.id.tvWordCount);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SearchResultHolder) view.getTag();
		}
		Book book = (Book) items.get(position);
		holder.titleView.setText(book.getName());
		holder.authorView.setText(book.getAuthor());
		holder.categoryView.setText("分类:" + Category.labelOf(book.getCategory()));
		// Both labels carry fixed prefixes; the category code is turned into text through
		// Category.labelOf.
		holder.wordCountView.setText("字数:" + String.valueOf(book.getWordCount()));

		// Storing the id on the holder is what lets SearchPanel.onItemClick open the tapped book's
		// detail screen.
		holder.bookId = book.getId();
		return view;
	}
}
