/*
 * Routes overflow-menu ids to actions. Id 1 reloads the page, 2 goes back, 5 loads the home page,
 * 3 starts a manual update check and 4 opens UpdateActivity. These ids must match those added in
 * MoreMenuClickListener.
 */
package update;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.example.shell.MainActivity;
import com.example.shell.UpdateActivity;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == 1) {
            activity.webView.reload();
        } else if (itemId == 2) {
            activity.onBackPressed();
        } else if (itemId == 5) {
            activity.webView.loadUrl("https://home.example");
        } else if (itemId == 3) {
            UpdateHelper.checkUpdate(activity, false, true);
        } else if (itemId == 4) {
            activity.startActivity(new Intent(activity, UpdateActivity.class));
        } else if (itemId >= 1000) {
            String dataString;
            if (item.getIntent() != null) {
                dataString = item.getIntent().getDataString();
            } else {
                dataString = null;
            }
            if (dataString != null && !dataString.isEmpty()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataString)));
            }
        } else {
            // Any other id, such as 0 or 6 to 999, is reported as not handled.
            handled = false;
        }
        return handled;
    }
}
