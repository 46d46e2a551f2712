/*
 * Click handler whose behavior depends on action. Action 0 shows the overflow popup anchored at
 * the clicked view and wires it to MenuItemClickListener; any other value finishes the activity.
 */
package update;

import android.view.View;
import android.widget.PopupMenu;

import app.shell.update.HostActivity;

import com.example.shell.MainActivity;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final int action;
    public final HostActivity activity;

    public MoreMenuClickListener(HostActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Action 0 requires the activity to be a MainActivity; any other host causes a
                // ClassCastException here.
                MainActivity mainActivity = (MainActivity) activity;
                PopupMenu menu = new PopupMenu(mainActivity, v);
                // Every item has order 0, so the items appear in the order they are added, which
                // puts id 5 third.
                menu.getMenu().add(0, 1, 0, "刷新");
                menu.getMenu().add(0, 2, 0, "返回");
                menu.getMenu().add(0, 5, 0, "返回首页");
                menu.getMenu().add(0, 3, 0, "检查更新");
                menu.getMenu().add(0, 4, 0, "更新记录");
                menu.setOnMenuItemClickListener(new MenuItemClickListener(mainActivity));
                menu.show();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
