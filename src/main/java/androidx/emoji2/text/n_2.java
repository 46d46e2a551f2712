package androidx.emoji2.text;

import android.app.NotificationManager;
import android.widget.Toast;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

// The app's own posted action, despite the package name. Kind 1: the download failed.
public final class n_2 implements Runnable {
    public final HostActivity activity;
    public final LoadingDialog dialog;
    public final Exception error;
    public final int kind;

    public n_2(HostActivity activity, LoadingDialog dialog, Exception error, int kind) {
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
        activity.getSystemService(NotificationManager.class).cancel(1001);
        Toast.makeText(activity, "下载失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
