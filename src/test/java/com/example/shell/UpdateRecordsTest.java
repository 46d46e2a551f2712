/*
 * Tests UpdateActivity's release list against AuthSite data or fixed-body servers. Each test
 * starts a server, then opens the activity and settles its first load. It then checks the list
 * items, the download button, the empty view, the end of loading and the error toasts. Tests that
 * switch servers stop the old one and reopen or reload, so the app reads the new server.
 */
package com.example.shell;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.shell.app76706.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The update records screen.
@RunWith(RobolectricTestRunner.class)
public class UpdateRecordsTest {
    /**
     * Only this server is stopped after the test, so a test that replaces it stops the previous
     * one itself.
     */
    HttpServer site;
    UpdateActivity activity;

    @After
    public void stop() {
        site.stop(0);
    }

    void open(HttpServer server) throws Exception {
        site = server;
        // setup() runs the activity through create, start and resume. The settle that follows lets
        // the first load finish before any assertion.
        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Site.settle();
    }

    void assertLoadingEnded() {
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void listsNewestFirstAndOffersNewerDownload() throws Exception {
        // The server sorts by code, so item 0 is code 3 (v1.2.0) even though it is given last. In
        // the next test, code 1 alone gives no download button.
        open(Site.start("", "2 1.1.0 修复", "3 1.2.0 新功能"));
        assertLoadingEnded();
        assertEquals(2, activity.list.getAdapter().getCount());
        assertEquals("v1.2.0 (3)\n新功能\n安装包大小：0.0 MB", activity.list.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, activity.downloadButton.getVisibility());
        activity.downloadButton.performClick();
        // The final settle lets the download that the click started run before the server is
        // stopped.
        assertEquals("正在下载更新", Site.dialog().title.getText().toString());
        Site.settle();
    }

    @Test
    public void noDownloadWhenNewestIsCurrentAndEmptyTextWhenNone() throws Exception {
        open(Site.start("", "1 1.0.0 初版"));
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // The first activity is left as it is, and a second one opens on an empty releases.tsv,
        // whose list answer is [] and shows the empty view.
        site.stop(0);
        open(Site.start(""));
        assertLoadingEnded();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void errorsAreToastedAndEndLoading() throws Exception {
        // Code "x" makes Integer.parseInt fail in AuthSite.releases. The site answers that
        // RuntimeException with status 500, which the toast reports.
        open(Site.start("", "x 1.0.0 坏数据"));
        assertLoadingEnded();
        assertEquals("获取更新记录失败: HTTP 500", ShadowToast.getTextOfLatestToast());
        site.stop(0);
        // A 200 answer carrying code 403 must show its message field as the reason.
        open(Site.fixed("{\"code\":403,\"message\":\"x\"}"));
        assertLoadingEnded();
        assertEquals("获取更新记录失败: x", ShadowToast.getTextOfLatestToast());
        site.stop(0);
        open(Site.fixed("<html>"));
        assertLoadingEnded();
        // For a non-JSON body only the prefix is fixed. The next check makes sure this is a new
        // toast and not the one left from the 403 case.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取更新记录失败: "));
        assertNotEquals("获取更新记录失败: x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingReloadsAndBackCloses() throws Exception {
        open(Site.start(""));
        site.stop(0);
        // Start sets the property again, so the pull below reloads from this one-release server,
        // while the activity still shows the empty list.
        site = Site.start("", "2 1.1.0 修复");
        long t = SystemClock.uptimeMillis();
        // All events share timestamp t. The drag goes down at y 10 and moves in 20-pixel steps to
        // 400, far enough for the layout to start refreshing.
        activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(activity.refreshLayout.isRefreshing());
        // Robolectric ends the spinner's move without the View.onAnimationEnd() that the layout waits
        // for; call it as the last frame would. The spinner is the layout's child after the list.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(activity.refreshLayout.getChildAt(1));
        Site.settle();
        // One item proves that the reload read the new server rather than the first one.
        assertEquals(1, activity.list.getAdapter().getCount());
        assertFalse(activity.refreshLayout.isRefreshing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
