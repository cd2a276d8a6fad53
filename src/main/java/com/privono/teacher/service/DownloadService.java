package com.privono.teacher.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.privono.teacher.support.InstallUtil;

/**
 * Downloads the update APK through the system DownloadManager and opens the installer when the
 * download has finished.
 */
public class DownloadService extends Service {
    private DownloadManager mDownloadManager;
    private long mDownloadId = -1;

    private final BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != mDownloadId) {
                return;
            }
            Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
            try {
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    InstallUtil.install(context, Uri.parse(localUri).getPath());
                }
            } finally {
                cursor.close();
            }
        }
    };

    public class DownloadBinder extends Binder {

        public long startDownload(String apkUrl) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            request.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
            request.setDestinationInExternalFilesDir(DownloadService.this, Environment.DIRECTORY_DOWNLOADS, "teacher.apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            mDownloadId = mDownloadManager.enqueue(request);
            return mDownloadId;
        }

        /** Percentage downloaded so far, 0 while the total size is unknown. */
        public int getProgress(long downloadId) {
            Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                if (cursor.moveToFirst()) {
                    long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (total > 0) {
                        return (int) (soFar * 100 / total);
                    }
                }
                return 0;
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCompleteReceiver);
        super.onDestroy();
    }
}
