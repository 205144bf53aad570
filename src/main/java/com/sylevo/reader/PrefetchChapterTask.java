/*
 * A Runnable that the reader's gesture listener runs in the background to fetch the chapter at
 * chapterIndex and cache it ahead of reading. While it runs, the activity's httpRequest is
 * non-null, which blocks further prefetches; the finally block clears it again, even on failure.
 */
package com.sylevo.reader;

import com.sylevo.reader.proto.ChapterInfo;
import com.sylevo.reader.proto.CatalogChapter;
import com.sylevo.reader.storage.CacheStore;

import org.apache.http.client.methods.HttpGet;

final class PrefetchChapterTask implements Runnable {
   private ReadingGestureListener gestureListener;
   private int chapterIndex;

   PrefetchChapterTask(ReadingGestureListener gestureListener, int chapterIndex) {
      this.gestureListener = gestureListener;
      this.chapterIndex = chapterIndex;
   }

   @Override
   public final void run() {
      try {
         ReadingBoardActivity activity = this.gestureListener.activity;
         activity.httpRequest = new HttpGet();
         CatalogChapter chapter = activity.book.getItem(this.chapterIndex);
         String userId;
         // When no user is logged in, the user id sent is "0".
         if(activity.app.getUserInfo() != null) {
            userId = activity.app.getUserInfo().nickname;
         } else {
            userId = "0";
         }

         ChapterInfo chapterInfo = activity.dataStore.getBookChapter(activity.httpRequest, activity.bookId, chapter.getChapterId(), userId, activity.app.getDeviceId2(), true, activity.readerMode);
         if(chapterInfo != null && chapterInfo.hasDescription()) {
            CacheStore.saveBookData(activity.bookId, this.chapterIndex, chapterInfo);
         }

         // Any exception skips this line, so prefetchedChapterIndex keeps its old value and the
         // same chapter can be requested again later.
         activity.prefetchedChapterIndex = this.chapterIndex;
      } catch (Exception e) {
         return;
      } finally {
         this.gestureListener.activity.httpRequest = null;
      }

   }
}
