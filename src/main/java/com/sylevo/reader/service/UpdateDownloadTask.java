/*
 * Downloads the update package in the background into a fixed cache file and reports through
 * UpdateAppService's notification. doInBackground builds the URL from the path argument and passes
 * a DownloadProgressListener, whose callbacks reach onProgressUpdate via postProgress.
 * onPostExecute either opens the package installer on the file or shows a failure message, then
 * stops the service.
 */
package com.sylevo.reader.service;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.TextUtils;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

final class UpdateDownloadTask extends AsyncTask<String, Float, Boolean> {
    private UpdateAppService service;
    private File apkFile;

    UpdateDownloadTask(UpdateAppService service) {
        this.service = service;
    }

    private Boolean download(String... params) {
        Boolean result;
        try {
            String upgradeDir = "Cache/NewVersionPackages/";
            String upgradeFileName = "upgrade_.apk";
            apkFile = FileUtil.getFile(upgradeDir, upgradeFileName);
            // The host comes from a system property, with a built-in default.
            String url = "http://" + System.getProperty("sylevo.server", "wap.reader.example:8089") + "/nonsess/" + params[0];
            result = service.updater.downloadFileWithProgress(new HttpGet(), url, apkFile,
                    new DownloadProgressListener(this));
        } catch (Exception e) {
            // Any failure, including file setup, becomes false rather than an exception.
            result = Boolean.valueOf(false);
        }
        return result;
    }

    /**
     * 供同包中的进度回调发布下载进度.
     */
    void postProgress(Float... values) {
        // publishProgress is protected, so the listener calls this instead.
        publishProgress(values);
    }

    @Override
    protected final Boolean doInBackground(String[] params) {
        return download(params);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        try {
            if (result.booleanValue()) {
                service.notification.defaults = Notification.DEFAULT_SOUND;
                service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                service.notification.setLatestEventInfo(service, "书香", "下载完成.", service.pendingIntent);
                service.notificationManager.notify(0, service.notification);
                Uri uri = Uri.fromFile(apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } else {
                service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                service.notification.setLatestEventInfo(service, "书香", "下载失败,请确认网络正常后重试.", service.pendingIntent);
                service.notificationManager.notify(0, service.notification);
            }
        } catch (Exception e) {
            // Do nothing
        }
        // Runs after either outcome, even if updating the notification threw.
        service.stopService(new Intent(service, UpdateAppService.class));
    }

    @Override
    protected final void onProgressUpdate(Float[] values) {
        try {
            // The fraction is scaled to percent before formatting, so 0.42 becomes 42.
            service.notification.setLatestEventInfo(service, "书香", "%" + TextUtils.DECIMAL_FORMAT.format((values[0]
                    .floatValue() * 100.0F)), service.pendingIntent);
            service.notificationManager.notify(0, service.notification);
        } catch (Exception e) {
            // Do nothing
        }
    }
}
