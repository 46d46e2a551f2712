/*
 * Builds Typefaces from font resources or content URIs with the platform font builders: each input
 * file becomes a Font, the Fonts are gathered into one FontFamily, and a CustomFallbackBuilder
 * wraps that family. The two multi-file paths share pickBestFont and styleDistance to choose which
 * member's style the resulting Typeface reports. A single file that fails with IOException is
 * skipped, while any other exception, or ending with no font at all, makes the method return null.
 * The stream and font-info entry points always throw RuntimeException in this factory.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.os.ParcelFileDescriptor;

import base.TypefaceFactory;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import util.FontFileInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Typeface factory for API 29 and later, built on {@link Font.Builder},
 * {@link FontFamily.Builder} and {@link Typeface.CustomFallbackBuilder}.
 */
public final class CompatFontProvider extends TypefaceFactory {

    @Override
    public Typeface createFromInputStream(final Context context, final InputStream is) {
        // Always throws, so callers of this factory must go through the resource, request or
        // file-descriptor methods.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public FontFileInfo createFromFontInfo(final int id, final FontFileInfo[] fonts) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromFontRequest(final Context context,
                                          final FontFamilyEntry request,
                                          final android.content.res.Resources resources,
                                          final int style) {
        try {
            // Stays null until the first font builds, because FontFamily.Builder takes its first
            // font in its constructor; if it is still null after the loop, no font could be
            // loaded.
            FontFamily.Builder familyBuilder = null;
            for (FontFileEntry fontSpec : request.files) {
                try {
                    // Weight, slant, collection index and variation settings all come from the
                    // entry, so the Font carries the style the request declares rather than
                    // whatever the file itself reports.
                    final Font font = new Font.Builder(resources, fontSpec.resourceId)
                            .setWeight(fontSpec.weight)
                            .setSlant(fontSpec.italic
                                    ? android.graphics.fonts.FontStyle.FONT_SLANT_ITALIC
                                    : android.graphics.fonts.FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontSpec.ttcIndex)
                            .setFontVariationSettings(fontSpec.variationSettings)
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        // addFont throws IllegalArgumentException when a font with the same weight
                        // and slant is already in the family; only IOException is caught per file,
                        // so such a duplicate reaches the outer catch and the whole request
                        // returns null.
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // An unreadable resource is dropped and the loop goes on, so a family can
                    // still form from the remaining files.
                    continue;
                }
            }
            if (familyBuilder == null) {
                // Reached when request.files is empty or every entry threw IOException.
                return null;
            }
            final FontFamily family = familyBuilder.build();
            // The whole family stays attached to the Typeface; pickBestFont only decides which
            // style the Typeface is marked with.
            final Font bestFont = pickBestFont(family, style);
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromResourceId(final Context context,
                                         final android.content.res.Resources resources,
                                         final int id,
                                         final String path,
                                         final int cookie) {
        try {
            // No weight or slant is set, so the Font takes its style from the font file, and the
            // Typeface is marked with that same style.
            final Font font = new Font.Builder(resources, id).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFileDescriptors(final Context context,
                                              final FontFileInfo[] fileDescriptorOffsetPairs,
                                              final int style) {
        final android.content.ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontFileInfo pair : fileDescriptorOffsetPairs) {
                // try-with-resources closes each descriptor when its iteration ends;
                // openFileDescriptor can return null, and that entry is then skipped.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(pair.uri, "r", null)) {
                    if (pfd == null) continue;
                    // Unlike the resource path, no variation settings are applied to fonts opened
                    // from a descriptor.
                    final Font font = new Font.Builder(pfd)
                            .setWeight(pair.weight)
                            .setSlant(pair.italic
                                    ? android.graphics.fonts.FontStyle.FONT_SLANT_ITALIC
                                    : android.graphics.fonts.FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(pair.ttcIndex)
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // skip fonts that cannot be opened or read
                }
            }
            // Reached when the array is empty or no descriptor could be opened and read.
            if (familyBuilder == null) {
                return null;
            }
            final FontFamily family = familyBuilder.build();
            final Font bestFont = pickBestFont(family, style);
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    // Picks the font of the family whose style is closest to the requested Typeface style.
    public static Font pickBestFont(final FontFamily family, final int requestedStyle) {
        // Reduces the Typeface style bits to a target: the BOLD bit selects weight 700 and
        // otherwise 400, and the ITALIC bit selects the italic slant and otherwise upright.
        final android.graphics.fonts.FontStyle target = new android.graphics.fonts.FontStyle(
                (requestedStyle & Typeface.BOLD) != 0
                        ? android.graphics.fonts.FontStyle.FONT_WEIGHT_BOLD
                        : android.graphics.fonts.FontStyle.FONT_WEIGHT_NORMAL,
                (requestedStyle & Typeface.ITALIC) != 0
                        ? android.graphics.fonts.FontStyle.FONT_SLANT_ITALIC
                        : android.graphics.fonts.FontStyle.FONT_SLANT_UPRIGHT);

        // Starts from the first font, which always exists because both callers only pass a family
        // that was built from at least one font.
        Font best = family.getFont(0);
        int bestScore = styleDistance(target, best.getStyle());
        for (int i = 1; i < family.getSize(); i++) {
            final Font candidate = family.getFont(i);
            final int score = styleDistance(target, candidate.getStyle());
            // The strict comparison keeps the earlier font on a tie. Example: a BOLD request
            // against a family of 400 upright and 700 italic scores 3 and 0 + 2 = 2, so the 700
            // italic font is chosen.
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    // Weight difference in hundreds, plus 2 when the slant differs.
    public static int styleDistance(
            final android.graphics.fonts.FontStyle a, final android.graphics.fonts.FontStyle b) {
        // Integer division drops partial hundreds, so 400 against 550 scores 1. A slant mismatch
        // costs 2, the same as a 200-unit weight gap.
        return Math.abs(a.getWeight() - b.getWeight()) / 100
                + (a.getSlant() == b.getSlant() ? 0 : 2);
    }
}
