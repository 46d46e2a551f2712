/*
 * Drives the page-loading bar from WebView progress, but only while the activity's showProgress is
 * true and its progressBar exists.
 */
package update;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.shell.MainActivity;

public final class ProgressWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ProgressWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (activity.showProgress) {
            ProgressBar progressBar = activity.progressBar;
            if (progressBar != null) {
                // On completion the bar is hidden and reset to 0, so the next page load starts
                // empty instead of full.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        }
    }
}
