/*
 * Adapts a BookComments result to a list. setComments swaps in new data and tells the list to
 * redraw, getCount reports zero until data is set, and getView binds each comment's author, title
 * and description into one row.
 */
package com.sylevo.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylevo.reader.proto.BookComments;
import com.sylevo.reader.proto.BookComment;

/**
 * The comments of the page shown: one row per BookComment (title = time, author, description =
 * text).
 */
final class BookCommentAdapter extends BaseAdapter {
    private BookDetailActivity activity;
    private BookComments comments;

    BookCommentAdapter(BookDetailActivity activity) {
        this.activity = activity;
    }

    final boolean hasComments() {
        return getCount() > 0;
    }

    final void setComments(BookComments comments) {
        this.comments = comments;
        // notifyDataSetChanged makes the list read getCount again and rebind its visible rows from
        // the new comments.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null comments object gives a count of 0, so hasComments stays false before the first
        // setComments call.
        return comments == null ? 0 : comments.getCommentCount();
    }

    @Override
    public Object getItem(int position) {
        // While no comments are set, getCount is 0, so the list asks for no position here.
        return comments.getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated with no parent. A recycled row is reused and only its three
            // texts are overwritten.
            convertView = LayoutInflater.from(activity).inflate(R.layout.book_comment_item, null);
        }
        BookComment comment = comments.getComment(position);
        ((TextView) convertView.findViewById(R.id.tvCommentAuthor)).setText(comment.getAuthor());
        ((TextView) convertView.findViewById(R.id.tvCommentTime)).setText(comment.getTitle());
        ((TextView) convertView.findViewById(R.id.tvCommentText)).setText(comment.getDescription());
        return convertView;
    }
}
