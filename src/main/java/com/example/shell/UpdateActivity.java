/*
 * A screen listing the app's update records. onCreate binds the loading bar, the pull-to-refresh
 * layout, the list, the empty text and the download button, then fetches at once through
 * onRefresh. Each fetch runs an UpdateTask of kind 4 on the shared executor. EmptyRecordsTask,
 * ResponseErrorTask and UpdateListRunnable write straight into these public fields.
 */
package com.example.shell;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shell.update.HostActivity;
import app.shell.update.UpdateTask;

import com.shell.app76706.R;

import update.MoreMenuClickListener;
import update.UpdateUtils;

// The update records screen.
public class UpdateActivity extends HostActivity implements SwipeRefreshLayout.OnRefreshListener {
    public ProgressBar loadingBar;
    public SwipeRefreshLayout refreshLayout;
    public ListView list;
    public TextView emptyView;
    public Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        loadingBar = findViewById(R.id.loadingBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        list = findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        downloadButton = findViewById(R.id.download);
        findViewById(R.id.back).setOnClickListener(new MoreMenuClickListener(this, 1));
        refreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    // At start and on every pull of the list.
    @Override
    public void onRefresh() {
        // apiUrl returns null when shell.api is empty, and that null is passed to the task as it
        // is.
        UpdateUtils.executor.execute(new UpdateTask(this, 4, apiUrl("versions")));
    }
}
