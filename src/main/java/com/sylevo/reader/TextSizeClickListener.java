/*
 * Changes the reading text size in steps of 2 from the text size menu: the decrease button shrinks
 * it, and any other button grows it.
 */
package com.sylevo.reader;

import android.view.View;

final class TextSizeClickListener implements View.OnClickListener {
   private ReadingBoardActivity activity;

   TextSizeClickListener(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(view.getId() == R.id.btnDecreaseTextSize) {
         // The setting is saved only when the size is inside its bound and the board reports a
         // nonzero change, so the setting matches what the board shows. At the minimum, for
         // example, pressing decrease changes nothing.
         if(this.activity.readingBoard.getTextSize() > this.activity.readingBoard.getMinTextSize() && this.activity.readingBoard.changeTextSize(-2.0F) != 0.0F) {
            this.activity.settings.textSize = this.activity.readingBoard.getTextSize();
         }
      } else if(this.activity.readingBoard.getTextSize() < this.activity.readingBoard.getMaxTextSize() && this.activity.readingBoard.changeTextSize(2.0F) != 0.0F) {
         this.activity.settings.textSize = this.activity.readingBoard.getTextSize();
      }

   }
}
