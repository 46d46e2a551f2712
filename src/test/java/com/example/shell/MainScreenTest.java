/*
 * Robolectric tests of MainActivity's screen. Each test launches a fresh activity with shell.api
 * set empty, so apiUrl returns null. The tests check that the home page loads, that the more icon
 * is tinted white, and that the progress bar follows page progress and hides at 100. They also
 * check that the splash goes once the page finishes, that non-web links are not loaded inside, and
 * that each more-menu item does its action.
 */
package com.example.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.shell.app76706.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// The main screen and its more menu.
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity activity;

    @Before
    public void launch() {
        // Set before launch, because the activity reads the address during onCreate.
        System.setProperty("shell.api", "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homePageProgressAndSplash() {
        assertEquals("https://home.example", shadowOf(activity.webView).getLastLoadedUrl());
        ImageView more = activity.findViewById(R.id.action_more);
        assertEquals(0xFFFFFFFF, more.getImageTintList().getDefaultColor());
        ShadowWebView web = shadowOf(activity.webView);
        web.getWebChromeClient().onProgressChanged(activity.webView, 30);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(30, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // At 100 the bar is hidden and also reset to 0.
        assertEquals(0, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
        web.getWebViewClient().onPageFinished(activity.webView, "https://home.example");
        // Advances the main looper 400 ms so that the splash fade can run to its end and its
        // listener can hide the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void onlyWebLinksLoadInside() {
        ShadowWebView web = shadowOf(activity.webView);
        // A tel: link is reported as handled, and the WebView keeps its last address.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "tel:123"));
        assertEquals("https://home.example", web.getLastLoadedUrl());
        // An https link is loaded in the same WebView.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://home.example/a");
        assertEquals("https://home.example/a", web.getLastLoadedUrl());
    }

    @Test
    public void menuItemsDoTheirActions() {
        activity.findViewById(R.id.action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String titles = "";
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles += popup.getMenu().getItem(i).getTitle() + " ";
        }
        // The titles are in menu order, each followed by the space the loop adds.
        assertEquals("刷新 返回 返回首页 检查更新 更新记录 ", titles);
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        ShadowWebView web = shadowOf(activity.webView);

        // Item ids: 1 reloads, 2 goes back, 3 checks for updates, 4 opens the records screen and 5
        // loads the home page. The titles above are in id order 1, 2, 5, 3, 4.
        listener.onMenuItemClick(popup.getMenu().findItem(1));
        assertEquals(1, web.getReloadInvocations());
        // With history, back goes back inside the WebView and the activity stays open.
        web.setCanGoBack(true);
        listener.onMenuItemClick(popup.getMenu().findItem(2));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Moves away from home first, so that item 5 visibly loads the home address again.
        activity.webView.loadUrl("https://home.example/b");
        listener.onMenuItemClick(popup.getMenu().findItem(5));
        assertEquals("https://home.example", web.getLastLoadedUrl());
        // No API address is set, so checking for updates toasts the not-configured message.
        listener.onMenuItemClick(popup.getMenu().findItem(3));
        assertEquals("未配置授权站 API 地址，无法检查更新", ShadowToast.getTextOfLatestToast());
        listener.onMenuItemClick(popup.getMenu().findItem(4));
        assertEquals(UpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An item added here with its own intent; the listener starts that intent as an activity.
        listener.onMenuItemClick(popup.getMenu().add(0, 1000, 0, "链接")
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example"))));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://link.example", link.getDataString());
        // Without history, back finishes the activity.
        web.setCanGoBack(false);
        listener.onMenuItemClick(popup.getMenu().findItem(2));
        assertTrue(activity.isFinishing());
    }
}
