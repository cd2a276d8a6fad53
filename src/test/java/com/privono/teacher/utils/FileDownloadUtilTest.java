/*
 * Tests FileDownloadUtil under Robolectric. The first test checks that createDownloadTask returns
 * a task built for the given URL and target file, with two auto retries, the given listener and
 * 30000 progress callbacks, but not started. The second sends a request through the connection
 * that FileDownloader's component holder creates, to a MockWebServer that holds its headers back
 * 300 ms, and expects a 200.
 */
package com.privono.teacher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadUtilTest {

    @Test
    public void createsAnUnstartedTaskForThatUrlAndFileWithRetriesAndListener() {
        // Nothing needs to listen here: the task is only built and never started, so no request is
        // made.
        String url = "http://127.0.0.1:9999/download/teacher.apk";
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "teacher.apk").getPath();
        FileDownloadListener listener = new FileDownloadSampleListener();

        BaseDownloadTask task = FileDownloadUtil.getInstance().createDownloadTask(url, path, listener);

        assertEquals(url, task.getUrl());
        // isPathAsDirectory false means path is the file to write, not a folder to put it in.
        assertFalse(task.isPathAsDirectory());
        assertEquals(path, task.getTargetFilePath());
        assertEquals(2, task.getAutoRetryTimes());
        assertSame(listener, task.getListener());
        assertEquals(30000, task.getCallbackProgressTimes());
        // An unstarted task is not in use and its status is still INVALID_STATUS.
        assertFalse(task.isUsing());
        assertEquals(FileDownloadStatus.INVALID_STATUS, task.getStatus());
        assertNotNull(FileDownloadHelper.getAppContext()); // FileDownloader is set up, so start() can run
    }

    @Test
    public void aDownloadWaitsForAServerThatAnswersAfterAFewHundredMilliseconds() throws Exception {
        MockWebServer server = new MockWebServer();
        // The headers come 300 ms late, so a connection that gave up sooner would throw from
        // execute instead of reading 200.
        server.enqueue(new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS).setBody("apk"));
        server.start();
        try {
            // The instance is not used; the call is made so that whatever getInstance sets up for
            // FileDownloader is in place before the connection is created.
            FileDownloadUtil.getInstance();
            FileDownloadConnection connection = CustomComponentHolder.getImpl()
                    .createConnection(server.url("/teacher.apk").toString());
            connection.execute();
            assertEquals(200, connection.getResponseCode());
        } finally {
            // In finally, so a failed request or assertion still shuts the server down and frees
            // its port.
            server.shutdown();
        }
    }
}
