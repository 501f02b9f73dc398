/*
 * Direct completion and progress callbacks that MyDownloadManager sends in addition to the
 * library's listener.
 */
package com.pridelin.barcode.base.update;

import java.io.File;

public interface MyOnDownloadListener {

    void doneReality(File apk);

    void downloadingReality(int max, int progress);
}
