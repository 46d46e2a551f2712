/*
 * Runs on the UI thread to report an update-check outcome selected by messageType. Type 1 shows an
 * API-address-not-configured toast, 2 an already-latest dialog and 3 a check-failed toast.
 */
package update;

import android.widget.Toast;

import app.shell.update.AlertDialogBuilder;
import app.shell.update.HostActivity;

public final class UpdateMessageTask implements Runnable {
    public final int messageType; // 1=未配置, 2=已是最新, 3=检查失败
    public final HostActivity activity;

    public UpdateMessageTask(HostActivity activity, int messageType) {
        this.messageType = messageType;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (messageType) {
            case 1:
                Toast.makeText(activity, "未配置授权站 API 地址，无法检查更新", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle("已是最新版");
                builder.params.message = "当前已是最新版本";
                builder.setPositiveButton("确定", null);
                builder.create().show();
                break;
            case 3:
                Toast.makeText(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other type opens the non-cancelable broken-software dialog, whose only
                // button closes the app's activities.
                UpdateUtils.showBrokenDialog(activity);
                break;
        }
    }
}
