/*
 * Checks in the background whether a newer app version exists and reports on the UI thread.
 * doInBackground reads the local version code and, unless it is -1, asks NetService for version
 * info. onPostExecute does nothing once cancelled. Otherwise it notifies the optional callback,
 * then shows an upgrade dialog, or an up-to-date notice only when showLatestNotice is set.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.proto.VersionInfo;
import com.sylevo.reader.ui.ResultCallback;

public final class UpdateCheckTask extends AsyncTask {
    /**
     * When false, a check that finds no newer version shows nothing.
     */
    private boolean        showLatestNotice;
    private ResultCallback callback;
    Activity               activity;
    private int            localVersion;

    public UpdateCheckTask(Activity activity, boolean showLatestNotice, ResultCallback callback) {
        this.activity = activity;
        this.showLatestNotice = showLatestNotice;
        this.callback = callback;
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        if (versionInfo != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
            dialogBuilder.setTitle("软件升级");
            UpdateConfirmListener listener = new UpdateConfirmListener(this, versionInfo);
            dialogBuilder.setMessage(versionInfo.getUpdateMessage());
            dialogBuilder.setPositiveButton("立即更新", listener);
            dialogBuilder.setNegativeButton("稍后更新", listener);
            dialogBuilder.create().show();
        } else if (this.showLatestNotice) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
            dialogBuilder.setTitle("版本检测");
            dialogBuilder.setMessage("当前版本已经是最新版本.");
            dialogBuilder.setNegativeButton("关闭", new DialogDismissListener(this));
            dialogBuilder.create().show();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Kept in a field so that onPostExecute can compare it with the server's version.
        this.localVersion = ((SylevoApplication) this.activity.getApplication()).getVersionCode();
        // -1 skips the network request, and the check ends as "no update".
        if (this.localVersion == -1) {
            return null;
        } else {
            return NetService.getInstance().getVersionInfo(this.localVersion, ((SylevoApplication) this.activity.getApplication()).getPkgId());
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        VersionInfo versionInfo = (VersionInfo) result;
        if (!this.isCancelled()) {
            if (this.callback != null) {
                // Request code 10 with zero result and extra is sent before any dialog, whatever
                // the outcome.
                this.callback.onResult(10, 0, 0);
            }

            // Only a strictly higher server version offers the update: with local 12, server 12
            // takes the up-to-date path and server 13 shows the upgrade dialog.
            if (versionInfo == null || versionInfo.getVersionCode() <= this.localVersion) {
                this.showUpdateDialog(null);
            } else {
                this.showUpdateDialog(versionInfo);
            }
        }
    }
}
