/*
 * Runs on the UI thread to show the new-version dialog with the version, changelog and package
 * size. Update-now starts the download through DownloadOnClickListener; the later button has no
 * listener attached. Nothing is shown if the activity is finishing.
 */
package update;

import app.shell.update.AlertDialogBuilder;
import app.shell.update.AlertParams;
import app.shell.update.HostActivity;

public final class ShowUpdateDialogTask implements Runnable {
    public final HostActivity activity;
    public final String versionName;
    public final String changelog;
    public final String downloadUrl;
    public final long fileSize;

    public ShowUpdateDialogTask(HostActivity activity, String versionName, String changelog,
                                String downloadUrl, long fileSize) {
        this.activity = activity;
        this.versionName = versionName;
        this.changelog = changelog;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        // Converts bytes to MiB with one decimal; for example, 15,938,355 bytes becomes 15.2 MB. A
        // size of 0 or less shows as unknown.
        String sizeStr = fileSize > 0 ? String.format("%.1f MB", fileSize / 1024.0 / 1024.0) : "未知";
        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        b.setTitle("发现新版本 v" + versionName);
        // The message and negative button are written straight into the builder's params rather
        // than set through builder methods.
        AlertParams params = b.params;
        params.message = "更新内容：\n" + changelog + "\n\n安装包大小：" + sizeStr;
        b.setPositiveButton("立即更新", new DownloadOnClickListener(activity, downloadUrl));
        params.negativeButtonText = "稍后";
        params.negativeButtonListener = null;
        b.create().show();
    }
}
