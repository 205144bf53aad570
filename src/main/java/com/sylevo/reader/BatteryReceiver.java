package com.sylevo.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
   private ReadingBoardActivity activity;

   BatteryReceiver(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   /**
    * Keeps the battery level as a fraction (level 40 of scale 100 gives 0.4); the status bar draws
    * it with the next rendered page.
    */
   @Override
   public final void onReceive(Context context, Intent intent) {
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      this.activity.batteryLevel = (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (scale > 0 ? scale : 100);
   }
}
