/*
 * Feeds the catalog screen's bookmark list and deletes entries through each row's delete button.
 * getView binds a Bookmark's extract, whole-number percentage and relative time into a reused row,
 * and records the bookmark and its position in the row's holder. onClick reads that holder back
 * from the button's tag, deletes the bookmark through the activity's chapterLoader, and refreshes
 * the list.
 */
package com.sylevo.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.util.TextUtils;

import java.util.List;

final class BookmarkAdapter extends BaseAdapter implements View.OnClickListener {
    private BookCatalogActivity activity;
    public List items;

    BookmarkAdapter(BookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null items list counts as empty, so the list asks for no rows before items is set.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int pos) {
        return this.items != null ? this.items.get(pos) : null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        View convertView = v;
        BookmarkViewHolder holder;
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.bookmark_list_item, null);

            holder = new BookmarkViewHolder(this.activity);
            holder.extractView = (TextView) convertView.findViewById(R.id.bookmarkExtract);
            holder.percentageView = (TextView) convertView.findViewById(R.id.bookmarkPercentage);
            holder.timestampView = (TextView) convertView.findViewById(R.id.bookmarkTimestamp);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
            holder.deleteButton.setOnClickListener(this);

            // The holder is stored as the row's tag for reuse and as the button's tag so that
            // onClick can find the bookmark.
            convertView.setTag(holder);
            holder.deleteButton.setTag(holder);
        } else {
            holder = (BookmarkViewHolder) convertView.getTag();
        }

        Bookmark catalogItem = (Bookmark) items.get(position);
        holder.extractView.setText(catalogItem.extract);
        holder.percentageView.setText(TextUtils.INTEGER_FORMAT.format(catalogItem.percentage) + "%");
        holder.timestampView.setText(TextUtils.formatTimeAgo(catalogItem.timestamp));

        // Both are overwritten on every bind because recycled rows move between positions.
        holder.bookmark = catalogItem;
        holder.position = position;

        return convertView;
    }

    @Override
    public final void onClick(View view) {
        BookmarkViewHolder holder = (BookmarkViewHolder) view.getTag();
        // The row leaves the list only after storage deletion succeeds. position is an int, so
        // remove deletes by index.
        if (this.activity.chapterLoader.deleteBookmark(this.activity.bookId, holder.bookmark.chapterIndex, holder.bookmark.charOffset)) {
            items.remove(holder.position);
            this.notifyDataSetChanged();
        }
    }

}
