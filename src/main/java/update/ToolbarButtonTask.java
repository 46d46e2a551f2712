/*
 * UI-thread task for MainActivity that depends on action. Action 0 restyles the more button with a
 * white icon and tint; any other value runs the one-time automatic update check, using the same
 * guard as UpdateWebViewClient.onPageFinished.
 */
package update;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

import util.ViewUtils;

import com.example.shell.MainActivity;
import com.shell.app76706.R;

public final class ToolbarButtonTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public ToolbarButtonTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                AppCompatImageButton button = activity.findViewById(R.id.action_more);
                if (button != null) {
                    button.setImageResource(R.drawable.ic_more_vert_white);
                    ViewUtils.setImageTintList(button, ColorStateList.valueOf(Color.WHITE));
                    // Clearing the color filter leaves the white tint list as the only coloring.
                    button.setColorFilter(null);
                }
                break;
            default:
                // 页面首次加载完成后自动检查一次更新
                if (!activity.updateChecked && !activity.isFinishing()) {
                    // Two guards apply: updateChecked marks this activity, and the static
                    // autoCheckStarted is only ever set to true here. Once it is set, no later
                    // activity starts another automatic check.
                    activity.updateChecked = true;
                    if (!UpdateHelper.autoCheckStarted) {
                        UpdateHelper.autoCheckStarted = true;
                        UpdateHelper.checkUpdate(activity, true, false);
                    }
                }
                break;
        }
    }
}
