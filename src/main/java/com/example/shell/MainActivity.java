/*
 * The main screen: a WebView showing the home page, with a load progress bar and a splash view
 * over it. onCreate shows the broken dialog at once if the disable flag is stored, starts an
 * UpdateTask of kind 3 on the shared executor, then sets up the web clients and the more menu
 * before loading the home page. Back walks the WebView history before leaving the screen.
 */
package com.example.shell;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.shell.update.HostActivity;
import app.shell.update.UpdateTask;

import com.shell.app76706.R;

import update.MoreMenuClickListener;
import update.ProgressWebChromeClient;
import update.ToolbarButtonTask;
import update.UpdateUtils;
import update.UpdateWebViewClient;

public class MainActivity extends HostActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public boolean showProgress = true;
    public boolean updateChecked;
    public View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        splashView = findViewById(R.id.splashView);
        // A flag stored by an earlier status check holds offline too.
        if (getSharedPreferences("shell_disable", MODE_PRIVATE).getBoolean("disabled", false)) {
            UpdateUtils.showBrokenDialog(this);
        }
        UpdateUtils.executor.execute(new UpdateTask(this, 3, this));
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new UpdateWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        findViewById(R.id.action_more).setOnClickListener(new MoreMenuClickListener(this, 0));
        // Runs toolbar task kind 0 at once on the UI thread, while kind 1 below waits 3 seconds.
        new ToolbarButtonTask(this, 0).run();
        // The automatic check for a page that never finishes loading.
        webView.postDelayed(new ToolbarButtonTask(this, 1), 3000);
        // Loaded after both clients are set, so the first page already reports progress and finish
        // events to them.
        webView.loadUrl("https://home.example");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
