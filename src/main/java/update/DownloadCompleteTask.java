/*
 * Runs on the UI thread once the download has finished. It sets the dialog's bar and the
 * notification to 100% and adds an install-now button to the progress dialog that is still open.
 * The installedFlag array is shared with the delayed InstallOnceTask, so whichever runs first, the
 * button or the timer, performs the install and the other does nothing.
 */
package update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

public final class DownloadCompleteTask implements Runnable {
    public final HostActivity activity;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final Notification.Builder notificationBuilder;
    public final NotificationManager notificationManager;
    public final LoadingDialog dialog;
    /**
     * A one-element array, so this task, the button listener it creates and InstallOnceTask all
     * read and write the same flag.
     */
    public final boolean[] installedFlag;
    public final File apkFile;

    public DownloadCompleteTask(HostActivity activity, ProgressBar progressBar, TextView statusText,
                                Notification.Builder notificationBuilder, NotificationManager notificationManager,
                                LoadingDialog dialog, boolean[] installedFlag, File apkFile) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.notificationBuilder = notificationBuilder;
        this.notificationManager = notificationManager;
        this.dialog = dialog;
        this.installedFlag = installedFlag;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        // UI and notification work is skipped once the activity is finishing.
        if (activity.isFinishing()) return;
        progressBar.setIndeterminate(false);
        progressBar.setProgress(100);
        statusText.setText("下载完成 100%");
        notificationBuilder.setContentTitle("下载完成").setContentText("100%").setProgress(100, 100, false);
        // Uses id 1001, the same id as ProgressUpdateTask, so this replaces the progress
        // notification instead of adding a second one.
        notificationManager.notify(1001, notificationBuilder.build());

        // 在进度对话框上添加“立即安装”按钮
        dialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, "立即安装",
                new InstallOnClickListener(dialog, activity, apkFile, installedFlag));
    }
}
