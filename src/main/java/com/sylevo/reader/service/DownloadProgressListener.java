/*
 * Forwards each progress fraction to its UpdateDownloadTask as a one-element array for publishing.
 */
package com.sylevo.reader.service;

import com.sylevo.reader.http.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    private UpdateDownloadTask task;

    DownloadProgressListener(UpdateDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(float progress) {
        task.postProgress(new Float[]{Float.valueOf(progress)});
    }
}
