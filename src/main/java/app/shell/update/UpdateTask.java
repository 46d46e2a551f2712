/*
 * Runs one of several small actions, picked by kind, with target and payload cast to whatever
 * types that kind expects. Kinds 3 and 4 make blocking HTTP requests, so they must run off the UI
 * thread; they hand their results back through runOnUiThread. Kind 4 posts new instances of this
 * class with kinds 5 and 6 to report failures, and those land in the case 5 and default branches.
 * A caller must pair kind, target and payload correctly, or the casts throw ClassCastException.
 */
package app.shell.update;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.example.shell.UpdateActivity;

import font.TypefaceCallback;
import ui.EmptyRecordsTask;
import ui.ResponseErrorTask;
import update.UpdateListRunnable;
import update.UpdateMessageTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

// One runnable type for several posted actions; kind picks the action.
public final class UpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The constructor takes target first and kind second, unlike the field order, so check the
     * argument order at call sites.
     */
    public UpdateTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Target is the guard to notify and payload is the work to run.
                RunGuard guard = (RunGuard) this.target;
                Runnable runnable = (Runnable) this.payload;
                // A null guard fails here, before the work starts, so the finally block never
                // calls into a null guard.
                Objects.requireNonNull(guard);
                try {
                    runnable.run();
                    // The return sits inside the try, so onTaskDone still runs after the work
                    // finishes or throws.
                    return;
                } finally {
                    guard.onTaskDone();
                }
            case 1:
                ((TypefaceCallback) this.target).onTypefaceLoaded((Typeface) this.payload);
                return;
            case 2:
                Toast.makeText((HostActivity) this.target, "安装失败: " + ((Exception) this.payload).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // Fetch the remote disable flag and store it locally.
                Context context = (Context) this.target;
                // Here the payload, not the target, is the activity that is checked for finishing
                // and shown a message.
                HostActivity host = (HostActivity) this.payload;
                HttpURLConnection connection = null;
                // This stays null on any failure, such as a non-200 status, a code other than 200
                // in the body, a missing data object or any exception.
                Boolean disabled = null;
                try {
                    connection = (HttpURLConnection) new URL(HostActivity.apiUrl("status")).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    if (connection.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                        }
                        reader.close();
                        JSONObject json = new JSONObject(sb.toString());
                        // A missing code field reads as 0, which fails this check.
                        if (json.optInt("code", 0) == 200) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                disabled = data.optBoolean("disabled", false);
                            }
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // When disabled is null the stored flag is left unchanged, so a failed fetch keeps
                // the last known value.
                if (disabled != null) {
                    // commit writes synchronously, which is acceptable because this branch already
                    // runs off the UI thread.
                    context.getApplicationContext().getSharedPreferences("shell_disable", Context.MODE_PRIVATE).edit().putBoolean("disabled", disabled).commit();
                    // A false flag is still stored, but only a true flag posts the UI task, and
                    // only while the host is alive.
                    if (disabled && !host.isFinishing() && !host.isDestroyed()) {
                        host.runOnUiThread(new UpdateMessageTask(host, 4));
                    }
                }
                return;
            case 4:
                UpdateActivity activity = (UpdateActivity) this.target;
                String apiUrl = (String) this.payload;
                Objects.requireNonNull(activity);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(apiUrl).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                sb.append(line);
                            } else {
                                reader.close();
                                // The JSON is parsed only after the whole body has been read,
                                // because the loop appends lines without separators.
                                JSONObject jsonObject = new JSONObject(sb.toString());
                                // A body code other than 200 is routed to kind 5, which shows the
                                // body's message.
                                if (jsonObject.optInt("code", 0) != 200) {
                                    activity.runOnUiThread(new UpdateTask(activity, 5, jsonObject));
                                    // Returning from inside the try still runs the finally block,
                                    // so the connection is disconnected on every path.
                                    return;
                                }
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null && data.length() != 0) {
                                    String apkUrl = data.optJSONObject(0).optString("download_url", "");
                                    // For example, a version_code of 2 gives true, while 1 or a
                                    // missing field (read as 0) gives false.
                                    boolean hasNewVersion = data.optJSONObject(0).optInt("version_code", 0) > 1;
                                    activity.runOnUiThread(new UpdateListRunnable(activity, data, hasNewVersion, apkUrl));
                                    return;
                                }
                                activity.runOnUiThread(new EmptyRecordsTask(4, activity));
                                return;
                            }
                        }
                    } else {
                        activity.runOnUiThread(new ResponseErrorTask(activity, responseCode, 1));
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse error, goes to the default branch as
                    // kind 6.
                    activity.runOnUiThread(new UpdateTask(activity, 6, e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return;
            case 5:
                UpdateActivity activityErr = (UpdateActivity) this.target;
                JSONObject response = (JSONObject) this.payload;
                // Stopping the refresh lets the user pull to retry.
                activityErr.loadingBar.setVisibility(View.GONE);
                activityErr.refreshLayout.setRefreshing(false);
                Toast.makeText(activityErr, "获取更新记录失败: " + response.optString("message", "未知错误"), Toast.LENGTH_SHORT).show();
                return;
            // Handles kind 6 and any other value not matched above.
            default:
                UpdateActivity activityException = (UpdateActivity) this.target;
                Exception error = (Exception) this.payload;
                // This clears the loading state the same way as kind 5, so the user can pull to
                // retry after an exception.
                activityException.loadingBar.setVisibility(View.GONE);
                activityException.refreshLayout.setRefreshing(false);
                Toast.makeText(activityException, "获取更新记录失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
