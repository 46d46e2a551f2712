/*
 * Posted from the download worker to show one progress step in both the dialog and the
 * notification. An indeterminate step sets both to spinning; a determinate step shows progress out
 * of 100 together with the message.
 */
package update;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

public final class ProgressUpdateTask implements Runnable {
    public final HostActivity activity;
    public final LoadingDialog dialog;
    public final TextView statusText;
    public final String message;
    public final boolean indeterminate;
    public final ProgressBar progressBar;
    public final Notification.Builder notificationBuilder;
    public final int progress;
    public final NotificationManager notificationManager;
    /**
     * Fixed at 1001, the id DownloadCompleteTask also uses, so every step updates a single
     * notification.
     */
    public final int notificationId;

    public ProgressUpdateTask(HostActivity activity, LoadingDialog dialog, TextView statusText,
                              String message, boolean indeterminate, ProgressBar progressBar,
                              Notification.Builder notificationBuilder, int progress,
                              NotificationManager notificationManager) {
        this.activity = activity;
        this.dialog = dialog;
        this.statusText = statusText;
        this.message = message;
        this.indeterminate = indeterminate;
        this.progressBar = progressBar;
        this.notificationBuilder = notificationBuilder;
        this.progress = progress;
        this.notificationManager = notificationManager;
        this.notificationId = 1001;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        // Once the dialog is dismissed, later steps change neither the views nor the notification.
        if (dialog.isShowing()) {
            statusText.setText(message);
            if (indeterminate) {
                progressBar.setIndeterminate(true);
                // Max and progress of 0 with the indeterminate flag set make the notification show
                // a spinning bar.
                notificationBuilder.setContentText(message).setProgress(0, 0, true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
                // The maximum is 100, so progress is expected as a percentage; for example, 45
                // fills the notification bar 45%.
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentText(message);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
