/*
 * Worker job for one APK download, which sends every UI step through the handler. It first posts
 * an indeterminate connecting-to-server state, downloads through UpdateHelper.downloadApk, then
 * posts DownloadCompleteTask and, 1.2 s later, InstallOnceTask. Both posted tasks share one fresh
 * installed flag, so the package is installed once whether the user taps the button or the delay
 * runs out. Any exception, including an interrupted sleep, posts DownloadFailedTask instead of the
 * install steps.
 */
package update;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

import java.io.File;

public final class DownloadTask implements Runnable {
    public final HostActivity activity;
    public final Handler handler;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final LoadingDialog dialog;
    public final Notification.Builder notificationBuilder;
    public final NotificationManager notificationManager;
    public final long[] progressHolder;
    public final String downloadUrl;

    public DownloadTask(HostActivity activity, Handler handler, ProgressBar progressBar,
                        TextView statusText, LoadingDialog dialog,
                        Notification.Builder notificationBuilder, NotificationManager notificationManager,
                        long[] progressHolder, String downloadUrl) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.dialog = dialog;
        this.notificationBuilder = notificationBuilder;
        this.notificationManager = notificationManager;
        this.progressHolder = progressHolder;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        try {
            UpdateHelper.postProgress(activity, handler, progressBar, statusText, dialog,
                    notificationBuilder, notificationManager, progressHolder, true, 0, "正在连接服务器…");
            File apk = UpdateHelper.downloadApk(activity, downloadUrl, handler, progressBar, statusText, dialog,
                    notificationBuilder, notificationManager, progressHolder);

            // 下载完成，显示完成通知和按钮
            final boolean[] installed = {false};
            handler.post(new DownloadCompleteTask(
                    activity, progressBar, statusText, notificationBuilder,
                    notificationManager, dialog, installed, apk));

            // 延迟1.2秒后自动安装
            Thread.sleep(1200);
            // The delay sleeps this worker thread rather than the handler's thread. Posting
            // afterwards queues the automatic install behind DownloadCompleteTask, which gives the
            // button a window to be tapped first.
            handler.post(new InstallOnceTask(dialog, activity, apk, installed));
        } catch (Exception e) {
            // A failure at any stage, including the download itself, is reported only through this
            // posted task.
            handler.post(new DownloadFailedTask(activity, dialog, e, 1));
        }
    }
}
