/*
 * Positive-button handler of the new-version dialog. It ignores which dialog and button fired it
 * and passes the stored download URL to UpdateHelper.startDownload.
 */
package update;

import android.content.DialogInterface;

import app.shell.update.HostActivity;

public final class DownloadOnClickListener implements DialogInterface.OnClickListener {
    public final HostActivity activity;
    public final String downloadUrl;

    public DownloadOnClickListener(HostActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        UpdateHelper.startDownload(activity, downloadUrl);
    }
}
