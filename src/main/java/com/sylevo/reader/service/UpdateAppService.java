/*
 * On its first start, the service posts a status-bar notification and runs an UpdateDownloadTask
 * on the intent's upgrade_url extra. The task reads the notification, manager and pending-intent
 * fields directly for progress and results, then stops this service.
 */
package com.sylevo.reader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylevo.reader.SylevoHomeActivity;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;

public class UpdateAppService extends Service {
    private boolean started;
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;
    NetService updater;

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        this.updater = NetService.getInstance();
        // Later starts only refresh updater, so one download runs per service instance.
        if (!this.started) {
            this.started = true;
            Intent intent2 = new Intent(this, SylevoHomeActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.pendingIntent = PendingIntent.getActivity(this, 0, intent2, 0);
            this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            this.notification = new Notification();
            this.notification.icon = R.drawable.icon;
            this.notification.tickerText = "开始下载";
            // The initial progress text has the same form that onProgressUpdate later writes.
            this.notification.setLatestEventInfo(this, "书香", "%0", this.pendingIntent);
            this.notificationManager.notify(0, this.notification);
            new UpdateDownloadTask(this).execute(intent.getStringExtra("upgrade_url"));
        }
    }
}
