package com.example.shell;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.shell.update.UpdateTask;

import font.CompatFontProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import util.FontFileInfo;

// J7 font helper, J8 UpdateTask's posted actions 0 and 1.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest {
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    final Context context = RuntimeEnvironment.getApplication();
    final CompatFontProvider provider = new CompatFontProvider();

    static FontFileInfo file(String name, int weight, boolean italic) {
        return new FontFileInfo(Uri.fromFile(new File(DEJAVU + name)), weight, italic, 0);
    }

    Typeface fromFiles(int style) {
        return provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("DejaVuSans.ttf", 400, false), file("DejaVuSans-BoldOblique.ttf", 700, true)}, style);
    }

    @Test
    public void closestStyleIsPicked() {
        assertEquals(400, fromFiles(Typeface.NORMAL).getWeight());
        assertEquals(700, fromFiles(Typeface.BOLD).getWeight());
        assertTrue(fromFiles(Typeface.BOLD_ITALIC).isItalic());
        // A slant counts 2 and each 100 of weight 1: upright 400 is nearer to italic 400 than italic 700.
        Typeface italic = fromFiles(Typeface.ITALIC);
        assertEquals(400, italic.getWeight());
        assertFalse(italic.isItalic());
    }

    @Test
    public void unreadableFilesAreSkipped() {
        assertNotNull(provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("missing.ttf", 400, false), file("DejaVuSans.ttf", 400, false)}, Typeface.NORMAL));
        assertNull(provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("missing.ttf", 400, false)}, Typeface.NORMAL));
    }

    @Test
    public void preApi29CallsThrow() {
        assertThrows(RuntimeException.class, () -> provider.createFromInputStream(context, null));
        assertThrows(RuntimeException.class, () -> provider.createFromFontInfo(0, null));
    }

    @Test
    public void postedActionsReachGuardAndCallback() {
        boolean[] done = {false};
        UpdateTask failing = new UpdateTask((app.shell.update.RunGuard) () -> done[0] = true, 0,
                (Runnable) () -> { throw new IllegalStateException(); });
        assertThrows(IllegalStateException.class, failing::run);
        assertTrue(done[0]);
        Typeface[] loaded = {null};
        new UpdateTask((font.TypefaceCallback) typeface -> loaded[0] = typeface, 1, Typeface.SERIF).run();
        assertSame(Typeface.SERIF, loaded[0]);
    }
}
