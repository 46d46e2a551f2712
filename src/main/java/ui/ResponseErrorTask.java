/*
 * Applies an error status from the records request. It hides the loading bar, ends the pull
 * spinner and toasts the code, such as HTTP 500. The list keeps its earlier rows.
 */
package ui;

import android.view.View;
import android.widget.Toast;

import com.example.shell.UpdateActivity;

// Kind 1: the update records answered with an HTTP error.
public final class ResponseErrorTask implements Runnable {
    public final UpdateActivity activity;
    public final int responseCode;
    public final int kind;

    public ResponseErrorTask(UpdateActivity activity, int responseCode, int kind) {
        this.activity = activity;
        this.responseCode = responseCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        Toast.makeText(activity, "获取更新记录失败: HTTP " + responseCode, Toast.LENGTH_SHORT).show();
    }
}
