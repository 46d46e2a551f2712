/*
 * Runs off the UI thread. It fetches the update endpoint, parses the JSON reply and posts the
 * outcome back to the activity's UI thread. The outcome is ShowUpdateDialogTask when
 * data.has_update is true, or message type 2 when there is no update and showNoUpdateMessage is
 * set. A non-200 HTTP status, a body code other than 200, a network error or a parse error all
 * fall into one catch. That catch shows message type 3 unless silent is set.
 */
package update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.shell.update.HostActivity;

public final class CheckUpdateTask implements Runnable {
    public final String apiUrl;
    public final HostActivity activity;
    /**
     * Decides only whether the no-update result is shown; failures are governed separately by
     * silent.
     */
    public final boolean showNoUpdateMessage;
    public final boolean silent;

    // silent: 静默检查, 不显示失败提示

    public CheckUpdateTask(String apiUrl, HostActivity activity, boolean showNoUpdateMessage, boolean silent) {
        this.apiUrl = apiUrl;
        this.activity = activity;
        this.showNoUpdateMessage = showNoUpdateMessage;
        this.silent = silent;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts end a stalled connection or read in the failure path, so this worker
            // thread does not block indefinitely.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            int code = conn.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code);

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();

            JSONObject resp = new JSONObject(sb.toString());
            // A missing code field defaults to 0 and is therefore treated as a failure.
            int respCode = resp.optInt("code", 0);
            if (respCode != 200) throw new IOException("code " + respCode);

            JSONObject data = resp.optJSONObject("data");
            // A missing data object or an absent has_update flag both count as no update.
            if (data == null || !data.optBoolean("has_update", false)) {
                if (showNoUpdateMessage) {
                    activity.runOnUiThread(new UpdateMessageTask(activity, 2));
                }
                return;
            }

            // Missing fields fall back to an empty string or 0. A size of 0 is later shown as
            // unknown in the dialog.
            String versionName = data.optString("version_name", "");
            String changelog = data.optString("changelog", "暂无更新说明");
            String downloadUrl = data.optString("download_url", "");
            long fileSize = data.optLong("file_size", 0);

            activity.runOnUiThread(new ShowUpdateDialogTask(activity, versionName, changelog, downloadUrl, fileSize));
        } catch (Exception e) {
            // 静默检查：不显示任何错误提示
            // 手动检查：显示失败提示
            if (!silent) {
                activity.runOnUiThread(new UpdateMessageTask(activity, 3));
            }
        } finally {
            // Runs on every exit, including the early return for no update, so the connection is
            // always released.
            if (conn != null) conn.disconnect();
        }
    }
}
