package com.privono.teacher.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * Opens the system package installer for a downloaded APK.
 */
public class InstallUtil {

    public static void install(Context context, String filePath) {
        // On API 24+ a file:// Uri in an intent throws FileUriExposedException unless the VM
        // policy is relaxed; the app uses no FileProvider.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
