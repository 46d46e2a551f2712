/*
 * A static wrapper that sets an ImageView's image tint list directly.
 */
package util;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public final class ViewUtils {

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }
}
