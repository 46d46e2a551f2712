/*
 * Timed counterpart of the install button. It installs only if the shared flag is still false and
 * the activity is not finishing.
 */
package update;

import java.io.File;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

// 自动安装（1.2秒延迟后执行）
public final class InstallOnceTask implements Runnable {
    public final boolean[] installedFlag;
    public final HostActivity activity;
    public final LoadingDialog dialog;
    public final File apkFile;

    public InstallOnceTask(LoadingDialog dialog, HostActivity activity, File apkFile, boolean[] installedFlag) {
        this.installedFlag = installedFlag;
        this.activity = activity;
        this.dialog = dialog;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        // When the activity is finishing, the flag is left false and nothing is installed.
        if (!installedFlag[0] && !activity.isFinishing()) {
            installedFlag[0] = true;
            // Checked first because the dialog may already have been dismissed by the time this
            // runs.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UpdateHelper.installApk(activity, apkFile);
        }
    }
}
