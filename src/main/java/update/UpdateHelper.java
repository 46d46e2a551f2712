/*
 * Runs the in-app update. checkUpdate builds the check address and hands a CheckUpdateTask to the
 * shared executor. startDownload shows a progress dialog and a notification, then hands a
 * DownloadTask to the executor with one main-thread Handler, the dialog, the notification builder
 * and manager, and a one-slot progress array. downloadApk, postProgress and installApk take those
 * same objects, so every step updates one dialog and one notification.
 */
package update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.shell.update.AlertDialogBuilder;
import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;
import app.shell.update.UpdateTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// The update check, download and install.
public final class UpdateHelper {
    // Set once the automatic check has started in this process.
    public static boolean autoCheckStarted;

    public static void checkUpdate(HostActivity activity, boolean silent, boolean showNoUpdateMessage) {
        String url = HostActivity.apiUrl("update");
        // With no address, a non-silent call posts UpdateMessageTask kind 1 to the UI thread and a
        // silent call returns quietly. Either way no check runs.
        if (url == null) {
            if (!silent) {
                activity.runOnUiThread(new UpdateMessageTask(activity, 1));
            }
            return;
        }
        // The app's own version code is 1.
        UpdateUtils.executor.execute(new CheckUpdateTask(url + "?version_code=1", activity, showNoUpdateMessage, silent));
    }

    // Shows the progress dialog and notification, then downloads and installs off the UI thread.
    public static void startDownload(HostActivity activity, String downloadUrl) {
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        TextView statusText = new TextView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(progressBar);
        content.addView(statusText);
        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        b.setTitle("正在下载更新");
        // The bar and status text sit under the message. Setting cancelable to false keeps back
        // presses and outside taps from closing the dialog mid-download.
        b.params.view = content;
        b.params.cancelable = false;
        LoadingDialog dialog = b.create();
        dialog.show();
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(
                new NotificationChannel("update", "应用更新", NotificationManager.IMPORTANCE_LOW));
        Notification.Builder notificationBuilder = new Notification.Builder(activity, "update")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载更新")
                .setProgress(0, 0, true);
        // DownloadFailedTask cancels this same id, 1001.
        notificationManager.notify(1001, notificationBuilder.build());
        // The holder starts at -1, so the first real percent, even 0, is posted.
        UpdateUtils.executor.execute(new DownloadTask(activity, new Handler(Looper.getMainLooper()), progressBar,
                statusText, dialog, notificationBuilder, notificationManager, new long[] {-1}, downloadUrl));
    }

    // Posts a progress update; progressHolder[0] keeps the percent last posted (-1 for none), so a
    // percent is posted once.
    public static void postProgress(HostActivity activity, Handler handler, ProgressBar progressBar, TextView statusText,
                          LoadingDialog dialog, Notification.Builder notificationBuilder,
                          NotificationManager notificationManager, long[] progressHolder,
                          boolean indeterminate, int progress, String message) {
        // Repeated percents are dropped so that a fast stream does not flood the main thread. With
        // 42 stored, a 42 returns at once and a 43 is posted and stored. Indeterminate posts
        // always pass and reset the holder to -1.
        if (!indeterminate && progressHolder[0] == progress) {
            return;
        }
        progressHolder[0] = indeterminate ? -1 : progress;
        handler.post(new ProgressUpdateTask(activity, dialog, statusText, message, indeterminate, progressBar,
                notificationBuilder, progress, notificationManager));
    }

    // Downloads the APK into the app's files and returns it; a status other than 200 is an error.
    public static File downloadApk(HostActivity activity, String downloadUrl, Handler handler, ProgressBar progressBar,
                         TextView statusText, LoadingDialog dialog, Notification.Builder notificationBuilder,
                         NotificationManager notificationManager, long[] progressHolder) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        // A stall longer than 8 s while connecting or between reads ends in an IOException thrown
        // out of this method.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        try {
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length, and then no progress is posted at all.
            long total = conn.getContentLengthLong();
            // The name is the same each time, so each download overwrites the last one.
            File apk = new File(activity.getFilesDir(), "update.apk");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 stays in long before the division: 3 MB done of 12 MB gives
                        // 25.
                        int percent = (int) (done * 100 / total);
                        postProgress(activity, handler, progressBar, statusText, dialog, notificationBuilder,
                                notificationManager, progressHolder, false, percent, "正在下载 " + percent + "%");
                    }
                }
            }
            return apk;
        } finally {
            // Runs on success and on every error, the non-200 throw included.
            conn.disconnect();
        }
    }

    // Hands the APK to the system installer through the FileProvider.
    public static void installApk(HostActivity activity, File apk) {
        // The authority must match a FileProvider the app declares. Any failure here, including a
        // file outside the provider's paths or no installer to open it, goes to UpdateTask kind 2
        // on the UI thread.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk),
                    "application/vnd.android.package-archive");
            // The read grant lets the installer open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.runOnUiThread(new UpdateTask(activity, 2, e));
        }
    }
}
