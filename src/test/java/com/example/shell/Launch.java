package com.example.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import app.shell.update.LoadingDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The start (see README), not run by the plain test command: launches the app as Android does,
// plays only the host's part, and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As the real WebView does once the home page has loaded.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://home.example");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("WebView: " + shadowOf(activity.webView).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof LoadingDialog && dialog.isShowing()) {
            System.out.println("Dialog: " + ((LoadingDialog) dialog).title.getText() + "\n" + ((LoadingDialog) dialog).message.getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
