/*
 * Feeds a BookListActivity list from a plain List. setItems replaces the list and refreshes it.
 * getView builds a row, or reuses one, through a BookListViewHolder kept in the view's tag, and
 * fills it from one entry.
 */
package com.sylevo.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylevo.reader.proto.BookEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one book list page: BookEntry items (book id, title, author, finished flag, word count).
 */
final class BookListAdapter extends BaseAdapter {
    private BookListActivity activity;
    /**
     * The list starts empty, so getCount is 0 before the first setItems. setItems keeps the list
     * it is given rather than a copy of it.
     */
    private List items = new ArrayList();

    BookListAdapter(BookListActivity activity) {
        this.activity = activity;
    }

    final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookListViewHolder holder;
        // A new row is inflated once and its four TextViews are found and cached in the holder.
        // Recycled rows read the holder back from the tag and skip the lookups.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.booklist_item, null);
            holder = new BookListViewHolder(activity);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvBookName);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.progressView = (TextView) convertView.findViewById(R.id.tvBookStatus);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvWordCount);
            convertView.setTag(holder);
        } else {
            holder = (BookListViewHolder) convertView.getTag();
        }
        // Each element is cast to BookEntry, so setItems must receive only BookEntry objects.
        BookEntry book = (BookEntry) items.get(position);
        holder.titleView.setText(book.getTitle());
        holder.subtitleView.setText(book.getAuthor());
        holder.progressView.setText(book.isFinished() ? "全本" : "连载中");
        holder.timeView.setText("字数:" + book.getPageIndex());
        return convertView;
    }
}
