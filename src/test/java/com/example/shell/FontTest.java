/*
 * Robolectric tests of CompatFontProvider and two UpdateTask kinds. Fonts are read from DejaVu
 * files under a fixed system path, so these tests need those files on the machine that runs them.
 * The tests check the choice of the closest style and its distance score, that unreadable files
 * are skipped, and that a set of only unreadable files yields null. They also check that the
 * stream and font-info entries throw, that kind 0 tells its RunGuard even when the runnable
 * throws, and that kind 1 hands its typeface to the callback.
 */
package com.example.shell;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.Uri;

import app.shell.update.UpdateTask;

import font.CompatFontProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFontsFontFamily;

import util.FontFileInfo;

// The font helper, and UpdateTask's posted actions 0 and 1.
@RunWith(RobolectricTestRunner.class)
public class FontTest {
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    final Context context = RuntimeEnvironment.getApplication();
    final CompatFontProvider provider = new CompatFontProvider();

    /**
     * Builds a file Uri for a DejaVu font with the given style and ttc index 0.
     */
    static FontFileInfo file(String name, int weight, boolean italic) {
        return new FontFileInfo(Uri.fromFile(new File(DEJAVU + name)), weight, italic, 0);
    }

    // Robolectric's FontFamily (legacy graphics, the only kind on Arm) keeps its fonts but always
    // reports size 0; this counts them, as Android does.
    @Implements(FontFamily.class)
    public static class CountingFontFamily extends ShadowFontsFontFamily {
        @Implementation
        protected int getSize() {
            // Probes getFont with growing indexes until it returns null or throws. Example: two
            // fonts answer at 0 and 1, index 2 ends the loop, and the size is 2.
            int size = 0;
            try {
                while (getFont(size) != null) {
                    size++;
                }
            } catch (IndexOutOfBoundsException end) {
                // past the last font
            }
            return size;
        }
    }

    @Test
    @Config(shadows = CountingFontFamily.class)
    public void closestStyleIsPicked() throws Exception {
        // Only checks that a typeface comes back; which font is chosen is checked through
        // pickBestFont below.
        assertNotNull(provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("DejaVuSans.ttf", 400, false), file("DejaVuSans-BoldOblique.ttf", 700, true)}, Typeface.BOLD));
        FontFamily family = new FontFamily.Builder(new Font.Builder(new File(DEJAVU + "DejaVuSans.ttf")).setWeight(400).build())
                .addFont(new Font.Builder(new File(DEJAVU + "DejaVuSans-BoldOblique.ttf")).setWeight(700)
                        .setSlant(FontStyle.FONT_SLANT_ITALIC).build())
                .build();
        assertEquals(700, CompatFontProvider.pickBestFont(family, Typeface.BOLD).getStyle().getWeight());
        assertEquals(400, CompatFontProvider.pickBestFont(family, Typeface.NORMAL).getStyle().getWeight());
        // A slant counts 2 and each 100 of weight 1: upright 400 is nearer to italic 400 than italic 700.
        assertEquals(400, CompatFontProvider.pickBestFont(family, Typeface.ITALIC).getStyle().getWeight());
        // Worked distance: weight 400 against 700 is 3 hundreds, plus 2 for upright against
        // italic, which makes 5.
        assertEquals(5, CompatFontProvider.styleDistance(new FontStyle(400, FontStyle.FONT_SLANT_UPRIGHT),
                new FontStyle(700, FontStyle.FONT_SLANT_ITALIC)));
    }

    @Test
    public void unreadableFilesAreSkipped() {
        // One readable file is enough for a typeface, and the missing file is passed over.
        assertNotNull(provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("missing.ttf", 400, false), file("DejaVuSans.ttf", 400, false)}, Typeface.NORMAL));
        assertNull(provider.createFromFileDescriptors(context, new FontFileInfo[] {
                file("missing.ttf", 400, false)}, Typeface.NORMAL));
    }

    @Test
    public void preApi29CallsThrow() {
        // Both entries must throw some RuntimeException, here given a null stream and a null list.
        assertThrows(RuntimeException.class, () -> provider.createFromInputStream(context, null));
        assertThrows(RuntimeException.class, () -> provider.createFromFontInfo(0, null));
    }

    @Test
    public void postedActionsReachGuardAndCallback() {
        boolean[] done = {false};
        // The guard must be told even though the runnable throws, and the exception must still
        // reach the caller.
        UpdateTask failing = new UpdateTask((app.shell.update.RunGuard) () -> done[0] = true, 0,
                (Runnable) () -> { throw new IllegalStateException(); });
        assertThrows(IllegalStateException.class, failing::run);
        assertTrue(done[0]);
        Typeface[] loaded = {null};
        new UpdateTask((font.TypefaceCallback) typeface -> loaded[0] = typeface, 1, Typeface.SERIF).run();
        assertSame(Typeface.SERIF, loaded[0]);
    }
}
