/*
 * Hides the reading screen's bookmark prompt through TextUtils.showWithAnimation. It passes the
 * activity's slideLeftOut animation, with GONE as the final visibility.
 */
package com.sylevo.reader;

import android.view.View;

import com.sylevo.reader.util.TextUtils;

final class HideBookmarkPromptRunnable implements Runnable {
   private ReadingBoardActivity activity;

   HideBookmarkPromptRunnable(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   /** Slides the bookmark prompt out again. */
   @Override
   public final void run() {
      TextUtils.showWithAnimation(this.activity.bookmarkPromptView, this.activity.slideLeftOut, View.GONE);
   }
}
