package com.sylevo.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylevo.reader.http.NetService;

/**
 * Follows CONNECTIVITY_ACTION: tells NetService whether a network is up, and whether requests
 * must go through the WAP proxy (a mobile network on the cmwap or uniwap APN).
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
   private Context context;

   NetworkChangeReceiver(Context context) {
      this.context = context;
   }

   @Override
   public final void onReceive(Context receiverContext, Intent intent) {
      NetworkInfo info = ((ConnectivityManager)this.context
            .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      boolean connected = info != null && (info.isConnected() || info.isRoaming());
      NetService.getInstance().setNetworkAvailable(connected);
      NetService.getInstance().setUseLocalServer(connected
            && info.getType() == ConnectivityManager.TYPE_MOBILE
            && ("cmwap".equals(info.getExtraInfo()) || "uniwap".equals(info.getExtraInfo())));
   }
}
