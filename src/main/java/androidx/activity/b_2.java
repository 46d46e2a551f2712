package androidx.activity;

import android.view.View;

import com.example.shell.UpdateActivity;

// The app's own posted action, despite the package name. Kind 4: the records list is empty.
public final class b_2 implements Runnable {
    public final int kind;
    public final UpdateActivity activity;

    public b_2(int kind, UpdateActivity activity) {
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
