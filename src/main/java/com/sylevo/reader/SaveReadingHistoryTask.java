/*
 * Builds or updates the activity's saved reading progress and writes it to the progress store.
 * With no saved progress, book details are fetched and a new BookInfo is made from them and the
 * given values. If that fetch fails, nothing is saved. Otherwise the position fields are
 * overwritten, after two fields are refreshed from new details when needsRefresh is set.
 */
package com.sylevo.reader;

import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.proto.BookDetails;

import org.apache.http.client.methods.HttpGet;

final class SaveReadingHistoryTask implements Runnable {
   private ReadingBoardActivity activity;
   private int chapterIndex;
   private int offset;
   private int style;
   private String chapterTitle;
   private int chapterCount;
   private boolean needsRefresh;

   SaveReadingHistoryTask(ReadingBoardActivity activity, int chapterIndex, int offset, int style, String chapterTitle, int chapterCount, boolean needsRefresh) {
      this.activity = activity;
      this.chapterIndex = chapterIndex;
      this.offset = offset;
      this.style = style;
      this.chapterTitle = chapterTitle;
      this.chapterCount = chapterCount;
      this.needsRefresh = needsRefresh;
   }

   @Override
   public final void run() {
      if(this.activity.savedProgress == null) {
         BookDetails info = this.activity.dataStore.getBookDetail(new HttpGet(), this.chapterIndex);
         if(info != null) {
            this.activity.savedProgress = new BookInfo(this.chapterIndex, info.getName(), info.getAuthor(), info.isFree(), this.offset, this.style, this.chapterTitle, this.chapterCount, info.getSummary(), null);
         }
      } else {
         if(this.needsRefresh) {
            BookDetails info = this.activity.dataStore.getBookDetail(new HttpGet(), this.chapterIndex);
            // A failed refresh keeps the old values, but the position is still updated.
            if(info != null) {
               this.activity.savedProgress.isContinued = info.isFree();
               this.activity.savedProgress.coverImageUrl = info.getSummary();
            }
         }

         // Values map by position, not by name: style goes to lastChapterIndex, chapterCount to
         // lastChapterCharOffset and offset to readingProgress.
         this.activity.savedProgress.lastChapterIndex = this.style;
         this.activity.savedProgress.lastChapterTitle = this.chapterTitle;
         this.activity.savedProgress.lastChapterCharOffset = this.chapterCount;
         this.activity.savedProgress.readingProgress = this.offset;
      }

      // Skipped only when no progress existed and the detail fetch failed.
      if(this.activity.savedProgress != null) {
         this.activity.progressStore.saveReadingHistory(this.activity.savedProgress);
      }

   }
}
