package com.sylevo.reader.view;

public interface OnProgressListener {
    /**
     * Called with a progress value; no range is enforced here.
     */
    void onProgress(int progress);
}
