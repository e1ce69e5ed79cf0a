/*
 * The activity supplies the cache folder for update.apk and the context for installing it.
 * isNewVersion compares version strings. startDownload streams the file on a new thread and
 * reports to the caller's Handler. openAndInstallApk opens whatever file is there, so it belongs
 * after message 101 arrives.
 */
package com.lanmenex.siweike.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lanmenex.siweike.app.BaseContext;
import com.worthcloud.net.ResultUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads the app update named by the version check ("download_url") into the cache folder, telling the caller's
 * Handler the percent done (msg.what 0-100, then 101 when done), and opens the install screen for it.
 */
public class UpdateService {
    private static final String TAG = "UpdateService";
    private final Activity activity;
    private final File apkFile;

    public UpdateService(Activity activity) {
        this.activity = activity;
        this.apkFile = new File(activity.getCacheDir(), "update.apk");
    }

    /**
     * True when the server's version ("1.2.0") is higher than the installed versionName, compared number by number.
     */
    public static boolean isNewVersion(String versionNumber) {
        if (TextUtils.isEmpty(versionNumber)) {
            return false;
        }
        String current;
        try {
            current = BaseContext.baseContext.getPackageManager()
                    .getPackageInfo(BaseContext.baseContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] server = versionNumber.split("\\.");
        // A null installed versionName counts as "0".
        String[] local = (current == null ? "0" : current).split("\\.");
        // Missing parts count as 0 and the first differing part decides: "1.10" against "1.9" is
        // true since 10 > 9, while "1.2" against "1.2.0" never differs and gives false. A part
        // that is not a number throws NumberFormatException.
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    public void startDownload(Map<String, Object> map, Handler handler) {
        String url = ResultUtils.getStringFromResult(map, "download_url");
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, and then every percent is 0.
                long length = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Example: 250 of 1000 bytes gives 25. A message goes out only when the
                        // value changes, so each percent is sent once.
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != last) {
                            last = percent;
                            handler.sendEmptyMessage(percent);
                        }
                    }
                }
                // Sent after try-with-resources has closed the streams, so the file is complete
                // when 101 arrives; on IOException only a log line is written and 101 never comes.
                handler.sendEmptyMessage(101);
            } catch (IOException e) {
                Log.e(TAG, "download " + url + " failed: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    public void openAndInstallApk() {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // cache folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
