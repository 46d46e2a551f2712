/*
 * Applies an empty records answer. It stops both loading indicators, clears the adapter so earlier
 * rows vanish, and shows the empty text. It touches views, so it must run on the UI thread.
 */
package ui;

import android.view.View;

import com.example.shell.UpdateActivity;

// Kind 4: the records list is empty.
public final class EmptyRecordsTask implements Runnable {
    public final int kind;
    public final UpdateActivity activity;

    public EmptyRecordsTask(int kind, UpdateActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        activity.list.setAdapter(null);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
