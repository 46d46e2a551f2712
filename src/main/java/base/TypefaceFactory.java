package base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import fontres.FontFamilyEntry;
import util.FontFileInfo;

import java.io.InputStream;

// Builds typefaces from font resources, files and streams; one subclass per platform level.
public abstract class TypefaceFactory {

    public abstract Typeface createFromInputStream(Context context, InputStream is);

    public abstract FontFileInfo createFromFontInfo(int id, FontFileInfo[] fonts);

    public abstract Typeface createFromFontRequest(Context context, FontFamilyEntry request, Resources resources, int style);

    public abstract Typeface createFromResourceId(Context context, Resources resources, int id, String path, int cookie);

    public abstract Typeface createFromFileDescriptors(Context context, FontFileInfo[] fileDescriptorOffsetPairs, int style);
}
