package com.example.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.shell.app76706.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity activity;

    @Before
    public void launch() {
        System.setProperty("shell.api", "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void loadsHomeWithWhiteMoreButton() {
        assertEquals("https://home.example", shadowOf(activity.webView).getLastLoadedUrl());
        ImageView more = activity.findViewById(R.id.action_more);
        assertEquals(0xFFFFFFFF, more.getImageTintList().getDefaultColor());
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
    }
}
