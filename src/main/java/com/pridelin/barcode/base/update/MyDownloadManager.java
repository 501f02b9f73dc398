/*
 * An HTTP download backend for the appupdate DownloadManager, built on OkGo. Each OkGo event is
 * forwarded to the library's OnDownloadListener. Completion and progress also go to the
 * MyOnDownloadListener given at construction, so the caller receives progress and the file
 * directly. The request is tagged with this instance, which lets cancel stop exactly the downloads
 * this manager started.
 */
package com.pridelin.barcode.base.update;

import com.azhon.appupdate.base.BaseHttpDownloadManager;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pridelin.barcode.base.utils.MyUtil;

import java.io.File;

public class MyDownloadManager extends BaseHttpDownloadManager {

    MyOnDownloadListener mMyOnDownloadListener;

    public MyDownloadManager(MyOnDownloadListener onDownloadListener) {
        mMyOnDownloadListener = onDownloadListener;
    }

    @Override
    public void download(String url, String apkName, final OnDownloadListener listener) {
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(MyUtil.getDownloadPath(), "jianzhi.apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        listener.start();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (response == null) {
                            return;
                        }
                        File file = response.body();
                        listener.done(file);
                        // The library listener is told first and the direct listener second; both
                        // receive the same File.
                        mMyOnDownloadListener.doneReality(file);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A null response, or one without an exception, ends here without
                        // notifying either listener.
                        if (response == null) {
                            return;
                        }
                        if (response.getException() != null) {
                            Throwable throwable = response.getException();
                            throwable.printStackTrace();
                            listener.error((Exception) throwable);
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        //这里回调下载进度
                        mMyOnDownloadListener.downloadingReality(100, (int) (progress.fraction * 100));
                        listener.downloading(100, (int) (progress.fraction * 100));
                    }
                });
    }

    @Override
    public void cancel() {
        // Cancels every OkGo request tagged with this instance.
        OkGo.getInstance().cancelTag(this);
    }
}
