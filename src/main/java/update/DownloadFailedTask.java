/*
 * Undoes the download's visible state after a failure. It closes the progress dialog if it is
 * still open, removes the progress notification and toasts the exception's message.
 */
package update;

import android.app.NotificationManager;
import android.widget.Toast;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

// Kind 1: the download failed.
public final class DownloadFailedTask implements Runnable {
    public final HostActivity activity;
    public final LoadingDialog dialog;
    public final Exception error;
    public final int kind;

    public DownloadFailedTask(HostActivity activity, LoadingDialog dialog, Exception error, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 1001 is the id under which UpdateHelper.startDownload posts the download notification.
        activity.getSystemService(NotificationManager.class).cancel(1001);
        Toast.makeText(activity, "下载失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
