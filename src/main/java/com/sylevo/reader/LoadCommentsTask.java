/*
 * Loads one page of a book's comments off the main thread and fills the detail screen with it.
 * execute takes the page number. doInBackground fetches through the activity's network checker and
 * records the page as current only when comments exist. onPostExecute then updates the list, the
 * empty notice, the page title, the footer and the loading views, or shows a failure toast when
 * the result is null or the task was cancelled.
 */
package com.sylevo.reader;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sylevo.reader.proto.BookComments;

import org.apache.http.client.methods.HttpGet;

final class LoadCommentsTask extends AsyncTask {
   private BookDetailActivity activity;
   private HttpGet request;

   LoadCommentsTask(BookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      Integer[] pages = (Integer[])params;
      BookComments comments;
      if(!this.isCancelled()) {
         this.request = new HttpGet();
         comments = this.activity.networkChecker.getBookComments(this.request, this.activity.bookId, pages[0].intValue());
      } else {
         comments = null;
      }

      this.request = null;
      if(comments != null && comments.getTotalCount() > 0) {
         this.activity.currentPage = pages[0].intValue();
      }

      return comments;
   }

   @Override
   protected final void onPostExecute(Object result) {
      BookComments comments = (BookComments)result;
      if(!this.isCancelled() && comments != null) {
         if(comments.getCommentCount() == 0) {
            this.activity.noCommentsView.setVisibility(View.VISIBLE);
         } else {
            this.activity.noCommentsView.setVisibility(View.GONE);
         }

         this.activity.commentAdapter.setComments(comments);
         this.activity.commentList.setSelection(0);
         // Pages hold 50 comments, rounded up. 120 comments give 3 pages and 100 give 2. 0
         // comments give 0 pages, and the title then drops the page count.
         this.activity.totalPages = comments.getTotalCount() % 50 == 0?comments.getTotalCount() / 50:comments.getTotalCount() / 50 + 1;
         if(this.activity.totalPages > 0) {
            this.activity.commentTitleView.setText("书籍评论(" + this.activity.currentPage + "/" + this.activity.totalPages + "页)");
         } else {
            this.activity.commentTitleView.setText("书籍评论");
         }
      } else {
         Toast.makeText(this.activity, "加载评论失败.", Toast.LENGTH_SHORT).show();
      }

      // The footer for further pages hides when a first load failed or when all comments fit in
      // one page of 50 or fewer; in any other case it stays visible.
      if(comments == null && this.activity.currentPage == 0 || comments != null && comments.getTotalCount() <= 50) {
         this.activity.commentFooterLayout.setVisibility(View.GONE);
      } else {
         this.activity.commentFooterLayout.setVisibility(View.VISIBLE);
      }

      this.activity.commentProgressView.setVisibility(View.GONE);
      this.activity.commentList.setVisibility(View.VISIBLE);
      this.activity.commentButton.setVisibility(View.VISIBLE);
   }
}
