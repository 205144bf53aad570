/*
 * Reacts to presses on the home screen's tab grid. The grid is redrawn and the activity switches
 * to the pressed tab; taps, scrolls and flings on the grid are ignored.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.GridListener;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.view.ReadingHistoryPanel;

final class HomeGridListener implements GridListener {
   private SylevoHomeActivity activity;

   HomeGridListener(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGridTap(KGridView view) {
   }

   @Override
   public final void onItemPress(KGridView view, int position) {
      view.invalidate();
      // Tab 2 holds the reading history panel, which is refreshed here before the switch to it.
      if(position == 2) {
         ReadingHistoryPanel panel = (ReadingHistoryPanel)this.activity.tabPanels.get(2);
         panel.refresh();
      }

      this.activity.switchTab(position);
   }

   @Override
   public final void onItemScroll(KGridView view, int position) {
   }

   @Override
   public final void onItemFling(KGridView view, int position) {
   }
}
