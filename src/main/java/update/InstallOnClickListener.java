/*
 * Handler for the install-now button. It runs only while the shared installed flag is false, then
 * dismisses the progress dialog and starts the install.
 */
package update;

import android.content.DialogInterface;

import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

import java.io.File;

public final class InstallOnClickListener implements DialogInterface.OnClickListener {
    public final boolean[] installed;
    public final LoadingDialog dialog;
    public final HostActivity activity;
    public final File apkFile;

    public InstallOnClickListener(LoadingDialog dialog, HostActivity activity, File apkFile, boolean[] installed) {
        this.installed = installed;
        this.dialog = dialog;
        this.activity = activity;
        this.apkFile = apkFile;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        if (!installed[0]) {
            // The flag is set before installing, so repeated taps, or InstallOnceTask running
            // later, do nothing.
            installed[0] = true;
            dialog.dismiss();
            UpdateHelper.installApk(activity, apkFile);
        }
    }
}
