/*
 * Closes the share menu when bit 16 is set in menuVisibility: it clears the bit and fades the menu
 * out. It returns true for every event, so the view consumes each touch.
 */
package com.sylevo.reader;

import android.view.MotionEvent;
import android.view.View;

import com.sylevo.reader.util.TextUtils;

final class ReadingBoardTouchListener implements View.OnTouchListener {
   private ReadingBoardActivity activity;

   ReadingBoardTouchListener(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if((this.activity.menuVisibility & 16) > 0) {
         ReadingBoardActivity boardActivity = this.activity;
         boardActivity.menuVisibility ^= 16;
         TextUtils.showWithAnimation(this.activity.shareWeiboMenu, this.activity.fadeOut, View.INVISIBLE);
      }

      return true;
   }
}
