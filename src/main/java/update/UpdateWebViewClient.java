/*
 * WebView client for the main screen. After each page finishes it runs the one-time automatic
 * update check and fades out the splash view. It keeps http and https navigation inside this
 * WebView.
 */
package update;

import android.animation.ObjectAnimator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anim.AnimatorCallback;

import com.example.shell.MainActivity;

public final class UpdateWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public UpdateWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 页面首次加载完成后自动检查一次更新
        if (!activity.updateChecked && !activity.isFinishing()) {
            activity.updateChecked = true;
            if (!UpdateHelper.autoCheckStarted) {
                UpdateHelper.autoCheckStarted = true;
                UpdateHelper.checkUpdate(activity, true, false);
            }
        }
        // Checked on every page finish, so the 300 ms fade only starts while the splash is still
        // VISIBLE.
        if (activity.splashView.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.splashView, "alpha", 1.0F, 0.0F);
            animator.setDuration(300L);
            animator.addListener(new AnimatorCallback(1, this));
            animator.start();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.loadUrl(url);
        }
        // Returns true for every URL. Http and https links are loaded here, and any other scheme
        // is consumed without opening anything.
        return true;
    }
}
