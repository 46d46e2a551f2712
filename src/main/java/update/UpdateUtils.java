/*
 * Holds shared state for the update code. It has one single-thread executor, so submitted tasks
 * run one at a time in order, and it keeps the dialog last shown by showBrokenDialog so a second
 * copy is not stacked.
 */
package update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.shell.update.AlertDialogBuilder;
import app.shell.update.AlertParams;
import app.shell.update.HostActivity;
import app.shell.update.LoadingDialog;

public abstract class UpdateUtils {
    /**
     * Volatile so a dialog stored on one thread is seen by others; only showBrokenDialog assigns
     * it.
     */
    public static volatile LoadingDialog currentDialog = null;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 显示“软件已损坏”对话框并绑定退出逻辑。
     *
     * @param activity 宿主 Activity
     */
    public static void showBrokenDialog(HostActivity activity) {
        // Showing a dialog needs a live activity, so null, finishing or destroyed hosts are
        // skipped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // While the stored dialog is still showing, further calls do nothing; after it closes, a
        // new one can be shown.
        if (currentDialog != null && currentDialog.isShowing()) return;

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle("软件已损坏");
        AlertParams params = builder.params;
        params.message = "该软件已损坏无法使用";
        // Back and outside touches cannot close the dialog, so the exit button is the only way
        // out.
        params.cancelable = false;
        builder.setPositiveButton("确定", new ExitClickListener(activity));

        LoadingDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        currentDialog = dialog;
    }

}
