/*
 * Wraps the FileDownloader library in a lazily created singleton. The first getInstance call
 * builds it, and its constructor sets up the library with 30-second connect and read timeouts.
 * createDownloadTask then builds configured per-file tasks.
 */
package com.privono.teacher.utils;

import com.privono.teacher.app.NotiApp;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.DefaultConnectionCountAdapter;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

/**
 * 文件下载的工具类
 **/

public class FileDownloadUtil {

    private static final String TAG = "FileDownloadUtil";

    private FileDownloadUtil(){
        initFileDownload();
    }

    public static FileDownloadUtil getInstance(){
        return SingleInstance.instance;
    }

    /**
     * The JVM initializes this holder class once, on first access, so construction and
     * initFileDownload run exactly once without explicit locking.
     */
    private static class SingleInstance{
        private  static final FileDownloadUtil instance = new FileDownloadUtil();
    }

    public BaseDownloadTask createDownloadTask(String downUrl,
                                               String downFilePath,
                                               FileDownloadListener listener){

        // The false flag makes downFilePath the target file rather than a directory, and failed
        // transfers retry automatically up to two times. The task is returned unstarted, with
        // listener attached.
        return FileDownloader.getImpl()
                .create(downUrl)
                .setPath(downFilePath,false)
                .setCallbackProgressTimes(30000)
                .setMinIntervalUpdateSpeed(40000)
                .setAutoRetryTimes(2)
                .setListener(listener);

    }


    /**
     * Uses NotiApp's context, so getInstance must have been called before any task is created.
     */
    private void initFileDownload(){
        FileDownloader.setupOnApplicationOnCreate(NotiApp.getContext())
            .connectionCountAdapter(new DefaultConnectionCountAdapter())
            .connectionCreator(new FileDownloadUrlConnection
                .Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(30000)
                .readTimeout(30000)))
        .commit();

    }
}
