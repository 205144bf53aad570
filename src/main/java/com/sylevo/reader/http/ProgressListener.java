/*
 * Callback for reporting progress as a single float value.
 */
package com.sylevo.reader.http;

public interface ProgressListener {
    void onProgress(float progress);
}
