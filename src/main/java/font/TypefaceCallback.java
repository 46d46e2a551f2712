package font;

import android.graphics.Typeface;

// Handed in by the caller of UpdateTask kind 1.
public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}
