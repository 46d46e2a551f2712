/*
 * Robolectric tests of the remote disable switch, using Site to start an HttpServer for a given
 * shell id. With the matching id, the flag is stored and a non-cancelable broken dialog appears,
 * and its button finishes the activity. With another id, the flag is cleared and no dialog is
 * added. Alone, a stored flag still brings up the dialog.
 */
package com.example.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import app.shell.update.LoadingDialog;
import app.shell.update.UpdateTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import update.UpdateUtils;

// The remote disable switch.
@RunWith(RobolectricTestRunner.class)
public class DisableSwitchTest {
    SharedPreferences flag;

    @Before
    public void reset() {
        // UpdateUtils.currentDialog is static and outlives each test, so it is reset before each
        // one.
        UpdateUtils.currentDialog = null;
        flag = RuntimeEnvironment.getApplication().getSharedPreferences("shell_disable", Context.MODE_PRIVATE);
    }

    @Test
    public void disabledShellIsStoppedAndOthersCleared() throws Exception {
        HttpServer site = Site.start("YOUR_SHELL_ID");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Site.settle();
        assertTrue(flag.getBoolean("disabled", false));
        LoadingDialog dialog = Site.dialog();
        assertEquals("软件已损坏", dialog.title.getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // A second status check while the broken dialog shows must not stack another dialog, hence
        // the count of 1 below.
        new UpdateTask(activity, 3, activity).run();
        Site.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.positiveButton.performClick();
        assertTrue(activity.isFinishing());
        site.stop(0);

        // With a different id served, the stored flag must end up false and the number of shown
        // dialogs must stay the same.
        site = Site.start("ANOTHER_SHELL_ID");
        Robolectric.buildActivity(MainActivity.class).create();
        int shown = ShadowDialog.getShownDialogs().size();
        Site.settle();
        assertFalse(flag.getBoolean("disabled", true));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        site.stop(0);
    }

    @Test
    public void storedFlagStopsTheAppOffline() {
        // Port 1 on localhost refuses the connection, so only the stored flag can bring up the
        // dialog.
        System.setProperty("shell.api", "http://127.0.0.1:1");
        flag.edit().putBoolean("disabled", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("软件已损坏", Site.dialog().title.getText().toString());
    }
}
