/*
 * Applies fetched records on the UI thread. It hides both loading indicators and the empty text,
 * turns each JSON record into a three-line row for a simple list adapter, and shows the download
 * button only when hasNewVersion is set. The same object is the button's click listener, and a
 * click downloads apkUrl through UpdateHelper.
 */
package update;

import android.view.View;
import android.widget.ArrayAdapter;

import com.example.shell.UpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Shows the update records, newest first, and offers the newest download when it is newer.
public final class UpdateListRunnable implements Runnable, View.OnClickListener {
    public final UpdateActivity activity;
    public final JSONArray data;
    public final boolean hasNewVersion;
    public final String apkUrl;

    public UpdateListRunnable(UpdateActivity activity, JSONArray data, boolean hasNewVersion, String apkUrl) {
        this.activity = activity;
        this.data = data;
        this.hasNewVersion = hasNewVersion;
        this.apkUrl = apkUrl;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        activity.emptyView.setVisibility(View.GONE);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.optJSONObject(i);
            long size = record.optLong("file_size", 0);
            // Missing fields fall back to an empty name, code 0 and a placeholder changelog.
            // Example: file_size 5767168 shows as 5.5 MB, while 0 or a missing size shows the
            // unknown text.
            rows.add("v" + record.optString("version_name", "") + " (" + record.optInt("version_code", 0) + ")\n"
                    + record.optString("changelog", "暂无更新说明") + "\n安装包大小："
                    + (size > 0 ? String.format("%.1f MB", size / 1024.0 / 1024.0) : "未知"));
        }
        activity.list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.downloadButton.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        activity.downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UpdateHelper.startDownload(activity, apkUrl);
    }
}
