/*
 * Tests MainActivity's update flow through UpdateHelper: the manual check, the automatic check
 * after a page load, the download and the install. @Before clears static state that would
 * otherwise carry over between tests in the same process. launch starts AuthSite and the activity.
 * Manual checks call checkUpdate directly, and automatic ones fire the WebView client's
 * onPageFinished. Every step that starts background work is followed by Site.settle before its
 * assertions.
 */
package com.example.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import update.UpdateHelper;
import androidx.core.content.FileProvider;

import app.shell.update.LoadingDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The update check, download and install.
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Stays null in the server-down test, which is why stop checks it.
     */
    HttpServer site;
    MainActivity activity;

    @Before
    public void reset() throws Exception {
        // A static field outlives each test instance, so it is set back to false before every
        // test. The automatic-check tests depend on this.
        UpdateHelper.autoCheckStarted = false;
        // FileProvider keeps the files folder of the first test of the process; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stop() {
        if (site != null) {
            site.stop(0);
        }
    }

    void launch(String... releases) throws Exception {
        site = Site.start("", releases);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity also removes the permission request from Robolectric's queue, so
        // a later call returns the install intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        Site.settle();
    }

    void pageFinished() throws Exception {
        // Calls the client directly as if a page had loaded, which is how these tests trigger the
        // automatic check.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://home.example");
        Site.settle();
    }

    @Test
    public void newerReleaseShowsOnManualAndAutomaticCheck() throws Exception {
        launch("3 1.2.0 新功能", "2 1.1.0 修复");
        // The tests use this argument pair as the manual check, which must report every outcome.
        UpdateHelper.checkUpdate(activity, false, true);
        Site.settle();
        LoadingDialog manual = Site.dialog();
        assertEquals("发现新版本 v1.2.0", manual.title.getText().toString());
        assertEquals("更新内容：\n新功能\n\n安装包大小：0.0 MB", manual.message.getText().toString());
        assertEquals("立即更新", manual.positiveButton.getText().toString());
        assertEquals("稍后", manual.negativeButton.getText().toString());
        manual.negativeButton.performClick();
        assertFalse(manual.isShowing());
        pageFinished();
        // After "稍后" closed the first dialog, the automatic check must show a new dialog, not the
        // dismissed one.
        assertNotSame(manual, Site.dialog());
        assertEquals("发现新版本 v1.2.0", Site.dialog().title.getText().toString());
    }

    @Test
    public void upToDateIsToldOnlyOnManualCheck() throws Exception {
        launch("1 1.0.0 初版");
        pageFinished();
        // An up-to-date automatic check must stay silent, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());
        UpdateHelper.checkUpdate(activity, false, true);
        Site.settle();
        assertEquals("已是最新版", Site.dialog().title.getText().toString());
    }

    @Test
    public void serverDownIsToldOnlyOnManualCheck() throws Exception {
        // No server is started here, and the app is pointed at port 1 on loopback, where a
        // connection is expected to fail. site stays null.
        System.setProperty("shell.api", "http://127.0.0.1:1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pageFinished();
        // Robolectric returns null when no toast has been shown, so this proves the automatic
        // check showed nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        UpdateHelper.checkUpdate(activity, false, true);
        Site.settle();
        assertEquals("检查更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadThenInstallOnce() throws Exception {
        launch("3 1.2.0 新功能");
        UpdateHelper.checkUpdate(activity, false, true);
        Site.settle();
        Site.dialog().positiveButton.performClick();
        // The click swaps the offer dialog for a progress dialog, so the latest dialog is now the
        // download dialog.
        LoadingDialog progress = Site.dialog();
        assertEquals("正在下载更新", progress.title.getText().toString());
        Site.settle();
        // The completion notification is read under id 1001.
        Notification done = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("100%", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("立即安装", progress.positiveButton.getText().toString());
        assertEquals(View.VISIBLE, progress.positiveButton.getVisibility());
        assertEquals("apk 3", new String(Files.readAllBytes(new File(activity.getFilesDir(), "update.apk").toPath())));

        // The finished download launches the installer by itself. The intent must carry the
        // package MIME type and a read grant, and its content URI must resolve through
        // FileProvider to the same bytes.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("apk 3", new String(activity.getContentResolver().openInputStream(install.getData()).readAllBytes()));
        progress.positiveButton.performClick();
        // Pressing "立即安装" after that automatic launch must start nothing new, so the installer
        // opens once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadAndInstallerAreToasted() throws Exception {
        launch("3 1.2.0 新功能");
        // No none.apk exists in the data folder, so AuthSite answers 404, which must close the
        // dialog and appear in the toast.
        UpdateHelper.startDownload(activity, "http://127.0.0.1:" + site.getAddress().getPort() + "/files/none.apk");
        Site.settle();
        assertFalse(Site.dialog().isShowing());
        assertEquals("下载失败: HTTP 404", ShadowToast.getTextOfLatestToast());
        // With checking on, Robolectric throws when no activity handles an intent, so the
        // installer launch fails and installApk shows its failure toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        UpdateHelper.installApk(activity, new File(activity.getFilesDir(), "update.apk"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安装失败: "));
    }
}
