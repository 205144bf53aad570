/*
 * Feeds the chapter catalog list from a list of CatalogChapter entries and shows them in pages of
 * 50, reading the page count from the activity's pageCount on every getCount. setChapters swaps in
 * a new list and tells the list view to redraw. Each row is inflated once and then recycled
 * through a holder kept in the view tag; the holder carries the title text and the icon shown for
 * finished chapters.
 */
package com.sylevo.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.reader.proto.CatalogChapter;

import java.util.List;

final class ChapterCatalogAdapter extends BaseAdapter {
   private BookCatalogActivity activity;
   private List chapters;

   public ChapterCatalogAdapter(BookCatalogActivity activity, List chapters) {
      this.activity = activity;
      this.chapters = chapters;
   }

   public final void setChapters(List chapters) {
      this.chapters = chapters;
      this.notifyDataSetChanged();
   }

   @Override
   public final int getCount() {
      int count = 0;
      if(this.chapters != null) {
         int size = this.chapters.size();
         // Rows grow in blocks of 50 per loaded page. With 230 chapters, a pageCount of 2 shows
         // 100 rows and a pageCount of 5 shows all 230. A null list gives 0 rows.
         int limit = this.activity.pageCount * 50;
         if(size > limit) {
            count = this.activity.pageCount * 50;
         } else {
            count = this.chapters.size();
         }
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      CatalogChapter chapter;
      if(this.chapters != null) {
         chapter = (CatalogChapter)this.chapters.get(position);
      } else {
         chapter = null;
      }

      return chapter;
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ChapterItemHolder holder;
      View itemView;
      // The first use of a row inflates the layout and caches its two child views in a holder
      // stored as the tag. Recycled rows read the holder back instead of calling findViewById
      // again.
      if(convertView == null) {
         holder = new ChapterItemHolder(this);
         itemView = this.activity.inflater.inflate(R.layout.book_catalog_item, null);
         ImageView vipIcon = (ImageView)itemView.findViewById(R.id.ivVipIcon);
         holder.cover = vipIcon;
         TextView titleView = (TextView)itemView.findViewById(R.id.tvChapterTitle);
         holder.title = titleView;
         itemView.setTag(holder);
      } else {
         holder = (ChapterItemHolder)convertView.getTag();
         itemView = convertView;
      }

      CatalogChapter chapter = (CatalogChapter)this.chapters.get(position);
      holder.title.setText(chapter.getPosition());
      // The icon shows only for finished entries.
      if(chapter.isFinished()) {
         holder.cover.setVisibility(View.VISIBLE);
      } else {
         holder.cover.setVisibility(View.GONE);
      }

      return itemView;
   }
}
