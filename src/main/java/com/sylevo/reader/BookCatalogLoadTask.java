package com.sylevo.reader;

import android.os.AsyncTask;
import android.view.View;

import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.storage.CacheStore;

import org.apache.http.client.methods.HttpGet;

/**
 * Fetches the next 50 catalog items after those loaded, merges them into the cached catalog and
 * shows one more page of the list.
 */
final class BookCatalogLoadTask extends AsyncTask {
   private BookCatalogActivity activity;
   HttpGet request;

   BookCatalogLoadTask(BookCatalogActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      Catalog book = this.activity.book;
      int start = book != null ? book.getItemCount() : 0;
      this.request = new HttpGet();
      Catalog more = this.activity.networkChecker.getBookCatalog(this.request, ((Integer)params[0]).intValue(), start, 50, this.activity.lastChapterIndex);
      this.request = null;
      if(this.isCancelled() || more == null || more.getItemCount() == 0) {
         return null;
      }

      return CacheStore.saveCatalog(book, more);
   }

   @Override
   protected final void onPostExecute(Object result) {
      this.activity.loadProgressBar.setVisibility(View.GONE);
      if(result != null) {
         this.activity.book = (Catalog)result;
         this.activity.pageCount++;
      }

      // Brings the load-more text back; with nothing loaded yet there is no list to show.
      if(this.activity.book != null) {
         this.activity.refreshCatalog();
      }
   }
}
