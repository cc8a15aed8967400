/*
 * Builds an ACTION_VIEW intent for the apk with the package-archive type and starts the system
 * installer with it.
 */
package com.zentetro.cloud.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调起系统安装界面安装下载好的 apk。Android 7.0 起通过应用的 FileProvider 共享文件。
 */
public class AppUpdateUtils {

    public static void installApp(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be something other than an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same authority as the photo capture in UploadPhotoBaseActivity.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".app.FileProvider", apkFile);
            // The installer gets read access to the content URI only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
